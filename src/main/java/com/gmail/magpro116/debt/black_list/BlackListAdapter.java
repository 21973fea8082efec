/*
 * RecyclerView adapter that shows each blacklist entry in a row_black_list layout. It keeps the
 * list it was given by reference, so changes the activity makes appear after a notify call. Each
 * holder looks up its five text views once, and setData fills them.
 */
package com.gmail.magpro116.debt.black_list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gmail.magpro116.debt.R;

import java.util.List;

public class BlackListAdapter extends RecyclerView.Adapter<BlackListAdapter.BLHolder> {

    Context context;
    List<BlackList> lists;

    public BlackListAdapter(Context context, List<BlackList> lists){
        this.context = context;
        this.lists  = lists;
    }



    @NonNull
    @Override
    public BLHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        // Passing false lets the RecyclerView attach the row itself while still applying the
        // parent's layout params.
        View view = layoutInflater.inflate(R.layout.row_black_list,parent,false);
        return new BLHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BLHolder holder, int position) {

        BlackList list = lists.get(position);

        holder.setData(
                list.getName(),
                list.getIdNo(),
                list.getMobile(),
                list.getCompany(),
                list.getAddress()
        );
    }

    @Override
    public int getItemCount() {
        // The count is read live from the shared list, so the list must not change without a
        // matching notify call.
        return lists.size();
    }


    class BLHolder extends  RecyclerView.ViewHolder{

        TextView txtName,txtMobile,txtIDNo,txtCompany,txtAddress;

        public BLHolder(@NonNull View itemView) {
            super(itemView);

            txtName = itemView.findViewById(R.id.txtName);
            txtMobile = itemView.findViewById(R.id.txtMobile);
            txtIDNo = itemView.findViewById(R.id.txtIDNo);
            txtCompany = itemView.findViewById(R.id.txtCompany);
            txtAddress = itemView.findViewById(R.id.txtAddress);
        }

        public void setData(String name, String idNo, String mobile, String company, String address) {

            txtName.setText(name);
            // The mobile is shown with a 00 prefix, so 123456 is displayed as 00123456.
            txtMobile.setText("00" + mobile);
            txtIDNo.setText(idNo);
            txtCompany.setText(company);
            txtAddress.setText(address);
        }
    }
}
