/*
 * Exercises the stock screen's tabs in turn: categories, purchase lines that build stock, the
 * stock list with its quantity editor, and the purchase bill options. Each test reaches a tab
 * through Steps.tab and acts on the bottom sheet that Steps.sheet returns. It then checks both the
 * list rows and the store tables behind them. Item cards are seeded with Steps.cards so that
 * purchases and stock rows can show names instead of codes.
 */
package com.gmail.magpro116.debt.purchase.act;

import static com.gmail.magpro116.debt.purchase.act.Steps.cards;
import static com.gmail.magpro116.debt.purchase.act.Steps.close;
import static com.gmail.magpro116.debt.purchase.act.Steps.pick;
import static com.gmail.magpro116.debt.purchase.act.Steps.row;
import static com.gmail.magpro116.debt.purchase.act.Steps.sheet;
import static com.gmail.magpro116.debt.purchase.act.Steps.tab;
import static com.gmail.magpro116.debt.purchase.act.Steps.text;
import static com.gmail.magpro116.debt.purchase.act.Steps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.database.Cursor;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.TestApp;
import com.gmail.magpro116.debt.database.store.CategoriesTable;
import com.gmail.magpro116.debt.database.store.PurchaseBillItemsTable;
import com.gmail.magpro116.debt.database.store.PurchaseBillsTable;
import com.gmail.magpro116.debt.database.store.StoreTable;
import com.gmail.magpro116.debt.purchase.act.fragments.FragmentCategories;
import com.gmail.magpro116.debt.purchase.act.fragments.FragmentPurchases;
import com.gmail.magpro116.debt.purchase.act.fragments.FragmentStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J29, J32 and J31's bill list: the tabs of the stock screen (drawer "items"). */
@RunWith(RobolectricTestRunner.class)
public class PurchaseActivityTest {

    private PurchaseActivity activity;

    @Before
    public void setUp() {
        TestApp.setUp();
        activity = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
        TestApp.idle(0);
    }

    private String qty(String code) {
        // Returns the store row's purchase_items_price column, which the tests compare with
        // quantities, or null when the code has no store row.
        Cursor c = new StoreTable(activity).getOne(code);
        return c.moveToFirst() ? c.getString(c.getColumnIndex("purchase_items_price")) : null;
    }

    @Test
    public void categoriesAreAddedEditedAndDeleted() {
        View page = tab(activity, 0, FragmentCategories.class);
        RecyclerView list = page.findViewById(R.id.recycler);
        page.findViewById(R.id.linearAdd).performClick();
        View form = sheet(activity);
        form.findViewById(R.id.txtSave).performClick();
        // Saving with no name shows the Name string as a toast and adds nothing.
        assertEquals(activity.getString(R.string.name), ShadowToast.getTextOfLatestToast());
        // The add sheet stays open and clears its name after each save, so three names go in one
        // after another.
        for (String name : new String[]{"Phones", "Fridges", "Stoves"}) {
            type(form, R.id.edtName, name);
            form.findViewById(R.id.txtSave).performClick();
        }
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("", text(form, R.id.edtName));
        // The add sheet is closed before any row is clicked, since clicking opens a sheet of its
        // own.
        close(activity);

        row(list, 1).performClick();
        form = sheet(activity);
        assertEquals("Fridges", text(form, R.id.edtName));
        type(form, R.id.edtName, "Freezers");
        form.findViewById(R.id.txtSave).performClick();
        // Saving an edit closes the sheet, unlike adding.
        assertNull(sheet(activity));
        assertEquals("Freezers", text(row(list, 1), R.id.txtName));

        row(list, 0).performClick();
        // Deleting row 0, Phones, leaves Freezers first, with two categories stored.
        sheet(activity).findViewById(R.id.txtDelete).performClick();
        TestApp.idle(0);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Freezers", text(row(list, 0), R.id.txtName));
        assertEquals(2, new CategoriesTable(activity).fitch("").getCount());
    }

