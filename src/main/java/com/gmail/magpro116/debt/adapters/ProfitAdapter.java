/*
 * Lists profit records from a database Cursor in row_profit rows and reports taps with the whole
 * record. onBindViewHolder reads six profit_* columns at the position and passes them to
 * ProfitHolder.setData. setData shows the bill number, cost and profit. Its click handler passes
 * all six values to the listener, including the item id and date that the row does not display.
 * swapCursor closes the old cursor and refreshes the list.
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

public class ProfitAdapter extends RecyclerView.Adapter<ProfitAdapter.ProfitHolder> {

    Cursor cursor;
    Context context;
    OnItemClickListener onItemClickListener;

    public ProfitAdapter(Context context, Cursor cursor) {
        this.context = context;
        this.cursor = cursor;
    }

    public interface OnItemClickListener {
        /**
         * Arguments arrive in the order profit id, item id, bill id, cost, profit, date, the same
         * order setData receives them.
         */
        void onItemClick(int id, int item_id, int bill_no, String cost, String profit, String date);
    }

    @NonNull
    @Override
    public ProfitHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_profit, parent, false);
        return new ProfitHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ProfitHolder holder, int position) {
        // An unreachable position leaves the holder showing its previous record.
        if (!cursor.moveToPosition(position)) {
            return;
        }
        int id = cursor.getInt(cursor.getColumnIndex("profit_id"));
        int item_id = cursor.getInt(cursor.getColumnIndex("profit_item_id"));
        // bill_no holds the profit_bill_id column; it is the only int the row displays.
        int bill_no = cursor.getInt(cursor.getColumnIndex("profit_bill_id"));
        String cost = cursor.getString(cursor.getColumnIndex("profit_cost"));
        String profit = cursor.getString(cursor.getColumnIndex("profit_profit"));
        String date = cursor.getString(cursor.getColumnIndex("profit_date"));
        holder.setData(id, item_id, bill_no, cost, profit, date);
    }

    @Override
    public int getItemCount() {
        // A null cursor yields zero rows.
        return cursor == null ? 0 : cursor.getCount();
    }

    /**
     * Closes the current cursor before storing the new one, so the adapter owns each cursor it
     * receives. notifyDataSetChanged runs only for a non-null replacement.
     */
    public void swapCursor(Cursor newCursor) {
        if (cursor != null) {
            cursor.close();
        }

        cursor = newCursor;

        if (newCursor != null) {
            notifyDataSetChanged();
        }
    }

    class ProfitHolder extends RecyclerView.ViewHolder {

        TextView txtBill, txtCost, txtProfit;

        public ProfitHolder(@NonNull View itemView) {
            super(itemView);
            txtBill = itemView.findViewById(R.id.txt_bill_no);
            txtCost = itemView.findViewById(R.id.txt_cost);
            txtProfit = itemView.findViewById(R.id.txt_profit);
        }

        public void setData(int id, int item_id, int bill_no, String cost, String profit, String date) {

            // The bill number goes through String.valueOf so setText does not read it as a
            // resource id. Cost and profit are shown exactly as the cursor returned them.
            txtBill.setText(String.valueOf(bill_no));
            txtCost.setText(cost);
            txtProfit.setText(profit);

            // Rebuilt on every bind so the captured values match the row now shown. The listener
            // field is read at click time and may still be null.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(id, item_id, bill_no, cost, profit, date);
                    }
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
