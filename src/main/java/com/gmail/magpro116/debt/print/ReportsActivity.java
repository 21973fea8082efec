/*
 * Builds printable reports from the local database tables. The user picks a report kind, optional
 * date range, optional customer and output format on spinners, and print() sends that choice to a
 * per-kind method. That method checks the inputs, runs a query and, if it returns rows, starts an
 * AsyncTask. The task copies the rows into a static list on PDF_OPERATIONS, then passes a header
 * string to PDF_PRINT or ExcelClass. Those classes read that shared list, so each task clears its
 * list before filling it, and it calls the printer only after the fill is done.
 */
package com.gmail.magpro116.debt.print;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.cls.DrawerClass;
import com.gmail.magpro116.debt.cls.Mag;
import com.gmail.magpro116.debt.cls.PermissionsClass;
import com.gmail.magpro116.debt.data.Bills;
import com.gmail.magpro116.debt.data.Months;
import com.gmail.magpro116.debt.data.Payments;
import com.gmail.magpro116.debt.data.ProfitList;
import com.gmail.magpro116.debt.data.PurchaseBillsList;
import com.gmail.magpro116.debt.database.BillsTable;
import com.gmail.magpro116.debt.database.CustomersTable;
import com.gmail.magpro116.debt.database.MonthsTable;
import com.gmail.magpro116.debt.database.PaymentsTable;
import com.gmail.magpro116.debt.database.ProfitTable;
import com.gmail.magpro116.debt.database.store.PurchaseBillsTable;
import com.gmail.magpro116.debt.dialogs.DialogNoResults;
import com.gmail.magpro116.debt.dialogs.DialogPrintingCustomer;
import com.gmail.magpro116.debt.expenses.ExpensesData;
import com.gmail.magpro116.debt.expenses.ExpensesTable;

import java.io.File;

/**
 * Screen for choosing and producing a report; it also receives the customer picked in
 * DialogPrintingCustomer through customerSelected.
 */
public class ReportsActivity extends AppCompatActivity implements DialogPrintingCustomer.customerSelected {

    /**
     * Database helpers, each built with this activity as context in initTables. They are queried
     * on the UI thread by the per-kind report methods; only the cursor reading moves to a
     * background task.
     */
    CustomersTable customersTable;
    BillsTable billsTable;
    MonthsTable monthsTable;
    PaymentsTable paymentsTable;
    PurchaseBillsTable purchaseBillsTable;
    ExpensesTable expensesTable;
    ProfitTable profitTable;

    /**
     * Filter and format controls read by the small getter methods below. The two date views and
     * the customer label hold the only copies of the user's filter values.
     */
    TextView txtCustomerPrinting, txtDateFrom, txtDateTo;
    Spinner sp_part, sp_customers, sp_dates, sp_pdf;
    LinearLayout layout_dates, layout_customer;
    ProgressBar progress;
    CardView cardCustomers;

