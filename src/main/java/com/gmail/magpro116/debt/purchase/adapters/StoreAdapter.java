/*
 * Shows stock rows from a cursor in a RecyclerView, each row_store row with the item's name, price
 * and qty. onBindViewHolder reads id, code, price and qty from the cursor's shifted columns. It
 * looks up the name through itemName and the shared DataBase, then passes all five values to
 * StoreHolder.setData, which also sets the row's click. A click hands the same five values back
 * through OnItemClickListener, so the host can open an edit without querying again. swapCursor
 * closes the old cursor and takes the new one.
 */
package com.gmail.magpro116.debt.purchase.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.database.DataBase;

/**
 * Lists stock rows from StoreTable.fitch, each with its item card's name. The store columns hold
 * code (purchase_items_bill), price (purchase_items_name) and qty (purchase_items_price).
 */
public class StoreAdapter extends RecyclerView.Adapter<StoreAdapter.StoreHolder> {

    Context context;
    Cursor cursor;
    DataBase db;
    OnItemClickListener onItemClickListener;

    public StoreAdapter(Context context, Cursor cursor, DataBase db) {
        this.context = context;
        this.cursor = cursor;
        this.db = db;
    }

    public interface OnItemClickListener {
        void onItemClick(int id, String code, String price, String qty, String name);
    }

    @NonNull
    @Override
    public StoreHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_store, parent, false);
        return new StoreHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull StoreHolder holder, int position) {
        if (!cursor.moveToPosition(position)) {
            return;
        }
        // The id is not shown; it is only passed on to the click listener.
        int id = cursor.getInt(cursor.getColumnIndex("purchase_items_id"));
        String code = cursor.getString(cursor.getColumnIndex("purchase_items_bill"));
        String price = cursor.getString(cursor.getColumnIndex("purchase_items_name"));
        String qty = cursor.getString(cursor.getColumnIndex("purchase_items_price"));
        // The name costs one extra query per bind, because itemName opens and closes its own
        // cursor each time.
        holder.setData(id, code, price, qty, itemName(code));
    }

    /**
     * The card's name for a code, or the code itself when no card has it.
     */
    String itemName(String code) {
        // Starts as the code, so an unknown code such as "A7" shows as "A7" in the name column.
        String name = code;
        Cursor c = db.itemName(code);
        if (c.moveToFirst()) {
            name = c.getString(c.getColumnIndex("items_name"));
        }
        // Closed on both paths, whether or not a card was found.
        c.close();
        return name;
    }

    @Override
    public int getItemCount() {
        return cursor.getCount();
    }

    class StoreHolder extends RecyclerView.ViewHolder {
        TextView txtName, txtPrice, txtQty;

        public StoreHolder(@NonNull View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txtName);
            txtPrice = itemView.findViewById(R.id.txtPrice);
            txtQty = itemView.findViewById(R.id.txtQty);
        }

        public void setData(int id, String code, String price, String qty, String name) {
            txtName.setText(name);
            txtPrice.setText(price);
            txtQty.setText(qty);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // Passes the values captured at bind time, so a stock change made after
                        // binding only shows here once the cursor is swapped.
                        onItemClickListener.onItemClick(id, code, price, qty, name);
                    }
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void swapCursor(Cursor newCursor) {
        // Closing the replaced cursor here lets callers hand over each new query without closing
        // the old one. A null cursor is stored without refreshing the list.
        if (cursor != null) {
            cursor.close();
        }
        cursor = newCursor;
        if (newCursor != null) {
            notifyDataSetChanged();
        }
    }
}
