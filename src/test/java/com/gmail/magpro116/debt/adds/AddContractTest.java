/*
 * Robolectric tests for AddContract, which makes new installment contracts. setUp registers an
 * account, adds customer 5 and a card "Fridge", reads the card's generated code and stocks it at
 * price 100. The stock row's purchase_items_price column reads 10 before a sale. Helpers type
 * text, pick the date and customer, fill the item fields, press Done and flatten cursors into text
 * lines for comparison. The tests save an item contract and its bill, schedule, stock and profit;
 * check the derived fields; fill an item by barcode and meet the trial gate; save a money
 * contract; and check the due dates for every spinner period.
 */
package com.gmail.magpro116.debt.adds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.TestApp;
import com.gmail.magpro116.debt.act.HomeTest;
import com.gmail.magpro116.debt.adapters.ItemsAutoAdapter;
import com.gmail.magpro116.debt.data.Months;
import com.gmail.magpro116.debt.database.BillsTable;
import com.gmail.magpro116.debt.database.CustomersTable;
import com.gmail.magpro116.debt.database.MonthsTable;
import com.gmail.magpro116.debt.database.ProfitTable;
import com.gmail.magpro116.debt.database.store.CardsTable;
import com.gmail.magpro116.debt.database.store.StoreTable;
import com.gmail.magpro116.debt.dialogs.DialogResult;
import com.gmail.magpro116.debt.dialogs.DialogTrial;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J12, J13: new contracts (item and money), their schedules, stock, profit and the trial gate. */
@RunWith(RobolectricTestRunner.class)
public class AddContractTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The generated item code; tests type, scan or compare it against the screen.
     */
    private String code;
    private AddContract a;

    @Before
    public void setUp() throws Exception {
        TestApp.setUp();
        TestApp.register("2300000001");
        new CustomersTable(context).addOne(5, "23001", "Sara", "2311111", "Main st", "1", "", "", "");
        CardsTable cards = new CardsTable(context);
        cards.addOne("1", "Fridge", "");
        // The card just added is row 1.
        Cursor c = cards.getOne(1);
        c.moveToFirst();
        code = c.getString(c.getColumnIndex("items_code"));
        // 100 is the price the screen fills in, and 10 is what purchase_items_price reads before
        // any sale.
        new StoreTable(context).addOne(code, "100", "10");
        a = Robolectric.buildActivity(AddContract.class).setup().get();
    }

    private void set(int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Date and customer (picked in DialogCustomersSearch) as the user gives them. */
    private void dateAndCustomer() {
        set(R.id.txtDate, "2024-01-31");
        // The customer field opens the search sheet, the first fragment; its row 0 is customer 5,
        // the only customer.
        a.findViewById(R.id.txtCustomerName).performClick();
        TestApp.idle(0);
        Fragment sheet = a.getSupportFragmentManager().getFragments().get(0);
        HomeTest.row(sheet.getView().findViewById(R.id.recycler), 0).performClick();
        TestApp.idle(0);
    }

    /**
     * Price after 150 times quantity 2 makes a total of 300; 60 paid leaves 240 for count
     * installments at the spinner's period position.
     */
    private void itemFields(String count, int period) {
        set(R.id.edt_item_after, "150");
        set(R.id.edtQty, "2");
        set(R.id.edtPaid, "60");
        set(R.id.edtMonthsCount, count);
        ((Spinner) a.findViewById(R.id.spinner_payments)).setSelection(period);
    }

    private void done() {
        a.findViewById(R.id.txtDone).performClick();
        // 3000 ms lets the work posted by Done finish before the test reads the schedule.
        TestApp.idle(3000);
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The columns of the cursor's rows, joined by spaces and one row a line. */
    static String rows(Cursor c, String... columns) {
        // Starts from the cursor's current position, so a fresh cursor gives every row; a
        // two-column row prints as "a b\n".
        StringBuilder b = new StringBuilder();
        while (c.moveToNext())
            for (int i = 0; i < columns.length; i++)
                b.append(c.getString(c.getColumnIndex(columns[i]))).append(i < columns.length - 1 ? " " : "\n");
        return b.toString();
    }

    @Test
    public void itemContractByAutocompleteSavesBillScheduleStockAndProfit() {
        dateAndCustomer();
        AutoCompleteTextView auto = a.findViewById(R.id.edtAuto);
        auto.setText("fri");
        TestApp.idle(0);
        // the user touches the first row of the dropdown, which then writes the row's text
        ItemsAutoAdapter items = (ItemsAutoAdapter) auto.getAdapter();
        // Touching the row's view and then writing the filter's text for item 0 reproduces a
        // dropdown pick; the test then expects the code and price 100 to be filled in.
        items.getView(0, null, new FrameLayout(a))
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        auto.setText(items.getFilter().convertResultToString(items.getItem(0)));
        assertEquals(code, text(R.id.txtItemCode));
        assertEquals("100", text(R.id.edt_item_price));

        itemFields("4", 3);
        // 300 total minus 60 paid is 240, and 240 over 4 installments is 60.
        assertEquals("60", text(R.id.edtMonthly));
        done();
        a.findViewById(R.id.txtSave).performClick();
        TestApp.idle(0);

        // bill_still is stored as a double, "240.0", while total and paid are kept as typed.
        assertEquals("5 2024-01-31 300 60 240.0 Fridge 2\n", rows(new BillsTable(context).getAll(), "bill_cus_id",
                "bill_date", "bill_total", "bill_paid", "bill_still", "bill_desc", "bill_qty"));
        // Period 3 is monthly: 31 Jan plus a month is 29 Feb, and each next date adds a month to
        // the previous one, so the day stays 29.
        assertEquals("1 60 2024-02-29\n2 60 2024-03-29\n3 60 2024-04-29\n4 60 2024-05-29\n",
                rows(new MonthsTable(context).getAll(), "months_qst_no", "months_still", "months_date"));
        // Selling 2 lowers purchase_items_price from 10 to 8.
        assertEquals("8\n", rows(new StoreTable(context).getOne(code), "purchase_items_price"));
        // Cost is 100 times 2 = 200; profit is 300 minus 200 = 100.
        assertEquals("200 100\n", rows(new ProfitTable(context).getAll(), "profit_cost", "profit_profit"));
        assertTrue(HomeTest.shown(a, DialogResult.class) != null);
        // The item code is cleared after saving, so a next typed item is not tied to this stock
        // row.
        assertEquals("", text(R.id.txtItemCode));   // a next, typed item takes no stock from this one
    }

    /**
     * Paid may come before the quantity; erasing the quantity empties the total, not the price; a
     * lone decimal point is no number yet.
     */
    @Test
    public void paidBeforeQuantityAndAnErasedQuantity() {
        set(R.id.edt_item_after, "150");
        set(R.id.edtPaid, "60");
        set(R.id.edtQty, "2");
        // Quantity entered after paid still gives 150 x 2 = 300, and 300 - 60 = 240.
        assertEquals("300", text(R.id.edt_item_total));
        assertEquals("240", text(R.id.edtStill));
        set(R.id.edtQty, "");
        // Erasing the quantity keeps the price after and empties only the total.
        assertEquals("150", text(R.id.edt_item_after));
        assertEquals("", text(R.id.edt_item_total));
        set(R.id.edtPaid, ".");           // the start of ".5", in each decimal box
        set(R.id.edt_item_after, ".");
        set(R.id.edtQty, "2");
        // With "." in the paid and price boxes the total stays empty even though quantity is 2.
        assertEquals("", text(R.id.edt_item_total));
    }

    /** The trial gate: a second bill on an inactive account shows DialogTrial and stores nothing. */
    @Test
    public void barcodeFillsTheItemAndASecondBillMeetsTheTrialGate() {
        // This existing bill makes the new one the account's second.
        new BillsTable(context).addOne(1, 5, "2024-01-01", "10", "0", "10", 0, 0, "old", "1");
        dateAndCustomer();
        // The camera permission is granted before the click, so the test can expect the scanner to
        // start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        a.findViewById(R.id.imgBarcode).performClick();
        Intent scan = shadowOf(a).getNextStartedActivityForResult().intent;
        // The scan intent must resolve to an activity, or the click would lead nowhere.
        assertTrue(context.getPackageManager().resolveActivity(scan, 0) != null);
        // The scanned code in SCAN_RESULT fills the name, code and price.
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
        assertEquals("Fridge", text(R.id.edtAuto));
        assertEquals(code, text(R.id.txtItemCode));
        assertEquals("100", text(R.id.edt_item_price));

        itemFields("4", 3);
        done();
        a.findViewById(R.id.txtSave).performClick();
        TestApp.idle(0);

        DialogTrial trial = HomeTest.shown(a, DialogTrial.class);
        // The trial sheet cannot be dismissed by cancelling.
        assertTrue(trial != null && !trial.isCancelable());
        // Nothing was stored: still one bill, no installments, and stock still 10.
        assertEquals(1, new BillsTable(context).getAll().getCount());
        assertEquals(0, new MonthsTable(context).getAll().getCount());
        assertEquals("10\n", rows(new StoreTable(context).getOne(code), "purchase_items_price"));
    }

    @Test
    public void moneyContractAfterAMissingField() {
        // Choosing money shows the money fields.
        a.findViewById(R.id.rbMoney).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.linearMoney).getVisibility());
        dateAndCustomer();
        set(R.id.edt_money_after, "1200");
        set(R.id.edtMonthsCount, "3");
        ((Spinner) a.findViewById(R.id.spinner_payments)).setSelection(1);
        done();
        // the amount given is missing: Done builds no schedule
        assertEquals(0, a.list.size());
        assertEquals(View.GONE, a.findViewById(R.id.txtSave).getVisibility());

        set(R.id.edt_amount, "1000");
        done();
        a.findViewById(R.id.txtSave).performClick();
        TestApp.idle(0);

        // Paid is stored as "0.0"; bill_desc holds the amount 1200.
        assertEquals("1200 0.0 1200 1200\n", rows(new BillsTable(context).getAll(), "bill_total", "bill_paid",
                "bill_still", "bill_desc"));
        // Period 1 is weekly: three installments of 1200 / 3 = 400, seven days apart from 31 Jan.
        assertEquals("400 2024-02-07\n400 2024-02-14\n400 2024-02-21\n",
                rows(new MonthsTable(context).getAll(), "months_still", "months_date"));
        // The 1000 handed over is the cost, and 1200 - 1000 = 200 is the profit.
        assertEquals("1000 200\n", rows(new ProfitTable(context).getAll(), "profit_cost", "profit_profit"));
    }

    /** The first two due dates for each period of the spinner, from 2024-01-31. */
    @Test
    public void scheduleDatesForEachPeriod() {
        dateAndCustomer();
        set(R.id.edtAuto, "Fridge");
        set(R.id.edt_item_price, "100");
        itemFields("2", 0);
        // Periods 0 to 6: daily, weekly, 15 days, monthly, three months, six months, yearly. Each
        // date is the previous one plus the period, so a day clamped at a short month's end
        // carries forward: 31 Jan plus three months is 30 Apr, and plus three more is 30 Jul.
        String[][] expected = {
                {"2024-02-01", "2024-02-02"}, {"2024-02-07", "2024-02-14"}, {"2024-02-15", "2024-03-01"},
                {"2024-02-29", "2024-03-29"}, {"2024-04-30", "2024-07-30"}, {"2024-07-31", "2025-01-31"},
                {"2025-01-31", "2026-01-31"}};
        for (int period = 0; period < expected.length; period++) {
            ((Spinner) a.findViewById(R.id.spinner_payments)).setSelection(period);
            done();
            List<String> dates = new ArrayList<>();
            for (Months m : a.list)
                dates.add(m.getDate());
            assertEquals("period " + period, Arrays.asList(expected[period]), dates);
            // Clear empties the schedule so the next period starts from none.
            a.findViewById(R.id.txtClear).performClick();
        }
    }
}
