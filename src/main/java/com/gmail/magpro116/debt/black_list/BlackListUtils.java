/*
 * Server-side blacklist add and remove requests, each an AsyncTask that shows a progress service
 * while it runs. On the exact reply 1, the black flag for that ID number in the local customers
 * table is set to 1 on add or 0 on remove. Any other reply leaves the flag unchanged. The add
 * request also sends the company from the print settings and the customer's stored address, looked
 * up by customer id.
 */
package com.gmail.magpro116.debt.black_list;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.cls.Mag;
import com.gmail.magpro116.debt.cls.RequestHandler;
import com.gmail.magpro116.debt.database.CustomersTable;
import com.gmail.magpro116.debt.print.PDF_OPERATIONS;

import java.util.HashMap;

public class BlackListUtils {

    public static class add extends AsyncTask<Void, Void, String> {

        Context context;
        String cus_name, cus_mobile;
        /**
         * cus_id locates the customer row that holds the address. cus_id_no is the ID number sent
         * to the server and used for the local flag.
         */
        int cus_id, cus_id_no;

        public add(Context context, int cus_id_no, int cus_id, String cus_name, String cus_mobile) {
            this.context = context;
            this.cus_id_no = cus_id_no;
            this.cus_id = cus_id;
            this.cus_name = cus_name;
            this.cus_mobile = cus_mobile;
        }

        @Override
        protected void onPreExecute() {
            Mag.showService(context, context.getString(R.string.add_to_black_list));
        }

        @Override
        protected String doInBackground(Void... voids) {
            RequestHandler requestHandler = new RequestHandler();

            HashMap<String, String> params = new HashMap<>();
            params.put("cus_id_no", String.valueOf(cus_id_no));
            params.put("cus_name", cus_name);
            params.put("cus_mobile", cus_mobile);
            params.put("company", PDF_OPERATIONS.reCompany(context));
            // This database read runs on the background thread. A null address is put into the map
            // as it is.
            params.put("address", getCusAddress(context, cus_id));

            return requestHandler.sendPostRequest("https://debt-server.example/android/debt/app/Op.php?key=20", params);
        }


        @Override
        protected void onPostExecute(String s) {
            Mag.hideService(context);
            if (s.equals("1")) {
                new CustomersTable(context).updateBlack(cus_id_no, 1);
            }
        }
    }

    public static class delete extends AsyncTask<Void, Void, String> {

        Context context;
        int cus_id_no;

        public delete(Context context, int cus_id_no) {
            this.context = context;
            this.cus_id_no = cus_id_no;
        }

        @Override
        protected void onPreExecute() {
            Mag.showService(context, context.getString(R.string.remove_from_black_list));
        }

        @Override
        protected String doInBackground(Void... voids) {
            RequestHandler requestHandler = new RequestHandler();

            HashMap<String, String> params = new HashMap<>();
            // The ID number travels in the query string, so the POST body map is left empty.
            return requestHandler.sendPostRequest("https://debt-server.example/android/debt/app/Op.php?key=100&id_no=" + cus_id_no, params);
        }


        @Override
        protected void onPostExecute(String s) {
            Mag.hideService(context);
            if (s.equals("1")) {
                new CustomersTable(context).updateBlack(cus_id_no, 0);
            }
        }
    }

    /**
     * Returns cus_address from the customer row for cus_id, or null when no row matches. If
     * several rows come back, the last one read wins.
     */
    public static String getCusAddress(Context context, int cus_id) {
        // get one customer
        Cursor cursor = new CustomersTable(context).getOne(cus_id);

        String str_cus_address = null;

        if (cursor.getCount() != 0) {

            while (cursor.moveToNext()) {

                str_cus_address = cursor.getString(cursor.getColumnIndex("cus_address"));
            }
        }
        cursor.close();

        return str_cus_address;
    }

}
