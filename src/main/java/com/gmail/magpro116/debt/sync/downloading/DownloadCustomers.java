/*
 * Fetches the user's customers as JSON with key=210 on a background thread and turns each "result"
 * entry into a Customers object. It passes the list to add, which inserts the customers with one
 * addMultiCustomers call. When next is true, add's onPostExecute starts the bills download, and
 * the chain continues from there. Failures are only logged, and the insert and chain run anyway
 * with whatever was parsed.
 */
package com.gmail.magpro116.debt.sync.downloading;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.gmail.magpro116.debt.cls.Mag;
import com.gmail.magpro116.debt.data.Customers;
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
 * Downloads the current user's customers. With next true, this starts a chain: customers, then
 * bills, then installments, each step beginning after the previous insert finishes.
 */
public class DownloadCustomers {
    public static void downloadCustomer(Context context,boolean next){
        List<Customers> list = new ArrayList<>();
        new downloadCustomer(context,next,list).execute("https://debt-sync.example/android/debt/app/Op.php?key=210&id=" + Mag.reUserID(context));
    }
    public static class downloadCustomer extends AsyncTask<String,String,String> {
        @SuppressLint("StaticFieldLeak")
        Context context;
        List<Customers> customersList;
        boolean next;
        public downloadCustomer(Context context,boolean next,List<Customers> list){
            this.context = context;
            this.next = next;
            customersList = list;
        }
        @Override
        protected void onPreExecute() {
            // Clears only a reused list; downloadCustomer always passes a new one.
            if (customersList.size() != 0)
                customersList.clear();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                URL url = new URL(strings[0]);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                InputStream in = new BufferedInputStream(connection.getInputStream());
                // The body is stored in the shared static DownloadUtils.str and parsed from there.
                DownloadUtils.str = DownloadUtils.streamToString(in);
                in.close();
                try {
                    JSONObject object = new JSONObject(DownloadUtils.str);
                    JSONArray jsonArray = object.getJSONArray("result");
                    for (int i = 0; i <jsonArray.length(); i++) {
                        JSONObject objects = jsonArray.getJSONObject(i);

                        // Every field is read as a string; a missing key throws JSONException and
                        // ends the loop, keeping the customers parsed before it.
                        String cId = objects.getString("cus_id");
                        String cusIdNo = objects.getString("cus_id_no");
                        String name = objects.getString("name");
                        String phone = objects.getString("mobile");
                        String address = objects.getString("address");
                        String dam_name = objects.getString("dam_name");
                        String dam_mobile = objects.getString("dam_mobile");
                        String dam_id = objects.getString("dam_id");
                        String black = objects.getString("black");

                        // cus_id and black are parsed to int. A non-numeric value throws
                        // NumberFormatException, which bypasses the inner catch and is logged by
                        // the outer one. The literals "1", 1 and 1 are the same for every
                        // downloaded customer.
                        customersList.add(new Customers(Integer.parseInt(cId),cusIdNo,name,phone,
                                address,"1",1,1,dam_name,dam_mobile,dam_id,Integer.parseInt(black)));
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
            // The insert runs even after a failed download, and only then decides whether to
            // chain.
            new add(context,customersList,next).execute();
        }
    }
    public static class add extends AsyncTask<Void,Void,Void> {
        @SuppressLint("StaticFieldLeak")
        Context context;
        List<Customers> customers;
        boolean next;
        public add(Context context,List<Customers> list,boolean next){
            this.context = context;
            customers = list;
            this.next = next;
        }
        @Override
        protected Void doInBackground(Void... voids) {
            DataBase dataBase = new DataBase(context);
            dataBase.addMultiCustomers(customers);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Starts only after addMultiCustomers returns, so bills are inserted after their
            // customers.
            if (next)
                DownloadBills.downloadBills(context,next);
        }
    }
}
