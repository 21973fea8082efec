/*
 * Downloads the user's item catalogue rows (category, name, description, code) as JSON, builds
 * ItemsData objects and saves them through DataBase.multiItems. downloadItems starts the
 * downloadItems task with a new list. That task parses the response into the list, then its
 * onPostExecute starts the add task with the same list. When next is true, add's onPostExecute
 * hands control to DownloadPurchase, which continues the sync chain.
 */
package com.gmail.magpro116.debt.sync.downloading;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.gmail.magpro116.debt.cls.Mag;
import com.gmail.magpro116.debt.data.ItemsData;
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

public class DownloadItems {

    /**
     * Only schedules the work and returns; the list passed here is the one both tasks later fill
     * and read.
     */
    public static void downloadItems(Context c, boolean next){

        List<ItemsData> itemsData = new ArrayList<>();

        new downloadItems(c, next, itemsData).execute("https://debt-sync.example/android/debt/app/Op.php?key=214&id=" + Mag.reUserID(c));
    }

    public static class downloadItems extends AsyncTask<String, String, String> {

        Context context;
        boolean next;
        List<ItemsData> itemsData;

        public downloadItems(Context c, boolean next, List<ItemsData> data){
            this.context = c;
            this.next = next;
            this.itemsData = data;
        }

        @Override
        protected void onPreExecute() {

            // Empties a reused list so that rows from an earlier run are not stored again; a list
            // from downloadItems is already empty.
            if(itemsData.size() != 0){

                itemsData.clear();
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

                // Overwrites the shared static DownloadUtils.str with this response before it is
                // parsed.
                DownloadUtils.str = DownloadUtils.streamToString(in);

                in.close();

                try {
                    JSONObject jsonObject = new JSONObject(DownloadUtils.str);
                    JSONArray array = jsonObject.getJSONArray("result");

                    for (int i = 0; i < array.length(); i++){

                        JSONObject obj = array.getJSONObject(i);

                        // All four fields are read as strings and stored unchanged, so this loop
                        // has no numeric parse step that could fail.
                        String category = obj.getString("category");
                        String name = obj.getString("name");
                        String des = obj.getString("des");
                        String code = obj.getString("code");

                        // If getString finds a key missing, JSONException ends the loop, and the
                        // items read so far are still stored.
                        itemsData.add(new ItemsData(category, name, des, code));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                Log.d("", e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String strFromDoInBg) {

            // Starts even after a network or parse failure, so the chain moves on with whatever
            // the list holds.
            new add(context, itemsData, next).execute();
        }
    }

    public static class add extends AsyncTask<Void, Void, Void> {

        Context context;
        List<ItemsData> lists;
        boolean next;

        public add(Context c, List<ItemsData> datas, boolean n){
            this.context = c;
            this.lists = datas;
            this.next = n;
        }

        @Override
        protected Void doInBackground(Void... args) {

            DataBase db = new DataBase(context);

            // Writes the whole list in one call on the worker thread; an empty list is passed on
            // as it is.
            db.multiItems(lists);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // Purchases are downloaded only after the items insert has finished, because this call
            // sits in onPostExecute.
            if(next){
                DownloadPurchase.downloadPurchase(context, next);
            }
        }
    }
}
