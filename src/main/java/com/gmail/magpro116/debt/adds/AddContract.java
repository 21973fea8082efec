/*
 * Builds an installment contract on one screen. The user picks a customer, then chooses either an
 * item sale or a cash amount, and text watchers keep the total, remaining and per-period figures
 * in step as fields change. Done (checkFields) validates the form, stamps a new bill_id, and
 * through startLoop and the loop task fills list with one Months row per period, which MAdapter
 * shows. Save runs SaveBill, which writes list to DataBase off the UI thread and then calls
 * saveBill to store the bill row, the profit and, for items, the stock change, before clear resets
 * the form. bill_id and customer_id are shared fields, so Done must run before Save.
 */
package com.gmail.magpro116.debt.adds;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.act.Home;
import com.gmail.magpro116.debt.adapters.MAdapter;
import com.gmail.magpro116.debt.auto.AutoClass;
import com.gmail.magpro116.debt.cls.DrawerClass;
import com.gmail.magpro116.debt.cls.Mag;
import com.gmail.magpro116.debt.cls.PermissionsClass;
import com.gmail.magpro116.debt.data.Months;
import com.gmail.magpro116.debt.database.BillsTable;
import com.gmail.magpro116.debt.database.DataBase;
import com.gmail.magpro116.debt.database.store.CardsTable;
import com.gmail.magpro116.debt.database.store.StoreTable;
import com.gmail.magpro116.debt.dialogs.DialogCustomersSearch;
import com.gmail.magpro116.debt.dialogs.DialogTrial;
import com.gmail.magpro116.debt.purchase.dialogs.DialogItemsAdd;
import com.gmail.magpro116.debt.spinner.SpinnerAdapter;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Implements DialogCustomersSearch.printingCustomerSelected so the customer dialog can hand its
 * choice back through printingCustomerSelected.
 */
public class AddContract extends AppCompatActivity implements DialogCustomersSearch.printingCustomerSelected {

    /**
     * Holds the schedule rows that loop makes and the adapter shows; SaveBill writes this same
     * list, and clear, txtClear and loop.onPreExecute empty it.
     */
    List<Months> list = new ArrayList<>();

    MAdapter adapter;
    RecyclerView recyclerView;
    ImageView imgAddItem;
    EditText edt_item_after, edt_money_after, edtPaid, edtStill, edtCount, edtMonthly,
            edtQty;
    EditText edt_item_total, edt_item_price;

    EditText edt_amount;

    DataBase dataBase;
    ProgressDialog progress;
    StoreTable storeTable;
    CardsTable cardsTable;

    LinearLayout linearItem, linearMoney, linear_header;

    Spinner spinner_payments;
    RadioButton rbMoney, rbItem;

    TextView txtDate, txtClear, txtSave, txtCustomerName;
    /**
     * These are static, so they can be reached without an instance; imgCustomersDown switches to
     * the up arrow whenever the customer dialog opens.
     */
    public static ImageView imgDate, imgCustomersDown;
    /**
     * Set by checkFields from Mag.stamp() and read later by saveBill, so the bill row and its
     * profit entry share the id given to the schedule rows.
     */
    int bill_id;

    TextView txtDone;
    NestedScrollView nestedScrollView;
    ImageView imgSearch;

    AutoCompleteTextView edtAuto;
    ImageView imgBarcode;

    TextView txtItemCode;


