/*
 * Shows a bottom sheet with the sync-done message in green and closes it by itself after two
 * seconds. onCreate sets the sheet style before the view is built. onCreateView inflates the
 * result layout, fills in the text and schedules the dismissal. onAttach keeps the host Context as
 * an askSelected listener when the host implements that interface.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gmail.magpro116.debt.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class DialogSyncDone extends BottomSheetDialogFragment {

    private askSelected listener;
    View view;
    TextView txtResult;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set in onCreate, because the dialog reads it when it is created, and
        // that happens after onCreate.
        setStyle(STYLE_NORMAL, R.style.DialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = getLayoutInflater().inflate(R.layout.dialog_result,container,false);
        txtResult = view.findViewById(R.id.txtResult);
        txtResult.setText(getString(R.string.sync_done));
        txtResult.setTextColor(Color.parseColor("#00B066"));
        // close the sheet automatically after two seconds, if the screen still holds it; its state
        // may have been saved by then
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) dismissAllowingStateLoss();
            }
        },2000);
        return view;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // If the host does not implement askSelected, the cast throws, the exception is swallowed
        // and listener stays null.
        try {

            listener = (askSelected) context;

        } catch (ClassCastException ignored) {
        }
    }

    public interface askSelected{

        void askSelected(int state, int bill_operation);
    }
}
