/*
 * Fetches the current user's installment rows from the sync server as JSON, turns each row into a
 * Months object and stores the batch in the local database, then can start the payments download.
 * downloadMonths builds the request from Mag.reUserID and starts the downloadMonths task. That
 * task fills the list on a worker thread, and its onPostExecute hands the same list to the add
 * task, which writes it with DataBase.addMultiMonths. The next flag travels through both tasks, so
 * only a chained sync goes on to DownloadPayments.
 */
package com.gmail.magpro116.debt.sync.downloading;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.gmail.magpro116.debt.cls.Mag;
import com.gmail.magpro116.debt.data.Months;
import com.gmail.magpro116.debt.database.DataBase;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadInstallments {

    /**
     * Returns at once, because the fetch, parse and insert all run later through AsyncTask
     * callbacks; a caller cannot assume the rows are stored when this returns.
     */
    public static void downloadMonths(Context c, boolean next) {

        List<Months> months = new ArrayList<>();

        new downloadMonths(c, next, months).execute("https://debt-sync.example/android/debt/app/Op.php?key=212&id=" + Mag.reUserID(c));
    }

    public static class downloadMonths extends AsyncTask<String, String, String> {

        Context context;
        boolean next;
        List<Months> monthsList;

        public downloadMonths(Context c, boolean next, List<Months> months) {
            this.context = c;
            this.next = next;
            this.monthsList = months;
        }

        @Override
        protected void onPreExecute() {

            // The list built in downloadMonths is new and empty, so this clear only matters when
            // the task is given a list that already holds rows; it runs on the main thread before
            // doInBackground.
            if (monthsList.size() != 0) {

                monthsList.clear();
            }
        }

        @Override
        protected String doInBackground(String... args) {

            try {
                URL url = new URL(args[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url
                        .openConnection();

                InputStream in = new BufferedInputStream(
                        urlConnection.getInputStream());

                // The response text is kept in the static DownloadUtils.str, which each download
                // class in this package also writes, and is then parsed from there.
                DownloadUtils.str = DownloadUtils.streamToString(in);

                in.close();
                try {
                    JSONObject jsonObject = new JSONObject(DownloadUtils.str);
                    JSONArray array = jsonObject.getJSONArray("result");


                    // An empty result array adds nothing, and the add task still runs with an
                    // empty list.
                    for (int i = 0; i < array.length(); i++) {

                        JSONObject obj = array.getJSONObject(i);

                        String bill_no = obj.getString("bill_no");
                        String qst_no = obj.getString("qst_no");
                        String qst_id = obj.getString("qst_id");
                        String cust_id = obj.getString("cus_id");
                        String amount = obj.getString("amount");
                        String still = obj.getString("still");
                        String payment_st = obj.getString("payment_st");
                        String dates = obj.getString("dat");

                        // A non-numeric id makes parseInt throw NumberFormatException, which skips
                        // the JSONException catch and reaches the outer catch. Rows added before
                        // that point stay in the list and are still stored. The two literal 1
                        // arguments are the same for every downloaded row.
                        monthsList.add(new Months(Integer.parseInt(qst_id), Integer.parseInt(bill_no), Integer.parseInt(cust_id), amount, still, dates, 1, 1, Integer.parseInt(payment_st), Integer.parseInt(qst_no)));

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                Log.d("", e.toString());
            }
            // The result string is not used, because onPostExecute reads the shared list instead.
            return null;
        }

        @Override
        protected void onPostExecute(String strFromDoInBg) {

            // Runs on the main thread even when doInBackground failed, so an empty or partial list
            // is still passed on and the chain continues.
            new add(context, monthsList, next).execute();
        }
    }

    public static class add extends AsyncTask<Void, Void, Void> {

        Context context;
        List<Months> months;
        boolean next;

        public add(Context c, List<Months> lists, boolean n) {
            this.context = c;
            this.months = lists;
            this.next = n;
        }

        @Override
        protected Void doInBackground(Void... args) {

            // Runs on a worker thread, so the batch insert does not block the UI.
            DataBase db = new DataBase(context);

            db.addMultiMonths(months);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // With next false, the download stops after this table.
            if (next) {
                DownloadPayments.downloadPayments(context, next);
            }
        }
    }
}
