/*
 * Lists one customer's payments, shows their summed total, and exports them to an Excel file. The
 * customer id and name arrive as string intent extras and key every query and the drawer title.
 * The print button opens `DialogPrintOptions`; option 2 starts `createExcel`, which replaces
 * `reports.xls` with a sheet named after the customer and then opens the file. Option 1 only shows
 * a toast.
 */
package com.gmail.magpro116.debt.act;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.adapters.PaymentsAdapter;
import com.gmail.magpro116.debt.cls.DrawerClass;
import com.gmail.magpro116.debt.cls.FileUtils;
import com.gmail.magpro116.debt.cls.Mag;
import com.gmail.magpro116.debt.data.PrintList;
import com.gmail.magpro116.debt.database.PaymentsTable;
import com.gmail.magpro116.debt.dialogs.DialogPrintOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

public class PaymentsActivity extends AppCompatActivity implements DialogPrintOptions.printOptionSelected {

    PaymentsAdapter adapter;
    PaymentsTable table;
    /**
     * Buffer of rows for the export; it is cleared at the start of each run.
     */
    List<PrintList> lists = new ArrayList<>();

    RecyclerView recyclerView;
    TextView txtCount;
    String name;
    int id;
    ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payments);
        Mag.setPrint();
        Mag.setBarStatusColor(this);
        progress = Mag.progress(this);
        // Throws if the extras bundle is absent or `id` is not an integer string.
        id = Integer.parseInt(getIntent().getExtras().getString("id"));
        name = getIntent().getExtras().getString("name");

        DrawerClass.initDrawer(this, getString(R.string.customer_payments) + " : " + name);

        table = new PaymentsTable(this);
        adapter = new PaymentsAdapter(table.getForCus(id), this);
        recyclerView = findViewById(R.id.recycler);
        txtCount = findViewById(R.id.txtCount);

        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // The total is computed once here; `onResume` reloads the list but not this text.
        txtCount.setText(total());
    }

    /**
     * Sums `payment_money` over the customer's rows, parsing each value as a double: "10.5" and
     * "4.5" give 15.0, formatted by `Mag.doubleFormat` after the total label and " : ". No rows
     * gives 0. A null or non-numeric value makes the parse throw.
     */
    String total() {
        Cursor cursor = table.getForCus(id);
        int count = cursor.getCount();

        double total = 0;
        if (count != 0) {
            while (cursor.moveToNext()) {
                double amount = Double.parseDouble(cursor.getString(cursor.getColumnIndex("payment_money")));
                total += amount;
            }
        }
        cursor.close();

        return getString(R.string.total) + " : " + Mag.doubleFormat(total);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume gives the adapter a new cursor for the same customer.
        adapter.swapCursor(table.getForCus(id));
        DrawerClass.initDrawer(this, getString(R.string.customer_payments) + " : " + name);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens Home; other keys keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(PaymentsActivity.this, Home.class));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** The print button of the screen: PDF or Excel. */
    public void print(View view) {
        new DialogPrintOptions().show(getSupportFragmentManager(), "");
    }

    @Override
    public void printOptionSelected(int op) {
        // Values other than 1 and 2 are ignored.
        if (op == 1) {
            Toast.makeText(this, "pdf", Toast.LENGTH_SHORT).show();
        } else if (op == 2) {
            new createExcel().execute();
        }
    }

    class createExcel extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            progress.show();
            lists.clear();
            // The previous export is removed before the new workbook is created under the same
            // name.
            FileUtils.deletePath("reports.xls");
        }

        @Override
        protected Void doInBackground(Void... voids) {
            WorkbookSettings ws = new WorkbookSettings();
            ws.setLocale(new Locale("en", "EN"));
            WritableWorkbook workbook;
            try {
                // The same name is passed to `createFile` again in `onPostExecute` to locate the
                // file to open.
                workbook = Workbook.createWorkbook(FileUtils.createFile("reports.xls"), ws);
                try {

                    Cursor cursor = table.getForCus(id);
                    if (cursor.getCount() != 0) {
                        while (cursor.moveToNext()) {
                            String amount = cursor.getString(cursor.getColumnIndex("payment_money"));
                            String date1 = cursor.getString(cursor.getColumnIndex("payment_date_1"));
                            String date2 = cursor.getString(cursor.getColumnIndex("payment_date_2"));
                            // Only the first three fields are used; the other four stay empty.
                            lists.add(new PrintList(amount, date1, date2, "", "", "", ""));
                        }

                        // The sheet is created only when the customer has payments.
                        WritableSheet sheet = workbook.createSheet(name, 0);
                        // Row 0 holds the headers, so payment i goes to row i + 1. Columns are
                        // amount, `payment_date_1` as the due date, and `payment_date_2` as the
                        // payment date.
                        sheet.addCell(new Label(0, 0, getString(R.string.amount)));
                        sheet.addCell(new Label(1, 0, getString(R.string.due_date)));
                        sheet.addCell(new Label(2, 0, getString(R.string.payment_date)));

                        for (int i = 0; i < lists.size(); i++) {
                            sheet.addCell(new Label(0, i + 1, lists.get(i).getField_1()));
                            sheet.addCell(new Label(1, i + 1, lists.get(i).getField_2()));
                            sheet.addCell(new Label(2, i + 1, lists.get(i).getField_3()));
                        }
                    }
                } catch (Exception e) {
                    // Catching here still lets the workbook be written and closed when filling the
                    // sheet fails.
                    e.printStackTrace();
                }
                // Cells reach the file only through `write`, and `close` completes it.
                workbook.write();
                workbook.close();
            } catch (Exception e) {
                // Failures in creating, writing or closing are only printed, so the task still
                // finishes normally.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs whether or not the export succeeded.
            progress.dismiss();
            // go to the file
            FileUtils.openFile(PaymentsActivity.this, FileUtils.createFile("reports.xls"));
        }
    }
}
