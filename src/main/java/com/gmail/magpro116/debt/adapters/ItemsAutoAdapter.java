/*
 * Provides item suggestions for an autocomplete field and narrows a list of names as the user
 * types. A private copy of the full list is kept, because ArrayAdapter works on the list passed
 * in, and publishResults clears and refills that list with each result. A row that is touched
 * reports its item's id and name to the listener.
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
import com.gmail.magpro116.debt.data.ItemsAutoList;

import java.util.ArrayList;
import java.util.List;

public class ItemsAutoAdapter extends ArrayAdapter<ItemsAutoList> {
    private List<ItemsAutoList> itemsAutoLists;

    public ItemsAutoAdapter(@NonNull Context context, List<ItemsAutoList> list) {
        super(context, 0, list);
        // Filtering reads from this copy, so the full set survives every clear() of the adapter's
        // own list.
        itemsAutoLists = new ArrayList<>(list);
    }

    private Filter itemFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults filterResults = new FilterResults();
            List<ItemsAutoList> itemsAuto = new ArrayList<>();
            // performFiltering runs off the UI thread. A null or empty query yields every item.
            if (charSequence == null || charSequence.length() == 0) {
                itemsAuto.addAll(itemsAutoLists);
            } else {
                // Matching is a case-insensitive substring test on the trimmed query. For example,
                // "BOLT " becomes "bolt" and matches "Hex bolt 8mm".
                String filterPattern = charSequence.toString().toLowerCase().trim();
                for (ItemsAutoList itemsAutoList : itemsAutoLists) {
                    if (itemsAutoList.getName().toLowerCase().contains(filterPattern)) {
                        itemsAuto.add(itemsAutoList);
                    }
                }
            }
            filterResults.values = itemsAuto;
            filterResults.count = itemsAuto.size();
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            clear();
            // On the UI thread, the adapter's list is swapped for the matches and then the views
            // redraw.
            addAll((List) filterResults.values);
            notifyDataSetChanged();
        }

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // Picking a suggestion puts the item's name into the text field.
            return ((ItemsAutoList) resultValue).getName();
        }
    };

    @Override
    public Filter getFilter() {
        return itemFilter;
    }

    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_auto, parent, false);
        }
        TextView row_name = convertView.findViewById(R.id.row_name);
        ItemsAutoList auto = getItem(position);

        if (auto != null) {
            row_name.setText(auto.getName());
        }
        // Every touch event the row receives calls the listener. Returning false leaves the event
        // for the list's own item-click handling.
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
