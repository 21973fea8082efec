/*
 * Holds the SMS settings helpers and the background tasks that send queued messages. SMSTable
 * keeps the on/off and manual/auto flags, and SendTable keeps the queue. addToSend stores new
 * entries and, in automatic mode, starts loopForSms, which starts one sendMessage task for each
 * unsent row. Each sendMessage posts one text to the Twilio Messages endpoint, marks its row sent
 * on success and refreshes SMSActivity's list if that screen is in front.
 */
package com.gmail.magpro116.debt.sms;

import android.app.ActivityManager;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Base64;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.sms.data.SendData;
import com.gmail.magpro116.debt.sms.data_base.SMSTable;
import com.gmail.magpro116.debt.sms.data_base.SendTable;
import com.gmail.magpro116.debt.sms.data_base.SmsDB;

import java.io.IOException;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SmsUtils {
    /**
     * Inserts the default row 0, 0 only when the table is empty, so repeated calls add no further
     * rows.
     */
    public static void check_sms(SMSTable table) {
        Cursor cursor = table.fitch();
        if (cursor.getCount() == 0) {
            table.addOne(0, 0);
        }
    }

    /**
     * Reads sms_active from the settings table. With several rows the loop keeps the last row's
     * value, so rows holding 1 then 0 give 0, and an empty table gives 0.
     */
    public static int smsActivate(SMSTable table) {
        Cursor cursor = table.fitch();
        int cases = 0;
        if (cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                cases = cursor.getInt(cursor.getColumnIndex("sms_active"));
            }
        }
        return cases;
    }

    /**
     * Reads sms_type the same way as smsActivate. 0 means manual and any other value automatic,
     * the rule that addToSend relies on.
     */
    public static int smsType(SMSTable table) {
        Cursor cursor = table.fitch();
        int cases = 0;
        if (cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                cases = cursor.getInt(cursor.getColumnIndex("sms_type"));
            }
        }
        return cases;
    }

    public static void updateActive(SMSTable table, int cases) {
        table.updateActive(cases);
    }

    public static void updateType(SMSTable table, int cases) {
        table.updateType(cases);
    }

    public static void sendMessage(Context context, int id, SendTable table, String ACCOUNT_SID, String AUTH_TOKEN, String toPhoneNumber, String message) {
        new sendMessage(context, id, table, ACCOUNT_SID, AUTH_TOKEN, toPhoneNumber, message).execute();
    }

    /**
     * True only when a process named after this package is at foreground importance; a null
     * process list counts as not running.
     */
    public static boolean appRunning(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
        if (procInfos == null) return false;
        final String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo processInfo : procInfos) {
            if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && processInfo.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**************
     * AsyncTask
     **************/
    public static class sendMessage extends AsyncTask<Void, Void, Void> {
        Context context;
        int id;
        SendTable table;
        String ACCOUNT_SID;
        String AUTH_TOKEN;
        String toPhoneNumber;
        String message;

        public sendMessage(Context context, int id, SendTable table, String ACCOUNT_SID, String AUTH_TOKEN, String toPhoneNumber, String message) {
            this.context = context;
            this.id = id;
            this.table = table;
            this.ACCOUNT_SID = ACCOUNT_SID;
            this.AUTH_TOKEN = AUTH_TOKEN;
            this.toPhoneNumber = toPhoneNumber;
            this.message = message;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            OkHttpClient client = new OkHttpClient();
            // The account SID goes into the path. SID:TOKEN, Base64-encoded with NO_WRAP so that
            // no line break ends up inside the header value, forms the Basic auth header.
            String url = "https://api.twilio.com/2010-04-01/Accounts/" + ACCOUNT_SID + "/SMS/Messages";
            String urlParameters = ACCOUNT_SID + ":" + AUTH_TOKEN;
            String auth = "Basic " + Base64.encodeToString(urlParameters.getBytes(), Base64.NO_WRAP);
            // Form fields From, To and Body. The sender number is fixed here, while the recipient
            // and text come from the queue row.
            FormBody formBody = new FormBody.Builder()
                    .add("From", "+15550100000")
                    .add("To", toPhoneNumber)
                    .add("Body", message)
                    .build();
            Request request = new Request.Builder()
                    .url(url)
                    .post(formBody)
                    .header("Authorization", auth)
                    .build();
            try {
                Response response = client.newCall(request).execute();
                // Only a 2xx reply marks the row sent (status 1). After a failed reply or an
                // IOException the row stays 0, so the next loopForSms run picks it up again.
                if (response.isSuccessful()) {
                    table.updateStatus(id, 1);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the UI thread. The static adapter is touched only while the app is in the
            // foreground and SMSActivity is resumed, because those statics exist only after that
            // screen has been created.
            if (appRunning(context) && SMSActivity.isActive) {
                SMSActivity.sendAdapter.swapCursor(SMSActivity.sendTable.fitch());
            }
        }
    }

    public static class loopForSms extends AsyncTask<Void, Void, Void> {
        Context context;

        public loopForSms(Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The credentials come from string resources and are passed on to each sendMessage
            // task.
            String ACCOUNT_SID = context.getString(R.string.sid);
            String AUTH_TOKEN = context.getString(R.string.token);
            SendTable table = new SendTable(context);
            Cursor cursor = table.fitch();
            if (cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    // Rows already sent (send_status 1) are skipped, so each SMS goes out once.
                    if (cursor.getInt(cursor.getColumnIndex("send_status")) != 0) continue;
                    int id = cursor.getInt(cursor.getColumnIndex("send_id"));
                    String to_phone_number = cursor.getString(cursor.getColumnIndex("send_mobile"));
                    String amount = cursor.getString(cursor.getColumnIndex("send_amount"));
                    String qst_no = cursor.getString(cursor.getColumnIndex("send_qst_no"));
                    // The text is four parts joined by spaces. For example, qst_no 3 and amount
                    // 500 give the installment_due_date string, 3, the amount string, then 500.
                    String message_arabic = context.getString(R.string.installment_due_date) + " "
                            + qst_no
                            + " "
                            + context.getString(R.string.amount) + " "
                            + amount;
                    // Starts a separate sendMessage task for each row instead of sending here, so
                    // each result updates its own row by id.
                    sendMessage(context, id, table, ACCOUNT_SID, AUTH_TOKEN, to_phone_number, message_arabic);
                }
            }
            return null;
        }
    }

    public static class addToSend extends AsyncTask<Void, Void, Void> {
        Context context;
        List<SendData> list;

        public addToSend(Context context, List<SendData> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            SmsDB db = new SmsDB(context);
            // All entries are inserted through one multiSend call on the background thread.
            db.multiSend(list);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // After the insert, automatic mode (sms_type not 0) sends the queue at once. In manual
            // mode the entries only wait in SendTable.
            SMSTable table = new SMSTable(context);
            int sms_type = smsType(table);
            if (sms_type != 0) {
                new loopForSms(context).execute();
            }
        }
    }
}
