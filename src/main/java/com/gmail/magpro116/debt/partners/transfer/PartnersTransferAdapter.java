/*
 * Binds a cursor of transfer rows (row id, amount, date) to RecyclerView items and reports taps
 * with that row's values. The adapter owns its cursor: getItemCount and binding read it directly,
 * and swapCursor closes the old cursor before taking the new one. The item click listener is
 * optional and is checked only when an item is tapped.
 */
package com.gmail.magpro116.debt.partners.transfer;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gmail.magpro116.debt.R;

public class PartnersTransferAdapter extends RecyclerView.Adapter<PartnersTransferAdapter.ItemsHolder> {

    Context context;
    Cursor cursor;
    OnItemClickListener onItemClickListener;
    public interface OnItemClickListener {
        void onItemClick(int id,String amount, String date, View view);
    }

    public PartnersTransferAdapter(Context context, Cursor cursor) {
        this.context = context;
        this.cursor = cursor;
    }

    @NonNull
    @Override
    public ItemsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.row_partners_transfer, parent, false);
        return new ItemsHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemsHolder holder, int position) {
        // If the cursor cannot reach this position, the holder is left as it was.
        if (!cursor.moveToPosition(position))
            return;

        // Columns are looked up by name, so the cursor must include row id, amount and date, as
        // getForPartner's projection does.
        int row_id = cursor.getInt(cursor.getColumnIndex(
                PartnersTransfersFields.PTFields.TRANSFER_ROW_ID));
        String amount = cursor.getString(cursor.getColumnIndex(
                PartnersTransfersFields.PTFields.TRANSFER_AMOUNT));
        String date = cursor.getString(cursor.getColumnIndex(
                PartnersTransfersFields.PTFields.TRANSFER_DATE));
        holder.setData(row_id, amount, date);
    }

    @Override
    public int getItemCount() {
        return cursor.getCount();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    class ItemsHolder extends RecyclerView.ViewHolder {
        TextView txtAmount, txtDate;

        public ItemsHolder(@NonNull View itemView) {
            super(itemView);
            txtAmount = itemView.findViewById(R.id.txtAmount);
            txtDate = itemView.findViewById(R.id.txtDate);
        }

        public void setData(int id, String amount, String date) {
            txtAmount.setText(amount);
            txtDate.setText(date);
            // The click listener is attached again on each bind, so a recycled view reports the
            // values of the row it now shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked at tap time, so a listener set after binding still receives clicks.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(id,amount, date, itemView);
                    }
                }
            });
        }
    }

    public void swapCursor(Cursor newCursor) {
        // The old cursor is closed here, so callers must not use it after swapping.
        if (cursor != null) {
            cursor.close();
        }
        cursor = newCursor;
        // A null new cursor is stored without a refresh.
        if (newCursor != null) {
            notifyDataSetChanged();
        }
    }
}
