/*
 * Robolectric tests for one customer's installments screen. Each test seeds MonthsTable rows,
 * opens MonthsActivity with the customer id and name as extras, then reads the total label and
 * drives the options sheet that a tapped row opens. In the first test one installment is uploaded
 * through UploadMonths before the screen opens, so deleting it must also empty the server's list,
 * while a row never uploaded is removed locally only. The second test pays from the sheet in
 * TasActivity and checks the total after a pause and resume.
 */
package com.gmail.magpro116.debt.act;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.TestApp;
import com.gmail.magpro116.debt.adds.TasActivity;
import com.gmail.magpro116.debt.database.MonthsTable;
import com.gmail.magpro116.debt.sync.uploading.UploadMonths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** J16: a customer's installments with their total; pay one; delete one (key 103 once uploaded). */
@RunWith(RobolectricTestRunner.class)
public class MonthsActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private MonthsActivity a;

    @Before
    public void setUp() {
        TestApp.setUp();
    }

    /** Taps the installment at position and returns the sheet that opens. */
    private android.view.View options(int position) {
        // Idles so the click's posted work runs, then takes the last fragment in the manager's
        // list, which is the sheet the click just added.
        HomeTest.row(a.findViewById(R.id.recycler), position).performClick();
        TestApp.idle(0);
        List<Fragment> f = a.getSupportFragmentManager().getFragments();
        return f.get(f.size() - 1).getView();
    }

    /**
     * The label reads the total string resource, " : " and the sum.
     */
    private String total() {
        return ((TextView) a.findViewById(R.id.txtAccounting)).getText().toString();
    }

    /**
     * Asks the test server for the installments stored under the registered user id and returns
     * the result array as JSON text, so "[]" means none.
     */
    private String serverInstallments(int uid) throws Exception {
        return TestApp.get("https://debt-api.example/android/debt/app/Op.php?key=212&id=" + uid)
                .getJSONArray("result").toString();
    }

    @Test
    public void payOrDeleteHereAndOnTheServer() throws Exception {
        // The returned id is the one later used to query the server.
        int uid = TestApp.register("2300000021");
        MonthsTable months = new MonthsTable(context);
        // Customer 5 gets 100 and 80.5, so the expected total is 180.5; row 201 belongs to
        // customer 6 and must stay out of the sum.
        months.addOne(101, 77, 5, "100", "2024-02-01", 1);
        months.addOne(102, 78, 5, "80.5", "2024-03-01", 1);
        months.addOne(201, 79, 6, "999", "2024-03-01", 1);
        // Only installment 101 is uploaded, so only its delete has to go through the server.
        UploadMonths.syncM(context, months, 101, 77, 5, "100", "100", "2024-02-01", 1);
        TestApp.idle(0);
        a = Robolectric.buildActivity(MonthsActivity.class, new Intent().putExtra("id", "5").putExtra("name", "Sara"))
                .setup().get();
        String label = a.getString(R.string.total) + " : ";
        assertEquals(label + "180.5", total());

        android.view.View sheet = options(0);
        // Row 0 is installment 101, whose remaining amount is 100.
        assertEquals("100", ((TextView) sheet.findViewById(R.id.txtStill)).getText().toString());
        sheet.findViewById(R.id.linear_payment).performClick();
        TasActivity pay = TestApp.next(a, TasActivity.class);
        // The payment screen shows the amount as a double, "100.0" rather than "100".
        assertEquals("100.0", ((TextView) pay.findViewById(R.id.txtAmount)).getText().toString());

        // uploaded: the server deletes it first
        options(0).findViewById(R.id.linear_delete).performClick();
        TestApp.idle(0);
        // After the idle the server list is empty, the local row is gone and the total drops from
        // 180.5 to 80.5.
        assertEquals("[]", serverInstallments(uid));
        assertEquals(0, months.get_one(101).getCount());
        assertEquals(label + "80.5", total());

        // never uploaded: deleted here only
        options(0).findViewById(R.id.linear_delete).performClick();
        // Row 102, now at position 0, is checked with no idle in between, because it is deleted on
        // the device only.
        assertEquals(0, months.get_one(102).getCount());
        // An empty sum reads "0", not "0.0".
        assertEquals(label + "0", total());
        // Only customer 6's row 201 is left in the table.
        assertEquals(1, months.getAll().getCount());
    }

    @Test
    public void theTotalFollowsAPaymentMadeFromHere() {
        MonthsTable months = new MonthsTable(context);
        // Customer 7 owes 100 and 50; paying the first in full should leave 50.
        months.addOne(103, 80, 7, "100", "2024-02-01", 1);
        months.addOne(104, 80, 7, "50", "2024-03-01", 1);
        ActivityController<MonthsActivity> screen = Robolectric.buildActivity(MonthsActivity.class,
                new Intent().putExtra("id", "7").putExtra("name", "Hind")).setup();
        a = screen.get();
        options(0).findViewById(R.id.linear_payment).performClick();
        TasActivity pay = TestApp.next(a, TasActivity.class);
        ((TextView) pay.findViewById(R.id.edtAmount)).setText("100");
        ((TextView) pay.findViewById(R.id.txtDatePayment)).setText("2024-02-03");
        // The null stands in for the View that a button click passes to pay.
        pay.pay(null);
        screen.pause().resume(); // back from the payment
        assertEquals(a.getString(R.string.total) + " : 50", total());
    }
}
