/*
 * Fetches the user's bills as JSON on a background thread and turns each entry of the "result"
 * array into a Bills object. It passes the list to add, which inserts it with a single DataBase
 * call before optionally starting the installments download. The list is created in downloadBills
 * and shared by both tasks, so add sees whatever the download managed to parse. A network, JSON or
 * number error is only logged; the insert and the next step still run, possibly with an empty or
 * partial list.
 */
package com.gmail.magpro116.debt.sync.downloading;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.gmail.magpro116.debt.cls.Mag;
import com.gmail.magpro116.debt.data.Bills;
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
 * Downloads the current user's bills and stores them locally. When next is true, the installments
 * download follows.
 */
public class DownloadBills {
    public static void downloadBills(Context context,boolean next){
        List<Bills> list = new ArrayList<>();
        new downloadBills(context,next,list).execute("https://debt-sync.example/android/debt/app/Op.php?key=211&id=" + Mag.reUserID(context));
    }
    public static class downloadBills extends AsyncTask<String,String,String> {
        @SuppressLint("StaticFieldLeak")
        Context context;
        List<Bills> list;
        boolean next;
        public downloadBills(Context context,boolean next,List<Bills> list){
            this.context = context;
            this.next = next;
            this.list = list;
        }
        @Override
        protected void onPreExecute() {
            // The list passed in by downloadBills is new and empty, so this only matters if a
            // caller reuses a list.
            if (list.size() != 0)
                list.clear();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                URL url = new URL(strings[0]);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                InputStream in = new BufferedInputStream(connection.getInputStream());
                // The raw body goes into the static DownloadUtils.str, which the other downloaders
                // here also write, and is parsed from there.
                DownloadUtils.str = DownloadUtils.streamToString(in);
                in.close();
                try {
                    JSONObject object = new JSONObject(DownloadUtils.str);
                    JSONArray jsonArray = object.getJSONArray("result");
                    for (int i = 0; i <jsonArray.length(); i++) {
                        JSONObject objects = jsonArray.getJSONObject(i);

                        String billNo = objects.getString("bill_no");
                        String cId = objects.getString("cus_id");
                        String date = objects.getString("dat");
                        String total = objects.getString("total");
                        String paid = objects.getString("paid");
                        String still = objects.getString("still");
                        String st = objects.getString("st");
                        String description = objects.getString("des");
                        String qty = objects.getString("qty");


                        // bill_no, cus_id and st must be whole numbers. A NumberFormatException
                        // skips the inner JSONException catch and is logged by the outer one,
                        // leaving the bills parsed before it in the list.
                        list.add(new Bills(Integer.parseInt(billNo),Integer.parseInt(cId),date,
                                total,paid,still,Integer.parseInt(st),1,description,qty));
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
            // Starts the insert even when the download failed, so an empty list can reach
            // addMultiBills.
            new add(context,list,next).execute();
        }

    }
    public static class add extends AsyncTask<Void,Void,Void> {
        @SuppressLint("StaticFieldLeak")
        Context context;
        List<Bills> list;
        boolean next;
        public add(Context context,List<Bills> list,boolean next){
            this.context = context;
            this.list = list;
            this.next = next;
        }
        @Override
        protected Void doInBackground(Void... voids) {
            DataBase dataBase = new DataBase(context);
            dataBase.addMultiBills(list);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Only reached with next true, so downloadMonths always receives true.
            if (next)
                DownloadInstallments.downloadMonths(context,next);
        }
    }

}
