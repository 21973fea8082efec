/*
 * Binds each row straight from a Cursor the adapter holds: onBindViewHolder moves it to the row's
 * position and reads items_id, items_code, items_name and items_desc, of which only name and desc
 * are shown. swapCursor closes the cursor it replaces, so a caller hands each cursor over and must
 * not close or reuse it. The listener is read at tap time, so it may be set after rows are bound.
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

/**
 * Lists item cards from CardsTable.fitch. A tap hands code, name and items_id to the listener; the
 * id is what AddItemCard edits by.
 */
public class CardAdapter extends RecyclerView.Adapter<CardAdapter.CardHolder> {

    Context context;
    Cursor cursor;
    OnItemClickListener onItemClickListener;

    public CardAdapter(Context context, Cursor cursor) {
        this.context = context;
        this.cursor = cursor;
    }

    public interface OnItemClickListener {
        void onItemClick(String code, String name, int id);
    }

    @NonNull
    @Override
    public CardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_card, parent, false);
        return new CardHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CardHolder holder, int position) {
        // A position the cursor cannot reach leaves the holder as it was instead of reading a bad
        // row.
        if (!cursor.moveToPosition(position)) {
            return;
        }
        // Columns are looked up by name on each bind, so the cursor must carry all four; a missing
        // one gives index -1 and the read fails.
        int id = cursor.getInt(cursor.getColumnIndex("items_id"));
        String code = cursor.getString(cursor.getColumnIndex("items_code"));
        String name = cursor.getString(cursor.getColumnIndex("items_name"));
        String desc = cursor.getString(cursor.getColumnIndex("items_desc"));
        holder.setData(id, code, name, desc);
    }

    @Override
    public int getItemCount() {
        // The count is read from the cursor itself, so the cursor must not be null whenever the
        // list is laid out.
        return cursor.getCount();
    }

    class CardHolder extends RecyclerView.ViewHolder {
        TextView txtName, txtDesc;

        public CardHolder(@NonNull View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txtName);
            txtDesc = itemView.findViewById(R.id.txtDesc);
        }

        public void setData(int id, String code, String name, String desc) {
            txtName.setText(name);
            txtDesc.setText(desc);
            // A fresh listener is set on every bind, so a reused row view always reports the
            // values of the row it shows now.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without this check a tap before setOnItemClickListener would throw; with it
                    // the tap does nothing.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(code, name, id);
                    }
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void swapCursor(Cursor newCursor) {
        // The old cursor is closed even when null replaces it, but only a non-null cursor triggers
        // a refresh.
        if (cursor != null) {
            cursor.close();
        }
        cursor = newCursor;
        if (newCursor != null) {
            notifyDataSetChanged();
        }
    }
}
