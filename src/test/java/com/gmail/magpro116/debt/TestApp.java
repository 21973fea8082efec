package com.gmail.magpro116.debt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

/**
 * Test helper: runs the app as a user would under Robolectric, against the stand-in server.
 */
public final class TestApp {

    private TestApp() {
    }

    /** Starts the stand-in server and runs the app's AsyncTasks in line, each to its end. */
    public static void setUp() {
        standin.Server.start();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Runs on the main thread what is due now and what falls due within ms. */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The screen that from started last, created and shown as Android would. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName()))
            throw new AssertionError("expected " + expected.getSimpleName() + ", started: " + intent);
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
