/*
 * Shows a bottom sheet menu of actions for one customer, built from string arguments for id,
 * blacklist flag, id number, name and mobile. Tapping a row passes a fixed action code plus all
 * five values to the host through optionSelected, then closes the sheet. The blacklist row's
 * label, icon tint and text colour change with the flag, so it offers either adding or removing.
 * initData must run before initOp, and initFields before initClicks and initOp, because each later
 * step reads fields the earlier one sets.
 */
package com.gmail.magpro116.debt.dialogs;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.gmail.magpro116.debt.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class DialogCustomerOptions extends BottomSheetDialogFragment {
    View view;
    LinearLayout linear_info, linear_guarantor, linear_bills, linear_months, linear_payments, linear_edit,
            linear_delete, linear_blacklist, linear_photo;

    TextView txtName, txtBlacklist;
    ImageView imgBlacklist;
    /**
     * black is 1 when the customer is on the blacklist, as initOp reads it; id_no holds the
     * customer's id number as an int.
     */
    int id, black, id_no;
    String name, mobile;
    private optionSelected listener;
    public interface optionSelected {
        /**
         * Action codes sent by the rows: 1 info, 2 guarantor, 3 bills, 4 months, 5 payments, 6
         * edit, 7 delete, 9 photo, 10 blacklist; no row sends 8.
         */
        void optionSelected(int action, int id, String name, String mobile, int black, int id_no);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.DialogStyle);
    }
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = getLayoutInflater().inflate(R.layout.dialog_customer_options, container, false);
        initData();
        initFields();
        initClicks();
        initOp();
        return view;
    }

    void initData() {
        Bundle b = getArguments();
        // Every numeric argument must be present and parse as an int. An id_no above 2147483647 or
        // with non-digit characters throws NumberFormatException.
        id = Integer.parseInt(b.getString("id"));
        black = Integer.parseInt(b.getString("black"));
        id_no = Integer.parseInt(b.getString("id_no"));
        name = b.getString("name");
        mobile = b.getString("mobile");
    }

    void initFields() {
        txtName = view.findViewById(R.id.txtName);
        linear_info = view.findViewById(R.id.linear_info);
        linear_bills = view.findViewById(R.id.linear_bills);
        linear_months = view.findViewById(R.id.linear_months);
        linear_edit = view.findViewById(R.id.linear_edit);
        linear_blacklist = view.findViewById(R.id.linear_black_list);
        imgBlacklist = view.findViewById(R.id.img_black_list);
        txtBlacklist = view.findViewById(R.id.txt_black_list);
        linear_guarantor = view.findViewById(R.id.linear_guarantor);
        linear_payments = view.findViewById(R.id.linear_payments);
        linear_delete = view.findViewById(R.id.linear_delete);
        linear_photo = view.findViewById(R.id.linear_photo);
    }
    void initClicks() {
        linear_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host is notified first, then the sheet closes; every row follows this same
                // order.
                listener.optionSelected(1, id, name, mobile, black, id_no);
                dismiss();
            }
        });
        linear_guarantor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.optionSelected(2, id, name, mobile, black, id_no);
                dismiss();
            }
        });
        linear_bills.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.optionSelected(3, id, name, mobile, black, id_no);
                dismiss();
            }
        });
        linear_months.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.optionSelected(4, id, name, mobile, black, id_no);
                dismiss();
            }
        });
        linear_payments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.optionSelected(5, id, name, mobile, black, id_no);
                dismiss();
            }
        });
        linear_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.optionSelected(6, id, name, mobile, black, id_no);
                dismiss();
            }
        });
        linear_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.optionSelected(7, id, name, mobile, black, id_no);
                dismiss();
            }
        });
        linear_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.optionSelected(9, id, name, mobile, black, id_no);
                dismiss();
            }
        });
        linear_blacklist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.optionSelected(10, id, name, mobile, black, id_no);
                dismiss();
            }
        });
    }
    void initOp() {
        txtName.setText(name);
        // Only 1 selects the remove wording; any other value, 0 included, gives the add wording.
        // Both branches use the same icon and differ only in tint and text colour.
        if (black == 1) {
            txtBlacklist.setText(getString(R.string.remove_from_black_list));
            imgBlacklist.setImageResource(R.drawable.ic_block);
            imgBlacklist.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(view.getContext(), R.color.red)));
            txtBlacklist.setTextColor(Color.parseColor("#DB400F"));
        } else {
            txtBlacklist.setText(getString(R.string.add_to_black_list));
            imgBlacklist.setImageResource(R.drawable.ic_block);
            txtBlacklist.setTextColor(Color.parseColor("#444444"));
            imgBlacklist.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(view.getContext(), R.color.font_color)));
        }
    }
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            listener = (optionSelected)context;
        } catch (ClassCastException e) { }
    }

}
