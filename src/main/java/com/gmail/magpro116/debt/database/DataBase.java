/*
 * Defines the app's single SQLite database file, creating its nineteen tables on first open and
 * rebuilding all of them when the schema version rises. Column names come either from public
 * constants, which other code can reuse in queries, or from names written straight into the CREATE
 * statements and insert calls. Each bulk loader opens the writable database into the shared db
 * field, then hands each list element to a single-row insert that reads that field. The single-row
 * inserts therefore depend on a loader or onCreate having already run on the same instance. The
 * two lookup methods return open cursors that the caller must close.
 */
package com.gmail.magpro116.debt.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.gmail.magpro116.debt.data.Bills;
import com.gmail.magpro116.debt.data.CategoriesData;
import com.gmail.magpro116.debt.data.Customers;
import com.gmail.magpro116.debt.data.ItemsData;
import com.gmail.magpro116.debt.data.Months;
import com.gmail.magpro116.debt.data.Payments;
import com.gmail.magpro116.debt.data.PurchaseBillItems;
import com.gmail.magpro116.debt.data.PurchaseData;
import com.gmail.magpro116.debt.partners.partener.PartnersData;
import com.gmail.magpro116.debt.partners.transfer.PartnersTransferData;

import java.util.List;

public class DataBase extends SQLiteOpenHelper {
    /**
     * SQLiteOpenHelper compares this number with the version stored in the file; raising it runs
     * onUpgrade, which wipes every table and its rows.
     */
    public static final int DATABASE_VERSION     = 1;
    public static final String DATABASE_NAME = "i13DB";

    public static final String ACT_TABLE        = "act_table";
    public static final String ACT_ID           = "act_id";
    public static final String ACT_MID          = "act_mid";
    public static final String ACT_LOGIN        = "act_login";
    public static final String ACT_ACTIVE       = "act_active";

    public static final String PURCHASE_TABLE   = "purchase_table";
    public static final String PURCHASE_ID      = "purchase_id";
    public static final String PURCHASE_BILL_NO = "purchase_bill_no";
    public static final String PURCHASE_SUPPLIER= "purchase_supplier";
    public static final String PURCHASE_UP_ST   = "purchase_up_st";
    public static final String PURCHASE_TOTAL   = "purchase_total";
    public static final String PURCHASE_DATE    = "purchase_date";

    public static final String STORE_ITEMS_TABLE= "purchase_items_table";
    public static final String STORE_ITEM_ID    = "purchase_items_id";
    public static final String STORE_ITEM_CODE  = "purchase_items_bill";
    public static final String STORE_ITEM_PRICE = "purchase_items_name";
    public static final String STORE_ITEM_QTY   = "purchase_items_price";

    public static final String EXTRA_TABLE      = "extra_table";
    public static final String EXTRA_ID         = "extra_id";
    public static final String EXTRA_FIELD_1    = "extra_field_1";
    public static final String EXTRA_FIELD_2    = "extra_field_2";
    public static final String EXTRA_FIELD_3    = "extra_field_3";
    public static final String EXTRA_FIELD_4    = "extra_field_4";
    public static final String EXTRA_FIELD_5    = "extra_field_5";
    public static final String EXTRA_FIELD_6    = "extra_field_6";
    public static final String EXTRA_FIELD_7    = "extra_field_7";
    public static final String EXTRA_FIELD_8    = "extra_field_8";
    public static final String EXTRA_FIELD_9    = "extra_field_9";

    public static final String CATEGORIES_TABLE = "categories_table";
    public static final String CATEGORY_ID      = "category_id";
    public static final String CATEGORY_CODE    = "category_code";
    public static final String CATEGORY_NAME    = "category_name";
    public static final String CATEGORY_UP_ST   = "category_up_st";

    public static final String ITEMS_TABLE      = "items_table";
    public static final String ITEMS_ID         = "items_id";
    public static final String ITEMS_CODE       = "items_code";
    public static final String ITEMS_CAT        = "items_cat";
    public static final String ITEMS_NAME       = "items_name";
    public static final String ITEMS_DESC       = "items_desc";
    public static final String ITEMS_UP_ST      = "items_up_st";

