/*
 * Lists the installment months of one bill, whose id arrives as the "id" string extra. Tapping a
 * row opens DialogMonthsOptions. Its callback either opens TasActivity for that month or deletes
 * the month, logs it in DeletesTable and refreshes the list. The total of remaining amounts is
 * recomputed after each deletion and on every onResume.
 */
package com.gmail.magpro116.debt.act;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.adapters.MonthsAdapter;
import com.gmail.magpro116.debt.adds.TasActivity;
import com.gmail.magpro116.debt.cls.DrawerClass;
import com.gmail.magpro116.debt.cls.Mag;
import com.gmail.magpro116.debt.database.DeletesTable;
import com.gmail.magpro116.debt.database.MonthsTable;
import com.gmail.magpro116.debt.dialogs.DialogMonthsOptions;

public class BillMonthsActivity extends AppCompatActivity implements
        DialogMonthsOptions.monthOptionSelected{

    RecyclerView recyclerView;
    MonthsTable table;
    MonthsAdapter adapter;
    int id;
    ProgressDialog progress;
    TextView txtTotal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_months);
        Mag.setPrint();
        Mag.setBarStatusColor(this);
        // The id comes as a string extra, so it is parsed. A missing or non-numeric extra throws
        // here and the screen does not open.
        id= Integer.parseInt(getIntent().getExtras().getString("id"));
        // The bill number is shown with a "00" prefix; for example, bill 7 appears as "... : 007".
        DrawerClass.initDrawer(this,getString(R.string.bill_no)+" : 00"+id);
        progress=Mag.progress(this);
        recyclerView=findViewById(R.id.recycler);
        txtTotal=findViewById(R.id.txtAccounting);
        table=new MonthsTable(this);
        adapter=new MonthsAdapter(this,table.getForBill(id));
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MonthsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int id, int bill_id, int cus_id) {
                Bundle b=new Bundle();
                b.putString("id",id+"");
                b.putString("bill_id",bill_id+"");
                b.putString("cus_id",cus_id+"");
                b.putString("str",getString(R.string.delete));
                DialogMonthsOptions option=new DialogMonthsOptions();
                option.setArguments(b);
                option.show(getSupportFragmentManager(),"");
            }
        });

        txtTotal.setText(getString(R.string.total)+" : "+total());
    }

    /**
     * Sums the months_still column, parsed as a double, over this bill's rows and formats the
     * result with Mag.doubleFormat. For example, rows of 150.5 and 49.5 give 200.0 before
     * formatting. An empty cursor gives 0.
     */
    String total(){
        double sum=0;
        Cursor cur=table.getForBill(id);
        int c=cur.getCount();
        if (c!=0){
            while (cur.moveToNext()){
                sum+=Double.parseDouble(cur.getString(cur.getColumnIndex("months_still")));
            }
        }
        cur.close();
        return String.valueOf(Mag.doubleFormat(sum));
    }

    /**
     * Same summation as total, but over table.getForCus(id), so id is used here as a customer id.
     */
    double getStill(){
        double sum=0.0;
        Cursor cur=table.getForCus(id);
        int c=cur.getCount();
        if (c!=0){
            while (cur.moveToNext()){
                sum+=Double.parseDouble(cur.getString(cur.getColumnIndex("months_still")));
            }
        }
        return sum;
    }

    @Override
    public void monthOptionSelected(int result, int month_id, int bill_id, int cus_id) {
        if (result==1){
            Intent intent=new Intent(BillMonthsActivity.this, TasActivity.class);
            // The activity's own bill id is passed on, not the bill_id argument of the callback.
            intent.putExtra("bill_id",id+"");
            intent.putExtra("month_id",month_id+"");
            intent.putExtra("cus_id",cus_id+"");
            startActivity(intent);
        }else if (result==2){
            table.deleteRow(month_id);
            // Type 3 marks an installment row in DeletesTable, the same code BillsActivity uses
            // for months.
            new DeletesTable(this).addOne(month_id, 3);
            adapter.swapCursor(table.getForBill(id));
            txtTotal.setText(getString(R.string.total)+" : "+total());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here makes changes made in TasActivity show in the list and total on return.
        adapter.swapCursor(table.getForBill(id));
        txtTotal.setText(getString(R.string.total)+" : "+total());
        DrawerClass.initDrawer(this,getString(R.string.bill_no)+" : 00"+id);
    }
}
