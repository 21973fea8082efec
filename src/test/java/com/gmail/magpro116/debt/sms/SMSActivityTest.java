/*
 * Drives SMSActivity under Robolectric as a user would and checks the SMS queue the app keeps in
 * SendTable. The first test registers an account, adds a shop row and two uploaded customers with
 * three instalments, turns SMS on in auto mode, fires AlertReceiver twice and walks the three
 * report options of the account sheet. The second test calls SmsUtils.addToSend directly, with
 * recordSends keeping each sendMessage task as it runs in line. setUp must run first so the app's
 * AsyncTasks finish before each assertion.
 */
package com.gmail.magpro116.debt.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.TestApp;
import com.gmail.magpro116.debt.cls.AlertReceiver;
import com.gmail.magpro116.debt.database.CustomersTable;
import com.gmail.magpro116.debt.database.MineTable;
import com.gmail.magpro116.debt.database.MonthsTable;
import com.gmail.magpro116.debt.sms.data.SendData;
import com.gmail.magpro116.debt.sms.data_base.SMSTable;
import com.gmail.magpro116.debt.sms.data_base.SendTable;
import com.gmail.magpro116.debt.sync.uploading.UploadCustomers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J36: SMS switch and mode, due SMS sent in auto mode through the gateway, the server's report. */
@RunWith(RobolectricTestRunner.class)
public class SMSActivityTest {

    /**
     * The application context every table helper in these tests is built from.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Reassigned when the screen is built a second time; report, sheet and list read views from
     * the current instance.
     */
    private SMSActivity a;

    @Before
    public void setUp() {
        TestApp.setUp();
    }

