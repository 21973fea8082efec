/*
 * A Robolectric test for ProfitActivity. It seeds customer 5, two bills and one profit row for
 * each, opens the screen and checks the summed profit. Tapping row 0 opens a sheet for bill 72,
 * whose delete removes only that bill's profit row, updating the total and the list while the bill
 * stays.
 */
package com.gmail.magpro116.debt.act;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.TestApp;
import com.gmail.magpro116.debt.database.BillsTable;
import com.gmail.magpro116.debt.database.CustomersTable;
import com.gmail.magpro116.debt.database.ProfitTable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J20: the profits with their total; a bill's profit deleted from its sheet. */
@RunWith(RobolectricTestRunner.class)
public class ProfitActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestApp.setUp();
    }

    @Test
    public void totalAndDeleteABillsProfit() {
        new CustomersTable(context).addOne(5, "23001", "Sara", "2311111", "Main st", "1", "", "", "");
        BillsTable bills = new BillsTable(context);
        ProfitTable profits = new ProfitTable(context);
        bills.addOne(71, 5, "2024-01-01", "200", "50", "150", 0, 0, "Fridge", "1");
        bills.addOne(72, 5, "2024-01-02", "420.5", "0", "420.5", 0, 0, "Oven", "1");
        // The fourth argument is the summed profit: 50 plus 120.5 gives the 170.5 total.
        profits.addOne(0, 71, "150", "50", "2024-01-01");
        profits.addOne(0, 72, "300", "120.5", "2024-01-02");
        ProfitActivity a = Robolectric.buildActivity(ProfitActivity.class).setup().get();
        TextView total = a.findViewById(R.id.txt_profit_total);
        assertEquals("170.5", total.getText().toString());

        RecyclerView recycler = a.findViewById(R.id.recycler);
        HomeTest.row(recycler, 0).performClick();
        TestApp.idle(0);
        // The sheet that opens is the only fragment, so index 0.
        Fragment f = a.getSupportFragmentManager().getFragments().get(0);
        View sheet = f.getView();
        // The sheet joins the customer's name with bill 72's total of 420.5, so row 0 is bill 72's
        // profit.
        assertEquals("Sara 420.5", ((TextView) sheet.findViewById(R.id.txtName)).getText() + " "
                + ((TextView) sheet.findViewById(R.id.txtTotal)).getText());
        sheet.findViewById(R.id.linear_delete).performClick();

        // 170.5 minus bill 72's 120.5 leaves 50.
        assertEquals("50", total.getText().toString());
        assertEquals(1, recycler.getAdapter().getItemCount());
        assertEquals(0, profits.get_for_bill(72).getCount());
        // Deleting a profit leaves its bill in BillsTable.
        assertEquals(1, bills.getOne(72).getCount());
    }
}
