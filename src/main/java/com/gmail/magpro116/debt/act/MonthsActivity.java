/*
 * Shows one customer's installments, whose id and name arrive as string extras, with the sum of
 * their remaining amounts in txtTotal. Tapping a row opens DialogMonthsOptions, which reports back
 * through monthOptionSelected: 1 opens TasActivity and 2 deletes the installment. A row that
 * Mag.check_uploaded reports as uploaded is first deleted on the server by the delete AsyncTask,
 * and locally only after a reply other than "0"; other rows are deleted locally at once. After
 * every change, and on resume, the cursor is swapped and the total recomputed.
 */
package com.gmail.magpro116.debt.act;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.adapters.MonthsAdapter;
import com.gmail.magpro116.debt.adds.TasActivity;
import com.gmail.magpro116.debt.cls.DrawerClass;
import com.gmail.magpro116.debt.cls.Mag;
import com.gmail.magpro116.debt.cls.RequestHandler;
import com.gmail.magpro116.debt.database.MonthsTable;
import com.gmail.magpro116.debt.dialogs.DialogMonthsOptions;

import java.util.HashMap;

public class MonthsActivity extends AppCompatActivity implements DialogMonthsOptions.monthOptionSelected {
    RecyclerView recyclerView;
    MonthsTable table;
    MonthsAdapter adapter;
    TextView txtTotal;
    int id;
    String name;
    ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_months);
        Mag.setPrint();
        Mag.setBarStatusColor(this);

        // The launcher must supply "id" as a numeric string, as Home does with String.valueOf;
        // otherwise parseInt throws and the screen fails to open.
        id = Integer.parseInt(getIntent().getExtras().getString("id"));
        name = getIntent().getExtras().getString("name");


        DrawerClass.initDrawer(this, getString(R.string.installments) + " : " + name);


        progress = Mag.progress(this);

        recyclerView = findViewById(R.id.recycler);
        txtTotal = findViewById(R.id.txtAccounting);

        table = new MonthsTable(this);
        adapter = new MonthsAdapter(this, table.getForCus(id));
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new MonthsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int id, int bill_id, int cus_id) {
                Bundle bundle = new Bundle();
                bundle.putString("id", String.valueOf(id));
                bundle.putString("bill_id", String.valueOf(bill_id));
                bundle.putString("cus_id", String.valueOf(cus_id));
                bundle.putString("str", getString(R.string.delete));

                DialogMonthsOptions dialogMonthsOptions = new DialogMonthsOptions();
                dialogMonthsOptions.setArguments(bundle);
                dialogMonthsOptions.show(getSupportFragmentManager(), "");
            }
        });

        txtTotal.setText(getString(R.string.total) + " : " + total());

    }

    /**
     * Sums months_still over the customer's rows, parsing each as a double: rows "150" and "49.5"
     * give 199.5 before Mag.doubleFormat, and no rows give 0. The cursor opened here is closed
     * here.
     */
    String total() {
        double sum = 0;
        Cursor cursor = table.getForCus(id);
        if (cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                sum += Double.parseDouble(cursor.getString(cursor.getColumnIndex("months_still")));
            }
        }
        cursor.close();
        return Mag.doubleFormat(sum);
    }

    @Override
    public void monthOptionSelected(int type, int id, int bill_id, int cus_id) {
        if (type == 1) {
            Intent intent = new Intent(MonthsActivity.this, TasActivity.class);
            intent.putExtra("bill_id", String.valueOf(bill_id));
            intent.putExtra("month_id", String.valueOf(id));
            intent.putExtra("cus_id", String.valueOf(cus_id));
            startActivity(intent);
        } else if (type == 2) {

            // A nonzero check_uploaded result sends the delete through the server and needs a
            // connection; a zero result deletes only the local row.
            if (Mag.check_uploaded(id, table) != 0) {
                if (Mag.isNetworkConnected(this)) {
                    new delete(id, cus_id).execute();
                } else {
                    Mag.internetDialog(this);
                }
            } else {
                table.deleteRow(id);

                // this.id is the customer, since the parameter id here is the month; dropping
                // "this." would reload a month id as if it were a customer id.
                adapter.swapCursor(table.getForCus(this.id));
                txtTotal.setText(getString(R.string.total) + " : " + total());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Also runs right after onCreate, repeating its load; later runs pick up edits made in
        // TasActivity.
        adapter.swapCursor(table.getForCus(id));
        txtTotal.setText(getString(R.string.total) + " : " + total());

        DrawerClass.initDrawer(this, getString(R.string.installments) + " : " + name);


    }

    /**
     * Deletes one installment on the server off the UI thread, then mirrors the deletion locally
     * in onPostExecute, which runs on the UI thread.
     */
    class delete extends AsyncTask<Void, Void, String> {
        int month_id, cus_id;

        public delete(int month_id, int cus_id) {
            this.month_id = month_id;
            this.cus_id = cus_id;

        }

        @Override
        protected String doInBackground(Void... voids) {
            RequestHandler requestHandler = new RequestHandler();
            HashMap<String, String> params = new HashMap<>();

            // All data rides in the query string: key 103, the user id from Mag.reUserID and the
            // month id as qst; the params map stays empty.
            String link = "https://debt-app.example/android/debt/app/Op.php?key=103"
                    + "&id=" + Mag.reUserID(MonthsActivity.this) + "&qst=" + month_id;

            return requestHandler.sendPostRequest(link, params);
        }

        @Override
        protected void onPostExecute(String res) {
            // A null reply does nothing, "0" shows the error toast, and any other reply deletes
            // the local row and refreshes.
            if (res != null) {
                if (res.equals("0")) {
                    Toast.makeText(MonthsActivity.this, getString(R.string.error), Toast.LENGTH_SHORT).show();
                } else {
                    table.deleteRow(month_id);


                    // id here is the activity's customer id, since this task only holds month_id
                    // and cus_id.
                    adapter.swapCursor(table.getForCus(id));
                    txtTotal.setText(getString(R.string.total) + " : " + total());

                }
            }
        }
    }

}