    public static final String EXPENSES_TABLE   = "expenses_table";
    public static final String EXPENSES_ID      = "expenses_id";
    public static final String EXPENSES_AMOUNT  = "expenses_amount";
    public static final String EXPENSES_DESC    = "expenses_desc";
    public static final String EXPENSES_DATE    = "expenses_date";
    public static final String EXPENSES_TIME    = "expenses_time";

    /**
     * Each row stores PurchaseBillItems.getBill_no in pbi_no, the value that can match
     * purchase_bill_no in purchase_table; no foreign key is declared, so nothing keeps the two in
     * step.
     */
    public static final String PURCHASE_BILL_ITEMS_TABLE = "pbi_table";
    public static final String PURCHASE_BILL_ITEMS_ID   = "pbi_id";
    public static final String PURCHASE_BILL_ITEMS_NO   = "pbi_no";
    public static final String PURCHASE_BILL_ITEMS_UP   = "pbi_up";
    public static final String PURCHASE_BILL_ITEMS_CODE = "pbi_code";
    public static final String PURCHASE_BILL_ITEMS_PRICE= "pbi_price";
    public static final String PURCHASE_BILL_ITEMS_QTY  = "pbi_qty";

   /**
    * Shared handle written by onCreate and by every bulk loader, and read by every single-row
    * insert; on a fresh instance it stays null until one of those runs.
    */
   private SQLiteDatabase db;

    /**
     * Backing table for DeletesTable, which writes and reads deletes_ids and deletes_type by
     * literal name.
     */
    private String DELETES = "CREATE TABLE deletes_table (" +
            "deletes_id INTEGER PRIMARY KEY AUTOINCREMENT , " +
            "deletes_ids INTEGER, deletes_type INTEGER );";

    private String NOTF = "CREATE TABLE notf_table (" +
            "notf_id INTEGER PRIMARY KEY AUTOINCREMENT , " +
            "notf_cus_id INTEGER, " +
            "notf_cus_name TEXT, " +
            "notf_money TEXT, " +
            "notf_qst INTEGER, " +
            "notf_bill_id INTEGER, " +
            "notf_read_status INTEGER, " +
            "notf_month_id INTEGER );";

    private String NOTES = "CREATE TABLE notes_table (" +
            "notes_id INTEGER PRIMARY KEY AUTOINCREMENT , " +
            "notes_header TEXT, " +
            "notes_body TEXT, " +
            "notes_date TEXT );";

    private String MINE = "CREATE TABLE mine_table (" +
            "mine_id INTEGER PRIMARY KEY AUTOINCREMENT , " +
            "mine_alert_time TEXT, " +
            "mine_company TEXT, " +
            "mine_mobile TEXT, " +
            "mine_phone TEXT, " +
            "mine_email TEXT, " +
            "mine_address TEXT, " +
            "mine_logo TEXT, " +
            "mine_code INTEGER, " +
            "mine_settings INTEGER, " +
            "mine_money TEXT );";

    /**
     * cus_id is the local autoincrement key, while cus_cus_id holds the id carried by the
     * Customers object; reName looks customers up by cus_cus_id, not cus_id.
     */
    private String CUSTOMERS = "CREATE TABLE cus_table (" +
            "cus_id INTEGER PRIMARY KEY AUTOINCREMENT , " +
            "cus_cus_id INTEGER, " +
            "cus_id_no TEXT, " +
            "cus_name TEXT, " +
            "cus_mobile TEXT, " +
            "cus_address TEXT, " +
            "cus_img TEXT, " +
            "cus_up_st INTEGER, " +
            "cus_up_type INTEGER, " +
            "cus_dam_name TEXT, " +
            "cus_dam_mobile TEXT, " +
            "cus_dam_id TEXT, " +
            "cus_black INTEGER );";

