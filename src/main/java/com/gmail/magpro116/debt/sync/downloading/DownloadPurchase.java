/*
 * Downloads the user's purchase bills (bill number, supplier, total and date) as JSON, builds
 * PurchaseData objects and inserts them with DataBase.multiPurchase. downloadPurchase starts the
 * download task. That task parses rows on a worker thread, and its onPostExecute hands the same
 * list to the add task. When next is true, the finished insert calls DownloadPurchaseItems, so
 * bills are stored before their line items are requested. This step is reached from DownloadItems.
 */
package com.gmail.magpro116.debt.sync.downloading;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.gmail.magpro116.debt.cls.Mag;
import com.gmail.magpro116.debt.data.PurchaseData;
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

public class DownloadPurchase {

    /**
     * Returns at once; the fetch and insert run later through the AsyncTask callbacks.
     */
    public static void downloadPurchase(Context c, boolean next){

        List<PurchaseData> purchaseData = new ArrayList<>();

        new download(c, next, purchaseData).execute("https://debt-sync.example/android/debt/app/Op.php?key=216&id=" + Mag.reUserID(c));
    }

    public static class download extends AsyncTask<String, String, String> {

        Context context;
        boolean next;
        List<PurchaseData> purchaseData;

        public download(Context c, boolean next, List<PurchaseData> data){
            this.context = c;
            this.next = next;
            this.purchaseData = data;
        }

        @Override
        protected void onPreExecute() {

            // Only a reused list holds rows here; clearing it keeps a retry from storing its
            // earlier results twice.
            if(purchaseData.size() != 0){

                purchaseData.clear();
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

                // Writes the response into the shared static DownloadUtils.str, then parses it at
                // once.
                DownloadUtils.str = DownloadUtils.streamToString(in);

                in.close();
                try {
                    JSONObject jsonObject = new JSONObject(DownloadUtils.str);
                    JSONArray array = jsonObject.getJSONArray("result");

                    for (int i = 0; i < array.length(); i++) {

                        JSONObject obj = array.getJSONObject(i);

                        // The bill_no field is read into id and parsed to an int below; a
                        // non-numeric bill number sends NumberFormatException to the outer catch.
                        String id = obj.getString("bill_no");
                        String supplier = obj.getString("supplier");
                        String total = obj.getString("total");
                        String date = obj.getString("dat");

                        // supplier, total and date are stored exactly as the server sends them.
                        purchaseData.add(new PurchaseData(Integer.parseInt(id), supplier, total, date));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                Log.d("", e.toString());
            }
            // Nothing useful is returned, because the list field carries the result.
            return null;
        }

        @Override
        protected void onPostExecute(String strFromDoInBg) {

            // Starts the insert for any outcome of doInBackground, so the chain goes on with an
            // empty or partial list after a failure.
            new add(context, purchaseData, next).execute();
        }
    }

    public static class add extends AsyncTask<Void, Void, Void> {

        Context context;
        List<PurchaseData> lists;
        boolean next;

        public add(Context c, List<PurchaseData> datas, boolean n){
            this.context = c;
            this.lists = datas;
            this.next = n;
        }

        @Override
        protected Void doInBackground(Void... args) {

            DataBase db = new DataBase(context);

            // Inserts the whole batch on a worker thread before onPostExecute runs.
            db.multiPurchase(lists);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            if(next){

                // Purchase line items are fetched only after the purchase bills are stored.
                DownloadPurchaseItems.downloadPurchaseItems(context, next);
            }
        }
    }
}
