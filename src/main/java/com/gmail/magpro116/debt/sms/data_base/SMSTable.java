/*
 * Reads and writes sms_table through a fresh SmsDB helper. Each write method builds its values,
 * opens a writable database, runs one statement and closes it again. fitch instead opens the
 * database for reading and returns a live cursor, leaving db open for the caller to close.
 */
package com.gmail.magpro116.debt.sms.data_base;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class SMSTable {
    Context context;
    SmsDB smsDB;
    SQLiteDatabase db;

    public SMSTable(Context context) {
        this.context = context;
    }

    public SMSTable opnToRead() {
        smsDB = new SmsDB(context);
        db = smsDB.getReadableDatabase();
        return this;
    }

    public SMSTable opnToWrite() {
        smsDB = new SmsDB(context);
        db = smsDB.getWritableDatabase();
        return this;
    }

    /**
     * db is null until opnToRead or opnToWrite has run, so Close must follow one of them.
     */
    public void Close() {
        db.close();
    }

    public long addOne(int active, int type) {
        ContentValues values = new ContentValues();
        values.put(SmsDB.SMS_ACTIVE,active);
        values.put(SmsDB.SMS_TYPE,type);

        opnToWrite();
        // SQLiteDatabase.insert returns the new row id, or -1 if the insert failed.
        long a = db.insert(SmsDB.SMS_TABLE,null,values);
        Close();

        return a;
    }

    public long updateActive(int active) {
        ContentValues values = new ContentValues();
        values.put(SmsDB.SMS_ACTIVE,active);

        opnToWrite();
        // A null where clause updates every row in sms_table, so after two addOne calls, both rows
        // get the new active value; the return is the number of rows changed.
        long a = db.update(SmsDB.SMS_TABLE,values,null,null);
        Close();

        return a;
    }

    public long updateType(int type) {
        ContentValues values = new ContentValues();
        values.put(SmsDB.SMS_TYPE,type);

        opnToWrite();
        long a = db.update(SmsDB.SMS_TABLE,values,null,null);
        Close();

        return a;
    }

    public Cursor fitch() {
        String[] cl = new String[]{SmsDB.SMS_ACTIVE,SmsDB.SMS_TYPE};

        opnToRead();
        // The cursor depends on db staying open, which is why Close is not called here.
        return db.query(SmsDB.SMS_TABLE,cl,null,null,null,null,null);
    }
}
