package com.gmail.magpro116.debt.sync;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.TestApp;
import com.gmail.magpro116.debt.act.Home;
import com.gmail.magpro116.debt.database.BillsTable;
import com.gmail.magpro116.debt.database.CustomersTable;
import com.gmail.magpro116.debt.database.MonthsTable;
import com.gmail.magpro116.debt.database.PaymentsTable;
import com.gmail.magpro116.debt.sync.uploading.UploadCustomers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J41 sync download from the drawer, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DownloadSyncTest {

    private static final String[] SYNCED = {"cus_table", "months_table", "payment_table", "bill_table"};

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestApp.setUp();
    }

    private void upload() {
        UploadCustomers.checkCustomers(context);
        TestApp.idle(0);
    }

    /** Rows that reach the server from another device of the account: uploaded, then not here. */
    private void elsewhere(int id0, int n) {
        SyncRows.add(context, id0, n);
        upload();
        for (int id = id0; id < id0 + n; id++) {
            new CustomersTable(context).deleteOne(id);
            new MonthsTable(context).deleteRow(id);
            new PaymentsTable(context).deleteOne(id);
            new BillsTable(context).deleteOne(id);
        }
    }

    private void assertHere(int n) {
        for (String table : SYNCED)
            assertEquals(table, n, SyncRows.count(context, table, null));
        assertEquals(n, SyncRows.count(context, "payment_table", "payment_bill = payment_pay_id AND payment_month = payment_pay_id"));
    }

    @Test
    public void drawerDownloadAddsTheRowsAddedElsewhereOnce() throws Exception {
        TestApp.register("2101000020");
        SyncRows.add(context, 1700030000, 2);
        upload();
        elsewhere(1700030010, 2);

        Home home = Robolectric.buildActivity(Home.class).setup().get();
        home.findViewById(R.id.linearSyncDownload).performClick();
        TestApp.idle(0);
        assertHere(4);
        assertEquals(4, ((RecyclerView) home.findViewById(R.id.recycler)).getAdapter().getItemCount());

        elsewhere(1700030020, 1);
        home.findViewById(R.id.linearSyncDownload).performClick();
        TestApp.idle(0);
        assertHere(5);
    }
}
