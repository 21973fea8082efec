/*
 * Builds a purchase bill in memory, then writes it out. The supplier, date and bill number arrive
 * as extras, save_item adds each line to storeList, and saveToBill stores everything through the
 * loops task. The item name, code and price can be filled by AutoClass's autocomplete or by a
 * barcode scan, which is looked up in the cards table for the name and in the store table for the
 * price. Swiping a row removes it, and each change to storeList recomputes the total in edtTotal.
 * On save, each line goes into billItemsList and is merged into the store table, then the bill
 * header and its items are inserted.
 */
package com.gmail.magpro116.debt.purchase.act;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.auto.AutoClass;
import com.gmail.magpro116.debt.cls.DrawerClass;
import com.gmail.magpro116.debt.cls.Mag;
import com.gmail.magpro116.debt.cls.PermissionsClass;
import com.gmail.magpro116.debt.data.PurchaseBillItems;
import com.gmail.magpro116.debt.data.Store;
import com.gmail.magpro116.debt.database.DataBase;
import com.gmail.magpro116.debt.database.store.CardsTable;
import com.gmail.magpro116.debt.database.store.PurchaseBillsTable;
import com.gmail.magpro116.debt.database.store.StoreTable;
import com.gmail.magpro116.debt.purchase.adapters.PurchaseAdapter;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.ArrayList;
import java.util.List;

