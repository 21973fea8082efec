/*
 * Robolectric tests for the alerts screen NotificationsActivity. Each setUp seeds a customer, a
 * shop row and two 300 installments of bill 245, due five days ago and yesterday, then calls
 * AlertReceiver.onReceive so both alerts exist before the screen opens. open keeps the
 * ActivityController in a field so tests can pause, resume and stop the screen later. list gives
 * the RecyclerView a fixed size so rows can be reached, pickDate confirms the newest date dialog,
 * and swipe drags a row to the left with synthetic touch events. The tests cover paying from an
 * alert, swiping alerts away, printing them to a PDF, the back key and the sheet shown when there
 * is nothing to print.
 */
package com.gmail.magpro116.debt.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.TestApp;
import com.gmail.magpro116.debt.adds.TasActivity;
import com.gmail.magpro116.debt.cls.AlertReceiver;
import com.gmail.magpro116.debt.cls.Files;
import com.gmail.magpro116.debt.database.CustomersTable;
import com.gmail.magpro116.debt.database.MineTable;
import com.gmail.magpro116.debt.database.MonthsTable;
import com.gmail.magpro116.debt.database.NotificationsTable;
import com.gmail.magpro116.debt.database.PaymentsTable;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** J23: the alerts screen: pay an alerted installment, swipe an alert away, print them all. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Read by the tests to count the alerts left after swipes or a deleteAll.
     */
    private final NotificationsTable notifications = new NotificationsTable(context);

    @Before
    public void setUp() {
        TestApp.setUp();
        // Customer 2403 owns both installments that the receiver turns into alerts.
        new CustomersTable(context).addOne(2403, "", "Cala", "2450003", "", "1", "", "", "");
        MineTable shop = new MineTable(context);
        shop.addOne("Shop 24", "2400000", "1", "1", "2400001", "Main st", 1, 20, "EGP", ""); // no logo: "1"
        MonthsTable months = new MonthsTable(context);
        // Both due dates lie in the past, and the first test expects one alert for each of them.
        months.addOne(24051, 245, 2403, "300", day(-5), 1);
        months.addOne(24052, 245, 2403, "300", day(-1), 2);
        // the alarm's delivery (J22) makes the alerts
        new AlertReceiver().onReceive(context, new Intent(context, AlertReceiver.class));
    }

    /**
     * Returns today shifted by the given number of days as yyyy-MM-dd; Locale.US keeps the digits
     * ASCII whatever the default locale is.
     */
    private static String day(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }

    /**
     * Set by open; tests use it to move the screen through pause, resume and stop.
     */
    private ActivityController<NotificationsActivity> controller;

    private NotificationsActivity open() {
        // setup creates, starts and resumes the screen; the idle then runs the work it posted,
        // such as the toast.
        controller = Robolectric.buildActivity(NotificationsActivity.class).setup();
        TestApp.idle(0);
        return controller.get();
    }

    private static RecyclerView list(NotificationsActivity screen) {
        RecyclerView recycler = screen.findViewById(R.id.recycler);
        // Measuring and laying out at a fixed 480 by 800 makes the adapter bind rows, so
        // findViewHolderForAdapterPosition finds a holder instead of returning null.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 800);
        return recycler;
    }

    private static View row(NotificationsActivity screen, int position) {
        // Calls list again each time, so the layout reflects the adapter's current data.
        return list(screen).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Picks the date in the date dialog that the screen opened last. */
    private static void pickDate(int y, int m, int d) {
        // Throws a ClassCastException if the newest dialog is not a date picker; the month follows
        // Calendar and is zero-based, so 0 is January.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(y, m, d);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle(0);
    }

    /** A finger drags the row to the left, across most of the list. */
    private static void swipe(NotificationsActivity screen, int position) {
        RecyclerView recycler = list(screen);
        View row = row(screen, position);
        // The gesture starts at the row's vertical centre, at x 440 near the right edge of the
        // 480-wide list.
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        recycler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 440, y, 0));
        // Ten moves of 40 px, 20 ms apart, bring x from 440 to 40: a 400 px drag, more than 80% of
        // the width.
        for (int i = 1; i <= 10; i++)
            recycler.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 440 - 40 * i, y, 0));
        recycler.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 40, y, 0));
        // 2000 ms lets the swipe animation and the deletion it triggers finish.
        TestApp.idle(2000);
    }

    @Test
    public void tappedAlertOpensItsInstallmentAndThePaymentIsStoredUnderItsBill() {
        NotificationsActivity screen = open();
        // Opening the screen shows the dlt_notify toast.
        assertEquals(screen.getString(R.string.dlt_notify), ShadowToast.getTextOfLatestToast());
        assertEquals(2, list(screen).getAdapter().getItemCount());
        assertEquals("245", ((TextView) row(screen, 0).findViewById(R.id.txtBillNo)).getText().toString());

        row(screen, 0).performClick();
        TasActivity pay = TestApp.next(screen, TasActivity.class);
        // The payment screen shows the alerted installment's 300 as "300.0".
        assertEquals("300.0", ((TextView) pay.findViewById(R.id.txtAmount)).getText().toString());
        ((EditText) pay.findViewById(R.id.edtAmount)).setText("100");
        pay.show_date(null);
        pickDate(2030, 0, 9);
        // Paying 100 of 300 leaves a rest, and a second date dialog asks for the rest's new due
        // date; pay is then called again.
        pay.pay(null);
        pickDate(2030, 1, 9); // the new due date of the rest
        pay.pay(null);

        Cursor paid = new PaymentsTable(context).getAll();
        assertEquals(1, paid.getCount());
        paid.moveToFirst();
        // Row 0 was the alert for installment 24052, the one due yesterday, so the payment carries
        // that month id and its bill 245.
        assertEquals(245, paid.getInt(paid.getColumnIndex("payment_bill")));
        assertEquals(24052, paid.getInt(paid.getColumnIndex("payment_month")));
        assertEquals("100", paid.getString(paid.getColumnIndex("payment_money")));
        // payment_date_2 holds the date picked through show_date, not the rest's due date.
        assertEquals("2030-01-09", paid.getString(paid.getColumnIndex("payment_date_2")));

        controller.pause().resume(); // back from the payment
        View read = row(screen, 0);
        // 300 minus 100 leaves 200; the tapped alert is dimmed to alpha 0.4 while the untouched
        // one stays at 1.
        assertEquals("200", ((TextView) read.findViewById(R.id.txtMoney)).getText().toString());
        assertEquals(0.4f, read.findViewById(R.id.linear_notifications).getAlpha(), 0.01f);
        assertEquals(1f, row(screen, 1).findViewById(R.id.linear_notifications).getAlpha(), 0.01f);
    }

    @Test
    public void swipeDeletesAnAlertAndTheButtonPrintsTheRest() throws Exception {
        NotificationsActivity screen = open();
        swipe(screen, 0);

        Cursor left = notifications.fitch();
        // Swiping row 0 removed installment 24052's alert, so only 24051's remains in the table
        // and in the list.
        assertEquals(1, left.getCount());
        left.moveToFirst();
        assertEquals(24051, left.getInt(left.getColumnIndex("notf_month_id")));
        assertEquals(1, list(screen).getAdapter().getItemCount());

        screen.findViewById(R.id.fab).performClick();
        TestApp.idle(0);
        // The fab writes the PDF at Files.pdfDir(); its first page must contain the shop name
        // stored in setUp.
        String text = PdfTextExtractor.getTextFromPage(new PdfReader(Files.pdfDir().getPath()), 1);
        assertTrue(text, text.contains("Shop 24"));
        // After writing the PDF the screen starts a chooser.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(screen).getNextStartedActivity().getAction());

        swipe(screen, 0);
        assertEquals(0, notifications.fitch().getCount());
        screen.findViewById(R.id.fab).performClick();
        TestApp.idle(0);
        // With no alerts left the fab shows a sheet tagged "" instead and starts no activity; 1500
        // ms later the sheet is gone.
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag(""));
        assertNull(shadowOf(screen).getNextStartedActivity());
        TestApp.idle(1500);
        assertNull(screen.getSupportFragmentManager().findFragmentByTag(""));
    }

    @Test
    public void onlyTheBackKeyLeavesForHome() {
        NotificationsActivity screen = open();
        // A key other than back returns false and starts nothing; back returns true and starts
        // Home.
        assertFalse(screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(Home.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theNoAlertsSheetClosesItselfWhenTheScreenIsLeftMeanwhile() {
        // Without alerts the fab takes the path that shows the sheet.
        notifications.deleteAll();
        NotificationsActivity screen = open();
        screen.findViewById(R.id.fab).performClick();
        TestApp.idle(0);
        controller.pause().stop(); // the user leaves the app within the 1500 ms
        TestApp.idle(1500);
        // The sheet is still removed even though the screen was stopped before the 1500 ms passed.
        assertNull(screen.getSupportFragmentManager().findFragmentByTag(""));
    }
}
