/*
 * Keeps cost and profit records in profit_table, each linked to an item id and a bill id. Every
 * call first opens a new connection through db. Writes run one insert, update or delete, then
 * close the connection and return SQLite's new row id or the number of rows affected. Queries
 * leave the connection open, because the returned Cursor reads through it. New rows start with
 * profit_uploaded at 0. getZero lists those rows, and upStatus sets the flag to 1 for one bill.
 */
package com.gmail.magpro116.debt.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class ProfitTable {
    Context context;
    DB db;
    /**
     * Replaced on each opnToRead or opnToWrite call, so Close() only closes the connection opened
     * most recently.
     */
    SQLiteDatabase database;

    public ProfitTable(Context context) {
        this.context = context;
    }

    public ProfitTable opnToRead() {
        db = new DB(context);
        database = db.getReadableDatabase();
        return this;
    }

    public ProfitTable opnToWrite() {
        db = new DB(context);
        database = db.getWritableDatabase();
        return this;
    }

    public void Close() {
        database.close();
    }

    /**
     * Cost, profit and date are stored as the strings given. Returns the new row id, or -1 if
     * SQLite rejects the insert.
     */
    public long addOne(int item_id, int bill_id, String cost, String profit, String date) {
        ContentValues values = new ContentValues();

        values.put("profit_item_id", item_id);
        values.put("profit_bill_id", bill_id);
        values.put("profit_cost", cost);
        values.put("profit_profit", profit);
        values.put("profit_date", date);
        values.put("profit_uploaded", 0);

        // The connection is opened only after the values are built and is closed right after the
        // insert, so no connection stays open between writes.
        opnToWrite();
        long response = database.insert("profit_table", null, values);
        Close();
        return response;
    }

    /**
     * Rows come newest first by profit_id. profit_uploaded is not among the returned columns, so
     * the cursor cannot tell which rows are already marked.
     */
    public Cursor getAll() {
        String []cols = {
                "profit_id",
                "profit_item_id",
                "profit_bill_id",
                "profit_cost",
                "profit_profit",
                "profit_date"
        };
        opnToRead();
        return database.query("profit_table", cols, null, null, null,
                null, "profit_id DESC");
    }

    /**
     * No order is given, so rows come back in whatever order SQLite returns them.
     */
    public Cursor getZero() {
        String []cols = {
                "profit_id",
                "profit_item_id",
                "profit_bill_id",
                "profit_cost",
                "profit_profit",
                "profit_date"
        };
        opnToRead();
        return database.query("profit_table", cols, "profit_uploaded=0", null, null,
                null, null);
    }

    /**
     * Marks every profit row of the bill. A bill stored with three item rows updates three rows
     * and returns 3, and an unknown bill returns 0.
     */
    public long upStatus (int bill_id) {
        ContentValues values = new ContentValues();

        values.put("profit_uploaded", 1);
        opnToWrite();
        long response = database.update("profit_table", values, "profit_bill_id=" + bill_id, null);
        Close();
        return  response;
    }


    /**
     * Only the cost and profit columns are returned, one row per item recorded for the bill.
     */
    public Cursor get_for_bill(int bill_id) {
        String []cols = {"profit_cost", "profit_profit"};
        opnToRead();
        return database.query("profit_table", cols, "profit_bill_id=" + bill_id, null, null, null, null);
    }

    public Cursor get_for_item(int item_id) {
        String []cols = {"profit_cost", "profit_profit"};
        opnToRead();
        return database.query("profit_table", cols, "profit_item_id=" + item_id, null, null, null, null);
    }

    /**
     * Returns how many rows were removed; a bill with no profit rows gives 0.
     */
    public int delete_for_bill(int bill_id) {
        opnToWrite();
        int deleted = database.delete("profit_table", "profit_bill_id=" + bill_id, null);
        Close();
        return  deleted;
    }

    public int delete_for_item(int item_id) {
        opnToWrite();
        int deleted = database.delete("profit_table", "profit_item_id=" + item_id, null);
        Close();
        return  deleted;
    }

    /**
     * A null where clause removes every row, and the count of removed rows is returned.
     */
    public int deleteAll() {
        opnToWrite();
        int deleted = database.delete("profit_table", null, null);
        Close();
        return  deleted;
    }

    /**
     * BETWEEN includes both bounds, so rows dated exactly fd or td match. The values are bound as
     * arguments, and SQLite compares them in its own value order. The connection stays open behind
     * the returned cursor.
     */
    public Cursor searchDates(String fd, String td){
        opnToWrite();
        String query = "SELECT * FROM profit_table WHERE profit_date BETWEEN ?  AND ?";
        Cursor cursor = database.rawQuery(query, new String[]{fd, td});
        return cursor;
    }
}
