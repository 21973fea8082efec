/*
 * Keeps notifications in notf_table, each naming a customer, bill, installment number and months
 * row id, with a read flag. addOne inserts unread entries. upMoney, read_status, check_month and
 * deleteDone all key on notf_month_id, so they act on every notification for that months row,
 * while deleteOne keys on notf_id. Writes close their handle before returning, and the cursor
 * reads leave it open.
 */
package com.gmail.magpro116.debt.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class NotificationsTable {
    Context context;
    DataBase openHelper_ob;
    SQLiteDatabase database_ob;

    public NotificationsTable(Context context) {
        this.context = context;
    }

    public NotificationsTable opnToRead(){
        openHelper_ob = new DataBase(context);
        database_ob = openHelper_ob.getReadableDatabase();
        return this;
    }

    public NotificationsTable opnToWrite(){
        openHelper_ob = new DataBase(context);
        database_ob = openHelper_ob.getWritableDatabase();
        return this;
    }

    /**
     * Throws NullPointerException if called before any open method.
     */
    public void Close(){
        database_ob.close();
    }

    public long addOne(int cus_id, String cus_name, String content, int month_id, int bill_id, int qst){
        ContentValues rows = new ContentValues();
        rows.put("notf_cus_id", cus_id);
        rows.put("notf_cus_name", cus_name);
        // The content argument is stored in notf_money, the column upMoney later overwrites.
        rows.put("notf_money", content);
        rows.put("notf_month_id", month_id);
        rows.put("notf_bill_id", bill_id);
        rows.put("notf_qst", qst);
        // Every new entry starts unread; unRead selects on this 0, and read_status sets it to 1.
        rows.put("notf_read_status", 0);
        opnToWrite();
        long res = database_ob.insert("notf_table",null,rows);
        Close();
        return res;
    }
    public long upMoney(int month_id,String money){
        ContentValues rows = new ContentValues();
        rows.put("notf_money", money);
        opnToWrite();
        long res = database_ob.update("notf_table",rows,"notf_month_id=" +month_id,null);
        Close();
        return res;
    }

    public Cursor fitch(){
        String[] column = new String[]{"notf_id","notf_cus_id","notf_cus_name","notf_money",
                "notf_bill_id","notf_qst","notf_read_status","notf_month_id"};
        opnToRead();
        // Newest first by descending notf_id. notf_month_id comes last, at index 7.
        return database_ob.query("notf_table",column,null,null,null
                ,null,"notf_id DESC");
    }

    /**
     * Returns only ids, so callers can take the unread count from the cursor's row count.
     */
    public Cursor unRead(){
        String[] column = new String[]{"notf_id"};
        opnToRead();
        return database_ob.query("notf_table", column,"notf_read_status=0",null,null,null,null);
    }

    public long read_status(int month_id){
        ContentValues rows = new ContentValues();
        rows.put("notf_read_status", 1);
        opnToWrite();
        long res = database_ob.update("notf_table",rows,"notf_month_id="+ month_id,null);
        Close();
        return res;
    }

    /**
     * A non-empty cursor means at least one notification already exists for that months row.
     */
    public Cursor check_month(int month_id){
        String[] column = new String[]{"notf_id"};
        opnToRead();
        return database_ob.query("notf_table", column, "notf_month_id=" + month_id,null,null,null,null);
    }

    public int deleteDone(int months_id){
        opnToWrite();
        int res = database_ob.delete("notf_table", "notf_month_id="+months_id,null);
        Close();
        return res;
    }

    /**
     * Removes a single notification by its own id rather than by months row.
     */
    public int deleteOne(int id){
        opnToWrite();
        int res = database_ob.delete("notf_table", "notf_id="+id,null);
        Close();
        return res;
    }

    public int deleteAll(){
        opnToWrite();
        int res = database_ob.delete("notf_table",null,null);
        Close();
        return res;
    }
}
