/*
 * Shows a bottom sheet with three rows for choosing how the SMS account report is loaded, and
 * hands the choice to the host activity as a number. The host is taken in onAttach as a
 * smsReportSelected. Each row closes the sheet and then reports 1, 2 or 3 through that interface.
 */
package com.gmail.magpro116.debt.sms;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gmail.magpro116.debt.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class DialogSms extends BottomSheetDialogFragment {
    View view;
    /**
     * Set in onAttach by casting the host context; stays null if the host does not implement
     * smsReportSelected.
     */
    private smsReportSelected listener;
    LinearLayout linear_sms_all, linear_sms_dates, linear_sms_off;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = getLayoutInflater().inflate(R.layout.dialog_sms, container, false);
        linear_sms_all = view.findViewById(R.id.linear_sms_all);
        linear_sms_dates = view.findViewById(R.id.linear_sms_dates);
        linear_sms_off = view.findViewById(R.id.linear_sms_off);
        // linear_sms_all sends 1, linear_sms_dates sends 2 and linear_sms_off sends 3.
        // SMSActivity.smsReportSelected switches on these exact values, so changing one needs the
        // same change there.
        linear_sms_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sheet is dismissed before the callback runs, so the host acts on the choice
                // after this sheet has been asked to close.
                dismiss();
                listener.smsReportSelected(1);
            }
        });
        linear_sms_dates.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                listener.smsReportSelected(2);
            }
        });
        linear_sms_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                listener.smsReportSelected(3);
            }
        });
        return view;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            listener = (smsReportSelected) context;
        } catch (ClassCastException ignored) {
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run here, before the dialog is built, for DialogStyle to apply to the
        // sheet.
        setStyle(STYLE_NORMAL, R.style.DialogStyle);
    }

    /**
     * Implemented by the host activity; case_number is 1, 2 or 3 from the rows above.
     */
    public interface smsReportSelected {
        void smsReportSelected(int case_number);
    }
}
