/*
 * Builds a read-only bottom sheet for one purchase bill. onCreateView reads the bill number from
 * the arguments and fills the header from the bill's row. It then walks the bill's lines, turning
 * each into a Store with the item name from itemName and a line total of price times qty, and
 * shows the list through a PurchaseAdapter. All reads happen once, while the view is made.
 */
package com.gmail.magpro116.debt.purchase.dialogs;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.data.Store;
import com.gmail.magpro116.debt.database.DataBase;
import com.gmail.magpro116.debt.database.store.PurchaseBillItemsTable;
import com.gmail.magpro116.debt.database.store.PurchaseBillsTable;
import com.gmail.magpro116.debt.purchase.adapters.PurchaseAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Read-only sheet with one purchase bill ("bill_no"): supplier, date and total from
 * PurchaseBillsTable, and its lines from pbi_table with each item's name, price, qty and total.
 */
public class DialogBillItems extends BottomSheetDialogFragment {
    View view;
    TextView txtSupplier, txtDate, txtTotal;
    RecyclerView recyclerView;
    /**
     * Filled in onCreateView and handed to the adapter as it is.
     */
    List<Store> list = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the style is in place before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.DialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = getLayoutInflater().inflate(R.layout.dialog_bill_items, container, false);
        // The number arrives as a string argument; a non-numeric one makes parseInt throw
        // NumberFormatException.
        int bill_no = Integer.parseInt(getArguments().getString("bill_no"));

        txtSupplier = view.findViewById(R.id.txtSupplier);
        txtDate = view.findViewById(R.id.txtDate);
        txtTotal = view.findViewById(R.id.txtTotal);
        recyclerView = view.findViewById(R.id.recycler);

        Cursor bill = new PurchaseBillsTable(view.getContext()).getOne(bill_no);
        // With no row for this number, the header keeps its layout text and the lines are still
        // listed.
        if (bill.moveToFirst()) {
            txtSupplier.setText(bill.getString(bill.getColumnIndex("purchase_supplier")));
            txtDate.setText(bill.getString(bill.getColumnIndex("purchase_date")));
            txtTotal.setText(bill.getString(bill.getColumnIndex("purchase_total")));
        }
        bill.close();

        DataBase db = new DataBase(view.getContext());
        Cursor c = new PurchaseBillItemsTable(view.getContext()).fitch(bill_no);
        // moveToNext from before the first row visits each line once; an empty result gives an
        // empty list.
        while (c.moveToNext()) {
            String code = c.getString(c.getColumnIndex("pbi_code"));
            String price = c.getString(c.getColumnIndex("pbi_price"));
            String qty = c.getString(c.getColumnIndex("pbi_qty"));
            // The total is computed here, not read from the table: price "2.5" and qty "4" give
            // 10.0. Both must parse as numbers, or Double.parseDouble throws.
            list.add(new Store(bill_no, itemName(db, code), code, price, qty,
                    Double.parseDouble(price) * Double.parseDouble(qty)));
        }
        c.close();

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        recyclerView.setAdapter(new PurchaseAdapter(view.getContext(), list));
        return view;
    }

    /**
     * The card's name for a code, or the code itself when no card has it.
     */
    String itemName(DataBase db, String code) {
        // Same lookup as StoreAdapter.itemName: the code is kept when no items_name row matches.
        String name = code;
        Cursor c = db.itemName(code);
        if (c.moveToFirst()) {
            name = c.getString(c.getColumnIndex("items_name"));
        }
        c.close();
        return name;
    }
}
