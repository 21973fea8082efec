/*
 * Yes/no bottom sheet with two text rows, txtSyncNow and txtSyncLater, that report 1 or 2 to the
 * host through askSelected and then dismiss. This askSelected takes only an op, unlike the nested
 * interfaces of the same name in DialogNoResults and DialogResult. A host must therefore implement
 * DialogSync.askSelected itself for the cast in onAttach to succeed.
 */
package com.gmail.magpro116.debt.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.gmail.magpro116.debt.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class DialogSync extends BottomSheetDialogFragment {

    View view;
    TextView txtSyncNow,txtSyncLater;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.DialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = getLayoutInflater().inflate(R.layout.dialog_sync, container, false);

        txtSyncNow = view.findViewById(R.id.txtSyncNow);
        txtSyncLater = view.findViewById(R.id.txtSyncLater);

        txtSyncNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 1 is sent for txtSyncNow and 2 for txtSyncLater, and the host branches on these
                // values.
                listener.askSelected(1);
                dismiss();
            }
        });

        txtSyncLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.askSelected(2);
                dismiss();
            }
        });

        return view;
    }


    // region: listener
    private askSelected listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The cast targets this class's own nested interface. A failure is caught and ignored,
            // so listener is only set when the host implements it.
            listener = (askSelected) context;
        } catch (ClassCastException e) {
        }
    }

    public interface askSelected {
        void askSelected(int op);
    }
    //endregion
}
