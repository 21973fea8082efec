/*
 * Bottom sheet that collects an email address and hands it to the host activity through
 * mailSelected. The listener is taken in onAttach by casting the context, so the showing activity
 * supplies the callback. On send, blank input is ignored; otherwise the trimmed address goes to
 * the listener with option 1 and the sheet closes.
 */
package com.gmail.magpro116.debt.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.gmail.magpro116.debt.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class DialogActiveMail extends BottomSheetDialogFragment {
    EditText edtMail;
    TextView txtSend;
    View view;
    private mailSelected listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called in onCreate because setStyle must come before the dialog is created.
        setStyle(DialogFragment.STYLE_NORMAL,R.style.DialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = getLayoutInflater().inflate(R.layout.dialog_active_mail, container, false);
        edtMail = view.findViewById(R.id.edtMail);
        txtSend = view.findViewById(R.id.txtSend);
        txtSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mail = edtMail.getText().toString().trim();
                // Input made only of spaces is empty after trim, so the sheet stays open and
                // nothing is reported.
                if (mail.isEmpty()) {
                    return;
                }
                // Option is always 1 here; the trimmed address is passed as typed, with no format
                // check.
                listener.mailSelected(1, mail);
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            listener = (mailSelected) context;
        } catch (ClassCastException e) {
        }
    }

    public interface mailSelected {
        void mailSelected(int option, String mail);
    }

}
