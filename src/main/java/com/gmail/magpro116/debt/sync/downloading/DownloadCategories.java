/*
 * Fetches the user's categories as JSON with key=215 and builds a CategoriesData per entry of the
 * "result" array. It hands the list to add, which stores it with one multiCategories call and
 * then, when next is true, starts the items download. Both tasks share the list built in
 * downloadCategories. Network and parse errors are only logged, so the insert and the chained
 * download still run with whatever entries were read.
 */
package com.gmail.magpro116.debt.sync.downloading;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.gmail.magpro116.debt.cls.Mag;
import com.gmail.magpro116.debt.data.CategoriesData;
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

/**
 * Downloads the current user's categories and stores them locally. When next is true, the items
 * download follows.
 */
public class DownloadCategories {
    public static void downloadCategories(Context context,boolean next){
        List<CategoriesData> categoriesData = new ArrayList<>();
        new download(context,next,categoriesData).execute("https://debt-sync.example/android/debt/app/Op.php?key=215&id=" + Mag.reUserID(context));
    }
    public static class download extends AsyncTask<String,String,String> {
        @SuppressLint("StaticFieldLeak")
        Context context;
        List<CategoriesData> categoriesData;
        boolean next;
        public download(Context context,boolean next,List<CategoriesData> categoriesData){
            this.context = context;
            this.next = next;
            this.categoriesData = categoriesData;
        }
        @Override
        protected void onPreExecute() {
            // Does nothing for the fresh list from downloadCategories; it clears only a reused
            // list.
            if (categoriesData.size() != 0)
                categoriesData.clear();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                URL url = new URL(strings[0]);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                InputStream in = new BufferedInputStream(connection.getInputStream());
                // Shares DownloadUtils.str with the other downloaders; it holds this response only
                // until another download overwrites it.
                DownloadUtils.str = DownloadUtils.streamToString(in);
                in.close();
                try {
                    JSONObject object = new JSONObject(DownloadUtils.str);
                    JSONArray jsonArray = object.getJSONArray("result");
                    for (int i = 0; i <jsonArray.length(); i++) {
                        JSONObject objects = jsonArray.getJSONObject(i);

                        String name = objects.getString("name");
                        String code = objects.getString("code");

                        // The constructor takes code first, then name, the reverse of the read
                        // order. Fields are read as strings only, so just a missing key or
                        // malformed JSON can stop the loop early, keeping the entries before it.
                        categoriesData.add(new CategoriesData(code,name));
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }catch (Exception e){
                Log.d("",e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs even if nothing was read.
            new add(context,categoriesData,next).execute();
        }
    }
    public static class add extends AsyncTask<Void,Void,Void> {
        @SuppressLint("StaticFieldLeak")
        Context context;
        List<CategoriesData> categoriesData;
        boolean next;
        public add(Context context,List<CategoriesData> categoriesData,boolean next){
            this.context = context;
            this.categoriesData = categoriesData;
            this.next = next;
        }
        @Override
        protected Void doInBackground(Void... voids) {
            DataBase dataBase = new DataBase(context);
            dataBase.multiCategories(categoriesData);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The items download begins only after the categories insert has finished.
            if (next)
                DownloadItems.downloadItems(context,next);
        }
    }
}
