/*
 * Lists payment records from a database Cursor in row_payments rows, with no click handling.
 * onBindViewHolder reads the amount and two dates at the position and passes them to
 * MHolder.setData, which shows them as text. swapCursor closes the previous cursor before taking
 * the new one.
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

public class PaymentsAdapter extends RecyclerView.Adapter<PaymentsAdapter.MHolder> {

    Cursor cursor;
    Context context;

    /**
     * Takes the cursor first and the context second, the reverse order of the other cursor
     * adapters here.
     */
    public PaymentsAdapter(Cursor cursor, Context context) {
        this.cursor = cursor;
        this.context = context;
    }

    @NonNull
    @Override
    public MHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_payments, parent, false);
        return new MHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MHolder holder, int position) {
        // If the cursor cannot move to the position, the row keeps the text from its earlier bind.
        if (!cursor.moveToPosition(position)) {
            return;
        }
        String amount = cursor.getString(cursor.getColumnIndex("payment_money"));
        // payment_date_1 is shown as the due date and payment_date_2 as the payment date.
        String dateDue = cursor.getString(cursor.getColumnIndex("payment_date_1"));
        String datePayment = cursor.getString(cursor.getColumnIndex("payment_date_2"));
        holder.setData(amount, dateDue, datePayment);
    }

    @Override
    public int getItemCount() {
        // A null cursor counts as zero rows instead of throwing.
        return cursor == null ? 0 : cursor.getCount();
    }

    /**
     * The old cursor is closed here, so callers must not use it after the swap.
     */
    public void swapCursor(Cursor newCursor) {
        if (cursor != null) {
            cursor.close();
        }

        cursor = newCursor;

        // The list is refreshed only when the new cursor is non-null.
        if (newCursor != null) {
            notifyDataSetChanged();
        }
    }

    class MHolder extends RecyclerView.ViewHolder {

        TextView txtAmount, txtDateDue, txtDatePayment;

        public MHolder(@NonNull View itemView) {
            super(itemView);
            txtAmount = itemView.findViewById(R.id.txtAmount);
            txtDateDue = itemView.findViewById(R.id.txtDateDue);
            txtDatePayment = itemView.findViewById(R.id.txtDatePayment);
        }

        public void setData(String amount, String dateDue, String datePayment) {
            txtAmount.setText(amount);
            txtDateDue.setText(dateDue);
            txtDatePayment.setText(datePayment);
        }
    }
}
