/*
 * Retrieves the partners' transfer records as JSON, builds PartnersTransferData objects holding
 * the row id, partner id, amount and date, and stores them with DataBase.multiPartnersTransfer.
 * downloadPartnersTransfer starts the download task. That task parses the response in
 * doInBackground, then its onPostExecute passes the same list to the add task. When next is true,
 * the finished insert triggers DownloadProfits as the following step.
 */
package com.gmail.magpro116.debt.sync.downloading;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.gmail.magpro116.debt.cls.Mag;
import com.gmail.magpro116.debt.database.DataBase;
import com.gmail.magpro116.debt.partners.transfer.PartnersTransferData;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadPartnersTransfer {

    /**
     * Each call makes its own list, so two overlapping calls do not share rows, although both
     * write DownloadUtils.str.
     */
    public static void downloadPartnersTransfer(Context c, boolean next){

        List<PartnersTransferData> list = new ArrayList<>();

        new download(c, next, list).execute("https://debt-sync.example/android/debt/app/Op.php?key=219&id=" + Mag.reUserID(c));
    }

    public static class download extends AsyncTask<String, String, String> {

        Context context;
        boolean next;
        List<PartnersTransferData> partnersTransferData;

        public download(Context c, boolean next, List<PartnersTransferData> data){
            this.context = c;
            this.next = next;
            this.partnersTransferData = data;
        }

        @Override
        protected void onPreExecute() {

            // Clears rows only when a caller supplies a non-empty list; this runs before the
            // background work starts.
            if (partnersTransferData.size() != 0) {
                partnersTransferData.clear();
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

                // The text is read fully into the shared static DownloadUtils.str before the
                // stream is closed and the JSON is parsed.
                DownloadUtils.str = DownloadUtils.streamToString(in);

                in.close();
                try {
                    JSONObject jsonObject = new JSONObject(DownloadUtils.str);
                    JSONArray array = jsonObject.getJSONArray("result");

                    for (int i = 0; i < array.length(); i++) {

                        JSONObject obj = array.getJSONObject(i);

                        // Both ids are sent as strings and parsed here. Input such as "7a" throws
                        // NumberFormatException, which the JSONException catch does not handle, so
                        // the outer catch ends the loop.
                        int partnerId = Integer.parseInt(obj.getString("partner_id"));
                        int id = Integer.parseInt(obj.getString("row_id"));
                        String amount = obj.getString("amount");
                        String date = obj.getString("dat");

                        // The row id is passed before the partner id, the reverse of the order the
                        // fields are read in, and the trailing 1 is the same for every row.
                        partnersTransferData.add(new PartnersTransferData(id, partnerId, amount, date, 1));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                Log.d("", e.toString());
            }
            // Nothing is returned, because the list field carries the parsed data to
            // onPostExecute.
            return null;
        }

        @Override
        protected void onPostExecute(String strFromDoInBg) {

            // Always starts the insert, including after an exception, with the rows collected so
            // far.
            new add(context, partnersTransferData, next).execute();
        }
    }

    public static class add extends AsyncTask<Void, Void, Void> {

        Context context;
        List<PartnersTransferData> lists;
        boolean next;

        public add(Context c, List<PartnersTransferData> datas, boolean n){
            this.context = c;
            this.lists = datas;
            this.next = n;
        }

        @Override
        protected Void doInBackground(Void... args) {

            DataBase db = new DataBase(context);

            // The batch insert runs off the main thread, and the next step waits for it through
            // onPostExecute.
            db.multiPartnersTransfer(lists);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            if(next){

                // Profits are fetched only after transfers are stored, and only when this run is
                // part of a chained sync.
                DownloadProfits.downloadProfits(context, next);
            }
        }
    }
}
