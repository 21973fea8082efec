/*
 * Shows purchase bills from PurchaseBillsTable in a RecyclerView and routes each of three actions
 * elsewhere: a bill click opens DialogPurchaseBillOption, the add button starts
 * PurchaseStartActivity, and the add-item button opens DialogItemsAdd. The table and adapter live
 * in public static fields set by onCreateView, so other classes can reach the instances of the
 * fragment created last. Unlike the card and category lists there is no search box, and fitch
 * takes no argument. onResume reads the table again each time the fragment resumes.
 */
package com.gmail.magpro116.debt.purchase.act.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.database.store.PurchaseBillsTable;
import com.gmail.magpro116.debt.purchase.act.PurchaseStartActivity;
import com.gmail.magpro116.debt.purchase.adapters.PurchaseBillsAdapter;
import com.gmail.magpro116.debt.purchase.dialogs.DialogItemsAdd;
import com.gmail.magpro116.debt.purchase.dialogs.DialogPurchaseBillOption;

public class FragmentPurchases extends Fragment {
    View view;
    public static PurchaseBillsTable table;
    public static PurchaseBillsAdapter adapter;
    RecyclerView recyclerView;
    LinearLayout linearAdd, linearAddItem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_purchases, container, false);
        table = new PurchaseBillsTable(view.getContext());
        adapter = new PurchaseBillsAdapter(view.getContext(), table.fitch());

        linearAdd = view.findViewById(R.id.linearAdd);
        linearAddItem = view.findViewById(R.id.linearAddItem);
        recyclerView = view.findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new PurchaseBillsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int bill_no, String supplier) {
                Bundle bundle = new Bundle();
                // The bill number is passed under the key "bill_no" as a String, together with the
                // supplier.
                bundle.putString("bill_no", String.valueOf(bill_no));
                // The supplier travels under the key "name", the same key the item and category
                // dialogs are given.
                bundle.putString("name", supplier);
                DialogPurchaseBillOption dialog = new DialogPurchaseBillOption();
                dialog.setArguments(bundle);
                dialog.show(getFragmentManager(), "");
            }
        });

        linearAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new bill starts in its own activity rather than a dialog, and no extras are
                // attached.
                startActivity(new Intent(v.getContext(), PurchaseStartActivity.class));
            }
        });

        linearAddItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goAdd();
            }
        });
        return view;
    }

    /**
     * Opens DialogItemsAdd in add mode: op is "1" and code, price, qty and name are all "0".
     * FragmentStore.goAdd fills the same five keys with op "2" and the clicked item's values.
     */
    void goAdd() {
        Bundle bundle = new Bundle();
        bundle.putString("op", "1");
        bundle.putString("code", "0");
        bundle.putString("price", "0");
        bundle.putString("qty", "0");
        bundle.putString("name", "0");
        DialogItemsAdd dialogItemsAdd = new DialogItemsAdd();
        dialogItemsAdd.setArguments(bundle);
        dialogItemsAdd.show(getFragmentManager(), "");
    }

    @Override
    public void onResume() {
        super.onResume();
        // fitch() is called fresh on each resume, and its new result is swapped into the adapter.
        adapter.swapCursor(table.fitch());
    }
}
