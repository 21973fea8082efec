/*
 * Starts CheckActivity and checks where it routes. With no account row it opens MobileActive, once
 * ActTable holds a row it opens Home, and once ExtraTable's upEx2(1) has run it opens
 * LockActivity.
 */
package com.gmail.magpro116.debt.register;

import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.gmail.magpro116.debt.TestApp;
import com.gmail.magpro116.debt.act.Home;
import com.gmail.magpro116.debt.database.ActTable;
import com.gmail.magpro116.debt.database.ExtraTable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J1: the launcher routes a new install, an account and a locked account. */
@RunWith(RobolectricTestRunner.class)
public class CheckActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestApp.setUp();
    }

    /**
     * Builds a new launcher and idles 500 ms, so whatever the launcher posts within that time has
     * run before the caller looks for the started activity.
     */
    private CheckActivity start() {
        CheckActivity check = Robolectric.buildActivity(CheckActivity.class).setup().get();
        TestApp.idle(500);
        return check;
    }

    @Test
    public void newInstallGoesToThePhoneNumber() {
        assertNotNull(TestApp.next(start(), MobileActive.class));
    }

    @Test
    public void accountGoesHomeAndALockToTheLock() {
        // The account row alone routes to Home. The same start, run again after upEx2(1), routes
        // to the lock, so the flag is read on every start.
        new ActTable(context).addOne(7, 1, 0);
        assertNotNull(TestApp.next(start(), Home.class));

        new ExtraTable(context).upEx2(1);
        assertNotNull(TestApp.next(start(), LockActivity.class));
    }
}
