/*
 * Bottom sheet that asks whether to go on with a backup action on a file path given in the
 * argument "path". Continue sends option 1 and cancel sends option 2, both with the path
 * unchanged, to the host activity through backupSelected, and then the sheet closes.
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
import androidx.fragment.app.DialogFragment;

import com.gmail.magpro116.debt.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class DialogBackupAsk extends BottomSheetDialogFragment {
    LinearLayout linear_continue, linear_cancel;
    View view;
    String path;
    private backupSelected listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL,R.style.DialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = getLayoutInflater().inflate(R.layout.dialog_backup_ask, container, false);
        // The path is only passed back to the host; this dialog never reads or checks it.
        path = getArguments().getString("path");
        linear_continue = view.findViewById(R.id.linear_continue);
        linear_cancel = view.findViewById(R.id.linear_cancel);
        linear_continue.setOnClickListener(view -> {
            // The listener runs before dismiss, so the host handles the choice while the sheet is
            // still showing.
            listener.backupSelected(1, path);
            dismiss();
        });
        linear_cancel.setOnClickListener(view -> {
            listener.backupSelected(2, path);
            dismiss();
        });
        return view;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // The attaching activity is expected to implement backupSelected and serves as the
            // callback target.
            listener = (backupSelected) context;
        } catch (ClassCastException e) {
        }
    }

    public interface backupSelected {
        void backupSelected(int option, String path);
    }

}
