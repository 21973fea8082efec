/*
 * A bottom sheet set up in two steps: onCreate picks its theme before any view exists, then
 * onCreateView inflates dialog_trial and wires its two text buttons. Both buttons end in dismiss,
 * so the sheet never stays open after a choice.
 */
package com.gmail.magpro116.debt.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.act.ActiveActivity;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Shown when an account that is not active reaches the trial limit (one customer, one contract).
 * It only tells of the limit and leads to ActiveActivity; it activates nothing.
 */
public class DialogTrial extends BottomSheetDialogFragment {

    View view;
    TextView txtActive, txtClose;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created in onCreateDialog, so here is the
        // place; later it would not change this sheet's theme.
        setStyle(STYLE_NORMAL, R.style.DialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment adds the returned view to its container
        // itself.
        view = getLayoutInflater().inflate(R.layout.dialog_trial, container, false);

        txtActive = view.findViewById(R.id.txtActive);
        txtClose = view.findViewById(R.id.txtClose);

        txtActive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view's context starts the screen, and dismiss follows so the sheet is gone
                // when the user comes back.
                startActivity(new Intent(view.getContext(), ActiveActivity.class));
                dismiss();
            }
        });

        txtClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return view;
    }
}
