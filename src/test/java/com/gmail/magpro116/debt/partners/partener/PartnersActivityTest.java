/*
 * Robolectric tests for the partners screen and the transfers screen opened from a partner's row
 * menu, covering add, edit, delete, search and the bracketed totals in each header. The static
 * helpers are shared by both tests. sheet takes the newest fragment's view as the open dialog, and
 * save fills a field and a date, saves, then sleeps into the next second. menu clicks a row's
 * popup and picks an item from the popup window's ListView, and list lays the RecyclerView out so
 * row holders exist.
 */
package com.gmail.magpro116.debt.partners.partener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.TestApp;
import com.gmail.magpro116.debt.partners.transfer.PartnersTransferActivity;
import com.gmail.magpro116.debt.partners.transfer.PartnersTransferTable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/** J33 partners and J34 their transfers, from the partners screen. */
@RunWith(RobolectricTestRunner.class)
public class PartnersActivityTest {

    @Before
    public void setUp() {
        TestApp.setUp();
    }

    @Test
    public void partnersAreAddedEditedDeletedAndSearched() throws Exception {
        PartnersActivity a = Robolectric.buildActivity(PartnersActivity.class).setup().get();
        a.findViewById(R.id.linearAdd).performClick();
        View d = sheet(a);
        d.findViewById(R.id.txtSave).performClick();
        // An empty name is refused with a toast naming the field.
        assertEquals("Name", ShadowToast.getTextOfLatestToast());
        save(d, R.id.edtName, "Ali", 2024, 0, 15);
        // A saved add clears the name, so the sheet is ready for the next partner.
        assertEquals("", ((TextView) d.findViewById(R.id.edtName)).getText().toString());
        save(d, R.id.edtName, "Badr", 2024, 1, 3);
        close(a);
        // The later partner lists first.
        assertEquals("Badr", name(a, 0));
        assertEquals("Ali", name(a, 1));

        menu(a, 0, 0);
        d = sheet(a);
        // Month index 1 shows as 02, since picker months start at 0.
        assertEquals("2024-02-03", ((TextView) d.findViewById(R.id.txtDate)).getText().toString());
        ((EditText) d.findViewById(R.id.edtName)).setText("Badr Co");
        d.findViewById(R.id.txtSave).performClick();
        TestApp.idle(0);
        assertNull(a.getSupportFragmentManager().findFragmentByTag(""));
        assertEquals("Badr Co", name(a, 0));

        menu(a, 1, 0);
        sheet(a).findViewById(R.id.txtDelete).performClick();
        TestApp.idle(0);
        assertEquals(1, list(a).getAdapter().getItemCount());
        ((EditText) a.findViewById(R.id.edtSearch)).setText("x");
        assertEquals(0, list(a).getAdapter().getItemCount());
        ((EditText) a.findViewById(R.id.edtSearch)).setText("Ba");
        assertEquals("Badr Co", name(a, 0));

        PartnersActivity.adapter.swapCursor(null);   // no cursor: the list lays out with no rows
        assertEquals(0, list(a).getAdapter().getItemCount());
    }

