/*
 * Lists expenses in a RecyclerView, filters them as the user types, and opens DialogExpenses to
 * add or edit an entry. onCreate builds the ExpensesTable and the adapter first, then binds the
 * views and hooks up search, item clicks and the add button. The adapter and table are public
 * static so the dialog can push refreshed cursors into this same list.
 */
package com.gmail.magpro116.debt.expenses;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.cls.DrawerClass;
import com.gmail.magpro116.debt.cls.Mag;

public class ExpensesActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    public static EditText edtSearch;
    public static LinearLayout linearAdd;

    public static ExpensesAdapter adapter;
    public static ExpensesTable table;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expenses);

        Mag.setBarStatusColor(this);

        DrawerClass.initDrawer(this, getString(R.string.expenses));

        table = new ExpensesTable(this);
        adapter = new ExpensesAdapter(this,table.getAll(""));

        linearAdd = findViewById(R.id.linearAdd);
        edtSearch = findViewById(R.id.edtSearch);
        recyclerView = findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The key is reread from the field and trimmed, so typing only spaces shows the
                // full list, just as clearing the box does. Any other key filters by prefix: "5"
                // keeps amounts such as 50 or 500.
                String key = edtSearch.getText().toString().trim();
                if (key.isEmpty()){
                    adapter.swapCursor(table.getAll(""));
                }else {
                    adapter.swapCursor(table.getAll(key));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        adapter.setOnItemClickListener(new ExpensesAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int id, String amount, String des, String date, String time) {
                // Only the row's id is used; the dialog in op 2 reloads the rest of the row from
                // the table.
                showDialog(id,2);
            }
        });

        linearAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(0,1);
            }
        });
    }

    /**
     * id and op go into the arguments as strings because DialogExpenses reads them with getString
     * and parses them back. Adding uses id 0, which the add path never reads.
     */
    void showDialog(int id,int op){
        Bundle bundle = new Bundle();
        bundle.putString("id",String.valueOf(id));
        bundle.putString("op",String.valueOf(op));
        DialogExpenses dialogExpenses = new DialogExpenses();
        dialogExpenses.setArguments(bundle);
        dialogExpenses.show(getSupportFragmentManager(),"");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The drawer is set up again on each resume, on top of the setup done in onCreate.
        DrawerClass.initDrawer(this, getString(R.string.expenses));
    }
}
