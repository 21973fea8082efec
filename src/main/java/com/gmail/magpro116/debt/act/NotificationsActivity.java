/*
 * Shows the stored notifications in a list and lets the user open, delete or print them. Every
 * view of the list comes from a fresh `table.fitch()` cursor handed to the adapter; the list is
 * reloaded after each delete and on every resume. Tapping a row marks it read and opens
 * `TasActivity` with the month, bill and customer ids. Swiping a row, or choosing option 3 in the
 * month options dialog, deletes it. The floating button either copies all rows into
 * `PDF_OPERATIONS.notifyLists` on a background task and then prints them, or briefly shows a
 * no-results dialog.
 */
package com.gmail.magpro116.debt.act;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.adapters.NotificationsAdapter;
import com.gmail.magpro116.debt.adds.TasActivity;
import com.gmail.magpro116.debt.cls.DrawerClass;
import com.gmail.magpro116.debt.cls.Mag;
import com.gmail.magpro116.debt.data.NotifyList;
import com.gmail.magpro116.debt.database.NotificationsTable;
import com.gmail.magpro116.debt.dialogs.DialogMonthsOptions;
import com.gmail.magpro116.debt.dialogs.DialogNoResults;
import com.gmail.magpro116.debt.print.PDF_OPERATIONS;
import com.gmail.magpro116.debt.print.PDF_PRINT;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class NotificationsActivity extends AppCompatActivity implements DialogMonthsOptions.monthOptionSelected {

    NotificationsAdapter adapter;
    /**
     * Source of every cursor shown or printed here; each change goes through it before the adapter
     * is given a new cursor.
     */
    NotificationsTable table;

    RecyclerView recyclerView;
    FloatingActionButton fab;
    /**
     * Shown while the print task reads rows and dismissed when it finishes.
     */
    ProgressDialog hud;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        Mag.setBarStatusColor(this);
        DrawerClass.initDrawer(this, getString(R.string.alerts));
        Mag.setPrint();
        hud = Mag.progress(this);
        table = new NotificationsTable(this);
        // The adapter starts with this cursor; later reloads replace it through `swapCursor`.
        adapter = new NotificationsAdapter(this, table.fitch());
        recyclerView = findViewById(R.id.recycler);
        fab = findViewById(R.id.fab);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // Runs after the adapter, button and list are assigned, because it attaches listeners to
        // all three.
        initOp();

        // Shown on each creation of the screen, not on resume.
        Toast.makeText(this,getText(R.string.dlt_notify),Toast.LENGTH_LONG).show();
    }

    void initOp() {

        adapter.setOnItemClickListener(new NotificationsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int monthId, int billId, int cusId) {
                // The row is marked before the next screen opens; the list is read again in
                // `onResume` on return.
                table.read_status(monthId);
                Intent intent = new Intent(NotificationsActivity.this, TasActivity.class);
                // All three ids travel as strings, so the receiving screen has to parse them back
                // to numbers.
                intent.putExtra("month_id", String.valueOf(monthId));
                intent.putExtra("bill_id", String.valueOf(billId));
                intent.putExtra("cus_id", String.valueOf(cusId));
                startActivity(intent);
            }
        });

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows are checked first, so the print task only starts when there is something to
                // export.
                if (Mag.hasRows(table.fitch())) {
                    new print().execute();
                } else {
                    final DialogNoResults dialog = new DialogNoResults();
                    dialog.show(getSupportFragmentManager(), "");
                    // After 1500 ms the dialog closes itself. `isAdded` skips dialogs that are
                    // already gone, and `dismissAllowingStateLoss` still works after the activity
                    // has saved its state.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog.isAdded()) dialog.dismissAllowingStateLoss();
                        }
                    }, 1500);
                }
            }
        });

        // Drag flags 0 and swipe flags left and right: rows can be swiped away in either direction
        // but never dragged.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                // Moves are always refused, since reordering is not supported.
                return false;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
                // The row's id is taken from the item view's tag. A missing or non-`Integer` tag
                // makes this unboxing cast throw.
                int pos = (Integer) viewHolder.itemView.getTag();
                table.deleteOne(pos);
                // The fresh cursor removes the swiped row from the screen.
                adapter.swapCursor(table.fitch());
            }
        }).attachToRecyclerView(recyclerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume shows changes made elsewhere, such as the read mark set before
        // opening `TasActivity`.
        adapter.swapCursor(table.fitch());
        DrawerClass.initDrawer(this, getString(R.string.alerts));
    }

    @Override
    public void monthOptionSelected(int op, int monthId, int billId, int cusId) {
        // Only option 3 has an effect. `monthId` is passed to `deleteOne` as the row id, in the
        // same way as the swipe handler passes the tag.
        switch (op) {
            case 1:
                break;
            case 2:
                break;
            case 3:
                table.deleteOne(monthId);
                adapter.swapCursor(table.fitch());
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens Home, and returning true stops its default handling. Other keys keep theirs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(NotificationsActivity.this, Home.class));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * `onPreExecute` and `onPostExecute` run on the UI thread around `doInBackground`. The button
     * is hidden in between, so a second export cannot start meanwhile.
     */
    class print extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            hud.show();
            fab.hide();
            // The shared static list is emptied so that rows from an earlier export are not
            // printed twice.
            PDF_OPERATIONS.notifyLists.clear();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            Cursor cursor = table.fitch();
            if (cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    int cusId = cursor.getInt(cursor.getColumnIndex("notf_cus_id"));
                    int billId = cursor.getInt(cursor.getColumnIndex("notf_bill_id"));
                    int qst = cursor.getInt(cursor.getColumnIndex("notf_qst"));
                    String name = cursor.getString(cursor.getColumnIndex("notf_cus_name"));
                    String money = cursor.getString(cursor.getColumnIndex("notf_money"));
                    // Constructor order is customer id, name, money, bill id, `qst`, which differs
                    // from the column read order above.
                    PDF_OPERATIONS.notifyLists.add(new NotifyList(cusId, name, money, billId, qst));
                }
            }
            cursor.close();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            hud.dismiss();
            fab.show();
            // Runs after the list is filled, so the printer sees every row read in the background.
            PDF_PRINT.printNotify(NotificationsActivity.this, getString(R.string.due_day));
        }
    }
}
