/*
 * Bottom sheet that collects a search text and returns it to the host activity together with the
 * op code the caller supplied. The op arrives as a string argument and is echoed back unchanged,
 * so the host can branch on the same value it passed in. Tapping the search icon validates the
 * text, calls searchOp and dismisses.
 */
package com.gmail.magpro116.debt.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.gmail.magpro116.debt.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class DialogSearch extends BottomSheetDialogFragment{

    //data
    int op;

    //fields
    View view;
    EditText editText;
    ImageView imageView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.DialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = getLayoutInflater().inflate(R.layout.dialog_search, container, false);

        // The op must be present and numeric, or Integer.parseInt throws while the view is
        // created.
        op=Integer.parseInt(getArguments().getString("op"));

        editText=view.findViewById(R.id.edtSearch);
        imageView=view.findViewById(R.id.imgSearch);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The input is trimmed before the check. "   " counts as empty, so the tap is
                // ignored and the sheet stays open, while "  abc " is sent as "abc".
                String query=editText.getText().toString().trim();
                if (query.isEmpty()){
                    return;
                }

                listener.searchOp(op,query);
                dismiss();
            }
        });

        return view;
    }


    // region: listener
    private searchOp listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host must implement searchOp. A failed cast is caught and ignored.
            listener=(searchOp)context;
        }catch (ClassCastException e){}
    }

    public interface searchOp{
        void searchOp(int op,String query);
    }
    //endregion
}
