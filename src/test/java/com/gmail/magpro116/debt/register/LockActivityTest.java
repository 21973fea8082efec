/*
 * Tests the app lock end to end. An account registered in setUp lets the launcher open Home, and
 * Settings is reached from Home's drawer. A code saved there decides whether the next launcher
 * start goes to LockActivity or to Home. The lock screen is fed one digit at a time and checked
 * without pressing any button. Toasts and started activities are read through Robolectric's
 * shadows.
 */
package com.gmail.magpro116.debt.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.TestApp;
import com.gmail.magpro116.debt.act.Home;
import com.gmail.magpro116.debt.act.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J4: the app lock, set in Settings and asked for at the next start. */
@RunWith(RobolectricTestRunner.class)
public class LockActivityTest {

    @Before
    public void setUp() throws Exception {
        TestApp.setUp();
        // Every test starts with a registered account, so the launcher routes past the number
        // screen.
        TestApp.register("2501000002");
    }

    /**
     * Runs a fresh launcher and idles 500 ms so the activity it starts can be collected.
     */
    private static Activity nextStart() {
        CheckActivity check = Robolectric.buildActivity(CheckActivity.class).setup().get();
        TestApp.idle(500);
        return check;
    }

    /** Settings: the lock switch, the code field and its save button. */
    private static void saveLock(SettingsActivity settings, String code) {
        // The switch is clicked before the code is typed. On a new account this turns the lock on,
        // and on a screen already showing a stored lock the same click turns it off, which the
        // second test relies on.
        settings.findViewById(R.id.mSwitch).performClick();
        ((EditText) settings.findViewById(R.id.edtLock)).setText(code);
        settings.findViewById(R.id.txtSaveLock).performClick();
    }

    private static void type(EditText field, String digits) {
        // Appending one character at a time fires the field's text listeners on each change, the
        // way separate keystrokes do.
        for (char d : digits.toCharArray())
            field.append(String.valueOf(d));
    }

    /** The first start (which seeds the lock's row), then Settings from Home's drawer. */
    private static SettingsActivity settings() {
        Home home = TestApp.next(nextStart(), Home.class);
        home.findViewById(R.id.l_settings).performClick();
        return TestApp.next(home, SettingsActivity.class);
    }

    @Test
    public void lockSetInSettingsAsksForTheCodeAtTheNextStart() {
        SettingsActivity settings = settings();
        saveLock(settings, "2580");
        assertEquals(settings.getString(R.string.done), ShadowToast.getTextOfLatestToast());

        LockActivity lock = TestApp.next(nextStart(), LockActivity.class);
        EditText code = lock.findViewById(R.id.edtLock);
        // A wrong code shows the error toast, clears the field and starts nothing.
        type(code, "2581");
        assertEquals(lock.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        assertEquals("", code.getText().toString());
        assertNull(shadowOf(lock).getNextStartedActivity());

        type(code, "2580");
        // The right code shows the progress view, and then Home opens.
        assertEquals(View.VISIBLE, lock.findViewById(R.id.progress).getVisibility());
        assertNotNull(TestApp.next(lock, Home.class));
    }

    @Test
    public void anEmptyCodeIsRefusedAndTurningTheLockOffOpensHome() {
        SettingsActivity settings = settings();
        // An empty code is refused with lock_no and no lock is stored, so the next start goes to
        // Home.
        saveLock(settings, "");
        assertEquals(settings.getString(R.string.lock_no), ShadowToast.getTextOfLatestToast());
        assertNotNull(TestApp.next(nextStart(), Home.class));

        ((EditText) settings.findViewById(R.id.edtLock)).setText("1357");
        settings.findViewById(R.id.txtSaveLock).performClick();
        // reopened, Settings shows the stored lock; switching it off stores no lock
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("1357", ((EditText) settings.findViewById(R.id.edtLock)).getText().toString());
        // On the reopened screen the click turns the stored lock off, so the next start goes to
        // Home even though a code is in the field.
        saveLock(settings, "1357");
        assertNotNull(TestApp.next(nextStart(), Home.class));
    }
}
