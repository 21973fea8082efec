/*
 * Shows an in-memory list of Months entries in a RecyclerView, one row_add_months row per entry.
 * onCreateViewHolder inflates a row and keeps its three TextViews in an MHolder. onBindViewHolder
 * takes the entry at the position and passes its number, money and date to setData. The
 * constructor keeps the caller's list reference, so later changes to that list show only after the
 * adapter is notified.
 */
package com.gmail.magpro116.debt.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.data.Months;

import java.util.List;

public class MAdapter extends RecyclerView.Adapter<MAdapter.MHolder> {

    List<Months> list;

    public MAdapter(List<Months> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public MHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_add_months, parent, false);
        return new MHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MHolder holder, int position) {
        // The position comes from RecyclerView and stays below getItemCount, which is the list
        // size.
        Months months = list.get(position);
        holder.setData(months.getQst_no(), months.getMoney(), months.getDate());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MHolder extends RecyclerView.ViewHolder {

        TextView txt_money, txtDate, txt_number;

        public MHolder(@NonNull View itemView) {
            super(itemView);
            txt_money = itemView.findViewById(R.id.txt_money);
            txtDate = itemView.findViewById(R.id.txt_date);
            txt_number = itemView.findViewById(R.id.txt_number);
        }

        public void setData(int number, String money, String date) {
            // The int is turned into text with String.valueOf because TextView.setText(int) would
            // treat it as a string resource id.
            txt_number.setText(String.valueOf(number));
            txt_money.setText(money);
            txtDate.setText(date);
        }
    }
}
