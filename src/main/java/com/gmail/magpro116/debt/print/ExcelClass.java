/*
 * Exports the app's data to a spreadsheet file using nine AsyncTask subclasses that all follow one
 * pattern. On the UI thread, each task shows the progress bar and passes the path from
 * Files.excelDir() to Files.deleteOldFile. On a background thread, it builds a jxl workbook at
 * that same path. The workbook has one sheet named by header, a header row of localized strings,
 * and one row per element of a static list in PDF_OPERATIONS. Back on the UI thread, it hides the
 * bar and passes the context to Files.openExcel. These tasks only read the lists, so the lists
 * must be filled before execute() is called.
 */
package com.gmail.magpro116.debt.print;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.cls.Files;
import com.gmail.magpro116.debt.cls.Mag;

import java.util.Locale;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * Holds only static nested task classes and keeps no state of its own, so tasks never share fields
 * with each other.
 */
public class ExcelClass {

    /**
     * Writes PDF_OPERATIONS.profitLists as four columns: bill number, cost, profit and date. Like
     * any AsyncTask, an instance can run only once, so each export needs a new instance.
     */
    public static class profits extends AsyncTask<Void, Void, Void> {

        /**
         * Used on the background thread to resolve the header strings, and later on the UI thread
         * for Files.openExcel.
         */
        Context context;
        /**
         * Touched only in onPreExecute and onPostExecute, which AsyncTask runs on the UI thread,
         * so the view is never changed from the worker thread.
         */
        ProgressBar progressBar;
        /**
         * Becomes the name of the single sheet in the workbook.
         */
        String header;

        public profits(Context context, ProgressBar progressBar, String header) {
            this.context = context;
            this.progressBar = progressBar;
            this.header = header;
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            // Runs before doInBackground starts, so whatever Files.deleteOldFile does to this path
            // is finished before the workbook is created there.
            Files.deleteOldFile(Files.excelDir());
        }

        @Override
        protected Void doInBackground(Void... voids) {
            WorkbookSettings wbSettings = new WorkbookSettings();
            // Fixes the workbook locale, so it does not follow the device's default locale.
            wbSettings.setLocale(new Locale("en", "EN"));
            WritableWorkbook workbook;
            try {
                // If creating the workbook throws, the outer catch prints the error and no file is
                // written, yet onPostExecute still runs afterwards.
                workbook = Workbook.createWorkbook(Files.excelDir(), wbSettings);

                try {
                    // Sheet index 0 makes this the first and only sheet.
                    WritableSheet sheet = workbook.createSheet(header, 0);

                    // jxl Label takes column, row, text in that order, so every header cell sits
                    // in row 0 and the data starts at row 1.
                    sheet.addCell(new Label(0, 0, context.getString(R.string.bill_no)));
                    sheet.addCell(new Label(1, 0, context.getString(R.string.cos)));
                    sheet.addCell(new Label(2, 0, context.getString(R.string.profit)));
                    sheet.addCell(new Label(3, 0, context.getString(R.string.date)));

                    // Item i goes to row i + 1. For example, three profit entries fill rows 1, 2
                    // and 3 under the header. An empty list leaves a sheet with only the header
                    // row.
                    for (int i = 0; i < PDF_OPERATIONS.profitLists.size(); i++) {
                        // The bill id goes through String.valueOf because Label needs text; the
                        // other getters are passed to Label as they are.
                        sheet.addCell(new Label(0, i+1, String.valueOf(PDF_OPERATIONS.profitLists.get(i).getBill_id())));
                        sheet.addCell(new Label(1, i+1, PDF_OPERATIONS.profitLists.get(i).getCost()));
                        sheet.addCell(new Label(2, i+1, PDF_OPERATIONS.profitLists.get(i).getProfit()));
                        sheet.addCell(new Label(3, i+1, PDF_OPERATIONS.profitLists.get(i).getDate()));
                    }
                } catch (Exception e) {
                    // If the sheet creation or any addCell fails, no more rows are added, but the
                    // code still reaches write() below, so the file holds the cells added before
                    // the failure.
                    e.printStackTrace();
                }
                // write() puts the built sheet into the file, and close() must follow it to finish
                // and release the file; reversing them would lose the output.
                workbook.write();
                workbook.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The Void result carries nothing, so onPostExecute cannot tell whether the export
            // succeeded.
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the UI thread after doInBackground returns, including when an exception was
            // caught there.
            progressBar.setVisibility(View.GONE);
            // Called in every case, even when nothing was written.
            Files.openExcel(context);
        }
    }

