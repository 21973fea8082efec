/*
 * Checks AnalysisActivity and the screens it reaches: the explanation and employees screens with
 * their videos, and the drawer with share and exit. Each test registers a number first. slid()
 * advances time and draws one frame so the drawer finishes sliding before the test reads its
 * state. DrawerClass.mSlideState is static and outlives a screen, so the tests clear it before the
 * first tap on the menu icon. The exit test puts in a SecurityManager that turns System.exit into
 * an exception, so the JVM keeps running, and restores the previous manager afterwards.
 */
package com.gmail.magpro116.debt.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.TestApp;
import com.gmail.magpro116.debt.cls.DrawerClass;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.security.Permission;

/** J27 the explanation and employees videos, J28 the Analysis screen, share and exit. */
@RunWith(RobolectricTestRunner.class)
public class HelpScreensTest {

    @Before
    public void setUp() throws Exception {
        TestApp.setUp();
        TestApp.register("2501000004");
    }

    private static String video(Activity screen) {
        // The player view is a TextView whose text is the video's id.
        return ((TextView) screen.findViewById(R.id.youtubePlayer)).getText().toString();
    }

    /** The drawer slides as the screen is drawn: one frame after the slide's time has passed. */
    private static DrawerLayout slid(Activity screen) {
        TestApp.idle(1000);
        View root = screen.getWindow().getDecorView();
        // The bitmap matches the decor view's size; createBitmap throws if either side is 0, so
        // the window must already be laid out.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        // Runs the work that the drawn frame posted, after which the drawer's open state is final.
        TestApp.idle(0);
        return screen.findViewById(R.id.my_drawer);
    }

    @Test
    public void drawerOpensTheVideosAndTheEmployeesAppLink() {
        AnalysisActivity analysis = Robolectric.buildActivity(AnalysisActivity.class).setup().get();
        analysis.findViewById(R.id.l_explanation).performClick();
        ExplanationActivity explanation = TestApp.next(analysis, ExplanationActivity.class);
        assertEquals("y5Tkt9Fx98A", video(explanation));

        explanation.findViewById(R.id.linear_empo).performClick();
        EmployeesActivity employees = TestApp.next(explanation, EmployeesActivity.class);
        assertEquals("K-MA71tzj3c", video(employees));
        employees.download_employees_app(null);
        // The employees button opens the Play Store entry of the employees app through a market
        // URI.
        assertEquals("market://details?id=com.gmail.magpro116.debtemployees",
                shadowOf(employees).getNextStartedActivity().getDataString());
    }

    @Test
    public void theMenuIconClosesTheDrawerAndStillWorksAfterALaterScreen() {
        AnalysisActivity analysis = Robolectric.buildActivity(AnalysisActivity.class).setup().get();
        // Cleared before the first tap so that this tap opens the drawer.
        DrawerClass.mSlideState = false;
        analysis.findViewById(R.id.imgMenu).performClick();
        assertTrue(slid(analysis).isDrawerOpen(GravityCompat.START));
        analysis.findViewById(R.id.imgMenu).performClick();
        assertFalse(slid(analysis).isDrawerOpen(GravityCompat.START));

        analysis.findViewById(R.id.l_explanation).performClick();
        // The menu icon is tapped again after another screen has come and gone, to show the drawer
        // still toggles.
        TestApp.next(analysis, ExplanationActivity.class).finish(); // and back
        analysis.findViewById(R.id.imgMenu).performClick();
        assertTrue(slid(analysis).isDrawerOpen(GravityCompat.START));
        analysis.findViewById(R.id.lShare).performClick();
        // Tapping share also closes the drawer.
        assertFalse(slid(analysis).isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void analysisOpensWithItsDrawerThatSharesAndExits() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        home.findViewById(R.id.linear_analysis).performClick();
        AnalysisActivity analysis = TestApp.next(home, AnalysisActivity.class);
        assertEquals(analysis.getString(R.string.analysis), ((TextView) analysis.findViewById(R.id.txtHeader)).getText().toString());
        DrawerClass.mSlideState = false; // a static that an earlier screen's drawer may have left set
        analysis.findViewById(R.id.imgMenu).performClick();
        DrawerLayout drawer = slid(analysis);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // The static flag is true while the drawer is open and false again once share has closed
        // it.
        assertTrue(DrawerClass.mSlideState);

        analysis.findViewById(R.id.lShare).performClick();
        assertFalse(slid(analysis).isDrawerOpen(GravityCompat.START));
        assertFalse(DrawerClass.mSlideState);
        // Share starts a chooser that wraps an ACTION_SEND intent carrying the text and the store
        // link.
        Intent chooser = shadowOf(analysis).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(analysis.getString(R.string.google) + "\nhttp://play.google.com/store/apps/details?id=com.gmail.magpro116.debt",
                share.getStringExtra(Intent.EXTRA_TEXT));

        // exit ends the JVM's process: the exit call is stopped here and seen
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            analysis.findViewById(R.id.lExit).performClick();
            // Reached only if the click returns without calling exit.
            fail("exit returned");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // These two checks show the exit handler moved the task to the back and killed the process
        // before it called exit.
        assertTrue(shadowOf(analysis).isTaskMovedToBack());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
