/*
 * Robolectric tests for installment alerts, reached two ways: through the alarm that
 * SettingsActivity's time picker schedules, and by calling AlertReceiver.onReceive directly. setUp
 * seeds one customer, and each test adds installments dated relative to today through day. Results
 * are read from NotificationsTable, the posted notifications and SendTable, to see which
 * installments became alerts and whether an SMS was queued. An SMS is queued only when SMSTable
 * has been prepared with check_sms and switched on with updateActive(sms, 1) before the alert
 * runs.
 */
package com.gmail.magpro116.debt.cls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.TextView;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.TestApp;
import com.gmail.magpro116.debt.act.NotificationsActivity;
import com.gmail.magpro116.debt.act.SettingsActivity;
import com.gmail.magpro116.debt.database.CustomersTable;
import com.gmail.magpro116.debt.database.MonthsTable;
import com.gmail.magpro116.debt.database.NotificationsTable;
import com.gmail.magpro116.debt.sms.SmsUtils;
import com.gmail.magpro116.debt.sms.data_base.SMSTable;
import com.gmail.magpro116.debt.sms.data_base.SendTable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** J22: the alert time set in Settings arms the alarm; its firing turns due installments into alerts. */
@RunWith(RobolectricTestRunner.class)
public class AlertReceiverTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestApp.setUp();
        // Customer 2401 owns every installment below, so its name and mobile appear in the alert
        // row and in the queued SMS.
        new CustomersTable(context).addOne(2401, "", "Amal", "2450001", "", "1", "", "", "");
    }

    /** The date days from today, as installments store it. */
    static String day(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        // Locale.US keeps the digits ASCII, so the text matches stored dates whatever the device
        // locale; day(-3) is three days before today.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }

    private static void type(SettingsActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void alertTimeArmsTheAlarmWhoseFiringAlertsEachDueInstallmentOnce() throws Exception {
        MonthsTable months = new MonthsTable(context);
        // One installment is three days overdue and the other is due in thirty days; only the
        // first should alert.
        months.addOne(24001, 240, 2401, "300", day(-3), 1);
        months.addOne(24002, 240, 2401, "300", day(30), 2);
        SMSTable sms = new SMSTable(context);
        // check_sms prepares the SMS settings row and updateActive(sms, 1) turns sending on, so
        // the due alert also queues a text.
        SmsUtils.check_sms(sms);
        SmsUtils.updateActive(sms, 1);

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        type(settings, R.id.edtCompany, "Shop 24");
        type(settings, R.id.edtMobile, "2400000");
        type(settings, R.id.edtPhone, "2400001");
        type(settings, R.id.edtAddress, "Main st");
        type(settings, R.id.edtCountryCode, "20");
        type(settings, R.id.edtCurrency, "EGP");
        type(settings, R.id.edtEmail, "shop24@mail.example");
        // Saves the shop details, including country code 20, which becomes the prefix of the
        // queued SMS number below.
        settings.saveSettings(null);
        // show_timer opens a TimePickerDialog; idle(0) lets it appear so getLatestDialog returns
        // it.
        settings.show_timer(null);
        TestApp.idle(0);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(8, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle(0);

        String text = ((TextView) settings.findViewById(R.id.txtTimer)).getText().toString();
        assertTrue(text, text.startsWith(settings.getString(R.string.will_notify)));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(8, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        // The alarm is at 8:30 and lies in the future, so if 8:30 has already passed today the
        // trigger falls on a later day.
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis());

        // fireAlarm delivers the alarm's PendingIntent once; the send below repeats that delivery.
        alarms.fireAlarm(alarm);
        TestApp.idle(0);
        alarm.operation.send(); // a second delivery alerts nothing new
        TestApp.idle(0);

        Cursor notf = new NotificationsTable(context).fitch();
        // Only installment 24001 alerts, and just once despite two deliveries; the installment due
        // in thirty days adds nothing.
        assertEquals(1, notf.getCount());
        notf.moveToFirst();
        assertEquals(24001, notf.getInt(notf.getColumnIndex("notf_month_id")));
        assertEquals(240, notf.getInt(notf.getColumnIndex("notf_bill_id")));
        assertEquals("Amal", notf.getString(notf.getColumnIndex("notf_cus_name")));
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification alert = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(context.getString(R.string.installment_due_date), shadowOf(alert).getContentTitle());
        assertEquals(NotificationsActivity.class.getName(),
                shadowOf(alert.contentIntent).getSavedIntent().getComponent().getClassName());
        Cursor queued = new SendTable(context).fitch();
        assertEquals(1, queued.getCount());
        queued.moveToFirst();
        // The number is + followed by country code 20 and the customer mobile 2450001, giving
        // +202450001.
        assertEquals("+202450001", queued.getString(queued.getColumnIndex("send_mobile")));
    }

    @Test
    public void onlyUnpaidInstallmentsDueByTodayAlertAndNoSmsIsQueuedWhileSmsIsOff() {
        MonthsTable months = new MonthsTable(context);
        // Four installments: forty days overdue, due today, due tomorrow, and ten days overdue but
        // marked paid by upPaymentSt(24014, 1).
        months.addOne(24011, 241, 2401, "100", day(-40), 1);
        months.addOne(24012, 241, 2401, "100", day(0), 2);
        months.addOne(24013, 241, 2401, "100", day(1), 3);
        months.addOne(24014, 241, 2401, "100", day(-10), 4);
        months.upPaymentSt(24014, 1);

        // Calling onReceive directly skips the alarm; SMS sending is never switched on in this
        // test.
        new AlertReceiver().onReceive(context, new Intent(context, AlertReceiver.class));

        Cursor notf = new NotificationsTable(context).fitch();
        assertEquals(2, notf.getCount());
        notf.moveToFirst();
        // The cursor lists 24012 before 24011; the installment due tomorrow and the paid one give
        // no row.
        assertEquals(24012, notf.getInt(notf.getColumnIndex("notf_month_id")));
        notf.moveToNext();
        assertEquals(24011, notf.getInt(notf.getColumnIndex("notf_month_id")));
        // No SMS row is queued because sending was never activated.
        assertEquals(0, new SendTable(context).fitch().getCount());
    }
}
