package com.gmail.magpro116.debt.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.TestApp;
import com.gmail.magpro116.debt.act.BillMonthsActivity;
import com.gmail.magpro116.debt.act.BillsActivity;
import com.gmail.magpro116.debt.act.Home;
import com.gmail.magpro116.debt.act.HomeTest;
import com.gmail.magpro116.debt.database.ActTable;
import com.gmail.magpro116.debt.database.CustomersTable;
import com.gmail.magpro116.debt.database.DeletesTable;
import com.gmail.magpro116.debt.dialogs.DialogCustomerDeletes;
import com.gmail.magpro116.debt.dialogs.DialogStartSync;
import com.gmail.magpro116.debt.dialogs.DialogSync;
import com.gmail.magpro116.debt.dialogs.DialogSyncDone;
import com.gmail.magpro116.debt.dialogs.DialogYesNo;
import com.gmail.magpro116.debt.sync.uploading.UploadCustomers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** J39 sync upload and J40 sync deletes, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SyncActivityTest {

    /** The check chain's icons, in the order of SyncRows.TABLES. */
    private static final int[] ICONS = {R.id.imgCustomers, R.id.imgMonths, R.id.imgBills, R.id.imgCategories,
            R.id.imgItems, R.id.imgPayments, R.id.imgPurchase, R.id.imgPurchaseItems, R.id.imgPartners,
            R.id.imgPartnersTransfer, R.id.imgProfit};
    /** The restore keys of the same tables. */
    private static final String[] RESTORE = {"210", "212", "211", "215", "214", "213", "216", "217", "218", "219", "225"};

    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<SyncActivity> screen;

    @Before
    public void setUp() {
        TestApp.setUp();
    }

    /** Opens the sync screen from the drawer, starts the check and lets its chain run. */
    private SyncActivity check() {
        screen = Robolectric.buildActivity(SyncActivity.class).setup();
        SyncActivity sync = screen.get();
        TestApp.idle(0);
        HomeTest.shown(sync, DialogStartSync.class).getView().findViewById(R.id.linear_ok).performClick();
        TestApp.idle(6000);
        return sync;
    }

    private static void syncNow(SyncActivity sync) {
        HomeTest.shown(sync, DialogSync.class).getView().findViewById(R.id.txtSyncNow).performClick();
        TestApp.idle(0);
    }

    /** Which tables the check shows pending (ic_cloud_off), as 0/1 per table. */
    private static String pending(SyncActivity sync) {
        StringBuilder s = new StringBuilder();
        for (int id : ICONS)
            s.append(shadowOf(((ImageView) sync.findViewById(id)).getDrawable()).getCreatedFromResId()
                    == R.drawable.ic_cloud_off ? 1 : 0);
        return s.toString();
    }

    /** How many rows the server holds for the account under a restore key. */
    private static int held(int uid, String key) throws Exception {
        return TestApp.get("https://debt-api.example/android/debt/app/Op.php?key=" + key + "&id=" + uid)
                .getJSONArray("result").length();
    }

    @Test
    public void checkShowsPendingTablesAndSyncNowUploadsEveryTable() throws Exception {
        int uid = TestApp.register("2101000010");
        SyncRows.add(context, 1700010000, 3);

        SyncActivity sync = check();
        assertEquals("11111111111", pending(sync));
        syncNow(sync);
        TestApp.next(sync, Home.class);

        for (String key : RESTORE)
            assertEquals("restore key " + key, 3, held(uid, key));
        SyncActivity again = check();
        assertEquals("00000000000", pending(again));
        assertNotNull(HomeTest.shown(again, DialogSyncDone.class));
    }

    @Test
    public void onlyTablesWithRowsNotUploadedArePendingAndRefusedRowsStaySo() {
        new ActTable(context).addOne(999999, 1, 0); // an account that the server does not know
        new CustomersTable(context).addOne(1700011000, "N1", "Customer", "2101000012", "Street", "1", "", "", "");

        SyncActivity sync = check();
        assertEquals("10000000000", pending(sync));
        syncNow(sync);
        assertEquals("10000000000", pending(check()));
    }

    @Test
    public void deletionsMadeInTheAppLeaveTheServerWhenSyncing() throws Exception {
        int uid = TestApp.register("2101000011");
        int a = 1700012000, b = a + 1;
        SyncRows.add(context, a, 2);
        UploadCustomers.checkCustomers(context);
        TestApp.idle(0);

        // customer a: all of it, from Home's options
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        home.optionSelected(7, a, "Customer " + a, "21" + a, 0, 0);
        TestApp.idle(0);
        DialogCustomerDeletes deletes = HomeTest.shown(home, DialogCustomerDeletes.class);
        ((CheckBox) deletes.getView().findViewById(R.id.check_all)).setChecked(true);
        deletes.getView().findViewById(R.id.btn_delete).performClick();
        // customer b: its bill with the bill's installments and payments
        BillsActivity bills = Robolectric.buildActivity(BillsActivity.class,
                new Intent().putExtra("id", "" + b).putExtra("name", "Customer " + b)).setup().get();
        bills.billOptionSelected(5, b);
        TestApp.idle(0);
        HomeTest.shown(bills, DialogYesNo.class).getView().findViewById(R.id.linear_delete).performClick();

        // only deletions wait: the check still offers Sync now
        syncNow(check());
        TestApp.idle(0);
        assertEquals(1, held(uid, "210")); // b
        for (String key : new String[]{"211", "212", "213"})
            assertEquals("restore key " + key, 0, held(uid, key));
        assertEquals(0, new DeletesTable(context).fitch().getCount());
        assertNotNull(HomeTest.shown(check(), DialogSyncDone.class));
    }

    @Test
    public void deletionsThatTheServerRefusesWaitForTheNextSyncWhichSendsEachOnce() {
        new ActTable(context).addOne(999999, 1, 0); // an account that the server does not know
        for (int type = 2; type <= 4; type++)
            new DeletesTable(context).addOne(1700014000 + type, type);
        int[] tasks = {0};
        ShadowPausedAsyncTask.overrideExecutor(r -> {
            if (++tasks[0] > 100)
                throw new AssertionError("a refused deletion is sent again and again");
            r.run();
        });

        syncNow(check());
        syncNow(check());
        assertEquals(3, new DeletesTable(context).fitch().getCount());
        assertEquals("deletions dispatched by the second sync", 3, SyncDeletes.list.size());
    }

    @Test
    public void declinedCheckLetsBackLeaveTheScreen() {
        SyncActivity sync = Robolectric.buildActivity(SyncActivity.class).setup().get();
        HomeTest.shown(sync, DialogStartSync.class).getView().findViewById(R.id.linear_no).performClick();
        TestApp.next(sync, Home.class);
        sync.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue("back leaves the screen", sync.isFinishing());
    }

    @Test
    public void checkEndingWhileTheScreenIsAwayShowsItsResultOnReturn() {
        ActivityController<SyncActivity> screen = Robolectric.buildActivity(SyncActivity.class).setup();
        HomeTest.shown(screen.get(), DialogStartSync.class).getView().findViewById(R.id.linear_ok).performClick();
        screen.pause().stop();
        TestApp.idle(6000);
        screen.start().resume();
        assertNotNull(HomeTest.shown(screen.get(), DialogSyncDone.class));
    }

    @Test
    public void eachPartialDeletionIsRecordedWithItsType() {
        int c = 1700013000;
        SyncRows.add(context, c, 2);
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        home.optionSelected(7, c, "Customer " + c, "21" + c, 0, 0);
        TestApp.idle(0);
        DialogCustomerDeletes deletes = HomeTest.shown(home, DialogCustomerDeletes.class);
        for (int box : new int[]{R.id.check_bills, R.id.check_payments, R.id.check_installments})
            ((CheckBox) deletes.getView().findViewById(box)).setChecked(true);
        deletes.getView().findViewById(R.id.btn_delete).performClick();
        Robolectric.buildActivity(BillMonthsActivity.class, new Intent().putExtra("id", "" + (c + 1)))
                .setup().get().monthOptionSelected(2, c + 1, c + 1, c + 1);

        StringBuilder recorded = new StringBuilder();
        for (Cursor row = new DeletesTable(context).fitch(); row.moveToNext(); )
            recorded.append(row.getInt(1)).append(':').append(row.getInt(0) - c).append(' ');
        assertEquals("2:0 4:0 3:0 3:1 ", recorded.toString());
        assertEquals(2, SyncRows.count(context, "cus_table", null));
    }

    /** Sync done closes itself 2 s on, even if the app was left or the screen turned meanwhile. */
    @Test
    public void syncDoneClosesItselfWhenTheScreenIsLeftOrTurnedMeanwhile() {
        SyncActivity sync = check();
        assertNotNull(HomeTest.shown(sync, DialogSyncDone.class));
        screen.pause().stop();
        TestApp.idle(2000);
        assertNull(HomeTest.shown(sync, DialogSyncDone.class));

        assertNotNull(HomeTest.shown(check(), DialogSyncDone.class));
        screen.recreate();
        TestApp.idle(2000);
        assertNull(HomeTest.shown(screen.get(), DialogSyncDone.class));
    }
}
