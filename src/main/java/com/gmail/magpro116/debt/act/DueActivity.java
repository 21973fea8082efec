/*
 * Lists the installments that are due, from a fixed early start date up to Mag.CURRENT_DATE, by
 * feeding MonthsTable.searchAlerts into a DueAdapter shown in a vertical RecyclerView. Taps come
 * back through the adapter's listener: type 2 dials the customer, and any other type opens
 * TasActivity for that installment. The same query is rerun and swapped into the adapter on
 * onResume and onRestart, and the drawer is rebuilt each time, so the list reflects changes made
 * on other screens.
 */
package com.gmail.magpro116.debt.act;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.adapters.DueAdapter;
import com.gmail.magpro116.debt.adds.TasActivity;
import com.gmail.magpro116.debt.cls.DrawerClass;
import com.gmail.magpro116.debt.cls.Mag;
import com.gmail.magpro116.debt.cls.PermissionsClass;
import com.gmail.magpro116.debt.database.MonthsTable;

public class DueActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    MonthsTable table;
    DueAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_due);

        Mag.setBarStatusColor(this);


        DrawerClass.initDrawer(this, getString(R.string.installments_due));


        table = new MonthsTable(this);
        // The lower bound is a fixed early date, so every alert up to Mag.CURRENT_DATE is listed,
        // not just today's.
        adapter = new DueAdapter(this, table.searchAlerts("2000-01-01", Mag.CURRENT_DATE));
        recyclerView = findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new DueAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int type, int id, int cus_id, int bill_id) {
                if (type == 2) {
                    // Dials directly only when the call permission is already held. Otherwise API
                    // 23 and up shows the permission prompt and the tap ends there, while older
                    // versions do nothing.
                    if (getApplicationContext().checkCallingOrSelfPermission(PermissionsClass.callPermission)
                            == PackageManager.PERMISSION_GRANTED) {
                        // The number is looked up by cus_id through Mag.customer_mobile, not taken
                        // from the row.
                        final Uri uri = Uri.parse("tel:" + Mag.customer_mobile(DueActivity.this, cus_id));
                        Intent intent = new Intent(Intent.ACTION_CALL, uri);
                        startActivity(intent);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestPermissions(new String[]{PermissionsClass.callPermission},
                                    PermissionsClass.PERMISSION_REQUEST_CODE);
                        }
                    }
                } else {
                    Intent intent = new Intent(DueActivity.this, TasActivity.class);
                    // All three ids travel as strings, under the same keys and in the same form
                    // MonthsActivity uses when it opens TasActivity.
                    intent.putExtra("month_id", String.valueOf(id));
                    intent.putExtra("bill_id", String.valueOf(bill_id));
                    intent.putExtra("cus_id", String.valueOf(cus_id));
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        DrawerClass.initDrawer(this, getString(R.string.installments_due));

        // onResume also runs right after onCreate, so the first cursor is replaced at once; later
        // runs pick up installments changed in TasActivity.
        adapter.swapCursor(table.searchAlerts("2000-01-01", Mag.CURRENT_DATE));

    }

    @Override
    protected void onRestart() {
        super.onRestart();

        DrawerClass.initDrawer(this, getString(R.string.installments_due));
        adapter.swapCursor(table.searchAlerts("2000-01-01", Mag.CURRENT_DATE));

    }
}
