/*
 * Replays deletions recorded in the local deletes table against the server. For each one the
 * server confirms with the reply "1", it removes the matching local data and its pending row.
 * initDeletes reads the rows into the shared list on a background thread, and its onPostExecute
 * starts one task per row, picked by type code. A customer deletion is a chain in which each
 * task's onPostExecute starts the next only on success: customer, then months, then payments, then
 * bills, ending in dBills. Bill, month and payment deletions are single requests that only clear
 * the pending row locally.
 */
package com.gmail.magpro116.debt.sync;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.act.Home;
import com.gmail.magpro116.debt.cls.Mag;
import com.gmail.magpro116.debt.cls.RequestHandler;
import com.gmail.magpro116.debt.database.BillsTable;
import com.gmail.magpro116.debt.database.CustomersTable;
import com.gmail.magpro116.debt.database.DeletesTable;
import com.gmail.magpro116.debt.database.MonthsTable;
import com.gmail.magpro116.debt.database.PaymentsTable;
import com.gmail.magpro116.debt.fields.DeletesList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SyncDeletes {
    /**
     * Shared by every initDeletes run. Each run empties it, fills it with the deletions pending at
     * that point, and its onPostExecute dispatches them.
     */
    public static List<DeletesList> list = new ArrayList<>();
    /**
     * Shows the sync progress before reading and never hides it itself; the single-record tasks
     * and dBills call hideService when they finish.
     */
    public static class initDeletes extends AsyncTask<Void,Void,Void>{
        @SuppressLint("StaticFieldLeak")
        Context context;
        public initDeletes(Context context){
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            Mag.showService(context,context.getString(R.string.sync));
        }

        @Override
        protected Void doInBackground(Void... voids) {
            DeletesTable table = new DeletesTable(context);
            Cursor cur = table.fitch();
            // Emptied first so rows gathered by an earlier run are not dispatched again alongside
            // the current ones.
            list.clear();
            // With zero rows the list stays empty and onPostExecute starts nothing; the cursor is
            // closed on both paths.
            if (cur.getCount() != 0)
                while (cur.moveToNext()){
                    // Each row gives the record id (deletes_ids) and a type code (deletes_type)
                    // that picks the task below.
                    int id = cur.getInt(cur.getColumnIndex("deletes_ids"));
                    int type = cur.getInt(cur.getColumnIndex("deletes_type"));
                    list.add(new DeletesList(id,type));
                }
            cur.close();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread after the read. Type 1 starts the customer chain, 2 a bill,
            // 3 a month and 4 a payment. Any other code starts nothing, and since only the tasks
            // clear pending rows, that row stays. For rows (12,1) and (40,4), deleteCustomers(12)
            // and deleteOnePayment(40) are started.
            for(DeletesList l : list){
                if (l.getType() == 1)
                    new deleteCustomers(context,l.getId()).execute();
                else if (l.getType() == 2)
                    new deleteOneBill(context,l.getId()).execute();
                else if (l.getType() == 3)
                    new deleteOneMonth(context,l.getId()).execute();
                else if (l.getType() == 4)
                    new deleteOnePayment(context,l.getId()).execute();
            }
        }
    }
    /**
     * First link of the customer chain; the progress it shows is hidden by dBills, the last link.
     */
    public static class deleteCustomers extends AsyncTask<Void,Void,String>{
        @SuppressLint("StaticFieldLeak")
        private Context context;
        private int c_id;
        public deleteCustomers(Context context, int c_id){
            this.context = context;
            this.c_id = c_id;
        }

        @Override
        protected void onPreExecute() {
            Mag.showService(context,context.getString(R.string.app_name));
        }

        @Override
        protected String doInBackground(Void... voids) {
            RequestHandler requestHandler = new RequestHandler();
            HashMap<String, String> params = new HashMap<>();
            // The params map is empty; the user id from Mag.reUserID and the customer id travel in
            // the query string, and the server's reply body becomes s.
            return requestHandler.sendPostRequest("https://debt-sync.example/android/debt/app/Op.php?key=" +
                    "clsOp.php?cus=2&id=" + Mag.reUserID(context)+"&c_id="+c_id, params);

        }

        @Override
        protected void onPostExecute(String s) {
            // Only the exact reply "1" counts as success. Any other reply, or null, ends the chain
            // here with the local customer and its pending row kept, so the next initDeletes
            // starts the whole chain again.
            if ("1".equals(s)) {
                deleteCustomer(c_id,context);
                // The months request starts only after the local customer row is gone.
                new deleteMonths(context,c_id).execute();
            }
        }
    }
    /**
     * Removes the single local customer row; called by deleteCustomers after the server confirms.
     */
    public static void deleteCustomer(int c_id, Context context){
        CustomersTable customersTable = new CustomersTable(context);
        customersTable.deleteOne(c_id);
    }
    /**
     * Second link; it has no onPreExecute and runs under the progress shown by deleteCustomers.
     */
    public static class deleteMonths extends AsyncTask<Void,Void,String>{
        @SuppressLint("StaticFieldLeak")
        private Context context;
        private int c_id;
        public deleteMonths(Context context, int c_id){
            this.context = context;
            this.c_id = c_id;
        }
        @Override
        protected String doInBackground(Void... voids) {
            RequestHandler requestHandler = new RequestHandler();
            HashMap<String, String> params = new HashMap<>();
            return requestHandler.sendPostRequest("https://debt-sync.example/android/debt/app/Op.php?key=" +
                    "clsOp.php?months=3&id=" + Mag.reUserID(context)+"&c_id="+c_id, params);

        }

        @Override
        protected void onPostExecute(String s) {
            if ("1".equals(s)) {
                // Qualified so it plainly names the static helper below that clears the customer's
                // local months, not this task class of the same name; deletePayments starts only
                // after that.
                SyncDeletes.deleteMonths(c_id,context);
                new deletePayments(context,c_id).execute();
            }
        }
    }
    public static void deleteMonths(int c_id, Context context){
        MonthsTable monthsTable = new MonthsTable(context);
        monthsTable.deleteForCus(c_id);
    }
    /**
     * Third link, same pattern: server delete of the customer's payments, then the local delete,
     * then the bills link.
     */
    public static class deletePayments extends AsyncTask<Void,Void,String>{
        @SuppressLint("StaticFieldLeak")
        private Context context;
        private int c_id;
        public deletePayments(Context context, int c_id){
            this.context = context;
            this.c_id = c_id;
        }
        @Override
        protected String doInBackground(Void... voids) {
            RequestHandler requestHandler = new RequestHandler();
            HashMap<String, String> params = new HashMap<>();
            return requestHandler.sendPostRequest("https://debt-sync.example/android/debt/app/Op.php?key=" +
                    "clsOp.php?payments=2&id=" + Mag.reUserID(context)+"&c_id="+c_id, params);

        }

        @Override
        protected void onPostExecute(String s) {
            if ("1".equals(s)) {
                SyncDeletes.deletePayments(c_id, context);
                new deleteBills(context,c_id).execute();
            }
        }
    }
    public static void deletePayments(int c_id,Context context){
        PaymentsTable paymentsTable = new PaymentsTable(context);
        paymentsTable.deleteForCus(c_id);
    }
    /**
     * Fourth link. On success it leaves the local work to dBills, so the bill rows and the pending
     * row are deleted on a background thread.
     */
    public static class deleteBills extends AsyncTask<Void,Void,String>{
        @SuppressLint("StaticFieldLeak")
        private Context context;
        private int c_id;
        public deleteBills(Context context, int c_id){
            this.context = context;
            this.c_id = c_id;
        }
        @Override
        protected String doInBackground(Void... voids) {
            RequestHandler requestHandler = new RequestHandler();
            HashMap<String, String> params = new HashMap<>();
            return requestHandler.sendPostRequest("https://debt-sync.example/android/debt/app/Op.php?key=" +
                    "clsOp.php?bills=3&id=" + Mag.reUserID(context)+"&c_id="+c_id, params);

        }

        @Override
        protected void onPostExecute(String s) {
            if ("1".equals(s)) {
                new dBills(c_id,context).execute();
            }
        }
    }
    /**
     * Last link of the customer chain. It clears the local bills and the customer's pending row,
     * hides the progress shown by deleteCustomers, and opens Home.
     */
    public static class dBills extends AsyncTask<Void,Void,Void>{
        @SuppressLint("StaticFieldLeak")
        Context context;
        int c_id;
        public dBills(int c_id,Context context){
            this.c_id = c_id;
            this.context = context;
        }
        @Override
        protected Void doInBackground(Void... voids) {
            BillsTable billsTable = new BillsTable(context);
            billsTable.deleteForCus(c_id);
            // The pending row is keyed by c_id and removed only here, after all four server calls
            // answered "1"; a failure at any earlier link leaves it for the next sync.
            new DeletesTable(context).deleteOne(c_id);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            Mag.hideService(context);
            // Runs after the local deletes, so Home opens with the customer's data already gone.
            context.startActivity(new Intent(context,Home.class));
        }
    }
    /**
     * Sends one bill delete keyed by bill number b_no. Locally only the pending row changes; no
     * bill table is touched here.
     */
    public static class deleteOneBill extends AsyncTask<Void,Void,String>{
        @SuppressLint("StaticFieldLeak")
        private Context context;
        private int b_no;
        public deleteOneBill(Context context, int b_no){
            this.context = context;
            this.b_no = b_no;
        }

        @Override
        protected void onPreExecute() {
            Mag.showService(context,context.getString(R.string.sync));
        }

        @Override
        protected String doInBackground(Void... voids) {
            RequestHandler requestHandler = new RequestHandler();
            HashMap<String, String> params = new HashMap<>();
            return requestHandler.sendPostRequest("https://debt-sync.example/android/debt/app/Op.php?key=" +
                    "clsOp.php?bills=4&id=" + Mag.reUserID(context)+"&b_no="+b_no, params);

        }

        @Override
        protected void onPostExecute(String s) {
            // Any reply other than "1" leaves the pending row, so the next sync sends it again.
            if ("1".equals(s)) {
                new DeletesTable(context).deleteOne(b_no);
            }
            // Progress is hidden on success and failure alike, unlike the customer chain, which
            // hides it only at its end.
            Mag.hideService(context);
        }
    }
    /**
     * Same confirm rule as deleteOneBill. p_id is used for both the server request and the
     * pending-row key.
     */
    public static class deleteOneMonth extends AsyncTask<Void,Void,String>{
        @SuppressLint("StaticFieldLeak")
        private Context context;
        private int p_id;
        public deleteOneMonth(Context context, int p_id){
            this.context = context;
            this.p_id = p_id;
        }

        @Override
        protected void onPreExecute() {
            Mag.showService(context,context.getString(R.string.sync));
        }

        @Override
        protected String doInBackground(Void... voids) {
            RequestHandler requestHandler = new RequestHandler();
            HashMap<String, String> params = new HashMap<>();
            // The month is sent as p_id with months=7, where the customer chain sends c_id with
            // months=3.
            return requestHandler.sendPostRequest("https://debt-sync.example/android/debt/app/Op.php?key=" +
                    "clsOp.php?months=7&id=" + Mag.reUserID(context)+"&p_id="+p_id, params);

        }

        @Override
        protected void onPostExecute(String s) {
            if ("1".equals(s)) {
                new DeletesTable(context).deleteOne(p_id);
            }
            Mag.hideService(context);
        }
    }
    /**
     * Same confirm rule as deleteOneBill for a single payment: payments=4 with p_id here, where
     * the customer chain sends payments=2 with c_id. Locally only the pending row is removed.
     */
    public static class deleteOnePayment extends AsyncTask<Void,Void,String>{
        @SuppressLint("StaticFieldLeak")
        private Context context;
        private int p_id;
        public deleteOnePayment(Context context, int p_id){
            this.context = context;
            this.p_id = p_id;
        }

        @Override
        protected void onPreExecute() {
            Mag.showService(context,context.getString(R.string.sync));
        }

        @Override
        protected String doInBackground(Void... voids) {
            RequestHandler requestHandler = new RequestHandler();
            HashMap<String, String> params = new HashMap<>();
            return requestHandler.sendPostRequest("https://debt-sync.example/android/debt/app/Op.php?key=" +
                    "clsOp.php?payments=4&id=" + Mag.reUserID(context)+"&p_id="+p_id, params);

        }

        @Override
        protected void onPostExecute(String s) {
            if ("1".equals(s)) {
                new DeletesTable(context).deleteOne(p_id);
            }
            Mag.hideService(context);
        }
    }
}
