/*
 * Checks on screen whether each of eleven local tables still reports rows, then either offers to
 * sync or says all is done. Once the user confirms in the start dialog, startOp launches a chain
 * of AsyncTasks, from customers through profits. Each task queries one table in the background,
 * swaps its progress bar for a cloud icon on the main thread, and posts the next task 500 ms
 * later. The tasks share has and hasCount, and the last one unlocks back and the drawer, then
 * shows DialogSync or DialogSyncDone. A yes in DialogSync comes back through askSelected, which
 * starts the upload and deletion tasks and opens Home.
 */
package com.gmail.magpro116.debt.sync;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.act.Home;
import com.gmail.magpro116.debt.cls.DrawerClass;
import com.gmail.magpro116.debt.cls.Mag;
import com.gmail.magpro116.debt.database.BillsTable;
import com.gmail.magpro116.debt.database.CustomersTable;
import com.gmail.magpro116.debt.database.DeletesTable;
import com.gmail.magpro116.debt.database.MonthsTable;
import com.gmail.magpro116.debt.database.PaymentsTable;
import com.gmail.magpro116.debt.database.ProfitTable;
import com.gmail.magpro116.debt.database.store.CardsTable;
import com.gmail.magpro116.debt.database.store.CategoriesTable;
import com.gmail.magpro116.debt.database.store.PurchaseBillItemsTable;
import com.gmail.magpro116.debt.database.store.PurchaseBillsTable;
import com.gmail.magpro116.debt.dialogs.DialogStartSync;
import com.gmail.magpro116.debt.dialogs.DialogSync;
import com.gmail.magpro116.debt.dialogs.DialogSyncDone;
import com.gmail.magpro116.debt.partners.partener.PartnersTable;
import com.gmail.magpro116.debt.partners.transfer.PartnersTransferTable;
import com.gmail.magpro116.debt.sync.uploading.UploadCustomers;
import com.gmail.magpro116.debt.sync.uploading.UploadItems;

public class SyncActivity extends AppCompatActivity implements DialogSync.askSelected, DialogStartSync.startOp {

    /**
     * Table helpers created in initData. Each async task below calls getZero on one of them and
     * passes the result to Mag.hasRows.
     */
    BillsTable billsTable;
    CustomersTable customersTable;
    PaymentsTable paymentsTable;
    MonthsTable monthsTable;

    CategoriesTable categoriesTable;
    CardsTable cardsTable;

    PurchaseBillsTable purchaseBillsTable;
    PurchaseBillItemsTable purchaseBillItemsTable;
    PartnersTable partnersTable;
    PartnersTransferTable partnersTransferTable;
    ProfitTable profitTable;

    /**
     * Set to true by any task whose table reports rows, and never cleared while the chain runs.
     * After profits, it tells whether anything at all is waiting.
     */
    boolean has = false;
    /**
     * Holds the current table's result only. Each task except customers zeroes it in onPreExecute,
     * sets it to 1 in doInBackground when rows are found, and reads it in onPostExecute to pick
     * the icon. customers relies on initData having set it to 0.
     */
    int hasCount = 0;
    /**
     * True from onCreate until the profits task finishes, or until the user declines the start
     * dialog. While it is true, the back key is blocked.
     */
    boolean isChecking = false;

    //draw
    DrawerLayout my_drawer;

    LinearLayout linear_items;

    TextView txtMarquee;

    //imgs
    public static ImageView imgCustomers;
    /**
     * These are static, so they outlive one instance. initFields overwrites them whenever an
     * activity is created, leaving them pointing at the newest layout's views.
     */
    public static ImageView imgBills;
    public static ImageView imgMonths;
    public static ImageView imgPayments;
    public static ImageView imgCategories;
    public static ImageView imgItems;
    public static ImageView imgPurchase;
    public static ImageView imgPurchaseItems;
    public static ImageView imgPartners;
    public static ImageView imgPartnersTransfer;
    public static ImageView imgProfit;

    //progress
    public static ProgressBar progressCustomers;
    public static ProgressBar progressBills;
    public static ProgressBar progressMonths;
    public static ProgressBar progressPayments;
    public static ProgressBar progressCategories;
    public static ProgressBar progressItems;
    public static ProgressBar progressPurchase;
    public static ProgressBar progressPurchaseItems;
    public static ProgressBar progressPartners;
    public static ProgressBar progressPartnersTransfer;
    public static ProgressBar progressProfit;

