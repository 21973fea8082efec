/*
 * Data access for the partner table through the DataBase helper. Each write method opens a
 * writable database, runs one insert, update or delete keyed by the partner row id, then closes it
 * and returns the SQLite result. Each read method opens a readable database and returns the live
 * cursor without closing anything, so the caller owns that cursor. database_ob holds whichever
 * database was opened last, and Close acts on that one only.
 */
package com.gmail.magpro116.debt.partners.partener;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gmail.magpro116.debt.cls.Mag;
import com.gmail.magpro116.debt.database.DataBase;

public class PartnersTable {

    Context context;
    SQLiteDatabase database_ob;
    DataBase openHelper_ob;


    public PartnersTable(Context context) {
        this.context = context;
    }

    /**
     * Each open creates a new DataBase helper and replaces database_ob.
     */
    public PartnersTable opnToRead() {
        openHelper_ob = new DataBase(this.context);
        database_ob = openHelper_ob.getReadableDatabase();
        return this;
    }

    public PartnersTable opnToWrite() {
        openHelper_ob = new DataBase(this.context);
        database_ob = openHelper_ob.getWritableDatabase();
        return this;
    }

    /**
     * Throws if neither open method has run yet, since database_ob is still null.
     */
    public void Close() {
        database_ob.close();
    }

    /**
     * A new row gets its id from Mag.stamp, a total of "0" and update flag 0. insert returns the
     * new SQLite row id, or -1 when the insert fails.
     */
    public long addOne(String name, String date) {
        long state = 0;
        int rowId = Mag.stamp();
        ContentValues cv = new ContentValues();
        cv.put(PartnersFields.PRFields.PARTNERS_ROW_ID, rowId);
        cv.put(PartnersFields.PRFields.PARTNERS_NAME, name);
        cv.put(PartnersFields.PRFields.PARTNERS_TOTAL, "0");
        cv.put(PartnersFields.PRFields.PARTNERS_DATE, date);
        cv.put(PartnersFields.PRFields.PARTNERS_UP_ST, 0);

        opnToWrite();
        state = database_ob.insert(PartnersFields.PRFields.PARTNERS_TABLE, null, cv);
        Close();
        return state;
    }

    /**
     * Changes only the name and date of the matching row and returns how many rows changed, 0 when
     * none match; total and the update flag stay as they were.
     */
    public long updateOne(int id, String name, String date) {
        long state = 0;
        ContentValues cv = new ContentValues();
        cv.put(PartnersFields.PRFields.PARTNERS_NAME, name);
        cv.put(PartnersFields.PRFields.PARTNERS_DATE, date);
        opnToWrite();
        // The id is joined into the where clause as text; being an int, it can only add digits and
        // a sign.
        state = database_ob.update(
                PartnersFields.PRFields.PARTNERS_TABLE,
                cv,
                PartnersFields.PRFields.PARTNERS_ROW_ID + " = " + id,
                null);
        Close();

        return state;
    }

    /**
     * Stores total as the given text, so callers format the number themselves.
     */
    public long upTotal(int id, String total) {
        long state = 0;
        ContentValues cv = new ContentValues();
        cv.put(PartnersFields.PRFields.PARTNERS_TOTAL, total);
        opnToWrite();
        state = database_ob.update(
                PartnersFields.PRFields.PARTNERS_TABLE,
                cv,
                PartnersFields.PRFields.PARTNERS_ROW_ID + "=" + id,
                null);
        Close();
        return state;
    }

    public long updateStatus(int id) {
        long state = 0;
        ContentValues cv = new ContentValues();
        cv.put(PartnersFields.PRFields.PARTNERS_UP_ST, 1);
        opnToWrite();
        state = database_ob.update(
                PartnersFields.PRFields.PARTNERS_TABLE,
                cv,
                PartnersFields.PRFields.PARTNERS_ROW_ID + "=" + id,
                null);
        Close();

        return state;
    }

