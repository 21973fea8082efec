/*
 * Downloads per-bill, per-item cost and profit rows, stores them with DB.addMultiProfits, and on a
 * chained run opens the Home activity when done. downloadProfits starts the download task. That
 * task parses the JSON on a worker thread into ProfitList objects, and its onPostExecute passes
 * the same list to the add task. Unlike the other classes in this package, this one writes through
 * DB rather than DataBase, and its final step starts a screen instead of another download.
 */
package com.gmail.magpro116.debt.sync.downloading;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.gmail.magpro116.debt.act.Home;
import com.gmail.magpro116.debt.cls.Mag;
import com.gmail.magpro116.debt.data.ProfitList;
import com.gmail.magpro116.debt.database.DB;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadProfits {

    /**
     * This step is started by DownloadPartnersTransfer after the transfer insert, and next keeps
     * the value given at the start of the chain.
     */
    public static void downloadProfits(Context c, boolean next) {

        List<ProfitList> profitLists = new ArrayList<>();

        new download(c, next, profitLists).execute("https://debt-sync.example/android/debt/app/Op.php?key=225&id=" + Mag.reUserID(c));
    }

    public static class download extends AsyncTask<String, String, String> {

        Context context;
        boolean next;
        List<ProfitList> profitLists;

        public download(Context c, boolean next, List<ProfitList> profitLists) {

            this.context = c;
            this.next = next;
            this.profitLists = profitLists;
        }

        @Override
        protected void onPreExecute() {

            // Empties a list that already holds rows; the list created in downloadProfits starts
            // empty.
            if (profitLists.size() != 0) {
                profitLists.clear();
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

                // Like the other steps, it puts the raw response in the static DownloadUtils.str
                // before parsing.
                DownloadUtils.str = DownloadUtils.streamToString(in);

                in.close();
                try {
                    JSONObject jsonObject = new JSONObject(DownloadUtils.str);
                    JSONArray array = jsonObject.getJSONArray("result");

                    for (int i = 0; i < array.length(); i++) {

                        JSONObject obj = array.getJSONObject(i);

                        // bill_no and item_id are parsed to ints, so a non-numeric value throws
                        // NumberFormatException into the outer catch, and the rows parsed before
                        // it are kept.
                        int bill_no = Integer.parseInt(obj.getString("bill_no"));
                        int item_id = Integer.parseInt(obj.getString("item_id"));
                        String cost = obj.getString("cost");
                        String profit = obj.getString("profit");
                        String date = obj.getString("dat");

                        // item_id comes before bill_no in the ProfitList constructor, the reverse
                        // of the order they are read; cost and profit stay strings.
                        profitLists.add(new ProfitList(item_id, bill_no, cost, profit, date));

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                Log.d("", e.toString());
            }
            // The result is unused, because onPostExecute reads the profitLists field.
            return null;
        }

        @Override
        protected void onPostExecute(String strFromDoInBg) {

            // Hands the list to the insert task even after a failed download, so the Home screen
            // can still open with no profit rows stored.
            new add(context, profitLists, next).execute();
        }
    }

    public static class add extends AsyncTask<Void, Void, Void>{

        Context context;
        boolean next;
        List<ProfitList> profitLists;

        public add(Context c, List<ProfitList> lists, boolean n){

            this.context = c;
            this.profitLists = lists;
            this.next = n;
        }

        @Override
        protected Void doInBackground(Void... args) {

            // Opens DB, not DataBase, for the insert, on a worker thread.
            DB db = new DB(context);

            db.addMultiProfits(profitLists);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // last step of the download chain: open the home screen
            if(next){

                // The Intent is built from the Context passed in at the start of the chain, and
                // nothing is started when next is false.
                Intent i = new Intent(context, Home.class);

                context.startActivity(i);
            }
        }
    }
}
