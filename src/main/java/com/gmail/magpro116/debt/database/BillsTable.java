/*
 * Stores bills in bill_table and reads them back. Bills are found by their bill number
 * bill_bill_id and linked to customers by bill_cus_id, while amounts are kept as strings.
 * bill_UP_ST marks upload state: getZero returns rows still at 0, and upUploadSt sets a bill to 1,
 * which removes it from that list. Writers open a writable handle, run one statement and close it.
 * Query methods leave their handle open so the returned cursor stays usable.
 */
package com.gmail.magpro116.debt.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class BillsTable {
    Context context;
    DataBase openHelper;
    SQLiteDatabase database;
    public BillsTable(Context c)
    {
        context=c;
    }
    public BillsTable opnToRead()
    {
        openHelper=new DataBase(context);
        database=openHelper.getReadableDatabase();
        return BillsTable.this;
    }
    public BillsTable opnToWrite()
    {
        openHelper=new DataBase(context);
        database=openHelper.getWritableDatabase();
        return BillsTable.this;
    }
    public void Close()
    {
        database.close();
    }
    /**
     * The items argument is stored in bill_qty. up is written as given, so passing 0 keeps the new
     * bill in getZero's results.
     */
    public long addOne(int bill, int cus, String date, String total,String paid,String still,int status,int up,String desc,String items)
    {
        long r=0;
        ContentValues values=new ContentValues();
        values.put("bill_bill_id",bill);
        values.put("bill_cus_id",cus);
        values.put("bill_date",date);
        values.put("bill_total",total);
        values.put("bill_paid",paid);
        values.put("bill_still",still);
        values.put("bill_status",status);
        values.put("bill_UP_ST",up);
        values.put("bill_desc",desc);
        values.put("bill_qty",items);
        opnToWrite();
        r=database.insert("bill_table",null,values);
        Close();
        return r;
    }
    /**
     * Matches on bill_bill_id, not on the bill_id row key. An unknown bill number updates nothing
     * and returns 0.
     */
    public long upUploadSt(int bill)
    {
        Integer upl=1;
        ContentValues values=new ContentValues();
        values.put("bill_UP_ST",upl);
        opnToWrite();
        long r=database.update("bill_table",
                values,
                "bill_bill_id"+"="+bill,null);
        Close();
        return r;
    }
    /**
     * Overwrites bill_total and bill_still only. bill_paid is left as it was, so keeping the three
     * amounts consistent is up to the caller.
     */
    public long upTotal(int bill,String total,String still)
    {
        ContentValues values=new ContentValues();
        values.put("bill_total",total);
        values.put("bill_still",still);
        opnToWrite();
        long r=database.update("bill_table",
                values,
                "bill_bill_id"+"="+bill,null);
        Close();
        return r;
    }
    public Cursor getAll()
    {
        String[] columns=new String[]{
                "bill_id","bill_bill_id","bill_cus_id",
                "bill_date","bill_total","bill_paid",
                "bill_still",
                "bill_status","bill_desc","bill_qty",
                "bill_UP_ST"
        };
        opnToRead();
        Cursor c=database.query("bill_table",
                columns,null,null,null,null,
                null);
        return c;
    }
    /**
     * LIMIT 1 is carried inside the orderBy text. The cursor therefore holds at most the
     * bill_bill_id of the row with the highest bill_id, and it is empty when the table has no
     * rows.
     */
    public Cursor getLastID()
    {
        String[] columns=new String[]{
                "bill_bill_id"
        };
        opnToRead();
        Cursor c=database.query("bill_table",columns,
                null,null,null,null,
                "bill_id" +" DESC LIMIT 1");
        return c;
    }
    /**
     * This column list leaves out bill_UP_ST, since every row returned has it at 0.
     */
    public Cursor getZero()
    {
        String[] columns=new String[]{
                "bill_id","bill_bill_id","bill_cus_id",
                "bill_date","bill_total","bill_paid",
                "bill_still",
                "bill_status","bill_qty","bill_desc"
        };
        opnToRead();
        Cursor c=database.query("bill_table",
                columns,
                "bill_UP_ST"+"=0",
                null,null,null,
                null);
        return c;
    }
    public Cursor getForCus(int cus_id)
    {
        String[] columns=new String[]{
                "bill_id","bill_bill_id","bill_cus_id",
                "bill_date","bill_total","bill_paid",
                "bill_still",
                "bill_status","bill_desc","bill_qty",
                "bill_UP_ST"
        };
        opnToRead();
        Cursor c=database.query(
                "bill_table",
                columns,"bill_cus_id"+"="+cus_id,
                null,null,null,
                "bill_bill_id"+" DESC"
        );
        return c;
    }
    /**
     * bill_id here is a bill number compared against bill_bill_id, not the bill_id row key. The
     * ordering only matters when several rows share that number.
     */
    public Cursor getOne(int bill_id)
    {
        String[] columns=new String[]{
                "bill_id","bill_bill_id","bill_cus_id",
                "bill_date","bill_total","bill_paid",
                "bill_still",
                "bill_status","bill_desc","bill_qty",
                "bill_UP_ST"
        };
        opnToRead();
        Cursor c=database.query(
                "bill_table",
                columns,"bill_bill_id"+"="+bill_id,
                null,null,null,
                "bill_bill_id"+" DESC"
        );
        return c;
    }
    /**
     * BETWEEN includes both ends and compares the stored strings as text. Results follow date
     * order only when from, to and bill_date share one format that sorts that way, such as year
     * first with zero-padded fields.
     */
    public Cursor searchDates(String from,String to)
    {
        opnToWrite();
        Cursor c=database.rawQuery(
                "SELECT * FROM "+"bill_table"
                        + " WHERE "
                        + "bill_date"+ " BETWEEN ? "+" "+
                        "AND ?",
                new String[]{from, to});
        return c;
    }
    /**
     * The customer id is written into the SQL text, while the two dates are bound as arguments. A
     * row must satisfy both conditions to match.
     */
    public Cursor searchCustomerDates(int id, String from, String to)
    {
        opnToWrite();
        Cursor c=database.rawQuery(
                "SELECT * FROM "+"bill_table"
                        + " WHERE "+"bill_cus_id"+"="+id+" AND "
                        + "bill_date"+ " BETWEEN ? "+" "+
                        "AND ?",
                new String[]{from, to});
        return c;
    }
    /**
     * Removes every bill of one customer and returns how many were deleted, or 0 if there were
     * none.
     */
    public int deleteForCus(int customer_id)
    {
        opnToWrite();
        int r=database.delete("bill_table",
                "bill_cus_id"+"="+customer_id,
                null);
        Close();
        return r;
    }
    public int deleteOne(int bill_id)
    {
        opnToWrite();
        int r=database.delete("bill_table",
                "bill_bill_id"+"="+bill_id,
                null);
        Close();
        return r;
    }
    /**
     * The null where clause removes every row, and delete then returns the count removed.
     */
    public int deleteAll()
    {
        opnToWrite();
        int r=database.delete("bill_table",
                null,
                null);
        Close();
        return r;
    }
}
