/*
 * Bottom sheet that shows one month record's total, remaining amount and date, derives the paid
 * amount, and offers payment or delete actions to the host. onCreateView runs initData,
 * initFields, fill and clicks in that order. initData must come first because fill needs id and
 * table, and initFields must bind the text views before fill writes into them. The host activity
 * is captured in onAttach as the monthOptionSelected listener. It receives op 1 for payment or 2
 * for delete, together with the three ids, and the sheet then dismisses itself.
 */
package com.gmail.magpro116.debt.dialogs;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.cls.Mag;
import com.gmail.magpro116.debt.database.MonthsTable;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class DialogMonthsOptions extends BottomSheetDialogFragment {

    View view;
    String title;
    int id,bill_id,cus_id;

    //fields
    LinearLayout linear_delete,linear_payment;
    TextView txtTotal,txtPaid, txtStill, txtDate,txtDelete;

    //tables
    MonthsTable table;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.DialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view=getLayoutInflater().inflate(R.layout.dialog_months_options,container,false);

        initData();
        initFields();
        fill();
        clicks();

        return view;
    }

    void initData(){
        // All three ids arrive as strings in the arguments and are parsed here. A missing or
        // non-numeric value makes Integer.parseInt throw while the view is being created.
        id = Integer.parseInt(getArguments().getString("id"));
        bill_id = Integer.parseInt(getArguments().getString("bill_id"));
        cus_id = Integer.parseInt(getArguments().getString("cus_id"));
        title = getArguments().getString("str");
        // The table is built from the inflated view's context, so view must already be set when
        // this runs.
        table = new MonthsTable(view.getContext());
    }

    void initFields(){
        linear_delete = view.findViewById(R.id.linear_delete);
        linear_payment = view.findViewById(R.id.linear_payment);
        txtTotal = view.findViewById(R.id.txtTotal);
        txtPaid = view.findViewById(R.id.txtPaid);
        txtStill = view.findViewById(R.id.txtStill);
        txtDate = view.findViewById(R.id.txtDate);
        txtDelete = view.findViewById(R.id.txtDelete);

        // The delete row's label comes from the caller's "str" argument, not from a fixed
        // resource.
        txtDelete.setText(title);
    }

    void fill(){
        Cursor c = table.get_one(id);
        // An empty cursor leaves the views at their layout defaults. If several rows come back,
        // the last row's values are the ones left on screen.
        if (!(c.getCount()==0)){
            while (c.moveToNext()){
                String total = c.getString(c.getColumnIndex("months_money"));
                String still = c.getString(c.getColumnIndex("months_still"));
                String date = c.getString(c.getColumnIndex("months_date"));

                double d1=Double.parseDouble(total);
                double d2=Double.parseDouble(still);
                // The paid amount is total minus remaining. For example, months_money 500 and
                // months_still 120 give 380, which Mag.doubleFormat formats. Both columns must
                // hold parseable numbers, or parseDouble throws.
                double d3=d1-d2;

                txtTotal.setText(total);
                txtStill.setText(still);
                txtDate.setText(date);
                txtPaid.setText(Mag.doubleFormat(d3));
            }
        }
    }

    void clicks(){

        linear_payment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ids are passed back unchanged, so the host acts on the same record this
                // sheet displayed.
                listener.monthOptionSelected(1,id,bill_id,cus_id);
                dismiss();
            }
        });

        linear_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.monthOptionSelected(2,id,bill_id,cus_id);
                dismiss();
            }
        });

    }

    // region: listener
    private monthOptionSelected listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host context must implement monthOptionSelected. A failed cast is caught and
            // ignored, so listener is only set when the host implements it.
            listener=(monthOptionSelected)context;
        }catch (ClassCastException e){}
    }

    public interface monthOptionSelected{
        void monthOptionSelected(int op,int id,int bill_id,int cus_id);
    }
    //endregion
}
