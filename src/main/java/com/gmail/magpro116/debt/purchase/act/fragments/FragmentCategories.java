/*
 * Lists the rows of CategoriesTable with a live search box and opens DialogCategoriesAdd to add or
 * edit a category. onCreateView creates the table and adapter, stores them in public static
 * fields, wires the add button and item clicks to the dialog, and calls search to attach the text
 * watcher. Both dialog paths pass the same three String arguments, id, op and name, and differ
 * only in their values. onResume reloads the list with fitch("") each time the fragment resumes.
 */
package com.gmail.magpro116.debt.purchase.act.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.database.store.CategoriesTable;
import com.gmail.magpro116.debt.purchase.adapters.CategoriesAdapter;
import com.gmail.magpro116.debt.purchase.dialogs.DialogCategoriesAdd;

public class FragmentCategories extends Fragment {

    View view;
    RecyclerView recyclerView;
    /**
     * These are static, so code outside this fragment can reach the table and adapter of the
     * fragment created last. Each onCreateView replaces both.
     */
    public static CategoriesTable table;
    public static CategoriesAdapter adapter;
    LinearLayout linearAdd;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_categories, container, false);
        table = new CategoriesTable(view.getContext());
        adapter = new CategoriesAdapter(view.getContext(), table.fitch(""));

        recyclerView = view.findViewById(R.id.recycler);
        linearAdd = view.findViewById(R.id.linearAdd);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        recyclerView.setAdapter(adapter);

        linearAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new category is opened with op "1", id "0" and an empty name.
                Bundle bundle=new Bundle();
                bundle.putString("id", "0");
                bundle.putString("op", "1");
                bundle.putString("name", "");
                DialogCategoriesAdd dialogCategoriesAdd=new DialogCategoriesAdd();
                dialogCategoriesAdd.setArguments(bundle);
                dialogCategoriesAdd.show(getFragmentManager(), "");
            }
        });

        adapter.setOnItemClickListener(new CategoriesAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String name, String code, int id) {
                Bundle bundle=new Bundle();
                // An edit sends op "2" with the row id as a String, so id 7 becomes "7", together
                // with the category's current name.
                bundle.putString("id", String.valueOf(id));
                bundle.putString("op", "2");
                bundle.putString("name", name);
                DialogCategoriesAdd dialogCategoriesAdd=new DialogCategoriesAdd();
                dialogCategoriesAdd.setArguments(bundle);
                dialogCategoriesAdd.show(getFragmentManager(), "");
            }
        });
        search();
        return view;
    }

    void search() {
        EditText edtSearch = view.findViewById(R.id.edtSearch);
        edtSearch.requestFocus();

        edtSearch.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimming means a query of only spaces counts as empty and takes the fitch("")
                // branch.
                String item = edtSearch.getText().toString().trim();
                if (item.isEmpty())
                    adapter.swapCursor(table.fitch(""));
                else
                    adapter.swapCursor(table.fitch(item));
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unlike the search watcher, this reload always uses fitch(""), whatever text is still in
        // the search box.
        adapter.swapCursor(table.fitch(""));
    }
}
