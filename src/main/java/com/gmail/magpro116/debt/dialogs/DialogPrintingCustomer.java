/*
 * Bottom sheet listing customers so the user can pick one, then reporting the pick to the host
 * activity. onCreateView reads rows from CustomersTable via getAll with an empty query, hands the
 * cursor to CustomersSearchAdapter and wires the RecyclerView. A tap closes the sheet and forwards
 * the customer's id and name through the customerSelected listener captured in onAttach. No
 * onCreate sets a style here, so the sheet keeps the default bottom sheet theme.
 */
package com.gmail.magpro116.debt.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.adapters.CustomersSearchAdapter;
import com.gmail.magpro116.debt.database.CustomersTable;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class DialogPrintingCustomer extends BottomSheetDialogFragment {

    //fields
    View view;
    RecyclerView recyclerView;

    //tables
    CustomersTable table;

    //adapters
    CustomersSearchAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view=getLayoutInflater().inflate(R.layout.dialog_printing_customer,container,false);

        table=new CustomersTable(view.getContext());

        // The adapter is built from the view's context, so the inflate step above must run first.
        adapter=new CustomersSearchAdapter(view.getContext(),table.getAll(""));

        recyclerView=view.findViewById(R.id.recycler);
        // setHasFixedSize tells RecyclerView that changes to its items don't change its own size,
        // which lets it skip relayouts.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new CustomersSearchAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int id, String name, String mobile, int id_no, int black) {
                // Here dismiss runs before the callback. dismiss does not clear the listener
                // field, so the host still receives the call.
                dismiss();
                // The op is always 1 in this dialog. The mobile, id_no and black values from the
                // click are dropped.
                listener.customerSelected(1,id,name);
            }
        });

        return view;
    }


    // region: listener
    private customerSelected listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host must implement customerSelected. A failed cast is caught and ignored, so
            // listener is only set when the host implements it.
            listener=(customerSelected)context;
        }catch (ClassCastException e){}
    }

    public interface customerSelected{
        void customerSelected(int op,int id,String name);
    }
    //endregion
}
