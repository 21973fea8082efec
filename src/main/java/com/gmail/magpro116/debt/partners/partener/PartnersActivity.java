/*
 * Screen that lists partners, filters them by a name prefix and shows the sum of all transfer
 * amounts. onCreate builds the static table and adapter that DialogPartners reuses to refresh the
 * list, so both are replaced each time this screen is created. Tapping a row's menu icon opens a
 * popup that either edits the partner in the bottom sheet or opens its transfers screen. The add
 * bar opens the same sheet in add mode. The total is computed on create and again on each resume,
 * so it picks up transfers added on the other screen.
 */
package com.gmail.magpro116.debt.partners.partener;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.cls.DrawerClass;
import com.gmail.magpro116.debt.cls.Mag;
import com.gmail.magpro116.debt.partners.transfer.PartnersTransferActivity;
import com.gmail.magpro116.debt.partners.transfer.PartnersTransferTable;

public class PartnersActivity extends AppCompatActivity {

    EditText edtSearch;
    TextView txtTotal;
    LinearLayout linearAdd;
    RecyclerView recyclerView;
    /**
     * Static so DialogPartners can swap in a fresh cursor after it writes; both are assigned in
     * onCreate.
     */
    public static PartnersAdapter adapter;
    public static PartnersTable table;
    PartnersTransferTable transferTable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partners);
        Mag.setBarStatusColor(PartnersActivity.this);
        DrawerClass.initDrawer(this, this.getString(R.string.partners));

        table = new PartnersTable(this);
        transferTable = new PartnersTransferTable(this);
        adapter = new PartnersAdapter(PartnersActivity.this, table.getAll(""));

        linearAdd = findViewById(R.id.linearAdd);
        txtTotal = findViewById(R.id.txtTransferTotal);
        edtSearch = findViewById(R.id.edtSearch);

        recyclerView = findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        txtTotal.setText("( " + getTotal() + " )");
        // The list is fetched again on every keystroke, and an empty or blank pattern lists every
        // partner.
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String pattern = edtSearch.getText().toString().trim();
                if (pattern.isEmpty()) {
                    adapter.swapCursor(table.getAll(""));
                } else {
                    adapter.swapCursor(table.getAll(pattern));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // rowView is the tapped row, and it serves as the popup's anchor.
        adapter.setOnItemClickListener(new PartnersAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int id, String name, String total, String date, View rowView) {
                showPop(rowView, id, name);
            }
        });
        linearAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // id 0 with op 1 opens the sheet in add mode; the id is not used when adding.
                showDialog(0, 1);
            }
        });
    }

    /**
     * Adds up p_t_amount over every row returned by the transfer table's fitch. For example,
     * amounts "10" and "2.5" give 12.5, shown as "( 12.5 )". An empty cursor gives 0.0, and a
     * value that is not numeric text makes parseDouble throw.
     */
    double getTotal() {
        double tot = 0;
        Cursor cursor = transferTable.fitch();
        if (cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                String amt = cursor.getString(cursor.getColumnIndex("p_t_amount"));
                tot += Double.parseDouble(amt);
            }
        }
        return tot;
    }

    /**
     * The edit option reopens the sheet in edit mode for id. The credit option starts
     * PartnersTransferActivity with id as a string and the partner's name in the extras.
     */
    void showPop(View v, int id, String name) {
        PopupMenu popupMenu = new PopupMenu(this, v);
        popupMenu.getMenuInflater().inflate(R.menu.menu_option, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.option_edit:
                        showDialog(id, 2);
                        return true;
                    case R.id.option_credit:
                        Intent intent = new Intent(PartnersActivity.this, PartnersTransferActivity.class);
                        intent.putExtra("id", String.valueOf(id));
                        intent.putExtra("name", name);
                        startActivity(intent);
                        return true;
                }
                return false;
            }
        });
        popupMenu.show();
    }

    /**
     * Arguments travel as strings because DialogPartners parses them back with Integer.parseInt.
     */
    void showDialog(int id, int op) {
        Bundle bundle = new Bundle();
        bundle.putString("id", String.valueOf(id));
        bundle.putString("op", String.valueOf(op));
        DialogPartners dialogPartners = new DialogPartners();
        dialogPartners.setArguments(bundle);
        dialogPartners.show(getSupportFragmentManager(), "");
    }

    /**
     * Also runs right after onCreate, so on first launch the total is read twice and the drawer is
     * built twice.
     */
    @Override
    protected void onResume() {
        super.onResume();
        DrawerClass.initDrawer(this,getString(R.string.partners));
        txtTotal.setText("( " + getTotal() + " )");
    }
}
