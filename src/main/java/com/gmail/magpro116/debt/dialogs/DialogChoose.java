/*
 * Bottom sheet offering login or registration. It reports loginRegister(1) for login or
 * loginRegister(2) for register to the host activity, then closes. The callback comes from the
 * attach context in onAttach, and no arguments are read.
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

public class DialogChoose extends BottomSheetDialogFragment {
    LinearLayout l_login, l_register;
    View view;
    private loginRegister listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL,R.style.DialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = getLayoutInflater().inflate(R.layout.dialog_choose, container, false);
        l_login = view.findViewById(R.id.l_login);
        l_register = view.findViewById(R.id.l_register);
        l_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is called before dismiss, so the host acts while the sheet is still
                // open.
                listener.loginRegister(1);
                dismiss();
            }
        });
        l_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.loginRegister(2);
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // The attaching activity is expected to implement loginRegister and receives both
            // choices.
            listener = (loginRegister) context;
        } catch (ClassCastException e) {
        }
    }

    public interface loginRegister {
        void loginRegister(int option);
    }

}
