/*
 * Uploads local bills that still need sending, one request per bill, then hands control to the
 * categories upload. checkBills reads pending rows with getZero; with none it goes straight to
 * UploadCategories, otherwise the loops task calls Mag.showService, reads each row and starts a
 * separate upload task for it. Each upload task marks its bill as uploaded only when the server
 * replies with something other than null or "0", so rejected or failed bills stay pending for the
 * next run.
 */
package com.gmail.magpro116.debt.sync.uploading;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.cls.Mag;
import com.gmail.magpro116.debt.cls.RequestHandler;
import com.gmail.magpro116.debt.database.BillsTable;

import java.util.HashMap;

public class UploadBills {

    public static void checkBills(Context context) {
        final BillsTable table = new BillsTable(context);
        final Cursor cursor = table.getZero();
        if (cursor.getCount() != 0) {
            new loops(context, table, cursor).execute();
        } else {
            UploadCategories.checkCategories(context);
        }
    }

    public static class loops extends AsyncTask<Void, Void, Void> {
        Context context;
        BillsTable table;
        Cursor cursor;

        public loops(Context context, BillsTable table, Cursor cursor) {
            this.context = context;
            this.table = table;
            this.cursor = cursor;
        }

        @Override
        protected void onPreExecute() {
            // The notice is labelled with the bills string and is hidden again in onPostExecute.
            Mag.showService(context, context.getString(R.string.bills));
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (cursor.getCount() != 0) {
                // moveToNext starts from before the first row, so every pending row is visited
                // once, in the cursor's order.
                while (cursor.moveToNext()) {
                    int bill_id = cursor.getInt(cursor.getColumnIndex("bill_bill_id"));
                    int cus_id = cursor.getInt(cursor.getColumnIndex("bill_cus_id"));
                    String date = cursor.getString(cursor.getColumnIndex("bill_date"));
                    String total = cursor.getString(cursor.getColumnIndex("bill_total"));
                    String paid = cursor.getString(cursor.getColumnIndex("bill_paid"));
                    String still = cursor.getString(cursor.getColumnIndex("bill_still"));
                    int st = cursor.getInt(cursor.getColumnIndex("bill_status"));
                    String des = cursor.getString(cursor.getColumnIndex("bill_desc"));
                    String qty = cursor.getString(cursor.getColumnIndex("bill_qty"));
                    // bills only starts an upload task and does not wait, so the loop finishes
                    // once each request is queued, not when the server has answered.
                    bills(context, table, bill_id, cus_id, date, total, paid, still, st, des, qty);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The next stage starts as soon as every upload is queued; the per-bill replies may
            // still be arriving.
            Mag.hideService(context);
            UploadCategories.checkCategories(context);
        }
    }

    public static void bills(Context context, BillsTable table, int bill_id, int cus_id,
                             String dat,
                             String total,
                             String paid,
                             String still,
                             int st,
                             String des,
                             String qty) {

        new upload(context, table, bill_id, cus_id, dat, total, paid, still, st, des, qty).execute();
    }

    public static class upload extends AsyncTask<Void, Void, String> {
        Context context;
        BillsTable table;
        int bill_id, cus_id, st;
        String dat, total, paid, still, des, qty;

        public upload(Context context, BillsTable table, int bill_id, int cus_id, String dat,
                      String total, String paid, String still, int st, String des, String qty) {
            this.context = context;
            this.table = table;
            this.bill_id = bill_id;
            this.cus_id = cus_id;
            this.dat = dat;
            this.total = total;
            this.paid = paid;
            this.still = still;
            this.st = st;
            this.des = des;
            this.qty = qty;
        }

        @Override
        protected String doInBackground(Void... voids) {
            RequestHandler rh = new RequestHandler();
            HashMap<String, String> param = new HashMap<>();
            // Each request carries the user ID plus the bill's local ID as bill_no; int fields are
            // sent as decimal strings, for example st 2 as "2".
            param.put("user_id", String.valueOf(Mag.reUserID(context)));
            param.put("bill_no", String.valueOf(bill_id));
            param.put("cus_id", String.valueOf(cus_id));
            param.put("dat", dat);
            param.put("total", total);
            param.put("paid", paid);
            param.put("still", still);
            param.put("st", String.valueOf(st));
            param.put("des", des);
            param.put("qty", qty);
            return rh.sendPostRequest("https://debt-server.example/android/debt/app/Op.php?key=4", param);
        }

        @Override
        protected void onPostExecute(String s) {
            // A null reply or the string "0" leaves the bill's upload status unchanged, so getZero
            // returns it again on a later sync.
            if (s != null) {
                if (!s.equals("0")) {
                    // Mark the bill as uploaded once the server accepts it.
                    table.upUploadSt(bill_id);
                }
            }
        }
    }


}
