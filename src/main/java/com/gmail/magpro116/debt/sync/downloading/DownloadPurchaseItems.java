/*
 * Downloads the user's purchase bill items from the server, stores them in the local database and,
 * when asked, moves on to downloading partners. downloadPurchaseItems starts the download task,
 * which fetches the JSON reply and parses it into a list it holds by reference. Its onPostExecute
 * passes that same list to the add task, which writes it through DataBase off the main thread and
 * then, if next is true, starts DownloadPartners, so the three steps always run in this order.
 */
package com.gmail.magpro116.debt.sync.downloading;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.gmail.magpro116.debt.cls.Mag;
import com.gmail.magpro116.debt.data.PurchaseBillItems;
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

public class DownloadPurchaseItems {

    public static void downloadPurchaseItems(Context context, boolean next) {
        final List<PurchaseBillItems> purchaseBillItems = new ArrayList<>();

        final download download = new download(context, next, purchaseBillItems);
        // Only the user ID from Mag.reUserID changes between calls; the rest of the query is
        // fixed.
        final String url = "https://debt-server.example/android/debt/app/Op.php?key=217&id=" + Mag.reUserID(context);
        download.execute(url);
    }

    /**
     * Runs the HTTP fetch and JSON parsing off the main thread, filling the list it was given
     * rather than returning a result.
     */
    public static class download extends AsyncTask<String, String, String> {
        Context context;
        boolean next;
        List<PurchaseBillItems> purchaseBillItems;

        public download(Context context, boolean next, List<PurchaseBillItems> purchaseBillItems) {
            this.context = context;
            this.next = next;
            this.purchaseBillItems = purchaseBillItems;
        }

        @Override
        protected void onPreExecute() {
            //Clear the list before download new data to prevent crating duplications.
            if (purchaseBillItems.size() != 0) {
                purchaseBillItems.clear();
            }
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                // A failure to connect or read lands in the outer catch and is only logged, so the
                // list stays empty, and an empty list is still handed on to be stored.
                URL url = new URL(args[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                DownloadUtils.str = DownloadUtils.streamToString(in);
                in.close();
                try {
                    // The body must be an object whose result array holds one object per item; a
                    // missing key stops parsing at that entry, and items parsed before it stay in
                    // the list.
                    JSONObject object = new JSONObject(DownloadUtils.str);
                    JSONArray result = object.getJSONArray("result");

                    for (int i = 0; i < result.length(); i++) {
                        JSONObject op = result.getJSONObject(i);

                        String bill_no = op.getString("bill_no");
                        String code = op.getString("code");
                        String price = op.getString("price");
                        String qty = op.getString("qty");

                        // bill_no arrives as a string and is parsed to an int; a non-numeric value
                        // throws NumberFormatException, which skips the JSON catch and reaches the
                        // outer one.
                        PurchaseBillItems items = new PurchaseBillItems(Integer.parseInt(bill_no),
                                code, price, qty, 1);
                        purchaseBillItems.add(items);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                Log.d("", e.toString());
            }
            // The return value is unused; onPostExecute works from the filled list instead.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            //Store the downloaded items in the database.
            new add(context, purchaseBillItems, next).execute();
        }
    }

    /**
     * Writes the downloaded list off the main thread, then chains the partners download from
     * onPostExecute.
     */
    public static class add extends AsyncTask<Void, Void, Void> {
        Context context;
        List<PurchaseBillItems> lists;
        boolean next;

        public add(Context context, List<PurchaseBillItems> lists, boolean next) {
            this.context = context;
            this.lists = lists;
            this.next = next;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Add the downloaded items to the database.
            final DataBase db = new DataBase(context);
            db.multiPurchaseItems(lists);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (next) {
                //Continue with the partners download when next is true.
                DownloadPartners.downloadPartners(context, next);
            }
        }
    }

}
