/*
 * Shows purchase bills from a cursor in a RecyclerView, one row_purchase_bill row per cursor row
 * with supplier, bill number, total and date. onBindViewHolder moves the cursor to the asked
 * position and hands the four column values to BillHolder.setData, which also wires the row's
 * click to the listener. The adapter owns its cursor: swapCursor closes the old one before taking
 * the new, so a caller must not use a cursor after passing it in. setOnItemClickListener may be
 * called before or after rows are bound.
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
 * Lists purchase bills from PurchaseBillsTable.fitch. A tap hands the bill number (not the row
 * id) and the supplier to the listener, since the bill options delete by bill number.
 */
public class PurchaseBillsAdapter extends RecyclerView.Adapter<PurchaseBillsAdapter.BillHolder> {

    Context context;
    /**
     * Read by position on every bind, so it must stay open for as long as the list is shown.
     */
    Cursor cursor;
    OnItemClickListener onItemClickListener;

    public PurchaseBillsAdapter(Context context, Cursor cursor) {
        this.context = context;
        this.cursor = cursor;
    }

    public interface OnItemClickListener {
        void onItemClick(int bill_no, String supplier);
    }

    @NonNull
    @Override
    public BillHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_purchase_bill, parent, false);
        return new BillHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BillHolder holder, int position) {
        // A position the cursor cannot reach leaves the recycled row showing whatever it held
        // before.
        if (!cursor.moveToPosition(position)) {
            return;
        }
        int bill_no = cursor.getInt(cursor.getColumnIndex("purchase_bill_no"));
        String supplier = cursor.getString(cursor.getColumnIndex("purchase_supplier"));
        String total = cursor.getString(cursor.getColumnIndex("purchase_total"));
        String date = cursor.getString(cursor.getColumnIndex("purchase_date"));
        holder.setData(bill_no, supplier, total, date);
    }

    @Override
    public int getItemCount() {
        // The row count comes straight from the cursor, so it matches the positions
        // onBindViewHolder can reach.
        return cursor.getCount();
    }

    class BillHolder extends RecyclerView.ViewHolder {
        TextView txtSupplier, txtBillNo, txtTotal, txtDate;

        public BillHolder(@NonNull View itemView) {
            super(itemView);
            txtSupplier = itemView.findViewById(R.id.txtSupplier);
            txtBillNo = itemView.findViewById(R.id.txtBillNo);
            txtTotal = itemView.findViewById(R.id.txtTotal);
            txtDate = itemView.findViewById(R.id.txtDate);
        }

        public void setData(int bill_no, String supplier, String total, String date) {
            txtSupplier.setText(supplier);
            txtBillNo.setText(String.valueOf(bill_no));
            txtTotal.setText(total);
            txtDate.setText(date);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is read at click time, so a listener set after binding
                    // still gets the tap; with none set, a tap does nothing.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(bill_no, supplier);
                    }
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void swapCursor(Cursor newCursor) {
        // The replaced cursor is closed here, so callers never close it themselves.
        if (cursor != null) {
            cursor.close();
        }
        cursor = newCursor;
        // A null cursor is stored without refreshing the list.
        if (newCursor != null) {
            notifyDataSetChanged();
        }
    }
}
