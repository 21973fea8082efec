package com.gmail.magpro116.debt.auto;

import android.app.Activity;
import android.database.Cursor;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.gmail.magpro116.debt.adapters.ItemsAutoAdapter;
import com.gmail.magpro116.debt.data.ItemsAutoList;
import com.gmail.magpro116.debt.database.store.CardsTable;
import com.gmail.magpro116.debt.database.store.StoreTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Item name autocomplete for AddContract and PurchaseAddActivity. It lists the item cards, and a
 * picked item fills the item code and the store price, as the barcode lookup of those screens does.
 */
public class AutoClass {

    public static void fillAuto(Activity activity, AutoCompleteTextView edtAuto, TextView txtItemCode, EditText edtPrice) {
        List<ItemsAutoList> list = new ArrayList<>();
        Cursor cursor = new CardsTable(activity).fitch("");
        while (cursor.moveToNext()) {
            list.add(new ItemsAutoList(cursor.getInt(cursor.getColumnIndex("items_id")),
                    cursor.getString(cursor.getColumnIndex("items_name"))));
        }
        cursor.close();

        ItemsAutoAdapter adapter = new ItemsAutoAdapter(activity, list);
        adapter.setOnItemClickListener(new ItemsAutoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int id, String name) {
                String code = code(activity, id);
                txtItemCode.setText(code);
                edtPrice.setText(price(activity, code));
            }
        });
        edtAuto.setAdapter(adapter);
    }

    /**
     * items_code of the card with this items_id, or "" when there is none.
     */
    static String code(Activity activity, int id) {
        String code = "";
        Cursor cursor = new CardsTable(activity).getOne(id);
        while (cursor.moveToNext()) {
            code = cursor.getString(cursor.getColumnIndex("items_code"));
        }
        cursor.close();
        return code;
    }

    /**
     * The store keeps the price in purchase_items_name. "00" when the code is not in the store; if
     * several rows match, the last one wins.
     */
    static String price(Activity activity, String code) {
        String price = "00";
        Cursor cursor = new StoreTable(activity).getOne(code);
        while (cursor.moveToNext()) {
            price = cursor.getString(cursor.getColumnIndex("purchase_items_name"));
        }
        cursor.close();
        return price;
    }
}
