/*
 * Shows the guarantor recorded on a customer row: cus_dam_name, cus_dam_mobile and cus_dam_id,
 * looked up by the "id" argument. Two rows report action 1 (call) or 2 (lWhats) to the host with
 * the customer id and the guarantor's mobile, then close the sheet.
 */
package com.gmail.magpro116.debt.dialogs;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.database.CustomersTable;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class DialogGuarantorInfo extends BottomSheetDialogFragment {
    View view;
    TextView txtName, txtMobile, txtId;
    LinearLayout lCall, lWhats;
    int id;
    String mobile;
    CustomersTable table;
    private guarantorSelected listener;
    public interface guarantorSelected {
        void guarantorSelected(int action, int id, String mobile);
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.DialogStyle);
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = getLayoutInflater().inflate(R.layout.dialog_guarantor_info, container, false);
        Bundle b = getArguments();
        // "id" must be a numeric string or parseInt throws.
        id = Integer.parseInt(b.getString("id"));
        // Replaced below by the guarantor's cus_dam_mobile, which the callbacks pass.
        mobile = b.getString("mobile");
        table = new CustomersTable(view.getContext());
        txtName = view.findViewById(R.id.txt_name);
        txtMobile = view.findViewById(R.id.txt_mobile);
        txtId = view.findViewById(R.id.txt_id_number);
        lCall = view.findViewById(R.id.linear_call);
        lWhats = view.findViewById(R.id.linear_whats);

        // Reads the same customer row as the customer info sheet, but takes only the guarantor
        // columns.
        Cursor res = table.getOne(id);
        String name, damMobile, idNo;
        // With no row, the views keep their defaults and the callbacks send the "mobile" argument
        // unchanged.
        if (res.getCount() != 0) {
            while (res.moveToNext()) {
                name = res.getString(res.getColumnIndex("cus_dam_name"));
                damMobile = res.getString(res.getColumnIndex("cus_dam_mobile"));
                idNo = res.getString(res.getColumnIndex("cus_dam_id"));
                txtName.setText(name);
                txtMobile.setText(damMobile);
                // With several rows, the last one's guarantor mobile is the one the callbacks
                // send.
                mobile = damMobile;
                txtId.setText(idNo);
            }
        }
        lCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host is told first and the sheet closes after; the same order holds for the
                // lWhats row.
                listener.guarantorSelected(1, id, mobile);
                dismiss();
            }
        });
        lWhats.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.guarantorSelected(2, id, mobile);
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            listener = (guarantorSelected)context;
        } catch (ClassCastException e) { }
    }

}
