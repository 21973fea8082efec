/*
 * Binds each line straight from the host's list, held by reference, so the host must call a notify
 * method after it adds or removes lines. Name, price and qty are shown as stored text; only the
 * total goes through Mag.doubleFormat.
 */
package com.gmail.magpro116.debt.purchase.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.cls.Mag;
import com.gmail.magpro116.debt.data.Store;

import java.util.List;

/**
 * Shows the lines of a purchase bill from a list the host owns and changes. Each row's tag is its
 * position, which PurchaseAddActivity's swipe reads as the index to remove.
 */
public class PurchaseAdapter extends RecyclerView.Adapter<PurchaseAdapter.LineHolder> {

    Context context;
    List<Store> list;

    public PurchaseAdapter(Context context, List<Store> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public LineHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_purchase_item, parent, false);
        return new LineHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LineHolder holder, int position) {
        // position indexes the host list directly, so the list must not shrink between a change
        // and the host's notify.
        Store store = list.get(position);
        holder.txtName.setText(store.getName());
        holder.txtPrice.setText(store.getPrice());
        holder.txtQty.setText(store.getQty());
        holder.txtTotal.setText(Mag.doubleFormat(store.getTotal()));
        // The tag is written on every bind, so a reused row view carries the position it was last
        // bound at; after a removal, a notify is needed before the tags match the list again.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        // Reads the live list size, so the host's changes show here at once.
        return list.size();
    }

    class LineHolder extends RecyclerView.ViewHolder {
        TextView txtName, txtPrice, txtQty, txtTotal;

        public LineHolder(@NonNull View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txtName);
            txtPrice = itemView.findViewById(R.id.txtPrice);
            txtQty = itemView.findViewById(R.id.txtQty);
            txtTotal = itemView.findViewById(R.id.txtTotal);
        }
    }
}
