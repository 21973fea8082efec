/*
 * Shows rows of the send table in a RecyclerView, reading each row from a Cursor at bind time
 * rather than copying rows into a list. For each row, onBindViewHolder moves the cursor to the
 * adapter position and pulls every send column. It hands them to SendHolder.fill, which sets the
 * date, the amount, a customer name from Mag.customerName and a status icon. Taps and long presses
 * on a row pass the same eight values to the SmsClickable given to the constructor. swapCursor
 * replaces the data source and closes the old cursor.
 */
package com.gmail.magpro116.debt.sms.data;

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
import com.gmail.magpro116.debt.sms.data_base.SmsDB;

public class SendAdapter extends RecyclerView.Adapter<SendAdapter.SendHolder> {
    Context context;
    /**
     * The adapter owns this cursor: swapCursor closes it, so a caller must not read from a cursor
     * after handing in a new one.
     */
    Cursor cursor;
    SmsClickable clickable;

    public SendAdapter(Context context, Cursor cursor, SmsClickable clickable) {
        this.context = context;
        this.cursor = cursor;
        this.clickable = clickable;
    }

    @NonNull
    @Override
    public SendHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_sms_send,parent,false);
        return new SendHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SendHolder holder, int position) {
        // If the cursor cannot reach this position, the holder is left showing whatever row it
        // last displayed.
        if (!cursor.moveToPosition(position))
            return;

        int sId = cursor.getInt(cursor.getColumnIndex(SmsDB.SEND_ID));
        int cId = cursor.getInt(cursor.getColumnIndex(SmsDB.SEND_CUSTOMER));
        int status = cursor.getInt(cursor.getColumnIndex(SmsDB.SEND_STATUS));
        int sel = cursor.getInt(cursor.getColumnIndex(SmsDB.SEND_SELECTION));
        String mobile = cursor.getString(cursor.getColumnIndex(SmsDB.SEND_MOBILE));
        String amount = cursor.getString(cursor.getColumnIndex(SmsDB.SEND_AMOUNT));
        String date = cursor.getString(cursor.getColumnIndex(SmsDB.SEND_DATE));
        String qst_no = cursor.getString(cursor.getColumnIndex(SmsDB.SEND_QST_NO));

        holder.fill(sId,cId,status,sel, mobile, amount, date, qst_no);
    }

    @Override
    public int getItemCount() {
        // The count is the number of rows in the current cursor, so it follows whatever query
        // built it, for example at most 100 rows from SendTable.fitch.
        return cursor.getCount();
    }

    /**
     * The old cursor is closed before the new one is stored, and the list is redrawn only when the
     * new cursor is non-null.
     */
    public void swapCursor(Cursor c) {
        if (cursor != null)
            cursor.close();

        cursor = c;
        if (cursor != null)
            notifyDataSetChanged();
    }

    class SendHolder extends RecyclerView.ViewHolder {
        ImageView imgStatus;
        TextView txtName, txtAmount,txtDate;

        public SendHolder(@NonNull View itemView) {
            super(itemView);
            imgStatus = itemView.findViewById(R.id.imgStatus);
            txtName = itemView.findViewById(R.id.txtName);
            txtAmount = itemView.findViewById(R.id.txtAmount);
            txtDate = itemView.findViewById(R.id.txtDate);
        }

        public void fill(int sId, int cId, int status,int sel, String mobile,
                         String amount,String date, String qst_no) {

            txtDate.setText(date);
            txtAmount.setText(amount);
            txtName.setText(Mag.customerName(context,cId));

            // Only the selection column picks the icon: any nonzero value shows the done icon and
            // 0 shows the timer icon, while status is passed on but not drawn.
            if (sel != 0) {
                imgStatus.setImageResource(R.drawable.ic_done_green);
            }
            else {
                imgStatus.setImageResource(R.drawable.ic_timer_gray);
            }

            // Listeners are set again on every bind, so a recycled view reports the values of the
            // row it now shows, not the row it was created for.
            itemView.setOnClickListener(view -> {
                clickable.onClick(sId,cId,status,sel, mobile, amount, date, qst_no);
            });
            itemView.setOnLongClickListener(view -> {
                clickable.onLongClick(sId,cId,status,sel, mobile, amount, date, qst_no);
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            });
        }
    }
}
