/*
 * Robolectric tests for PaymentsActivity, which lists one customer's payments. The first test
 * seeds three payments, two of them for customer 5, and opens the screen with that id and a name,
 * then checks the total. It then clicks the print control, found by its text, and the Excel icon
 * in the sheet that opens. The test reads the written workbook with jxl and inspects the VIEW
 * intent wrapped in the started chooser. The second test checks that only the back key starts
 * Home.
 */
package com.gmail.magpro116.debt.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.TestApp;
import com.gmail.magpro116.debt.database.PaymentsTable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;

/** J18: a customer's payments with their total, exported to Excel and opened. */
@RunWith(RobolectricTestRunner.class)
public class PaymentsActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestApp.setUp();
    }

    @Test
    public void totalAndExcelExport() throws Exception {
        PaymentsTable payments = new PaymentsTable(context);
        // Customer 5 is the second argument: 60 plus 40.5 gives the 100.5 total, and the 999 of
        // customer 6 is left out.
        payments.addOne(77, 5, 101, "60", "2024-02-01", "2024-02-03");
        payments.addOne(77, 5, 102, "40.5", "2024-03-01", "2024-03-02");
        payments.addOne(78, 6, 201, "999", "2024-03-01", "2024-03-02");
        PaymentsActivity a = Robolectric.buildActivity(PaymentsActivity.class,
                new Intent().putExtra("id", "5").putExtra("name", "Sara")).setup().get();
        assertEquals(a.getString(R.string.total) + " : 100.5", ((TextView) a.findViewById(R.id.txtCount)).getText().toString());

        ArrayList<View> print = new ArrayList<>();
        // The print control is found from the root view by its text, with no id.
        a.findViewById(R.id.txtCount).getRootView().findViewsWithText(print, a.getString(R.string.act_print), View.FIND_VIEWS_WITH_TEXT);
        print.get(0).performClick();
        TestApp.idle(0);
        // The export sheet is the last fragment added.
        List<Fragment> f = a.getSupportFragmentManager().getFragments();
        f.get(f.size() - 1).getView().findViewById(R.id.imgExcel).performClick();
        TestApp.idle(0);

        Intent chooser = shadowOf(a).getNextStartedActivity();
        // The chooser carries the real VIEW intent in EXTRA_INTENT.
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/vnd.ms-excel", view.getType());
        // the viewer gets the file that was written, through the app's FileProvider
        File file = new File(Environment.getExternalStorageDirectory(), "installments/reports.xls");
        // The expected URI is built from the same file and provider authority, so the viewer gets
        // the file under external storage rather than a plain file path.
        assertEquals(FileProvider.getUriForFile(context, "com.gmail.magpro116.debt.provider", file), view.getData());
        Sheet sheet = Workbook.getWorkbook(file).getSheet(0);
        // The sheet takes the name passed in the "name" extra.
        assertEquals("Sara", sheet.getName());
        // One header row plus customer 5's two payments.
        assertEquals(3, sheet.getRows());
        assertEquals(a.getString(R.string.amount), sheet.getCell(0, 0).getContents());
        // The 40.5 payment comes first: its amount, date and second date fill columns 0 to 2 of
        // row 1.
        assertEquals("40.5 2024-03-01 2024-03-02", sheet.getCell(0, 1).getContents() + " "
                + sheet.getCell(1, 1).getContents() + " " + sheet.getCell(2, 1).getContents());
        assertEquals("60", sheet.getCell(0, 2).getContents());
    }

    @Test
    public void onlyTheBackKeyLeavesForHome() {
        PaymentsActivity a = Robolectric.buildActivity(PaymentsActivity.class,
                new Intent().putExtra("id", "5").putExtra("name", "Sara")).setup().get();
        // onKeyDown returns false for a key other than back, and starts nothing.
        assertFalse(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(Home.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