    /**
     * Cursor over every row id; its getCount gives the number of partners.
     */
    public Cursor check_count() {
        String column[] = {PartnersFields.PRFields.PARTNERS_ROW_ID};
        opnToRead();
        return database_ob.query(PartnersFields.PRFields.PARTNERS_TABLE, column, null,
                null, null, null, null);
    }

    /**
     * Matches names that start with prefix through LIKE: "Al" becomes "Al%", and "" becomes "%",
     * which matches every non-null name. SQLite's LIKE ignores ASCII case by default, and a % or _
     * inside prefix acts as a wildcard. Rows with the highest ids come first.
     */
    public Cursor getAll(String prefix) {
        String column[] = {
                PartnersFields.PRFields.PARTNERS_ROW_ID,
                PartnersFields.PRFields.PARTNERS_NAME,
                PartnersFields.PRFields.PARTNERS_TOTAL,
                PartnersFields.PRFields.PARTNERS_DATE};

        opnToRead();
        return database_ob.query(PartnersFields.PRFields.PARTNERS_TABLE, column,
                PartnersFields.PRFields.PARTNERS_NAME + " like ?", new String[]{prefix + "%"}, null, null
                , PartnersFields.PRFields.PARTNERS_ROW_ID + " DESC");
    }

    /**
     * Returns the name, total and date, but not the row id, for the partner whose row id equals
     * id.
     */
    public Cursor getOne(int id) {
        String column[] = {PartnersFields.PRFields.PARTNERS_NAME,
                PartnersFields.PRFields.PARTNERS_TOTAL,
                PartnersFields.PRFields.PARTNERS_DATE};
        opnToRead();
        return database_ob.query(PartnersFields.PRFields.PARTNERS_TABLE, column,
                PartnersFields.PRFields.PARTNERS_ROW_ID + "=" + id,
                null, null, null, PartnersFields.PRFields.PARTNERS_ROW_ID + " DESC");
    }

    /**
     * Same columns and filter as getOne, but with no ordering.
     */
    public Cursor getForPartner(int id) {
        String column[] = {PartnersFields.PRFields.PARTNERS_NAME,
                PartnersFields.PRFields.PARTNERS_TOTAL,
                PartnersFields.PRFields.PARTNERS_DATE};
        opnToRead();
        return database_ob.query(PartnersFields.PRFields.PARTNERS_TABLE, column,
                PartnersFields.PRFields.PARTNERS_ROW_ID + "=" + id,
                null, null, null, null);
    }

    /**
     * Rows whose update flag is still 0, that is, rows for which updateStatus has not been called.
     */
    public Cursor getZero() {
        String column[] = {PartnersFields.PRFields.PARTNERS_ROW_ID,
                PartnersFields.PRFields.PARTNERS_NAME,
                PartnersFields.PRFields.PARTNERS_TOTAL,
                PartnersFields.PRFields.PARTNERS_DATE};
        opnToRead();
        return database_ob.query(PartnersFields.PRFields.PARTNERS_TABLE, column,
                PartnersFields.PRFields.PARTNERS_UP_ST + "=0",
                null, null, null, null);
    }

    /**
     * LIMIT 1 is carried in the orderBy text, so the cursor holds at most the single highest row
     * id.
     */
    public Cursor last_id() {
        String column[] = {PartnersFields.PRFields.PARTNERS_ROW_ID};
        opnToRead();
        return database_ob.query(PartnersFields.PRFields.PARTNERS_TABLE, column, null,
                null, null, null, PartnersFields.PRFields.PARTNERS_ROW_ID + " DESC LIMIT 1");
    }

    public int deleteOne(int id) {
        int state;
        opnToWrite();
        state = database_ob.delete(PartnersFields.PRFields.PARTNERS_TABLE,
                PartnersFields.PRFields.PARTNERS_ROW_ID + "=" + id, null);
        Close();
        return state;
    }

    /**
     * A null where clause removes every partner row.
     */
    public int deleteAll() {
        int state;
        opnToWrite();
        state = database_ob.delete(PartnersFields.PRFields.PARTNERS_TABLE, null, null);
        Close();
        return state;
    }
}
