/*
 * Pulls the user's partner records from the server, maps each to a PartnersData with the numeric
 * partner id, name and date, and inserts them with DataBase.multiPartners. downloadPartners starts
 * the download task. That task parses rows on a worker thread, and its onPostExecute starts the
 * add task with the same list. After the insert, a true next flag starts DownloadPartnersTransfer,
 * so partners are stored before their transfers are fetched.
 */
package com.gmail.magpro116.debt.sync.downloading;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.gmail.magpro116.debt.cls.Mag;
import com.gmail.magpro116.debt.database.DataBase;
import com.gmail.magpro116.debt.partners.partener.PartnersData;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadPartners {

    /**
     * The Context passed here is kept by both tasks and used for the database and for later steps
     * in the chain.
     */
    public static void downloadPartners(Context c, boolean next){

        List<PartnersData> list = new ArrayList<>();

        new download(c, next, list).execute("https://debt-sync.example/android/debt/app/Op.php?key=218&id=" + Mag.reUserID(c));
    }

    public static class download extends AsyncTask<String, String, String> {

        Context context;
        boolean next;
        List<PartnersData> partnersData;

        public download(Context c, boolean next, List<PartnersData> data){
            this.context = c;
            this.next = next;
            this.partnersData = data;
        }

        @Override
        protected void onPreExecute() {

            // Runs on the main thread before the fetch; with the new list from downloadPartners
            // there is nothing to clear.
            if (partnersData.size() != 0) {
                partnersData.clear();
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

                // The body is stored in the static DownloadUtils.str, which the other download
                // classes also write, and is parsed straight away.
                DownloadUtils.str = DownloadUtils.streamToString(in);

                in.close();
                try {
                    JSONObject jsonObject = new JSONObject(DownloadUtils.str);
                    JSONArray array = jsonObject.getJSONArray("result");

                    for (int i = 0; i < array.length(); i++) {

                        JSONObject obj = array.getJSONObject(i);

                        String id = obj.getString("partner_id");
                        String name = obj.getString("name");
                        String date = obj.getString("dat");

                        // The empty string and the literal 1 are fixed for every row and do not
                        // come from the JSON. A partner_id that is not numeric throws
                        // NumberFormatException into the outer catch, which keeps only the earlier
                        // rows.
                        partnersData.add(new PartnersData(Integer.parseInt(id), name, "", date, 1));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                Log.d("", e.toString());
            }
            // The null result is ignored, because the parsed rows reach onPostExecute through the
            // partnersData field.
            return null;
        }

        @Override
        protected void onPostExecute(String strFromDoInBg) {

            // Called whether or not the download succeeded, so a failed request still leads to an
            // insert of an empty list and to the next step.
            new add(context, partnersData, next).execute();
        }
    }

    public static class add extends AsyncTask<Void, Void, Void> {

        Context context;
        List<PartnersData> lists;
        boolean next;

        public add(Context c, List<PartnersData> datas, boolean n){
            this.context = c;
            this.lists = datas;
            this.next = n;
        }

        @Override
        protected Void doInBackground(Void... args) {

            DataBase db = new DataBase(context);

            // Runs on a background thread, and the insert finishes before onPostExecute can start
            // the transfer download.
            db.multiPartners(lists);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            if(next){

                // The same next value is passed on, so the rest of the chain keeps going.
                DownloadPartnersTransfer.downloadPartnersTransfer(context, next);
            }
        }
    }
}
