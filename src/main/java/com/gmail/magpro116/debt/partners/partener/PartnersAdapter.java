/*
 * RecyclerView adapter that binds each row of a partner cursor to a list item showing the name and
 * its first letter. Rows are read by position straight from the cursor, which must carry the row
 * id, name, total and date columns, as getAll provides. The menu icon on each item reports that
 * row's values to the one registered listener. swapCursor replaces the data and closes the
 * previous cursor.
 */
package com.gmail.magpro116.debt.partners.partener;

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

public class PartnersAdapter extends RecyclerView.Adapter<PartnersAdapter.MHolder> {

    Context context;
    Cursor cursor;
    OnItemClickListener onItemClickListener;

    public PartnersAdapter(Context context, Cursor cursor) {
        this.context = context;
        this.cursor = cursor;
    }


    @NonNull
    @Override
    public MHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_partners, parent, false);
        return new MHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MHolder holder, int position) {

        // If the cursor cannot reach this position, the holder keeps whatever it showed before.
        if (!cursor.moveToPosition(position)) {
            return;
        }

        // Each column must be part of the query, since getColumnIndex returns -1 for an absent
        // one.
        int id = cursor.getInt(cursor.getColumnIndex(PartnersFields.PRFields.PARTNERS_ROW_ID));
        final String name = cursor.getString(cursor.getColumnIndex(PartnersFields.PRFields.PARTNERS_NAME));
        final String total = cursor.getString(cursor.getColumnIndex(PartnersFields.PRFields.PARTNERS_TOTAL));
        final String date = cursor.getString(cursor.getColumnIndex(PartnersFields.PRFields.PARTNERS_DATE));

        holder.setData(id, name, total, date);

    }

    @Override
    public int getItemCount() {
        // No cursor (after swapCursor(null)) counts as no rows, so onBindViewHolder is not called.
        return cursor == null ? 0 : cursor.getCount();
    }

    class MHolder extends RecyclerView.ViewHolder {
        ImageView imgMenu;
        TextView txtName, txtSubstring;

        public MHolder(@NonNull View itemView) {
            super(itemView);
            imgMenu = itemView.findViewById(R.id.imgMenu);
            txtName = itemView.findViewById(R.id.txtName);
            txtSubstring = itemView.findViewById(R.id.txtSubstring);

        }

        public void setData(final int id, final String name, final String total, final String date) {
            txtName.setText(name);
            // The name's first character becomes the avatar letter, so an empty name would make
            // substring throw; the dialog's empty-name check keeps such names from being saved.
            txtSubstring.setText(name.substring(0, 1));
            // A new listener is set on each bind, so a click on this recycled holder reports the
            // row it currently shows. With no listener registered, the click does nothing.
            imgMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(id, name, total, date, itemView);
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int id, String name, String total, String date, View rowView);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The old cursor is closed before the new one is taken, so callers must not keep using a
     * cursor they passed in earlier.
     */
    public void swapCursor(Cursor cursor) {
        if (this.cursor != null) {
            this.cursor.close();
        }
        this.cursor = cursor;
        if (cursor != null) {
            this.notifyDataSetChanged();
        }
    }
}
