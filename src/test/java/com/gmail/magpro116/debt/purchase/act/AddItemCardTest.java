/*
 * Runs the item-card form from the stock screen's items tab through a blocked save, two adds, a
 * search, an edit and a delete. Each step checks both the form's views and the CardsTable rows.
 * Two categories are seeded through DataBase.multiCategories before the tab is opened. The Steps
 * helpers find tabs, rows, bottom sheets and text. Every click that starts a new AddItemCard is
 * followed by TestApp.next, which replaces the form variable with the new form.
 */
package com.gmail.magpro116.debt.purchase.act;

import static com.gmail.magpro116.debt.purchase.act.Steps.row;
import static com.gmail.magpro116.debt.purchase.act.Steps.sheet;
import static com.gmail.magpro116.debt.purchase.act.Steps.tab;
import static com.gmail.magpro116.debt.purchase.act.Steps.text;
import static com.gmail.magpro116.debt.purchase.act.Steps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.TestApp;
import com.gmail.magpro116.debt.data.CategoriesData;
import com.gmail.magpro116.debt.database.DataBase;
import com.gmail.magpro116.debt.database.store.CardsTable;
import com.gmail.magpro116.debt.purchase.act.fragments.FragmentCards;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/** J30: item cards from the stock screen's "items" tab (AddItemCard, DialogCategories). */
@RunWith(RobolectricTestRunner.class)
public class AddItemCardTest {

    @Before
    public void setUp() {
        TestApp.setUp();
    }

    private static void category(AddItemCard form, int position) {
        // Clicking the category name opens a picker sheet; in it, position 1 holds Phones and
        // position 0 holds TVs.
        form.findViewById(R.id.txtCategoryName).performClick();
        row(sheet(form).findViewById(R.id.recycler), position).performClick();
        TestApp.idle(0);
    }

    private static void save(AddItemCard form, String name, String desc) {
        type(form.getWindow().getDecorView(), R.id.edtName, name);
        type(form.getWindow().getDecorView(), R.id.edtDesc, desc);
        form.findViewById(R.id.txtSave).performClick();
        TestApp.idle(0);
    }

    private static String column(Cursor c, String column) {
        // Reads from the first row, so callers pass a query that matches the card they expect.
        c.moveToFirst();
        return c.getString(c.getColumnIndex(column));
    }

    @Test
    public void cardsAreAddedEditedAndDeleted() {
        ActivityController<PurchaseActivity> stock = Robolectric.buildActivity(PurchaseActivity.class).setup();
        new DataBase(stock.get()).multiCategories(Arrays.asList(
                new CategoriesData("26210001", "Phones"), new CategoriesData("26210002", "TVs")));
        View page = tab(stock.get(), 1, FragmentCards.class);
        page.findViewById(R.id.linearAdd).performClick();
        AddItemCard form = TestApp.next(stock.get(), AddItemCard.class);
        CardsTable cards = new CardsTable(form);

        category(form, 1);
        assertEquals("Phones", text(form.getWindow().getDecorView(), R.id.txtCategoryName));
        save(form, "Galaxy", "");
        // An empty description blocks the save, and fitch("") still counts no cards.
        assertEquals(0, cards.fitch("").getCount());
        save(form, "Galaxy", "64GB");
        // A successful add shows the done text in a sheet and clears the name and the category.
        // The category must therefore be picked again before the next card.
        assertEquals(form.getString(R.string.done), text(sheet(form), R.id.txtResult));
        assertEquals("", text(form.getWindow().getDecorView(), R.id.edtName));
        assertEquals("", text(form.getWindow().getDecorView(), R.id.txtCategoryName));
        TestApp.idle(2000);
        category(form, 0);
        save(form, "Bravia", "55in");
        // Each card stores the code of the category picked for it: Galaxy under Phones and Bravia
        // under TVs.
        assertEquals("26210001", column(cards.fitch("Galaxy"), "items_cat"));
        assertEquals("26210002", column(cards.fitch("Bravia"), "items_cat"));

        // The new cards show in the list after the screen is paused and resumed, with Bravia, the
        // later add, as row 0.
        stock.pause().resume();
        RecyclerView list = page.findViewById(R.id.recycler);
        assertEquals("Bravia", text(row(list, 0), R.id.txtName));
        // The search box filters by name: "Gal" leaves one row, and clearing it brings back both.
        type(page, R.id.edtSearch, "Gal");
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Galaxy", text(row(list, 0), R.id.txtName));
        type(page, R.id.edtSearch, "");
        assertEquals(2, list.getAdapter().getItemCount());

        // Clicking a row reopens the form filled from that card. Saving an edit finishes the form
        // instead of clearing it, and only the description changes.
        row(list, 0).performClick();
        form = TestApp.next(stock.get(), AddItemCard.class);
        assertEquals("Bravia", text(form.getWindow().getDecorView(), R.id.edtName));
        assertEquals("TVs", text(form.getWindow().getDecorView(), R.id.txtCategoryName));
        save(form, "Bravia", "65in");
        assertTrue(form.isFinishing());
        assertEquals("65in", column(cards.fitch("Bravia"), "items_desc"));

        row(list, 1).performClick();
        form = TestApp.next(stock.get(), AddItemCard.class);
        // A form opened from an existing card shows Delete, which removes the card and finishes,
        // leaving one card.
        assertEquals(View.VISIBLE, form.findViewById(R.id.txtDelete).getVisibility());
        form.findViewById(R.id.txtDelete).performClick();
        assertTrue(form.isFinishing());
        assertEquals(0, cards.fitch("Galaxy").getCount());
        assertEquals(1, cards.fitch("").getCount());
    }
}
