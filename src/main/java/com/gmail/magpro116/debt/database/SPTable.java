/*
 * Stores one record per customer id in sp_table: name, amount, purpose, date, paid and still-owed
 * strings. Each call opens a new connection through the DataBase helper. Writes close the
 * connection again, while queries return an open Cursor. Two flags travel with each row: an insert
 * sets sp_up_st to 0 and sp_up_type to 1. updateOne sets them to 1 and 2, and upST only sets
 * sp_up_st. getZero lists the rows whose sp_up_st is still 0. Updates and deletes match on
 * sp_cus_id, not on sp_id.
 */
package com.gmail.magpro116.debt.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class SPTable {
    DataBase openHelper;
    /**
     * Overwritten by every open call, and Close() acts on whichever connection it holds at that
     * moment.
     */
    SQLiteDatabase database;
    Context context;

    public SPTable(Context context) {
        this.context = context;
    }

    public SPTable opnToRead() {
        openHelper = new DataBase(context);
        database = openHelper.getReadableDatabase();
        return this;
    }

    public SPTable opnToWrite() {
        openHelper = new DataBase(context);
        database = openHelper.getWritableDatabase();
        return this;
    }

    public void Close() {
        database.close();
    }

    /**
     * The customer id comes from the caller and is not checked here. If two rows share an id,
     * every later update or delete by that id hits both.
     */
    public long addOne(String name, int id, String amount, String for_, String date, String paid, String still) {
        ContentValues values = new ContentValues();

        values.put("sp_cus_name", name);
        values.put("sp_cus_id", id);
        values.put("sp_amount", amount);
        values.put("sp_for", for_);
        values.put("sp_date", date);
        values.put("sp_paid", paid);
        values.put("sp_still", still);
        values.put("sp_up_st", 0);
        values.put("sp_up_type", 1);

        opnToWrite();
        long response = database.insert("sp_table", null, values);
        Close();
        return response;
    }

    /**
     * Rewrites all data columns of the rows with this customer id but leaves sp_up_st and
     * sp_up_type unchanged. The id is also written back into sp_cus_id with the same value it was
     * matched on.
     */
    public long updateAll(int id, String name, String amount, String for_, String date, String paid, String still) {
        ContentValues values = new ContentValues();

        values.put("sp_cus_name", name);
        values.put("sp_cus_id", id);
        values.put("sp_amount", amount);
        values.put("sp_for", for_);
        values.put("sp_date", date);
        values.put("sp_paid", paid);
        values.put("sp_still", still);

        opnToWrite();
        long response = database.update("sp_table", values, "sp_cus_id = " + id, null);
        Close();
        return response;
    }

    /**
     * Changes only the paid and still amounts. Setting sp_up_st to 1 drops the row from getZero,
     * and sp_up_type 2 tells it apart from a freshly added row, which holds 1.
     */
    public long updateOne(int id, String paid, String still) {
        ContentValues values = new ContentValues();

        values.put("sp_paid", paid);
        values.put("sp_still", still);
        values.put("sp_up_st", 1);
        values.put("sp_up_type", 2);

        opnToWrite();
        long response = database.update("sp_table", values, "sp_cus_id = " + id, null);
        Close();
        return response;
    }

    /**
     * Sets only sp_up_st, so sp_up_type keeps whatever value the row had, 1 after addOne or 2
     * after updateOne.
     */
    public long upST(int id) {
        ContentValues values = new ContentValues();

        values.put("sp_up_st", 1);

        opnToWrite();
        long response = database.update("sp_table", values, "sp_cus_id = " + id, null);
        Close();
        return response;
    }

    /**
     * Returns every row with both flag columns, in no set order.
     */
    public Cursor fitch() {
        String [] cols ={
                "sp_id",
                "sp_cus_name",
                "sp_cus_id",
                "sp_amount",
                "sp_date",
                "sp_for",
                "sp_paid",
                "sp_still",
                "sp_up_st",
                "sp_up_type"
        };
        opnToRead();
        return database.query("sp_table", cols, null, null, null,
                null, null);
    }

    /**
     * Only the sp_still strings of all rows, with no filter and no order.
     */
    public Cursor money() {
        String [] cols ={"sp_still"};
        opnToRead();
        return database.query("sp_table", cols, null, null, null,
                null, null);
    }

    /**
     * LIMIT 1 is added to the orderBy text, so the cursor holds at most one row: the highest
     * sp_cus_id. An empty table gives an empty cursor.
     */
    public Cursor lastID() {
        String [] cols ={"sp_cus_id"};
        opnToRead();
        return database.query("sp_table", cols, null, null, null,
                null, "sp_cus_id DESC LIMIT 1");
    }

    /**
     * Exact numeric match on sp_cus_id, which can return more than one row if that id was stored
     * twice.
     */
    public  Cursor getOne (int id) {
        String [] cols ={
                "sp_id",
                "sp_cus_name",
                "sp_cus_id",
                "sp_amount",
                "sp_date",
                "sp_for",
                "sp_paid",
                "sp_still",
                "sp_up_st",
                "sp_up_type"
        };
        opnToRead();
        return database.query("sp_table", cols, "sp_cus_id=" + id, null, null,
                null, null);
    }

    /**
     * Rows already changed through updateOne or upST no longer show up here.
     */
    public  Cursor getZero () {
        String [] cols ={
                "sp_id",
                "sp_cus_name",
                "sp_cus_id",
                "sp_amount",
                "sp_date",
                "sp_for",
                "sp_paid",
                "sp_still",
                "sp_up_st",
                "sp_up_type"
        };
        opnToRead();
        return database.query("sp_table", cols, "sp_up_st=0", null, null,
                null, null);
    }

    public int deleteOne(int id) {
        opnToWrite();
        int row = database.delete("sp_table", "sp_cus_id=" + id, null);
        Close();
        return row;
    }

    /**
     * A null where clause removes every row and returns how many were removed.
     */
    public int deleteAll() {
        opnToWrite();
        int row = database.delete("sp_table", null, null);
        Close();
        return row;
    }

}