    /**
     * Set true in onStart and onResume and false in onPause, onStop and onDestroy, so it is true
     * only while this screen is in the foreground. Being static, it is shared by every instance.
     */
    public static boolean isActive;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync);

        Mag.setBarStatusColor(this);
        DrawerClass.initDrawer(this, getString(R.string.sync));

        isActive = true;
        // isChecking turns true before the start dialog appears, so back is refused from the start
        // until the user declines or the checks end.
        isChecking = true;


        // The order matters. initFields finds the views the tasks toggle, initData builds the
        // tables that clicks reads, and showDialog runs last so its answer finds everything in
        // place.
        initFields();
        initData();
        initMarquee();

        clicks();

        showDialog();
    }

    //init_fields
    void initFields() {
        my_drawer = findViewById(R.id.my_drawer);

        linear_items = findViewById(R.id.linear_items);
        progressCustomers = findViewById(R.id.progressCustomers);
        progressBills = findViewById(R.id.progressBills);
        progressMonths = findViewById(R.id.progressMonths);
        progressPayments = findViewById(R.id.progressPayments);
        progressCategories = findViewById(R.id.progressCategories);
        progressItems = findViewById(R.id.progressItems);
        progressPurchase = findViewById(R.id.progressPurchase);
        progressPurchaseItems = findViewById(R.id.progressPurchaseItems);
        progressPartners = findViewById(R.id.progressPartners);
        progressPartnersTransfer = findViewById(R.id.progressPartnersTransfer);
        progressProfit = findViewById(R.id.progressProfit);

        imgCustomers = findViewById(R.id.imgCustomers);
        imgBills = findViewById(R.id.imgBills);
        imgMonths = findViewById(R.id.imgMonths);
        imgPayments = findViewById(R.id.imgPayments);
        imgCategories = findViewById(R.id.imgCategories);
        imgItems = findViewById(R.id.imgItems);
        imgPurchase = findViewById(R.id.imgPurchase);
        imgPurchaseItems = findViewById(R.id.imgPurchaseItems);
        imgPartners = findViewById(R.id.imgPartners);
        imgPartnersTransfer = findViewById(R.id.imgPartnersTransfer);
        imgProfit = findViewById(R.id.imgProfit);

        // The drawer stays disabled while the checks run. The profits task enables it again.
        my_drawer.setEnabled(false);
    }

    void initData() {
        // Resets the shared flags before a run. The first task, customers, does not clear hasCount
        // itself, so it depends on this zero.
        has = false;
        hasCount = 0;
        customersTable = new CustomersTable(this);
        billsTable = new BillsTable(this);
        monthsTable = new MonthsTable(this);
        paymentsTable = new PaymentsTable(this);
        categoriesTable = new CategoriesTable(this);
        cardsTable = new CardsTable(this);
        purchaseBillsTable = new PurchaseBillsTable(this);
        purchaseBillItemsTable = new PurchaseBillItemsTable(this);
        partnersTable = new PartnersTable(this);
        partnersTransferTable = new PartnersTransferTable(this);
        // All eleven helpers are built here rather than inside the tasks. Only the deletes table
        // is created per use, inside profits.
        profitTable = new ProfitTable(this);
    }

    //init_marquee
    void initMarquee(){
        txtMarquee = findViewById(R.id.txtMarquee);
        // A marquee scrolls only when the TextView is single-line, ellipsized with MARQUEE and
        // selected. The repeat limit of -1 makes it scroll without end.
        txtMarquee.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        txtMarquee.setFocusableInTouchMode(true);
        txtMarquee.setFreezesText(true);
        txtMarquee.setSingleLine(true);
        txtMarquee.setMarqueeRepeatLimit(-1);
        txtMarquee.setFocusable(true);
        txtMarquee.setSelected(true);
        txtMarquee.setText(getString(R.string.sync_des));
    }

    //clicks
    void clicks() {
        // Tapping the items row runs UploadItems.loops directly with cardsTable and its getZero
        // result, outside the check chain.
        linear_items.setOnClickListener(view -> {
            new UploadItems.loops(false, this, cardsTable, cardsTable.getZero()).execute();
        });
    }

    void showDialog(){
        DialogStartSync d = new DialogStartSync();
        // Not cancelable, so the dialog can only be left through one of its choices. startOp
        // implements its callback.
        d.setCancelable(false);
        d.show(getSupportFragmentManager(),"");
    }

    @Override
    public void startOp(int op) {
        // Op 1 shows the customers spinner and starts the first check after 500 ms. Any other
        // value clears isChecking so back works again, then opens Home; this activity itself is
        // not finished here.
        if (op == 1){
            progressCustomers.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    new SyncActivity.customers().execute();
                }
            }, 500);
        }else {
            isChecking = false;
            startActivity(new Intent(this, Home.class));
        }
    }

    //dialog selected
    @Override
    public void askSelected(int num) {
        // Only num 1 acts. Any other value leaves the screen as it is.
        if (num == 1) {
            // Without a network, the upload is not started and Mag.internetDialog is shown
            // instead, so the user stays on this screen.
            if (Mag.isNetworkConnected(this)) {
                // Starts the customers upload and the deletion task, then opens Home at once
                // without waiting for either to finish.
                UploadCustomers.checkCustomers(this);
                new SyncDeletes.initDeletes(this).execute();
                startActivity(new Intent(this, Home.class));
            } else {
                Mag.internetDialog(this);
            }
        }
    }

    //methods
    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;
        // The drawer is set up again on every resume, not only in onCreate.
        DrawerClass.initDrawer(this, getString(R.string.sync));
    }

    @Override
    protected void onStart() {
        super.onStart();
        isActive = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActive = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isActive = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActive = false;
    }

    @Override
    public boolean onKeyDown(int key, KeyEvent event) {
        // While isChecking is true, back shows a wait toast and is swallowed. Otherwise it
        // finishes the activity.
        if (key == KeyEvent.KEYCODE_BACK) {
            if (isChecking){
                Toast.makeText(this, getString(R.string.wait), Toast.LENGTH_SHORT).show();
                return true;
            }else{
                finish();
            }
        }
        // Returns true for every key, back or not, so no key event reaches the default handling.
        return true;
    }

    //async: each table is checked in turn, the next check is started after 500 ms
    class customers extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs on a worker thread, and Mag.hasRows decides whether the getZero result counts
            // as rows. AsyncTask makes these field writes visible to onPostExecute on the main
            // thread.
            if (Mag.hasRows(customersTable.getZero())) {
                has = true;
                hasCount = 1;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {

            // Back on the main thread, the spinner is replaced by the icon: ic_cloud_off when this
            // table had rows, ic_cloud_done when it did not.
            progressCustomers.setVisibility(View.GONE);
            imgCustomers.setVisibility(View.VISIBLE);

            if (hasCount != 0){
                has = true;
                imgCustomers.setImageResource(R.drawable.ic_cloud_off);
            }else{
                imgCustomers.setImageResource(R.drawable.ic_cloud_done);
            }

            // The next table's spinner appears at once, but its task starts only after a 500 ms
            // delay posted through a Handler. Every task up to partnersTransfer ends with this
            // same step.
            progressBills.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    new SyncActivity.bills().execute();
                }
            }, 500);
        }
    }

    class bills extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            // Clears the previous table's result, so a row found in customers does not also mark
            // bills as pending. Each later task does the same.
            hasCount = 0;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (Mag.hasRows(billsTable.getZero())) {
                has = true;
                hasCount = 1;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {

            progressBills.setVisibility(View.GONE);
            imgBills.setVisibility(View.VISIBLE);

            if (hasCount != 0){
                has = true;
                imgBills.setImageResource(R.drawable.ic_cloud_off);
            }else{
                imgBills.setImageResource(R.drawable.ic_cloud_done);
            }

            progressMonths.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    new SyncActivity.months().execute();
                }
            }, 500);
        }
    }

    class months extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            hasCount = 0;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (Mag.hasRows(monthsTable.getZero())) {
                has = true;
                hasCount = 1;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            progressMonths.setVisibility(View.GONE);
            imgMonths.setVisibility(View.VISIBLE);

            if (hasCount != 0){
                has = true;
                imgMonths.setImageResource(R.drawable.ic_cloud_off);
            }else{
                imgMonths.setImageResource(R.drawable.ic_cloud_done);
            }

            progressPayments.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    new SyncActivity.payments().execute();
                }
            }, 500);

        }
    }

    class payments extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            hasCount = 0;
        }

        @Override
        protected Void doInBackground(Void... voids) {

            if (Mag.hasRows(paymentsTable.getZero())) {
                has = true;
                hasCount = 1;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {

            progressPayments.setVisibility(View.GONE);
            imgPayments.setVisibility(View.VISIBLE);

            // For example, if only payments has rows, payments alone shows ic_cloud_off and the
            // rest show ic_cloud_done. has stays true through profits, so DialogSync is shown.
            if (hasCount != 0){
                has = true;
                imgPayments.setImageResource(R.drawable.ic_cloud_off);
            }else{
                imgPayments.setImageResource(R.drawable.ic_cloud_done);
            }

            progressCategories.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    new SyncActivity.categories().execute();
                }
            }, 500);
        }
    }

    class categories extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            hasCount = 0;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (Mag.hasRows(categoriesTable.getZero())) {
                has = true;
                hasCount = 1;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {

            progressCategories.setVisibility(View.GONE);
            imgCategories.setVisibility(View.VISIBLE);

            if (hasCount != 0){
                has = true;
                imgCategories.setImageResource(R.drawable.ic_cloud_off);
            }else{
                imgCategories.setImageResource(R.drawable.ic_cloud_done);
            }

            progressItems.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    new SyncActivity.items().execute();
                }
            }, 500);
        }
    }

    class items extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            hasCount = 0;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Items are judged by cardsTable, the same table the items row click passes to the
            // upload.
            if (Mag.hasRows(cardsTable.getZero())) {
                has = true;
                hasCount = 1;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {

            progressItems.setVisibility(View.GONE);
            imgItems.setVisibility(View.VISIBLE);

            if (hasCount != 0){
                has = true;
                imgItems.setImageResource(R.drawable.ic_cloud_off);
            }else{
                imgItems.setImageResource(R.drawable.ic_cloud_done);
            }

            progressPurchase.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    new SyncActivity.purchase().execute();
                }
            }, 500);
        }
    }

    class purchase extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            hasCount = 0;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (Mag.hasRows(purchaseBillsTable.getZero())) {
                has = true;
                hasCount = 1;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {

            progressPurchase.setVisibility(View.GONE);
            imgPurchase.setVisibility(View.VISIBLE);

            if (hasCount != 0){
                has = true;
                imgPurchase.setImageResource(R.drawable.ic_cloud_off);
            }else{
                imgPurchase.setImageResource(R.drawable.ic_cloud_done);
            }

            progressPurchaseItems.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    new SyncActivity.purchaseItems().execute();
                }
            }, 500);
        }
    }

    class purchaseItems extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            hasCount = 0;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (Mag.hasRows(purchaseBillItemsTable.getZero())) {
                has = true;
                hasCount = 1;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {

            progressPurchaseItems.setVisibility(View.GONE);
            imgPurchaseItems.setVisibility(View.VISIBLE);

            if (hasCount != 0){
                has = true;
                imgPurchaseItems.setImageResource(R.drawable.ic_cloud_off);
            }else{
                imgPurchaseItems.setImageResource(R.drawable.ic_cloud_done);
            }

            progressPartners.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    new SyncActivity.partners().execute();
                }
            }, 500);
        }
    }

    class partners extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            hasCount = 0;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (Mag.hasRows(partnersTable.getZero())) {
                has = true;
                hasCount = 1;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {

            progressPartners.setVisibility(View.GONE);
            imgPartners.setVisibility(View.VISIBLE);

            if (hasCount != 0){
                has = true;
                imgPartners.setImageResource(R.drawable.ic_cloud_off);
            }else{
                imgPartners.setImageResource(R.drawable.ic_cloud_done);
            }

            progressPartnersTransfer.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    new SyncActivity.partnersTransfer().execute();
                }
            }, 500);
        }
    }

    class partnersTransfer extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            hasCount = 0;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (Mag.hasRows(partnersTransferTable.getZero())) {
                has = true;
                hasCount = 1;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {

            progressPartnersTransfer.setVisibility(View.GONE);
            imgPartnersTransfer.setVisibility(View.VISIBLE);

            if (hasCount != 0){
                has = true;
                imgPartnersTransfer.setImageResource(R.drawable.ic_cloud_off);
            }else{
                imgPartnersTransfer.setImageResource(R.drawable.ic_cloud_done);
            }

            progressProfit.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    new SyncActivity.profits().execute();
                }
            }, 500);
        }
    }

    class profits extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            hasCount = 0;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // profits is the last link. Besides its own table, it checks the deletes table, but
            // that result sets only has, not hasCount. So it changes the final dialog but not the
            // profit icon.
            if (Mag.hasRows(profitTable.getZero())) {
                has = true;
                hasCount = 1;
            }
            // Deletions waiting in deletes_table are work to sync as well.
            if (Mag.hasRows(new DeletesTable(SyncActivity.this).fitch()))
                has = true;

            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {

            progressProfit.setVisibility(View.GONE);
            imgProfit.setVisibility(View.VISIBLE);

            if (hasCount != 0){
                has = true;
                imgProfit.setImageResource(R.drawable.ic_cloud_off);
            }else{
                imgProfit.setImageResource(R.drawable.ic_cloud_done);
            }

            // Checking is over, so back now finishes the activity.
            isChecking = false;

            my_drawer.setEnabled(true);

            // has is true if any of the eleven tables or deletes_table reported rows. In that case
            // DialogSync asks the user, and its answer comes back through askSelected. Otherwise
            // DialogSyncDone is shown.
            if (has){
                DialogSync d = new DialogSync();
                // commitAllowingStateLoss lets the dialog be added even if the chain ends after
                // the activity has saved its state. A plain commit would throw
                // IllegalStateException there.
                getSupportFragmentManager().beginTransaction().add(d,"").commitAllowingStateLoss();
            }else{
                DialogSyncDone d =new DialogSyncDone();
                getSupportFragmentManager().beginTransaction().add(d,"").commitAllowingStateLoss();

            }
        }
    }
}
