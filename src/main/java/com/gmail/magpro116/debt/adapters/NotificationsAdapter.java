/*
 * Lists notification rows from a database Cursor in row_notifications rows and forwards taps to an
 * optional listener. onBindViewHolder reads the notf_* columns at the position and hands them to
 * MHolder.setData. setData shows customer, money, bill number and qst number, dims rows whose read
 * status is set, tags the view with the notification id and attaches the click handler. swapCursor
 * closes the old cursor and installs the new one.
 */
package com.gmail.magpro116.debt.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gmail.magpro116.debt.R;

public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.MHolder> {
    Cursor cursor;
    Context context;
    /**
     * Checked inside each click, so setting or replacing it later takes effect for rows already
     * bound.
     */
    OnItemClickListener onItemClickListener;


    public NotificationsAdapter(Context context, Cursor cursor) {
        this.context = context;
        this.cursor = cursor;
    }

    public interface OnItemClickListener {
        void onItemClick(int monthId, int bill_id, int cus_id);
    }

    @NonNull
    @Override
    public MHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_notifications, parent, false);
        return new MHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MHolder holder, int position) {
        // A position the cursor cannot reach leaves the recycled holder showing its previous data.
        if (!cursor.moveToPosition(position)) {
            return;
        }

        int id = cursor.getInt(cursor.getColumnIndex("notf_id"));
        int bill_id = cursor.getInt(cursor.getColumnIndex("notf_bill_id"));
        int cus_id = cursor.getInt(cursor.getColumnIndex("notf_cus_id"));
        int qst = cursor.getInt(cursor.getColumnIndex("notf_qst"));
        // The month id is read separately from the notification id. Only the month id goes to the
        // click listener; the notification id becomes the view tag.
        int monthId = cursor.getInt(cursor.getColumnIndex("notf_month_id"));
        int read_status = cursor.getInt(cursor.getColumnIndex("notf_read_status"));
        String cus_name = cursor.getString(cursor.getColumnIndex("notf_cus_name"));
        String money = cursor.getString(cursor.getColumnIndex("notf_money"));
        holder.setData(id, cus_name, money, cus_id, qst, monthId, read_status, bill_id);
    }

    @Override
    public int getItemCount() {
        // A null cursor counts as zero rows, so the list can be attached before any data has been
        // loaded.
        return cursor == null ? 0 : cursor.getCount();
    }

    /**
     * Closes the previous cursor before storing the new one, so the adapter owns every cursor
     * passed in. notifyDataSetChanged runs only when the new cursor is non-null.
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

        TextView txtCustomer, txtMoney, txtBillNo, txtQstNo;
        LinearLayout linear_notifications;

        public MHolder(@NonNull View itemView) {
            super(itemView);
            txtCustomer = itemView.findViewById(R.id.txtCustomer);
            txtMoney = itemView.findViewById(R.id.txtMoney);
            txtBillNo = itemView.findViewById(R.id.txtBillNo);
            txtQstNo = itemView.findViewById(R.id.txtQstNo);
            linear_notifications = itemView.findViewById(R.id.linear_notifications);
        }

        public void setData(int id, String cus_name, String money, int cus_id, int qst, int month_id, int read_status, int bill_id) {

            txtCustomer.setText(cus_name);
            txtMoney.setText(money);
            // The notification id is kept as the row view's tag, where code holding the view can
            // read it back with getTag.
            itemView.setTag(id);
            txtBillNo.setText(String.valueOf(bill_id));
            txtQstNo.setText(String.valueOf(qst));
            // Read status 0 draws the row fully opaque; any other value dims it to 0.4 alpha. Both
            // branches set the alpha, so a recycled row never keeps an earlier row's dimming.
            if (read_status == 0) {
                linear_notifications.setAlpha(1.0f);
            } else {
                linear_notifications.setAlpha(0.4f);
            }

            // The arguments go out as month id, bill id, then customer id, which is not
            // setData's order.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(month_id, bill_id, cus_id);
                    }
                }
            });
        }
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