    @Test
    public void transfersAreAddedEditedDeletedAndTotalled() throws Exception {
        new PartnersTable(RuntimeEnvironment.getApplication()).addOne("Ali", "2024-01-15");
        ActivityController<PartnersActivity> c = Robolectric.buildActivity(PartnersActivity.class).setup();
        PartnersActivity a = c.get();
        // With no transfers the header reads ( 0.0 ); totals print with one decimal inside
        // brackets.
        assertEquals("( 0.0 )", text(a, R.id.txtTransferTotal));
        menu(a, 0, 1);
        PartnersTransferActivity t = TestApp.next(a, PartnersTransferActivity.class);
        assertEquals("( 0.0 )", text(t, R.id.txtTransferTotal));

        t.findViewById(R.id.linearAdd).performClick();
        View d = sheet(t);
        d.findViewById(R.id.txtSave).performClick();
        assertEquals("Amount", ShadowToast.getTextOfLatestToast());
        save(d, R.id.edtAmount, "10", 2024, 2, 1);
        save(d, R.id.edtAmount, "2.5", 2024, 2, 9);
        // 10 + 2.5 gives ( 12.5 ).
        assertEquals("( 12.5 )", text(t, R.id.txtTransferTotal));
        close(t);

        // a row tap edits that row, its delete removes it; the header follows
        RecyclerView r = list(t);
        // Row order is not relied upon: ten is the position of the 10 transfer, and 1 - ten that
        // of the 2.5 one.
        int ten = "10".equals(((TextView) row(r, 0).findViewById(R.id.txtAmount)).getText().toString()) ? 0 : 1;
        row(r, 1 - ten).performClick();
        d = sheet(t);
        ((EditText) d.findViewById(R.id.edtAmount)).setText("5");
        d.findViewById(R.id.txtSave).performClick();
        TestApp.idle(0);
        // Editing 2.5 to 5 gives 10 + 5 = 15.0.
        assertEquals("( 15.0 )", text(t, R.id.txtTransferTotal));
        row(list(t), ten).performClick();
        sheet(t).findViewById(R.id.txtDelete).performClick();
        TestApp.idle(0);
        // Deleting the 10 leaves 5.0.
        assertEquals("( 5.0 )", text(t, R.id.txtTransferTotal));
        assertEquals(1, list(t).getAdapter().getItemCount());

        // the partners' header sums the transfers of all partners
        new PartnersTransferTable(a).addOne(99, "7", "2024-03-10");
        // After pause and resume the partners header sums every partner's transfers: 5 plus the 7
        // added for id 99 gives 12.0.
        c.pause().resume();
        assertEquals("( 12.0 )", text(a, R.id.txtTransferTotal));
    }

    /** Types value into field, picks the date and saves; waits for the next second (ids are seconds). */
    static void save(View sheet, int field, String value, int y, int m, int day) throws InterruptedException {
        ((EditText) sheet.findViewById(field)).setText(value);
        sheet.findViewById(R.id.imgDate).performClick();
        DatePickerDialog p = (DatePickerDialog) ShadowDialog.getLatestDialog();
        p.updateDate(y, m, day);
        p.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle(0);
        sheet.findViewById(R.id.txtSave).performClick();
        TestApp.idle(0);
        // Sleeping 1001 - now % 1000 lands just past the next whole second, so 400 ms into a
        // second sleeps 601 ms and the next save gets a different id.
        Thread.sleep(1001 - System.currentTimeMillis() % 1000);
    }

    static View sheet(AppCompatActivity a) {
        TestApp.idle(0);
        List<Fragment> f = a.getSupportFragmentManager().getFragments();
        // The newest fragment is taken as the open sheet.
        return f.get(f.size() - 1).getView();
    }

    static void close(AppCompatActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            ((DialogFragment) f).dismiss();
        TestApp.idle(0);
    }

    static RecyclerView list(Activity a) {
        RecyclerView r = a.findViewById(R.id.recycler);
        r.measure(0, 0);
        r.layout(0, 0, 320, 2000);
        return r;
    }

    static View row(RecyclerView r, int i) {
        return r.findViewHolderForAdapterPosition(i).itemView;
    }

    static String name(Activity a, int i) {
        return ((TextView) row(list(a), i).findViewById(R.id.txtName)).getText().toString();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens row i's menu and picks item n (0 edit, 1 transfers) from the popup, as a tap would. */
    static void menu(Activity a, int i, int n) {
        row(list(a), i).findViewById(R.id.imgMenu).performClick();
        TestApp.idle(0);
        // The popup is its own window; the newest view the window manager holds is taken as the
        // popup and searched for its ListView.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews();
        ListView items = find(views.get(views.size() - 1), ListView.class);
        // performItemClick with position and id both n picks the menu item without needing a child
        // view.
        items.performItemClick(null, n, n);
        TestApp.idle(0);
    }

    /**
     * Depth-first search that returns v itself when it is an instance of c, otherwise the first
     * match among its descendants in child order, or null.
     */
    static <T extends View> T find(View v, Class<T> c) {
        if (c.isInstance(v))
            return c.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), c);
            if (t != null)
                return t;
        }
        return null;
    }
}
