/*
 * Shows one customer's name, mobile, id number and address in a bottom sheet, read from
 * CustomersTable by the numeric "id" argument.
 */
package com.gmail.magpro116.debt.dialogs;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.database.CustomersTable;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class DialogCustomerInfo extends BottomSheetDialogFragment {
    View view;
    TextView txtName, txtMobile, txtId, txtAddress;
    int id;
    CustomersTable table;

    private askSelected listener;
    public interface askSelected {
        void askSelected(int action, int id);
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.DialogStyle);
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = getLayoutInflater().inflate(R.layout.dialog_customer_info, container, false);
        Bundle b = getArguments();
        // A missing "id" string or a non-numeric one throws NumberFormatException.
        id = Integer.parseInt(b.getString("id"));
        table = new CustomersTable(view.getContext());
        txtName = view.findViewById(R.id.txt_name);
        txtMobile = view.findViewById(R.id.txt_mobile);
        txtId = view.findViewById(R.id.txt_id_number);
        txtAddress = view.findViewById(R.id.txt_address);

        Cursor res = table.getOne(id);
        String name, mobile, idNo, address;
        // With no matching row, the text views keep their layout defaults, and the cursor is still
        // closed before returning.
        if (res.getCount() == 0) { res.close(); return view; }
        // If getOne ever yields several rows, each overwrites the views and the last one stays
        // shown.
        while (res.moveToNext()) {
            name = res.getString(res.getColumnIndex("cus_name"));
            mobile = res.getString(res.getColumnIndex("cus_mobile"));
            idNo = res.getString(res.getColumnIndex("cus_id_no"));
            address = res.getString(res.getColumnIndex("cus_address"));
            txtName.setText(name);
            txtMobile.setText(mobile);
            txtId.setText(idNo);
            txtAddress.setText(address);
        }
        res.close();
        return view;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            listener = (askSelected)context;
        } catch (ClassCastException e) { }
    }

}
