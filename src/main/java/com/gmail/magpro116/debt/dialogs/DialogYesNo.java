/*
 * Asks the user to confirm or cancel in a bottom sheet and reports the choice to the hosting
 * Context. The caller passes id and bill_operation as string arguments. onCreateView parses them
 * and wires the two rows. A click on either row calls yesNoSelected with the state, bill_operation
 * and id, then dismisses the sheet. onAttach runs before onCreateView, so the listener is already
 * set when a row can be clicked.
 */
package com.gmail.magpro116.debt.dialogs;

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

public class DialogYesNo extends BottomSheetDialogFragment {

    private yesNoSelected listener;
    LinearLayout linear_delete,linear_cancel;
    View view;
    int id;
    int bill_operation;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.DialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = getLayoutInflater().inflate(R.layout.dialog_ask, container, false);
        Bundle bundle = getArguments();
        // Both arguments must be present and hold decimal integers. A missing key or text such as
        // "abc" makes parseInt throw.
        id = Integer.parseInt(bundle.getString("id"));
        bill_operation = Integer.parseInt(bundle.getString("bill_operation"));
        linear_delete = view.findViewById(R.id.linear_delete);
        linear_cancel = view.findViewById(R.id.linear_cancel);
        // state 1 = confirmed, 2 = cancelled
        linear_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.yesNoSelected(1,bill_operation,id);
                dismiss();
            }
        });

        linear_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.yesNoSelected(2,bill_operation,id);
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // A host that does not implement yesNoSelected leaves listener null, because the
        // ClassCastException is swallowed.
        try {

            listener = (yesNoSelected) context;

        } catch (ClassCastException ignored) {
        }
    }

    public interface yesNoSelected{
        void yesNoSelected(int state,int bill_operation,int id);
    }
}
