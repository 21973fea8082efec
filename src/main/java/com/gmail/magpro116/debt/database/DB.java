/*
 * Keeps a separate profits_db database holding one profit_table, and copies ProfitList entries
 * into it with each inserted row marked as uploaded. addMultiProfits opens a writable handle once
 * and passes each entry to insert, which writes through the shared db field. Raising
 * DATABASE_VERSION makes onUpgrade drop the table and rebuild it empty, so stored profits do not
 * survive a version change.
 */
package com.gmail.magpro116.debt.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.gmail.magpro116.debt.data.ProfitList;

import java.util.List;

public class DB extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "profits_db";
    public static final int DATABASE_VERSION = 1;
    public static final String PROFIT_TABLE = "profit_table";
    public static final String PROFIT_ID = "profit_id";

    public static final String PROFIT_ITEM_ID = "profit_item_id";
    public static final String PROFIT_BILL_ID = "profit_bill_id";
    public static final String PROFIT_UPLOADED = "profit_uploaded";
    public static final String PROFIT_COST = "profit_cost";
    public static final String PROFIT_PROFIT = "profit_profit";
    public static final String PROFIT_DATE = "profit_date";
    /**
     * SQLite assigns profit_id on insert. The cost, profit and date columns are declared TEXT.
     */
    private String PROFITS = "CREATE TABLE "+
            PROFIT_TABLE +" ("+
            PROFIT_ID +" INTEGER PRIMARY KEY AUTOINCREMENT, "
            +PROFIT_ITEM_ID+" INTEGER, "
            +PROFIT_BILL_ID+" INTEGER, "
            +PROFIT_UPLOADED+" INTEGER, "
            +PROFIT_COST+" TEXT, "
            +PROFIT_PROFIT+" TEXT, "
            +PROFIT_DATE+" TEXT"
            +" );";

    private SQLiteDatabase db;

    public DB (Context context)
    {
        super(context,DATABASE_NAME,null,DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Stores the handle in the db field that insert writes through.
        this.db=db;
        db.execSQL(PROFITS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int i, int i1) {
        database.execSQL("DROP TABLE IF EXISTS "+ PROFIT_TABLE);
        onCreate(database);
    }
    /**
     * Inserts one row per entry, in list order. An empty list still opens the handle but writes
     * nothing. The handle is left open, and the insert results are not checked.
     */
    public void addMultiProfits(List<ProfitList> list)
    {
        db= this.getWritableDatabase();
        for (ProfitList i:list)
        {
            insert(i);
        }
    }
    /**
     * Does not open a handle itself, so db must already be set by addMultiProfits or onCreate.
     * Every row gets profit_uploaded 1, whatever the entry holds.
     */
    public void insert(ProfitList list)
    {
        Integer UPLOADED = 1;

        ContentValues values = new ContentValues();
        values.put(PROFIT_ITEM_ID,list.getItem_id());
        values.put(PROFIT_BILL_ID,list.getBill_id());
        values.put(PROFIT_UPLOADED,UPLOADED);
        values.put(PROFIT_COST,list.getCost());
        values.put(PROFIT_PROFIT,list.getProfit());
        values.put(PROFIT_DATE,list.getDate());
        db.insert(PROFIT_TABLE,null,values);
    }
}
