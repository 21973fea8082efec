/*
 * A Robolectric test that walks ExpensesActivity through adding, editing, searching and deleting
 * expenses via its DialogExpenses sheet, reading results back from the screen's RecyclerView. The
 * helpers find the sheet as the fragment tagged with an empty string, fill in its amount and
 * description, and pick a date through the DatePickerDialog. They also lay the list out at a fixed
 * size, so view holders exist for the rows being read.
 */
package com.gmail.magpro116.debt.expenses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J35: expenses are added, edited, deleted and searched. */
@RunWith(RobolectricTestRunner.class)
public class ExpensesActivityTest {

    /**
     * Set when the test starts; every helper reads from this one activity.
     */
    private ExpensesActivity a;

    @Before
    public void setUp() {
        TestApp.setUp();
    }

    @Test
    public void expensesAreAddedEditedDeletedAndSearched() {
        a = Robolectric.buildActivity(ExpensesActivity.class).setup().get();
        a.findViewById(R.id.linearAdd).performClick();
        View d = sheet();
        // An empty description is refused with a toast naming the missing field.
        fill(d, "120", "");
        d.findViewById(R.id.txtSave).performClick();
        assertEquals("Description", ShadowToast.getTextOfLatestToast());
        fill(d, "120", "Rent");
        // Month index 2 is the third month, since picker months start at 0, so the stored date
        // shows 03.
        pickDate(d, 2024, 2, 1);
        d.findViewById(R.id.txtSave).performClick();
        // After a successful add the sheet stays open and its date is cleared for the next entry.
        assertEquals("", ((TextView) d.findViewById(R.id.txtDate)).getText().toString());
        fill(d, "45.5", "Fuel");
        pickDate(d, 2024, 2, 2);
        d.findViewById(R.id.txtSave).performClick();
        // Every fragment is dismissed as a DialogExpenses, so the list can be read.
        a.getSupportFragmentManager().getFragments().forEach(f -> ((DialogExpenses) f).dismiss());
        // The later entry lists first: row 0 is the 45.5 expense and row 1 the 120 one.
        assertEquals("45.5", cell(0, R.id.txtAmount));
        assertEquals("120", cell(1, R.id.txtAmount));
        String when = cell(1, R.id.txtDate);
        // The date cell holds the picked date, two spaces, then the time of entry, which the edit
        // below must keep.
        assertTrue(when.startsWith("2024-03-01  "));

        // editing keeps the time of entry
        row(1).performClick();
        d = sheet();
        assertEquals("Rent", ((TextView) d.findViewById(R.id.edtDesc)).getText().toString());
        ((EditText) d.findViewById(R.id.edtAmount)).setText("130");
        d.findViewById(R.id.txtSave).performClick();
        TestApp.idle(0);
        // Saving an edit, unlike adding, closes the sheet.
        assertNull(a.getSupportFragmentManager().findFragmentByTag(""));
        assertEquals("130", cell(1, R.id.txtAmount));
        assertEquals(when, cell(1, R.id.txtDate));

        // the search matches the start of the amount or of the description
        search("Fu");
        assertEquals("45.5", cell(0, R.id.txtAmount));
        search("13");
        assertEquals("130", cell(0, R.id.txtAmount));
        // The text ent sits inside the description but not at its start, so nothing matches.
        search("ent");
        assertEquals(0, list().getAdapter().getItemCount());
        search(" ");
        assertEquals(2, list().getAdapter().getItemCount());

        row(0).performClick();
        // Deleting row 0, the 45.5 expense, leaves only the edited 130 one.
        sheet().findViewById(R.id.txtDelete).performClick();
        TestApp.idle(0);
        assertEquals(1, list().getAdapter().getItemCount());
        assertEquals("130", cell(0, R.id.txtAmount));
    }

    private View sheet() {
        TestApp.idle(0);
        return a.getSupportFragmentManager().findFragmentByTag("").getView();
    }

    private static void fill(View d, String amount, String desc) {
        ((EditText) d.findViewById(R.id.edtAmount)).setText(amount);
        ((EditText) d.findViewById(R.id.edtDesc)).setText(desc);
    }

    private static void pickDate(View d, int y, int m, int day) {
        d.findViewById(R.id.imgDate).performClick();
        DatePickerDialog p = (DatePickerDialog) ShadowDialog.getLatestDialog();
        p.updateDate(y, m, day);
        p.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle(0);
    }

    private void search(String s) {
        ((EditText) a.findViewById(R.id.edtSearch)).setText(s);
    }

    private RecyclerView list() {
        RecyclerView r = a.findViewById(R.id.recycler);
        // Measuring and laying out at 320 by 2000 pixels lets the RecyclerView bind holders;
        // without layout, findViewHolderForAdapterPosition returns null.
        r.measure(0, 0);
        r.layout(0, 0, 320, 2000);
        return r;
    }

    private View row(int i) {
        return list().findViewHolderForAdapterPosition(i).itemView;
    }

    private String cell(int i, int id) {
        return ((TextView) row(i).findViewById(id)).getText().toString();
    }
}
