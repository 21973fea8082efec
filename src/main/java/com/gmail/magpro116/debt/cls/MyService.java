/*
 * Foreground service that only keeps an ongoing notification showing. Each start reads its text
 * from the "SRV" extra, shows it under the app name on the app's channel, and promotes the service
 * with notification id 1. Binding is not supported: onBind throws.
 */
package com.gmail.magpro116.debt.cls;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.act.Home;

public class MyService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String descriptionText = intent.getStringExtra("SRV");

        Intent notificationIntent = new Intent(this, Home.class);
        PendingIntent pendingIntent =
                PendingIntent.getActivity(this, 0, notificationIntent, 0);

        Notification notification =
                new NotificationCompat.Builder(this, "com.example.debt.id")
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText(descriptionText)
                        .setSmallIcon(R.drawable.ic_up)
                        .setContentIntent(pendingIntent)
                        .build();


        // Every start reuses id 1, so a new start replaces the notification text instead of adding
        // another notification.
        startForeground(1, notification);

        // START_NOT_STICKY: if the system kills the service, it is not recreated until something
        // starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
