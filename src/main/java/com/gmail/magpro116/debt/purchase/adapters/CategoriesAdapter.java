/*
 * Keeps a Cursor of categories and binds each row by moving it to that row's position and reading
 * category_id, category_code and category_name; only the name is shown. swapCursor closes the
 * cursor it replaces and refreshes the list, so the caller hands each new cursor over for good.
 * Note the order differs: setData takes id, code, name, while the listener gets name, code, id.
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
 * Lists categories from CategoriesTable.fitch, for FragmentCategories and the DialogCategories
 * picker. A tap hands name, code and category_id to the listener.
 */
public class CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.CategoryHolder> {

    Context context;
    Cursor cursor;
    OnItemClickListener onItemClickListener;

    public CategoriesAdapter(Context context, Cursor cursor) {
        this.context = context;
        this.cursor = cursor;
    }

    public interface OnItemClickListener {
        void onItemClick(String name, String code, int id);
    }

    @NonNull
    @Override
    public CategoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_category, parent, false);
        return new CategoryHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryHolder holder, int position) {
        // A failed move leaves the holder unchanged, which keeps a stale count from crashing the
        // bind.
        if (!cursor.moveToPosition(position)) {
            return;
        }
        // All three columns must be in the cursor; getColumnIndex returns -1 for a missing name
        // and the read then fails.
        int id = cursor.getInt(cursor.getColumnIndex("category_id"));
        String code = cursor.getString(cursor.getColumnIndex("category_code"));
        String name = cursor.getString(cursor.getColumnIndex("category_name"));
        holder.setData(id, code, name);
    }

    @Override
    public int getItemCount() {
        // Row count comes from the cursor, so it must be non-null while the list is shown.
        return cursor.getCount();
    }

    class CategoryHolder extends RecyclerView.ViewHolder {
        TextView txtName;

        public CategoryHolder(@NonNull View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txtName);
        }

        public void setData(int id, String code, String name) {
            txtName.setText(name);
            // Set again on every bind, since RecyclerView reuses holders across positions and the
            // captured values must be this row's.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps before a listener is set are ignored rather than throwing.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(name, code, id);
                    }
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void swapCursor(Cursor newCursor) {
        // Closing the replaced cursor frees it; passing null closes and clears without a refresh,
        // so the list must not be redrawn until a real cursor is swapped in.
        if (cursor != null) {
            cursor.close();
        }
        cursor = newCursor;
        if (newCursor != null) {
            notifyDataSetChanged();
        }
    }
}
