/*
 * Adds, renames or deletes a category in a bottom sheet. onCreateView parses id and op from the
 * string arguments. For op 2 it fills the name, uses the save-changes label and shows delete;
 * otherwise it sets the form up for adding. Save and delete are wired to CategoriesTable, and each
 * write is followed by refresh, which reruns the categories query into FragmentCategories' static
 * adapter. That fragment's static table and adapter must therefore already be set when this sheet
 * writes.
 */
package com.gmail.magpro116.debt.purchase.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.database.store.CategoriesTable;
import com.gmail.magpro116.debt.purchase.act.fragments.FragmentCategories;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Adds a category (op 1) or edits and deletes the one with "id" (op 2). Arguments "id", "op" and
 * "name" arrive as strings. After each write FragmentCategories' list is reloaded.
 */
public class DialogCategoriesAdd extends BottomSheetDialogFragment {
    View view;
    EditText edtName;
    TextView txtSave, txtDelete;
    /**
     * Both are parsed once from the arguments. id is parsed even for an add, so the caller must
     * pass a numeric id in both modes.
     */
    int id, op;
    CategoriesTable table;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.DialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = getLayoutInflater().inflate(R.layout.dialog_categories_add, container, false);
        Bundle bundle = getArguments();
        id = Integer.parseInt(bundle.getString("id"));
        op = Integer.parseInt(bundle.getString("op"));
        table = new CategoriesTable(view.getContext());

        edtName = view.findViewById(R.id.edtName);
        txtSave = view.findViewById(R.id.txtSave);
        txtDelete = view.findViewById(R.id.txtDelete);

        if (op == 2) {
            edtName.setText(bundle.getString("name"));
            txtSave.setText(getString(R.string.save_changes));
            txtDelete.setVisibility(View.VISIBLE);
        } else {
            txtSave.setText(getString(R.string.save));
            // Deleting is only reachable in edit mode, since the button is hidden otherwise.
            txtDelete.setVisibility(View.GONE);
        }

        txtSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = edtName.getText().toString().trim();
                // An empty or all-space name is refused with a toast, and nothing is written.
                if (name.isEmpty()) {
                    Toast.makeText(view.getContext(), getString(R.string.name), Toast.LENGTH_SHORT).show();
                    return;
                }
                // An add keeps the sheet open for the next name; an edit closes it.
                if (op == 1) {
                    table.addOne(name);
                    refresh();
                    edtName.setText("");
                } else {
                    table.update(id, name);
                    refresh();
                    dismiss();
                }
            }
        });
        txtDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes by the id from the arguments, then reloads the host list before closing.
                table.deleteOne(id);
                refresh();
                dismiss();
            }
        });
        return view;
    }

    void refresh() {
        // swapCursor closes the fragment's old cursor, so the list shows the newest query.
        FragmentCategories.adapter.swapCursor(FragmentCategories.table.fitch(""));
    }
}