    private String MONTHS = "CREATE TABLE months_table (" +
            "months_id INTEGER PRIMARY KEY AUTOINCREMENT , " +
            "months_pay_id INTEGER, " +
            "months_bill_id INTEGER, " +
            "months_cus_id INTEGER, " +
            "months_money TEXT, " +
            "months_still TEXT, " +
            "months_date TEXT, " +
            "months_up_st INTEGER, " +
            "months_up_type INTEGER, " +
            "months_payment_st INTEGER, " +
            "months_qst_no INTEGER );";

    /**
     * Money and both dates are stored as TEXT, so any ordering done in SQL on these columns is by
     * string rather than by number or time.
     */
    private String PAYMENTS = "CREATE TABLE payment_table (" +
            "payment_id INTEGER PRIMARY KEY AUTOINCREMENT , " +
            "payment_pay_id INTEGER, " +
            "payment_cus_id INTEGER, " +
            "payment_bill INTEGER, " +
            "payment_month INTEGER, " +
            "payment_money TEXT, " +
            "payment_date_1 TEXT, " +
            "payment_date_2 TEXT, " +
            "payment_up_st INTEGER );";


    /**
     * Amount columns have TEXT affinity, so ORDER BY bill_total sorts as strings: "10" comes
     * before "9".
     */
    private String BILLS = "CREATE TABLE bill_table (" +
            "bill_id INTEGER PRIMARY KEY AUTOINCREMENT , " +
            "bill_bill_id INTEGER, " +
            "bill_cus_id INTEGER, " +
            "bill_date TEXT, " +
            "bill_total TEXT, " +
            "bill_paid TEXT, " +
            "bill_still TEXT, " +
            "bill_status INTEGER, " +
            "bill_UP_ST INTEGER, " +
            "bill_qty TEXT, " +
            "bill_desc TEXT );";

    private String SPECIAL = "CREATE TABLE sp_table (" +
            "sp_id INTEGER PRIMARY KEY AUTOINCREMENT , " +
            "sp_cus_name TEXT, " +
            "sp_cus_id INTEGER, " +
            "sp_amount TEXT, " +
            "sp_date TEXT, " +
            "sp_for TEXT, " +
            "sp_paid TEXT, " +
            "sp_still TEXT, " +
            "sp_up_st INTEGER, " +
            "sp_up_type INTEGER );";


    private String PARTNERS_INFO = "CREATE TABLE partner_table (" +
            "partner_id INTEGER PRIMARY KEY AUTOINCREMENT , " +
            "partner_row_id INTEGER, " +
            "partner_name TEXT, " +
            "partner_total TEXT, " +
            "partner_date TEXT, " +
            "partner_up_st INTEGER );";

    private String TRANSFERS = "CREATE TABLE p_t_table (" +
            "p_t_id INTEGER PRIMARY KEY AUTOINCREMENT , " +
            "p_t_row_id INTEGER, " +
            "p_t_partner_id INTEGER, " +
            "p_t_amount TEXT, " +
            "p_t_date TEXT, " +
            "p_t_up_st INTEGER );";

    /**
     * Built from the public constants, so code that queries act_table with ACT_ID and the other
     * constants matches these columns exactly.
     */
    private String ACT = "CREATE TABLE "+ ACT_TABLE +" (" +
            ACT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT , " +
            ACT_MID + " INTEGER , " +
            ACT_LOGIN + " INTEGER , " +
            ACT_ACTIVE + " INTEGER );";

    private String PURCHASES = "CREATE TABLE " + PURCHASE_TABLE + " ("+
            PURCHASE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            PURCHASE_SUPPLIER + " TEXT, "+
            PURCHASE_BILL_NO + " INTEGER, "+
            PURCHASE_UP_ST + " INTEGER, "+
            PURCHASE_TOTAL + " TEXT, "+
            PURCHASE_DATE + " TEXT );";


    private String STORE_ITEMS = "CREATE TABLE "+ STORE_ITEMS_TABLE + " ("+
            STORE_ITEM_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            STORE_ITEM_CODE + " TEXT, "+
            STORE_ITEM_PRICE + " TEXT, "+
            STORE_ITEM_QTY + " TEXT );";

