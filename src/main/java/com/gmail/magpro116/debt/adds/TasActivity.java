/*
 * Records a payment against one installment, found through the "month_id" extra, for the bill and
 * customer in the other extras. fill() loads the installment's amount, remaining balance and due
 * date, and a text watcher previews paid and remaining as the user types. pay() checks the input
 * and decides whether the installment is finished; an unfinished one needs a second press after a
 * new due date is chosen. done() may require a network connection, then save() updates the month
 * row, notifications and payments locally, starts a background upload, and closes the screen.
 */
package com.gmail.magpro116.debt.adds;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.cls.DrawerClass;
import com.gmail.magpro116.debt.cls.RequestHandler;
import com.gmail.magpro116.debt.database.MonthsTable;
import com.gmail.magpro116.debt.database.NotificationsTable;
import com.gmail.magpro116.debt.database.PaymentsTable;

import java.util.HashMap;

import static com.gmail.magpro116.debt.cls.Mag.check_uploaded;
import static com.gmail.magpro116.debt.cls.Mag.customerName;
import static com.gmail.magpro116.debt.cls.Mag.doubleFormat;
import static com.gmail.magpro116.debt.cls.Mag.getCalender;
import static com.gmail.magpro116.debt.cls.Mag.installment_date;
import static com.gmail.magpro116.debt.cls.Mag.internetDialog;
import static com.gmail.magpro116.debt.cls.Mag.isNetworkConnected;
import static com.gmail.magpro116.debt.cls.Mag.keyboard;
import static com.gmail.magpro116.debt.cls.Mag.reUserID;
import static com.gmail.magpro116.debt.cls.Mag.setBarStatusColor;

public class TasActivity extends AppCompatActivity {
    TextView txtDateDue, txtDatePayment;
    EditText edtAmount;

    TextView txtAmount, txtPaid, txtStill, txtCustomer;

    MonthsTable monthsTable;
    PaymentsTable paymentsTable;
    NotificationsTable notificationsTable;

    /**
     * Parsed from the "bill_id", "month_id" and "cus_id" extras; a missing or non-numeric value
     * throws in onCreate.
     */
    int bill_id, month_id, cus_id;

