/*
 * Adds stock outside a purchase bill, or edits one stock row, in a bottom sheet. onCreateView
 * parses op from the arguments. op 2 locks the name and fills code, price and qty from the
 * arguments; any other value hooks the name box to AutoClass.fillAuto together with the code and
 * price fields. save checks the fields, then either updates the row or, for an add, merges into a
 * row with the same code. It then calls refresh so an open store tab shows the change, and after
 * an add it clears the form for the next item.
 */
package com.gmail.magpro116.debt.purchase.dialogs;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.auto.AutoClass;
import com.gmail.magpro116.debt.cls.Mag;
import com.gmail.magpro116.debt.database.store.StoreTable;
import com.gmail.magpro116.debt.purchase.act.fragments.FragmentStore;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Puts one item in stock without a purchase bill (op 1: item picked by name, price and qty; a code
 * already stocked gets the qty added) or edits a stock row (op 2: "code", "price", "qty", "name").
 * Store columns: purchase_items_bill = code, purchase_items_name = price, purchase_items_price = qty.
 */
public class DialogItemsAdd extends BottomSheetDialogFragment {
    View view;
    AutoCompleteTextView edtAuto;
    TextView txtItemCode, txtSave;
    EditText edtPrice, edtQty;
    /**
     * Only 2 means edit; any other parsed value takes the add path in both onCreateView and save.
     */
    int op;
    StoreTable table;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.DialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = getLayoutInflater().inflate(R.layout.dialog_items_add, container, false);
        Bundle bundle = getArguments();
        op = Integer.parseInt(bundle.getString("op"));
        table = new StoreTable(view.getContext());

        edtAuto = view.findViewById(R.id.edtAuto);
        txtItemCode = view.findViewById(R.id.txtItemCode);
        edtPrice = view.findViewById(R.id.edtPrice);
        edtQty = view.findViewById(R.id.edtQty);
        txtSave = view.findViewById(R.id.txtSave);

        if (op == 2) {
            // The item stays fixed; only its price and qty change.
            edtAuto.setText(bundle.getString("name"));
            edtAuto.setEnabled(false);
            txtItemCode.setText(bundle.getString("code"));
            edtPrice.setText(bundle.getString("price"));
            edtQty.setText(bundle.getString("qty"));
            txtSave.setText(getString(R.string.save_changes));
        } else {
            // txtItemCode is a TextView, so in add mode it gets its value through
            // AutoClass.fillAuto; save refuses the item while it is empty.
            AutoClass.fillAuto(getActivity(), edtAuto, txtItemCode, edtPrice);
            txtSave.setText(getString(R.string.save));
        }

        txtSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        return view;
    }

    void save() {
        String code = txtItemCode.getText().toString().trim();
        String price = edtPrice.getText().toString().trim();
        String qty = edtQty.getText().toString().trim();

        // Checks run in the order code, price, qty, and the first empty one stops the save. Only
        // price and qty are shaken, since those are the editable fields.
        if (code.isEmpty()) {
            Toast.makeText(view.getContext(), getString(R.string.item), Toast.LENGTH_SHORT).show();
            return;
        }
        if (price.isEmpty()) {
            Mag.shake(view.getContext(), edtPrice);
            Toast.makeText(view.getContext(), getString(R.string.price), Toast.LENGTH_SHORT).show();
            return;
        }
        if (qty.isEmpty()) {
            Mag.shake(view.getContext(), edtQty);
            Toast.makeText(view.getContext(), getString(R.string.qty), Toast.LENGTH_SHORT).show();
            return;
        }

        if (op == 2) {
            // An edit writes price and qty for the code as given, replacing the stored qty rather
            // than adding to it.
            table.update(code, price, qty);
            refresh();
            dismiss();
        } else {
            Cursor c = table.getOne(code);
            // An existing row for the code gets the new qty added and its price replaced: a stored
            // "3" plus an entered "2" saves qty "5" with the new price. Both qtys are read with
            // Integer.parseInt, so each must be a whole number.
            if (c.moveToFirst()) {
                int oldQty = Integer.parseInt(c.getString(c.getColumnIndex("purchase_items_price")));
                table.update(code, price, String.valueOf(oldQty + Integer.parseInt(qty)));
            } else {
                // With no row for the code yet, a new one is made from the entered values.
                table.addOne(code, price, qty);
            }
            c.close();
            refresh();
            Toast.makeText(view.getContext(), getString(R.string.done), Toast.LENGTH_SHORT).show();
            // Clearing the fields and refocusing the name box readies the sheet for the next item
            // without reopening it.
            edtAuto.setText("");
            txtItemCode.setText("");
            edtPrice.setText("");
            edtQty.setText("");
            edtAuto.requestFocus();
        }
    }

    /**
     * Closing a sheet does not resume the store tab, so its list is reloaded here when it is up.
     */
    void refresh() {
        // When the tab is not up, its list is left alone; the static adapter and table are touched
        // only while isActive is set.
        if (FragmentStore.isActive) {
            FragmentStore.adapter.swapCursor(FragmentStore.table.fitch());
        }
    }
}