    @Test
    public void dueSmsGoOutInAutoModeAndTheServerReportsThem() throws Exception {
        // Uploads need a registered account, so registering comes before UploadCustomers.
        TestApp.register("2790000001");
        // The expected report mobile "+966271000002" is this 966 joined to Hadi's mobile
        // 271000002.
        new MineTable(context).addOne("Shop", "2790000001", "09:00", "", "", "", 0, 966, "SAR", "");
        CustomersTable customers = new CustomersTable(context);
        customers.addOne(2701, "ID2701", "Sami", "271000001", "", "", "", "", "");
        customers.addOne(2702, "ID2702", "Hadi", "271000002", "", "", "", "", "");
        UploadCustomers.checkCustomers(context);
        TestApp.idle(0);
        MonthsTable months = new MonthsTable(context);
        LocalDate today = LocalDate.now();
        // Three days overdue and due today count as due, next month does not, so the alarm queues
        // two rows: 27011 for Sami and 27021 for Hadi.
        months.addOne(27011, 1, 2701, "500", today.minusDays(3).toString(), 1);
        months.addOne(27012, 1, 2701, "500", today.plusMonths(1).toString(), 2);
        months.addOne(27021, 2, 2702, "250", today.toString(), 1);

        a = Robolectric.buildActivity(SMSActivity.class).setup().get();
        // The mode row stays hidden until the switch is turned on.
        assertEquals(View.GONE, a.findViewById(R.id.linear_sms_type).getVisibility());
        a.findViewById(R.id.switch_sms_active).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.linear_sms_type).getVisibility());
        // Auto mode lets the alarm send the queued rows at once instead of leaving them waiting.
        a.findViewById(R.id.rbSmsAuto).performClick();

        // the alarm queues the two due instalments, sends them and the open queue list shows them
        new AlertReceiver().onReceive(context, new Intent());
        TestApp.idle(0);
        RecyclerView queue = list(R.id.sendRecycler);
        assertEquals(2, queue.getAdapter().getItemCount());
        assertEquals("Hadi", text(queue, 0, R.id.txtName));
        // Status 1 marks a sent row, so both queued rows went out.
        assertEquals(Arrays.asList(1, 1), statuses());
        // a later alarm sends nothing again
        new AlertReceiver().onReceive(context, new Intent());
        TestApp.idle(0);

        // The all report shows the count "2" as a toast and opens the accounting list.
        report(R.id.linear_sms_all);
        assertEquals("2", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, a.findViewById(R.id.linear_accounting).getVisibility());
        assertEquals("+966271000002", text(list(R.id.recycler_sms_account), 0, R.id.txtMobile));

        // by dates: search does nothing until both dates are picked
        report(R.id.linear_sms_dates);
        View dates = sheet();
        pickDate(dates, R.id.linear_date_from, today.minusDays(1));
        // Clearing the toast makes the null below prove that a search with only the from date did
        // nothing.
        ShadowToast.reset();
        dates.findViewById(R.id.linear_search).performClick();
        TestApp.idle(0);
        assertNull(ShadowToast.getTextOfLatestToast());
        pickDate(dates, R.id.linear_date_to, today);
        dates.findViewById(R.id.linear_search).performClick();
        TestApp.idle(0);
        // From yesterday to today both sent rows fall in range, so the count is again "2".
        assertEquals("2", ShadowToast.getTextOfLatestToast());

        report(R.id.linear_sms_off);
        assertEquals("0", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.findViewById(R.id.linear_accounting).getVisibility());

        // the screen opens again with the switch and mode that were chosen
        a = Robolectric.buildActivity(SMSActivity.class).setup().get();
        // Switch and mode are read back from the stored settings, not from the earlier screen.
        assertTrue(((CompoundButton) a.findViewById(R.id.switch_sms_active)).isChecked());
        assertTrue(((CompoundButton) a.findViewById(R.id.rbSmsAuto)).isChecked());
    }

    @Test
    public void onlyUnsentRowsGoOutWithTheDueText() {
        SMSTable settings = new SMSTable(context);
        SmsUtils.check_sms(settings);
        // SMS on with type 1, the auto mode; type 0 below is manual.
        settings.updateActive(1);
        settings.updateType(1);
        new SendTable(context).addOne(1, "+966271000009", "90", "2024-01-01", "1");
        // This row is already sent, so it must not reach the gateway again.
        new SendTable(context).updateStatus(1, 1);
        // Set before execute so each send task is caught as it starts.
        List<SmsUtils.sendMessage> sent = recordSends();
        new SmsUtils.addToSend(context, Arrays.asList(
                new SendData(2703, 0, 0, "+966271000003", "75", "2024-02-01", "4"),
                new SendData(2704, 0, 0, "+966 27 1000004", "80", "2024-02-01", "2"))).execute();
        TestApp.idle(0);
        assertEquals(2, sent.size());
        assertEquals("+966 27 1000004", sent.get(0).toPhoneNumber);
        // The text is built from the due field "4" and the amount "75" of row 2703.
        assertEquals("Installment due 4 Amount 75", sent.get(1).message);
        // the gateway refuses the number with spaces: that row stays unsent and is tried again
        assertEquals(Arrays.asList(0, 1, 1), statuses());
        sent.clear();
        // Only rows still at status 0 are retried, so just the spaced number goes out again.
        new SmsUtils.loopForSms(context).execute();
        assertEquals(1, sent.size());
        assertEquals("+966 27 1000004", sent.get(0).toPhoneNumber);

        // in manual mode the queue waits
        settings.updateType(0);
        sent.clear();
        new SmsUtils.addToSend(context, Arrays.asList(
                new SendData(2705, 0, 0, "+966271000005", "60", "2024-02-01", "1"))).execute();
        TestApp.idle(0);
        // In manual mode the new row is queued but no send task starts.
        assertEquals(0, sent.size());
    }

    /** Runs the app's tasks in line as TestApp does and keeps each SMS send task. */
    private static List<SmsUtils.sendMessage> recordSends() {
        List<SmsUtils.sendMessage> sent = new ArrayList<>();
        // The executor receives an inner Runnable of the task; its this$0 field is the AsyncTask,
        // kept when it is a sendMessage, and every runnable still runs in line as TestApp
        // arranges.
        ShadowPausedAsyncTask.overrideExecutor(r -> {
            try {
                Field task = r.getClass().getDeclaredField("this$0");
                task.setAccessible(true);
                if (task.get(r) instanceof SmsUtils.sendMessage)
                    sent.add((SmsUtils.sendMessage) task.get(r));
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            r.run();
        });
        return sent;
    }

    private List<Integer> statuses() {
        List<Integer> out = new ArrayList<>();
        // One status per queue row, in the order the table's cursor returns them.
        Cursor c = new SendTable(context).fitch();
        while (c.moveToNext())
            out.add(c.getInt(c.getColumnIndex("send_status")));
        return out;
    }

    /**
     * Opens the account sheet and taps one of its report options.
     */
    private void report(int option) {
        a.findViewById(R.id.imgSmsAccount).performClick();
        sheet().findViewById(option).performClick();
        TestApp.idle(0);
    }

    private View sheet() {
        TestApp.idle(0);
        // The last fragment added is taken as the sheet shown last; null when none is shown.
        List<Fragment> f = a.getSupportFragmentManager().getFragments();
        return f.isEmpty() ? null : f.get(f.size() - 1).getView();
    }

    private static void pickDate(View sheet, int row, LocalDate day) {
        sheet.findViewById(row).performClick();
        DatePickerDialog p = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from 0, so a day in March is set with month 2.
        p.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        p.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle(0);
    }

    private RecyclerView list(int id) {
        RecyclerView r = a.findViewById(id);
        r.measure(0, 0);
        // Measuring and laying the list out at 320 by 2000 gives it room to bind its rows, so text
        // can find a holder for each position.
        r.layout(0, 0, 320, 2000);
        return r;
    }

    private static String text(RecyclerView r, int i, int id) {
        return ((TextView) r.findViewHolderForAdapterPosition(i).itemView.findViewById(id)).getText().toString();
    }
}