    /**
     * Filled by fill(); the watcher and pay() parse them, so they stay null and parsing throws if
     * the month row was not found.
     */
    String amount, still, date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tas);

        // A new screen always starts with no pending due-date step.
        edit = false;

        setBarStatusColor(this);
        DrawerClass.initDrawer(this, getString(R.string.payment));
        notificationsTable = new NotificationsTable(this);

        bill_id = Integer.parseInt(getIntent().getExtras().getString("bill_id"));
        month_id = Integer.parseInt(getIntent().getExtras().getString("month_id"));
        cus_id = Integer.parseInt(getIntent().getExtras().getString("cus_id"));

        monthsTable = new MonthsTable(this);
        paymentsTable = new PaymentsTable(this);

        edtAmount = findViewById(R.id.edtAmount);

        txtAmount = findViewById(R.id.txtAmount);
        txtPaid = findViewById(R.id.txtPaid);
        txtStill = findViewById(R.id.txtStill);
        txtDateDue = findViewById(R.id.txtDateDue);
        txtDatePayment = findViewById(R.id.txtDatePayment);
        txtCustomer = findViewById(R.id.txtCustomer);
        txtCustomer.setText(customerName(this, cus_id));

        keyboard(this, edtAmount, true);
        edtAmount.requestFocus();

        // Runs before the watcher is added, so amount and still are set before any preview is
        // computed.
        fill();

        edtAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Preview only; nothing is stored until pay(). With amount 300, still 120 and 50
                // typed, paid shows 230 and still 70; an empty field, or a lone decimal point not
                // yet followed by a digit, shows paid as amount minus still.
                String amo = edtAmount.getText().toString().trim();
                if (amo.isEmpty() || amo.equals(".")) {
                    double am = Double.parseDouble(amount);
                    double sti = Double.parseDouble(still);

                    txtPaid.setText(String.valueOf((am - sti)));
                    txtStill.setText(String.valueOf(sti));
                } else {
                    double am = Double.parseDouble(amount);
                    double sti = Double.parseDouble(still);

                    double amo_2 = Double.parseDouble(amo);

                    txtPaid.setText(doubleFormat(am - sti + amo_2));
                    txtStill.setText(doubleFormat(sti - amo_2));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });


    }

    /**
     * Each returned row overwrites the fields; with several rows the last one is used.
     */
    void fill() {
        Cursor c = monthsTable.get_one(month_id);
        if (c.getCount() != 0) {
            while (c.moveToNext()) {
                amount = c.getString(c.getColumnIndex("months_money"));
                still = c.getString(c.getColumnIndex("months_still"));
                date = c.getString(c.getColumnIndex("months_date"));

                double am = Double.parseDouble(amount);
                double sti = Double.parseDouble(still);

                txtAmount.setText(String.valueOf(am));
                txtStill.setText(still);
                // Paid so far is amount minus remaining: amount 300 and still 120 show 180.
                txtPaid.setText(doubleFormat(am - sti));

                txtDateDue.setText(date);
            }
        }
    }

    /**
     * Set by the first press of pay() that leaves a balance, so the next press saves instead of
     * asking for a due date again.
     */
    boolean edit;

    public void pay(View view) {
        String amount_2 = edtAmount.getText().toString().trim();
        String s_date = txtDatePayment.getText().toString().trim();

        if (amount_2.isEmpty() || amount_2.equals(".")) {
            Toast.makeText(this, getString(R.string.amount), Toast.LENGTH_LONG).show();
        } else {
            if (s_date.isEmpty()) {
                //payment date required
                Toast.makeText(this, getString(R.string.payment_date), Toast.LENGTH_LONG).show();
                getCalender(txtDatePayment, this);
            } else {
                String date_2 = txtDatePayment.getText().toString().trim();

                // With still 120, paying 50 leaves 70 and needs a due date first; paying 119.5
                // leaves 0.5 and is saved straight away as finished.
                double old_still = Double.parseDouble(still);
                double pay = Double.parseDouble(amount_2);
                double new_still = old_still - pay;

                // A remaining balance of 1 or more counts as unfinished, as in setStill: the first
                // press asks for a new due date and sets edit, the second saves. A balance below 1
                // is saved with status 1.
                if (new_still >= 1) {
                    //not finished
                    if (!edit) {
                        Toast.makeText(this, getString(R.string.d_date), Toast.LENGTH_LONG).show();
                        getCalender(txtDateDue, this);
                        edit = true;
                    } else {
                        ///done
                        done(new_still, doubleFormat(pay), date_2, 0, doubleFormat(new_still));
                    }
                } else {
                    //finished
                    done(new_still, doubleFormat(pay), date_2, 1, doubleFormat(new_still));
                }
            }
        }
    }

    public void show_date(View view) {
        getCalender(txtDatePayment, this);
    }

    public void show_date_2(View view) {
        getCalender(txtDateDue, this);
    }

    /**
     * When check_uploaded returns non-zero for this month, save runs only with a network
     * connection; otherwise internetDialog is shown and nothing is written. A return of 0 saves
     * without checking the network.
     */
    void done(double new_still, String paid, String date_2, int paymentSt, String still_2) {
        if (check_uploaded(month_id, monthsTable) != 0) {
            if (isNetworkConnected(this)) {
                save(new_still, paid, date_2, paymentSt, still_2);
            } else {
                internetDialog(this);
            }
        } else {
            save(new_still, paid, date_2, paymentSt, still_2);
        }
    }

    /**
     * The still parameter hides the field of the same name and holds the formatted new balance
     * that is sent to the server. The payment row keeps the original due date from fill() next to
     * the payment date.
     */
    void save(double new_still, String paid, String date_2, int paymentSt, String still) {
        setStill(new_still);

        ///update the still in this month
        monthsTable.updateStill(month_id, doubleFormat(new_still));

        ///add a new pay
        paymentsTable.addOne(bill_id, cus_id, month_id, paid, date, date_2);

        //upload to server
        if (paymentSt != 0)
            new upload(still, installment_date(month_id, monthsTable), 1).execute();
        else
            new upload(still, txtDateDue.getText().toString().trim(), 0).execute();

        keyboard(this, edtAmount, false);

        Toast.makeText(this, getString(R.string.done), Toast.LENGTH_SHORT).show();
        // The activity closes without waiting for the upload, and the upload's result is never
        // read.
        finish();

    }

    /**
     * A balance of 1 or more keeps status 0, stores the new due date and updates the notification
     * amount. Anything below 1 sets status 1 and calls deleteDone on the notifications for this
     * month.
     */
    void setStill(double new_still) {
        if (new_still >= 1) {
            monthsTable.upPaymentSt(month_id, 0);
            monthsTable.updateDate(month_id, txtDateDue.getText().toString().trim());
            notificationsTable.upMoney(month_id, doubleFormat(new_still));
        } else {
            monthsTable.upPaymentSt(month_id, 1);
            notificationsTable.deleteDone(month_id);
        }

    }

    /**
     * Posts the date, balance and status for this month, with the user ID and month ID in the
     * query string. It has no pre or post steps, so no progress is shown.
     */
    class upload extends AsyncTask<Void, Void, String> {
        String still, newDate;
        int paymentSt;

        public upload(String still, String newDate, int paymentSt) {
            this.still = still;
            this.newDate = newDate;
            this.paymentSt = paymentSt;
        }

        @Override
        protected String doInBackground(Void... voids) {

            RequestHandler rh = new RequestHandler();

            HashMap<String, String> hashMap = new HashMap<>();

            hashMap.put("dat", newDate);
            hashMap.put("still", still);
            hashMap.put("st", String.valueOf(paymentSt));

            String url = "https://debt-app.example/android/debt/app/Op.php?key=402&id=" + reUserID(TasActivity.this) + "&qst=" + month_id;

            return rh.sendPostRequest(url, hashMap);
        }
    }

}
