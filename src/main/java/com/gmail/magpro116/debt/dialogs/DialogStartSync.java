/*
 * Yes/no bottom sheet that answers the host through startOp: 1 from linear_ok and 2 from
 * linear_no, after which it dismisses. The host activity is captured in onAttach and must
 * implement startOp for either tap to reach it. The sheet only reports the code, and the host
 * decides what each value does.
 */
package com.gmail.magpro116.debt.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.gmail.magpro116.debt.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class DialogStartSync extends BottomSheetDialogFragment {

    View view;
    LinearLayout linear_ok,linear_no;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.DialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = getLayoutInflater().inflate(R.layout.dialog_start_sync, container, false);

        linear_ok = view.findViewById(R.id.linear_ok);
        linear_no = view.findViewById(R.id.linear_no);



        linear_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback runs before dismiss, so the host receives the answer while the
                // sheet is still attached.
                listener.startOp(1);
                dismiss();
            }
        });

        linear_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.startOp(2);
                dismiss();
            }
        });

        return view;
    }


    // region: listener
    private startOp listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement startOp makes the cast fail. The exception is caught
            // and ignored, so listener is only set when the host implements it.
            listener = (startOp) context;
        } catch (ClassCastException e) {
        }
    }

    public interface startOp {
        void startOp(int op);
    }
    //endregion
}
