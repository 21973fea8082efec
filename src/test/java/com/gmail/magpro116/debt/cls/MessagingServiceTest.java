/*
 * Robolectric tests that feed MessagingService.onMessageReceived with data-only RemoteMessage maps
 * keyed type, title and body. They check what each type does to the local tables, the posted
 * notifications and the screens those notifications open. setUp creates the service and adds one
 * customer, who owns every installment and payment below. TestApp.register sets up an account for
 * the types that call the server, and Mag.extra1 and Mag.checkActive read back flags the service
 * changes.
 */
package com.gmail.magpro116.debt.cls;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.TestApp;
import com.gmail.magpro116.debt.act.Home;
import com.gmail.magpro116.debt.act.NotificationsActivity;
import com.gmail.magpro116.debt.act.PaymentsActivity;
import com.gmail.magpro116.debt.database.CustomersTable;
import com.gmail.magpro116.debt.database.ExtraTable;
import com.gmail.magpro116.debt.database.MineTable;
import com.gmail.magpro116.debt.database.MonthsTable;
import com.gmail.magpro116.debt.database.NotificationsTable;
import com.gmail.magpro116.debt.database.PaymentsTable;
import com.gmail.magpro116.debt.sms.SmsUtils;
import com.gmail.magpro116.debt.sms.data_base.SMSTable;
import com.gmail.magpro116.debt.sms.data_base.SendTable;
import com.gmail.magpro116.debt.sync.uploading.UploadPayments;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** J24: push messages handed to MessagingService as the push service would. */
@RunWith(RobolectricTestRunner.class)
public class MessagingServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Built with Robolectric.setupService, so its creation has run before any message is handed to
     * it.
     */
    private MessagingService service;

    @Before
    public void setUp() {
        TestApp.setUp();
        service = Robolectric.setupService(MessagingService.class);
        new CustomersTable(context).addOne(2402, "", "Badr", "2450002", "", "1", "", "", "");
    }

    /**
     * Builds the map a data message carries, with title and body possibly null, and idles the main
     * looper so work the service posts there has run before assertions.
     */
    private void push(String type, String title, String body) {
        Map<String, String> data = new HashMap<>();
        data.put("type", type);
        data.put("title", title);
        data.put("body", body);
        service.onMessageReceived(new RemoteMessage(data));
        TestApp.idle(0);
    }

    private List<Notification> posted() {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** The screen a posted notification opens. */
    private static Intent opens(Notification n) {
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void types1And116ShowTheirTextAndOpenHomeAndOtherTypesNothing() {
        // Types 1 and 116 post their own title and body, while type 7 posts nothing, leaving two
        // notifications.
        push("1", "Hello", "From the shop");
        push("116", "Offer", "New prices");
        push("7", "Unknown", "ignored");

        List<Notification> all = posted();
        assertEquals(2, all.size());
        for (Notification n : all) {
            String title = shadowOf(n).getContentTitle().toString();
            // Posting order is not relied upon; each notification's text is matched to its own
            // title.
            assertEquals(title.equals("Hello") ? "From the shop" : "New prices", shadowOf(n).getContentText().toString());
            assertEquals(Home.class.getName(), opens(n).getComponent().getClassName());
        }
    }

    @Test
    public void type4AlertsDueInstallmentsOnceWithoutSms() {
        // Installment 24021 is two days overdue and 24022 is due in five days, so only the first
        // should alert.
        new MonthsTable(context).addOne(24021, 242, 2402, "150", AlertReceiverTest.day(-2), 1);
        new MonthsTable(context).addOne(24022, 242, 2402, "150", AlertReceiverTest.day(5), 2);
        SMSTable sms = new SMSTable(context);
        SmsUtils.check_sms(sms);
        SmsUtils.updateActive(sms, 1);

        // Two identical type 4 messages: the second adds no alert, so one row and one notification
        // remain.
        push("4", null, null);
        push("4", null, null);

        Cursor notf = new NotificationsTable(context).fitch();
        assertEquals(1, notf.getCount());
        notf.moveToFirst();
        assertEquals(24021, notf.getInt(notf.getColumnIndex("notf_month_id")));
        assertEquals(1, posted().size());
        assertEquals(context.getString(R.string.installment_due_date), shadowOf(posted().get(0)).getContentTitle());
        assertEquals(NotificationsActivity.class.getName(), opens(posted().get(0)).getComponent().getClassName());
        // Unlike the alarm path, no SMS is queued here even though sending was switched on above.
        assertEquals(0, new SendTable(context).fitch().getCount());
    }

    @Test
    public void type5SendsTheTokenAgain() throws Exception {
        TestApp.register("2405000005");
        ExtraTable extra = new ExtraTable(context);
        // Adds the extra row with every flag 0; sending the token again sets extra1 to 1.
        extra.addOne(0, 0, 0, 0, 0, 0, 0, 0, 0);

        push("5", null, null);

        assertEquals(1, Mag.extra1(context));
    }

    @Test
    @Config(shadows = TestApp.NoToken.class, instrumentedPackages = "com.google.firebase.messaging")
    public void type5WithoutATokenSendsNothing() throws Exception {
        TestApp.register("2405000006");
        new ExtraTable(context).addOne(0, 0, 0, 0, 0, 0, 0, 0, 0);

        push("5", null, null);

        assertEquals(0, Mag.extra1(context));
    }

    @Test
    public void type50StoresTheUploadedPaymentsAndSettlesTheInstallment() throws Exception {
        TestApp.register("2405000050");
        MonthsTable months = new MonthsTable(context);
        months.addOne(24031, 243, 2402, "300", AlertReceiverTest.day(-1), 1);
        PaymentsTable uploads = new PaymentsTable(RuntimeEnvironment.getApplication());
        // Uploads payment 24501 of 100 and 24502 of 200 against installment 24031, owed 300;
        // idle(0) lets what the uploads post to the main thread run.
        UploadPayments.payments(context, uploads, 24501, 243, 2402, 24031, "100", AlertReceiverTest.day(-1), AlertReceiverTest.day(0));
        UploadPayments.payments(context, uploads, 24502, 243, 2402, 24031, "200", "2031-01-01", AlertReceiverTest.day(0));
        TestApp.idle(0);

        // Type 50 carries a payment id as title and a date as body; only that payment is stored
        // locally.
        push("50", "24501", "2031-01-01");

        Cursor paid = new PaymentsTable(context).getAll();
        assertEquals(1, paid.getCount());
        paid.moveToFirst();
        assertEquals(24501, paid.getInt(paid.getColumnIndex("payment_pay_id")));
        assertEquals(243, paid.getInt(paid.getColumnIndex("payment_bill")));
        assertEquals("100", paid.getString(paid.getColumnIndex("payment_money")));
        Cursor month = months.getForBill(243);
        month.moveToFirst();
        // 300 - 100 leaves 200 still owed, the installment's date takes the body's date, and it
        // stays unpaid.
        assertEquals("200", month.getString(month.getColumnIndex("months_still")));
        assertEquals("2031-01-01", month.getString(month.getColumnIndex("months_date")));
        assertEquals(0, month.getInt(month.getColumnIndex("months_payment_st")));
        // The payment notification opens PaymentsActivity with the customer's id and name as
        // string extras.
        Notification n = posted().get(0);
        assertEquals(context.getString(R.string.payment), shadowOf(n).getContentTitle());
        assertEquals(PaymentsActivity.class.getName(), opens(n).getComponent().getClassName());
        assertEquals("2402", opens(n).getStringExtra("id"));
        assertEquals("Badr", opens(n).getStringExtra("name"));

        // The second payment clears the remaining 200: months_still becomes 0 and
        // months_payment_st 1, while the date stays the one set by the first message, not this
        // body's.
        push("50", "24502", "2032-02-02");

        assertEquals(2, new PaymentsTable(context).getAll().getCount());
        month = months.getForBill(243);
        month.moveToFirst();
        assertEquals("0", month.getString(month.getColumnIndex("months_still")));
        assertEquals("2031-01-01", month.getString(month.getColumnIndex("months_date")));
        assertEquals(1, month.getInt(month.getColumnIndex("months_payment_st")));
    }

    @Test
    public void twoType50MessagesCloseTogetherNotifyEachPaymentOnce() throws Exception {
        TestApp.register("2405000051");
        MonthsTable months = new MonthsTable(context);
        months.addOne(24051, 245, 2402, "300", AlertReceiverTest.day(-1), 1);
        months.addOne(24052, 245, 2402, "300", AlertReceiverTest.day(30), 2);
        PaymentsTable uploads = new PaymentsTable(context);
        UploadPayments.payments(context, uploads, 24511, 245, 2402, 24051, "100", AlertReceiverTest.day(-1), AlertReceiverTest.day(0));
        UploadPayments.payments(context, uploads, 24512, 245, 2402, 24052, "200", AlertReceiverTest.day(30), AlertReceiverTest.day(0));
        TestApp.idle(0);

        // The first message is delivered without idling, so its notification is still pending when
        // the second arrives; each payment must still get exactly one notification.
        Map<String, String> first = new HashMap<>();
        first.put("type", "50");
        first.put("title", "24511");
        first.put("body", "2031-01-01");
        service.onMessageReceived(new RemoteMessage(first)); // its notification not yet shown
        push("50", "24512", "2031-02-01");

        List<String> amounts = new ArrayList<>();
        for (Notification n : posted())
            amounts.add(shadowOf(n).getContentText().toString().split("\n")[0]);
        Collections.sort(amounts);
        assertEquals(Arrays.asList(context.getString(R.string.amount) + " : 100",
                context.getString(R.string.amount) + " : 200"), amounts);
    }

    @Test
    public void types3And99WipeTheDataOfTheInactiveAccount() throws Exception {
        TestApp.register("2405000099");
        // Seeds an installment, a payment, an alert and the shop row, so the wipe can be seen
        // across every table.
        new MonthsTable(context).addOne(24041, 244, 2402, "90", AlertReceiverTest.day(-1), 1);
        new PaymentsTable(context).add(24601, 244, 2402, 24041, "10", AlertReceiverTest.day(-1), AlertReceiverTest.day(0));
        new NotificationsTable(context).addOne(2402, "Badr", "90", 24041, 244, 1);
        new MineTable(context).addOne("Shop", "24", "1", "1", "", "", 0, 20, "EGP", "");

        // Type 3 marks the account inactive, with checkActive reading 0, but deletes nothing: the
        // customer is still there.
        push("3", null, null);
        assertEquals(0, Mag.checkActive(context));
        assertEquals(1, new CustomersTable(context).getAll("").getCount());

        // Type 99 clears customers, installments, payments, alerts and the shop row, and posts one
        // notification carrying the oops text.
        push("99", null, null);

        assertEquals(0, new CustomersTable(context).getAll("").getCount());
        assertEquals(0, new MonthsTable(context).getAll().getCount());
        assertEquals(0, new PaymentsTable(context).getAll().getCount());
        assertEquals(0, new NotificationsTable(context).fitch().getCount());
        assertEquals(0, new MineTable(context).fitch().getCount());
        assertEquals(1, posted().size());
        assertEquals(context.getString(R.string.oops), shadowOf(posted().get(0)).getContentText());
    }
}
