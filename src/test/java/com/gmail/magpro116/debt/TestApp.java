package com.gmail.magpro116.debt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.gmail.magpro116.debt.cls.RequestHandler;
import com.gmail.magpro116.debt.database.ActTable;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * Test helper: runs the app as a user would under Robolectric, against the stand-in server.
 */
public final class TestApp {

    private TestApp() {
    }

    /**
     * Starts the stand-in server and runs the app's AsyncTasks in line, each to its end. Empties
     * FileProvider's static cache of roots, made under an earlier test's storage folder.
     */
    public static void setUp() {
        standin.Server.start();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Registers mobile with the stand-in server (key 1) and stores the account row that key 200
     * gives, as MobileActive does; returns the user id. Uploads need a registered account.
     */
    public static int register(String mobile) throws Exception {
        HashMap<String, String> data = new HashMap<>();
        data.put("mobile", mobile);
        data.put("pass", "secret");
        data.put("Token", "t");
        new RequestHandler().sendPostRequest("https://debt-api.example/android/debt/app/Op.php?key=1", data);
        JSONObject row = get("https://debt-api.example/android/debt/app/Op.php?key=200&mob=" + mobile + "&ps=secret")
                .getJSONArray("result").getJSONObject(0);
        int id = row.getInt("id");
        new ActTable(RuntimeEnvironment.getApplication()).addOne(id, 1, row.getInt("active"));
        return id;
    }

    /** A JSON reply of the stand-in server, as the app's downloads read it. */
    public static JSONObject get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
        }
    }

    /**
     * The push service when it gives no token (offline, services unavailable), for a test with
     * {@code @Config(shadows = TestApp.NoToken.class, instrumentedPackages = "com.google.firebase.messaging")}.
     */
    @Implements(FirebaseMessaging.class)
    public static class NoToken {
        @Implementation
        public Task<String> getToken() {
            return Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE"));
        }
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