public class PurchaseAddActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    /**
     * The lines of the bill being built. The adapter, total() and the save task all share this
     * list, and nothing is written to the database until saveToBill runs.
     */
    List<Store> storeList = new ArrayList<>();
    AutoCompleteTextView edtAuto;
    CardsTable cardsTable;
    StoreTable storeTable;
    TextView txtItemCode;
    String date, supplier;
    int bill_no;
    EditText edtPrice, edtTotal,edtQty;
    PurchaseAdapter adapter;
    ImageView imgBarcode;
    DataBase db;
    ProgressDialog hud;
    PurchaseBillsTable billsTable;
    /**
     * Filled from storeList by the save task, then inserted with a single call to
     * multiPurchaseItems.
     */
    List<PurchaseBillItems> billItemsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_bill);

        Mag.setBarStatusColor(this);
        DrawerClass.initDrawer(this, getString(R.string.purchace_inv));

        initData();
        initFields();
        clicks();
        AutoClass.fillAuto(this, edtAuto, txtItemCode, edtPrice);
    }

    void initData() {
        date = getIntent().getExtras().getString("date");
        supplier = getIntent().getExtras().getString("supplier");
        // bill_no must be a numeric string. PurchaseStartActivity pre-fills it with Mag.stamp(),
        // but the field is editable, and non-numeric text makes parseInt throw here.
        bill_no = Integer.parseInt(getIntent().getExtras().getString("bill_no"));
        billItemsList = new ArrayList<>();
        db = new DataBase(this);
        cardsTable = new CardsTable(this);
        storeTable = new StoreTable(this);
        hud = Mag.progress(this);
        billsTable = new PurchaseBillsTable(this);
        // The adapter is built on this same storeList instance, so the notify calls after each
        // change to the list are what redraw the rows.
        adapter = new PurchaseAdapter(this,storeList);
    }

    void initFields() {
        imgBarcode = findViewById(R.id.imgBarcode);
        edtQty = findViewById(R.id.edtQty);
        txtItemCode = findViewById(R.id.txtItemCode);
        edtAuto = findViewById(R.id.edtAuto);
        edtPrice = findViewById(R.id.edtPrice);
        edtTotal = findViewById(R.id.edtTotal);
        recyclerView = findViewById(R.id.recycler);

        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    void clicks() {
        // A swipe left or right removes a line. Dragging to reorder is off because onMove returns
        // false.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0
                , ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
                try {


                    if (storeList.size() == 0) {
                        return;
                    } else if (storeList.size() == 1) {
                        storeList.clear();
                        adapter.notifyDataSetChanged();
                        edtTotal.setText(String.valueOf(total()));
                    } else {
                        // The index into storeList is read from the row view's tag, which must
                        // hold an Integer. If it does not, the exception is only logged by the
                        // catch below.
                        final int itemPosition = (int) viewHolder.itemView.getTag();
                        storeList.remove(itemPosition);
                        adapter.notifyItemRemoved(itemPosition);
                        edtTotal.setText(String.valueOf(total()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).attachToRecyclerView(recyclerView);

        imgBarcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When PermissionsClass.camera returns false, the scan is left to
                // onRequestPermissionsResult, which starts it once the camera permission is
                // granted.
                if (PermissionsClass.camera(PurchaseAddActivity.this)) {
                    showBarcode();
                }
            }
        });
    }

    /**
     * Sums the line totals from scratch each time and gives 0.0 for an empty list; for example,
     * lines of 2.5 and 4.0 give 6.5.
     */
    double total() {
        double total = 0;
        for (Store store : storeList) {
            total += store.getTotal();
        }
        return total;
    }

    public void save_item(View view) {
        String name = edtAuto.getText().toString().trim();
        String code = txtItemCode.getText().toString().trim();
        String price = edtPrice.getText().toString().trim();
        String qty = edtQty.getText().toString().trim();

        // Checks run in order: code, name, price, quantity. The first empty field stops the add
        // with a toast, and an empty code or name both show the same item message.
        if (!code.isEmpty()) {
            if (!name.isEmpty()) {
                if (!price.isEmpty()) {
                    if (!qty.isEmpty()) {
                        // Price and quantity must parse as decimals, or parseDouble throws. For
                        // example, price 2.5 with qty 4 gives a line total of 10.0.
                        double priceBuf = Double.parseDouble(price);
                        double qtyBuf = Double.parseDouble(qty);
                        double total = priceBuf * qtyBuf;
                        // The line keeps price and qty as the typed strings, beside the computed
                        // total and this bill's number.
                        storeList.add(new Store(bill_no, name, code, price, qty, total));
                        adapter.notifyDataSetChanged();
                        edtTotal.setText(String.valueOf(total()));
                        edtAuto.setText("");
                        txtItemCode.setText("");
                        edtPrice.setText("");
                        edtQty.setText("");
                        // Focus goes back to the item field so the next line can be typed at once.
                        edtAuto.requestFocus();
                    } else {
                        Mag.shake(this, edtQty);
                        Toast.makeText(this, getString(R.string.qty), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Mag.shake(this, edtPrice);
                    Toast.makeText(this, getString(R.string.price), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, getString(R.string.item), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.item), Toast.LENGTH_SHORT).show();
        }
    }

    //تخزين الإثنين
    public void saveToBill(View view) {
        // The total stored with the bill is this field's current text, not a fresh call to
        // total().
        String total = edtTotal.getText().toString().trim();

        if (storeList.size() != 0) {
            if (!supplier.isEmpty()) {
                if (!total.isEmpty()) {
                    // A new task instance is created for each save, since an AsyncTask instance
                    // can be executed only once.
                    new loops(total).execute();
                } else {
                    Toast.makeText(this, getString(R.string.total), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, getString(R.string.supplier), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.items), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PermissionsClass.PERMISSION_REQUEST_CODE) {
            // Only the first permission result is checked.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showBarcode();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // parseActivityResult returns null for results that did not come from the scanner, and
        // null contents mean the scan was cancelled.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            if (result.getContents() != null) {
                try {
                    searchBarcode(result.getContents());
                } catch (Exception e) {
                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    void searchBarcode(String contents) {
        // Looks the scanned code up among the cards. An unknown code leaves the form unchanged.
        Cursor c = cardsTable.getOne(contents);
        String name;
        if (c.getCount() != 0) {
            while (c.moveToNext()) {
                name = c.getString(c.getColumnIndex("items_name"));
                edtAuto.setText(name);
                txtItemCode.setText(contents);
                edtPrice.setText(price(contents));
            }
        }
    }

    String price(String code) {
        // Falls back to "00" when the code has no store row; otherwise the last matching row's
        // value wins.
        String price = "00";
        Cursor c = storeTable.getOne(code);
        if (c.getCount() != 0) {
            while (c.moveToNext()) {
                price = c.getString(c.getColumnIndex("purchase_items_name"));
            }
        }
        return price;
    }

    @Override
    protected void onResume() {
        super.onResume();
        DrawerClass.initDrawer(this, getString(R.string.purchace_inv));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With unsaved lines, the user must confirm before leaving. An empty bill goes
            // straight to PurchaseActivity.
            if (storeList.size() != 0) {
                ask();
            } else {
                startActivity(new Intent(this, PurchaseActivity.class));
            }
        }
        return true;
    }

    void ask() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so the user must choose one of the buttons; continue opens
        // PurchaseActivity without saving the lines.
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.conti), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                startActivity(new Intent(PurchaseAddActivity.this, PurchaseActivity.class));
                dialogInterface.dismiss();
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }

    void showBarcode() {
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
        integrator.setPrompt("Scan");
        integrator.setCameraId(0);
        integrator.setBeepEnabled(false);
        integrator.setBarcodeImageEnabled(false);
        integrator.initiateScan();
    }

    @SuppressLint("StaticFieldLeak")
    class loops extends AsyncTask<Void, Void, Void> {
        String total;
        public loops(String total) {
            this.total = total;
        }

        @Override
        protected void onPreExecute() {
            hud.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            for (Store store : storeList) {
                billItemsList.add(new PurchaseBillItems(store.getBill_no(), store.getCode(),
                        store.getPrice(), store.getQty(),0));
                checkStored(store.getCode(), store.getPrice(), store.getQty());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The header is written only after every store merge has finished. If doInBackground
            // throws, onPostExecute never runs, so neither the header nor the items are written.
            billsTable.addOne(supplier,bill_no,total,date);
            db.multiPurchaseItems(billItemsList);
            hud.dismiss();
            Toast.makeText(PurchaseAddActivity.this, getString(R.string.done), Toast.LENGTH_SHORT).show();
            // Returns to PurchaseActivity and finishes this screen, so the saved bill cannot be
            // saved again from it.
            PurchaseAddActivity.this.startActivity(new Intent(PurchaseAddActivity.this, PurchaseActivity.class));
            finish();
        }
    }

    /**
     * Merges one bill line into the store table. If a row for the code exists, it is updated with
     * this price and the summed quantity from newQty; otherwise a new row is inserted. For
     * example, oldQty 3 plus a line qty of 2 writes 5.
     */
    void checkStored(String code, String price, String qty) {
        Cursor c = storeTable.getOne(code);
        if (c.getCount() != 0) {
            int count = newQty(code, qty);
            storeTable.update(code, price, String.valueOf(count));
        } else {
            storeTable.addOne(code, price, qty);
        }
    }

    int newQty(String code, String qty) {
        int oldQty = oldQty(code);
        // qty must be a whole-number string here. A value such as "1.5", which save_item accepts,
        // makes parseInt throw inside the background task.
        return oldQty + Integer.parseInt(qty);
    }

    /**
     * Returns the integer parsed from the last row matching code, or 0 when no row matches.
     */
    int oldQty(String code) {
        Cursor c = storeTable.getOne(code);
        int oldQty = 0;
        if (c.getCount() != 0) {
            while (c.moveToNext()) {
                String s = c.getString(c.getColumnIndex("purchase_items_price"));
                oldQty = Integer.parseInt(s);
            }
        }
        return oldQty;
    }
}
