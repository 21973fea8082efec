/*
 * Confirmation bottom sheet for a record whose id arrives as the string argument "id". Delete
 * reports option 1 and cancel reports option 2, each with that id, to the host activity through
 * askSelected, and then the sheet closes.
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

public class DialogAsk extends BottomSheetDialogFragment {
    LinearLayout linear_delete, linear_cancel;
    View view;
    private askSelected listener;
    int id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = getLayoutInflater().inflate(R.layout.dialog_ask, container, false);
        // The caller must set "id" to an integer string; for example, "12" becomes 12. Any other
        // text makes parseInt throw.
        id = Integer.parseInt(getArguments().getString("id"));
        linear_delete = view.findViewById(R.id.linear_delete);
        linear_cancel = view.findViewById(R.id.linear_cancel);
        linear_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.askSelected(1, id);
                dismiss();
            }
        });
        linear_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel also goes through the listener, so the host is told about both outcomes.
                listener.askSelected(2, id);
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // The activity the fragment attaches to is expected to implement askSelected; the cast
            // binds it as the callback.
            listener = (askSelected) context;
        } catch (ClassCastException e) {
        }
    }

    public interface askSelected {
        void askSelected(int option, int id);
    }

}