    /**
     * Writes PDF_OPERATIONS.expensesData as amount, description, date and time columns. Every
     * value comes straight from a getter, so no cell needs conversion.
     */
    public static class expenses extends AsyncTask<Void, Void, Void> {

        Context context;
        ProgressBar progressBar;
        String header;

        public expenses(Context context, ProgressBar progressBar, String header) {
            this.context = context;
            this.progressBar = progressBar;
            this.header = header;
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            // The same path is written in doInBackground, so this call must stay before the
            // background step.
            Files.deleteOldFile(Files.excelDir());
        }

        @Override
        protected Void doInBackground(Void... voids) {
            WorkbookSettings wbSettings = new WorkbookSettings();
            // The locale is set the same way in every task, so all exports use identical workbook
            // settings.
            wbSettings.setLocale(new Locale("en", "EN"));
            WritableWorkbook workbook;
            try {
                workbook = Workbook.createWorkbook(Files.excelDir(), wbSettings);

                try {
                    WritableSheet sheet = workbook.createSheet(header, 0);

                    // The header text comes from string resources through context.getString, so
                    // the column titles follow the app's resources.
                    sheet.addCell(new Label(0, 0, context.getString(R.string.amount)));
                    sheet.addCell(new Label(1, 0, context.getString(R.string.des)));
                    sheet.addCell(new Label(2, 0, context.getString(R.string.date)));
                    sheet.addCell(new Label(3, 0, context.getString(R.string.tim)));

                    // One row per expense at row i + 1; the columns keep the same order as the
                    // header cells above.
                    for (int i = 0; i < PDF_OPERATIONS.expensesData.size(); i++) {
                        sheet.addCell(new Label(0, i+1, PDF_OPERATIONS.expensesData.get(i).getAmount()));
                        sheet.addCell(new Label(1, i+1, PDF_OPERATIONS.expensesData.get(i).getDesc()));
                        sheet.addCell(new Label(2, i+1, PDF_OPERATIONS.expensesData.get(i).getDate()));
                        sheet.addCell(new Label(3, i+1, PDF_OPERATIONS.expensesData.get(i).getTime()));
                    }
                } catch (Exception e) {
                    // Rows added before a failure stay in the sheet, because the workbook is still
                    // written afterwards.
                    e.printStackTrace();
                }
                workbook.write();
                workbook.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progressBar.setVisibility(View.GONE);
            // Runs even after a failed write, because doInBackground catches every exception.
            Files.openExcel(context);
        }
    }

    /**
     * Writes PDF_OPERATIONS.purchaseBillsLists as bill number, supplier, total and date columns.
     */
    public static class purchase extends AsyncTask<Void, Void, Void> {

        Context context;
        ProgressBar progressBar;
        String header;

        public purchase(Context context, ProgressBar progressBar, String header) {
            this.context = context;
            this.progressBar = progressBar;
            this.header = header;
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            Files.deleteOldFile(Files.excelDir());
        }

