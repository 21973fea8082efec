/*
 * Shows customer search results from a database Cursor as name-only rows in row_customers_search.
 * Binding reads the customer columns at the position. A tap on a row passes id, name, mobile,
 * id_no and black to the listener. swapCursor closes the previous cursor before keeping a new one.
 */
package com.gmail.magpro116.debt.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gmail.magpro116.debt.R;

public class CustomersSearchAdapter extends RecyclerView.Adapter<CustomersSearchAdapter.MHolder> {
    Context context;
    Cursor cursor;
    OnItemClickListener onItemClickListener;

    public CustomersSearchAdapter(Context context, Cursor cursor) {
        this.context = context;
        this.cursor = cursor;
    }

    @NonNull
    @Override
    public MHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_customers_search, parent, false);
        return new MHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MHolder holder, int position) {
        // If the cursor can't move to the position, the row is left unbound. The query must supply
        // each cus_* column read below.
        if (!cursor.moveToPosition(position)) {
            return;
        }

        int id = cursor.getInt(cursor.getColumnIndex("cus_cus_id"));
        int id_no = cursor.getInt(cursor.getColumnIndex("cus_id_no"));
        int black = cursor.getInt(cursor.getColumnIndex("cus_black"));
        String name = cursor.getString(cursor.getColumnIndex("cus_name"));
        String mobile = cursor.getString(cursor.getColumnIndex("cus_mobile"));
        holder.setData(id, name, mobile, id_no, black);
    }

    @Override
    public int getItemCount() {
        // A null cursor shows as an empty list.
        return cursor == null ? 0 : cursor.getCount();
    }

    class MHolder extends RecyclerView.ViewHolder {
        TextView txtName;

        public MHolder(@NonNull View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txtName);
        }

        public void setData(int id, String name, String mobile, int id_no, int black) {
            txtName.setText(name);
            // The listener is replaced on every bind so that a recycled row reports the customer
            // it now shows. With no listener set, taps do nothing.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(id, name, mobile, id_no, black);
                    }
                }
            });
        }
    }

    public void swapCursor(Cursor newCursor) {
        // The old cursor is closed even when the new one is null. A null replacement sends no
        // refresh.
        if (cursor != null) {
            cursor.close();
        }
        cursor = newCursor;

        if (newCursor != null) {
            notifyDataSetChanged();
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int id, String name, String mobile, int id_no, int black);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
