/*
 * Handles incoming Firebase data messages, choosing an action from the data field "type": show a
 * notification, set the account's active flag, refresh the push token, clear local tables, raise
 * alerts for due installments, or download new payments. Installment alerts read MonthsTable rows
 * up to Mag.CURRENT_DATE and write a NotificationsTable record before each alert, so each month
 * row alerts once. Payment messages start a downloadPayment task. That task fetches rows over
 * HTTP, stores them in PaymentsTable and lowers each month's remaining amount, then posts one
 * notification per payment on the main thread. pushPayment, pushNotification and pushAlert build
 * notifications the same way on one channel id and differ only in the activity opened, the request
 * code and the icon.
 */
package com.gmail.magpro116.debt.cls;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.act.Home;
import com.gmail.magpro116.debt.act.NotificationsActivity;
import com.gmail.magpro116.debt.act.PaymentsActivity;
import com.gmail.magpro116.debt.data.PushData;
import com.gmail.magpro116.debt.database.ActTable;
import com.gmail.magpro116.debt.database.BillsTable;
import com.gmail.magpro116.debt.database.CustomersTable;
import com.gmail.magpro116.debt.database.MineTable;
import com.gmail.magpro116.debt.database.MonthsTable;
import com.gmail.magpro116.debt.database.NotificationsTable;
import com.gmail.magpro116.debt.database.PaymentsTable;
import com.gmail.magpro116.debt.database.ProfitTable;
import com.gmail.magpro116.debt.database.SPTable;
import com.gmail.magpro116.debt.sync.downloading.DownloadUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessagingService extends FirebaseMessagingService {

    /**
     * Only the data payload is read, and title and body mean different things per type: for "50"
     * the title is the value sent in the download query and the body is the new due date. A
     * message with no "type", or with a type not listed below, does nothing.
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        String key = message.getData().get("type");
        String title = message.getData().get("title");
        String body = message.getData().get("body");

        if (key != null) {
            switch (key) {
                case "4":
                    //for installments only
                    check();
                    break;
                case "1":
                    pushNotification(title, body);
                    break;
                case "2":
                    //for activate user
                    active(1);
                    break;
                case "3":
                    //for de-active user
                    active(0);
                    break;
                case "5":
                    //for update token
                    Mag.forceUpdateToken(getApplicationContext());
                    break;
                case "99":
                    check_active();
                    break;
                case "50":
                    add_payments(title, body);
                    break;
                case "116":
                    pushNotification(title, body);
                    break;
            }
        }
    }

    //pay_id,bill_no,cust,month,amount,date_1,date_2
    void add_payments(String title, String body) {
        downloadPayment obj = new downloadPayment(title, body);
        // The query carries the stored user id and, as val, the message title. The body travels
        // separately to update_month as newDate.
        String shop_id = String.valueOf(Mag.reUserID(getApplicationContext()));
        String link_1 = "https://backend.example/android/debt/app/Op.php?key=226&id=" + shop_id + "&val=";
        // execute runs doInBackground on a worker thread and then onPostExecute on the main
        // thread.
        obj.execute(link_1 + title);
    }


    /**
     * Inner, non-static task, so it can use the service's context and call update_month. The lint
     * warning about holding the outer instance is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    class downloadPayment extends AsyncTask<String, String, String> {
        /**
         * pay_id keeps the message title and newDate keeps the message body. newDate is the date
         * written to a month row that is only partly paid off.
         */
        String pay_id, newDate;
        /**
         * Filled by this task on its worker thread and read back in its onPostExecute. Each task
         * has its own list, so two messages close together do not clear or read each other's.
         */
        List<PushData> list = new ArrayList<>();

        public downloadPayment(String pay_id, String body) {
            this.pay_id = pay_id;
            this.newDate = body;
        }

        @Override
        protected String doInBackground(String... strings) {
            PaymentsTable paymentsTable = new PaymentsTable(getApplicationContext());
            try {
                InputStream inputStream;
                URL url = new URL(strings[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                inputStream = new BufferedInputStream(urlConnection.getInputStream());
                // The response text is kept in the static DownloadUtils.str and parsed from there.
                DownloadUtils.str = DownloadUtils.streamToString(inputStream);
                inputStream.close();

                try {
                    JSONObject jsonObject = new JSONObject(DownloadUtils.str);
                    // Expects an object whose "result" array holds items with every key read
                    // below. A missing key throws JSONException, which ends the loop but keeps the
                    // rows already stored and listed.
                    JSONArray jsonArray = jsonObject.getJSONArray("result");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        int pay_id1 = object.getInt("pay_id");
                        int bill_no = object.getInt("bill_no");
                        int cust = object.getInt("cust");
                        int month = object.getInt("month");
                        String amount = object.getString("amount");
                        String date1 = object.getString("date_1");
                        String date2 = object.getString("date_2");
                        // Each row is listed for its notification first, then inserted, then
                        // subtracted from its month. If update_month throws, the row stays stored
                        // and still gets a notification.
                        list.add(new PushData(cust, amount, date1));
                        paymentsTable.add(pay_id1, bill_no, cust, month, amount, date1, date2);
                        update_month(month, amount, newDate);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                // Network, I/O and number errors end the task with only a log line. onPostExecute
                // still runs with whatever was listed before the error.
                Log.d("", e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs on the main thread. An empty list posts no notification.
            for (PushData data : list) {
                String name = Mag.customerName(getApplicationContext(), data.getCus_id());
                String amount = data.getAmount();
                String date = data.getDate_1();

                String body = getString(R.string.amount) + " : " + amount + "\n" + getString(R.string.customer) + " : " + name + "\n" + getString(R.string.due_date) + " : " + date + "\n";
                pushPayment(getString(R.string.payment), body, data.getCus_id(), name);
            }
        }
    }

    /**
     * Subtracts a paid amount from a month's months_still. When the payment equals the remaining
     * amount exactly, the flag becomes 1 and the remainder "0", and the date is left alone.
     * Otherwise the remainder shrinks and the date becomes newDate: with 300 remaining and 100
     * paid, "200" (formatted by Mag.doubleFormat) is stored with flag 0. amount must parse as a
     * double, or NumberFormatException is thrown.
     */
    void update_month(int month_id, String amount, String newDate) {
        MonthsTable monthsTable = new MonthsTable(getApplicationContext());
        double d_amount = Double.parseDouble(amount);
        double before;

        if (month_amount(monthsTable, month_id) == d_amount) {
            monthsTable.update_all(month_id, 1, "0");
        } else {
            before = month_amount(monthsTable, month_id) - d_amount;
            monthsTable.updateDate(month_id, newDate);
            monthsTable.update_all(month_id, 0, Mag.doubleFormat(before));
        }
    }

    /**
     * Returns months_still from the last row the cursor yields. With no row, result stays null and
     * Double.parseDouble throws NullPointerException.
     */
    double month_amount(MonthsTable table, int id) {
        String result = null;
        Cursor cursor = table.get_one(id);
        if (cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                result = cursor.getString(cursor.getColumnIndex("months_still"));
            }
        }
        return Double.parseDouble(result);
    }

    /**
     * Posts a notification that opens PaymentsActivity for one customer, passing the id as a
     * String extra under "id" and the name under "name".
     */
    public void pushPayment(String title, String message, int cus_id, String name) {
        Intent intent = new Intent(getApplicationContext(), PaymentsActivity.class);
        intent.putExtra("id", String.valueOf(cus_id));
        intent.putExtra("name", name);

        Uri ringURI = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.notification_sound);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // pushAlert also uses request code 116, but the two pending intents stay separate because
        // their intents target different activities.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                getApplicationContext(),
                116, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext(), "com.example.debt.id")
                .setSmallIcon(R.drawable.ic_debt_logo)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(ringURI)
                .setContentIntent(pendingIntent)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message));

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // From Android 8.0 on, sound and importance come from the channel, so the channel is
        // created with the custom sound and alarm usage. Creating a channel id that already exists
        // keeps the sound settings it was first given.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && ringURI != null) {
            mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .build();

            NotificationChannel notificationChannel = new NotificationChannel(
                    "com.example.debt.id",
                    "com.example.debt.name",
                    NotificationManager.IMPORTANCE_HIGH);

            notificationChannel.setSound(ringURI, attributes);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // A random id stops this notification from replacing earlier ones.
        notificationManager.notify(new Random().nextInt(), mBuilder.build());
    }


    /**
     * Calls deleteAll on the eight local tables, then tells the user through an alert that opens
     * NotificationsActivity.
     */
    void xd() {
        CustomersTable customersTable = new CustomersTable(getApplicationContext());
        MonthsTable monthsTable = new MonthsTable(getApplicationContext());
        BillsTable billsTable = new BillsTable(getApplicationContext());
        MineTable mineTable = new MineTable(getApplicationContext());
        ProfitTable profitTable = new ProfitTable(getApplicationContext());
        NotificationsTable notificationsTable = new NotificationsTable(getApplicationContext());
        PaymentsTable paymentsTable = new PaymentsTable(getApplicationContext());
        SPTable sptable = new SPTable(getApplicationContext());

        customersTable.deleteAll();
        monthsTable.deleteAll();
        billsTable.deleteAll();
        mineTable.deleteAll();
        profitTable.deleteAll();
        notificationsTable.deleteAll();
        paymentsTable.deleteAll();
        sptable.deleteAll();


        pushAlert(getString(R.string.admin), getString(R.string.oops));
    }

    /**
     * Builds installment alerts only when the month query returns at least one row.
     */
    void check() {
        if (checkMonths()) {
            sendNotification();
        }
    }

    /**
     * Passes 2000-01-01 as the lower bound and Mag.CURRENT_DATE as the upper bound to
     * searchAlerts, and returns true when the cursor has any row.
     */
    boolean checkMonths() {

        boolean result = false;
        MonthsTable monthsTable = new MonthsTable(getApplicationContext());
        Cursor cursor = monthsTable.searchAlerts("2000-01-01", Mag.CURRENT_DATE);
        if (cursor.getCount() != 0) result = true;

        return result;
    }

    /**
     * Runs the same query again. For each row whose months_pay_id has no NotificationsTable
     * record, it writes that record and then alerts, so a later type "4" message skips rows
     * already alerted.
     */
    void sendNotification() {
        MonthsTable monthsTable = new MonthsTable(getApplicationContext());
        NotificationsTable notificationsTable = new NotificationsTable(getApplicationContext());

        Cursor cursor = monthsTable.searchAlerts("2000-01-01", Mag.CURRENT_DATE);

        int id, bill_id, cust_id, no;
        String money, still, date;

        if (cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                id = cursor.getInt(cursor.getColumnIndex("months_pay_id"));
                bill_id = cursor.getInt(cursor.getColumnIndex("months_bill_id"));
                cust_id = cursor.getInt(cursor.getColumnIndex("months_cus_id"));
                no = cursor.getInt(cursor.getColumnIndex("months_qst_no"));
                money = cursor.getString(cursor.getColumnIndex("months_money"));
                still = cursor.getString(cursor.getColumnIndex("months_still"));
                date = cursor.getString(cursor.getColumnIndex("months_date"));

                if (!checkExist(notificationsTable, id)) {
                    notificationsTable.addOne(cust_id, Mag.customerName(getApplicationContext(), cust_id), still, id, bill_id, no);
                    push(cust_id, no, money, still, date);
                }
            }
        }
    }

    /**
     * True when check_month returns any row for this month id.
     */
    boolean checkExist(NotificationsTable notificationsTable, int id) {
        boolean result = false;
        Cursor cursor = notificationsTable.check_month(id);
        if (cursor.getCount() != 0)
            result = true;
        return result;
    }

    /**
     * Builds a five-line body from localized labels, looking up the customer name from the id, and
     * shows it through pushAlert.
     */
    void push(int id, int qst_no, String money, String still, String date) {
        String title = getString(R.string.installment_due_date);
        String body =
                getString(R.string.customer) + " : " + Mag.customerName(getApplicationContext(), id) + "\n" +
                        getString(R.string.amount_total) + " : " + money + "\n" +
                        getString(R.string.deserved_amount) + " : " + still + "\n" +
                        getString(R.string.due_date) + " : " + date + "\n" +
                        getString(R.string.installment_number) + " : " + qst_no;
        pushAlert(title, body);
    }

    /**
     * Clears local data through xd when Mag.checkActive returns 0.
     */
    void check_active() {
        if (Mag.checkActive(getApplicationContext()) == 0) {
            xd();
        }
    }

    /**
     * Stores the flag through ActTable.update. Only activation (1) tells the user; deactivation
     * posts nothing.
     */
    void active(int activate) {
        ActTable actTable = new ActTable(getApplicationContext());
        actTable.update(activate);
        if (activate == 1) pushNotification(getString(R.string.admin), getString(R.string.account_activated));
    }

    /**
     * Same channel and sound setup as pushPayment, but opens Home with request code 1 and the
     * launcher icon. Used for types "1" and "116" and for account activation.
     */
    private void pushNotification(String title, String message) {
        Intent intent = new Intent(getApplicationContext(), Home.class);
        Uri ringURI = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.notification_sound);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(
                getApplicationContext(),
                1, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext(), "com.example.debt.id")
                .setSmallIcon(R.mipmap.ic_launcher_round)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(ringURI)
                .setContentIntent(pendingIntent)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message));

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && ringURI != null) {
            mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .build();

            NotificationChannel notificationChannel = new NotificationChannel(
                    "com.example.debt.id",
                    "com.example.debt.name",
                    NotificationManager.IMPORTANCE_HIGH);

            notificationChannel.setSound(ringURI, attributes);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        notificationManager.notify(new Random().nextInt(), mBuilder.build());
    }

    //notification
    public void pushAlert(String title, String message) {
        // Opens NotificationsActivity. Used by push for installment alerts and by xd after
        // clearing the tables.
        Intent intent = new Intent(getApplicationContext(), NotificationsActivity.class);
        Uri ringURI = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.notification_sound);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(
                getApplicationContext(),
                116, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext(), "com.example.debt.id")
                .setSmallIcon(R.drawable.ic_debt_logo)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(ringURI)
                .setContentIntent(pendingIntent)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message));

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && ringURI != null) {
            mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .build();

            NotificationChannel notificationChannel = new NotificationChannel(
                    "com.example.debt.id",
                    "com.example.debt.name",
                    NotificationManager.IMPORTANCE_HIGH);

            notificationChannel.setSound(ringURI, attributes);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        notificationManager.notify(new Random().nextInt(), mBuilder.build());
    }

    /**
     * Runs when a new push token is issued and sends it on through updateToken.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        updateToken(token);
    }

    void updateToken(String token) {
        new updateToken(token).execute();
    }

    /**
     * Posts the token as the form field "Token", with the stored user id in the query. The task
     * defines no onPostExecute, so the response string returned by doInBackground goes unread.
     */
    class updateToken extends AsyncTask<Void, Void, String> {
        String token;

        public updateToken(String token) {
            this.token = token;
        }

        @Override
        protected String doInBackground(Void... voids) {
            RequestHandler requestHandler = new RequestHandler();
            HashMap<String, String> params = new HashMap<>();
            params.put("Token", token);
            String id = String.valueOf(Mag.reUserID(getApplicationContext()));
            String baseUrl = "https://backend.example/android/debt/app/";
            String link = "Op.php?key=406&id=";
            return requestHandler.sendPostRequest(baseUrl + link + id, params);
        }
    }

}