        @Override
        protected Void doInBackground(Void... voids) {
            WorkbookSettings wbSettings = new WorkbookSettings();
            wbSettings.setLocale(new Locale("en", "EN"));
            WritableWorkbook workbook;
            try {
                workbook = Workbook.createWorkbook(Files.excelDir(), wbSettings);

                try {
                    WritableSheet sheet = workbook.createSheet(header, 0);

                    sheet.addCell(new Label(0, 0, context.getString(R.string.bill_no)));
                    // Column 1 holds the supplier, unlike the sales exports, which put the
                    // customer or an amount in that position.
                    sheet.addCell(new Label(1, 0, context.getString(R.string.supplier)));
                    sheet.addCell(new Label(2, 0, context.getString(R.string.total)));
                    sheet.addCell(new Label(3, 0, context.getString(R.string.date)));

                    for (int i = 0; i < PDF_OPERATIONS.purchaseBillsLists.size(); i++) {
                        // getBill_no() is converted with String.valueOf because Label accepts only
                        // text.
                        sheet.addCell(new Label(0, i+1, String.valueOf(PDF_OPERATIONS.purchaseBillsLists.get(i).getBill_no())));
                        sheet.addCell(new Label(1, i+1, PDF_OPERATIONS.purchaseBillsLists.get(i).getSupplier()));
                        sheet.addCell(new Label(2, i+1, PDF_OPERATIONS.purchaseBillsLists.get(i).getTotal()));
                        sheet.addCell(new Label(3, i+1, PDF_OPERATIONS.purchaseBillsLists.get(i).getDate()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                workbook.write();
                // close() follows write() and is reached only when the workbook was created.
                workbook.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progressBar.setVisibility(View.GONE);
            Files.openExcel(context);

        }
    }

    /**
     * Writes PDF_OPERATIONS.paymentsList with the bill id in column 0. The payments task reads the
     * same list, so whichever of the two runs prints whatever paymentsList holds at that moment.
     */
    public static class paymentsForCustomer extends AsyncTask<Void, Void, Void> {

        Context context;
        ProgressBar progressBar;
        String header;

        public paymentsForCustomer(Context context, ProgressBar progressBar, String header) {
            this.context = context;
            this.progressBar = progressBar;
            this.header = header;
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            Files.deleteOldFile(Files.excelDir());
        }

        @Override
        protected Void doInBackground(Void... voids) {
            WorkbookSettings wbSettings = new WorkbookSettings();
            wbSettings.setLocale(new Locale("en", "EN"));
            WritableWorkbook workbook;
            try {
                workbook = Workbook.createWorkbook(Files.excelDir(), wbSettings);

                try {
                    WritableSheet sheet = workbook.createSheet(header, 0);

                    sheet.addCell(new Label(0, 0, context.getString(R.string.bill_no)));
                    sheet.addCell(new Label(1, 0, context.getString(R.string.amount)));
                    // The two date columns are filled from getDate_1() and getDate_2() in that
                    // order, so their header cells must keep this order.
                    sheet.addCell(new Label(2, 0, context.getString(R.string.due_date)));
                    sheet.addCell(new Label(3, 0, context.getString(R.string.payment_date)));

                    for (int i = 0; i < PDF_OPERATIONS.paymentsList.size(); i++) {
                        // Each row has the bill id in column 0, the money in column 1, then the
                        // two dates.
                        sheet.addCell(new Label(0, i+1, String.valueOf(PDF_OPERATIONS.paymentsList.get(i).getBill_id())));
                        sheet.addCell(new Label(1, i+1, PDF_OPERATIONS.paymentsList.get(i).getMoney()));
                        sheet.addCell(new Label(2, i+1, PDF_OPERATIONS.paymentsList.get(i).getDate_1()));
                        sheet.addCell(new Label(3, i+1, PDF_OPERATIONS.paymentsList.get(i).getDate_2()));
                    }
                } catch (Exception e) {
                    // A failed cell stops the loop early, but the rows written so far are kept.
                    e.printStackTrace();
                }
                workbook.write();
                workbook.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progressBar.setVisibility(View.GONE);
            Files.openExcel(context);

        }
    }

    /**
     * Same list and columns as paymentsForCustomer, except that column 0 shows the text from
     * Mag.customerName for each payment's getCus_id() instead of the bill id.
     */
    public static class payments extends AsyncTask<Void, Void, Void> {

        Context context;
        ProgressBar progressBar;
        String header;

        public payments(Context context, ProgressBar progressBar, String header) {
            this.context = context;
            this.progressBar = progressBar;
            this.header = header;
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            Files.deleteOldFile(Files.excelDir());
        }

        @Override
        protected Void doInBackground(Void... voids) {
            WorkbookSettings wbSettings = new WorkbookSettings();
            wbSettings.setLocale(new Locale("en", "EN"));
            WritableWorkbook workbook;
            try {
                workbook = Workbook.createWorkbook(Files.excelDir(), wbSettings);

                try {
                    WritableSheet sheet = workbook.createSheet(header, 0);

                    // The header starts with the customer column to match the name that the loop
                    // writes into column 0.
                    sheet.addCell(new Label(0, 0, context.getString(R.string.customer)));
                    sheet.addCell(new Label(1, 0, context.getString(R.string.amount)));
                    sheet.addCell(new Label(2, 0, context.getString(R.string.due_date)));
                    sheet.addCell(new Label(3, 0, context.getString(R.string.payment_date)));

                    for (int i = 0; i < PDF_OPERATIONS.paymentsList.size(); i++) {
                        // Mag.customerName is called once per row on the background thread with
                        // the task's context. A failure there is caught by the inner catch and
                        // ends the loop.
                        sheet.addCell(new Label(0, i+1, Mag.customerName(context, PDF_OPERATIONS.paymentsList.get(i).getCus_id())));
                        sheet.addCell(new Label(1, i+1, PDF_OPERATIONS.paymentsList.get(i).getMoney()));
                        sheet.addCell(new Label(2, i+1, PDF_OPERATIONS.paymentsList.get(i).getDate_1()));
                        sheet.addCell(new Label(3, i+1, PDF_OPERATIONS.paymentsList.get(i).getDate_2()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                workbook.write();
                // The workbook is closed after writing, just as in the other tasks.
                workbook.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progressBar.setVisibility(View.GONE);
            Files.openExcel(context);

        }
    }

    /**
     * Writes PDF_OPERATIONS.months as six columns, 0 to 5: bill number, installment number, total,
     * remaining amount, due date and status.
     */
    public static class monthsForCustomer extends AsyncTask<Void, Void, Void> {

        Context context;
        ProgressBar progressBar;
        String header;

        public monthsForCustomer(Context context, ProgressBar progressBar, String header) {
            this.context = context;
            this.progressBar = progressBar;
            this.header = header;
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            Files.deleteOldFile(Files.excelDir());
        }

        @Override
        protected Void doInBackground(Void... voids) {
            WorkbookSettings wbSettings = new WorkbookSettings();
            wbSettings.setLocale(new Locale("en", "EN"));
            WritableWorkbook workbook;
            try {
                workbook = Workbook.createWorkbook(Files.excelDir(), wbSettings);
                try {
                    WritableSheet sheet = workbook.createSheet(header, 0);

                    // This task has six header cells instead of four, so the loop below must fill
                    // columns 0 to 5 to match.
                    sheet.addCell(new Label(0, 0, context.getString(R.string.bill_no)));
                    sheet.addCell(new Label(1, 0, context.getString(R.string.installment_number)));
                    sheet.addCell(new Label(2, 0, context.getString(R.string.total)));
                    sheet.addCell(new Label(3, 0, context.getString(R.string.still)));
                    sheet.addCell(new Label(4, 0, context.getString(R.string.due_date)));
                    sheet.addCell(new Label(5, 0, context.getString(R.string.installment_status)));

                    for (int i = 0; i < PDF_OPERATIONS.months.size(); i++) {

                        sheet.addCell(new Label(0, i+1, String.valueOf(PDF_OPERATIONS.months.get(i).getBill_id())));
                        // Both getBill_id() and getQst_no() go through String.valueOf because
                        // Label needs text.
                        sheet.addCell(new Label(1, i+1, String.valueOf(PDF_OPERATIONS.months.get(i).getQst_no())));
                        sheet.addCell(new Label(2, i+1, PDF_OPERATIONS.months.get(i).getMoney()));
                        sheet.addCell(new Label(3, i+1, PDF_OPERATIONS.months.get(i).getStill()));
                        sheet.addCell(new Label(4, i+1, PDF_OPERATIONS.months.get(i).getDate()));
                        // The status cell holds the text that PDF_OPERATIONS.stillDone returns for
                        // getPayment_st(), not the raw value, so resolving it needs the context.
                        sheet.addCell(new Label(5, i+1, PDF_OPERATIONS.stillDone(context, PDF_OPERATIONS.months.get(i).getPayment_st())));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Written only after the loop ends or an exception is caught.
                workbook.write();
                workbook.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progressBar.setVisibility(View.GONE);
            Files.openExcel(context);

        }
    }

    /**
     * Same six columns and list as monthsForCustomer, except that column 0 holds the customer name
     * from Mag.customerName instead of the bill id.
     */
    public static class months extends AsyncTask<Void, Void, Void> {

        Context context;
        ProgressBar progressBar;
        String header;

        public months(Context context, ProgressBar progressBar, String header) {
            this.context = context;
            this.progressBar = progressBar;
            this.header = header;
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            Files.deleteOldFile(Files.excelDir());
        }

        @Override
        protected Void doInBackground(Void... voids) {
            WorkbookSettings wbSettings = new WorkbookSettings();
            wbSettings.setLocale(new Locale("en", "EN"));
            WritableWorkbook workbook;
            try {
                workbook = Workbook.createWorkbook(Files.excelDir(), wbSettings);
                try {
                    WritableSheet sheet = workbook.createSheet(header, 0);

                    sheet.addCell(new Label(0, 0, context.getString(R.string.customer)));
                    sheet.addCell(new Label(1, 0, context.getString(R.string.installment_number)));
                    sheet.addCell(new Label(2, 0, context.getString(R.string.total)));
                    sheet.addCell(new Label(3, 0, context.getString(R.string.still)));
                    sheet.addCell(new Label(4, 0, context.getString(R.string.due_date)));
                    sheet.addCell(new Label(5, 0, context.getString(R.string.installment_status)));

                    // Reads PDF_OPERATIONS.months by index on each pass, so the list must not
                    // change while the task runs.
                    for (int i = 0; i < PDF_OPERATIONS.months.size(); i++) {

                        // The customer name is looked up per row from getCus_id().
                        sheet.addCell(new Label(0, i+1, Mag.customerName(context, PDF_OPERATIONS.months.get(i).getCus_id())));
                        sheet.addCell(new Label(1, i+1, String.valueOf(PDF_OPERATIONS.months.get(i).getQst_no())));
                        sheet.addCell(new Label(2, i+1, PDF_OPERATIONS.months.get(i).getMoney()));
                        sheet.addCell(new Label(3, i+1, PDF_OPERATIONS.months.get(i).getStill()));
                        sheet.addCell(new Label(4, i+1, PDF_OPERATIONS.months.get(i).getDate()));
                        // The status text comes from stillDone in the same way as in
                        // monthsForCustomer.
                        sheet.addCell(new Label(5, i+1, PDF_OPERATIONS.stillDone(context, PDF_OPERATIONS.months.get(i).getPayment_st())));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                workbook.write();
                workbook.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progressBar.setVisibility(View.GONE);
            Files.openExcel(context);

        }
    }

    /**
     * Writes PDF_OPERATIONS.billsList as five columns: bill number, total, remaining amount, date
     * and bill status.
     */
    public static class billsForCustomer extends AsyncTask<Void, Void, Void> {

        Context context;
        ProgressBar progressBar;
        String header;

        public billsForCustomer(Context context, ProgressBar progressBar, String header) {
            this.context = context;
            this.progressBar = progressBar;
            this.header = header;
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            Files.deleteOldFile(Files.excelDir());
        }

        @Override
        protected Void doInBackground(Void... voids) {
            WorkbookSettings wbSettings = new WorkbookSettings();
            wbSettings.setLocale(new Locale("en", "EN"));
            WritableWorkbook workbook;
            try {
                workbook = Workbook.createWorkbook(Files.excelDir(), wbSettings);
                try {
                    WritableSheet sheet = workbook.createSheet(header, 0);

                    sheet.addCell(new Label(0, 0, context.getString(R.string.bill_no)));
                    sheet.addCell(new Label(1, 0, context.getString(R.string.total)));
                    sheet.addCell(new Label(2, 0, context.getString(R.string.still)));
                    sheet.addCell(new Label(3, 0, context.getString(R.string.date)));
                    // The status header sits in column 4, the last column for the bill exports.
                    sheet.addCell(new Label(4, 0, context.getString(R.string.bill_st)));

                    for (int i = 0; i < PDF_OPERATIONS.billsList.size(); i++) {

                        // getBill_bill_id() is converted to text for column 0; the total,
                        // remaining amount and date are already passed as text.
                        sheet.addCell(new Label(0, i+1, String.valueOf(PDF_OPERATIONS.billsList.get(i).getBill_bill_id())));
                        sheet.addCell(new Label(1, i+1, PDF_OPERATIONS.billsList.get(i).getBill_total()));
                        sheet.addCell(new Label(2, i+1, PDF_OPERATIONS.billsList.get(i).getBill_still()));
                        sheet.addCell(new Label(3, i+1, PDF_OPERATIONS.billsList.get(i).getBill_date()));
                        // The status text comes from PDF_OPERATIONS.stillDone applied to
                        // getBill_status(), using the same helper as the installment exports.
                        sheet.addCell(new Label(4, i+1, PDF_OPERATIONS.stillDone(context, PDF_OPERATIONS.billsList.get(i).getBill_status())));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                workbook.write();
                workbook.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progressBar.setVisibility(View.GONE);
            Files.openExcel(context);

        }
    }

    /**
     * Same list and columns as billsForCustomer, but column 0 shows the customer name for
     * getBill_cus_id() instead of the bill id.
     */
    public static class bills extends AsyncTask<Void, Void, Void> {

        Context context;
        ProgressBar progressBar;
        String header;

        public bills(Context context, ProgressBar progressBar, String header) {
            this.context = context;
            this.progressBar = progressBar;
            this.header = header;
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            Files.deleteOldFile(Files.excelDir());
        }

        @Override
        protected Void doInBackground(Void... voids) {
            WorkbookSettings wbSettings = new WorkbookSettings();
            wbSettings.setLocale(new Locale("en", "EN"));
            WritableWorkbook workbook;
            try {
                workbook = Workbook.createWorkbook(Files.excelDir(), wbSettings);
                try {
                    WritableSheet sheet = workbook.createSheet(header, 0);

                    sheet.addCell(new Label(0, 0, context.getString(R.string.customer)));
                    sheet.addCell(new Label(1, 0, context.getString(R.string.total)));
                    sheet.addCell(new Label(2, 0, context.getString(R.string.still)));
                    sheet.addCell(new Label(3, 0, context.getString(R.string.date)));
                    sheet.addCell(new Label(4, 0, context.getString(R.string.bill_st)));

                    for (int i = 0; i < PDF_OPERATIONS.billsList.size(); i++) {

                        // Mag.customerName is called once per bill, so the lookups grow with the
                        // size of billsList and run on the worker thread.
                        sheet.addCell(new Label(0, i+1, Mag.customerName(context, PDF_OPERATIONS.billsList.get(i).getBill_cus_id())));
                        sheet.addCell(new Label(1, i+1, PDF_OPERATIONS.billsList.get(i).getBill_total()));
                        sheet.addCell(new Label(2, i+1, PDF_OPERATIONS.billsList.get(i).getBill_still()));
                        sheet.addCell(new Label(3, i+1, PDF_OPERATIONS.billsList.get(i).getBill_date()));
                        // The final column completes the five header cells written above.
                        sheet.addCell(new Label(4, i+1, PDF_OPERATIONS.stillDone(context, PDF_OPERATIONS.billsList.get(i).getBill_status())));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                workbook.write();
                // Runs only if createWorkbook succeeded; otherwise the outer catch prints the
                // error and the method returns null.
                workbook.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progressBar.setVisibility(View.GONE);
            // Called after the bar is hidden, whatever happened on the background thread.
            Files.openExcel(context);

        }
    }
}
