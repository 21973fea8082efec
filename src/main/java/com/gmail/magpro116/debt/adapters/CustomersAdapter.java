/*
 * Lists customers from a database Cursor, one row_customers row each, showing the name and its
 * first letter. Binding reads the customer columns at the position and hands them to the holder.
 * The holder sets two tap targets: the whole row reports action 1 and the contact image reports
 * action 2, both with the same customer fields. swapCursor closes the old cursor and keeps the new
 * one.
 */
package com.gmail.magpro116.debt.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gmail.magpro116.debt.R;

public class CustomersAdapter extends RecyclerView.Adapter<CustomersAdapter.MHolder> {
    Context context;
    Cursor cursor;
    OnItemClickListener onItemClickListener;

    public CustomersAdapter(Context context, Cursor cursor) {
        this.context = context;
        this.cursor = cursor;
    }

    @NonNull
    @Override
    public MHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_customers, parent, false);
        return new MHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MHolder holder, int position) {
        // If the cursor can't reach the position, the row is left unbound. Every cus_* column read
        // below must be present in the query.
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
        return cursor == null ? 0 : cursor.getCount();
    }

    public void swapCursor(Cursor newCursor) {
        // The old cursor is closed before the swap, so a caller must not keep using a cursor it
        // handed over. A null replacement sends no refresh.
        if (cursor != null) {
            cursor.close();
        }
        cursor = newCursor;

        if (newCursor != null) {
            notifyDataSetChanged();
        }
    }

    class MHolder extends RecyclerView.ViewHolder {
        ImageView imgContact;
        TextView txtName, txtSubstring;

        public MHolder(@NonNull View itemView) {
            super(itemView);
            imgContact = itemView.findViewById(R.id.imgContact);
            txtName = itemView.findViewById(R.id.txtName);
            txtSubstring = itemView.findViewById(R.id.txtSubstring);
        }

        public void setData(int id, String name, String mobile, int id_no, int black) {
            txtName.setText(name);
            // The badge is the first character of the name, so a name starting with K shows K.
            // This means the name must be non-null and at least one character long.
            txtSubstring.setText(name.substring(0, 1));

            // Listeners are reset on every bind so that a recycled row carries the current
            // customer's values. Taps do nothing while no listener is set.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(1, id, name, mobile, id_no, black);
                    }
                }
            });

            imgContact.setOnClickListener(view -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(2, id, name, mobile, id_no, black);
                }
            });
        }
    }

    public interface OnItemClickListener {
        /**
         * action is 1 for a tap on the row and 2 for a tap on the contact image.
         */
        void onItemClick(int action, int id, String name, String mobile, int id_no, int black);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
