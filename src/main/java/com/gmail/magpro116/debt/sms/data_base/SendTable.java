/*
 * Reads and writes send_table rows through a fresh SmsDB helper, using the column names SmsDB
 * defines. Write and delete methods each open a writable database, run one statement, close it and
 * return the affected count or new id. fitch and getSelected open for reading and return a live
 * cursor without closing, so the database stays open while the cursor is in use. The selection
 * column set by updateSelection and change_selection is what SendAdapter uses to choose its icon
 * and what getSelected filters on.
 */
package com.gmail.magpro116.debt.sms.data_base;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class SendTable {
    Context context;
    SmsDB smsDB;
    SQLiteDatabase db;

    public SendTable(Context context) {
        this.context = context;
    }

    public SendTable opnToRead() {
        smsDB = new SmsDB(context);
        db = smsDB.getReadableDatabase();
        return this;
    }

    public SendTable opnToWrite() {
        smsDB = new SmsDB(context);
        db = smsDB.getWritableDatabase();
        return this;
    }

    public void Close() {
        db.close();
    }

    /**
     * New rows always start with status 0 and selection 0, so SendAdapter shows them with the
     * timer icon until their selection is changed.
     */
    public long addOne(int customer, String mobile, String amount, String date, String qst_no) {
        ContentValues values = new ContentValues();
        values.put(SmsDB.SEND_CUSTOMER,customer);
        values.put(SmsDB.SEND_STATUS,0);
        values.put(SmsDB.SEND_SELECTION,0);
        values.put(SmsDB.SEND_MOBILE,mobile);
        values.put(SmsDB.SEND_AMOUNT,amount);
        values.put(SmsDB.SEND_DATE,date);
        values.put(SmsDB.SEND_QST_NO,qst_no);

        opnToWrite();
        long a = db.insert(SmsDB.SEND_TABLE,null,values);
        Close();

        return a;
    }

    public long updateStatus(int id, int status) {
        ContentValues values = new ContentValues();
        values.put(SmsDB.SEND_STATUS,status);

        opnToWrite();
        long a = db.update(SmsDB.SEND_TABLE,values,
                SmsDB.SEND_ID+"="+id,null);
        Close();

        return a;
    }

    public long updateSelection(int id, int selection) {
        ContentValues values = new ContentValues();
        values.put(SmsDB.SEND_SELECTION,selection);

        opnToWrite();
        long a = db.update(SmsDB.SEND_TABLE,values,
                SmsDB.SEND_ID+"="+id,null);
        Close();

        return a;
    }

    /**
     * With no where clause, this sets the same selection on every row, for example 0 to clear all
     * selections at once.
     */
    public long change_selection(int selection) {
        ContentValues values = new ContentValues();
        values.put(SmsDB.SEND_SELECTION,selection);

        opnToWrite();
        long a = db.update(SmsDB.SEND_TABLE,values,
                null,null);
        Close();

        return a;
    }

    public Cursor fitch() {
        opnToRead();
        // Returns the newest 100 rows, with the highest send_id first, because AUTOINCREMENT ids
        // grow with each insert.
        return db.rawQuery("SELECT * FROM " + SmsDB.SEND_TABLE +
                " ORDER BY " + SmsDB.SEND_ID + " DESC LIMIT 100",null);
    }

    public Cursor getSelected() {
        opnToRead();
        // Only rows whose selection is exactly 1 match; a row holding 2 still shows the done icon
        // in SendAdapter but is not returned.
        return db.rawQuery("SELECT * FROM " + SmsDB.SEND_TABLE +
                " WHERE " + SmsDB.SEND_SELECTION + "=1",null);
    }

    public int deleteOne(int id) {
        opnToWrite();
        int a = db.delete(SmsDB.SEND_TABLE,SmsDB.SEND_ID + "=" + id, null);
        Close();

        return a;
    }

    public int deleteAll() {
        opnToWrite();
        // A null where clause deletes every row, and the return is how many were removed.
        int a = db.delete(SmsDB.SEND_TABLE,null,null);
        Close();

        return a;
    }
}
