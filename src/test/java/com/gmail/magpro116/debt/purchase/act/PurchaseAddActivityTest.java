/*
 * Drives the stock-purchase flow under Robolectric and checks its results in the database. The
 * first test seeds item cards, goes from the stock screen's purchases tab through the bill header
 * form, and reaches the line-entry screen. There it adds lines by an autocomplete pick or a
 * simulated barcode scan, removes one with a touch swipe, and saves. The second test builds the
 * line screen straight from an intent and walks through each validation toast before saving. The
 * helpers scan, line and swipe all act on an already built PurchaseAddActivity, and store reads
 * one column of a stock row by item code.
 */
package com.gmail.magpro116.debt.purchase.act;

import static com.gmail.magpro116.debt.purchase.act.Steps.cards;
import static com.gmail.magpro116.debt.purchase.act.Steps.pick;
import static com.gmail.magpro116.debt.purchase.act.Steps.row;
import static com.gmail.magpro116.debt.purchase.act.Steps.tab;
import static com.gmail.magpro116.debt.purchase.act.Steps.text;
import static com.gmail.magpro116.debt.purchase.act.Steps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.TestApp;
import com.gmail.magpro116.debt.database.store.PurchaseBillItemsTable;
import com.gmail.magpro116.debt.database.store.PurchaseBillsTable;
import com.gmail.magpro116.debt.database.store.StoreTable;
import com.gmail.magpro116.debt.purchase.act.fragments.FragmentPurchases;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J31 (and J30's scan): a new purchase bill, its lines, the stock it raises. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class PurchaseAddActivityTest {

    @Before
    public void setUp() {
        TestApp.setUp();
    }

    /**
     * Reads the named column from the first stock row that StoreTable.getOne returns for the code,
     * or gives null when no row matches. The first test relies on the null case to show that a
     * swiped-away item never reached stock.
     */
    private static String store(Activity a, String code, String column) {
        Cursor c = new StoreTable(a).getOne(code);
        return c.moveToFirst() ? c.getString(c.getColumnIndex(column)) : null;
    }

    /** Taps the barcode button, lets the camera be used, and hands back what zxing's scanner read. */
    private static void scan(PurchaseAddActivity screen, String code) {
        // The permission is checked before the click because the click itself may request it. When
        // it is not yet granted, the test grants it in the shadow application and replays the
        // permission callback with the request code the activity used, so the activity goes on to
        // start the scanner.
        boolean asked = screen.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED;
        screen.findViewById(R.id.imgBarcode).performClick();
        ShadowActivity shadow = shadowOf(screen);
        if (asked) {
            shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            screen.onRequestPermissionsResult(shadow.getLastRequestedPermission().requestCode,
                    new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        }
        // The scanner is started for a result, so the test takes that intent and answers it. A
        // code becomes RESULT_OK with the code under "SCAN_RESULT", and a null code becomes
        // RESULT_CANCELED with no data.
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        Intent result = code == null ? null : new Intent().putExtra("SCAN_RESULT", code);
        shadow.receiveResult(camera, code == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
    }

    /**
     * Types the price and quantity, then calls save_item directly with a null view. The item,
     * price or quantity checks can refuse the line with a toast, which the second test reads.
     */
    private static void line(PurchaseAddActivity screen, String price, String qty) {
        type(screen.getWindow().getDecorView(), R.id.edtPrice, price);
        type(screen.getWindow().getDecorView(), R.id.edtQty, qty);
        screen.save_item(null);
    }

    /** Drags the line sideways across most of the list, as a finger does. */
    private static void swipe(RecyclerView list, int position) {
        View row = row(list, position);
        // The gesture runs along the row's vertical centre, starting a tenth of the list's width
        // from the left edge.
        float y = row.getTop() + row.getHeight() / 2f, x = list.getWidth() * 0.1f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves, each 50 ms apart, advance 8% of the width each, ending at 0.1 + 0.8 = 90% of
        // the width at 500 ms. The up event at 600 ms lands on that same x.
        for (int i = 1; i <= 10; i++)
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x + i * list.getWidth() * 0.08f, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x + list.getWidth() * 0.8f, y, 0));
        // Lets the looper run for 2000 ms so the swipe's effect has settled before the test reads
        // the item count and the total.
        TestApp.idle(2000);
    }

    @Test
    public void newPurchaseWithALineSwipedAwayIsSaved() {
        // Seeds three cards with their own codes, so the autocomplete can offer them by name and a
        // scan can find one by code.
        cards(RuntimeEnvironment.getApplication(), "26110001", "Phone", "26110002", "Fridge", "26110003", "TV");
        PurchaseActivity stock = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
        // Tab 2 must hold FragmentPurchases. Its add control opens the header form.
        tab(stock, 2, FragmentPurchases.class).findViewById(R.id.linearAdd).performClick();
        PurchaseStartActivity start = TestApp.next(stock, PurchaseStartActivity.class);
        View form = start.getWindow().getDecorView();
        // The bill number arrives pre-filled. The test overwrites it with a number it can later
        // pass to getOne.
        assertFalse(text(form, R.id.edtBillNo).isEmpty());
        type(form, R.id.edtSupplier, "Ali");
        type(form, R.id.edtBillNo, "2611");
        start.goAdd(null);
        // With no date chosen yet, goAdd starts nothing, so the date step has to come before the
        // line screen can open.
        assertNull(shadowOf(start).getNextStartedActivity());
        start.findViewById(R.id.txtDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2026, 0, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the picker's callback write the date. DatePicker months are zero-based, so
        // month 0 is January.
        TestApp.idle(0);
        assertEquals("2026-01-15", text(form, R.id.txtDate));
        start.goAdd(null);
        PurchaseAddActivity screen = TestApp.next(start, PurchaseAddActivity.class);
        View bill = screen.getWindow().getDecorView();

        pick(screen.findViewById(R.id.edtAuto), "Phone");
        // Picking a name fills in the item code from the matching card.
        assertEquals("26110001", text(bill, R.id.txtItemCode));
        line(screen, "100", "3");
        // A scanned code selects the matching card and fills in both the name and the code.
        scan(screen, "26110002");
        assertEquals("Fridge", text(bill, R.id.edtAuto));
        assertEquals("26110002", text(bill, R.id.txtItemCode));
        line(screen, "250", "2");
        pick(screen.findViewById(R.id.edtAuto), "TV");
        line(screen, "80", "1");
        // The total is 100×3 + 250×2 + 80×1 = 300 + 500 + 80 = 880, shown as a double. Row 1 shows
        // its own 250×2 = 500 with no decimals.
        assertEquals("880.0", text(bill, R.id.edtTotal));
        RecyclerView list = screen.findViewById(R.id.recycler);
        assertEquals("500", text(row(list, 1), R.id.txtTotal));

        // Swiping row 1 removes the 500 line, leaving two lines and 880 − 500 = 380.
        swipe(list, 1);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("380.0", text(bill, R.id.edtTotal));
        screen.saveToBill(null);
        TestApp.idle(0);
        assertEquals(screen.getString(R.string.done), ShadowToast.getTextOfLatestToast());
        PurchaseActivity back = TestApp.next(screen, PurchaseActivity.class);
        assertTrue(screen.isFinishing());   // Back cannot return to the saved bill and save it again
        RecyclerView bills = tab(back, 2, FragmentPurchases.class).findViewById(R.id.recycler);
        assertEquals("Ali", text(row(bills, 0), R.id.txtSupplier));

        // Bill columns are read by index: 1 is the supplier, 2 the total, 3 the date.
        Cursor saved = new PurchaseBillsTable(screen).getOne(2611);
        saved.moveToFirst();
        assertEquals("Ali", saved.getString(1));
        assertEquals("380.0", saved.getString(2));
        assertEquals("2026-01-15", saved.getString(3));
        Cursor lines = new PurchaseBillItemsTable(screen).fitch(2611);
        assertEquals(2, lines.getCount());
        lines.moveToFirst();
        // The test expects the first row from fitch to be the last line entered, with the item
        // code in column 2.
        assertEquals("26110003", lines.getString(2));
        // As these asserts read it, purchase_items_price holds the quantity and
        // purchase_items_name holds the price: 3 and 100 for the first line. The swiped item gets
        // no stock row, so store returns null.
        assertEquals("3", store(screen, "26110001", "purchase_items_price"));
        assertEquals("100", store(screen, "26110001", "purchase_items_name"));
        assertEquals("1", store(screen, "26110003", "purchase_items_price"));
        assertNull(store(screen, "26110002", "purchase_items_price"));
    }

    @Test
    public void aPurchaseRaisesTheStockAndEachLineIsChecked() {
        cards(RuntimeEnvironment.getApplication(), "26120001", "Phone", "26120002", "TV");
        // Only the first item has an earlier stock row. The later asserts read 90 from it as the
        // price and 5 as the quantity.
        new StoreTable(RuntimeEnvironment.getApplication()).addOne("26120001", "90", "5");
        // Opens the line screen directly, with supplier, bill_no and date extras in place of the
        // header form.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PurchaseAddActivity.class)
                .putExtra("supplier", "Sami").putExtra("bill_no", "2612").putExtra("date", "2026-02-01");
        PurchaseAddActivity screen = Robolectric.buildActivity(PurchaseAddActivity.class, intent).setup().get();
        View bill = screen.getWindow().getDecorView();
        RecyclerView list = screen.findViewById(R.id.recycler);

        // Saving with no lines shows the items toast. Adding a line with no item chosen shows the
        // item toast.
        screen.saveToBill(null);
        assertEquals(screen.getString(R.string.items), ShadowToast.getTextOfLatestToast());
        line(screen, "10", "1");
        assertEquals(screen.getString(R.string.item), ShadowToast.getTextOfLatestToast());
        // After a scan of a code with no card, followed by a cancelled scan, no item code is set.
        scan(screen, "26129999");
        scan(screen, null);
        assertEquals("", text(bill, R.id.txtItemCode));

        scan(screen, "26120001");
        assertEquals("Phone", text(bill, R.id.edtAuto));
        // Scanning an item that already has stock pre-fills its stored price of 90.
        assertEquals("90", text(bill, R.id.edtPrice));
        // An empty price and then an empty quantity are each refused with their own toast.
        line(screen, "", "3");
        assertEquals(screen.getString(R.string.price), ShadowToast.getTextOfLatestToast());
        line(screen, "100", "");
        assertEquals(screen.getString(R.string.qty), ShadowToast.getTextOfLatestToast());
        line(screen, "100", "3");
        // Swiping away the only line empties the list and resets the total to 0.0.
        swipe(list, 0);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals("0.0", text(bill, R.id.edtTotal));

        scan(screen, "26120001");
        line(screen, "100", "3");
        pick(screen.findViewById(R.id.edtAuto), "TV");
        line(screen, "50", "2");
        // The total is 100×3 + 50×2 = 400. The test then edits it by hand to 390, and the saved
        // bill keeps 390, so the stored total comes from the field.
        assertEquals("400.0", text(bill, R.id.edtTotal));
        type(bill, R.id.edtTotal, "390");
        screen.saveToBill(null);
        TestApp.idle(0);

        Cursor saved = new PurchaseBillsTable(screen).getOne(2612);
        saved.moveToFirst();
        assertEquals("390", saved.getString(2));
        assertEquals(2, new PurchaseBillItemsTable(screen).fitch(2612).getCount());
        // The first item's quantity rises from 5 to 5 + 3 = 8 and its price becomes 100. The
        // second item, which had no row before, gets quantity 2 and price 50.
        assertEquals("8", store(screen, "26120001", "purchase_items_price"));
        assertEquals("100", store(screen, "26120001", "purchase_items_name"));
        assertEquals("2", store(screen, "26120002", "purchase_items_price"));
        assertEquals("50", store(screen, "26120002", "purchase_items_name"));
    }
}
