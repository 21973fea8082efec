/*
 * Stores a set of integer flags in extra_table and reads them back. Each operation opens a fresh
 * DataBase handle and keeps it in database_ob. Write methods close that handle before returning,
 * while the cursor-returning reads leave it open so the cursor can still be read. The single-field
 * setters change only the row whose extra_id is 1, while update_extra_9_sms and deleteAll touch
 * every row.
 */
package com.gmail.magpro116.debt.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class ExtraTable {
    Context context;
    DataBase openHelper_ob;
    SQLiteDatabase database_ob;

    public ExtraTable(Context context) {
        this.context = context;
    }

    /**
     * Each call builds a new DataBase and overwrites both fields, so a later Close() closes only
     * the handle from the latest open.
     */
    public ExtraTable opnToRead(){
        openHelper_ob = new DataBase(context);
        database_ob = openHelper_ob.getReadableDatabase();
        return this;
    }

    public ExtraTable opnToWrite(){
        openHelper_ob = new DataBase(context);
        database_ob = openHelper_ob.getWritableDatabase();
        return this;
    }

    /**
     * Throws NullPointerException if no open method has run yet, because database_ob is still
     * null.
     */
    public void Close(){
        database_ob.close();
    }

    public long addOne(int title, int subtitle, int status_one, int status_two, int status_three, int status_four, int all_types, int rylState, int network_id){
        ContentValues rows = new ContentValues();
        rows.put("extra_field_1", title);
        rows.put("extra_field_2", subtitle);
        rows.put("extra_field_3", status_one);
        rows.put("extra_field_4", status_two);
        rows.put("extra_field_5", status_three);
        rows.put("extra_field_6", status_four);
        rows.put("extra_field_7", all_types);
        rows.put("extra_field_8", rylState);
        rows.put("extra_field_9", network_id);
        opnToWrite();
        // insert returns the new row ID, or -1 if the insert fails.
        long res = database_ob.insert("extra_table",null,rows);
        Close();
        return res;
    }

    /**
     * The column order fixes the cursor indexes: extra_field_1 is index 0 and extra_field_9 is
     * index 8. The database stays open for the returned cursor.
     */
    public Cursor fitch(){
        String[] column = new String[]{"extra_field_1","extra_field_2","extra_field_3","extra_field_4","extra_field_5","extra_field_6","extra_field_7","extra_field_8","extra_field_9"};
        opnToRead();
        return database_ob.query("extra_table", column,null,null,null,null,null);
    }

    public long upEx1(int title){
        ContentValues row = new ContentValues();
        row.put("extra_field_1",title);
        opnToWrite();
        // Only the row with extra_id 1 changes, and the result is the number of rows updated: 0 if
        // that row does not exist yet.
        long res = database_ob.update("extra_table",row,"extra_id=1",null);
        Close();
        return res;
    }

    public long upEx2(int subtitle){
        ContentValues row = new ContentValues();
        row.put("extra_field_2",subtitle);
        opnToWrite();
        long res = database_ob.update("extra_table",row,"extra_id=1",null);
        Close();
        return res;
    }

    public long upEx3(int status_one){
        ContentValues row = new ContentValues();
        row.put("extra_field_3",status_one);
        opnToWrite();
        long res = database_ob.update("extra_table",row,"extra_id=1",null);
        Close();
        return res;
    }

    public long update_extra_9_sms(int checkSms){
        ContentValues row = new ContentValues();
        row.put("extra_field_9",checkSms);
        opnToWrite();
        // With a null where clause every row of extra_table gets the new value, so with three rows
        // the result is 3.
        long res = database_ob.update("extra_table",row,null,null);
        Close();
        return res;
    }
    public Cursor check_extra_9_sms(){
        // Returns only extra_field_9, one value per row in no set order, at cursor index 0.
        String[] column = new String[]{"extra_field_9"};
        opnToRead();
        return database_ob.query("extra_table", column, null, null, null, null, null);
    }

    public int deleteAll(){
        opnToWrite();
        int res = database_ob.delete("extra_table",null,null);
        Close();
        return res;
    }
}
