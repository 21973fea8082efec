/*
 * Lists one customer's bills, identified by the "id" and "name" extras. Tapping a bill opens
 * DialogBillsOptions. Choice 1 opens BillMonthsActivity, and choices 2 to 5 ask for confirmation
 * through DialogYesNo with operation codes 1 to 4. On confirmation, yesNoSelected first logs every
 * row it will remove in DeletesTable, then deletes them, then requeries the bill list.
 */
package com.gmail.magpro116.debt.act;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.adapters.BillsAdapter;
import com.gmail.magpro116.debt.cls.DrawerClass;
import com.gmail.magpro116.debt.cls.Mag;
import com.gmail.magpro116.debt.database.BillsTable;
import com.gmail.magpro116.debt.database.DeletesTable;
import com.gmail.magpro116.debt.database.MonthsTable;
import com.gmail.magpro116.debt.database.PaymentsTable;
import com.gmail.magpro116.debt.database.ProfitTable;
import com.gmail.magpro116.debt.dialogs.DialogBillsOptions;
import com.gmail.magpro116.debt.dialogs.DialogYesNo;

public class BillsActivity extends AppCompatActivity implements
        DialogBillsOptions.billOptionSelected, DialogYesNo.yesNoSelected{

    RecyclerView recyclerView;
    BillsAdapter adapter;
    BillsTable billsTable;
    MonthsTable monthsTable;
    PaymentsTable paymentsTable;
    ProfitTable profitTable;
    int id;
    String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bills);
        Mag.setBarStatusColor(this);
        DrawerClass.initDrawer(this,getString(R.string.bills)+" : "+name);
        id= Integer.parseInt(getIntent().getExtras().getString("id"));
        name= getIntent().getExtras().getString("name");
        billsTable=new BillsTable(this);
        monthsTable=new MonthsTable(this);
        paymentsTable=new PaymentsTable(this);
        profitTable=new ProfitTable(this);
        // The adapter gets the customer's bills cursor together with profitTable.
        adapter=new BillsAdapter(this,billsTable.getForCus(id),profitTable);
        recyclerView=findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BillsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int bill_id, int cus_id) {
                Bundle b=new Bundle();
                b.putString("id",bill_id+"");
                b.putString("cus_id",cus_id+"");
                DialogBillsOptions option=new DialogBillsOptions();
                option.setArguments(b);
                option.show(getSupportFragmentManager(),"");
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onCreate has read the extras, so this title includes the customer's
        // name.
        DrawerClass.initDrawer(this,getString(R.string.bills)+" : "+name);
    }

    @Override
    public void billOptionSelected(int result, int bill_id) {
        // open
        if (result==1){
            Intent intent=new Intent(BillsActivity.this,BillMonthsActivity.class);
            intent.putExtra("id",bill_id+"");
            startActivity(intent);
        }
        // delete only
        else if (result==2) {
            show_dialog_yes_no(bill_id,1);
        }
        // delete this bill and its months
        else if (result==3) {
            show_dialog_yes_no(bill_id,2);
        }
        // delete this bill and its payments
        else if (result==4) {
            show_dialog_yes_no(bill_id,3);
        }
        // delete all this bill
        else if (result==5) {
            show_dialog_yes_no(bill_id,4);
        }
    }

    /**
     * result is the operation code 1 to 4. It goes to DialogYesNo as the "bill_operation" string
     * and comes back as op in yesNoSelected.
     */
    void show_dialog_yes_no(int bill_id,int result){
        Bundle b=new Bundle();
        b.putString("id",bill_id+"");
        b.putString("bill_operation",result+"");
        DialogYesNo no=new DialogYesNo();
        no.setArguments(b);
        no.show(getSupportFragmentManager(),"");
    }

    @Override
    public void yesNoSelected(int result, int op, int bill_id) {
        if (result==1){
            // recorded for SyncDeletes: the bill (2), its installments (3) and payments (4) deleted below
            DeletesTable deletes = new DeletesTable(this);
            deletes.addOne(bill_id, 2);
            if (op==2 || op==4)
                deletes.addAll(monthsTable.getForBill(bill_id), "months_pay_id", 3);
            if (op==3 || op==4) {
                // Payments are read by customer and filtered to this bill, and each payment_pay_id
                // is logged with type 4. This also happens before paymentsTable.deleteForBill
                // removes the rows.
                Cursor c = paymentsTable.getForCus(id);
                while (c.moveToNext())
                    if (c.getInt(c.getColumnIndex("payment_bill")) == bill_id)
                        deletes.addOne(c.getInt(c.getColumnIndex("payment_pay_id")), 4);
                c.close();
            }
            // delete only
            if (op==1){
                billsTable.deleteOne(bill_id);
                adapter.swapCursor(billsTable.getForCus(id));
            }
            // delete this bill and its months
            else if (op==2){
                monthsTable.deleteForBill(bill_id);
                billsTable.deleteOne(bill_id);
                adapter.swapCursor(billsTable.getForCus(id));
            }
            // delete this bill and its payments
            else if (op==3){
                billsTable.deleteOne(bill_id);
                paymentsTable.deleteForBill(bill_id);
                adapter.swapCursor(billsTable.getForCus(id));
            }
            // delete all this bill
            else if (op==4){
                monthsTable.deleteForBill(bill_id);
                paymentsTable.deleteForBill(bill_id);
                billsTable.deleteOne(bill_id);
                // Every branch requeries the customer's bills, so the deleted bill disappears from
                // the list.
                adapter.swapCursor(billsTable.getForCus(id));
            }
        }
    }
}
