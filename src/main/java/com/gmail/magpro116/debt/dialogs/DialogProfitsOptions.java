/*
 * Bottom sheet that shows one bill's date, total, paid and remaining amounts with the customer's
 * name, plus a delete action that reports op 1 and the bill id to the host. onCreateView runs
 * initFields before initData. initFields parses the id argument, opens BillsTable, binds the views
 * and sets the click handler, and initData needs all of these to query and fill. The currency text
 * from PDF_OPERATIONS.reMoney is written into txtMoney1, txtMoney2 and txtMoney3.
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

import androidx.annotation.Nullable;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.cls.Mag;
import com.gmail.magpro116.debt.database.BillsTable;
import com.gmail.magpro116.debt.print.PDF_OPERATIONS;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class DialogProfitsOptions extends BottomSheetDialogFragment {

    View view;
    int id;

    //fields
    LinearLayout linear_delete;
    TextView txtTotal, txtPaid, txtStill, txtDate,txtMoney1,txtMoney2,txtMoney3,txtName;

    //tables
    BillsTable table;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.DialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = getLayoutInflater().inflate(R.layout.dialog_profits_option, container, false);

        initFields();
        initData();

        return view;
    }

    void initFields() {
        // The id arrives as a string argument. A missing or non-numeric value makes
        // Integer.parseInt throw during view creation.
        id = Integer.parseInt(getArguments().getString("id"));

        table = new BillsTable(view.getContext());

        txtTotal = view.findViewById(R.id.txtTotal);
        txtPaid = view.findViewById(R.id.txtPaid);
        txtStill = view.findViewById(R.id.txtStill);
        txtDate = view.findViewById(R.id.txtDate);
        txtName = view.findViewById(R.id.txtName);
        txtMoney1 = view.findViewById(R.id.txtMoney1);
        txtMoney2 = view.findViewById(R.id.txtMoney2);
        txtMoney3 = view.findViewById(R.id.txtMoney3);

        linear_delete = view.findViewById(R.id.linear_delete);

        linear_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Op 1 is the only code this sheet sends, and the host must implement
                // billOptionSelected to receive it.
                listener.billOptionSelected(1, id);
                dismiss();
            }
        });

        // One lookup is shared by all three labels, so they always show the same text.
        String money = PDF_OPERATIONS.reMoney(view.getContext());
        txtMoney1.setText(money);
        txtMoney2.setText(money);
        txtMoney3.setText(money);
    }

    void initData() {
        Cursor c = table.getOne(id);
        // An empty cursor leaves the views at their layout defaults. With several rows, the last
        // row wins.
        if (!(c.getCount() == 0)) {
            while (c.moveToNext()) {
                int cus_id = c.getInt(c.getColumnIndex("bill_cus_id"));
                String total = c.getString(c.getColumnIndex("bill_total"));
                String paid = c.getString(c.getColumnIndex("bill_paid"));
                String still = c.getString(c.getColumnIndex("bill_still"));
                String date = c.getString(c.getColumnIndex("bill_date"));
                String desc = c.getString(c.getColumnIndex("bill_desc"));

                txtDate.setText(date);
                txtTotal.setText(total);
                // The paid amount is read straight from bill_paid rather than derived from total
                // and remaining.
                txtPaid.setText(paid);
                txtStill.setText(still);
                // The customer name comes from a second lookup keyed by bill_cus_id.
                txtName.setText(Mag.customerName(view.getContext(), cus_id));
            }
        }
    }

    // region: listener
    private billOptionSelected listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (billOptionSelected) context;
        } catch (ClassCastException e) {
        }
    }

    public interface billOptionSelected {
        void billOptionSelected(int op, int id);
    }
    //endregion
}
