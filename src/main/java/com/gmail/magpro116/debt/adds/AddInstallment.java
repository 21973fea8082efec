/*
 * Records a new installment for one bill, taken from the "bill_no" and "cus_id" extras. add_month
 * stores a MonthsTable row with the next payment ID and installment number for that bill, then
 * raises the bill's total and remaining amount by the entered sum through updateBill. The date
 * field starts at today's date and can be changed with the calendar.
 */
package com.gmail.magpro116.debt.adds;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.cls.DrawerClass;
import com.gmail.magpro116.debt.database.BillsTable;
import com.gmail.magpro116.debt.database.MonthsTable;

import static com.gmail.magpro116.debt.cls.Mag.date;
import static com.gmail.magpro116.debt.cls.Mag.getCalender;
import static com.gmail.magpro116.debt.cls.Mag.keyboard;
import static com.gmail.magpro116.debt.cls.Mag.setBarStatusColor;

public class AddInstallment extends AppCompatActivity {
    TextView txtDate;
    EditText edtAmount;
    int bill_no, cus_id;
    MonthsTable monthsTable;

    BillsTable billsTable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_installment);

        setBarStatusColor(this);
        DrawerClass.initDrawer(this, getString(R.string.add_installment));

        monthsTable = new MonthsTable(this);
        billsTable = new BillsTable(this);

        // Both extras must be present and numeric, or parseInt throws and the activity fails to
        // start.
        bill_no = Integer.parseInt(getIntent().getExtras().getString("bill_no"));
        cus_id = Integer.parseInt(getIntent().getExtras().getString("cus_id"));

        edtAmount = findViewById(R.id.edtAmount);

        txtDate = findViewById(R.id.txtDate);
        txtDate.setText(date());

        keyboard(this, edtAmount, true);
        edtAmount.requestFocus();
    }

    public void add_month(View view) {
        String amount = edtAmount.getText().toString().trim();
        String date = txtDate.getText().toString().trim();

        if (amount.isEmpty())
            return;

        // Exceptions from parsing or the table calls are shown as a Toast, and the amount field
        // keeps its text so it can be corrected.
        try {
            monthsTable.addOne(pay_id(), bill_no, cus_id, amount, date, qst_id());
            updateBill(amount);
            edtAmount.setText("");
            edtAmount.requestFocus();
            txtDate.setText(date());
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }

    }

    /////update total \ still
    void updateBill(String amount) {
        double paid = (Double.parseDouble(amount));
        double total = Double.parseDouble(total());
        double new_total = total + paid;

        double still = Double.parseDouble(still());
        double new_still = still + paid;

        billsTable.upTotal(bill_no, String.valueOf(new_total), String.valueOf(new_still));
    }

    /**
     * Returns the bill_total of the last matching row, or null when the bill is missing;
     * parseDouble(null) then throws, and add_month's catch reports it.
     */
    String total() {
        String total = null;

        Cursor c = billsTable.getOne(bill_no);

        int size = c.getCount();
        if (size != 0)
            while (c.moveToNext())
                total = c.getString(c.getColumnIndex("bill_total"));

        return total;
    }

    String still() {
        String  still = null;

        Cursor c = billsTable.getOne(bill_no);

        int size = c.getCount();
        if (size != 0)
            while (c.moveToNext())
                still = c.getString(c.getColumnIndex("bill_still"));

        return still;
    }

    //increment by one
    int pay_id() {
        int id = 0;

        Cursor c = monthsTable.getLastID(bill_no);
        int size = c.getCount();

        if (size != 0)
            while (c.moveToNext())
                id = c.getInt(c.getColumnIndex("months_pay_id"));

        id++;
        return id;
    }

    /**
     * Same rule as pay_id, but on months_qst_no from getLastNO, so the first installment of a bill
     * is number 1.
     */
    int qst_id() {
        int id = 0;

        Cursor c = monthsTable.getLastNO(bill_no);
        int size = c.getCount();

        if (size != 0)
            while (c.moveToNext())
                id = c.getInt(c.getColumnIndex("months_qst_no"));

        id++;
        return id;
    }

    /**
     * Passes txtDate to getCalender; add_month reads the chosen date back from that view.
     */
    public void show_calendar(View view) {
        getCalender(txtDate, this);
    }

}
