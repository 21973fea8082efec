/*
 * Shows a bill's supplier and number in a bottom sheet with three choices. It sends the chosen
 * number, together with the bill number, to the host activity. Each of the three rows calls select
 * with its number; select closes the sheet, then calls optionSelected on the listener that
 * onAttach took from the host. The sheet deletes nothing itself; the host acts on the number.
 */
package com.gmail.magpro116.debt.purchase.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gmail.magpro116.debt.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Options for one purchase bill ("bill_no", "name" = supplier). The choice goes to the host by
 * number: 1 shows the bill's items, 2 deletes the bill, 3 deletes the bill and its items.
 */
public class DialogPurchaseBillOption extends BottomSheetDialogFragment {
    View view;
    TextView txtName, txtBillNo;
    LinearLayout linear_items, linear_delete_bill, linear_delete_all;
    int bill_no;
    private optionSelected listener;

    public interface optionSelected {
        void optionSelected(int op, int bill_no);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.DialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = getLayoutInflater().inflate(R.layout.dialog_purchase_bill_option, container, false);
        Bundle bundle = getArguments();
        // Parsed as an int so it can be passed back unchanged; the supplier name is only
        // displayed.
        bill_no = Integer.parseInt(bundle.getString("bill_no"));

        txtName = view.findViewById(R.id.txtName);
        txtBillNo = view.findViewById(R.id.txtBillNo);
        linear_items = view.findViewById(R.id.linear_items);
        linear_delete_bill = view.findViewById(R.id.linear_delete_bill);
        linear_delete_all = view.findViewById(R.id.linear_delete_all);

        txtName.setText(bundle.getString("name"));
        txtBillNo.setText(String.valueOf(bill_no));

        linear_items.setOnClickListener(v -> select(1));
        linear_delete_bill.setOnClickListener(v -> select(2));
        linear_delete_all.setOnClickListener(v -> select(3));
        return view;
    }

    /**
     * dismiss runs before the callback, so the sheet is already closing when the host acts on op.
     */
    void select(int op) {
        dismiss();
        listener.optionSelected(op, bill_no);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // Only a host that implements optionSelected becomes the listener; a failed cast is
            // swallowed and listener stays null.
            listener = (optionSelected) context;
        } catch (ClassCastException e) {
        }
    }
}
