/*
 * Keeps the owner profile in mine_table: contact strings, a logo string, an alert time and a few
 * integer settings. addOne inserts a whole row, and later changes go in place to the row with
 * mine_id 1. update handles the contact and settings columns, and upLogo and upAlertTime handle
 * the two columns update leaves alone. Every method opens its own DataBase handle; writes close
 * it, and fitch leaves it open for the returned cursor.
 */
package com.gmail.magpro116.debt.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class MineTable {
    Context context;
    DataBase db;
    SQLiteDatabase database_ob;

    public MineTable(Context context) {
        this.context = context;
    }

    public MineTable opnToRead(){
        db = new DataBase(context);
        database_ob = db.getReadableDatabase();
        return this;
    }

    public MineTable opnToWrite(){
        db = new DataBase(context);
        database_ob = db.getWritableDatabase();
        return this;
    }

    /**
     * Throws NullPointerException if called before either open method, because database_ob is
     * still null.
     */
    public void Close(){
        database_ob.close();
    }

    public long addOne(String company, String mobile, String alertTime, String logo,String phone,String address,int settings,int code, String money, String email){
        ContentValues rows = new ContentValues();
        rows.put("mine_company", company);
        rows.put("mine_mobile", mobile);
        rows.put("mine_alert_time", alertTime);
        rows.put("mine_logo", logo);
        rows.put("mine_phone", phone);
        rows.put("mine_address", address);
        rows.put("mine_settings", settings);
        rows.put("mine_code", code);
        rows.put("mine_money", money);
        rows.put("mine_email", email);
        opnToWrite();
        long res = database_ob.insert("mine_table",null,rows);
        Close();
        return res;
    }

    public Cursor fitch(){
        // The cursor order differs from addOne's argument order: mine_phone is index 2,
        // mine_alert_time index 4, mine_logo index 6 and mine_money index 9, so readers must index
        // by this list.
        String[] column = new String[]{"mine_company", "mine_mobile", "mine_phone", "mine_address","mine_alert_time","mine_settings","mine_logo","mine_code","mine_email","mine_money"};
        opnToRead();
        return database_ob.query("mine_table", column,null,null,null,null,null);
    }

    /**
     * Arguments land in columns by position, not by name: lang goes to mine_settings, lock_st to
     * mine_code and ryal to mine_money. mine_logo and mine_alert_time are left untouched.
     */
    public long update(String title,String mobile, String phone, String address, int lang,int lock_st,String ryal,String email){
        ContentValues rows = new ContentValues();
        rows.put("mine_company", title);
        rows.put("mine_mobile", mobile);
        rows.put("mine_phone", phone);
        rows.put("mine_address", address);
        rows.put("mine_settings", lang);
        rows.put("mine_code", lock_st);
        rows.put("mine_money", ryal);
        rows.put("mine_email", email);
        opnToWrite();
        // Returns the count of rows changed, which is 0 when no row has mine_id 1.
        long res = database_ob.update("mine_table",rows,"mine_id = 1",null);
        Close();
        return res;
    }

    public long upLogo(String image){
        ContentValues rows = new ContentValues();
        rows.put("mine_logo", image);
        opnToWrite();
        long res = database_ob.update("mine_table",rows,"mine_id = 1",null);
        Close();
        return res;
    }

    public long upAlertTime(String alertTime){
        ContentValues rows = new ContentValues();
        rows.put("mine_alert_time", alertTime);
        opnToWrite();
        long res = database_ob.update("mine_table",rows,"mine_id = 1",null);
        Close();
        return res;
    }

    public int deleteAll(){
        opnToWrite();
        // A null where clause removes every profile row, and the return value is how many were
        // deleted.
        int res = database_ob.delete("mine_table",null,null);
        Close();
        return res;
    }
}
