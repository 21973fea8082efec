/*
 * Tests AddInstallment, reached from a bill's options sheet in BillsActivity. It stores bill 77
 * for customer 5 with two 120 installments, taps the first bill row, then the add-months option.
 * It checks that the date defaults to today, that an empty amount adds nothing, and that 50 adds a
 * third installment and raises the bill.
 */
package com.gmail.magpro116.debt.adds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.act.HomeTest;
import com.gmail.magpro116.debt.TestApp;
import com.gmail.magpro116.debt.act.BillsActivity;
import com.gmail.magpro116.debt.database.BillsTable;
import com.gmail.magpro116.debt.database.MonthsTable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

/** J14: an installment added to a bill from its options, dated today by default. */
@RunWith(RobolectricTestRunner.class)
public class AddInstallmentTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestApp.setUp();
    }

    @Test
    public void addsAnInstallmentAndRaisesTheBill() {
        // After adding 50 the bill must read total 350.0 and still 290.0, which is the "300" and
        // "240" given here each raised by 50.
        new BillsTable(context).addOne(77, 5, "2024-01-01", "300", "60", "240", 0, 0, "Fridge", "2");
        MonthsTable months = new MonthsTable(context);
        // Installments 1001 and 1002 are numbers 1 and 2, so the next one is expected to be id
        // 1003, number 3.
        months.addOne(1001, 77, 5, "120", "2024-02-01", 1);
        months.addOne(1002, 77, 5, "120", "2024-03-01", 2);
        BillsActivity bills = Robolectric.buildActivity(BillsActivity.class, new Intent()
                .putExtra("id", "5").putExtra("name", "Sara")).setup().get();
        HomeTest.row(bills.findViewById(R.id.recycler), 0).performClick();
        TestApp.idle(0);
        // The options sheet is the only fragment attached, so it sits at index 0.
        Fragment options = bills.getSupportFragmentManager().getFragments().get(0);
        options.getView().findViewById(R.id.linear_add_months).performClick();
        AddInstallment add = TestApp.next(bills, AddInstallment.class);

        TextView date = add.findViewById(R.id.txtDate);
        assertEquals(LocalDate.now().toString(), date.getText().toString());
        // add_month is called directly with a null View.
        add.add_month(null);    // no amount: nothing is added
        assertEquals(2, months.getForBill(77).getCount());

        ((TextView) add.findViewById(R.id.edtAmount)).setText("50");
        add.add_month(null);
        // rows joins the named columns with spaces and ends each row with a newline; the new last
        // row must be id 1003, number 3, still 50 and dated today.
        assertTrue(AddContractTest.rows(months.getForBill(77), "months_pay_id", "months_qst_no", "months_still",
                "months_date").endsWith("\n1003 3 50 " + LocalDate.now() + "\n"));
        assertEquals("350.0 290.0\n", AddContractTest.rows(new BillsTable(context).getOne(77), "bill_total", "bill_still"));
        // The amount field is emptied after a successful add.
        assertEquals("", ((TextView) add.findViewById(R.id.edtAmount)).getText().toString());
    }
}
