/*
 * Keeps purchase bill headers in purchase_table: supplier, bill number, total and date. Each write
 * opens a connection through DataBase, runs one statement and closes it. Queries return an open
 * Cursor and leave the connection open. Headers start with purchase_up_st at 0. getZero lists
 * them, and upStatus sets the flag to 1. upStatus, getOne and deleteOne all match on
 * purchase_bill_no, not on the row id.
 */
package com.gmail.magpro116.debt.database.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gmail.magpro116.debt.database.DataBase;

public class PurchaseBillsTable {
    DataBase openHelper;
    SQLiteDatabase database;
    Context context;

    public PurchaseBillsTable(Context context) {
        this.context = context;
    }

    public PurchaseBillsTable opnToRead() {
        openHelper = new DataBase(context);
        database = openHelper.getReadableDatabase();
        return this;
    }

    public PurchaseBillsTable opnToWrite() {
        openHelper = new DataBase(context);
        database = openHelper.getWritableDatabase();
        return this;
    }

    public void Close() {
        database.close();
    }

    /**
     * The bill number is not checked here. Two headers with the same number would be updated, read
     * and deleted together by the bill-number methods.
     */
    public long addOne(String supplier, int billNo, String total, String date) {
        ContentValues values = new ContentValues();
        values.put("purchase_supplier", supplier);
        values.put("purchase_bill_no", billNo);
        values.put("purchase_total", total);
        values.put("purchase_date", date);
        values.put("purchase_up_st", 0);

        opnToWrite();
        long response = database.insert("purchase_table", null, values);
        Close();
        return response;
    }

    /**
     * Sorted by bill number, highest first, not by insertion order.
     */
    public Cursor fitch() {
        String [] cols = {
                "purchase_id",
                "purchase_supplier",
                "purchase_bill_no",
                "purchase_total",
                "purchase_date"
        };
        opnToRead();
        return database.query("purchase_table", cols, null, null, null,
                null, "purchase_bill_no DESC");
    }

    /**
     * Both bounds are bound as arguments and included by BETWEEN, and every column is returned.
     * The cursor keeps the connection open.
     */
    public Cursor searchDates(String fd,String td) {
        opnToWrite();
        String query = "SELECT * FROM purchase_table WHERE purchase_date BETWEEN ?  AND ?";
        Cursor cursor = database.rawQuery(query, new String[]{fd, td});
        return cursor;
    }

    public Cursor getZero() {
        String [] cols = {
                "purchase_id",
                "purchase_supplier",
                "purchase_bill_no",
                "purchase_total",
                "purchase_date"
        };
        opnToRead();
        return database.query("purchase_table", cols, "purchase_up_st=0", null, null,
                null, null);
    }

    /**
     * Returns the number of headers flagged: 1 for a single matching bill, 0 if the number is
     * unknown.
     */
    public long upStatus (int billNo) {
        ContentValues values = new ContentValues();
        values.put("purchase_up_st", 1);

        opnToWrite();
        long response = database.update("purchase_table", values, "purchase_bill_no=" + billNo, null);
        Close();
        return response;
    }

    /**
     * The bill number itself is not among the returned columns, since the caller already passes it
     * in.
     */
    public Cursor getOne (int billNo) {
        String [] cols = {
                "purchase_id",
                "purchase_supplier",
                "purchase_total",
                "purchase_date"
        };
        opnToRead();
        return database.query("purchase_table", cols, "purchase_bill_no=" + billNo, null, null,
                null, null);
    }

    public int deleteOne (int billNo) {
        opnToWrite();
        int row = database.delete("purchase_table", "purchase_bill_no=" + billNo, null);
        Close();
        return row;
    }

    /**
     * A null where clause removes every header.
     */
    public int deleteAll () {
        opnToWrite();
        int row = database.delete("purchase_table", null, null);
        Close();
        return row;
    }

}