    /**
     * initFields must run first because initData, initSpinner, initOp and AutoClass.fillAuto all
     * use the views it looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contract);
        Mag.setBarStatusColor(this);
        DrawerClass.initDrawer(this, getString(R.string.add_contract));
        dataBase = new DataBase(this);
        progress = Mag.progress(this);

        billsTable = new BillsTable(this);
        storeTable = new StoreTable(this);

        initFields();
        initData();
        initSpinner();
        initOp();
        // fillAuto receives the item name box together with the code label and the price field, so
        // picking a name can fill all three.
        AutoClass.fillAuto(this, edtAuto, txtItemCode, edt_item_price);
    }

    void initFields() {
        spinner_payments = findViewById(R.id.spinner_payments);
        rbMoney = findViewById(R.id.rbMoney);
        rbItem = findViewById(R.id.rbItem);
        linearItem = findViewById(R.id.linearItem);
        linearMoney = findViewById(R.id.linearMoney);
        linear_header = findViewById(R.id.linear_header);

        edt_item_after = findViewById(R.id.edt_item_after);


        edt_money_after = findViewById(R.id.edt_money_after);

        edt_item_total = findViewById(R.id.edt_item_total);
        edt_amount = findViewById(R.id.edt_amount);
        imgAddItem = findViewById(R.id.imgAddItem);

        edtQty = findViewById(R.id.edtQty);

        imgCustomersDown = findViewById(R.id.imgCustomersDown);
        txtCustomerName = findViewById(R.id.txtCustomerName);

        edtCount = findViewById(R.id.edtMonthsCount);
        edtMonthly = findViewById(R.id.edtMonthly);

        txtDone = findViewById(R.id.txtDone);
        txtClear = findViewById(R.id.txtClear);
        txtSave = findViewById(R.id.txtSave);
        txtDate = findViewById(R.id.txtDate);

        edt_item_price = findViewById(R.id.edt_item_price);
        edtPaid = findViewById(R.id.edtPaid);

        edtStill = findViewById(R.id.edtStill);

        imgSearch = findViewById(R.id.imgSearch);
        imgDate = findViewById(R.id.imgDate);

        nestedScrollView = findViewById(R.id.nested);

        edtAuto = findViewById(R.id.edtAuto);
        imgBarcode = findViewById(R.id.imgBarcode);
        txtItemCode = findViewById(R.id.txtItemCode);

        // The search icon is hidden from the start on this screen.
        imgSearch.setVisibility(View.GONE);
    }

    /**
     * The order of the entries matters: startLoop maps position 0 to daily and on to 6 for
     * annually, so inserting or reordering entries here changes the step each choice gets.
     */
    void initSpinner() {
        List<String> sp = new ArrayList<>();
        sp.add(getString(R.string.daily));
        sp.add(getString(R.string.weekly));
        sp.add(getString(R.string.fortnightly));
        sp.add(getString(R.string.monthly));
        sp.add(getString(R.string.quarterly));
        sp.add(getString(R.string.midterm));
        sp.add(getString(R.string.annually));

        SpinnerAdapter spinnerAdapter = new SpinnerAdapter(this, R.layout.spinner_layout, sp);
        spinner_payments.setAdapter(spinnerAdapter);
    }

