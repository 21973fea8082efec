/*
 * Bottom-sheet form for adding, editing or deleting one partner row. The opening screen passes
 * "op" and "id" as strings in the arguments. onCreateView reads them, binds the views and then
 * wires the buttons, in that order, because initOp needs both the fields and op. Each save or
 * delete writes through this dialog's own PartnersTable. It then refreshes the list by swapping a
 * fresh cursor into PartnersActivity's static adapter, so that activity must already have been
 * created.
 */
package com.gmail.magpro116.debt.partners.partener;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.cls.Mag;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class DialogPartners extends BottomSheetDialogFragment {

    View view;

    EditText edtName;
    TextView txtDate, txtSave,txtDelete;
    ImageView imgDate;
    /**
     * op is 1 for add and 2 for edit, as sent by PartnersActivity.showDialog; id is the partner
     * row id, and it is 0 when adding.
     */
    int id, op;
    PartnersTable table;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = getLayoutInflater().inflate(R.layout.dialog_partners, container,false);
        initData();
        initFields();
        initOp();
        return view;
    }

    /**
     * Both arguments must be present and hold integer text, or parsing fails before the form is
     * shown.
     */
    void initData() {
        Bundle bundle = getArguments();
        op = Integer.parseInt(bundle.getString("op"));
        id = Integer.parseInt(bundle.getString("id"));
        table = new PartnersTable(view.getContext());
    }

    void initFields() {
        edtName = view.findViewById(R.id.edtName);
        txtDate = view.findViewById(R.id.txtDate);
        txtSave = view.findViewById(R.id.txtSave);
        txtDelete = view.findViewById(R.id.txtDelete);
        imgDate = view.findViewById(R.id.imgDate);
    }

    /**
     * Edit mode (op 2) shows the delete button and preloads the stored values; any other op gives
     * the plain add form.
     */
    void initOp() {
        if (op == 2) {
            txtSave.setText(getString(R.string.save_changes));
            txtDelete.setVisibility(View.VISIBLE);
            fill();
        } else {
            txtSave.setText(getString(R.string.save));
            txtDelete.setVisibility(View.GONE);
        }
        imgDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Mag.getCalender(txtDate, view.getContext());
            }
        });
        txtSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both values are trimmed, so a name of only spaces counts as empty and is
                // rejected with a toast.
                String name = edtName.getText().toString().trim();
                String date = txtDate.getText().toString().trim();

                if (name.isEmpty()) {
                    Toast.makeText(view.getContext(),getString(R.string.name),Toast.LENGTH_SHORT).show();
                    return;
                }
                if (date.isEmpty()) {
                    Toast.makeText(view.getContext(),getString(R.string.date),Toast.LENGTH_SHORT).show();
                    return;
                }
                if (date.isEmpty()) {
                    Toast.makeText(view.getContext(),getString(R.string.date),Toast.LENGTH_SHORT).show();
                    return;
                }

                // After adding, the form is cleared and stays open for the next entry; after
                // editing, the sheet closes.
                if (op == 1) {
                    table.addOne(name, date);
                    PartnersActivity.adapter.swapCursor(PartnersActivity.table.getAll(""));
                    clr();
                } else {
                    table.updateOne(id, name, date);
                    PartnersActivity.adapter.swapCursor(PartnersActivity.table.getAll(""));
                    dismiss();
                }
            }
        });
        // Delete can only be reached in edit mode, since initOp hides this button otherwise.
        txtDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                table.deleteOne(id);
                PartnersActivity.adapter.swapCursor(PartnersActivity.table.getAll(""));
                dismiss();
            }
        });
    }

    /**
     * Loads the stored name and date for id into the form. With no matching row the fields stay
     * blank; if several rows matched, the last one read would win.
     */
    void fill(){
        Cursor cursor = table.getOne(id);
        if (cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex(PartnersFields.PRFields.PARTNERS_NAME));
                String date = cursor.getString(cursor.getColumnIndex(PartnersFields.PRFields.PARTNERS_DATE));

                edtName.setText(name);
                txtDate.setText(date);
            }
        }
    }

    /**
     * The dialog style is set here because setStyle must run before the dialog itself is created.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.DialogStyle);
    }

    /**
     * Focus returns to the name field so the next partner can be typed at once.
     */
    void clr(){
        txtDate.setText("");
        edtName.setText("");
        edtName.requestFocus();
    }
}
