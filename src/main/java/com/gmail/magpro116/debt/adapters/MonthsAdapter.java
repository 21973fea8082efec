/*
 * Lists month rows from a database Cursor, one row_months row per cursor row, and reports taps to
 * an optional listener. onBindViewHolder moves the cursor to the position, reads the months_*
 * columns by name and passes them to MHolder.setData. setData fills the texts, colours the row by
 * payment status and attaches a click handler that carries the row's pay id, bill id and customer
 * id. swapCursor replaces the data and closes the previous cursor.
 */
package com.gmail.magpro116.debt.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.print.PDF_OPERATIONS;

public class MonthsAdapter extends RecyclerView.Adapter<MonthsAdapter.MHolder> {

    Cursor cursor;
    Context context;
    /**
     * Read when a row is clicked, not when it is bound, so a listener set after binding still
     * reaches rows already on screen.
     */
    OnItemClickListener onItemClickListener;

    public MonthsAdapter(Context context, Cursor cursor) {
        this.context = context;
        this.cursor = cursor;
    }

    public interface OnItemClickListener {
        void onItemClick(int id, int bill_id, int cus_id);
    }

    @NonNull
    @Override
    public MHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_months, parent, false);
        return new MHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MHolder holder, int position) {
        // If the cursor cannot move to the position, the holder keeps whatever an earlier bind put
        // in it.
        if (!cursor.moveToPosition(position)) {
            return;
        }


        // getColumnIndex returns -1 for a name that is not in the cursor, so the query must supply
        // all seven months_* columns.
        int id = cursor.getInt(cursor.getColumnIndex("months_pay_id"));
        int paymentSt = cursor.getInt(cursor.getColumnIndex("months_payment_st"));
        int qst = cursor.getInt(cursor.getColumnIndex("months_qst_no"));
        int cus_id = cursor.getInt(cursor.getColumnIndex("months_cus_id"));
        int bill_id = cursor.getInt(cursor.getColumnIndex("months_bill_id"));
        String money = cursor.getString(cursor.getColumnIndex("months_money"));
        String date = cursor.getString(cursor.getColumnIndex("months_date"));
        holder.setData(id, paymentSt, money, date, qst,bill_id,cus_id);
    }

    @Override
    public int getItemCount() {
        return cursor.getCount();
    }

    /**
     * The old cursor is closed before the new one is stored, so the adapter owns every cursor it
     * is handed and callers must stop using the old one.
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

    class MHolder extends RecyclerView.ViewHolder {

        TextView txt_money, txtDate, txt_qst, txtCurrency;

        public MHolder(@NonNull View itemView) {
            super(itemView);
            txt_qst = itemView.findViewById(R.id.txt_qst);
            txt_money = itemView.findViewById(R.id.txt_money);
            txtDate = itemView.findViewById(R.id.txt_date);
            txtCurrency = itemView.findViewById(R.id.txt_currency);
        }

        public void setData(int id, int paymentSt, String money, String date, int qst, int bill_id, int cus_id) {
            txt_money.setText(money);
            txtDate.setText(date);
            // The currency label is fetched from PDF_OPERATIONS.reMoney on every bind rather than
            // once per holder.
            txtCurrency.setText(PDF_OPERATIONS.reMoney(context));
            txt_qst.setText(String.valueOf(qst));

            // A payment status of 0 gives all four texts the first colour, and any other value
            // gives the second. Both branches set every view, so a recycled row never keeps the
            // previous row's colour.
            if (paymentSt == 0) {
                txt_money.setTextColor(Color.parseColor("#B62E07"));
                txtDate.setTextColor(Color.parseColor("#B62E07"));
                txt_qst.setTextColor(Color.parseColor("#B62E07"));
                txtCurrency.setTextColor(Color.parseColor("#B62E07"));
            } else {
                txt_money.setTextColor(Color.parseColor("#14585E"));
                txtDate.setTextColor(Color.parseColor("#14585E"));
                txt_qst.setTextColor(Color.parseColor("#14585E"));
                txtCurrency.setTextColor(Color.parseColor("#14585E"));
            }

            // A new listener is set on each bind and captures this row's ids, so a recycled view
            // reports the ids of the row it now shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(id, bill_id, cus_id);
                    }
                }
            });

        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