    /**
     * Id of the customer picked in the dialog. It stays 0 until customerSelected stores a value.
     * Its validity is never checked directly; methods check that the customer label text is
     * non-empty instead.
     */
    int cus_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Mag.setPrint() runs before super.onCreate, so anything it sets up is in place before the
        // activity's base setup and layout inflation.
        Mag.setPrint();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reports);
        Mag.setBarStatusColor(this);
        DrawerClass.initDrawer(this, getString(R.string.reports));

        // The report folder is created here only when PermissionsClass.external reports true;
        // otherwise it is created later in onRequestPermissionsResult once the first permission is
        // granted.
        if (PermissionsClass.external(this)) {
            rep_dir();
        }


        // Runs on every creation, whatever the permission result above.
        PDF_OPERATIONS.deleteOldFile();

        // Tables and views must be set up before initClicks, which attaches listeners to the view
        // fields and would fail on null ones. Spinners also report their initial selection once
        // laid out, so the visibility rules below apply from the start.
        initTables();
        initFields();
        initClicks();
    }

    void initFields(){
        txtCustomerPrinting = findViewById(R.id.txtCustomerPrinting);
        txtDateFrom = findViewById(R.id.txtDateFrom);
        txtDateTo = findViewById(R.id.txtDateTo);

        sp_part = findViewById(R.id.spinner_part);
        sp_customers = findViewById(R.id.spinner_customers);
        sp_dates = findViewById(R.id.spinner_dates);
        sp_pdf = findViewById(R.id.spinner_pdf);

        layout_dates = findViewById(R.id.linear_dates);
        layout_customer = findViewById(R.id.linear_customers);

        progress = findViewById(R.id.progress);
        cardCustomers = findViewById(R.id.cardCustomers);
    }

    void initTables(){
        customersTable = new CustomersTable(this);
        billsTable = new BillsTable(this);
        monthsTable = new MonthsTable(this);
        paymentsTable = new PaymentsTable(this);
        purchaseBillsTable = new PurchaseBillsTable(this);
        expensesTable = new ExpensesTable(this);
        profitTable = new ProfitTable(this);
    }

    void initClicks(){

        // Positions match the dispatch in print(): 0 bills, 1 payments, 2 installments, 3
        // purchases, 4 expenses, 5 profits.
        sp_part.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Purchases, expenses and profits have no per-customer query, so the customer card
                // is hidden for them. The customer spinner value is simply ignored by those
                // reports.
                if (i == 3 || i == 4 || i == 5){
                    cardCustomers.setVisibility(View.GONE);
                } else {
                    cardCustomers.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // Position 1 means "date range" and shows the from/to row. Bills, payments and
        // installments test for exactly 1. Purchases, expenses and profits treat any non-zero
        // position as a range.
        sp_dates.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 1){
                    layout_dates.setVisibility(View.VISIBLE);
                } else {
                    layout_dates.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Position 1 means "one customer". The tap target for picking that customer is only
        // visible then.
        sp_customers.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 1){
                    layout_customer.setVisibility(View.VISIBLE);
                } else {
                    layout_customer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The dialog sends its choice back through customerSelected, which fills the label and
        // cus_id together.
        layout_customer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogPrintingCustomer().show(getSupportFragmentManager(), "");
            }
        });
    }

    /**
     * Has the signature of a layout click handler and overloads the no-argument date_from(). It
     * passes txtDateFrom to Mag.getCalender; the no-argument version later reads that same view's
     * text.
     */
    public void date_from(View v){
        Mag.getCalender(txtDateFrom, this);
    }

    /**
     * Same pattern as date_from(View), for the end date view that date_to() reads.
     */
    public void date_to(View v){
        Mag.getCalender(txtDateTo, this);
    }

    @Override
    public void customerSelected(int id, int cus_id, String name) {
        // Only a callback with id 1 is handled; other ids are ignored. The label and cus_id are
        // set side by side, and customer() relies on that pairing when it uses the label as proof
        // that cus_id is set.
        if (id == 1){
            try{
                txtCustomerPrinting.setText(name);
                this.cus_id = cus_id;
            } catch (Exception e){
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the drawer setup from onCreate, so on first start it runs twice. This keeps the
        // drawer current when returning from another screen.
        DrawerClass.initDrawer(this, getString(R.string.reports));
    }

    /**
     * Each branch calls spinner_part() again, which re-reads the spinner. A position outside 0..5
     * matches no branch and nothing happens.
     */
    public void print(View v){
        if (spinner_part() == 0){
            bills();
        } else if (spinner_part() == 1){
            payments();
        } else if (spinner_part() == 2){
            installments();
        } else if (spinner_part() == 3){
            purchases();
        } else if (spinner_part() == 4){
            expenses();
        } else if (spinner_part() == 5){
            profits();
        }
    }

    /**
     * Trimmed, so a field holding only spaces counts as empty in the checks. The text goes to the
     * search queries as it stands, with no format check here.
     */
    String date_from(){
        return txtDateFrom.getText().toString().trim();
    }

    String date_to(){
        return txtDateTo.getText().toString().trim();
    }

    /**
     * Returns the label text, not cus_id. It serves as the "customer chosen" test before cus_id is
     * used.
     */
    String customer(){
        return txtCustomerPrinting.getText().toString().trim();
    }

    int spinner_part(){
        return sp_part.getSelectedItemPosition();
    }

    int spinner_customers(){
        return sp_customers.getSelectedItemPosition();
    }

    int spinner_dates(){
        return sp_dates.getSelectedItemPosition();
    }

    /**
     * Output choice checked in every task's onPostExecute: 0 means PDF_PRINT with true, 1 means an
     * ExcelClass export, and any other position means PDF_PRINT with false.
     */
    int spinner_pdf(){
        return sp_pdf.getSelectedItemPosition();
    }

    /*Bills*/
    void bills(){
        // Four-way choice from two spinners, each mapping to a type code for the task and header.
        // For example, dates=1 and customers=0 run bills_dates, which starts fill_bills with type
        // 2.
        if (spinner_dates() == 1){

            if (spinner_customers() == 1){
                // Exceptions from the query or the task start are only printed to the stack trace.
                // The user sees no message for them.
                try{
                    bills_customer_dates();
                }catch (Exception e){
                    e.printStackTrace();
                }

            } else {
                try{
                    bills_dates();
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

        } else {
            if (spinner_customers() == 1){
                try{
                    bills_customer();
                }catch (Exception e){
                    e.printStackTrace();
                }

            } else {
                try{
                    bills_all();
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Type codes shared by the bills, payments and installments flows: 1 all rows, 2 date range, 3
     * one customer, 4 customer plus range. An empty result shows the no-results dialog and starts
     * no task.
     */
    void bills_all(){
        Cursor rs = billsTable.getAll();
        if (rs.getCount() != 0) {
            new fill_bills(rs, 1).execute();
        } else {
            show_no_result_dialog();
        }
    }

    void bills_dates(){
        // Checks run in order from, to; the first missing value shows its toast and stops before
        // any query runs.
        if (date_from().isEmpty()){
            Toast.makeText(this, getString(R.string.date_from), Toast.LENGTH_LONG).show();
            return;
        }
        if (date_to().isEmpty()){
            Toast.makeText(this, getString(R.string.date_to), Toast.LENGTH_LONG).show();
            return;
        }

        // The task runs only on a non-empty cursor. Its own getCount check below therefore always
        // passes on this path.
        Cursor rs = billsTable.searchDates(date_from(), date_to());
        if (rs.getCount() != 0) {
            new fill_bills(rs, 2).execute();
        } else {
            show_no_result_dialog();
        }
    }

    void bills_customer(){
        if (customer().isEmpty()){
            Toast.makeText(this, getString(R.string.customer), Toast.LENGTH_LONG).show();
            return;
        }

        // Uses cus_id as last set by customerSelected. The label check above is the only guard
        // that a customer was picked.
        Cursor rs = billsTable.getForCus(cus_id);
        if (rs.getCount() != 0) {
            new fill_bills(rs, 3).execute();
        } else {
            show_no_result_dialog();
        }
    }

    void bills_customer_dates(){
        // Order of checks is from, to, then customer. If all three are blank, only the "from"
        // toast appears.
        if (date_from().isEmpty()){
            Toast.makeText(this, getString(R.string.date_from), Toast.LENGTH_LONG).show();
            return;
        }
        if (date_to().isEmpty()){
            Toast.makeText(this, getString(R.string.date_to), Toast.LENGTH_LONG).show();
            return;
        }
        if (customer().isEmpty()){
            Toast.makeText(this, getString(R.string.customer), Toast.LENGTH_LONG).show();
            return;
        }

        Cursor rs = billsTable.searchCustomerDates(cus_id, date_from(), date_to());
        if (rs.getCount() != 0) {
            new fill_bills(rs, 4).execute();
        } else {
            show_no_result_dialog();
        }
    }

    /**
     * Builds the title passed to the printer. Type 4, and any value other than 1 to 3, falls to
     * the last return. Type 2 gives the title, a blank line, then "<from label> : <from>  /  <to
     * label> : <to>". It reads the date views when called, so it shows their text at print time.
     */
    String billsHeader(int type){
        if (type == 1){
            return getString(R.string.rep_bills_all);
        }
        if (type == 2){
            return getString(R.string.rep_bills_dates) + "\n\n" +
                    getString(R.string.date_from) + " : " + date_from() +
                    "  /  " + getString(R.string.date_to) + " : " + date_to();
        } if (type == 3){
            // Customer name is looked up from cus_id each time the header is built, rather than
            // taken from the label.
            return getString(R.string.rep_bills_customer) + " : " + Mag.customerName(this, cus_id);
        }
        return getString(R.string.rep_bills_customer_dates) + " : " + Mag.customerName(this, cus_id) + "\n\n" +
                getString(R.string.date_from) + " : " + date_from() +
                "  /  " + getString(R.string.date_to) + " : " + date_to();
    }

    /**
     * Lifecycle: onPreExecute on the UI thread shows progress and empties the shared list,
     * doInBackground fills it from the cursor, and onPostExecute on the UI thread hands off to the
     * chosen output. The type field only selects the header and the Excel variant.
     */
    @SuppressLint("StaticFieldLeak")
    class fill_bills extends AsyncTask<Void, Void, Void>{
        Cursor cursor;
        int type;

        public fill_bills(Cursor rs, int type){
            this.cursor = rs;
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            progress.setVisibility(View.VISIBLE);
            // Must run before the background fill, because PDF_OPERATIONS.billsList is static and
            // is what the printers read. Without the clear, rows from an earlier report would be
            // printed again.
            PDF_OPERATIONS.billsList.clear();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            if (cursor.getCount() != 0) {
                // A freshly returned cursor sits before its first row, so moveToNext visits each
                // row once and stops after the last.
                while (cursor.moveToNext()) {
                    int bill_id = cursor.getInt(cursor.getColumnIndex("bill_bill_id"));
                    // This local cus_id hides the activity field of the same name inside the loop;
                    // the field is not changed.
                    int cus_id = cursor.getInt(cursor.getColumnIndex("bill_cus_id"));
                    int bill_status = cursor.getInt(cursor.getColumnIndex("bill_status"));
                    String bill_date = cursor.getString(cursor.getColumnIndex("bill_date"));
                    String bill_total = cursor.getString(cursor.getColumnIndex("bill_total"));
                    String bill_payed = cursor.getString(cursor.getColumnIndex("bill_paid"));
                    String bill_still = cursor.getString(cursor.getColumnIndex("bill_still"));
                    String bill_qty = cursor.getString(cursor.getColumnIndex("bill_qty"));


                    // Each row becomes one Bills entry, with the fixed values 0 and "" in the two
                    // slots the query does not supply.
                    PDF_OPERATIONS.billsList.add(new Bills(bill_id, cus_id, bill_date, bill_total, bill_payed, bill_still, bill_status, 0, "", bill_qty));
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // The format spinner is read when loading finishes, not when print was tapped. A
            // change made while the task runs decides the output.
            if (spinner_pdf() == 0){
                try{
                    PDF_PRINT.printBills(ReportsActivity.this, billsHeader(type), true);

                } catch (Exception e){
                    e.printStackTrace();
                }

            } else if (spinner_pdf() == 1){
                // Only type 3 (one customer, no dates) uses the per-customer Excel export. Type 4
                // uses the general one even though it is also for one customer.
                if (type == 3){
                    try{
                        new ExcelClass.billsForCustomer(ReportsActivity.this, progress, billsHeader(type)).execute();
                    } catch (Exception e){
                        e.printStackTrace();
                    }

                } else {
                    try{
                        new ExcelClass.bills(ReportsActivity.this, progress, billsHeader(type)).execute();
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }

            } else {
                try{
                    PDF_PRINT.printBills(ReportsActivity.this, billsHeader(type), false);

                } catch (Exception e){
                    e.printStackTrace();
                }
            }

            // Runs after every branch, including right after the Excel task has only been started.
            // That task is also given the progress bar.
            progress.setVisibility(View.GONE);
        }
    }
    /*Bills*/



    /*Payments*/
    void payments(){
        // Same decision table and type codes as bills(), using payments_* methods and
        // fill_payments.
        if (spinner_dates() == 1){

            if (spinner_customers() == 1){
                try{
                    payments_customer_dates();
                }catch (Exception e){
                    e.printStackTrace();
                }

            } else {
                try{
                    payments_dates();
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

        } else {
            if (spinner_customers() == 1){
                try{
                    payments_customer();
                }catch (Exception e){
                    e.printStackTrace();
                }

            } else {
                try{
                    payments_all();
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }
    }

    void payments_all(){
        Cursor rs = paymentsTable.getAll();
        if (rs.getCount() != 0) {
            new fill_payments(rs, 1).execute();
        } else {
            show_no_result_dialog();
        }
    }

    void payments_dates(){
        if (date_from().isEmpty()){
            Toast.makeText(this, getString(R.string.date_from), Toast.LENGTH_LONG).show();
            return;
        }
        if (date_to().isEmpty()){
            Toast.makeText(this, getString(R.string.date_to), Toast.LENGTH_LONG).show();
            return;
        }

        Cursor rs = paymentsTable.searchDates(date_from(), date_to());
        if (rs.getCount() != 0) {
            new fill_payments(rs, 2).execute();
        } else {
            show_no_result_dialog();
        }
    }

    void payments_customer(){
        if (customer().isEmpty()){
            Toast.makeText(this, getString(R.string.customer), Toast.LENGTH_LONG).show();
            return;
        }

        Cursor rs = paymentsTable.getForCus(cus_id);
        if (rs.getCount() != 0) {
            new fill_payments(rs, 3).execute();
        } else {
            show_no_result_dialog();
        }
    }

    void payments_customer_dates(){
        if (date_from().isEmpty()){
            Toast.makeText(this, getString(R.string.date_from), Toast.LENGTH_LONG).show();
            return;
        }
        if (date_to().isEmpty()){
            Toast.makeText(this, getString(R.string.date_to), Toast.LENGTH_LONG).show();
            return;
        }
        if (customer().isEmpty()){
            Toast.makeText(this, getString(R.string.customer), Toast.LENGTH_LONG).show();
            return;
        }

        // Note the method name here is searchCustomersDates, unlike the bills and months tables.
        Cursor rs = paymentsTable.searchCustomersDates(cus_id, date_from(), date_to());
        if (rs.getCount() != 0) {
            new fill_payments(rs, 4).execute();
        } else {
            show_no_result_dialog();
        }
    }

    /**
     * Same structure as billsHeader: type 4 and any unknown value fall to the last return, and
     * dates come from the views at call time.
     */
    String paymentsHeader(int type){
        if (type == 1){
            return getString(R.string.rep_payments_all);
        }
        if (type == 2){
            return getString(R.string.rep_payments_dates) + "\n\n" +
                    getString(R.string.date_from) + " : " + date_from() +
                    "  /  " + getString(R.string.date_to) + " : " + date_to();
        } if (type == 3){
            return getString(R.string.rep_payments_customer) + " : " + Mag.customerName(this, cus_id);
        }
        return getString(R.string.rep_payments_customer_dates) + " : " + Mag.customerName(this, cus_id) + "\n\n" +
                getString(R.string.date_from) + " : " + date_from() +
                "  /  " + getString(R.string.date_to) + " : " + date_to();
    }

    @SuppressLint("StaticFieldLeak")
    class fill_payments extends AsyncTask<Void, Void, Void>{
        Cursor cursor;
        int type;

        public fill_payments(Cursor rs, int type){
            this.cursor = rs;
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            progress.setVisibility(View.VISIBLE);
            // Clearing the shared static list here keeps rows from an earlier payments report out
            // of this one.
            PDF_OPERATIONS.paymentsList.clear();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            if (cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    int pay_id = cursor.getInt(cursor.getColumnIndex("payment_pay_id"));
                    int bill = cursor.getInt(cursor.getColumnIndex("payment_bill"));
                    int month = cursor.getInt(cursor.getColumnIndex("payment_month"));
                    // Local cus_id hides the activity field within the loop.
                    int cus_id = cursor.getInt(cursor.getColumnIndex("payment_cus_id"));
                    String money = cursor.getString(cursor.getColumnIndex("payment_money"));
                    String date1 = cursor.getString(cursor.getColumnIndex("payment_date_1"));
                    String date2 = cursor.getString(cursor.getColumnIndex("payment_date_2"));


                    // The last constructor argument is fixed at 0 for every row; the query
                    // supplies the other seven.
                    PDF_OPERATIONS.paymentsList.add(new Payments(pay_id, bill, month, cus_id, money, date1, date2, 0));
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            if (spinner_pdf() == 0){
                try{
                    PDF_PRINT.printPayments(ReportsActivity.this, paymentsHeader(type), true);

                }catch (Exception e){
                    e.printStackTrace();
                }

            } else if (spinner_pdf() == 1){
                // As with bills, only type 3 selects the per-customer Excel export.
                if (type == 3){
                    try{
                        new ExcelClass.paymentsForCustomer(ReportsActivity.this, progress, paymentsHeader(type)).execute();
                    } catch (Exception e){
                        e.printStackTrace();
                    }

                } else {
                    try{
                        new ExcelClass.payments(ReportsActivity.this, progress, paymentsHeader(type)).execute();
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }

            } else {
                try{
                    PDF_PRINT.printPayments(ReportsActivity.this, paymentsHeader(type), false);

                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            // Hidden for every output branch, including after the Excel task has only been
            // started.
            progress.setVisibility(View.GONE);
        }
    }
    /*Payments*/



    /*Installments*/
    void installments(){
        // Installment rows come from monthsTable. The decision table and type codes 1 to 4 are the
        // same as for bills.
        if (spinner_dates() == 1){

            if (spinner_customers() == 1){
                try{
                    installments_customer_dates();
                }catch (Exception e){
                    e.printStackTrace();
                }

            } else {
                try{
                    installments_dates();
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

        } else {
            if (spinner_customers() == 1){
                try{
                    installments_customer();
                }catch (Exception e){
                    e.printStackTrace();
                }

            } else {
                try{
                    installments_all();
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }
    }

    void installments_all(){
        // Installment reports use monthsTable, whose rows fill PDF_OPERATIONS.months and print
        // through printMonths.
        Cursor rs = monthsTable.getAll();
        if (rs.getCount() != 0) {
            new fill_installments(rs, 1).execute();
        } else {
            show_no_result_dialog();
        }
    }

    void installments_dates(){
        if (date_from().isEmpty()){
            Toast.makeText(this, getString(R.string.date_from), Toast.LENGTH_LONG).show();
            return;
        }
        if (date_to().isEmpty()){
            Toast.makeText(this, getString(R.string.date_to), Toast.LENGTH_LONG).show();
            return;
        }

        Cursor rs = monthsTable.searchDates(date_from(), date_to());
        if (rs.getCount() != 0) {
            new fill_installments(rs, 2).execute();
        } else {
            show_no_result_dialog();
        }
    }

    void installments_customer(){
        if (customer().isEmpty()){
            Toast.makeText(this, getString(R.string.customer), Toast.LENGTH_LONG).show();
            return;
        }


        // cus_id is trusted because the label check above passed.
        Cursor rs = monthsTable.getForCus(cus_id);
        if (rs.getCount() != 0) {
            new fill_installments(rs, 3).execute();
        } else {
            show_no_result_dialog();
        }
    }

    void installments_customer_dates(){
        if (date_from().isEmpty()){
            Toast.makeText(this, getString(R.string.date_from), Toast.LENGTH_LONG).show();
            return;
        }
        if (date_to().isEmpty()){
            Toast.makeText(this, getString(R.string.date_to), Toast.LENGTH_LONG).show();
            return;
        }
        if (customer().isEmpty()){
            Toast.makeText(this, getString(R.string.customer), Toast.LENGTH_LONG).show();
            return;
        }

        Cursor rs = monthsTable.searchCustomerDates(cus_id, date_from(), date_to());
        if (rs.getCount() != 0) {
            new fill_installments(rs, 4).execute();
        } else {
            show_no_result_dialog();
        }
    }

    /**
     * Same header rules as billsHeader, using the installment titles.
     */
    String monthsHeader(int type){
        if (type == 1){
            return getString(R.string.rep_installments_all);
        }
        if (type == 2){
            return getString(R.string.rep_installments_dates) + "\n\n" +
                    getString(R.string.date_from) + " : " + date_from() +
                    "  /  " + getString(R.string.date_to) + " : " + date_to();
        } if (type == 3){
            return getString(R.string.rep_installments_customer) + " : " + Mag.customerName(this, cus_id);
        }
        return getString(R.string.rep_installments_customer_dates) + " : " + Mag.customerName(this, cus_id) + "\n\n" +
                getString(R.string.date_from) + " : " + date_from() +
                "  /  " + getString(R.string.date_to) + " : " + date_to();
    }

    @SuppressLint("StaticFieldLeak")
    class fill_installments extends AsyncTask<Void, Void, Void>{
        Cursor cursor;
        int type;

        public fill_installments(Cursor rs, int type){
            this.cursor = rs;
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            progress.setVisibility(View.VISIBLE);
            // Clearing the shared months list before the background fill keeps old rows out of
            // this report.
            PDF_OPERATIONS.months.clear();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            if (cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    int pay_id = cursor.getInt(cursor.getColumnIndex("months_pay_id"));
                    int bill = cursor.getInt(cursor.getColumnIndex("months_bill_id"));
                    int qst_no = cursor.getInt(cursor.getColumnIndex("months_qst_no"));
                    int pay_st = cursor.getInt(cursor.getColumnIndex("months_payment_st"));
                    // Local cus_id hides the activity field within the loop.
                    int cus_id = cursor.getInt(cursor.getColumnIndex("months_cus_id"));
                    String date = cursor.getString(cursor.getColumnIndex("months_date"));
                    String money = cursor.getString(cursor.getColumnIndex("months_money"));
                    String still = cursor.getString(cursor.getColumnIndex("months_still"));


                    // Constructor order differs from the read order: still comes before date, the
                    // two fixed 0s come next, and the status and number come last.
                    PDF_OPERATIONS.months.add(new Months(pay_id, bill, cus_id, money, still, date, 0, 0, pay_st, qst_no));
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // The progress bar is hidden inside the try only after the PDF call returns; if that
            // call throws, it stays visible. The Excel branch never hides it here and passes it to
            // the ExcelClass task.
            if (spinner_pdf() == 0){
                try{
                    PDF_PRINT.printMonths(ReportsActivity.this, monthsHeader(type), true);
                    progress.setVisibility(View.GONE);
                }catch (Exception e){
                    e.printStackTrace();
                }

            } else if (spinner_pdf() == 1){
                // Type 3 alone picks the per-customer months export.
                if (type == 3){
                    try{
                        new ExcelClass.monthsForCustomer(ReportsActivity.this, progress, monthsHeader(type)).execute();
                    } catch (Exception e){
                        e.printStackTrace();
                    }

                } else {
                    try{
                        new ExcelClass.months(ReportsActivity.this, progress, monthsHeader(type)).execute();
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }

            } else {
                try{
                    PDF_PRINT.printMonths(ReportsActivity.this, monthsHeader(type), false);
                    progress.setVisibility(View.GONE);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }
    /*Installments*/



    /*Purchase*/
    void purchases(){
        // Purchases have no customer filter and only two type codes: 1 all and 2 range. Any dates
        // position other than 0 takes the range path, so the only position tested by the other
        // reports as a range (1) also lands here.
        if (spinner_dates() == 0){
            purchase_all();

        } else {
            purchase_dates();
        }
    }

    void purchase_all(){
        // fitch() supplies the full purchase list for type 1.
        Cursor rs = purchaseBillsTable.fitch();
        if (rs.getCount() != 0) {
            new fill_purchase(rs, 1).execute();
        } else {
            show_no_result_dialog();
        }
    }

    void purchase_dates(){
        if (date_from().isEmpty()){
            Toast.makeText(this, getString(R.string.date_from), Toast.LENGTH_LONG).show();
            return;
        }
        if (date_to().isEmpty()){
            Toast.makeText(this, getString(R.string.date_to), Toast.LENGTH_LONG).show();
            return;
        }

        Cursor rs = purchaseBillsTable.searchDates(date_from(), date_to());
        if (rs.getCount() != 0) {
            new fill_purchase(rs, 2).execute();
        } else {
            show_no_result_dialog();
        }
    }

    /**
     * Any type other than 1 gets the range title with the current date text.
     */
    String purchaseHeader(int type){
        if (type == 1){
            return getString(R.string.rep_purchase_all);
        } else {
            return getString(R.string.rep_purchase_dates) + "\n\n" +
                    getString(R.string.date_from) + " : " + date_from() +
                    "  /  " + getString(R.string.date_to) + " : " + date_to();
        }
    }

    @SuppressLint("StaticFieldLeak")
    class fill_purchase extends AsyncTask<Void, Void, Void>{
        Cursor cursor;
        int type;

        public fill_purchase(Cursor rs, int type){
            this.cursor = rs;
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            progress.setVisibility(View.VISIBLE);
            // Clearing the shared purchase list before the background fill keeps old rows out of
            // this report.
            PDF_OPERATIONS.purchaseBillsLists.clear();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            if (cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    int no = cursor.getInt(cursor.getColumnIndex("purchase_bill_no"));
                    String supplier = cursor.getString(cursor.getColumnIndex("purchase_supplier"));
                    String total = cursor.getString(cursor.getColumnIndex("purchase_total"));
                    String date = cursor.getString(cursor.getColumnIndex("purchase_date"));


                    // One entry per row, built from the four purchase columns in the order number,
                    // supplier, total, date.
                    PDF_OPERATIONS.purchaseBillsLists.add(new PurchaseBillsList(no, supplier, total, date));
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // The progress bar is hidden only after a PDF call returns normally; the Excel path
            // leaves it to the task it is given to.
            if (spinner_pdf() == 0){
                try{
                    PDF_PRINT.printPurchaseBills(ReportsActivity.this, purchaseHeader(type), true);
                    progress.setVisibility(View.GONE);
                } catch (Exception e){
                    e.printStackTrace();
                }

            } else if (spinner_pdf() == 1){
                try{
                    new ExcelClass.purchase(ReportsActivity.this, progress, purchaseHeader(type)).execute();
                } catch (Exception e){
                    e.printStackTrace();
                }

            } else {
                try{
                    PDF_PRINT.printPurchaseBills(ReportsActivity.this, purchaseHeader(type), false);
                    progress.setVisibility(View.GONE);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }
    /*Purchase*/



    /*Expenses Start*/
    void expenses(){
        // Expenses follow the same two-way rule as purchases: position 0 means all rows, any other
        // position means a date range, and the customer spinner is ignored.
        if (spinner_dates() == 0){
            expenses_all();

        } else {
            expenses_dates();
        }
    }

    void expenses_all(){
        // The result is handled like every other query: no rows show the no-results dialog,
        // otherwise fill_expenses starts with type 1.
        Cursor rs = expensesTable.getAll("");
        if (rs.getCount() != 0) {
            new fill_expenses(rs, 1).execute();
        } else {
            show_no_result_dialog();
        }
    }

    void expenses_dates(){
        if (date_from().isEmpty()){
            Toast.makeText(this, getString(R.string.date_from), Toast.LENGTH_LONG).show();
            return;
        }
        if (date_to().isEmpty()){
            Toast.makeText(this, getString(R.string.date_to), Toast.LENGTH_LONG).show();
            return;
        }

        // Date text is passed to the query just as the user typed it, after the emptiness checks.
        Cursor rs = expensesTable.searchDates(date_from(), date_to());
        if (rs.getCount() != 0) {
            new fill_expenses(rs, 2).execute();
        } else {
            show_no_result_dialog();
        }
    }

    /**
     * Two cases only: type 1 gives the plain title, and anything else gives the range title with
     * the current date text.
     */
    String expensesHeader(int type){
        if (type == 1){
            return getString(R.string.rep_expenses_all);
        }
        return getString(R.string.rep_expenses_dates) + "\n\n" +
                getString(R.string.date_from) + " : " + date_from() +
                "  /  " + getString(R.string.date_to) + " : " + date_to();
    }

    @SuppressLint("StaticFieldLeak")
    class fill_expenses extends AsyncTask<Void, Void, Void>{
        Cursor cursor;
        int type;

        public fill_expenses(Cursor rs, int type){
            this.cursor = rs;
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            progress.setVisibility(View.VISIBLE);
            // Clearing the shared expenses list before the fill keeps earlier results out of this
            // report.
            PDF_OPERATIONS.expensesData.clear();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            if (cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    String money = cursor.getString(cursor.getColumnIndex("expenses_amount"));
                    String desc = cursor.getString(cursor.getColumnIndex("expenses_desc"));
                    String date = cursor.getString(cursor.getColumnIndex("expenses_date"));
                    String time = cursor.getString(cursor.getColumnIndex("expenses_time"));


                    // Constructor order is money, date, time, desc, which differs from the column
                    // read order above.
                    PDF_OPERATIONS.expensesData.add(new ExpensesData(money, date, time, desc));
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // As with purchases, only the PDF branches hide the progress bar, and only if their
            // print call does not throw.
            if (spinner_pdf() == 0){
                try{
                    PDF_PRINT.printExpenses(ReportsActivity.this, expensesHeader(type), true);
                    progress.setVisibility(View.GONE);
                } catch (Exception e){
                    e.printStackTrace();
                }

            } else if (spinner_pdf() == 1){
                try{
                    new ExcelClass.expenses(ReportsActivity.this, progress, expensesHeader(type)).execute();
                } catch (Exception e){
                    e.printStackTrace();
                }

            } else {
                try{
                    PDF_PRINT.printExpenses(ReportsActivity.this, expensesHeader(type), false);
                    progress.setVisibility(View.GONE);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }
    /*Expenses End*/



    /*Profits Start*/
    void profits(){
        // Profits use the same two-way rule: 0 means all rows, anything else means a date range;
        // customers are not filtered.
        if (spinner_dates() == 0){
            profits_all();

        } else {
            profits_dates();
        }
    }

    void profits_all(){
        // No rows show the no-results dialog; otherwise the task starts with type 1.
        Cursor rs = profitTable.getAll();
        if (rs.getCount() != 0) {
            new fill_profits(rs, 1).execute();
        } else {
            show_no_result_dialog();
        }
    }

    void profits_dates(){
        if (date_from().isEmpty()){
            Toast.makeText(this, getString(R.string.date_from), Toast.LENGTH_LONG).show();
            return;
        }
        if (date_to().isEmpty()){
            Toast.makeText(this, getString(R.string.date_to), Toast.LENGTH_LONG).show();
            return;
        }

        // Like the other range queries, this runs only after both date fields have passed their
        // emptiness check.
        Cursor rs = profitTable.searchDates(date_from(), date_to());
        if (rs.getCount() != 0) {
            new fill_profits(rs, 2).execute();
        } else {
            show_no_result_dialog();
        }
    }

    /**
     * Same two-case rule as expensesHeader, using the profit titles.
     */
    String profitsHeader(int type){
        if (type == 1){
            return getString(R.string.rep_profits_all);
        }
        return getString(R.string.rep_profits_dates) + "\n\n" +
                getString(R.string.date_from) + " : " + date_from() +
                "  /  " + getString(R.string.date_to) + " : " + date_to();
    }

    @SuppressLint("StaticFieldLeak")
    class fill_profits extends AsyncTask<Void, Void, Void>{
        Cursor cursor;
        int type;

        public fill_profits(Cursor rs, int type){
            this.cursor = rs;
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            progress.setVisibility(View.VISIBLE);
            // The shared profit list is emptied on the UI thread before the background loop adds
            // rows.
            PDF_OPERATIONS.profitLists.clear();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            if (cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    int bill_id = cursor.getInt(cursor.getColumnIndex("profit_bill_id"));
                    String cost = cursor.getString(cursor.getColumnIndex("profit_cost"));
                    String profit = cursor.getString(cursor.getColumnIndex("profit_profit"));
                    String date = cursor.getString(cursor.getColumnIndex("profit_date"));


                    // The first argument is a fixed 0 and the rest come from the row: bill id,
                    // cost, profit, date.
                    PDF_OPERATIONS.profitLists.add(new ProfitList(0, bill_id, cost, profit, date));
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // Only the PDF branches hide the progress bar here; the Excel task receives it
            // instead.
            if (spinner_pdf() == 0){
                try{
                    PDF_PRINT.printProfits(ReportsActivity.this, profitsHeader(type), true);
                    progress.setVisibility(View.GONE);
                } catch (Exception e){
                    e.printStackTrace();
                }

            } else if (spinner_pdf() == 1){
                try{
                    new ExcelClass.profits(ReportsActivity.this, progress, profitsHeader(type)).execute();
                } catch (Exception e){
                    e.printStackTrace();
                }

            } else {
                try{
                    PDF_PRINT.printProfits(ReportsActivity.this, profitsHeader(type), false);
                    progress.setVisibility(View.GONE);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }


        }
    }
    /*Profits End*/



    void show_no_result_dialog(){
        // Shows the no-results dialog and schedules its removal, so it needs no tap. The Handler
        // is made on the calling thread, which here is the UI thread, so the removal also runs
        // there.
        DialogNoResults d = new DialogNoResults();
        d.show(getSupportFragmentManager(), "");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 1500 ms (1.5 seconds) after the dialog is shown, if the screen still holds
                // it; its state may have been saved by then.
                if (d.isAdded()) d.dismissAllowingStateLoss();
            }
        },1500);
    }

    /**
     * Target folder is Downloads/MagPro/Reports under public external storage. mkdirs creates any
     * missing parents, and the existence check skips the call when the folder is already there.
     */
    File rep_dir(){
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "MagPro/Reports/");
        if (!file.exists()){
            file.mkdirs();
        }
        return file;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first entry of grantResults is checked, so a request for several permissions is
        // decided by the first one alone.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // grantResults is empty when the permission request was cancelled
        if (requestCode == PermissionsClass.PERMISSION_REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            rep_dir();
        }
    }
}
