/*
 * Bottom sheet whose single text row opens SettingsActivity and then closes the sheet. Navigation
 * goes straight through startActivity here. The goSelected listener taken from the host in
 * onAttach is not part of that path.
 */
package com.gmail.magpro116.debt.dialogs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.act.SettingsActivity;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class DialogSettings extends BottomSheetDialogFragment {

    View view;
    TextView txtSettings;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.DialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = getLayoutInflater().inflate(R.layout.dialog_settings, container, false);

        txtSettings = view.findViewById(R.id.txtSettings);

        txtSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // DialogSettings.this.view is required because the click parameter, also named
                // view, shadows the field. The field's context is used to build the Intent.
                startActivity(new Intent(DialogSettings.this.view.getContext(), SettingsActivity.class));
                dismiss();
            }
        });

        return view;
    }

    // region: listener
    private goSelected listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host is kept only when it implements goSelected; otherwise the cast failure is
            // caught and ignored.
            listener = (goSelected) context;
        } catch (ClassCastException e) {
        }
    }

    public interface goSelected {
        void goSelected(int op);
    }
    //endregion
}