    private String PURCHASE_BILL_ITEMS = "CREATE TABLE "+ PURCHASE_BILL_ITEMS_TABLE + " ("+
            PURCHASE_BILL_ITEMS_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            PURCHASE_BILL_ITEMS_NO + " INTEGER, " +
            PURCHASE_BILL_ITEMS_UP + " INTEGER, " +
            PURCHASE_BILL_ITEMS_CODE + " TEXT, "+
            PURCHASE_BILL_ITEMS_PRICE + " TEXT, "+
            PURCHASE_BILL_ITEMS_QTY + " TEXT );";

    private String CATEGORIES = "CREATE TABLE "+ CATEGORIES_TABLE + " ("+
            CATEGORY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            CATEGORY_CODE + " TEXT, " +
            CATEGORY_NAME + " TEXT, " +
            CATEGORY_UP_ST + " INTEGER );";

    private String ITEMS = "CREATE TABLE "+ ITEMS_TABLE + " ("+
            ITEMS_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            ITEMS_CAT + " TEXT, " +
            ITEMS_CODE + " TEXT, " +
            ITEMS_NAME + " TEXT, " +
            ITEMS_DESC + " TEXT, " +
            ITEMS_UP_ST + " INTEGER );";

    private String EXPENSES = "CREATE TABLE "+ EXPENSES_TABLE + " ("+
            EXPENSES_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            EXPENSES_AMOUNT + " TEXT, " +
            EXPENSES_DESC + " TEXT, " +
            EXPENSES_DATE + " TEXT, " +
            EXPENSES_TIME + " TEXT );";

    /**
     * Nine generic INTEGER columns with no meaning fixed by this class; any reader and writer of
     * extra_table must agree on the use of each field.
     */
    private String EXTRAS ="CREATE TABLE "+ EXTRA_TABLE + " ("+
            EXTRA_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            EXTRA_FIELD_1 + " INTEGER, "+
            EXTRA_FIELD_2 + " INTEGER, "+
            EXTRA_FIELD_3 + " INTEGER, "+
            EXTRA_FIELD_4 + " INTEGER, "+
            EXTRA_FIELD_5 + " INTEGER, "+
            EXTRA_FIELD_6 + " INTEGER, "+
            EXTRA_FIELD_7 + " INTEGER, "+
            EXTRA_FIELD_8 + " INTEGER, "+
            EXTRA_FIELD_9 + " INTEGER );";

