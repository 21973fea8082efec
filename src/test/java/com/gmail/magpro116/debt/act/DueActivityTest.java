/*
 * Checks DueActivity, which lists unpaid installments due today or earlier. setUp stores one
 * customer, a shop row whose currency is EGP, and four installments of bill 77: one past and
 * unpaid, one due today, one far in the future and one marked paid. It then lays out the list so
 * row views exist. The tests check which rows appear, the call button, opening a payment from a
 * row, and the total shown from the drawer.
 */
package com.gmail.magpro116.debt.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.TestApp;
import com.gmail.magpro116.debt.adds.TasActivity;
import com.gmail.magpro116.debt.cls.Mag;
import com.gmail.magpro116.debt.database.CustomersTable;
import com.gmail.magpro116.debt.database.MineTable;
import com.gmail.magpro116.debt.database.MonthsTable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** J19: installments due today or earlier, call the customer, pay; J21: the installments total. */
@RunWith(RobolectricTestRunner.class)
public class DueActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private DueActivity a;
    private RecyclerView recycler;

    @Before
    public void setUp() {
        TestApp.setUp();
        // Customer 5 owns every installment below; its mobile 2311111 is the number the call must
        // dial.
        new CustomersTable(context).addOne(5, "23001", "Sara", "2311111", "Main st", "1", "", "", "");
        // The ninth argument, EGP, is the currency that ends the total's title.
        new MineTable(context).addOne("Shop", "23999", "09:00", "", "23998", "Main st", 1, 0, "EGP", "shop@example.com");
        MonthsTable months = new MonthsTable(context);
        months.addOne(101, 77, 5, "100", "2024-02-01", 1);
        months.addOne(102, 77, 5, "80.5", Mag.CURRENT_DATE, 2);
        months.addOne(103, 77, 5, "70", "2099-01-01", 3);
        months.addOne(104, 77, 5, "0", "2024-01-01", 4);
        // Marks installment 104 as paid, so it is left out of the list although its date is past.
        months.upPaymentSt(104, 1);
        a = Robolectric.buildActivity(DueActivity.class).setup().get();
        recycler = a.findViewById(R.id.recycler);
        // Measuring and laying out the list creates its row holders; without this,
        // findViewHolderForAdapterPosition returns null.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1000, 2000);
    }

    @Test
    public void dueInstallmentsCallAndPay() {
        // Only 101 (past) and 102 (today) are listed; 103 is not due yet and 104 is paid.
        assertEquals(2, recycler.getAdapter().getItemCount());
        TextView name = recycler.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.txtName);
        assertEquals("Sara", name.getText().toString());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // CALL_PHONE is already granted, so the button starts ACTION_CALL without a permission
        // request.
        recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgCall).performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL + " tel:2311111", call.getAction() + " " + call.getData());

        recycler.findViewHolderForAdapterPosition(1).itemView.performClick();
        TasActivity pay = TestApp.next(a, TasActivity.class);
        // Row 1 is installment 102, so the payment screen gets the current date as its due date.
        assertEquals(Mag.CURRENT_DATE, ((TextView) pay.findViewById(R.id.txtDateDue)).getText().toString());
    }

    @Test
    public void drawerShowsTheInstallmentsTotal() {
        a.findViewById(R.id.linearTotal).performClick();
        TestApp.idle(1000);
        AlertDialog total = ShadowAlertDialog.getLatestAlertDialog();
        // 100 + 80.5 + 70 = 250.5, so the total counts the unpaid future installment as well as
        // the due ones.
        assertEquals("250.5 EGP", shadowOf(total).getTitle().toString());
    }
}
