/*
 * Supplies customer suggestions for an autocomplete field and filters them by name as the user
 * types. The constructor keeps a private copy of the full list, because ArrayAdapter stores the
 * given list itself and publishResults clears and refills that stored list. The filter builds its
 * matches from the copy and then publishes them into the adapter. Each shown row reports its
 * customer's id and name to the listener.
 */
package com.gmail.magpro116.debt.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.data.CustomersAutoList;

import java.util.ArrayList;
import java.util.List;

public class CustomersAutoAdapter extends ArrayAdapter<CustomersAutoList> {
    private List<CustomersAutoList> customersAutoLists;

    public CustomersAutoAdapter(@NonNull Context context, List<CustomersAutoList> list) {
        super(context, 0, list);
        // Without this copy, the first clear() in publishResults would empty the caller's list,
        // and later searches would have nothing to match.
        customersAutoLists = new ArrayList<>(list);
    }

    private Filter customerFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults filterResults = new FilterResults();
            List<CustomersAutoList> customersAuto = new ArrayList<>();
            // performFiltering runs off the UI thread. A null or empty query restores every
            // customer.
            if (charSequence == null || charSequence.length() == 0) {
                customersAuto.addAll(customersAutoLists);
            } else {
                // Matching is a case-insensitive substring test on the trimmed query. For example,
                // " Ab " becomes "ab" and matches a name such as "Cabot".
                String filterPattern = charSequence.toString().toLowerCase().trim();
                for (CustomersAutoList customersAutoList : customersAutoLists) {
                    if (customersAutoList.getName().toLowerCase().contains(filterPattern)) {
                        customersAuto.add(customersAutoList);
                    }
                }
            }
            filterResults.values = customersAuto;
            filterResults.count = customersAuto.size();
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // This runs on the UI thread: the adapter's list is replaced by the matches and the
            // view is told to redraw.
            clear();
            addAll((List) filterResults.values);
            notifyDataSetChanged();
        }

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // Choosing a suggestion puts the customer's name into the field instead of the
            // object's toString.
            return ((CustomersAutoList) resultValue).getName();
        }
    };

    @Override
    public Filter getFilter() {
        return customerFilter;
    }

    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_auto, parent, false);
        }
        TextView row_name = convertView.findViewById(R.id.row_name);
        CustomersAutoList auto = getItem(position);

        if (auto != null) {
            row_name.setText(auto.getName());
        }
        // The listener is called on every touch event the row receives, not only on a completed
        // tap. Returning false leaves the event for the list's normal item-click handling.
        convertView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(auto.getId(), auto.getName());
                }
                return false;
            }
        });
        return convertView;
    }

    OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int id, String name);
    }
}
