/*
 * Retrieves payment rows for the user's bills, converts the ids, bill numbers, months and customer
 * numbers to ints, and saves the Payments objects with DataBase.addMultiPayments. downloadPayments
 * starts the downloadPayments task. That task fills a list in doInBackground, and its
 * onPostExecute gives the list to the add task for the insert. With next true, add's onPostExecute
 * continues the chain with DownloadCategories. This step is reached from DownloadInstallments, so
 * installments are stored before payments.
 */
package com.gmail.magpro116.debt.sync.downloading;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.gmail.magpro116.debt.cls.Mag;
import com.gmail.magpro116.debt.data.Payments;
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

public class DownloadPayments {

    /**
     * Schedules the download and returns immediately; all later work happens in the AsyncTask
     * callbacks.
     */
    public static void downloadPayments(Context c, boolean next){

        List<Payments> payments = new ArrayList<>();

        new downloadPayments(c, next, payments).execute("https://debt-sync.example/android/debt/app/Op.php?key=213&id=" + Mag.reUserID(c));
    }

    public static class downloadPayments extends AsyncTask<String, String, String> {

        Context context;
        boolean next;
        List<Payments> paymentsList;

        public downloadPayments(Context c, boolean next, List<Payments> payments){
            this.context = c;
            this.next = next;
            this.paymentsList = payments;
        }

        @Override
        protected void onPreExecute() {

            // The list from downloadPayments is new, so this clear only has an effect for a reused
            // list, removing its earlier rows before parsing.
            if(paymentsList.size() != 0){

                paymentsList.clear();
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

                // Stores the whole response in the static DownloadUtils.str, shared with the other
                // download classes, then parses it.
                DownloadUtils.str = DownloadUtils.streamToString(in);

                in.close();

                try {
                    JSONObject jsonObject = new JSONObject(DownloadUtils.str);
                    JSONArray array = jsonObject.getJSONArray("result");

                    for (int i = 0; i < array.length(); i++) {

                        JSONObject obj = array.getJSONObject(i);

                        String pay_id = obj.getString("pay_id");
                        String bill_no = obj.getString("bill_no");
                        String cust = obj.getString("cust");
                        // The month field is read as a string here and parsed to an int in the
                        // constructor call below.
                        String month = obj.getString("month");
                        String amount = obj.getString("amount");
                        String date1 = obj.getString("date_1");
                        String date2 = obj.getString("date_2");

                        // The Payments constructor receives month before cust, unlike the read
                        // order above, and a fixed 1 as its last argument. Four parseInt calls
                        // mean one bad numeric field throws NumberFormatException to the outer
                        // catch, and that row and all later rows are dropped.
                        paymentsList.add(new Payments(Integer.parseInt(pay_id), Integer.parseInt(bill_no),
                                Integer.parseInt(month), Integer.parseInt(cust), amount, date1, date2, 1));

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                Log.d("", e.toString());
            }
            // The null return is ignored by onPostExecute.
            return null;
        }

        @Override
        protected void onPostExecute(String strFromDoInBg) {

            // Runs on the main thread after any outcome of doInBackground, so the insert and the
            // rest of the chain always follow.
            new add(context, paymentsList, next).execute();
        }
    }

    public static class add extends AsyncTask<Void, Void, Void>{

        Context context;
        List<Payments> payments;
        boolean next;

        public add(Context c, List<Payments> lists, boolean n){
            this.context = c;
            this.payments = lists;
            this.next = n;
        }

        @Override
        protected Void doInBackground(Void... args) {

            DataBase db = new DataBase(context);

            // Writes all parsed payments in one call on a worker thread.
            db.addMultiPayments(payments);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            if(next){

                // Categories are fetched only after the payment insert has finished.
                DownloadCategories.downloadCategories(context, next);
            }
        }
    }
}
