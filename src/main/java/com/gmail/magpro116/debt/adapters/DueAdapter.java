/*
 * Lists due installments from a database Cursor of months_* rows; each row_due row shows a
 * customer name, an amount and a date. Binding reads the payment, bill and customer ids along with
 * the money and date. The holder looks up the name through Mag.customerName. Tapping the row
 * reports action 1 and tapping the call image reports action 2, each with the payment id, customer
 * id and bill id.
 */
package com.gmail.magpro116.debt.adapters;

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
import com.gmail.magpro116.debt.cls.Mag;

public class DueAdapter extends RecyclerView.Adapter<DueAdapter.MHolder> {
    Context context;
    Cursor cursor;
    OnItemClickListener onItemClickListener;

    public DueAdapter(Context context, Cursor cursor) {
        this.context = context;
        this.cursor = cursor;
    }

    @NonNull
    @Override
    public MHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_due, parent, false);
        return new MHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MHolder holder, int position) {
        // If the cursor can't reach the position, the row is left unbound. The months_* columns
        // read below must be present in the query.
        if (!cursor.moveToPosition(position)) {
            return;
        }

        int pay_id = cursor.getInt(cursor.getColumnIndex("months_pay_id"));
        int bill_id = cursor.getInt(cursor.getColumnIndex("months_bill_id"));
        int cus_id = cursor.getInt(cursor.getColumnIndex("months_cus_id"));
        String money = cursor.getString(cursor.getColumnIndex("months_money"));
        String date = cursor.getString(cursor.getColumnIndex("months_date"));
        holder.setData(pay_id, bill_id, cus_id, money, date);
    }

    @Override
    public int getItemCount() {
        // The cursor is read directly here, so it must be non-null whenever the list asks for its
        // size.
        return cursor.getCount();
    }

    public void swapCursor(Cursor newCursor) {
        // The previous cursor is closed before the new one is kept. A null replacement sends no
        // refresh.
        if (cursor != null) {
            cursor.close();
        }
        cursor = newCursor;

        if (newCursor != null) {
            notifyDataSetChanged();
        }
    }

    class MHolder extends RecyclerView.ViewHolder {
        ImageView imgCall;
        TextView txtName, txtAmount, txtDate;

        public MHolder(@NonNull View itemView) {
            super(itemView);
            imgCall = itemView.findViewById(R.id.imgCall);
            txtName = itemView.findViewById(R.id.txtName);
            txtAmount = itemView.findViewById(R.id.txtAmount);
            txtDate = itemView.findViewById(R.id.txtDate);
        }

        /**
         * month_id receives the months_pay_id value read in onBindViewHolder.
         */
        public void setData(int month_id, int bill, int cus_id, String money, String date) {
            // A name lookup runs on every bind, using this row's customer id.
            String name = Mag.customerName(context, cus_id);
            txtName.setText(name);
            txtAmount.setText(money);
            txtDate.setText(date);

            // Listeners are set again on every bind so that a recycled row carries its current
            // ids. Taps do nothing while no listener is set.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(1, month_id, cus_id, bill);
                    }
                }
            });

            imgCall.setOnClickListener(view -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(2, month_id, cus_id, bill);
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int action, int month_id, int cus_id, int bill);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
