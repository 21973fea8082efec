/*
 * Lists DBList entries by name in a RecyclerView and forwards a tapped entry to a DBClickable. The
 * list is held by reference and indexed by position, so after any change to it the caller must
 * call a notify method.
 */
package com.gmail.magpro116.debt.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.backup.DBClickable;
import com.gmail.magpro116.debt.data.DBList;

import java.util.List;

public class DBAdapter extends RecyclerView.Adapter<DBAdapter.DBHolder> {

    Activity context;
    DBClickable clickable;
    List<DBList> list;

    public DBAdapter(Activity context, List<DBList> list, DBClickable dbClickable) {
        this.context = context;
        this.list = list;
        this.clickable = dbClickable;
    }

    @NonNull
    @Override
    public DBHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DBHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_db_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DBHolder holder, int position) {
        // Position indexes the list directly.
        DBList dbList = list.get(position);
        holder.onBind(dbList);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class DBHolder extends RecyclerView.ViewHolder {
        TextView txtPath;

        public DBHolder(@NonNull View itemView) {
            super(itemView);

            txtPath = itemView.findViewById(R.id.txtPath);
        }

        public void onBind(DBList dbList) {
            txtPath.setText(dbList.getName());
            // The callback receives the DBList object itself. The listener is reset on every bind
            // so that a recycled row hands over its current entry.
            itemView.setOnClickListener(view -> clickable.onDBClicked(dbList));
        }
    }
}
