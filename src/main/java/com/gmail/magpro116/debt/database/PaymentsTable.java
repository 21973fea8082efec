/*
 * Records payments in payment_table, each with a payment number, customer, bill, month number,
 * amount, two dates and an upload flag. addOne stores a payment numbered by Mag.stamp() with the
 * flag at 0. add stores one with a caller-given number and the flag already at 1. getZero then
 * finds the rows still at 0, and updateUpSt marks them. Date searches run on payment_date_2,
 * listings come newest first by payment_id, and each call opens its own DataBase handle: writes
 * close it, cursor reads leave it open.
 */
package com.gmail.magpro116.debt.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gmail.magpro116.debt.cls.Mag;

public class PaymentsTable {

    Context context;
    DataBase db;
    SQLiteDatabase database_ob;

    public PaymentsTable(Context context) {
        this.context = context;
    }


    public PaymentsTable opnToRead(){
        db = new DataBase(context);
        database_ob = db.getReadableDatabase();
        return this;
    }

    public PaymentsTable opnToWrite(){
        db = new DataBase(context);
        database_ob = db.getWritableDatabase();
        return this;
    }

    /**
     * Throws NullPointerException if called before any open method.
     */
    public void Close(){
        database_ob.close();
    }

    public Cursor searchCustomersDates(int cus_id,String date1,String date2){
        opnToWrite();
        // Only the date bounds are bound as arguments. BETWEEN includes both, and SQLite compares
        // text dates character by character, so the bounds must match the stored payment_date_2
        // format.
        Cursor res=database_ob.rawQuery("SELECT * FROM payment_table WHERE payment_cus_id="+cus_id+" AND payment_date_2 BETWEEN ?  AND ?",
                new String[]{date1,date2 });
        return res;
    }
    public Cursor searchDates(String date1,String date2){

        opnToWrite();
        Cursor res=database_ob.rawQuery("SELECT * FROM payment_table WHERE payment_date_2 BETWEEN ?  AND ?",
                new String[]{date1,date2 });
        return res;
    }

    public long addOne(int bill_id,int cus_id,int payment_month,String payment_money,String payment_date,String pay_date){
        ContentValues rows = new ContentValues();
        // The payment number comes from Mag.stamp() rather than from a caller, unlike add.
        rows.put("payment_pay_id", Mag.stamp());
        rows.put("payment_cus_id", cus_id);
        rows.put("payment_bill", bill_id);
        rows.put("payment_month", payment_month);
        rows.put("payment_money", payment_money);
        // payment_date goes to payment_date_1 and pay_date to payment_date_2; only payment_date_2
        // is searched by date.
        rows.put("payment_date_1", payment_date);
        rows.put("payment_date_2", pay_date);
        rows.put("payment_up_st", 0);
        opnToWrite();
        long res = database_ob.insert("payment_table",null,rows);
        Close();
        return res;
    }
    public long add(int pay_no,int bill_id,int cus_id,int payment_month,String payment_money,String payment_date,String pay_date){
        ContentValues rows = new ContentValues();
        rows.put("payment_pay_id", pay_no);
        rows.put("payment_cus_id", cus_id);
        rows.put("payment_bill", bill_id);
        rows.put("payment_month", payment_month);
        rows.put("payment_money", payment_money);
        rows.put("payment_date_1", payment_date);
        rows.put("payment_date_2", pay_date);
        // Rows added here start with the upload flag set, so getZero never returns them unless the
        // flag is changed elsewhere.
        rows.put("payment_up_st", 1);
        opnToWrite();
        long res = database_ob.insert("payment_table",null,rows);
        Close();
        return res;
    }

    public Cursor getAll(){
        String[] column = new String[]{"payment_pay_id","payment_cus_id","payment_bill","payment_month"
                , "payment_money","payment_up_st","payment_date_1","payment_date_2"};
        opnToRead();
        // Sorted by payment_id, which is not among the returned columns. payment_up_st is index 5
        // here, but getZero and getForCus omit it.
        return database_ob.query("payment_table", column, null,null,null,null,"payment_id DESC");
    }

    public Cursor getZero(){
        String[] column = new String[]{"payment_pay_id","payment_cus_id","payment_bill","payment_month"
                ,"payment_money","payment_date_1","payment_date_2"};
        opnToRead();
        return database_ob.query("payment_table", column, "payment_up_st=0",null,null,null,null);
    }

    /**
     * Marks every row with that payment number and returns the count, which is 0 if none match.
     */
    public long updateUpSt(int pay_no){
        ContentValues rows = new ContentValues();
        rows.put("payment_up_st", 1);
        opnToWrite();
        long res = database_ob.update("payment_table",rows,"payment_pay_id=" + pay_no,null);
        Close();
        return res;
    }

    public Cursor getForCus(int cus_id){
        String[] column = new String[]{"payment_pay_id","payment_cus_id","payment_bill","payment_month",
                "payment_money","payment_date_1","payment_date_2"};
        opnToRead();
        return database_ob.query("payment_table", column, "payment_cus_id=" + cus_id,null,null,null,"payment_id DESC");
    }

    public int deleteForCus(int cus_id){
        opnToWrite();
        int res = database_ob.delete("payment_table", "payment_cus_id="+cus_id , null);
        Close();
        return res;
    }

    public int deleteForBill(int bill_id){
        opnToWrite();
        // Filters on payment_bill, the column addOne and add fill from bill_id.
        int res = database_ob.delete("payment_table", "payment_bill="+bill_id , null);
        Close();
        return res;
    }

    public int deleteOne(int pay_no){
        opnToWrite();
        // Removes all rows sharing that payment number, not a single payment_id row.
        int res = database_ob.delete("payment_table", "payment_pay_id="+pay_no , null);
        Close();
        return res;
    }

    public int deleteAll(){
        opnToWrite();
        int res = database_ob.delete("payment_table",null,null);
        Close();
        return res;
    }
}