    @Test
    public void stockRowsShowTheirItemAndTheItemSheetAddsAndEdits() {
        String phone = "26010001", fridge = "26010002";
        cards(activity, phone, "Phone", fridge, "Fridge");
        // A store row whose code has no item card; the list shows the code in place of a name.
        new StoreTable(activity).addOne("2699", "5", "1");

        tab(activity, 2, FragmentPurchases.class).findViewById(R.id.linearAddItem).performClick();
        View form = sheet(activity);
        pick(form.findViewById(R.id.edtAuto), "Phone");
        assertEquals(phone, text(form, R.id.txtItemCode));
        // An item with no earlier purchase gets "00" as its price.
        assertEquals("00", text(form, R.id.edtPrice));
        type(form, R.id.edtPrice, "100");
        form.findViewById(R.id.txtSave).performClick();
        // A missing quantity is named in a toast and nothing is saved.
        assertEquals(activity.getString(R.string.qty), ShadowToast.getTextOfLatestToast());
        type(form, R.id.edtQty, "4");
        form.findViewById(R.id.txtSave).performClick();
        assertEquals(activity.getString(R.string.done), ShadowToast.getTextOfLatestToast());
        assertEquals("", text(form, R.id.txtItemCode));
        pick(form.findViewById(R.id.edtAuto), "Fridge");
        type(form, R.id.edtPrice, "300");
        type(form, R.id.edtQty, "2");
        form.findViewById(R.id.txtSave).performClick();
        pick(form.findViewById(R.id.edtAuto), "Phone");
        // Picking Phone again fills its last price, 100. Buying one more at 110 raises its stock
        // to 4 + 1 = 5 and its shown price to 110.
        assertEquals("100", text(form, R.id.edtPrice));
        type(form, R.id.edtPrice, "110");
        type(form, R.id.edtQty, "1");
        form.findViewById(R.id.txtSave).performClick();
        assertEquals("5", qty(phone));
        assertEquals("2", qty(fridge));
        close(activity);

        RecyclerView list = tab(activity, 3, FragmentStore.class).findViewById(R.id.recycler);
        // Three store rows: the two bought items and the code-only row, which comes last.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Fridge", text(row(list, 0), R.id.txtName));
        assertEquals("2699", text(row(list, 2), R.id.txtName));
        View phoneRow = row(list, 1);
        assertEquals("Phone", text(phoneRow, R.id.txtName));
        assertEquals("110", text(phoneRow, R.id.txtPrice));
        assertEquals("5", text(phoneRow, R.id.txtQty));

        phoneRow.performClick();
        form = sheet(activity);
        assertEquals("Phone", text(form, R.id.edtAuto));
        // A sheet opened from a stock row locks the item field and edits only the quantity. Saving
        // sets the stock to 3 rather than adding to it.
        assertFalse(form.findViewById(R.id.edtAuto).isEnabled());
        assertEquals("5", text(form, R.id.edtQty));
        type(form, R.id.edtQty, "3");
        form.findViewById(R.id.txtSave).performClick();
        assertNull(sheet(activity));
        assertEquals("3", text(row(list, 1), R.id.txtQty));
        assertEquals("3", qty(phone));
    }

    @Test
    public void billOptionsShowTheLinesAndDelete() {
        String phone = "26010001", fridge = "26010002";
        cards(activity, phone, "Phone", fridge, "Fridge");
        new PurchaseBillsTable(activity).addOne("Ali", 2601, "500", "2026-01-02");
        new PurchaseBillsTable(activity).addOne("Omar", 2602, "90", "2026-01-03");
        PurchaseBillItemsTable lines = new PurchaseBillItemsTable(activity);
        lines.addOne(2601, phone, "100", "3");
        lines.addOne(2601, fridge, "200", "1");
        // Bill 2601 has two lines and bill 2602 one; the later-dated bill 2602 is row 0 of the
        // bill list.
        lines.addOne(2602, phone, "90", "1");

        RecyclerView bills = tab(activity, 2, FragmentPurchases.class).findViewById(R.id.recycler);
        TestApp.idle(0);
        assertEquals("Omar", text(row(bills, 0), R.id.txtSupplier));
        row(bills, 1).performClick();
        View options = sheet(activity);
        assertEquals("Ali", text(options, R.id.txtName));
        assertEquals("2601", text(options, R.id.txtBillNo));
        options.findViewById(R.id.linear_items).performClick();
        View sheet = sheet(activity);
        assertEquals("Ali", text(sheet, R.id.txtSupplier));
        assertEquals("500", text(sheet, R.id.txtTotal));
        RecyclerView items = sheet.findViewById(R.id.recycler);
        assertEquals(2, items.getAdapter().getItemCount());
        assertEquals("Fridge", text(row(items, 0), R.id.txtName));
        assertEquals("Phone", text(row(items, 1), R.id.txtName));
        // Each line's total is price times quantity, 100 × 3 = 300 for the phone line, and the
        // lines sheet lists the fridge line first.
        assertEquals("300", text(row(items, 1), R.id.txtTotal));

        row(bills, 1).performClick();
        // Deleting one bill removes it from the list but leaves its two lines stored, while
        // delete-all below also clears bill 2602's line.
        sheet(activity).findViewById(R.id.linear_delete_bill).performClick();
        TestApp.idle(0);
        assertEquals(1, bills.getAdapter().getItemCount());
        assertEquals(2, lines.fitch(2601).getCount());

        row(bills, 0).performClick();
        sheet(activity).findViewById(R.id.linear_delete_all).performClick();
        TestApp.idle(0);
        assertEquals(0, bills.getAdapter().getItemCount());
        assertEquals(0, lines.fitch(2602).getCount());
    }
}