    /**
     * Opening is lazy: the file is created or upgraded only on the first getReadableDatabase or
     * getWritableDatabase call. A null factory means the default cursor type.
     */
    public DataBase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Keeps the handle open during creation so the single-row inserts could run inside
        // onCreate without a loader call first.
        this.db = db;
        // No foreign keys are declared, so the creation order does not matter. SQLiteOpenHelper
        // runs onCreate in a transaction, so a failing statement rolls back every table created
        // before it.
        db.execSQL(NOTF);
        db.execSQL(MINE);
        db.execSQL(CUSTOMERS);
        db.execSQL(MONTHS);
        db.execSQL(PAYMENTS);
        db.execSQL(BILLS);
        db.execSQL(DELETES);
        db.execSQL(NOTES);
        db.execSQL(SPECIAL);
        db.execSQL(PARTNERS_INFO);
        db.execSQL(TRANSFERS);
        db.execSQL(ACT);
        db.execSQL(PURCHASES);
        db.execSQL(STORE_ITEMS);
        db.execSQL(EXTRAS);
        db.execSQL(CATEGORIES);
        db.execSQL(ITEMS);
        db.execSQL(EXPENSES);
        db.execSQL(PURCHASE_BILL_ITEMS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {
        db.execSQL("DROP TABLE IF EXISTS notf_table");
        db.execSQL("DROP TABLE IF EXISTS mine_table");
        db.execSQL("DROP TABLE IF EXISTS cus_table");
        db.execSQL("DROP TABLE IF EXISTS months_table");
        db.execSQL("DROP TABLE IF EXISTS payment_table");
        db.execSQL("DROP TABLE IF EXISTS bill_table");
        db.execSQL("DROP TABLE IF EXISTS deletes_table");
        db.execSQL("DROP TABLE IF EXISTS notes_table");
        db.execSQL("DROP TABLE IF EXISTS sp_table");
        db.execSQL("DROP TABLE IF EXISTS partner_table");
        db.execSQL("DROP TABLE IF EXISTS p_t_table");
        db.execSQL("DROP TABLE IF EXISTS act_table");
        db.execSQL("DROP TABLE IF EXISTS purchase_table");
        db.execSQL("DROP TABLE IF EXISTS purchase_items_table");
        db.execSQL("DROP TABLE IF EXISTS extra_table");
        db.execSQL("DROP TABLE IF EXISTS categories_table");
        db.execSQL("DROP TABLE IF EXISTS items_table");
        db.execSQL("DROP TABLE IF EXISTS expenses_table");
        db.execSQL("DROP TABLE IF EXISTS pbi_table");

        // Recreates the full schema; any table added to onCreate must also get a drop line above,
        // or the CREATE will fail on upgrade because the table already exists.
        onCreate(db);
    }

    public void addMultiCustomers(List<Customers> customers){
        // Opens the writable database even for an empty list, which can create or upgrade the file
        // as a side effect.
        db = this.getWritableDatabase();
        for(Customers myCustomer : customers)
        {
            // Each insert commits on its own, with no enclosing transaction, so an exception
            // partway leaves the earlier customers stored.
            insertCustomer(myCustomer);
        }
    }

    /**
     * Needs db already set by addMultiCustomers or onCreate. The local cus_id is not set here and
     * comes from AUTOINCREMENT.
     */
    public void insertCustomer(Customers myCustomer){
        ContentValues values = new ContentValues();
        values.put("cus_cus_id", myCustomer.getCus_id());
        values.put("cus_id_no", myCustomer.getId_no());
        values.put("cus_name", myCustomer.getName());
        values.put("cus_mobile", myCustomer.getMobile());
        values.put("cus_address", myCustomer.getAddress());
        values.put("cus_img", myCustomer.getImg());
        values.put("cus_up_st", myCustomer.getUp_st());
        values.put("cus_up_type", myCustomer.getUp_type());
        values.put("cus_dam_name", myCustomer.getDam_name());
        values.put("cus_dam_mobile", myCustomer.getDam_mobile());
        values.put("cus_dam_id", myCustomer.getDam_id());
        values.put("cus_black", myCustomer.getBlack());

        // The row id, or -1 when insert fails, is discarded; SQLiteDatabase.insert logs the error
        // rather than throwing, so the loader carries on.
        db.insert("cus_table", null, values);
    }

    public void multiPurchaseItems(List<PurchaseBillItems> items){
        db = this.getWritableDatabase();
        for(PurchaseBillItems myItem : items)
        {
            insertPurchaseItems(myItem);
        }
    }

    /**
     * Takes up_st from the object, unlike the category, item and purchase inserts, which force it
     * to 1. Relies on db having been set first.
     */
    public void insertPurchaseItems(PurchaseBillItems myData){
        ContentValues values = new ContentValues();
        values.put(PURCHASE_BILL_ITEMS_NO, myData.getBill_no());
        values.put(PURCHASE_BILL_ITEMS_CODE, myData.getCode());
        values.put(PURCHASE_BILL_ITEMS_PRICE, myData.getPrice());
        values.put(PURCHASE_BILL_ITEMS_QTY, myData.getQty());
        values.put(PURCHASE_BILL_ITEMS_UP, myData.getUp_st());
        db.insert(PURCHASE_BILL_ITEMS_TABLE, null, values);
    }

    public void addMultiMonths(List<Months> months){
        db = this.getWritableDatabase();
        for(Months myMonth : months)
        {
            insertMonth(myMonth);
        }
    }

    /**
     * Copies all ten fields as given; months_money and months_still go into TEXT columns, so their
     * values are stored as strings. Requires db to be set by addMultiMonths or onCreate.
     */
    public void insertMonth(Months myMonth){
        ContentValues values = new ContentValues();
        values.put("months_pay_id", myMonth.getPay_id());
        values.put("months_bill_id", myMonth.getBill_id());
        values.put("months_cus_id", myMonth.getCus_id());
        values.put("months_money", myMonth.getMoney());
        values.put("months_still", myMonth.getStill());
        values.put("months_date", myMonth.getDate());
        values.put("months_up_st", myMonth.getUp_st());
        values.put("months_up_type", myMonth.getUp_type());
        values.put("months_payment_st", myMonth.getPayment_st());
        values.put("months_qst_no", myMonth.getQst_no());

        db.insert("months_table", null, values);
    }

    public void multiCategories (List<CategoriesData> myDatas)
    {
        db = this.getWritableDatabase();
        for(CategoriesData myData : myDatas)
        {
            insertCategory(myData);
        }
    }

    /**
     * The category's up_st is always written as 1, whatever the object holds; the code comes from
     * the object, and category_id is assigned by SQLite.
     */
    public void insertCategory (CategoriesData myData) {
        ContentValues myCValues = new ContentValues();
        myCValues.put(CATEGORY_NAME, myData.getName());
        myCValues.put(CATEGORY_CODE, myData.getCode());
        myCValues.put(CATEGORY_UP_ST, 1);
        db.insert(CATEGORIES_TABLE, null, myCValues);
    }

    public void multiItems (List<ItemsData> myDatas)
    {
        db = this.getWritableDatabase();
        for(ItemsData myData : myDatas)
        {
            insertItems(myData);
        }
    }

    /**
     * getCategory is stored as TEXT in items_cat, and up_st is forced to 1. itemName later matches
     * on the items_code written here.
     */
    public void insertItems (ItemsData myData) {
        ContentValues myCValues = new ContentValues();
        myCValues.put(ITEMS_CAT, myData.getCategory());
        myCValues.put(ITEMS_NAME, myData.getName());
        myCValues.put(ITEMS_DESC, myData.getDes());
        myCValues.put(ITEMS_CODE, myData.getCode());
        myCValues.put(ITEMS_UP_ST, 1);
        db.insert(ITEMS_TABLE, null, myCValues);
    }

    public void multiPurchase (List<PurchaseData> myDatas)
    {
        db = this.getWritableDatabase();
        for(PurchaseData myData : myDatas)
        {
            insertPurchase(myData);
        }
    }

    /**
     * The bill number goes into an INTEGER column and the total into TEXT; up_st is always 1.
     */
    public void insertPurchase (PurchaseData myData) {
        ContentValues myCValues = new ContentValues();
        myCValues.put(PURCHASE_BILL_NO, myData.getBill_no());
        myCValues.put(PURCHASE_SUPPLIER, myData.getSupplier());
        myCValues.put(PURCHASE_TOTAL, myData.getTotal());
        myCValues.put(PURCHASE_DATE, myData.getDate());
        myCValues.put(PURCHASE_UP_ST, 1);
        db.insert(PURCHASE_TABLE, null, myCValues);
    }

    /**
     * Same pattern as the other loaders: open writable into db, then one insertPayment per
     * element, each committed separately.
     */
    public void addMultiPayments(List<Payments> payments){
        db = this.getWritableDatabase();
        for(Payments myPayment : payments)
        {
            insertPayment(myPayment);
        }
    }

    /**
     * payment_up_st is always 1.
     */
    public void insertPayment(Payments myPayments){
        ContentValues values = new ContentValues();
        values.put("payment_pay_id", myPayments.getPay_id());
        values.put("payment_cus_id", myPayments.getCus_id());
        values.put("payment_bill", myPayments.getBill_id());
        values.put("payment_month", myPayments.getMonth_id());
        values.put("payment_date_1", myPayments.getDate_1());
        values.put("payment_date_2", myPayments.getDate_2());
        values.put("payment_money", myPayments.getMoney());
        values.put("payment_up_st", 1);

        db.insert("payment_table", null, values);
    }

    public void addMultiBills(List<Bills> bills){
        db = this.getWritableDatabase();
        for(Bills myBill : bills)
        {
            insertBill(myBill);
        }
    }

    /**
     * SQLite column names are case-insensitive, so "bill_UP_ST" matches the bill_UP_ST column
     * declared in BILLS. Unlike payments, the upload status is copied from the object.
     */
    public void insertBill(Bills myBill){
        ContentValues values = new ContentValues();
        values.put("bill_bill_id", myBill.getBill_bill_id());
        values.put("bill_cus_id", myBill.getBill_cus_id());
        values.put("bill_date", myBill.getBill_date());
        values.put("bill_total", myBill.getBill_total());
        values.put("bill_paid", myBill.getBill_paid());
        values.put("bill_still", myBill.getBill_still());
        values.put("bill_status", myBill.getBill_status());
        values.put("bill_UP_ST", myBill.getBill_up_st());
        values.put("bill_desc", myBill.getBill_desc());
        values.put("bill_qty", myBill.getBill_qty());
        db.insert("bill_table", null, values);
    }

    public void multiPartners(List<PartnersData> partners){
        db = this.getWritableDatabase();
        for(PartnersData myPartner : partners)
        {
            insertPartner(myPartner);
        }
    }

    /**
     * getAmount is written into partner_total. Relies on db having been set by multiPartners or
     * onCreate.
     */
    public void insertPartner(PartnersData myPartner){
        ContentValues values = new ContentValues();
        values.put("partner_row_id", myPartner.getRow_id());
        values.put("partner_name", myPartner.getName());
        values.put("partner_total", myPartner.getAmount());
        values.put("partner_date", myPartner.getDate());
        values.put("partner_up_st", myPartner.getUp_st());
        db.insert("partner_table", null, values);
    }

    public void multiPartnersTransfer(List<PartnersTransferData> data){
        db = this.getWritableDatabase();
        for(PartnersTransferData myData : data)
        {
            insertPartnerTransfer(myData);
        }
    }

    /**
     * p_t_partner_id links a transfer to a partner only by value; no constraint checks that the
     * partner row exists.
     */
    public void insertPartnerTransfer(PartnersTransferData myPartner){
        ContentValues values = new ContentValues();
        values.put("p_t_row_id", myPartner.getRow_id());
        values.put("p_t_partner_id", myPartner.getPartner_id());
        values.put("p_t_amount", myPartner.getAmount());
        values.put("p_t_date", myPartner.getDate());
        values.put("p_t_up_st", myPartner.getUp_st());
        db.insert("p_t_table", null, values);
    }

    // get
    public Cursor itemName (String code)
    {
        // A local handle shadows the shared db field, so this lookup neither needs nor changes it.
        SQLiteDatabase db = this.getReadableDatabase();
        // Prefix match: code "AB" becomes the pattern "AB%", which matches "AB12" and "ab9", since
        // SQLite LIKE ignores ASCII case. Any % or _ inside code also acts as a wildcard, and a
        // null code becomes the pattern "null%". Can return several rows or none.
        return  db.query(ITEMS_TABLE,new String[]{ITEMS_NAME}
                , ITEMS_CODE+" like ?"
                ,new String[]{code+"%"},null,null,null);
    }

    public Cursor reName (int id)
    {
        // Selects by cus_cus_id, the id carried in from Customers objects, not the local cus_id
        // key.
        SQLiteDatabase db = this.getReadableDatabase();
        // The int is joined straight into the SQL; id 7 gives "cus_cus_id = 7". Every matching row
        // is returned, so the cursor may be empty or hold duplicates.
        return  db.query("cus_table",new String[]{"cus_name"}
                ,"cus_cus_id = "+id,null,null,null,null);
    }

}
