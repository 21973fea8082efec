/*
 * Shows a contact's name from the "name" argument with two icons. imgCall reports option 1 and
 * imgWhatsApp reports option 2 to the host activity through optionSelected, and both pass the
 * "mobile" argument. onCreateView runs initData before initFields because initFields writes name
 * into txtName. Each icon closes the sheet before calling back.
 */
package com.gmail.magpro116.debt.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.gmail.magpro116.debt.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class DialogContactUser extends BottomSheetDialogFragment {
    ImageView imgCall, imgWhatsApp;
    TextView txtName;
    View view;
    String name, mobile;
    private contactOptionSelected listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL,R.style.DialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = getLayoutInflater().inflate(R.layout.dialog_contact_user, container, false);
        initData();
        initFields();
        initClicks();
        return view;
    }

    void initData() {
        Bundle bundle = getArguments();
        name = bundle.getString("name");
        // mobile is never displayed and is only forwarded. Bundle.getString returns null for a
        // missing key, and that null is passed on as is.
        mobile = bundle.getString("mobile");
    }

    void initFields() {
        txtName = view.findViewById(R.id.txtName);
        imgCall = view.findViewById(R.id.imgCall);
        imgWhatsApp = view.findViewById(R.id.imgWhatsApp);
        // A missing name gives null, which TextView shows as empty text.
        txtName.setText(name);
    }

    void initClicks() {
        imgCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dismiss comes first; the number is still sent to the listener in the same click.
                dismiss();
                listener.optionSelected(1, mobile);
            }
        });
        imgWhatsApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                listener.optionSelected(2, mobile);
            }
        });
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            listener = (contactOptionSelected) context;
        } catch (ClassCastException e) {
        }
    }

    /**
     * The method is named optionSelected, not after the interface, so implementing activities
     * override optionSelected(int, String).
     */
    public interface contactOptionSelected {
        void optionSelected(int option, String mobile);
    }
}
