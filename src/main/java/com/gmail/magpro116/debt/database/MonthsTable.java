/*
 * Records installment rows in months_table, each tied to a payment id, bill and customer, with an
 * amount, the amount still owed, a date and an installment number. addOne inserts a row with its
 * upload and payment flags at 0, and the update methods change one group of columns for every row
 * matching a months_pay_id. Reads filter by customer, bill, installment number, upload flag or
 * date range and return open cursors, while writes and deletes close their handle before
 * returning. Each method opens a new DataBase handle stored in db and database_ob, so Close() only
 * closes the latest one.
 */
package com.gmail.magpro116.debt.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class MonthsTable {
    Context context;
    DataBase db;
    SQLiteDatabase database_ob;

    public MonthsTable(Context context) {
        this.context = context;
    }

    public MonthsTable opnToRead(){
        db = new DataBase(context);
        database_ob = db.getReadableDatabase();
        return this;
    }

    public MonthsTable opnToWrite(){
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

    public long addOne(int pay_id, int bil_id, int cus_id, String still,String months_date, int qst_no){
        ContentValues rows = new ContentValues();
        rows.put("months_pay_id", pay_id);
        rows.put("months_bill_id", bil_id);
        rows.put("months_cus_id", cus_id);
        // the remaining amount starts out as the full amount
        rows.put("months_money", still);
        rows.put("months_still", still);
        rows.put("months_date", months_date);
        // New rows start with months_up_st 0 and months_payment_st 0, which is what getZero and
        // searchAlerts select on; months_up_type starts at 1.
        rows.put("months_up_st", 0);
        rows.put("months_up_type", 1);
        rows.put("months_payment_st", 0);
        rows.put("months_qst_no", qst_no);
        opnToWrite();
        long res = database_ob.insert("months_table",null,rows);
        Close();
        return res;
    }

    /**
     * Overwrites months_still with pay_money rather than subtracting from it. For example,
     * update_all(7, 1, "250") sets still to "250", payment_st to 1 and up_st to 1 on every row
     * whose months_pay_id is 7, and returns how many rows matched.
     */
    public long update_all(int months_pay_id,int months_payment_st,String pay_money){
        ContentValues row = new ContentValues();
        row.put("months_still",pay_money);
        row.put("months_payment_st",months_payment_st);
        row.put("months_up_st", 1);
        row.put("months_up_type", 1);
        opnToWrite();
        // The id is joined into the where clause as an int, so an id with no matching row just
        // gives 0 updated rows.
        long res = database_ob.update("months_table",row,"months_pay_id = "+months_pay_id,null);
        Close();
        return res;
    }

    /**
     * Changes only months_payment_st, leaving the upload flag and the remaining amount as they
     * were.
     */
    public long upPaymentSt(int months_pay_id,int really_st){
        ContentValues row = new ContentValues();
        row.put("months_payment_st",really_st);
        opnToWrite();
        long res = database_ob.update("months_table",row,"months_pay_id = "+months_pay_id,null);
        Close();
        return res;
    }

    public long updateUpSt(int id,int st){
        ContentValues row = new ContentValues();
        row.put("months_up_st", st);
        opnToWrite();
        long res = database_ob.update("months_table",row,"months_pay_id = "+id,null);
        Close();
        return res;
    }

    public long updateStill(int id,String still){
        ContentValues row = new ContentValues();
        row.put("months_still", still);
        opnToWrite();
        long res = database_ob.update("months_table",row,"months_pay_id = "+id,null);
        Close();
        return res;
    }

    public long updateDate(int id,String date){
        ContentValues row = new ContentValues();
        row.put("months_date", date);
        opnToWrite();
        long res = database_ob.update("months_table",row,"months_pay_id = "+id,null);
        Close();
        return res;
    }

    /**
     * "LIMIT 1" is appended to the order-by text, so the query returns at most the single row with
     * the largest months_pay_id, or an empty cursor on an empty table. getLastID() runs the same
     * query.
     */
    public Cursor getLastPayID(){
        String[] columns = new String[] {"months_pay_id"};
        opnToRead();
        return database_ob.query("months_table",columns,null,
                null,null,null,"months_pay_id DESC LIMIT 1");
    }

    /**
     * Sorted by bill id. Unlike getForCus, this also returns months_up_st, at index 8.
     */
    public Cursor getAll(){
        String[] column = new String[]{"months_id","months_pay_id","months_bill_id","months_cus_id"
                ,"months_money","months_still","months_date","months_qst_no","months_up_st"
                ,"months_payment_st"};
        opnToRead();
        return database_ob.query("months_table", column,null,null,null,null,"months_bill_id ASC");
    }

    /**
     * Same columns and filter as getOne, but ordered by bill id instead of installment number.
     */
    public Cursor getForCus(int custm_no){
        String[] column = new String[]{"months_id","months_pay_id","months_bill_id"
                ,"months_cus_id","months_money","months_still","months_date"
                ,"months_qst_no","months_payment_st"};
        opnToRead();
        return database_ob.query("months_table", column,"months_cus_id=" + custm_no,null,null,null,"months_bill_id ASC");
    }

    /**
     * Returns the date of every row matching both the installment number and the customer, in no
     * set order.
     */
    public Cursor getDate(int qst_no,int cus_id){
        String[] column = new String[]{"months_date"};
        opnToRead();
        return database_ob.query("months_table", column,"months_qst_no=" + qst_no + " AND months_cus_id=" + cus_id,null,null,null,null);
    }

    public Cursor getOne(int cus_id){
        String[] column = new String[]{"months_id","months_pay_id","months_bill_id"
                ,"months_cus_id","months_money","months_still","months_date"
                ,"months_qst_no","months_payment_st"};
        opnToRead();
        return database_ob.query("months_table", column,"months_cus_id=" + cus_id,null,null,null,"months_qst_no ASC");
    }

    public Cursor check_uploaded(int pay_id){
        String[] column = new String[]{"months_up_st","months_date"};
        opnToRead();
        return database_ob.query("months_table", column,"months_pay_id=" + pay_id,null,null,null,null);
    }

    public Cursor get_one(int payment_id){
        String[] column = new String[]{"months_money","months_date","months_still"};
        opnToRead();
        return database_ob.query("months_table", column,"months_pay_id=" + payment_id,null,null,null,null);
    }

    public Cursor money(){
        String[] column = new String[]{"months_still"};
        opnToRead();
        return database_ob.query("months_table", column,null,null,null,null,"months_qst_no ASC");
    }

    public Cursor getForBill(int bill_id){
        String[] column = new String[]{"months_id","months_pay_id","months_bill_id"
                ,"months_cus_id","months_money","months_still","months_date"
                ,"months_qst_no","months_payment_st"};
        opnToRead();
        return database_ob.query("months_table", column,"months_bill_id=" + bill_id,null,null,null,"months_id ASC");
    }

    /**
     * Selects rows still flagged months_up_st 0: those added by addOne and not yet set to 1 by
     * update_all or updateUpSt.
     */
    public Cursor getZero(){
        String[] column = new String[]{"months_id","months_pay_id","months_bill_id","months_cus_id"
                ,"months_money","months_still","months_qst_no","months_date"};
        opnToRead();
        return database_ob.query("months_table", column,"months_up_st=0",null,null,null,"months_qst_no ASC");
    }

    /**
     * Same column as money(), but with no order-by, so row order is whatever SQLite returns.
     */
    public Cursor sill(){
        String[] column = new String[]{"months_still"};
        opnToRead();
        return database_ob.query("months_table", column,null,null,null,null,null);
    }
    public Cursor getLastID(){
        String[] columns = new String[] {"months_pay_id"};
        opnToRead();
        return database_ob.query("months_table",columns,null,
                null,null,null,"months_pay_id DESC LIMIT 1");
    }

    /**
     * Picks the row with the highest months_id for the bill and returns its months_pay_id. A bill
     * with no rows gives an empty cursor.
     */
    public Cursor getLastID(int bill_id){
        String[] columns = new String[] {"months_pay_id"};
        opnToRead();
        return database_ob.query("months_table",columns,"months_bill_id="+bill_id,
                null,null,null,"months_id DESC LIMIT 1");
    }

    /**
     * Same row choice as getLastID(int), but returns its months_qst_no, e.g. 3 if that bill's
     * highest-id row is installment 3.
     */
    public Cursor getLastNO(int bill_id){
        String[] columns = new String[] {"months_qst_no"};
        opnToRead();
        return database_ob.query("months_table",columns,"months_bill_id="+bill_id,
                null,null,null, "months_id DESC LIMIT 1");
    }


    /**
     * BETWEEN includes both bounds, and SQLite compares text dates character by character. So
     * date1 and date2 must use the stored months_date format, and date1 must not sort after date2,
     * or no rows match. The handle stays open for the cursor.
     */
    public Cursor searchDates(String date1,String date2){
        opnToWrite();
        Cursor res=database_ob.rawQuery("SELECT * FROM months_table WHERE months_date BETWEEN ?  AND ?",
                new String[]{date1,date2 });
        return res;
    }

    /**
     * Adds months_payment_st=0 to the same range, so rows given a non-zero status by update_all or
     * upPaymentSt drop out.
     */
    public Cursor searchAlerts(String date1,String date2){
        opnToWrite();
        Cursor res=database_ob.rawQuery("SELECT * FROM months_table WHERE months_payment_st=0 AND months_date BETWEEN ?  AND ?",
                new String[]{date1,date2 });
        return res;
    }

    public Cursor searchCustomerDates(int cus_id,String date1,String date2){
        opnToWrite();
        // Only the dates are bound as arguments; cus_id is joined into the SQL as an int.
        Cursor res=database_ob.rawQuery("SELECT * FROM months_table WHERE months_cus_id="+cus_id+" AND months_date BETWEEN ?  AND ?",
                new String[]{date1,date2 });
        return res;
    }

    /**
     * Returns the number of rows deleted, which is 0 when the customer has none.
     */
    public int deleteForCus(int cus_id){
        opnToWrite();
        int res = database_ob.delete("months_table", "months_cus_id=" + cus_id , null);
        Close();
        return res;
    }

    public int deleteForBill(int bill_id){
        opnToWrite();
        int res = database_ob.delete("months_table", "months_bill_id="+ bill_id , null);
        Close();
        return res;
    }

    public int deleteOne(int pay_id){
        opnToWrite();
        int res = database_ob.delete("months_table", "months_pay_id="+ pay_id , null);
        Close();
        return res;
    }

    /**
     * Runs the same delete as deleteOne, removing every row with that months_pay_id.
     */
    public int deleteRow(int pay_id){
        opnToWrite();
        int res = database_ob.delete("months_table", "months_pay_id="+pay_id , null);
        Close();
        return res;
    }

    public int deleteAll(){
        opnToWrite();
        int res = database_ob.delete("months_table",null,null);
        Close();
        return res;
    }
}
