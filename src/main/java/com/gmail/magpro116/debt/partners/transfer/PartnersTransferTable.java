/*
 * Data access for the transfers table through the app's DataBase helper. Each write method builds
 * ContentValues, opens a writable database, runs one insert, update or delete, and closes it
 * again. Each read method opens a readable database and returns a live Cursor without closing
 * anything, so the caller owns that cursor. Row filters are built by concatenating int ids into
 * the where clause. New rows start with up_st 0; upStatus sets it to 1, and getZero returns the
 * rows still at 0.
 */
package com.gmail.magpro116.debt.partners.transfer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gmail.magpro116.debt.cls.Mag;
import com.gmail.magpro116.debt.database.DataBase;

public class PartnersTransferTable {
    Context context;
    /**
     * A new helper is created on every open call; database_ob always refers to the most recent
     * open.
     */
    DataBase openHelper_ob;
    SQLiteDatabase database_ob;

    public PartnersTransferTable(Context context) {
        this.context = context;
    }

    public PartnersTransferTable opnToRead() {
        openHelper_ob = new DataBase(context);
        database_ob = openHelper_ob.getReadableDatabase();
        return this;
    }

    public PartnersTransferTable opnToWrite() {
        openHelper_ob = new DataBase(context);
        database_ob = openHelper_ob.getWritableDatabase();
        return this;
    }

    /**
     * Valid only after one of the opn methods has run.
     */
    public void Close() {
        database_ob.close();
    }

    /**
     * Returns SQLite's new rowid, or -1 if the insert fails.
     */
    public long addOne(int partner_id, String amount, String date) {
        ContentValues values = new ContentValues();
        // The row id comes from Mag.stamp() rather than the table's own key, and update, delete
        // and getOne all select rows by this value.
        values.put(PartnersTransfersFields.PTFields.TRANSFER_ROW_ID, Mag.stamp());
        values.put(PartnersTransfersFields.PTFields.TRANSFER_PARTNER_ID, partner_id);
        values.put(PartnersTransfersFields.PTFields.TRANSFER_AMOUNT, amount);
        values.put(PartnersTransfersFields.PTFields.TRANSFER_DATE, date);
        values.put(PartnersTransfersFields.PTFields.TRANSFER_UP_ST, 0);
        opnToWrite();
        long result = database_ob.insert(PartnersTransfersFields.PTFields.TRANSFER_TABLE,
                null, values);
        Close();
        return result;
    }

    /**
     * Returns the number of rows changed, or 0 if no row has that row id; up_st keeps its old
     * value.
     */
    public long updateOne(int row_id, int partner_id, String amount, String date) {
        ContentValues values = new ContentValues();
        values.put(PartnersTransfersFields.PTFields.TRANSFER_PARTNER_ID, partner_id);
        values.put(PartnersTransfersFields.PTFields.TRANSFER_AMOUNT, amount);
        values.put(PartnersTransfersFields.PTFields.TRANSFER_DATE, date);
        opnToWrite();
        long s = database_ob.update(PartnersTransfersFields.PTFields.TRANSFER_TABLE, values,
                PartnersTransfersFields.PTFields.TRANSFER_ROW_ID + " = " + row_id,
                null);
        Close();
        return s;
    }

    /**
     * Sets up_st to 1 for the row with this row id, so getZero stops returning it.
     */
    public long upStatus(int id) {
        ContentValues values = new ContentValues();
        values.put(PartnersTransfersFields.PTFields.TRANSFER_UP_ST, 1);
        opnToWrite();
        long result = database_ob.update(PartnersTransfersFields.PTFields.TRANSFER_TABLE, values,
                PartnersTransfersFields.PTFields.TRANSFER_ROW_ID + " = " + id,
                null);
        Close();
        return result;
    }

    /**
     * All rows, unfiltered, with only the row id, amount and date columns.
     */
    public Cursor fitch() {
        String[] what = {
                PartnersTransfersFields.PTFields.TRANSFER_ROW_ID,
                PartnersTransfersFields.PTFields.TRANSFER_AMOUNT,
                PartnersTransfersFields.PTFields.TRANSFER_DATE,
        };
        opnToRead();
        return database_ob.query(PartnersTransfersFields.PTFields.TRANSFER_TABLE,
                what, null, null, null,
                null, null);
    }

    /**
     * The projection matches the columns that PartnersTransferAdapter reads.
     */
    public Cursor getForPartner(int id) {
        String[] what = {
                PartnersTransfersFields.PTFields.TRANSFER_ROW_ID,
                PartnersTransfersFields.PTFields.TRANSFER_AMOUNT,
                PartnersTransfersFields.PTFields.TRANSFER_DATE,
        };
        opnToRead();
        return database_ob.query(PartnersTransfersFields.PTFields.TRANSFER_TABLE,
                what, PartnersTransfersFields.PTFields.TRANSFER_PARTNER_ID + "=" + id,
                null, null,
                null, null);
    }

    /**
     * Looks up a row by row id and returns its partner id, amount and date, but not the row id
     * itself.
     */
    public Cursor getOne(int id) {
        String[] what = {
                PartnersTransfersFields.PTFields.TRANSFER_PARTNER_ID,
                PartnersTransfersFields.PTFields.TRANSFER_AMOUNT,
                PartnersTransfersFields.PTFields.TRANSFER_DATE,
        };
        opnToRead();
        return database_ob.query(PartnersTransfersFields.PTFields.TRANSFER_TABLE,
                what, PartnersTransfersFields.PTFields.TRANSFER_ROW_ID + "=" + id,
                null, null,
                null, null);
    }

    public Cursor getZero() {
        String[] what = {
                PartnersTransfersFields.PTFields.TRANSFER_PARTNER_ID,
                PartnersTransfersFields.PTFields.TRANSFER_ROW_ID,
                PartnersTransfersFields.PTFields.TRANSFER_AMOUNT,
                PartnersTransfersFields.PTFields.TRANSFER_DATE,
        };
        opnToRead();
        return database_ob.query(PartnersTransfersFields.PTFields.TRANSFER_TABLE,
                what, PartnersTransfersFields.PTFields.TRANSFER_UP_ST + "=0",
                null, null, null, null);
    }

    /**
     * LIMIT is passed through the orderBy argument, which SQLiteDatabase places after ORDER BY, so
     * the cursor holds at most one row: the one with the highest row id.
     */
    public Cursor last_id() {
        String[] what = {PartnersTransfersFields.PTFields.TRANSFER_ROW_ID};
        opnToRead();
        return database_ob.query(PartnersTransfersFields.PTFields.TRANSFER_TABLE,
                what, null, null, null,
                null, PartnersTransfersFields.PTFields.TRANSFER_ROW_ID +
                        " DESC LIMIT 1");
    }

    /**
     * Returns how many rows were deleted for that partner.
     */
    public int deleteForPartner(int id) {
        opnToWrite();
        int s = database_ob.delete(PartnersTransfersFields.PTFields.TRANSFER_TABLE,
                PartnersTransfersFields.PTFields.TRANSFER_PARTNER_ID + "=" + id,
                null);
        Close();
        return s;
    }

    public int deleteOne(int id) {
        opnToWrite();
        int s = database_ob.delete(PartnersTransfersFields.PTFields.TRANSFER_TABLE,
                PartnersTransfersFields.PTFields.TRANSFER_ROW_ID + "=" + id,
                null);
        Close();
        return s;
    }

    public int deleteAll() {
        opnToWrite();
        // A null where clause deletes every row.
        int s = database_ob.delete(PartnersTransfersFields.PTFields.TRANSFER_TABLE, null, null);
        Close();
        return s;
    }
}
