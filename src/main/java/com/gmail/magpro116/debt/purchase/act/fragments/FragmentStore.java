/*
 * Lists stock rows from StoreTable and opens DialogItemsAdd in edit mode when a row is clicked.
 * onCreateView builds a DataBase, the table and the adapter, and the adapter is also given the
 * DataBase. The table and adapter are public static, so other classes can reach the last
 * instances. The static isActive flag is set true in onCreateView, onStart and onResume, and false
 * in onPause, onStop and onDestroy, so once the fragment has paused it reads false until it starts
 * again.
 */
package com.gmail.magpro116.debt.purchase.act.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.database.DataBase;
import com.gmail.magpro116.debt.database.store.StoreTable;
import com.gmail.magpro116.debt.purchase.adapters.StoreAdapter;
import com.gmail.magpro116.debt.purchase.dialogs.DialogItemsAdd;

public class FragmentStore extends Fragment {
    View view;
    DataBase db;
    public static StoreTable table;
    public static StoreAdapter adapter;
    RecyclerView recyclerView;
    public static boolean isActive;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_store, container, false);
        isActive = true;
        db = new DataBase(view.getContext());
        table = new StoreTable(view.getContext());
        adapter = new StoreAdapter(view.getContext(), table.fitch(), db);

        recyclerView = view.findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new StoreAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int id, String code, String price, String qty, String name) {
                // Only the edit path exists here: the clicked row's code, price, qty and name are
                // passed with op "2", and the id is not used.
                goAdd("2", code, price, qty, name);
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from table.fitch() so the list is read again on every return to the fragment.
        adapter.swapCursor(table.fitch());
        isActive = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isActive = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        isActive = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        isActive = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isActive = false;
    }

    /**
     * All five values are put as Strings under the same keys FragmentPurchases.goAdd uses, so one
     * dialog class serves both screens.
     */
    void goAdd(String op, String code, String price, String qty, String name){
        Bundle bundle=new Bundle();
        bundle.putString("op",op);
        bundle.putString("code",code);
        bundle.putString("price",price);
        bundle.putString("qty",qty);
        bundle.putString("name",name);
        DialogItemsAdd dialogItemsAdd=new DialogItemsAdd();
        dialogItemsAdd.setArguments(bundle);
        dialogItemsAdd.show(getFragmentManager(),"");
    }
}
