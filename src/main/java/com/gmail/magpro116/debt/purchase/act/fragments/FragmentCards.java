/*
 * Shows the rows of CardsTable in a RecyclerView with a search box, and opens AddItemCard to add
 * or edit a card. onCreateView builds the table, the adapter and the list, wires the add button
 * and item clicks to go, and then calls search to attach the text watcher. onResume reloads the
 * adapter each time the screen comes back. The view, table and adapter fields are set only in
 * onCreateView and are used by every later method, so go, search and onResume rely on it having
 * run first.
 */
package com.gmail.magpro116.debt.purchase.act.fragments;

import android.content.Intent;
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
import com.gmail.magpro116.debt.database.store.CardsTable;
import com.gmail.magpro116.debt.purchase.act.AddItemCard;
import com.gmail.magpro116.debt.purchase.adapters.CardAdapter;

public class FragmentCards extends Fragment {
    View view;
    CardsTable table;
    CardAdapter adapter;
    RecyclerView recyclerView;
    LinearLayout linearAdd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_items, container, false);
        table = new CardsTable(view.getContext());
        // The list starts from table.fitch with an empty string, the same call the search watcher
        // makes when the box is blank.
        adapter = new CardAdapter(view.getContext(), table.fitch(""));

        linearAdd = view.findViewById(R.id.linearAdd);
        recyclerView = view.findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        recyclerView.setAdapter(adapter);

        linearAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new card is opened with op 1 and id 0. Item clicks send op 2 with the clicked
                // row's id instead.
                go(0, 1);
            }
        });

        adapter.setOnItemClickListener(new CardAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String code, String name, int id) {
                go(id, 2);
            }
        });
        search();
        return view;
    }

    void go(int id, int op) {
        Intent i = new Intent(view.getContext(), AddItemCard.class);
        // Both extras are put as Strings, not ints, so the receiver must read them as Strings. For
        // example, go(5, 2) sends "5" and "2".
        i.putExtra("id", String.valueOf(id));
        i.putExtra("op", String.valueOf(op));
        startActivity(i);
    }


    void search() {
        EditText edtSearch = view.findViewById(R.id.edtSearch);
        edtSearch.requestFocus();

        edtSearch.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The text is read back from the field and trimmed, so a query of only spaces
                // counts as empty and takes the fitch("") branch.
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
        // Reloads the list after returning from AddItemCard, so saved changes appear, filtered by
        // the search text still in the box, as the search watcher filters it.
        adapter.swapCursor(table.fitch(((EditText) view.findViewById(R.id.edtSearch)).getText().toString().trim()));
    }
}
