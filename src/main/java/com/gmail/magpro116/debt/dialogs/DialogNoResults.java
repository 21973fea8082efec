/*
 * Bottom sheet that only inflates the no-result layout in the shared dialog style. It has no
 * buttons, arguments or data of its own, so the layout alone supplies the message.
 */
package com.gmail.magpro116.debt.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.gmail.magpro116.debt.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class DialogNoResults extends BottomSheetDialogFragment {

    View view;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.DialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = getLayoutInflater().inflate(R.layout.dialog_no_result, container, false);


        return view;
    }

    // region: listener
    private askSelected listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host is kept as askSelected only when it implements this class's nested
            // interface; otherwise the cast failure is caught and ignored.
            listener = (askSelected) context;
        } catch (ClassCastException e) {
        }
    }

    public interface askSelected {
        void askSelected(int op, int id);
    }
    //endregion
}
