/*
 * Shows a bottom sheet to pick a customer from a searchable list. It starts with
 * CustomersTable.getAll("") and swaps in a new cursor from getAll(search) on every edit. Picking a
 * row closes the sheet and reports action 1 with the customer's id and name to the host. Any
 * dismissal resets the static customer arrow image on AddContract to its down icon.
 */
package com.gmail.magpro116.debt.dialogs;

import android.content.Context;
import android.content.DialogInterface;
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
import com.gmail.magpro116.debt.adapters.CustomersSearchAdapter;
import com.gmail.magpro116.debt.adds.AddContract;
import com.gmail.magpro116.debt.database.CustomersTable;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class DialogCustomersSearch extends BottomSheetDialogFragment {
    View view;
    RecyclerView recyclerView;
    CustomersTable table;
    CustomersSearchAdapter adapter;
    EditText editText;
    private printingCustomerSelected listener;
    public interface printingCustomerSelected {
        void printingCustomerSelected(int action, int id, String name);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.DialogStyle);
    }
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = getLayoutInflater().inflate(R.layout.dialog_customers_search, container, false);
        table = new CustomersTable(view.getContext());
        // An empty filter gives the full list, the same query used when the search box is cleared.
        adapter = new CustomersSearchAdapter(view.getContext(), table.getAll(""));
        recyclerView = view.findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        recyclerView.setAdapter(adapter);
        editText = view.findViewById(R.id.edtSearch);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimming means whitespace-only input shows the full list, and "  ab " searches
                // for "ab".
                String search = editText.getText().toString().trim();
                if (search.isEmpty()) {
                    // A fresh cursor is swapped in on each keystroke, so the list always reflects
                    // the current text.
                    adapter.swapCursor(table.getAll(""));
                } else {
                    adapter.swapCursor(table.getAll(search));
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
// on Select
        adapter.setOnItemClickListener(new CustomersSearchAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int id, String name, String mobile, int id_no, int black) {
                // The adapter passes mobile, id_no and black as well, but only id and name reach
                // the host, always with action 1.
                dismiss();
                listener.printingCustomerSelected(1, id, name);
            }
        });
        return view;
    }
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal, including after a pick, a back press or a tap outside the
        // sheet.
        AddContract.imgCustomersDown.setImageResource(R.drawable.ic_arrow_down);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            listener = (printingCustomerSelected)context;
        } catch (ClassCastException e) { }
    }

}
