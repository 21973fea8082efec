/*
 * Bottom sheet with two choices that reports the user's pick to the host activity as an op code: 1
 * from the imgPdf row and 2 from the imgExcel row. After reporting, the sheet dismisses itself.
 * The host is captured in onAttach and must implement printOptionSelected for the clicks to reach
 * it.
 */
package com.gmail.magpro116.debt.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.gmail.magpro116.debt.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class DialogPrintOptions extends BottomSheetDialogFragment {

    //fields
    View view;
    LinearLayout imgPdf,imgExcel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.DialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view=getLayoutInflater().inflate(R.layout.dialog_print_options,container,false);

        imgPdf=view.findViewById(R.id.imgPdf);
        imgExcel=view.findViewById(R.id.imgExcel);

        imgPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is called before dismiss, so the host gets the choice while the
                // sheet is still attached.
                listener.printOptionSelected(1);
                dismiss();
            }
        });

        imgExcel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.printOptionSelected(2);
                dismiss();
            }
        });

        return view;
    }


    // region: listener
    private printOptionSelected listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener=(printOptionSelected)context;
        }catch (ClassCastException e){}
    }

    /**
     * A single callback serves both rows; 1 and 2 are the only values this sheet sends.
     */
    public interface printOptionSelected{
        void printOptionSelected(int op);
    }
    //endregion
}
