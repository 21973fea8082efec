/*
 * Screen listing one partner's transfers and their sum, for the id and name passed as string
 * extras in its intent. A RecyclerView backed by a PartnersTransferAdapter cursor shows the rows.
 * The add button and row clicks both open DialogPartnersTransfer, with op 1 or op 2 and arguments
 * packed as strings. When the dialog writes, it calls refreshListener here, which swaps in a fresh
 * cursor and recomputes the total. table and adapter are static, so every instance of this
 * activity shares them.
 */
package com.gmail.magpro116.debt.partners.transfer;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.cls.DrawerClass;
import com.gmail.magpro116.debt.cls.Mag;

public class PartnersTransferActivity extends AppCompatActivity
        implements DialogPartnersTransfer.refreshListener {

    public static PartnersTransferTable table;
    public static PartnersTransferAdapter adapter;
    int id;
    String name;
    TextView txtTotal;
    LinearLayout linearAdd;
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partners_transfer);
        Mag.setBarStatusColor(this);
        // id must be a numeric string; it filters every query on this screen.
        id = Integer.parseInt(getIntent().getExtras().getString("id"));
        name = getIntent().getExtras().getString("name");
        DrawerClass.initDrawer(this, getString(R.string.add_credit) + " " + name);
        table = new PartnersTransferTable(this);
        adapter = new PartnersTransferAdapter(this, table.getForPartner(id));
        txtTotal = findViewById(R.id.txtTransferTotal);
        linearAdd = findViewById(R.id.linearAdd);
        recyclerView = findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // The total is shown wrapped in parentheses, e.g. "( 12.5 )".
        txtTotal.setText("( " + getTotal() + " )");

        linearAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // op 1 opens an empty add form; the dialog does not use row_id, amount or date in
                // that mode.
                showDialog(0, id, 1, "", "");
            }
        });

        adapter.setOnItemClickListener(new PartnersTransferAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int row_id, String amount, String date, View view) {
                // op 2 passes the clicked row's values so the dialog can prefill them and target
                // that row.
                showDialog(row_id, id, 2, amount, date);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The drawer is rebuilt on every resume, not only on creation.
        DrawerClass.initDrawer(this, getString(R.string.add_credit) + " " + name);
    }

    /**
     * Sums the amount column over a new query, parsing each stored string as a double: rows of
     * "10" and "2.5" give 12.5, and no rows give 0. A non-numeric amount throws
     * NumberFormatException. This cursor is separate from the adapter's, so it is closed here.
     */
    double getTotal() {
        Cursor cursor = table.getForPartner(id);
        double total = 0;
        if (cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                double amount = Double.parseDouble(cursor.getString(cursor.getColumnIndex(
                        PartnersTransfersFields.PTFields.TRANSFER_AMOUNT)));
                total += amount;
            }
        }
        cursor.close();
        return total;
    }

    /**
     * Every value goes into the Bundle as a string because DialogPartnersTransfer reads them with
     * getString and parses the numeric ones back.
     */
    void showDialog(int row_id, int partner_id, int op, String amount, String date) {
        Bundle bundle = new Bundle();
        bundle.putString("op", String.valueOf(op));
        bundle.putString("row_id", String.valueOf(row_id));
        bundle.putString("partner_id", String.valueOf(partner_id));
        bundle.putString("amount", amount);
        bundle.putString("date", date);

        DialogPartnersTransfer dialog = new DialogPartnersTransfer();
        dialog.setArguments(bundle);
        dialog.show(getSupportFragmentManager(), "");
    }

    @Override
    public void refreshListener(int st) {
        // swapCursor closes the adapter's old cursor, so a new query is made each time; st is not
        // used.
        adapter.swapCursor(table.getForPartner(id));
        txtTotal.setText("( " + getTotal() + " )");
    }
}
