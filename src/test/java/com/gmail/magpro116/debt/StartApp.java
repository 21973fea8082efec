/*
 * Follows the app's start from the launcher activity through each activity it starts in turn, then
 * draws the last one into a PNG. Each pass builds and sets up the activity from the started
 * intent, lets the main looper run for a second, and asks for the next started intent; a null one
 * ends the loop. The decor view of the last screen is drawn into a bitmap of its laid-out size and
 * written to the screenshots folder.
 */
package com.gmail.magpro116.debt;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app the way Android does: the manifest's launcher activity, then each screen that it
 * opens in turn, and saves the screen reached as target/screenshots/&lt;Activity&gt;.png.
 *   mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Must come first, so that server calls and AsyncTasks made while the activities start are
        // handled by TestApp's setup.
        TestApp.setUp();
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull("no launcher activity in the manifest", intent);
        Activity screen = null;
        while (intent != null) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(cls, intent).setup().get();
            // A second of main-thread time lets starts posted with a delay fire before the next
            // intent is read.
            TestApp.idle(1000);
            intent = shadowOf(screen).getNextStartedActivity();
        }
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The screenshots.dir system property overrides the default folder; mkdirs creates it if
        // it is missing.
        File dir = new File(System.getProperty("screenshots.dir", "target/screenshots"));
        dir.mkdirs();
        File png = new File(dir, screen.getClass().getSimpleName() + ".png");
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("StartApp: " + screen.getClass().getName() + " -> " + png);
    }
}
