/*
 * Broadcast receiver that turns due installments into alerts. On each broadcast it asks the months
 * table for rows whose alert date falls between a fixed early date and today. If any exist, it
 * walks them again. Each installment not yet recorded in the notifications table is recorded
 * there, posted as a system notification and queued for SMS. Queued messages go out in one batch,
 * and only when SMS sending is switched on in the SMS table.
 */
package com.gmail.magpro116.debt.cls;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.act.NotificationsActivity;
import com.gmail.magpro116.debt.database.MonthsTable;
import com.gmail.magpro116.debt.database.NotificationsTable;
import com.gmail.magpro116.debt.sms.SmsUtils;
import com.gmail.magpro116.debt.sms.data.SendData;
import com.gmail.magpro116.debt.sms.data_base.SMSTable;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AlertReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        // On a boot broadcast, check runs twice, here and again below; any other broadcast runs it
        // once. The second run repeats the query, and every row it meets passes through checkExist
        // again.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            // code to handle boot has completed
            check(context);
        }

        check(context);
    }

    void check(Context context) {
        if (checkMonths(context)) {
            sendNotification(context);
        }
    }

    /**
     * Only tests whether any row exists; sendNotification repeats the same query to read the rows.
     */
    boolean checkMonths(Context context) {
        boolean due;
        MonthsTable monthsTable = new MonthsTable(context);


        Cursor cursor = monthsTable.searchAlerts("2000-01-01", Mag.CURRENT_DATE);

        due = Mag.hasRows(cursor);

        return due;
    }

    void sendNotification(Context context) {

        List<SendData> sendDataList = new ArrayList<>();

        SMSTable smsTable = new SMSTable(context);

        MonthsTable monthsTable = new MonthsTable(context);

        NotificationsTable notificationsTable = new NotificationsTable(context);

        Cursor cursor = monthsTable.searchAlerts("2000-01-01", Mag.CURRENT_DATE);

        if (cursor.getCount() != 0) {

            while (cursor.moveToNext()) {

                int months_pay_id = cursor.getInt(cursor.getColumnIndex("months_pay_id"));
                int months_bill_id = cursor.getInt(cursor.getColumnIndex("months_bill_id"));
                int months_cus_id = cursor.getInt(cursor.getColumnIndex("months_cus_id"));
                int months_qst_no = cursor.getInt(cursor.getColumnIndex("months_qst_no"));
                String months_money = cursor.getString(cursor.getColumnIndex("months_money"));
                String months_still = cursor.getString(cursor.getColumnIndex("months_still"));
                String months_date = cursor.getString(cursor.getColumnIndex("months_date"));


                // skip installments that were already notified
                if (!checkExist(notificationsTable, months_pay_id)) {

                    // The number is built as a plus sign, then the country code, then the
                    // customer's mobile. For example, code 44 and mobile 7000 give +447000.
                    String mob = "+" + Mag.countryCode(context) + Mag.customerMobile(context, months_cus_id);
                    // The two zeros fill SendData's second and third fields, and the installment
                    // number is passed as text.
                    sendDataList.add(new SendData(
                            months_cus_id,
                            0,
                            0,
                            mob,
                            months_money, months_date, String.valueOf(months_qst_no)));

                    // The pay id is stored with this record and is the key that checkExist
                    // queries, so the same installment is not pushed again on a later pass.
                    notificationsTable.addOne(months_cus_id, Mag.customerName(context, months_cus_id), months_still, months_pay_id, months_bill_id, months_qst_no);
                    push(context, months_cus_id, months_qst_no, months_money, months_still, months_date);
                }
            }

            // Runs only when the query returned rows. It still runs if every row was skipped, and
            // then the batch is empty.
            if (SmsUtils.smsActivate(smsTable) != 0) {
                // send sms message
                new SmsUtils.addToSend(context, sendDataList).execute();
            }
        }

    }

    /**
     * True when any notification row exists for this pay id.
     */
    boolean checkExist(NotificationsTable notificationsTable, int pay_id) {
        Cursor cursor_pay_id = notificationsTable.check_month(pay_id);
        return cursor_pay_id.getCount() != 0;
    }


    void push(Context context, int months_cus_id, int months_qst_no, String months_money, String months_still, String months_date) {

        // Five labelled lines: customer name, total amount, amount still due, due date and
        // installment number.
        String messageBody = context.getString(R.string.customer) + " : " + Mag.customerName(context, months_cus_id) + '\n'
                + context.getString(R.string.amount_total) + " : " + months_money + '\n'
                + context.getString(R.string.deserved_amount) + " : " + months_still + '\n'
                + context.getString(R.string.due_date) + " : " + months_date + '\n'
                + context.getString(R.string.installment_number) + " : " + months_qst_no;

        pushAlert(context, context.getString(R.string.installment_due_date), messageBody);

    }

    public void pushAlert(Context context, String title, String message) {
        Intent intent = new Intent(context, NotificationsActivity.class);

        android.net.Uri soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notification);
        // NEW_TASK is needed because a receiver context has no task to start the activity in.
        // SINGLE_TOP reuses the screen if it is already on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The fixed request code 116 with the same intent means every alert shares one
        // PendingIntent, which is updated in place.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 116, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context, App.CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_debt_logo)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setSound(soundUri)
                        .setContentIntent(pendingIntent)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(message));

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from Android O. This creates a channel under the same id that App
        // uses, setting the raw notification sound with alarm usage on it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && soundUri != null) {
            notificationBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
            String CHANNEL_ID = "com.example.debt.id";// The id of the channel.
            CharSequence name = "com.example.debt.name";

            AudioAttributes.Builder audioAttrBuilder = new AudioAttributes.Builder();
            audioAttrBuilder.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION);
            audioAttrBuilder.setUsage(AudioAttributes.USAGE_ALARM);
            AudioAttributes audioAttributes = audioAttrBuilder.build();

            int importance = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            notificationChannel.setSound(soundUri, audioAttributes);

            notificationManager.createNotificationChannel(notificationChannel);
        }

        Random random = new Random();
        // A random notification id keeps each alert separate instead of replacing the previous
        // one, unless two ids happen to collide.
        int c = random.nextInt();

        notificationManager.notify(c, notificationBuilder.build());
    }
}
