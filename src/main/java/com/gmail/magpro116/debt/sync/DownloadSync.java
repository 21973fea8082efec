/*
 * Pulls new customers, installments, payments and bills from the sync server into the local
 * database as one chain of AsyncTasks, begun by start(). Each stage first asks the server (keys
 * 100 to 103) whether records past the local highest id exist. A reply of "0" skips to the next
 * stage, and any other text triggers a download (keys 1 to 4). Each download parses a JSON
 * "result" array into a static list, then an add task writes that list through DataBase and
 * launches the next check. The order is fixed: customers, installments, payments, bills. A null or
 * empty check reply hides the sync notice and stops the chain. After the bills are stored, the
 * home list is refreshed if Home is active.
 */
package com.gmail.magpro116.debt.sync;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.act.Home;
import com.gmail.magpro116.debt.cls.Mag;
import com.gmail.magpro116.debt.cls.RequestHandler;
import com.gmail.magpro116.debt.data.Bills;
import com.gmail.magpro116.debt.data.CategoriesData;
import com.gmail.magpro116.debt.data.Customers;
import com.gmail.magpro116.debt.data.ItemsData;
import com.gmail.magpro116.debt.data.Months;
import com.gmail.magpro116.debt.data.Payments;
import com.gmail.magpro116.debt.data.ProfitList;
import com.gmail.magpro116.debt.data.PurchaseBillItems;
import com.gmail.magpro116.debt.data.PurchaseData;
import com.gmail.magpro116.debt.database.BillsTable;
import com.gmail.magpro116.debt.database.DataBase;
import com.gmail.magpro116.debt.database.MonthsTable;
import com.gmail.magpro116.debt.database.PaymentsTable;
import com.gmail.magpro116.debt.partners.partener.PartnersData;
import com.gmail.magpro116.debt.partners.transfer.PartnersTransferData;
import com.gmail.magpro116.debt.sync.downloading.DownloadUtils;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadSync {
    // Base url of the sync endpoint, the request key is appended
    public static final String syncUrl = "https://sync-server.example/android/debt/app/sync.php?key=";


    /**
     * Raw body of the latest download, written by whichever download task ran last and parsed
     * right after. All four download tasks share it, which works because the chain runs them one
     * at a time.
     */
    public static String str;
    /**
     * Static buffers that a download task fills and the matching add task reads. They live as long
     * as the process; start() empties them for each sync run.
     */
    public static List<Customers> customersList = new ArrayList<>();
    public static List<Months> monthsList = new ArrayList<>();
    public static List<Payments> paymentsList = new ArrayList<>();
    public static List<Bills> billsList = new ArrayList<>();

    public static int lastCustomerID;


    /**
     * Empties the four buffers first, since each download task only appends; without this a second
     * run would insert the previous run's rows again. last_customer_id goes to the customer check
     * and, through it, into the customer download URL. The later stages work out their own ids
     * from local tables.
     */
    public static void start(Context context, int last_customer_id) {
        customersList.clear();
        monthsList.clear();
        paymentsList.clear();
        billsList.clear();
        check_customers customers = new check_customers(context, last_customer_id);
        customers.execute();
    }

    /**
     * Asks the server with key 100 whether customers past last_customer_id exist. A reply of "0"
     * means none, so the sync moves on to installments. Any other non-empty reply starts the
     * download. A null or empty reply hides the sync notice and ends the whole sync here.
     */
    public static class check_customers extends AsyncTask<Void, Void, String> {

        /**
         * Highest customer id the caller already has; it is sent as last_id.
         */
        int last_customer_id;
        Context context;

        public check_customers(Context context, int last_customer_id) {
            this.last_customer_id = last_customer_id;
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            // Shows the sync notice. The bills stage hides it, or a check that gets no reply.
            Mag.showService(context, context.getString(R.string.sync));
        }

        /**
         * Runs off the main thread. The params map is left empty because key, user id and last id
         * all travel in the query string. For example, last_customer_id 42 gives
         * ...key=100&user_id=<user>&last_id=42.
         */
        @Override
        protected String doInBackground(Void... voids) {
            //creating request handler object
            RequestHandler requestHandler = new RequestHandler();

            //creating request parameters
            HashMap<String, String> params = new HashMap<>();

            //returning the response
            return requestHandler.sendPostRequest(syncUrl + "100&user_id=" + Mag.reUserID(context) + "&last_id=" + last_customer_id, params);
        }

        @Override
        protected void onPostExecute(String s) {
            if (s != null && !s.equals("")) {
                if (s.equals("0")) {
                    new check_installments(context).execute();
                } else {
                    String userId = String.valueOf(Mag.reUserID(context));

                    // Key 1 asks for the customer rows themselves, with the same last_id the check
                    // used.
                    String dataUrl = syncUrl + "1&user_id=" + userId + "&last_id=" + last_customer_id;

                    downloadCustomer downloadCustomer = new downloadCustomer(context);
                    downloadCustomer.execute(dataUrl);
                }
            } else {
                Mag.hideService(context);
            }
        }
    }

    /**
     * Reads the customer download into customersList on a background thread. It then always hands
     * off to addCustomers, whether or not anything was parsed.
     */
    public static class downloadCustomer extends AsyncTask<String, String, String> {

        Context context;

        public downloadCustomer(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                // Opens the URL with HttpURLConnection's default GET, unlike the checks, which go
                // through RequestHandler.sendPostRequest. The whole body is read into str before
                // parsing starts.
                URL uri = new URL(args[0]);
                HttpURLConnection mHttpURLConnection = (HttpURLConnection) uri
                        .openConnection();
                InputStream stream = new BufferedInputStream(
                        mHttpURLConnection.getInputStream());

                str = DownloadUtils.streamToString(stream);
                stream.close();

                // The JSON catch sits outside the loop, so a missing key in one entry stops the
                // loop there. With entries 0 to 4 and a bad entry 2, entries 0 and 1 stay in
                // customersList and are still stored.
                try {
                    JSONObject jObject = new JSONObject(str);
                    JSONArray jsonArray = jObject.getJSONArray("result");
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsonObj = jsonArray.getJSONObject(i);

                        String cust_id  = jsonObj.getString("cus_id");
                        String cust_id_no  = jsonObj.getString("cus_id_no");
                        String name  = jsonObj.getString("name");
                        String mobile  = jsonObj.getString("mobile");
                        String address  = jsonObj.getString("address");
                        String dam_name  = jsonObj.getString("dam_name");
                        String dam_mobile  = jsonObj.getString("dam_mobile");
                        String dam_id   = jsonObj.getString("dam_id");
                        String black  = jsonObj.getString("black");

                        // cus_id and black go through Integer.parseInt. A non-numeric value throws
                        // NumberFormatException, which the outer catch logs, ending the loop the
                        // same way. The string "1" and the two 1 arguments are fixed for every
                        // downloaded customer and are not read from the reply.
                        Customers customers = new Customers(Integer.parseInt(cust_id),cust_id_no,name,mobile,address,"1",1,1,dam_name,dam_mobile,dam_id,Integer.parseInt(black));
                        customersList.add(customers);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                // Network, URL and number errors all end up here. The task still returns normally,
                // so the chain goes on with whatever the list already holds.
                Log.d("", e.toString());
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Started here on the main thread, so the insert begins only after the download has
            // finished filling customersList.
            addCustomers add = new addCustomers(context);
            add.execute();
        }

    }

    /**
     * Writes customersList to the local database off the main thread. It reads the static buffer
     * directly, while the later add tasks receive theirs through the constructor; in both cases it
     * is the same static list.
     */
    public static class addCustomers extends AsyncTask<Void,Void,Void> {

        Context context;

        public addCustomers(Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(Void... voids) {

            DataBase dataBase = new DataBase(context);
            dataBase.addMultiCustomers(customersList);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Starting the installments stage only after the insert keeps the stages strictly one
            // after another, which the shared str field and buffers rely on.
            new check_installments(context).execute();
        }
    }

    /**
     * Same shape as check_customers but with key 101, and last_id comes from last_installments_id
     * instead of the caller. It has no onPreExecute, so the notice shown by check_customers stays
     * up.
     */
    public static class check_installments extends AsyncTask<Void, Void, String> {

        Context context;

        public check_installments(Context context) {
            this.context = context;
        }

        /**
         * last_installments_id reads the months table here on the background thread. onPostExecute
         * reads it again on the main thread to build the download URL, and nothing in the chain
         * writes to that table between the two reads.
         */
        @Override
        protected String doInBackground(Void... voids) {

            //creating request handler object
            RequestHandler requestHandler = new RequestHandler();

            //creating request parameters
            HashMap<String, String> params = new HashMap<>();

            //returning the response
            return requestHandler.sendPostRequest(syncUrl + "101&user_id=" + Mag.reUserID(context) + "&last_id=" + last_installments_id(context), params);
        }


        @Override
        protected void onPostExecute(String s) {
            if (s != null && !s.equals("")) {
                if (s.equals("0")) {
                    new check_payments(context).execute();
                } else {
                    String userId = String.valueOf(Mag.reUserID(context));

                    // Key 2 fetches the installment rows after that id.
                    String dataUrl = syncUrl + "2&user_id=" + userId + "&last_id=" + last_installments_id(context);

                    downloadMonths downloadMonths = new downloadMonths(context);
                    downloadMonths.execute(dataUrl);
                }
            } else {
                // A null or empty reply hides the notice and ends the sync, so payments and bills
                // are not checked in this run.
                Mag.hideService(context);
            }
        }
    }

    /**
     * Parses installment rows into monthsList. Error handling matches downloadCustomer, so a bad
     * entry keeps the entries parsed before it.
     */
    public static class downloadMonths extends AsyncTask<String, String, String> {

        Context context;

        public downloadMonths(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                URL uri = new URL(args[0]);
                HttpURLConnection mHttpURLConnection = (HttpURLConnection) uri
                        .openConnection();
                InputStream stream = new BufferedInputStream(
                        mHttpURLConnection.getInputStream());

                str = DownloadUtils.streamToString(stream);
                stream.close();

                try {
                    JSONObject jObject = new JSONObject(str);
                    JSONArray jsonArray = jObject.getJSONArray("result");
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsonObj = jsonArray.getJSONObject(i);

                        String bill_no  = jsonObj.getString("bill_no");
                        String qst_no  = jsonObj.getString("qst_no");
                        String qst_id  = jsonObj.getString("qst_id");
                        String cus_id  = jsonObj.getString("cus_id");
                        String amount  = jsonObj.getString("amount");
                        String still  = jsonObj.getString("still");
                        String payment_st  = jsonObj.getString("payment_st");
                        // The date is read from the key "dat".
                        String date  = jsonObj.getString("dat");

                        // The argument order differs from the read order: qst_id comes first, then
                        // bill_no and cus_id, and qst_no goes last. The two fixed 1 arguments are
                        // set for every row. Five fields go through Integer.parseInt, so a
                        // non-numeric one ends the loop through the outer catch.
                        Months months = new Months(Integer.parseInt(qst_id),Integer.parseInt(bill_no),Integer.parseInt(cus_id),amount,still,date,1,1,Integer.parseInt(payment_st),Integer.parseInt(qst_no));
                        monthsList.add(months);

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
        protected void onPostExecute(String result) {
            // Passes the static monthsList itself, so addMonths writes whatever the download
            // collected, possibly nothing.
            addMonths months = new addMonths(context, monthsList);
            months.execute();
        }

    }

    /**
     * Stores the installments off the main thread, then starts the payments check.
     */
    public static class addMonths extends AsyncTask<Void,Void,Void> {

        Context context;
        List<Months> months;

        public addMonths(Context context, List<Months> months) {
            this.context = context;
            this.months = months;
        }

        @Override
        protected Void doInBackground(Void... voids) {

            DataBase dataBase = new DataBase(context);
            dataBase.addMultiMonths(months);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            new check_payments(context).execute();
        }
    }

    /**
     * Key 102 check, with last_id taken from the payments table. The outcomes mirror the other
     * checks: "0" skips to bills, other text downloads with key 3, and a null or empty reply ends
     * the sync.
     */
    public static class check_payments extends AsyncTask<Void, Void, String> {

        Context context;

        public check_payments(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(Void... voids) {

            //creating request handler object
            RequestHandler requestHandler = new RequestHandler();

            //creating request parameters
            HashMap<String, String> params = new HashMap<>();

            //returning the response
            return requestHandler.sendPostRequest(syncUrl + "102&user_id=" + Mag.reUserID(context) + "&last_id=" + last_payments_id(context), params);
        }


        @Override
        protected void onPostExecute(String s) {
            if (s != null && !s.equals("")) {
                if (s.equals("0")) {
                    new check_bills(context).execute();
                } else {
                    String userId = String.valueOf(Mag.reUserID(context));

                    String dataUrl = syncUrl + "3&user_id=" + userId + "&last_id=" + last_payments_id(context);

                    downloadPayments downloadPayments = new downloadPayments(context);
                    downloadPayments.execute(dataUrl);
                }
            } else {
                Mag.hideService(context);
            }
        }
    }

    /**
     * Parses payment rows into paymentsList. Like the other download tasks, it returns null and
     * always chains to its add task.
     */
    public static class downloadPayments extends AsyncTask<String, String, String> {

        Context context;

        public downloadPayments(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                URL uri = new URL(args[0]);
                HttpURLConnection mHttpURLConnection = (HttpURLConnection) uri
                        .openConnection();
                InputStream stream = new BufferedInputStream(
                        mHttpURLConnection.getInputStream());

                str = DownloadUtils.streamToString(stream);
                stream.close();

                try {
                    JSONObject jObject = new JSONObject(str);
                    JSONArray jsonArray = jObject.getJSONArray("result");
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsonObj = jsonArray.getJSONObject(i);

                        String pay_id  = jsonObj.getString("pay_id");
                        String bill_no  = jsonObj.getString("bill_no");
                        // The customer id is read from "cust" here, while the other replies use
                        // "cus_id".
                        String cus_id  = jsonObj.getString("cust");
                        String month  = jsonObj.getString("month");
                        String amount  = jsonObj.getString("amount");
                        String date_1  = jsonObj.getString("date_1");
                        String date_2  = jsonObj.getString("date_2");

                        // month is passed before cus_id, the reverse of the read order, so any
                        // change to the Payments constructor must keep this order in step. The
                        // trailing 1 is fixed for every payment.
                        Payments payments = new Payments(Integer.parseInt(pay_id),Integer.parseInt(bill_no),Integer.parseInt(month),Integer.parseInt(cus_id),amount,date_1,date_2,1);
                        paymentsList.add(payments);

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
        protected void onPostExecute(String result) {
            addPayments payments = new addPayments(context, paymentsList);
            payments.execute();
        }

    }

    /**
     * Stores the payments, then starts the bills check, which is the last stage.
     */
    public static class addPayments extends AsyncTask<Void,Void,Void> {

        Context context;
        List<Payments> payments;

        public addPayments(Context context, List<Payments> payments) {
            this.context = context;
            this.payments = payments;
        }

        @Override
        protected Void doInBackground(Void... voids) {

            DataBase dataBase = new DataBase(context);
            dataBase.addMultiPayments(payments);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            new check_bills(context).execute();
        }
    }

    /**
     * Final check, using key 103 with last_id from the bills table. Unlike the middle checks, it
     * shows the notice again in onPreExecute. It also hides the notice itself on a "0" reply,
     * because no later stage would.
     */
    public static class check_bills extends AsyncTask<Void, Void, String> {

        Context context;

        public check_bills(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            Mag.showService(context, context.getString(R.string.sync));
        }

        @Override
        protected String doInBackground(Void... voids) {

            //creating request handler object
            RequestHandler requestHandler = new RequestHandler();

            //creating request parameters
            HashMap<String, String> params = new HashMap<>();

            //returning the response
            return requestHandler.sendPostRequest(syncUrl + "103&user_id=" + Mag.reUserID(context) + "&last_id=" + last_bills_id(context), params);
        }


        @Override
        protected void onPostExecute(String s) {
            if (s != null && !s.equals("")) {
                if (s.equals("0")) {
                    // Nothing new, so the chain ends here and the notice must be hidden now.
                    Mag.hideService(context);
                } else {
                    String userId = String.valueOf(Mag.reUserID(context));

                    String dataUrl = syncUrl + "4&user_id=" + userId + "&last_id=" + last_bills_id(context);

                    downloadBills downloadBills = new downloadBills(context);
                    downloadBills.execute(dataUrl);
                }
            } else {
                Mag.hideService(context);
            }
        }
    }

    /**
     * Parses bill rows into billsList, with the same error handling as the other downloads.
     */
    public static class downloadBills extends AsyncTask<String, String, String> {

        Context context;

        public downloadBills(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                URL uri = new URL(args[0]);
                HttpURLConnection mHttpURLConnection = (HttpURLConnection) uri
                        .openConnection();
                InputStream stream = new BufferedInputStream(
                        mHttpURLConnection.getInputStream());

                str = DownloadUtils.streamToString(stream);
                stream.close();

                try {
                    JSONObject jObject = new JSONObject(str);
                    JSONArray jsonArray = jObject.getJSONArray("result");
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsonObj = jsonArray.getJSONObject(i);

                        String bill_no  = jsonObj.getString("bill_no");
                        String cus_id  = jsonObj.getString("cus_id");
                        String dat  = jsonObj.getString("dat");
                        String total  = jsonObj.getString("total");
                        String paid  = jsonObj.getString("paid");
                        String still   = jsonObj.getString("still");
                        String st  = jsonObj.getString("st");
                        String des  = jsonObj.getString("des");
                        String qty  = jsonObj.getString("qty");

                        // bill_no, cus_id and st are parsed as ints, while des and qty stay
                        // strings. The 1 is fixed for every bill.
                        Bills bills = new Bills(Integer.parseInt(bill_no),Integer.parseInt(cus_id),dat,total,paid,still,Integer.parseInt(st),1,des,qty);
                        billsList.add(bills);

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
        protected void onPostExecute(String result) {
            addBills bills = new addBills(context, billsList);
            bills.execute();
        }

    }

    /**
     * Stores the bills off the main thread and finishes the sync on the main thread.
     */
    public static class addBills extends AsyncTask<Void,Void,Void> {

        Context context;
        List<Bills> list;

        public addBills(Context context, List<Bills> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        protected Void doInBackground(Void... voids) {

            DataBase dataBase = new DataBase(context);
            dataBase.addMultiBills(list);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // This is the last step of a full chain, so the notice is hidden here.
            Mag.hideService(context);
            // Touches Home.adapter and Home.table only while Home.isActivate is set. In that case
            // the home list gets a fresh cursor from Home.table.
            if (Home.isActivate) {
                Home.adapter.swapCursor(Home.table.getAll(""));
            }
        }
    }

    public static List<CategoriesData> categoriesData = new ArrayList<>();
    public static List<ItemsData> itemsData = new ArrayList<>();
    public static List<PurchaseData> purchaseData = new ArrayList<>();
    public static List<PurchaseBillItems> purchaseBillItems = new ArrayList<>();
    public static List<PartnersData> partnersData = new ArrayList<>();
    public static List<PartnersTransferData> partnersTransferData = new ArrayList<>();
    public static List<ProfitList> profitLists = new ArrayList<>();

    /**
     * Returns the largest months_pay_id, or 0 for an empty table.
     */
    public static int last_installments_id(Context context) {
        // Starts at 0, which is also the result for an empty table, so a first sync sends
        // last_id=0.
        int last_id = 0;

        MonthsTable monthsTable = new MonthsTable(context);
        Cursor cursor = monthsTable.getAll();

        if (cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                // Scans every row and keeps the maximum, so row order does not matter: ids 3, 9
                // and 5 give 9.
                last_id = Math.max(last_id, cursor.getInt(cursor.getColumnIndex("months_pay_id")));

            }
        }
        // Closed before returning, since only the number leaves this method.
        cursor.close();

        return last_id;
    }

    /**
     * Returns the largest payment_pay_id, or 0 when the table is empty.
     */
    public static int last_payments_id(Context context) {
        // An empty table yields 0, so both payment requests then carry last_id=0.
        int last_id = 0;

        PaymentsTable paymentsTable = new PaymentsTable(context);
        Cursor cursor = paymentsTable.getAll();

        if (cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                // Takes the maximum over all rows rather than the last row read: ids 12 and 4 give
                // 12.
                last_id = Math.max(last_id, cursor.getInt(cursor.getColumnIndex("payment_pay_id")));

            }
        }
        cursor.close();

        return last_id;
    }

    /**
     * Returns the largest bill_bill_id, or 0 when the table is empty.
     */
    public static int last_bills_id(Context context) {
        // Same scan over the bills table. Its result feeds both the key 103 check and the key 4
        // download.
        int last_id = 0;

        BillsTable billsTable = new BillsTable(context);
        Cursor cursor = billsTable.getAll();

        if (cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                // Reads bill_bill_id from each row, so a table holding ids 1 and 7 yields 7.
                last_id = Math.max(last_id, cursor.getInt(cursor.getColumnIndex("bill_bill_id")));

            }
        }
        cursor.close();

        return last_id;
    }


}
