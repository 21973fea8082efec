/*
 * Tests paying installment 101 of bill 77 in TasActivity. There is no @Before, so each test calls
 * start first with its own mobile number; start sets up the app, stores a customer, the
 * installment and its notification, uploads the installment and opens the activity on it. pay
 * types an amount, opens the date picker with show_date, picks a date and calls pay. Local state
 * is read from MonthsTable by local(), and server state by server(), a query of the uploaded
 * installments for this uid.
 */
package com.gmail.magpro116.debt.adds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.TestApp;
import com.gmail.magpro116.debt.database.CustomersTable;
import com.gmail.magpro116.debt.database.MonthsTable;
import com.gmail.magpro116.debt.database.NotificationsTable;
import com.gmail.magpro116.debt.database.PaymentsTable;
import com.gmail.magpro116.debt.dialogs.DialogInternet;
import com.gmail.magpro116.debt.sync.uploading.UploadMonths;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** J15: paying an uploaded installment in full and in part; the server is told (key 402). */
@RunWith(RobolectricTestRunner.class)
public class TasActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final MonthsTable months = new MonthsTable(context);
    private int uid;
    /**
     * Both are valid only after start has run.
     */
    private TasActivity t;

    /** Installment 101 of bill 77: 100 due 2024-02-01, uploaded as the sync uploads it. */
    private void start(String mobile) throws Exception {
        TestApp.setUp();
        uid = TestApp.register(mobile);
        new CustomersTable(context).addOne(5, "23001", "Sara", "2311111", "Main st", "1", "", "", "");
        months.addOne(101, 77, 5, "100", "2024-02-01", 1);
        new NotificationsTable(context).addOne(5, "Sara", "100", 101, 77, 1);
        // Uploads the installment the way the sync does, so the server holds a row that pay can
        // update.
        UploadMonths.syncM(context, months, 101, 77, 5, "100", "100", "2024-02-01", 1);
        TestApp.idle(0);
        // The ids are passed as string extras.
        t = Robolectric.buildActivity(TasActivity.class, new Intent(context, TasActivity.class)
                .putExtra("bill_id", "77").putExtra("month_id", "101").putExtra("cus_id", "5")).setup().get();
    }

    /** Picks a date in the DatePickerDialog that is showing. */
    static void pick(int year, int month, int day) {
        // Takes the dialog shown last, which must be a DatePickerDialog.
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is 1-based here and 0-based in DatePicker, so pick(2024, 2, 3) selects 3
        // February.
        d.updateDate(year, month - 1, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle(0);
    }

    private String local() {
        // Only one installment is stored, so this yields one trimmed line: still, payment state,
        // due date.
        return AddContractTest.rows(months.getAll(), "months_still", "months_payment_st", "months_date").trim();
    }

    private String server() throws Exception {
        // The first result of the server's listing for this uid, as still, payment state and date.
        JSONObject r = TestApp.get("https://debt-api.example/android/debt/app/Op.php?key=212&id=" + uid)
                .getJSONArray("result").getJSONObject(0);
        return r.getString("still") + " " + r.getString("payment_st") + " " + r.getString("dat");
    }

    private void pay(String amount, int year, int month, int day) {
        ((TextView) t.findViewById(R.id.edtAmount)).setText(amount);
        t.show_date(null);
        pick(year, month, day);
        t.pay(null);
    }

    @Test
    public void fullPaymentClosesTheInstallment() throws Exception {
        start("2300000011");
        assertEquals("Sara", ((TextView) t.findViewById(R.id.txtCustomer)).getText().toString());
        // Paying the full 100 on 3 February must close the installment.
        pay("100", 2024, 2, 3);
        TestApp.idle(0);

        // Still falls to 0 and the state becomes 1, while the due date stays 2024-02-01, both here
        // and on the server.
        assertEquals("0 1 2024-02-01", local());
        assertEquals("0 1 2024-02-01", server());
        // The payment row keeps the due date and the date paid.
        assertEquals("77 101 100 2024-02-01 2024-02-03\n", AddContractTest.rows(new PaymentsTable(context).getForCus(5),
                "payment_bill", "payment_month", "payment_money", "payment_date_1", "payment_date_2"));
        // A closed installment leaves no notification.
        assertEquals(0, new NotificationsTable(context).fitch().getCount());
        assertEquals(t.getString(R.string.done), ShadowToast.getTextOfLatestToast());
        assertTrue(t.isFinishing());
    }

    /** A remainder of exactly 1 is unfinished both here and on the server: new due date, rest kept. */
    @Test
    public void partialPaymentAsksANewDueDateAndKeepsTheRest() throws Exception {
        start("2300000012");
        // 99 of 100 leaves 1, so the first pay only asks for a new due date and stores no payment.
        pay("99", 2024, 2, 3);
        assertEquals(t.getString(R.string.d_date), ShadowToast.getTextOfLatestToast());
        assertEquals(0, new PaymentsTable(context).getAll().getCount());
        // The picker is still showing; the new due date is picked and pay is called again.
        pick(2024, 3, 1);
        t.pay(null);
        TestApp.idle(0);

        assertEquals("1 0 2024-03-01", local());
        assertEquals("1 0 2024-03-01", server());
        assertEquals(1, new PaymentsTable(context).getAll().getCount());
        // The notification now carries the remaining 1.
        assertEquals("1\n", AddContractTest.rows(new NotificationsTable(context).fitch(), "notf_money"));
    }

    @Test
    public void missingAmountOrDateOrNetworkStoresNothing() throws Exception {
        start("2300000013");
        // With no amount, pay only shows the amount message.
        t.pay(null);
        assertEquals(t.getString(R.string.amount), ShadowToast.getTextOfLatestToast());
        ((TextView) t.findViewById(R.id.edtAmount)).setText(".");   // the start of ".5"
        // A lone "." leaves the shown remainder at 100.0, and pay rejects it like an empty amount.
        assertEquals("100.0", ((TextView) t.findViewById(R.id.txtStill)).getText().toString());
        t.pay(null);
        assertEquals(t.getString(R.string.amount), ShadowToast.getTextOfLatestToast());

        ((TextView) t.findViewById(R.id.edtAmount)).setText("100");
        t.pay(null);
        // With an amount but no date, pay asks for the date and opens the picker.
        assertEquals(t.getString(R.string.payment_date), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);

        pick(2024, 2, 3);
        // With no active network, pay shows DialogInternet, the activity stays open and neither
        // the installment nor the payments change.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        t.pay(null);
        TestApp.idle(0);
        assertTrue(t.getSupportFragmentManager().getFragments().get(0) instanceof DialogInternet);
        assertFalse(t.isFinishing());
        assertEquals("100 0 2024-02-01", local());
        assertEquals(0, new PaymentsTable(context).getAll().getCount());
    }
}
