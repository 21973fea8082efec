/*
 * Lets the user choose where a backup goes. The mail row reports option 1 and the export row
 * reports option 2 to the host activity through mailOptionSelected. Here dismiss is called before
 * the callback, the reverse of several sibling dialogs; both still run within the same click.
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

public class DialogBackupMail extends BottomSheetDialogFragment {
    LinearLayout linear_mail, linear_export;
    View view;
    private mailOptionSelected listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = getLayoutInflater().inflate(R.layout.dialog_backup_email_option, container, false);
        linear_mail = view.findViewById(R.id.linear_mail);
        linear_export = view.findViewById(R.id.linear_export);
        linear_mail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dismiss comes first, and the listener still runs right after it in this click
                // handler.
                dismiss();
                listener.mailOptionSelected(1);
            }
        });
        linear_export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // Option 2 carries no other data; the host decides what export means.
                listener.mailOptionSelected(2);
            }
        });
        return view;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // The attaching activity is expected to implement mailOptionSelected and receives both
            // codes.
            listener = (mailOptionSelected) context;
        } catch (ClassCastException e) {
        }
    }

    public interface mailOptionSelected {
        void mailOptionSelected(int option);
    }

}
