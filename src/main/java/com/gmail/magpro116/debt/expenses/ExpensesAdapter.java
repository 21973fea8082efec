/*
 * Binds a Cursor of expense rows to a RecyclerView and reports item taps through
 * OnItemClickListener. Each bind moves the cursor to the item's position and reads the five
 * expense columns by name, so the cursor must carry all of them, as the one from getAll does.
 * swapCursor replaces the data and closes the previous cursor first.
 */
package com.gmail.magpro116.debt.expenses;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gmail.magpro116.debt.R;

public class ExpensesAdapter extends RecyclerView.Adapter<ExpensesAdapter.MHolder> {

    Context context;
    Cursor cursor;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    OnItemClickListener onItemClickListener;

    public ExpensesAdapter(Context context, Cursor cursor) {
        this.context = context;
        this.cursor = cursor;
    }

    @NonNull
    @Override
    public MHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_expenses, parent, false);
        return new MHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MHolder holder, int position) {
        // If the cursor cannot move to this position, the holder keeps whatever it showed before.
        if (!cursor.moveToPosition(position)) {
            return;
        }

        int id = cursor.getInt(cursor.getColumnIndex("expenses_id"));
        String amount = cursor.getString(cursor.getColumnIndex("expenses_amount"));
        String desc = cursor.getString(cursor.getColumnIndex("expenses_desc"));
        String date = cursor.getString(cursor.getColumnIndex("expenses_date"));
        String time = cursor.getString(cursor.getColumnIndex("expenses_time"));
        holder.setData(id,amount,desc,date,time);
    }

    @Override
    public int getItemCount() {
        // The item count is the cursor's row count, so the adapter needs a non-null cursor
        // whenever RecyclerView asks for it.
        return cursor.getCount();
    }

    class MHolder extends RecyclerView.ViewHolder {
        TextView txtAmount,txtDate;

        public MHolder(@NonNull View itemView) {
            super(itemView);
            txtAmount = itemView.findViewById(R.id.txtAmount);
            txtDate = itemView.findViewById(R.id.txtDate);
        }

        public void setData(int id,String amount,String desc,String date,String time) {
            txtAmount.setText(amount);
            // Date and time share one line, separated by two spaces. The description is not shown
            // but is still passed to the listener.
            txtDate.setText(date+"  "+time);

            // A new click listener is set on every bind so that it captures this row's values,
            // since holders are reused for other positions.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null){
                        onItemClickListener.onItemClick(id,amount,desc,date,time);
                    }
                }
            });
        }
    }

    public interface OnItemClickListener{
        void onItemClick(int id,String amount,String desc,String date,String time);
    }

    public void swapCursor(Cursor cursor) {
        // The old cursor is closed before it is replaced, so callers must not keep using it.
        // Passing null closes the old cursor without refreshing the list.
        if (this.cursor != null) this.cursor.close();
        this.cursor = cursor;

        if (cursor != null) {
            notifyDataSetChanged();
        }
    }
}
