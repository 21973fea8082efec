/*
 * Keeps a log of deleted ids, each with a type code, in deletes_table, creating a fresh DataBase
 * helper for every operation. The write methods open, act and close by themselves. fitch leaves
 * the database open behind its cursor, so the caller closes the cursor and then calls Close.
 */
package com.gmail.magpro116.debt.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DeletesTable {

    Context context;

    SQLiteDatabase database_ob;
    DataBase openHelper_ob;

    public DeletesTable(Context context) {
        this.context = context;
    }

    public DeletesTable opnToRead(){
        openHelper_ob = new DataBase(context);
        database_ob = openHelper_ob.getReadableDatabase();
        return this;
    }

    public DeletesTable opnToWrite(){
        openHelper_ob = new DataBase(context);
        database_ob = openHelper_ob.getWritableDatabase();
        return this;
    }


    public void Close(){
        database_ob.close();
    }

    public long addOne (int id, int type){
        ContentValues contentValues = new ContentValues();
        contentValues.put("deletes_ids" ,id);
        contentValues.put("deletes_type" ,type);
        opnToWrite();
        // Returns the new row id, or -1 when the insert fails.
        long res = database_ob.insert("deletes_table" ,null ,contentValues);
        Close();
        return res;
    }

    /**
     * Records the id in idColumn of every row as a deletion of this type, then closes the cursor.
     */
    public void addAll(Cursor rows, String idColumn, int type){
        // Each row costs its own open, insert and close through addOne; if idColumn is absent from
        // the cursor, getColumnIndex gives -1 and the read fails.
        while (rows.moveToNext())
            addOne(rows.getInt(rows.getColumnIndex(idColumn)), type);
        rows.close();
    }

    public Cursor fitch(){
        String [] cls = {"deletes_ids"
                ,"deletes_type"};
        opnToRead();
        return database_ob.query("deletes_table" ,cls  ,null ,null ,null ,null ,null);

    }

    public int deleteOne (int id){
        opnToWrite();
        // Removes every entry with this id whatever its type, and returns the number of rows
        // removed.
        int res = database_ob.delete("deletes_table" ,"deletes_ids="+id ,null);
        Close();
        return res;
    }

    public int deleteAll(){
        opnToWrite();
        int res = database_ob.delete("deletes_table" ,null ,null);
        Close();
        return res;
    }
}
