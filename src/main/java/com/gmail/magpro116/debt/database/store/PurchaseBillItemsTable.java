/*
 * Stores the lines of purchase bills in pbi_table; each line holds a bill number, an item code, a
 * price and a quantity. Each write opens a connection through DataBase and closes it. Queries
 * leave the connection open for the returned Cursor. Lines start with pbi_up at 0. getZero lists
 * them, and upStatus sets the flag to 1 by item code prefix. Lines can be removed one by one by
 * pbi_id or all together by bill number.
 */
package com.gmail.magpro116.debt.database.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gmail.magpro116.debt.database.DataBase;

public class PurchaseBillItemsTable {
    DataBase openHelper;
    SQLiteDatabase database;
    Context context;

    public PurchaseBillItemsTable(Context context) {
        this.context = context;
    }

    public PurchaseBillItemsTable opnToRead() {
        openHelper = new DataBase(context);
        database = openHelper.getReadableDatabase();
        return this;
    }

    public PurchaseBillItemsTable opnToWrite() {
        openHelper = new DataBase(context);
        database = openHelper.getWritableDatabase();
        return this;
    }

    public void Close() {
        database.close();
    }

    /**
     * Price and quantity are kept as strings exactly as passed. Returns the new row id, or -1 on
     * failure.
     */
    public long addOne(int no, String code, String price, String qty) {
        ContentValues values = new ContentValues();
        values.put("pbi_no", no);
        values.put("pbi_code", code);
        values.put("pbi_price", price);
        values.put("pbi_qty", qty);
        values.put("pbi_up", 0);

        opnToWrite();
        long response = database.insert("pbi_table", null, values);
        Close();
        return response;
    }

    /**
     * Matches by code prefix across all bills, so an item code that appears on several bills is
     * flagged on all of them. Code "7" also matches "70".
     */
    public long upStatus(String code) {
        ContentValues values = new ContentValues();
        values.put("pbi_up", 1);

        opnToWrite();
        long response = database.update("pbi_table", values, "pbi_code like ?", new String[]{code + "%"});
        Close();
        return response;
    }

    /**
     * Lines of a single bill, newest pbi_id first; a bill with no lines gives an empty cursor.
     */
    public Cursor fitch(int no) {
        String [] cols = {
                "pbi_id",
                "pbi_no",
                "pbi_code",
                "pbi_price",
                "pbi_qty"
        };
        opnToRead();
        return database.query("pbi_table", cols, "pbi_no=" + no, null, null,
                null, "pbi_id DESC");
    }

    public Cursor getZero() {
        String [] cols = {
                "pbi_id",
                "pbi_no",
                "pbi_code",
                "pbi_price",
                "pbi_qty"
        };
        opnToRead();
        return database.query("pbi_table", cols, "pbi_up=0", null, null,
                null, null);
    }

    /**
     * Removes one line by its row id and returns 1, or 0 if the id is absent.
     */
    public int deleteOne (int id) {
        opnToWrite();
        int row = database.delete("pbi_table", "pbi_id=" + id, null);
        Close();
        return row;
    }

    /**
     * Removes every line of the bill at once and returns how many were removed.
     */
    public int deleteForBill (int billNo) {
        opnToWrite();
        int row = database.delete("pbi_table", "pbi_no=" + billNo, null);
        Close();
        return row;
    }

    public int deleteAll () {
        opnToWrite();
        int row = database.delete("pbi_table", null, null);
        Close();
        return row;
    }
}
