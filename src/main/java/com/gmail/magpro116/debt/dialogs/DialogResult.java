/*
 * Bottom sheet that flashes a done or error message and closes itself after 2000 ms. The "op"
 * argument picks the text: 1 shows the done string in one color, and any other value shows the
 * error string in another. The close is posted through a Handler created during onCreateView, so
 * it runs later on that same thread.
 */
package com.gmail.magpro116.debt.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.gmail.magpro116.debt.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class DialogResult extends BottomSheetDialogFragment {

    int op;

    View view;
    TextView txtResult;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.DialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = getLayoutInflater().inflate(R.layout.dialog_result, container, false);

        // op must be present and numeric. For example, "1" gives the done message, while "0" or
        // "2" gives the error message.
        op = Integer.parseInt(getArguments().getString("op"));

        txtResult = view.findViewById(R.id.txtResult);

        if (op == 1) {
            txtResult.setText(getString(R.string.done));
            txtResult.setTextColor(Color.parseColor("#006064"));
        } else {
            txtResult.setText(getString(R.string.error));
            txtResult.setTextColor(Color.parseColor("#B62E07"));
        }

        // The screen may have saved its state or closed by then.
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // isAdded skips the call when the sheet is already gone, for example when the user
                // closed it within the 2000 ms.
                if (isAdded()) dismissAllowingStateLoss();
            }
        }, 2000);

        return view;
    }


    // region: listener
    private askSelected listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host is kept only if it implements this class's own askSelected. The
            // DialogNoResults interface of the same name is a different type.
            listener = (askSelected) context;
        } catch (ClassCastException e) {
        }
    }

    public interface askSelected {
        void askSelected(int op, int id);
    }
    //endregion
}
