/*
 * Uploads customers that still need sending, one request per customer, then passes control to
 * UploadMonths. checkCustomers reads pending rows; with none it goes straight on, otherwise loops
 * calls Mag.showService, reads each row's fields and starts one upload task per customer. Each
 * upload task sends the customer's details, the dam_ fields and an image file name, and sets the
 * row's upload status to 1 only when the server replies with something other than null or "0".
 */
package com.gmail.magpro116.debt.sync.uploading;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.cls.Mag;
import com.gmail.magpro116.debt.cls.RequestHandler;
import com.gmail.magpro116.debt.database.CustomersTable;

import java.util.HashMap;

public class UploadCustomers {

    public static void checkCustomers(Context context) {
        final CustomersTable table = new CustomersTable(context);
        final Cursor cursor = table.getZero();
        if (cursor.getCount() != 0) {
            new loops(context, table, cursor).execute();
        } else {
            // With nothing pending, the months upload starts at once so the sync chain still
            // continues.
            UploadMonths.checkMonths(context);
        }
    }

    public static class loops extends AsyncTask<Void, Void, Void> {
        Context context;
        CustomersTable table;
        Cursor cursor;

        public loops(Context context, CustomersTable table, Cursor cursor) {
            this.context = context;
            this.table = table;
            this.cursor = cursor;
        }

        @Override
        protected void onPreExecute() {
            Mag.showService(context, context.getString(R.string.customers));
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (cursor.getCount() != 0) {
                // Every pending row is visited once, and its values are passed to customers
                // unchanged.
                while (cursor.moveToNext()) {
                    int cus_id = cursor.getInt(cursor.getColumnIndex("cus_cus_id"));
                    int black = cursor.getInt(cursor.getColumnIndex("cus_black"));
                    String id_no = cursor.getString(cursor.getColumnIndex("cus_id_no"));
                    String name = cursor.getString(cursor.getColumnIndex("cus_name"));
                    String mobile = cursor.getString(cursor.getColumnIndex("cus_mobile"));
                    String address = cursor.getString(cursor.getColumnIndex("cus_address"));
                    String dam_name = cursor.getString(cursor.getColumnIndex("cus_dam_name"));
                    String dam_mobile = cursor.getString(cursor.getColumnIndex("cus_dam_mobile"));
                    String dam_id = cursor.getString(cursor.getColumnIndex("cus_dam_id"));
                    String image = cursor.getString(cursor.getColumnIndex("cus_img"));
                    // The argument order differs between methods: customers takes table before
                    // context, while the upload constructor takes context first and table near the
                    // end.
                    customers(table, context, cus_id, id_no, name, mobile, address, dam_name, dam_mobile, dam_id, black, image);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            Mag.hideService(context);
            // The months stage starts once all customer requests are queued, not when they have
            // been answered.
            UploadMonths.checkMonths(context);
        }
    }

    public static void customers(CustomersTable table, Context context,
                                 int cus_id, String id_no, String cus_name, String cus_mobile, String cus_address,
                                 String dam_name, String dam_mobile, String dam_id, int black, String image) {
        new upload(context, cus_id, id_no, cus_name, cus_mobile, cus_address, dam_name, dam_mobile, dam_id, black, table, image).execute();
    }

    public static class upload extends AsyncTask<Void, Void, String> {
        Context context;
        private int cus_id, black;
        private String cus_name, cus_mobile, cus_address, dam_name, dam_mobile, dam_id, id_no;
        CustomersTable table;
        String image;

        public upload(Context context, int cus_id, String id_no, String cus_name, String cus_mobile, String cus_address,
                      String dam_name, String dam_mobile, String dam_id, int black, CustomersTable table, String image) {
            this.context = context;
            this.cus_id = cus_id;
            this.id_no = id_no;
            this.cus_name = cus_name;
            this.cus_mobile = cus_mobile;
            this.cus_address = cus_address;
            this.dam_name = dam_name;
            this.dam_mobile = dam_mobile;
            this.dam_id = dam_id;
            this.black = black;
            this.table = table;
            this.image = image;
        }

        @Override
        protected String doInBackground(Void... voids) {
            RequestHandler rh = new RequestHandler();
            HashMap<String, String> param = new HashMap<>();
            param.put("user_id", String.valueOf(Mag.reUserID(context)));
            param.put("cus_id", String.valueOf(cus_id));
            param.put("name", cus_name);
            param.put("mobile", cus_mobile);
            param.put("address", cus_address);
            param.put("dam_name", dam_name);
            param.put("dam_mobile", dam_mobile);
            param.put("dam_id", dam_id);
            param.put("cus_id_no", id_no);
            // black is sent as a decimal string, for example 1 as "1".
            param.put("black", String.valueOf(black));
            // The stored image value gets ".jpg" appended, so 42 becomes "42.jpg"; a null value
            // becomes "null.jpg" through string concatenation.
            param.put("image_id", image + ".jpg");
            return rh.sendPostRequest("https://debt-server.example/android/debt/app/Op.php?key=10", param);
        }

        @Override
        protected void onPostExecute(String s) {
            // A null or "0" reply leaves the customer pending; any other reply sets its upload
            // status to 1 by cus_id.
            if (s != null) {
                if (!s.equals("0")) {
                    //Mark the customer as uploaded once the server accepts it.
                    table.updateUpSt(cus_id, 1);
                }
            }
        }
    }

}
