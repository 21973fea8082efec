/*
 * Bottom-sheet form for adding, editing or deleting one partner transfer, driven by string
 * arguments the host puts in its Bundle. onCreateView reads those arguments, binds the widgets,
 * then sets the form up for op 2 (edit: prefilled, delete shown) or any other op (add). Save and
 * delete write through PartnersTransferTable, then call back the host through refreshListener so
 * it can re-query its list. In add mode the sheet stays open and clears for the next entry; edit
 * and delete dismiss it.
 */
package com.gmail.magpro116.debt.partners.transfer;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.cls.Mag;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class DialogPartnersTransfer extends BottomSheetDialogFragment {

    /**
     * Root of the inflated layout; initData and every click handler take their Context from it, so
     * it must be assigned before they run.
     */
    View view;
    EditText edtAmount;
    ImageView imgDate;
    TextView txtDate, txtSave, txtDelete;
    PartnersTransferTable table;
    /**
     * op picks the mode (1 inserts, 2 edits); row_id is only used when editing or deleting, and
     * partner_id is the owner of any row written.
     */
    int op, row_id, partner_id;
    /**
     * Values passed in for edit mode and used only to prefill the form; the save handler reads
     * fresh values from the widgets instead.
     */
    String amount, date;
    private refreshListener listener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = getLayoutInflater().inflate(R.layout.dialog_transfer, container, false);
        // Order matters: initData needs view to exist, and initOp needs the widgets that
        // initFields finds.
        initData();
        initFields();
        initOp();
        return view;
    }

    void initData() {
        Bundle b = getArguments();
        // Every argument arrives as a string and is parsed back, so a missing or non-numeric op,
        // row_id or partner_id throws here.
        op = Integer.parseInt(b.getString("op"));
        row_id = Integer.parseInt(b.getString("row_id"));
        partner_id = Integer.parseInt(b.getString("partner_id"));
        amount = b.getString("amount");
        date = b.getString("date");
        table = new PartnersTransferTable(view.getContext());
    }

    void initFields() {
        edtAmount = view.findViewById(R.id.edtAmount);
        txtDate = view.findViewById(R.id.txtDate);
        txtSave = view.findViewById(R.id.txtSave);
        txtDelete = view.findViewById(R.id.txtDelete);
        imgDate = view.findViewById(R.id.imgDate);
    }

    void initOp() {
        // op 2 shows the stored values and the delete button; any other op leaves the form empty
        // and hides delete, so deleteOne can only run for a row that was clicked.
        if (op == 2) {
            txtSave.setText(getString(R.string.save_changes));
            txtDelete.setVisibility(View.VISIBLE);
            edtAmount.setText(amount);
            txtDate.setText(date);
        } else {
            txtSave.setText(getString(R.string.save));
            txtDelete.setVisibility(View.GONE);
        }

        imgDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Date entry is handed to Mag.getCalender with the target TextView and the
                // context.
                Mag.getCalender(txtDate, view.getContext());
            }
        });

        txtSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String amount = edtAmount.getText().toString().trim();
                String date = txtDate.getText().toString().trim();

                // Both checks run on trimmed text, so whitespace-only input counts as missing; the
                // toast shows the field's label string as the prompt and nothing is written.
                if (amount.isEmpty()) {
                    Toast.makeText(view.getContext(), getString(R.string.amount), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (date.isEmpty()) {
                    Toast.makeText(view.getContext(), getString(R.string.date), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Adding keeps the sheet open and clears it so several transfers can be entered in
                // a row; an edit writes and then closes the sheet.
                if (op == 1) {
                    table.addOne(partner_id, amount, date);
                    // Lets the host re-query its cursor and total; the value 1 is not read by the
                    // shown host.
                    listener.refreshListener(1);
                    clr();
                } else {
                    table.updateOne(row_id, partner_id, amount, date);
                    listener.refreshListener(1);
                    dismiss();
                }
            }
        });

        txtDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                table.deleteOne(row_id);
                listener.refreshListener(1);
                dismiss();
            }
        });
    }

    /**
     * Returns the highest stored row id plus one, read from last_id's single-row cursor: an empty
     * table gives 1, and a highest id of 41 gives 42.
     */
    int lastRowID() {
        int last_id = 0;
        Cursor cursor = table.last_id();
        if (cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                last_id = cursor.getInt(cursor.getColumnIndex(
                        PartnersTransfersFields.PTFields.TRANSFER_ROW_ID));
            }
        }
        last_id++;
        return last_id;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set in onCreate, before the dialog itself is built.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.DialogStyle);
    }

    void clr() {
        txtDate.setText("");
        edtAmount.setText("");
        edtAmount.requestFocus();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // The host activity acts as the listener; if it does not implement refreshListener,
            // the cast fails and listener stays null.
            listener = (refreshListener) context;
        } catch (ClassCastException ex) {
        }
    }

    /**
     * Implemented by the host so it can be told that rows were added, changed or deleted.
     */
    public interface refreshListener {
        void refreshListener(int st);
    }
}
