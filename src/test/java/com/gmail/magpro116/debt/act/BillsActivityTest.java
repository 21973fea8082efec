/*
 * Checks a customer's bill list and the installments screen of one bill. The first test seeds
 * bills 71 to 74 for customer 5, each with two installments of 100, one payment on its first
 * installment and one profit row. It opens BillsActivity and uses option() and sheet() to try each
 * delete choice on the newest bill. The second test seeds three installments of bill 81 and
 * follows BillMonthsActivity's total through a delete and through a payment made in TasActivity.
 */
package com.gmail.magpro116.debt.act;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.TestApp;
import com.gmail.magpro116.debt.adds.TasActivity;
import com.gmail.magpro116.debt.database.BillsTable;
import com.gmail.magpro116.debt.database.MonthsTable;
import com.gmail.magpro116.debt.database.PaymentsTable;
import com.gmail.magpro116.debt.database.ProfitTable;
import com.gmail.magpro116.debt.dialogs.DialogMonthsOptions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** J17: a customer's bills, opening one's installments, and the four delete options. */
@RunWith(RobolectricTestRunner.class)
public class BillsActivityTest {

    /**
     * The application context that every table helper here is built on.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Assigned inside each test, only after its rows are stored, so the screen loads them on
     * setup.
     */
    private BillsActivity a;

    @Before
    public void setUp() {
        TestApp.setUp();
    }

    /** Taps the first bill (the newest) and the given option of the sheet that opens. */
    private void option(int id) {
        // Row 0 is the newest bill: 74 on the first pass, and after each delete the next lower
        // number.
        HomeTest.row(a.findViewById(R.id.recycler), 0).performClick();
        sheet().findViewById(id).performClick();
    }

    /**
     * Runs posted work, then returns the view of the last fragment the activity holds, which is
     * the sheet just opened. There must be at least one fragment, or get(-1) throws.
     */
    private android.view.View sheet() {
        TestApp.idle(0);
        java.util.List<Fragment> f = a.getSupportFragmentManager().getFragments();
        return f.get(f.size() - 1).getView();
    }

    /** Rows of the table whose column holds the bill. */
    private static int count(Cursor c, String column, int bill) {
        // Walks the cursor from its start and counts rows whose integer column equals the bill.
        // The payments are read through getAll here, so this count picks out one bill's rows.
        int n = 0;
        while (c.moveToNext())
            if (c.getInt(c.getColumnIndex(column)) == bill)
                n++;
        return n;
    }

    @Test
    public void openAndTheFourDeleteOptions() {
        BillsTable bills = new BillsTable(context);
        MonthsTable months = new MonthsTable(context);
        PaymentsTable payments = new PaymentsTable(context);
        ProfitTable profits = new ProfitTable(context);
        for (int bill = 71; bill <= 74; bill++) {
            bills.addOne(bill, 5, "2024-01-01", "200", "0", "200", 0, 0, "Fridge", "1");
            // Installment ids are bill * 10 + n, for example 741 and 742 for bill 74, so ids never
            // clash across bills.
            months.addOne(bill * 10 + 1, bill, 5, "100", "2024-02-01", 1);
            months.addOne(bill * 10 + 2, bill, 5, "100", "2024-03-01", 2);
            // Each bill's one payment points at its first installment, id bill * 10 + 1.
            payments.addOne(bill, 5, bill * 10 + 1, "50", "2024-02-01", "2024-02-01");
            // One profit row per bill; the loop below checks that every delete option leaves it.
            profits.addOne(0, bill, "150", "50", "2024-01-01");
        }
        // The extra "id" is the customer id 5 as a string, the customer every seeded bill belongs
        // to.
        a = Robolectric.buildActivity(BillsActivity.class, new Intent().putExtra("id", "5").putExtra("name", "Sara"))
                .setup().get();

        // For bill 74, its two installments of 100 give 2 list rows and a total of 200.
        option(R.id.linear_months);
        BillMonthsActivity open = TestApp.next(a, BillMonthsActivity.class);
        assertEquals(2, ((RecyclerView) open.findViewById(R.id.recycler)).getAdapter().getItemCount());
        assertEquals(open.getString(R.string.total) + " : 200", ((TextView) open.findViewById(R.id.txtAccounting)).getText().toString());

        option(R.id.l_d_all);
        // Cancelling the delete-all confirmation deletes nothing, so all 4 bills remain.
        sheet().findViewById(R.id.linear_cancel).performClick();
        assertEquals(4, bills.getAll().getCount());

        // bill 74: the bill only; 73: with its installments; 72: with its payments; 71: all three
        int[] options = {R.id.l_d_bill, R.id.l_d_months, R.id.l_d_paid, R.id.l_d_all};
        // Per option: bill only leaves 2 installments and 1 payment; installments leaves 0 and 1;
        // payments leaves 2 and 0; all leaves 0 and 0.
        int[] monthsLeft = {2, 0, 2, 0};
        int[] paymentsLeft = {1, 1, 0, 0};
        for (int i = 0; i < 4; i++) {
            int bill = 74 - i;
            option(options[i]);
            sheet().findViewById(R.id.linear_delete).performClick();
            assertEquals(0, bills.getOne(bill).getCount());
            assertEquals("months of " + bill, monthsLeft[i], months.getForBill(bill).getCount());
            assertEquals("payments of " + bill, paymentsLeft[i], count(payments.getAll(), "payment_bill", bill));
            assertEquals(1, profits.get_for_bill(bill).getCount());
            // After each delete the list holds one bill fewer: 3, 2, 1, then 0.
            assertEquals(3 - i, ((RecyclerView) a.findViewById(R.id.recycler)).getAdapter().getItemCount());
        }
    }

    /** A bill's installments: their total follows a delete here and a payment made from here. */
    @Test
    public void theBillsTotalFollowsADeleteAndAPayment() {
        MonthsTable months = new MonthsTable(context);
        // Adds installments 811 to 813 of bill 81, due on the first of months 02 to 04. The
        // "2024-0" prefix yields valid months only while i + 1 stays a single digit.
        for (int i = 1; i <= 3; i++)
            months.addOne(810 + i, 81, 5, "100", "2024-0" + (i + 1) + "-01", i);
        // The controller is kept so the test can pause and resume the screen later.
        ActivityController<BillMonthsActivity> screen = Robolectric.buildActivity(BillMonthsActivity.class,
                new Intent().putExtra("id", "81")).setup();
        BillMonthsActivity open = screen.get();
        TextView total = open.findViewById(R.id.txtAccounting);

        HomeTest.row(open.findViewById(R.id.recycler), 0).performClick();
        HomeTest.shown(open, DialogMonthsOptions.class).getView().findViewById(R.id.linear_delete).performClick();
        // After row 0 is deleted, two installments of 100 remain: the total is 200.
        assertEquals(open.getString(R.string.total) + " : 200", total.getText().toString());

        HomeTest.row(open.findViewById(R.id.recycler), 0).performClick();
        HomeTest.shown(open, DialogMonthsOptions.class).getView().findViewById(R.id.linear_payment).performClick();
        TasActivity pay = TestApp.next(open, TasActivity.class);
        ((TextView) pay.findViewById(R.id.edtAmount)).setText("100");
        ((TextView) pay.findViewById(R.id.txtDatePayment)).setText("2024-03-03");
        pay.pay(null);
        // The total is read only after the resume, so it checks what the screen shows on return:
        // 200 less the 100 paid is 100.
        screen.pause().resume(); // back from the payment
        assertEquals(open.getString(R.string.total) + " : 100", total.getText().toString());
    }
}
