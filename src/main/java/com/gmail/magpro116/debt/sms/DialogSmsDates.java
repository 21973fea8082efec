/*
 * Shows a bottom sheet where the user fills in a start date and an end date, then asks for the SMS
 * account records between them. Tapping either date row hands that row's TextView to
 * Mag.getCalender. The search row reads both TextViews and, when both hold text, closes the sheet
 * and calls the host's smsDatesSelected with case 1 and the two strings.
 */
package com.gmail.magpro116.debt.sms;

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
import com.gmail.magpro116.debt.cls.Mag;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class DialogSmsDates extends BottomSheetDialogFragment {
    View view;
    private smsDatesSelected listener;
    LinearLayout linear_date_from, linear_date_to, linear_search;
    TextView txtDateFrom, txtDateTo;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = getLayoutInflater().inflate(R.layout.dialog_sms_dates, container, false);
        linear_date_from = view.findViewById(R.id.linear_date_from);
        linear_date_to = view.findViewById(R.id.linear_date_to);
        linear_search = view.findViewById(R.id.linear_search);
        txtDateFrom = view.findViewById(R.id.txtDateFrom);
        txtDateTo = view.findViewById(R.id.txtDateTo);
        linear_date_from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Takes the context from the fragment's inflated view, because inside onClick the
                // parameter named view shadows that field.
                Mag.getCalender(txtDateFrom, DialogSmsDates.this.view.getContext());
            }
        });
        linear_date_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Mag.getCalender(txtDateTo, DialogSmsDates.this.view.getContext());
            }
        });
        linear_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both dates are passed on exactly as the TextViews show them, after trimming; no
                // format is checked here.
                String date_from = txtDateFrom.getText().toString().trim();
                String date_to = txtDateTo.getText().toString().trim();
                // If either date is blank, the tap does nothing and the sheet stays open. For
                // example, a filled start date with an empty end date sends nothing.
                if (!date_from.isEmpty() && !date_to.isEmpty()) {
                    dismiss();
                    // Case 1 is the only value sent, and SMSActivity builds its dated request only
                    // when case_number is 1.
                    listener.smsDatesSelected(1, date_from, date_to);
                }
            }
        });
        return view;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // The host must implement smsDatesSelected; otherwise listener stays null.
            listener = (smsDatesSelected) context;
        } catch (ClassCastException ignored) {
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.DialogStyle);
    }

    public interface smsDatesSelected {
        void smsDatesSelected(int case_number, String date_from, String date_to);
    }
}
