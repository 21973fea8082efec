/*
 * Stores rows in purchase_items_table keyed by a bill string, with a name and a price column. Each
 * write opens a connection through DataBase and closes it. Queries return an open Cursor. Lookups,
 * updates and deletes by bill use LIKE with a trailing %, so a bill string matches every row whose
 * bill starts with it. Only getOne(int) works by purchase_items_id.
 */
package com.gmail.magpro116.debt.database.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gmail.magpro116.debt.database.DataBase;

public class StoreTable {
    DataBase openHelper;
    SQLiteDatabase database;
    Context context;

    public StoreTable(Context context) {
        this.context = context;
    }

    public StoreTable opnToRead() {
        openHelper = new DataBase(context);
        database = openHelper.getReadableDatabase();
        return this;
    }

    public StoreTable opnToWrite() {
        openHelper = new DataBase(context);
        database = openHelper.getWritableDatabase();
        return this;
    }

    public void Close() {
        database.close();
    }

    public long addOne (String bill, String name, String qty) {
        ContentValues values = new ContentValues();
        values.put("purchase_items_bill", bill);
        values.put("purchase_items_name", name);
        values.put("purchase_items_price", qty);

        opnToWrite();
        long response = database.insert("purchase_items_table", null, values);
        Close();
        return response;
    }

    /**
     * Every row, newest purchase_items_id first.
     */
    public Cursor fitch() {
        String [] cols = {
                "purchase_items_id",
                "purchase_items_bill",
                "purchase_items_name",
                "purchase_items_price"
        };
        opnToRead();
        return database.query("purchase_items_table", cols, null, null,
                null, null, "purchase_items_id DESC");
    }

    /**
     * Prefix match: "B1" also returns rows billed "B12". SQLite's LIKE ignores ASCII case.
     */
    public  Cursor getOne(String bill) {
        String [] cols = {
                "purchase_items_id",
                "purchase_items_bill",
                "purchase_items_name",
                "purchase_items_price"
        };
        opnToRead();
        return database.query("purchase_items_table", cols, "purchase_items_bill like ?", new String[]{bill + "%"},
                null, null, null);
    }

    /**
     * Exact id lookup, leaving out the id column because the caller already has it.
     */
    public  Cursor getOne(int id) {
        String [] cols = {
                "purchase_items_bill",
                "purchase_items_name",
                "purchase_items_price"
        };
        opnToRead();
        return database.query("purchase_items_table", cols, "purchase_items_id=" + id, null,
                null, null, null);
    }

    /**
     * LIMIT 1 is added to the orderBy text, giving at most one row with the greatest
     * purchase_items_bill in SQLite's ordering. An empty table returns an empty cursor.
     */
    public Cursor getLast() {
        String [] cols = {
                "purchase_items_bill"
        };
        opnToRead();
        return database.query("purchase_items_table", cols, null, null,
                null, null, "purchase_items_bill DESC LIMIT 1");
    }

    /**
     * Writes the price column of every row whose bill matches the prefix and returns how many rows
     * changed.
     */
    public long updateQty (String bill, String price) {
        ContentValues values = new ContentValues();
        values.put("purchase_items_price", price);

        opnToWrite();
        long response = database.update("purchase_items_table", values, "purchase_items_bill like ?", new String[]{bill + "%"});
        Close();
        return response;
    }

    /**
     * Sets both name and price on all prefix-matched rows, so a short bill string can update
     * several rows at once.
     */
    public long update (String bill, String name, String price) {
        ContentValues values = new ContentValues();
        values.put("purchase_items_name", name);
        values.put("purchase_items_price", price);

        opnToWrite();
        long response = database.update("purchase_items_table", values, "purchase_items_bill like ?", new String[]{bill + "%"});
        Close();
        return response;
    }

    public long updatePrice (String bill, String price) {
        ContentValues values = new ContentValues();
        values.put("purchase_items_name", price);

        opnToWrite();
        long response = database.update("purchase_items_table", values, "purchase_items_bill like ?", new String[]{bill + "%"});
        Close();
        return response;
    }

    /**
     * Deletes every row whose bill begins with code, which can be more than one, and returns the
     * count.
     */
    public int deleteOne(String code) {
        opnToWrite();
        int row = database.delete("purchase_items_table", "purchase_items_bill like ?", new String[]{code + "%"});
        Close();
        return row;
    }

    /**
     * A null where clause empties the table.
     */
    public int deleteAll () {
        opnToWrite();
        int row = database.delete("purchase_items_table", null, null);
        Close();
        return row;
    }
}
