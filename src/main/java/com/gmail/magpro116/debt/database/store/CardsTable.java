/*
 * Manages items_table rows holding a category, name, description and a code taken from
 * Mag.stamp(). Each write opens a writable connection through DataBase, runs one statement and
 * closes it. Each query opens a readable connection and returns a Cursor that stays tied to it.
 * Inserts set items_up_st to 0. getZero lists those rows, and updateZero sets the flag to 1 for
 * matching codes. Searches by code or name use LIKE with a trailing %, so they match by prefix,
 * not exactly.
 */
package com.gmail.magpro116.debt.database.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gmail.magpro116.debt.cls.Mag;
import com.gmail.magpro116.debt.database.DataBase;

public class CardsTable {
    DataBase openHelper;
    SQLiteDatabase database;
    Context context;

    public CardsTable(Context context) {
        this.context = context;
    }

    public CardsTable opnToRead() {
        openHelper = new DataBase(context);
        database = openHelper.getReadableDatabase();
        return this;
    }

    public CardsTable opnToWrite() {
        openHelper = new DataBase(context);
        database = openHelper.getWritableDatabase();
        return this;
    }

    public void Close() {
        database.close();
    }

    /**
     * The code is set only here; update never touches it, so within this class it stays fixed for
     * the row's whole life.
     */
    public long addOne(String itemCat, String itemName, String itemDesc) {
        ContentValues values = new ContentValues();
        values.put("items_cat", itemCat);
        values.put("items_name", itemName);
        values.put("items_code", Mag.stamp());
        values.put("items_desc", itemDesc);
        values.put("items_up_st", 0);

        opnToWrite();
        long response = database.insert("items_table", null, values);
        Close();
        return response;
    }

    /**
     * Matches on items_id and leaves items_code and items_up_st as they were.
     */
    public long update(int id, String itemCat, String itemName, String itemDesc) {
        ContentValues values = new ContentValues();

        values.put("items_cat", itemCat);
        values.put("items_name", itemName);
        values.put("items_desc", itemDesc);

        opnToWrite();
        long response = database.update("items_table", values, "items_id=" + id, null);
        Close();
        return response;
    }

    /**
     * Prefix match: code "A1" also flags rows coded "A10". SQLite's LIKE ignores ASCII case, and %
     * or _ inside code act as wildcards.
     */
    public long updateZero(String code) {
        ContentValues values = new ContentValues();

        values.put("items_up_st", 1);

        opnToWrite();
        long response = database.update("items_table", values, "items_code like ?", new String[]{code + "%"});
        Close();
        return response;
    }

    /**
     * An empty query becomes "%" and returns every item, newest items_id first.
     */
    public Cursor fitch(String query) {
        String [] cols = {
                "items_id",
                "items_cat",
                "items_name",
                "items_code",
                "items_desc"
        };
        opnToRead();
        return database.query("items_table", cols, "items_name like ?", new String[]{query + "%"}, null,
                null, "items_id DESC");
    }

    /**
     * Prefix match, so codes that begin with the given one come back too and the cursor may hold
     * several rows.
     */
    public Cursor getOne (String code) {
        String [] cols = {
                "items_id",
                "items_cat",
                "items_name",
                "items_code",
                "items_desc"
        };
        opnToRead();
        return database.query("items_table", cols, "items_code like ?",
                new String[]{code + "%"}, null, null, null);
    }

    /**
     * Exact numeric match on items_id, unlike the code overload.
     */
    public Cursor getOne (int id) {
        String [] cols = {
                "items_id",
                "items_cat",
                "items_name",
                "items_code",
                "items_desc"
        };
        opnToRead();
        return database.query("items_table", cols, "items_id=" + id,
                null, null, null, null);
    }

    public Cursor getZero () {
        String [] cols = {
                "items_id",
                "items_cat",
                "items_name",
                "items_code",
                "items_desc"
        };
        opnToRead();
        return database.query("items_table", cols, "items_up_st=0",
                null, null, null, null);
    }

    /**
     * Removes by items_id and returns the count: 1 when the id exists, 0 when it does not.
     */
    public int deleteOne (int id) {
        opnToWrite();
        int row = database.delete("items_table", "items_id=" + id, null);
        Close();
        return row;
    }

    /**
     * A null where clause clears the whole table.
     */
    public int deleteAll () {
        opnToWrite();
        int row = database.delete("items_table", null, null);
        Close();
        return row;
    }
}
