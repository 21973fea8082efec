/*
 * Lets the user pick a category from a searchable list in a bottom sheet and reports the pick to
 * the host activity. The list starts from table.fitch with an empty search. Each edit of edtSearch
 * runs fitch again with the trimmed text and swaps the result into CategoriesAdapter. A tap
 * dismisses the sheet, then calls the host through categorySelected with op fixed at 1.
 */
package com.gmail.magpro116.debt.purchase.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.database.store.CategoriesTable;
import com.gmail.magpro116.debt.purchase.adapters.CategoriesAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Category picker with a name search. The chosen category goes back to the host as
 * categorySelected(1, name, category_code, category_id).
 */
public class DialogCategories extends BottomSheetDialogFragment {
    View view;
    RecyclerView recyclerView;
    EditText edtSearch;
    CategoriesTable table;
    CategoriesAdapter adapter;
    /**
     * Set in onAttach, and only when the host activity implements categorySelected.
     */
    private categorySelected listener;

    public interface categorySelected {
        void categorySelected(int op, String name, String code, int id);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.DialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = getLayoutInflater().inflate(R.layout.dialog_categories, container, false);
        table = new CategoriesTable(view.getContext());
        // The adapter is handed this first cursor; its swapCursor is what later replaces it on
        // each search.
        adapter = new CategoriesAdapter(view.getContext(), table.fitch(""));
        recyclerView = view.findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        recyclerView.setAdapter(adapter);

        edtSearch = view.findViewById(R.id.edtSearch);
        edtSearch.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the box itself rather than s, and trims it, so surrounding spaces do not
                // change the match. Each keystroke runs one query.
                adapter.swapCursor(table.fitch(edtSearch.getText().toString().trim()));
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        adapter.setOnItemClickListener(new CategoriesAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String name, String code, int id) {
                // The sheet is dismissed first; the host then gets the name, code and id of the
                // tapped row.
                dismiss();
                listener.categorySelected(1, name, code, id);
            }
        });
        return view;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the interface leaves listener null, because the cast
            // failure is swallowed.
            listener = (categorySelected) context;
        } catch (ClassCastException e) {
        }
    }
}
