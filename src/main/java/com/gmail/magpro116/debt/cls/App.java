/*
 * At process start, creates the high-importance notification channel whose id AlertReceiver's
 * builder posts to.
 */
package com.gmail.magpro116.debt.cls;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

public class App extends Application {

    public static final String CHANNEL_ID = "com.example.debt.id";
    public static final String CHANNEL_NAME = "com.example.debt.name";

    @Override
    public void onCreate() {
        super.onCreate();

        showNotification();
    }

    private void showNotification() {
        // Notification channels exist only from Android O, so older devices skip this block, and
        // NotificationCompat ignores the channel id there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);

            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }

        }

    }
}
