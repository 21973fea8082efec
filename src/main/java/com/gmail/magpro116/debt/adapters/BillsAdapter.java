/*
 * Lists bills from a database Cursor, one row_bills row per cursor row, showing each bill's total,
 * date, a money label and its profit. Binding reads the bill columns at the row's position. The
 * holder then queries ProfitTable for that bill's profit and sends a tap to the listener with the
 * bill and customer ids. swapCursor replaces the data and closes the old cursor, so the adapter
 * owns any cursor handed to it.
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
import com.gmail.magpro116.debt.database.ProfitTable;
import com.gmail.magpro116.debt.print.PDF_OPERATIONS;

public class BillsAdapter extends RecyclerView.Adapter<BillsAdapter.MHolder> {
    Context context;
    Cursor cursor;
    OnItemClickListener onItemClickListener;
    ProfitTable profitTable;

    public BillsAdapter(Context context, Cursor cursor, ProfitTable profitTable) {
        this.context = context;
        this.cursor = cursor;
        this.profitTable = profitTable;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int id, int cus_id);
    }

    @NonNull
    @Override
    public MHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_bills, parent, false);
        return new MHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MHolder holder, int position) {
        // If the cursor can't reach this position, the row is left unbound. The query must supply
        // bill_bill_id, bill_cus_id, bill_date and bill_total, because getColumnIndex gives -1 for
        // a missing column.
        if (!cursor.moveToPosition(position)) {
            return;
        }
        int id = cursor.getInt(cursor.getColumnIndex("bill_bill_id"));
        int cus_id = cursor.getInt(cursor.getColumnIndex("bill_cus_id"));
        String date = cursor.getString(cursor.getColumnIndex("bill_date"));
        String total = cursor.getString(cursor.getColumnIndex("bill_total"));

        holder.setData(id, date, cus_id, total);
    }

    @Override
    public int getItemCount() {
        // A null cursor counts as an empty list.
        return cursor == null ? 0 : cursor.getCount();
    }

    public void swapCursor(Cursor newCursor) {
        // The old cursor is closed before it is replaced. When the new cursor is null, no refresh
        // is sent here.
        if (cursor != null) {
            cursor.close();
        }
        cursor = newCursor;

        if (newCursor != null) {
            notifyDataSetChanged();
        }
    }

    class MHolder extends RecyclerView.ViewHolder {
        TextView txtDate, txtTotal, txt_bill_profit, txtMoney;

        public MHolder(@NonNull View itemView) {
            super(itemView);
            txt_bill_profit = itemView.findViewById(R.id.txt_bill_profit);
            txtDate = itemView.findViewById(R.id.txt_date);
            txtTotal = itemView.findViewById(R.id.txt_bill_total);
            txtMoney = itemView.findViewById(R.id.txt_bill_money);
        }

        public void setData(int id, String date, int cus_id, String total) {
            txtTotal.setText(total);
            // The money label is whatever PDF_OPERATIONS.reMoney returns for this context.
            txtMoney.setText(PDF_OPERATIONS.reMoney(context));
            txt_bill_profit.setText(profit(id));
            txtDate.setText(date);
            // The listener is set again on every bind, so a recycled row reports the ids of the
            // bill it now shows. While no listener is set, taps are dropped.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(id, cus_id);
                    }
                }
            });
        }
    }

    // Profit of the last matching row for the bill, or "00" when there is none
    String profit(int id) {
        // A fresh cursor is queried each time a row binds, and it is closed before returning.
        Cursor cursor = profitTable.get_for_bill(id);
        String profit = "00";

        if (cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                profit = cursor.getString(cursor.getColumnIndex("profit_profit"));
            }
        }
        cursor.close();
        return profit;
    }
}
