/*
 * Stores rows of act_table, each holding an act_mid plus act_login and act_active values, and
 * opens a new database handle for every call. Each write opens a writable handle, runs one insert,
 * update or delete, and closes it again. fetch opens a readable handle and leaves it open, because
 * the returned cursor still reads through it.
 */
package com.gmail.magpro116.debt.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class ActTable {
    Context context;
    DataBase openHelper;
    SQLiteDatabase database;
    public ActTable(Context c)
    {
        context=c;
    }
    /**
     * Builds a new helper on every call and keeps its handle in database, which Close closes.
     * Returns this so calls can be chained.
     */
    public ActTable opnToRead()
    {
        openHelper=new DataBase(context);
        database=openHelper.getReadableDatabase();
        return ActTable.this;
    }
    public ActTable opnToWrite()
    {
        openHelper=new DataBase(context);
        database=openHelper.getWritableDatabase();
        return ActTable.this;
    }
    public void Close()
    {
        database.close();
    }
    public long addOne(int mid,int login,int active)
    {
        long r=0;
        Integer M_id=mid;
        Integer Login=login;
        Integer Active=active;
        ContentValues values=new ContentValues();
        values.put("act_mid",M_id);
        values.put("act_login",Login);
        values.put("act_active",Active);
        opnToWrite();
        // insert returns the new row id, or -1 when the row could not be added.
        r=database.insert("act_table",null,values);
        Close();
        return r;
    }
    public long update(int l, int a)
    {
        Integer Login=l;
        Integer Active=a;
        ContentValues values=new ContentValues();
        values.put("act_login",Login);
        values.put("act_active",Active);
        opnToWrite();
        // With no where clause, this sets act_login and act_active on every row in act_table and
        // returns how many rows changed.
        long r=database.update("act_table",values,null,null);
        Close();
        return r;
    }
    public long update(int l)
    {
        Integer Active=l;
        ContentValues values=new ContentValues();
        values.put("act_active",Active);
        opnToWrite();
        // Also changes every row, but only the act_active column.
        long r=database.update("act_table",values,null,null);
        Close();
        return r;
    }
    public Cursor fetch()
    {
        String[] columns=new String[]{
                "act_id","act_mid",
                "act_login","act_active"
        };
        // The handle is not closed here because the cursor reads through it.
        opnToRead();
        Cursor c=database.query(
                "act_table",
                columns,
                null,
                null,
                null,
                null,
                null);
        return c;
    }
    public int deleteAll()
    {
        opnToWrite();
        int r=database.delete("act_table",null,null);
        Close();
        return r;
    }
}
