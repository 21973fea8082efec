/*
 * Manages categories_table rows holding a name and a code from Mag.stamp(), using the same
 * open-per-call pattern as the other table classes. Writes close their connection; queries return
 * an open Cursor. Inserts set category_up_st to 0. getZero lists those rows, and updateZero sets
 * the flag to 1 for codes that match by LIKE prefix. Rows are found by category_id for updates,
 * deletes and one(). Lookups by name or code use prefix matching.
 */
package com.gmail.magpro116.debt.database.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gmail.magpro116.debt.cls.Mag;
import com.gmail.magpro116.debt.database.DataBase;

public class CategoriesTable {
    DataBase openHelper;
    SQLiteDatabase database;
    Context context;

    public CategoriesTable(Context context) {
        this.context = context;
    }

    public CategoriesTable opnToRead() {
        openHelper = new DataBase(context);
        database = openHelper.getReadableDatabase();
        return this;
    }

    public CategoriesTable opnToWrite() {
        openHelper = new DataBase(context);
        database = openHelper.getWritableDatabase();
        return this;
    }

    public void Close() {
        database.close();
    }

    /**
     * The code is filled in here and no other method changes it, so it identifies the row to
     * getOne and updateZero.
     */
    public long addOne(String catName) {
        ContentValues values = new ContentValues();
        values.put("category_code", Mag.stamp());
        values.put("category_name", catName);
        values.put("category_up_st", 0);

        opnToWrite();
        long response = database.insert("categories_table", null, values);
        Close();
        return response;
    }

    /**
     * Renames only; the code and the upload flag stay as they were.
     */
    public long update(int id, String catName) {
        ContentValues values = new ContentValues();
        values.put("category_name", catName);

        opnToWrite();
        long response = database.update("categories_table", values, "category_id=" + id, null);
        Close();
        return response;
    }

    /**
     * Prefix match on name, newest category_id first. An empty query becomes "%" and returns all
     * categories.
     */
    public Cursor fitch(String query) {
        String [] cols = {
                "category_id",
                "category_code",
                "category_name"
        };
        opnToRead();
        return database.query("categories_table", cols, "category_name like ?", new String[]{query + "%"}, null,
                null, "category_id DESC");
    }

    /**
     * Because of the trailing %, code "C1" also returns "C10", so the cursor may hold more than
     * one row.
     */
    public Cursor getOne (String code) {
        String [] cols = {
                "category_id",
                "category_code",
                "category_name"
        };
        opnToRead();
        return database.query("categories_table", cols, "category_code like ?",
                new String[]{code + "%"}, null, null, null);
    }

    public  Cursor getZero () {
        String [] cols = {
                "category_id",
                "category_code",
                "category_name"
        };
        opnToRead();
        return database.query("categories_table", cols, "category_up_st=0", null,
                null, null, null);
    }

    /**
     * LIMIT 1 is carried in the orderBy text, giving at most one row with the greatest
     * category_code in SQLite's ordering of that column. An empty table returns an empty cursor.
     */
    public Cursor getLastID() {
        String [] cols = {"category_code"};
        opnToRead();
        return database.query("categories_table", cols, null, null,
                null, null, "category_code DESC LIMIT 1");
    }

    /**
     * Same prefix rule as getOne, so every category whose code starts with the given one gets
     * flagged, and the return is that count.
     */
    public long updateZero (String code) {
        ContentValues values = new ContentValues();

        values.put("category_up_st", 1);

        opnToWrite();
        long response = database.update("categories_table", values, "category_code like ?", new String[]{code + "%"});
        Close();
        return response;
    }

    /**
     * Exact match on category_id, returning only the code and name columns.
     */
    public Cursor one(int id) {
        String [] cols = {
                "category_code",
                "category_name"
        };
        opnToRead();
        return database.query("categories_table", cols, "category_id=" + id, null, null,
                null, null);
    }

    public int deleteOne (int id) {
        opnToWrite();
        int row = database.delete("categories_table", "category_id=" + id, null);
        Close();
        return row;
    }

    /**
     * Deletes all rows and returns how many there were.
     */
    public int deleteAll () {
        opnToWrite();
        int row = database.delete("categories_table", null, null);
        Close();
        return row;
    }
}
