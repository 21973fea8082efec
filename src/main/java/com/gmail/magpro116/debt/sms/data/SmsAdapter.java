/*
 * Shows a list of SmsData entries in a RecyclerView, one row_sms layout per entry. Each row shows
 * the mobile number and date, plus a circle icon whose colour depends on the payment value. Unlike
 * SendAdapter, it reads from a plain List and has no click handling.
 */
package com.gmail.magpro116.debt.sms.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gmail.magpro116.debt.R;

import java.util.List;

public class SmsAdapter extends RecyclerView.Adapter<SmsAdapter.SmsHolder> {
    Context context;
    /**
     * The adapter keeps the caller's list reference, so changes made to that list show up only
     * after the caller invokes a notify method.
     */
    List<SmsData> list;

    public SmsAdapter(Context context, List<SmsData> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public SmsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_sms,parent,false);
        return new SmsHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SmsHolder holder, int position) {
        // The adapter position is used directly as the list index, so the list order is the order
        // shown.
        SmsData data = list.get(position);

        int payment = data.getPayment();
        String mobile = data.getMobile();
        String date = data.getDate();

        holder.fillData(payment,mobile,date);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class SmsHolder extends RecyclerView.ViewHolder {
        ImageView imgStatus;
        TextView txtMobile, txtDate;

        public SmsHolder(@NonNull View itemView) {
            super(itemView);
            imgStatus = itemView.findViewById(R.id.imgStatus);
            txtMobile = itemView.findViewById(R.id.txtMobile);
            txtDate = itemView.findViewById(R.id.txtDate);
        }

        public void fillData(int payment, String mobile, String date) {
            // A payment of exactly 0 shows the offline circle; any other value, including
            // negatives, shows the online circle.
            if (payment == 0) {
                imgStatus.setImageResource(R.drawable.circle_offline);
            } else {
                imgStatus.setImageResource(R.drawable.circle_online);
            }
            txtDate.setText(date);
            txtMobile.setText(mobile);
        }
    }
}
