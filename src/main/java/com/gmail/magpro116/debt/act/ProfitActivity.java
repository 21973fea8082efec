/*
 * Lists all profit rows and shows the sum of their `profit_profit` values. Tapping a row opens
 * `DialogProfitsOptions` with that row's bill number. Choosing option 1 there deletes the bill's
 * profit rows, reloads the list and recomputes the total. Resuming only rebuilds the drawer.
 */
package com.gmail.magpro116.debt.act;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.adapters.ProfitAdapter;
import com.gmail.magpro116.debt.cls.DrawerClass;
import com.gmail.magpro116.debt.cls.Mag;
import com.gmail.magpro116.debt.database.ProfitTable;
import com.gmail.magpro116.debt.dialogs.DialogProfitsOptions;

public class ProfitActivity extends AppCompatActivity implements DialogProfitsOptions.billOptionSelected {

    ProfitAdapter adapter;
    ProfitTable table;

    RecyclerView recyclerView;
    TextView txt_profit_total;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profit);
        Mag.setBarStatusColor(this);
        DrawerClass.initDrawer(this, getString(R.string.profits));

        table = new ProfitTable(this);
        adapter = new ProfitAdapter(this, table.getAll());
        recyclerView = findViewById(R.id.recycler);
        txt_profit_total = findViewById(R.id.txt_profit_total);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new ProfitAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int id, int itemId, int billNo, String cost, String profit, String date) {
                Bundle bundle = new Bundle();
                // The bill number goes to the dialog under `id` and comes back as `billId` in
                // `billOptionSelected`.
                bundle.putString("id", String.valueOf(billNo));
                DialogProfitsOptions dialog = new DialogProfitsOptions();
                dialog.setArguments(bundle);
                dialog.show(getSupportFragmentManager(), "");
            }
        });

        // After this, the total changes only when option 1 is chosen.
        txt_profit_total.setText(Mag.doubleFormat(total()));
    }

    /**
     * Adds every `profit_profit` value parsed as a double: "3.25" and "1.75" give 5.0. An empty
     * table gives 0. A null or non-numeric value makes the parse throw.
     */
    double total() {
        Cursor cursor = table.getAll();
        double total = 0;
        int count = cursor.getCount();
        if (count != 0) {
            while (cursor.moveToNext()) {
                total += Double.parseDouble(cursor.getString(cursor.getColumnIndex("profit_profit")));
            }
        }
        cursor.close();
        return total;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list and total are not reloaded here.
        DrawerClass.initDrawer(this, getString(R.string.profits));
    }

    @Override
    public void billOptionSelected(int op, int billId) {
        switch (op) {
            case 1:
                // After deleting, the list and total are both refreshed so they match the table.
                // Option 2 does nothing.
                table.delete_for_bill(billId);
                adapter.swapCursor(table.getAll());
                txt_profit_total.setText(Mag.doubleFormat(total()));
                break;
            case 2:
                break;
        }
    }
}
