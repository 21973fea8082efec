/*
 * Reads and writes expenses_table through a DataBase helper. Each write opens a writable database,
 * runs one statement, closes it and returns the result: addOne returns the new row id, or -1 if
 * the insert fails, and the others return the affected row count. The query methods open the
 * database and return the cursor without closing anything, because the cursor still reads from it;
 * closing is left to whoever receives the cursor.
 */
package com.gmail.magpro116.debt.expenses;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gmail.magpro116.debt.database.DataBase;

public class ExpensesTable {
    Context context;
    DataBase openHelper;
    SQLiteDatabase database;

    public ExpensesTable(Context context) {
        this.context = context;
    }

    /**
     * Each open makes a fresh DataBase helper and replaces database, so Close only closes the most
     * recently opened one.
     */
    public ExpensesTable opnToRead(){
        openHelper = new DataBase(context);
        database = openHelper.getReadableDatabase();
        return this;
    }

    public ExpensesTable opnToWrite(){
        openHelper = new DataBase(context);
        database = openHelper.getWritableDatabase();
        return this;
    }

    public void Close(){
        database.close();
    }

    public long addOne(String amount,String desc,String date,String time){
        ContentValues values = new ContentValues();
        values.put("expenses_amount",amount);
        values.put("expenses_desc",desc);
        values.put("expenses_date",date);
        values.put("expenses_time",time);

        opnToWrite();
        long rows = database.insert("expenses_table",null,values);
        Close();
        return rows;
    }

    public long update(int id, String amount, String desc, String date){
        ContentValues values = new ContentValues();
        values.put("expenses_amount",amount);
        values.put("expenses_desc",desc);
        values.put("expenses_date",date);

        opnToWrite();
        long rows = database.update("expenses_table",values,"expenses_id="+id,null);
        Close();
        return rows;
    }

    // matches rows whose amount or description starts with the key
    public Cursor getAll(String key){
        String[] columns = new String[]{"expenses_id","expenses_amount","expenses_desc","expenses_date","expenses_time"};
        opnToRead();
        // With key "" the pattern is "%", which matches every row whose amount or description is
        // non-null; with key "7" both patterns are "7%". SQLite's LIKE ignores ASCII case. The
        // highest ids come first.
        return database.query("expenses_table",columns,"expenses_amount like ? OR expenses_desc like ?",new String[]{key+"%",key+"%"},null,null,"expenses_id DESC");
    }

    public Cursor getOne(int id){
        String[] columns = new String[]{"expenses_amount","expenses_desc","expenses_date","expenses_time"};
        opnToRead();
        return database.query("expenses_table",columns,"expenses_id="+id,null,null,null,null);
    }

    public Cursor searchDates(String date0,String date1){
        opnToWrite();
        // BETWEEN includes both bounds and compares the stored date values as SQLite sees them, so
        // the range follows whatever format the dates were saved in.
        return database.rawQuery("SELECT * FROM expenses_table WHERE expenses_date BETWEEN ?  AND ?",new String[]{date0,date1});
    }

    public int deleteOne(int id){
        opnToWrite();
        int rows = database.delete("expenses_table","expenses_id="+id,null);
        Close();
        return rows;
    }

    public int deleteAll(){
        opnToWrite();
        int rows = database.delete("expenses_table",null,null);
        Close();
        return rows;
    }
}
