package com.gmail.magpro116.debt.dialogs;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.adds.AddInstallment;
import com.gmail.magpro116.debt.database.BillsTable;
import com.gmail.magpro116.debt.print.PDF_OPERATIONS;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Bottom sheet for one bill. It reads the bill row from BillsTable by the id argument, shows
 * total, paid, remaining, date and description with a currency label, and offers actions. Five
 * rows report codes 1 to 5 with the bill id to the host through billOptionSelected. The
 * add-installment row instead starts AddInstallment itself. onCreateView must call initFields
 * first, because it parses the arguments, opens the table and binds the views that initData fills
 * and initClicks wires.
 */
public class DialogBillsOptions extends BottomSheetDialogFragment {
    TextView txtTotal, txtPaid, txtStill, txtDesc, txtDate, txtMoney1, txtMoney2, txtMoney3;
    LinearLayout linear_months, l_d_months, l_d_bill, l_d_paid, l_d_all, l_add_months;
    View view;
    private billOptionSelected listener;
    /**
     * Both are parsed from the string arguments "id" and "cus_id". cus_id is used only to launch
     * AddInstallment.
     */
    int id, cus_id;
    BillsTable table;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL,R.style.DialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = getLayoutInflater().inflate(R.layout.dialog_bill_option, container, false);
        initFields();
        initData();
        initClicks();
        return view;
    }

    void initFields() {
        Bundle bundle = getArguments();
        // Both arguments must be integer strings; for example, "5" becomes 5. Any other text makes
        // parseInt throw before the sheet is built.
        id = Integer.parseInt(bundle.getString("id"));
        cus_id = Integer.parseInt(bundle.getString("cus_id"));
        // Built from the inflated view's context, so view must already be set when this runs.
        table = new BillsTable(view.getContext());
        txtDesc = view.findViewById(R.id.txtDesc);
        txtTotal = view.findViewById(R.id.txtTotal);
        txtPaid = view.findViewById(R.id.txtPaid);
        txtStill = view.findViewById(R.id.txtStill);
        txtDate = view.findViewById(R.id.txtDate);
        txtMoney1 = view.findViewById(R.id.txtMoney1);
        txtMoney2 = view.findViewById(R.id.txtMoney2);
        txtMoney3 = view.findViewById(R.id.txtMoney3);
        linear_months = view.findViewById(R.id.linear_months);
        l_d_bill = view.findViewById(R.id.l_d_bill);
        l_d_months = view.findViewById(R.id.l_d_months);
        l_d_paid = view.findViewById(R.id.l_d_paid);
        l_d_all = view.findViewById(R.id.l_d_all);
        l_add_months = view.findViewById(R.id.linear_add_months);
        // One currency label from PDF_OPERATIONS is placed beside all three amount fields.
        String money = PDF_OPERATIONS.reMoney(view.getContext());
        txtMoney1.setText(money);
        txtMoney2.setText(money);
        txtMoney3.setText(money);
    }

    void initData() {
        Cursor c1 = table.getOne(id);
        // With no matching row, the fields keep their layout text. If several rows came back, each
        // pass overwrites the fields and the last row wins.
        if (c1.getCount() != 0) {
            while (c1.moveToNext()) {
                // Amounts are read as strings and shown exactly as stored, with no number
                // formatting.
                String total = c1.getString(c1.getColumnIndex("bill_total"));
                String paid = c1.getString(c1.getColumnIndex("bill_paid"));
                String still = c1.getString(c1.getColumnIndex("bill_still"));
                String date = c1.getString(c1.getColumnIndex("bill_date"));
                String desc = c1.getString(c1.getColumnIndex("bill_desc"));
                txtDate.setText(date);
                txtTotal.setText(total);
                txtPaid.setText(paid);
                txtStill.setText(still);
                txtDesc.setText(desc);
            }
        }
    }

    void initClicks() {
        linear_months.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Code mapping: 1 is linear_months, 2 l_d_bill, 3 l_d_months, 4 l_d_paid and 5
                // l_d_all. The host must read the same numbers.
                listener.billOptionSelected(1, id);
                dismiss();
            }
        });
        l_d_bill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.billOptionSelected(2, id);
                dismiss();
            }
        });
        l_d_months.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.billOptionSelected(3, id);
                dismiss();
            }
        });
        l_d_paid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.billOptionSelected(4, id);
                dismiss();
            }
        });
        l_d_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.billOptionSelected(5, id);
                dismiss();
            }
        });
        l_add_months.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The class-qualified name is needed because this onClick's parameter, also called
                // view, hides the fragment's inflated view field.
                Intent intent = new Intent(DialogBillsOptions.this.view.getContext(), AddInstallment.class);
                // Both ids are sent back as strings, the same form in which this dialog received
                // them.
                intent.putExtra("bill_no", String.valueOf(id));
                intent.putExtra("cus_id", String.valueOf(cus_id));
                DialogBillsOptions.this.startActivity(intent);
                // This action does not notify the listener; the sheet only starts the activity and
                // closes.
                dismiss();
            }
        });
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            listener = (billOptionSelected) context;
        } catch (ClassCastException e) {
        }
    }

    public interface billOptionSelected {
        void billOptionSelected(int option, int id);
    }
}