    void initData() {
        // The adapter wraps the same list object that loop fills, so a notifyDataSetChanged in
        // done is enough to show new rows.
        adapter = new MAdapter(list);
        storeTable = new StoreTable(this);
        cardsTable = new CardsTable(this);
        recyclerView = findViewById(R.id.recycler);
        // Nested scrolling is turned off so the recycler moves with the enclosing NestedScrollView
        // rather than scrolling by itself.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    void initOp() {
        // The two radio listeners mirror each other: each one shows its own panel and hides the
        // other, for item details or for cash.
        rbItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    linearItem.setVisibility(View.VISIBLE);
                    linearMoney.setVisibility(View.GONE);
                } else {
                    linearItem.setVisibility(View.GONE);
                    linearMoney.setVisibility(View.VISIBLE);
                }
            }
        });

        rbMoney.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    linearMoney.setVisibility(View.VISIBLE);
                    linearItem.setVisibility(View.GONE);
                } else {
                    linearMoney.setVisibility(View.GONE);
                    linearItem.setVisibility(View.VISIBLE);
                }
            }
        });

        imgAddItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goAddItem();
            }
        });

        imgCustomersDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow and the name text both open the same customer dialog, and the choice
                // returns through printingCustomerSelected.
                new DialogCustomersSearch().show(getSupportFragmentManager(), "");
                imgCustomersDown.setImageResource(R.drawable.ic_arrow_up);
            }
        });

        txtCustomerName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogCustomersSearch().show(getSupportFragmentManager(), "");
                imgCustomersDown.setImageResource(R.drawable.ic_arrow_up);
            }
        });


        imgBarcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When PermissionsClass.camera returns false, scanning waits for
                // onRequestPermissionsResult, which starts it once the camera grant arrives.
                if (PermissionsClass.camera(AddContract.this))
                    showBarcode();
            }
        });


        // Remaining = total − paid. For example, 500 − 120 = 380. An empty paid field, or a total
        // not yet made because the quantity is still missing, resets remaining to the total text;
        // the quantity then subtracts paid from the total it makes.
        edtPaid.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String paid = edtPaid.getText().toString().trim();
                String total = edt_item_total.getText().toString();

                // A lone "." counts as empty so Double.parseDouble never receives it.
                if (paid.isEmpty() || paid.equals(".") || total.isEmpty()) {
                    edtStill.setText(total);
                } else {
                    double df_total = Double.parseDouble(total);

                    double df_paid = Double.parseDouble(paid);
                    double d = df_total - df_paid;
                    edtStill.setText(String.valueOf((d)));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Total = quantity × after-price. For example, 3 × 12.5 = 37.5. Remaining becomes that
        // total minus paid, so paid may be entered before or after the quantity.
        edtQty.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String item_after = edt_item_after.getText().toString().trim();
                String edt_qty = edtQty.getText().toString().trim();

                // If either the after-price or the quantity is missing, both total and remaining
                // are blanked, so neither keeps a value from an earlier entry.
                if (item_after.isEmpty() || item_after.equals(".") || edt_qty.isEmpty()) {
                    edt_item_total.setText("");
                    edtStill.setText("");
                } else {
                    double d = Double.parseDouble(item_after);
                    double d2 = Double.parseDouble(edt_qty);
                    double multi = d2 * d;
                    edt_item_total.setText(Mag.doubleFormat(multi));
                    edtStill.setText((Mag.doubleFormat(multi - paid())));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // In money mode, remaining = amount-after − paid. For example, 1200 − 0 = 1200 when
        // nothing is paid yet. An empty field clears remaining, and total_money and paid() treat
        // "." as 0.
        edt_money_after.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String total = edt_money_after.getText().toString().trim();

                if (total.isEmpty())
                    edtStill.setText(total);
                else {
                    double t = total_money();
                    double paid = paid();


                    double still;

                    still = t - paid;
                    edtStill.setText(String.valueOf((still)));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Here remaining is the after-price alone minus paid, for example 12.5 − 5 = 7.5.
        // edt_item_total is not touched, and the quantity watcher replaces remaining with total
        // minus paid when the quantity next changes.
        edt_item_after.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String total = edt_item_after.getText().toString().trim();

                if (total.isEmpty())
                    edtStill.setText(total);
                else {
                    double t = total_item();
                    double paid = paid();

                    double still;

                    still = t - paid;
                    edtStill.setText(String.valueOf((still)));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Per-period amount = remaining ÷ count, for example 380 ÷ 4 = 95. It is recomputed only
        // when the count text changes, so a later change to paid or price leaves edtMonthly as it
        // was.
        edtCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String still = edtStill.getText().toString().trim();
                if (!still.isEmpty()) {
                    String count_monthly = edtCount.getText().toString().trim();
                    if (!count_monthly.isEmpty()) {
                        double still_monthly = Double.parseDouble(still) / Double.parseDouble(count_monthly);
                        edtMonthly.setText(Mag.doubleFormat(still_monthly));
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // The date text is later parsed with the yyyy-MM-dd pattern in mDaily, mMonth, mYear and
        // loop. Text in any other form leaves the date unchanged in the helpers and makes loop add
        // no rows.
        txtDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Mag.getCalender(txtDate, AddContract.this);
            }
        });

        txtDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exceptions from checkFields, such as a count that Integer.parseInt cannot read,
                // become a long toast showing the exception message instead of ending the
                // activity.
                try {
                    checkFields();
                } catch (Exception e) {
                    Toast.makeText(AddContract.this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });

        txtClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing drops the schedule but keeps the form fields, and it swaps back to
                // Done, so a new schedule must be built before Save appears again.
                list.clear();
                adapter.notifyDataSetChanged();
                adapter.notifyDataSetChanged();
                txtClear.setVisibility(View.GONE);
                txtDone.setVisibility(View.VISIBLE);
                txtSave.setVisibility(View.GONE);
            }
        });

        txtSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When Mag.checkActive returns 1, there is no limit on the bill count. In both
                // branches, an empty list saves nothing.
                if (Mag.checkActive(AddContract.this) == 1) {
                    if (list.size() != 0) {
                        new SaveBill().execute();
                    }
                } else {
                    // Counts every row billsTable.getAll returns, whichever customer it belongs
                    // to.
                    int bills = billsTable.getAll().getCount();

                    // trial version allows a single saved bill
                    if (bills >= 1) {
                        DialogTrial dialogTrial = new DialogTrial();
                        dialogTrial.setCancelable(false);
                        dialogTrial.show(AddContract.this.getSupportFragmentManager(), "");
                    } else {
                        if (list.size() != 0) {
                            new SaveBill().execute();

                        }
                    }
                }
            }
        });

    }

    /**
     * The scan accepts every barcode type, uses camera 0, plays no beep and keeps no image; the
     * result comes back in onActivityResult.
     */
    void showBarcode() {
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
        integrator.setPrompt("Scan");
        integrator.setCameraId(0);
        integrator.setBeepEnabled(false);
        integrator.setBarcodeImageEnabled(false);
        integrator.initiateScan();
    }


    @Override
    public void printingCustomerSelected(int op, int customer_id, String name) {
        if (op == 1) {
            txtCustomerName.setText(name);
            this.customer_id = customer_id;
        }
    }

    BillsTable billsTable;
    /**
     * customer_id stays 0 until a customer is picked, and clear sets it back to 0; item_id is only
     * ever set to 0, in clear.
     */
    int customer_id, item_id;

    /**
     * Called from SaveBill.onPostExecute on the UI thread, after the schedule rows are written and
     * before clear wipes the form. It reads the current field text, so the form must still hold
     * what was used for Done.
     */
    void saveBill() {

        String date = txtDate.getText().toString().trim();

        if (rbItem.isChecked()) {
            String edtPaid_ = edtPaid.getText().toString().trim();
            String edtStill_ = edtStill.getText().toString().trim();
            String name = edtAuto.getText().toString().trim();
            String edtQty_ = edtQty.getText().toString().trim().trim();
            String item_price_ = edt_item_price.getText().toString().trim().trim();
            String item_after_ = edt_item_after.getText().toString().trim().trim();
            String total_item = edt_item_total.getText().toString().trim();

            int i_qty = Integer.parseInt(edtQty_);
            double d_price = Double.parseDouble(item_price_);
            double d_after = Double.parseDouble(item_after_);


            // Cost = quantity × purchase price, for example 3 × 10 = 30.
            double double_total = i_qty * d_price;

            // Stock is reduced before the bill row is written.
            updateQty(edtQty_);

            billsTable.addOne(bill_id,
                    customer_id,
                    date,
                    total_item,
                    edtPaid_,
                    edtStill_,
                    0,
                    0,
                    name,
                    edtQty_);

            // Profit = quantity × after-price − cost, for example 3 × 12.5 − 30 = 7.5.
            double total_to = (i_qty * d_after) - double_total;

            Mag.add_profit(this,
                    bill_id,
                    0,
                    Mag.doubleFormat(double_total),
                    Mag.doubleFormat(total_to),
                    date);

        } else {
            String amount = edt_amount.getText().toString().trim();
            String money_after = edt_money_after.getText().toString().trim();

            double amount_d = Double.parseDouble(amount);
            double after_d = Double.parseDouble(money_after);

            // Profit = amount-after − amount, for example 1200 − 1000 = 200.
            double total_to = after_d - amount_d;

            // The cash bill row stores money_after as its total, as its remaining and in the name
            // slot, with paid "0.0" and quantity "0".
            billsTable.addOne(bill_id, customer_id,
                    date, money_after,
                    "0.0",
                    money_after,
                    0,
                    0,
                    money_after,
                    "0");

            Mag.add_profit(this,
                    bill_id,
                    0,
                    amount,
                    Mag.doubleFormat(total_to),
                    date);
        }

        // SaveBill.onPreExecute showed the progress dialog, so it is dismissed here once the
        // writes are done; clear then resets the form and showResult reports with "1".
        progress.dismiss();
        clear();
        Mag.showResult(this, "1");
    }


    /**
     * Reads the stored number from the "purchase_items_price" column, subtracts the sold quantity
     * and writes the result back through storeTable.updateQty; for example, 20 − 3 stores 17. It
     * only runs when txtItemCode holds a code and the quantity is not empty.
     */
    void updateQty(String Qty) {
        String barcode = txtItemCode.getText().toString().trim();
        if (!barcode.isEmpty() && !Qty.isEmpty()) {
            Cursor cursor = storeTable.getOne(barcode);
            int i_buy = Integer.parseInt(Qty);
            if (cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    String price = cursor.getString(cursor.getColumnIndex("purchase_items_price"));
                    int i_qty = Integer.parseInt(price);
                    int go = i_qty - i_buy;
                    storeTable.updateQty(barcode, String.valueOf(go));

                }
            }
        }
    }

    /**
     * Resets the form, the customer and item ids and the schedule, and returns the buttons to the
     * Done state. edt_item_total is emptied through the quantity watcher when edtQty is set to
     * empty, and SaveBill resets the spinner.
     */
    void clear() {
        list.clear();
        adapter.notifyDataSetChanged();
        edtAuto.setText("");
        edt_item_after.setText("");
        edt_money_after.setText("");
        edtPaid.setText("");
        edtStill.setText("");
        edtMonthly.setText("");
        edtCount.setText("");
        txtDate.setText("");
        edt_amount.setText("");
        edtQty.setText("");
        edt_item_price.setText("");
        txtItemCode.setText("");
        txtCustomerName.setText("");
        customer_id = 0;
        item_id = 0;
        txtDone.setVisibility(View.VISIBLE);
        txtClear.setVisibility(View.GONE);
        txtSave.setVisibility(View.GONE);
        linear_header.setVisibility(View.GONE);
    }

    /**
     * An empty field, or a lone decimal point, counts as 0, so the watchers can subtract without a
     * parse error on blank input.
     */
    double total_item() {
        double i;
        String item_after_ = edt_item_after.getText().toString().trim();
        if (item_after_.isEmpty() || item_after_.equals(".")) {
            i = 0;
        } else {
            i = Double.parseDouble(item_after_);
        }
        return i;
    }

    /**
     * An empty field, or a lone decimal point, counts as 0.
     */
    double total_money() {
        double i;
        String money_after_ = edt_money_after.getText().toString().trim();
        if (money_after_.isEmpty() || money_after_.equals(".")) {
            i = 0;
        } else {
            i = Double.parseDouble(money_after_);
        }

        return i;
    }


    /**
     * An empty field, or a lone decimal point, counts as 0.
     */
    double paid() {
        double i;
        String paid_ = edtPaid.getText().toString().trim();
        if (paid_.isEmpty() || paid_.equals(".")) {
            i = 0;
        } else {
            i = Double.parseDouble(paid_);
        }

        return i;
    }

    /**
     * Checks the fields in order, shakes the first empty one and stops there. Money mode needs
     * date, customer, amount, amount-after, count and per-period amount; item mode needs date,
     * customer, after-price, paid, remaining, count, per-period amount and quantity. Only when all
     * of them pass is a new bill_id stamped and the schedule built.
     */
    void checkFields() {
        String date = txtDate.getText().toString().trim();
        String customer = txtCustomerName.getText().toString().trim();
        String amount = edt_amount.getText().toString().trim();
        String item_after = edt_item_after.getText().toString().trim();
        String money_after = edt_money_after.getText().toString().trim();
        String paid = edtPaid.getText().toString().trim();
        String still = edtStill.getText().toString().trim();
        String counts = edtCount.getText().toString();
        String monthly = edtMonthly.getText().toString();
        String qty = edtQty.getText().toString().trim();

        if (rbMoney.isChecked()) {
            if (date.isEmpty()) {
                Mag.shake(this, txtDate);
            } else if (customer.isEmpty()) {
                Mag.shake(this, txtCustomerName);
            } else if (amount.isEmpty()) {
                Mag.shake(this, edt_amount);
            } else if (money_after.isEmpty()) {
                Mag.shake(this, edt_money_after);
            } else if (counts.isEmpty()) {
                Mag.shake(this, edtCount);
            } else if (monthly.isEmpty()) {
                Mag.shake(this, edtMonthly);
            } else {
                int spin = spinner_payments.getSelectedItemPosition();
                bill_id = Mag.stamp();
                int int_count = Integer.parseInt(counts);
                linear_header.setVisibility(View.VISIBLE);
                // The per-period amount is passed as both total and still, so every row gets that
                // same value in both places.
                startLoop(spin, bill_id, int_count, date, monthly, monthly);
            }
        } else {
            if (date.isEmpty()) {
                Mag.shake(this, txtDate);
            } else if (customer.isEmpty()) {
                Mag.shake(this, txtCustomerName);
            } else if (item_after.isEmpty()) {
                Mag.shake(this, edt_item_after);
            } else if (paid.isEmpty()) {
                Mag.shake(this, edtPaid);
            } else if (still.isEmpty()) {
                Mag.shake(this, edtStill);
            } else if (counts.isEmpty()) {
                Mag.shake(this, edtCount);
            } else if (monthly.isEmpty()) {
                Mag.shake(this, edtMonthly);
            } else if (qty.isEmpty()) {
                Mag.shake(this, edtQty);
            } else {
                int spin = spinner_payments.getSelectedItemPosition();
                bill_id = Mag.stamp();
                int int_count = Integer.parseInt(counts);
                linear_header.setVisibility(View.VISIBLE);
                startLoop(spin, bill_id, int_count, date, monthly, monthly);
            }
        }
    }


    /**
     * Moves a yyyy-MM-dd date on by count days; adding to DAY_OF_WEEK carries over into the month
     * and year just as adding days does. Text that does not parse is returned unchanged.
     */
    String mDaily(String mDate, int count) {
        try {
            Calendar calIn = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            calIn.setTime(sdf.parse(mDate));
            calIn.add(Calendar.DAY_OF_WEEK, count);
            mDate = sdf.format(calIn.getTime());
        } catch (ParseException e) {
        }
        return mDate;
    }

    /**
     * Moves the date on by count months; Calendar clamps a day that does not exist, so day 31 plus
     * one month lands on the last day of a shorter month. Text that does not parse is returned
     * unchanged.
     */
    String mMonth(String mDate, int count) {
        try {
            Calendar calIn = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            calIn.setTime(sdf.parse(mDate));
            calIn.add(Calendar.MONTH, count);
            mDate = sdf.format(calIn.getTime());
        } catch (ParseException e) {
        }
        return mDate;
    }

    /**
     * Moves the date on by exactly one year; text that does not parse is returned unchanged.
     */
    String mYear(String mDate) {
        try {
            Calendar calIn = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            calIn.setTime(sdf.parse(mDate));
            calIn.add(Calendar.YEAR, 1);
            mDate = sdf.format(calIn.getTime());
        } catch (ParseException e) {
        }

        return mDate;
    }

    /**
     * Shows progress, then after 1500 ms picks the step from the spinner position: 0 → 1 day, 1 →
     * 7 days, 2 → 15 days, 3 → 1 month, 4 → 3 months, 5 → 6 months, anything else → 1 year. The
     * start date is moved one step first, so the first row falls one period after the contract
     * date; for example, monthly with count 3 gives rows at one, two and three months after it.
     */
    void startLoop(int position, int bill_id, int count, String mDate, String total, String still) {
        progress.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (position == 0) {
                    new AddContract.loop(true, false, 1, 0, bill_id, count, mDaily(mDate, 1), total, still).execute();
                } else if (position == 1) {
                    new AddContract.loop(true, false, 7, 0, bill_id, count, mDaily(mDate, 7), total, still).execute();
                } else if (position == 2) {
                    new AddContract.loop(true, false, 15, 0, bill_id, count, mDaily(mDate, 15), total, still).execute();
                } else if (position == 3) {
                    new AddContract.loop(false, true, 0, 1, bill_id, count, mMonth(mDate, 1), total, still).execute();
                } else if (position == 4) {
                    new AddContract.loop(false, true, 0, 3, bill_id, count, mMonth(mDate, 3), total, still).execute();
                } else if (position == 5) {
                    new AddContract.loop(false, true, 0, 6, bill_id, count, mMonth(mDate, 6), total, still).execute();
                } else {
                    new AddContract.loop(false, false, 0, 0, bill_id, count, mYear(mDate), total, still).execute();
                }

            }
        }, 1500);
    }

    /**
     * Background task that turns a start date, a step and a count into list rows. daily is set for
     * day steps and monthly for month steps; neither is set for yearly.
     */
    class loop extends AsyncTask<Void, Void, Void> {
        int days, month_step, items, bill_id;
        String mDate, total, still;
        boolean daily, monthly;

        /**
         * month_step is how many months each row moves on and items is how many rows to make;
         * startLoop passes its own count as items.
         */
        public loop(boolean daily, boolean monthly, int days, int month_step, int bill_id, int items, String mDate, String total, String still) {
            this.daily = daily;
            this.monthly = monthly;
            this.days = days;
            this.month_step = month_step;
            this.bill_id = bill_id;
            this.items = items;
            this.mDate = mDate;
            this.total = total;
            this.still = still;
        }

        @Override
        protected void onPreExecute() {
            // Emptying the list first means pressing Done again replaces the schedule instead of
            // adding to it.
            if (list.size() != 0)
                list.clear();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // month_id starts at a fresh stamp and rises by one per row, so each row gets its own
            // id; s is the installment number, starting at 1.
            int month_id = Mag.stamp();
            int s = 1;
            for (int i = 0; i < items; i++) {
                try {
                    Calendar calIn = Calendar.getInstance();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                    calIn.setTime(sdf.parse(mDate));

                    // The next date is worked out first, but the row keeps the current mDate; the
                    // new date only becomes mDate after the row is added.
                    if (daily) {
                        calIn.add(Calendar.DAY_OF_WEEK, days);
                    } else if (monthly) {
                        calIn.add(Calendar.MONTH, month_step);
                    } else {
                        calIn.add(Calendar.YEAR, 1);
                    }

                    list.add(new Months(
                            month_id,
                            bill_id,
                            customer_id,
                            total,
                            still,
                            mDate,
                            0,
                            1,
                            0,
                            s));


                    // If mDate fails to parse, it never changes, so every later pass fails too and
                    // no further rows are made.
                    mDate = sdf.format(calIn.getTime());

                    s++;
                    month_id++;

                } catch (ParseException e) {
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // done() refreshes the list and swaps the buttons; the progress dialog is dismissed
            // both here and again in done's delayed run.
            done();
            progress.dismiss();
        }
    }


    /**
     * The list refreshes at once, while the switch to Save and Clear waits 1000 ms.
     */
    void done() {
        adapter.notifyDataSetChanged();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progress.dismiss();
                txtSave.setVisibility(View.VISIBLE);
                txtClear.setVisibility(View.VISIBLE);
                txtDone.setVisibility(View.GONE);
            }
        }, 1000);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PermissionsClass.PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showBarcode();
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // parseActivityResult returns null for results that do not come from the scanner, so other
        // activity results pass through untouched.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            if (result.getContents() != null) {
                try {
                    searchBarcode(result.getContents());
                } catch (Exception e) {
                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    /**
     * Looks the code up in cardsTable for the name, then in storeTable for the price. If several
     * card rows match, the last one's values remain; if none match, the fields stay as they were.
     */
    void searchBarcode(String barcode) {
        Cursor cursor = cardsTable.getOne(barcode);
        if (cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex("items_name"));
                edtAuto.setText(name);
                txtItemCode.setText(barcode);
                String price = price(barcode);
                edt_item_price.setText(price);
            }
        }
    }

    /**
     * Returns "00" when storeTable has no row for the code; otherwise it returns the value from
     * the last matching row.
     */
    String price(String barcode) {
        String price = "00";
        Cursor cursor = storeTable.getOne(barcode);
        if (cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                price = cursor.getString(cursor.getColumnIndex("purchase_items_name"));
            }
        }

        return price;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The drawer is set up again on every resume as well as in onCreate.
        DrawerClass.initDrawer(this, getString(R.string.add_contract));
    }


    /**
     * Opens DialogItemsAdd with op "1" and with code, price, qty and name all set to "0".
     */
    void goAddItem() {
        Bundle bundle = new Bundle();
        bundle.putString("op", "1");
        bundle.putString("code", "0");
        bundle.putString("price", "0");
        bundle.putString("qty", "0");
        bundle.putString("name", "0");
        DialogItemsAdd add = new DialogItemsAdd();
        add.setArguments(bundle);
        add.show(getSupportFragmentManager(), "");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back starts Home. The method returns true for every key code, so all key-down events
        // stop here, and it does not finish this activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent i = new Intent(this, Home.class);
            startActivity(i);
        }
        return true;
    }

    /**
     * Writes the schedule rows on a background thread and only then runs saveBill in
     * onPostExecute. This order matters because saveBill ends with clear, which empties list.
     */
    class SaveBill extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            progress.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            dataBase.addMultiMonths(list);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            saveBill();
            // After a save the payment choice goes back to the first entry, daily.
            spinner_payments.setSelection(0);
        }
    }

}
