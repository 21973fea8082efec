/*
 * Stores customer records in cus_table and reads them back, finding a single customer by
 * cus_cus_id. addOne starts each new customer with cus_up_st 0, cus_up_type 1 and cus_black 0.
 * getZero lists the rows whose cus_up_st is still 0, and updateUpSt changes that value for one
 * customer. Writes open a writable handle, run one statement and close it, while queries leave the
 * handle open for the cursor they return.
 */
package com.gmail.magpro116.debt.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class CustomersTable {
    Context context;
    DataBase openHelper;
    SQLiteDatabase database;
    public CustomersTable(Context c)
    {
        context=c;
    }
    public CustomersTable opnToRead()
    {
        openHelper=new DataBase(context);
        database=openHelper.getReadableDatabase();
        return CustomersTable.this;
    }
    public CustomersTable opnToWrite()
    {
        openHelper=new DataBase(context);
        database=openHelper.getWritableDatabase();
        return CustomersTable.this;
    }
    public void Close()
    {
        database.close();

    }
    /**
     * id is stored as cus_cus_id and must be supplied by the caller. The three status values are
     * fixed here rather than passed in.
     */
    public long addOne(int id,
                       String id_no,
                       String name,
                       String mobile,
                       String address,
                       String img,
                       String dam_name,
                       String dam_mobile,
                       String dam_id_no)
    {
        long r=0;
        Integer black=0;
        Integer Up=0;
        Integer UpType=1;
        ContentValues values = new ContentValues();
        values.put("cus_cus_id",id);
        values.put("cus_id_no",id_no);
        values.put("cus_name",name);
        values.put("cus_mobile",mobile);
        values.put("cus_address",address);
        values.put("cus_img",img);
        values.put("cus_up_st",Up);
        values.put("cus_up_type",UpType);
        values.put("cus_dam_name",dam_name);
        values.put("cus_dam_mobile",dam_mobile);
        values.put("cus_dam_id",dam_id_no);
        values.put("cus_black",black);

        opnToWrite();
        r=database.insert("cus_table",null,values);
        Close();
        return r;
    }
    /**
     * id_no comes last here, whereas addOne takes it second. Only the descriptive fields change;
     * cus_up_st, cus_up_type and cus_black keep their values. Returns the number of matched rows,
     * which is 0 for an unknown id.
     */
    public long updateOne(int id,
                          String name,
                          String mobile,
                          String address,
                          String img,
                          String dam_name,
                          String dam_mobile,
                          String dam_id,
                          String id_no)
    {
        ContentValues values = new ContentValues();
        values.put("cus_name",name);
        values.put("cus_mobile",mobile);
        values.put("cus_address",address);
        values.put("cus_img",img);
        values.put("cus_dam_name",dam_name);
        values.put("cus_dam_mobile",dam_mobile);
        values.put("cus_dam_id",dam_id);
        values.put("cus_id_no",id_no);
        opnToWrite();
        long r=database.update(
                "cus_table",
                values,
                "cus_cus_id"+" = "+id,
                null);
        Close();
        return r;
    }
    /**
     * st is stored as given, so writing 0 puts the customer back into getZero's results.
     */
    public long updateUpSt(int id,int st)
    {
        ContentValues values = new ContentValues();
        values.put("cus_up_st",st);
        opnToWrite();
        long r=database.update(
                "cus_table",
                values,
                "cus_cus_id"+" = "+id,
                null);
        Close();
        return r;
    }
    /**
     * Unlike the other updates, this one matches on cus_id_no, comparing it with the integer id
     * written into the SQL text.
     */
    public long updateBlack(int id,int st)
    {
        ContentValues values = new ContentValues();
        values.put("cus_black",st);
        opnToWrite();
        long r=database.update(
                "cus_table",
                values,
                "cus_id_no"+"="+id,
                null);
        Close();
        return r;
    }
    /**
     * Appending % makes this a prefix match. For example, like "ab" becomes the pattern "ab%",
     * which matches "abc" but not "cab". Rows come back ordered by cus_id descending.
     */
    public Cursor getAll(String like)
    {
        String[] columns=new String[]{
                "cus_id","cus_cus_id",
                "cus_id_no",
                "cus_name","cus_mobile",
                "cus_address",
                "cus_img",
                "cus_up_st",
                "cus_up_type",
                "cus_dam_name","cus_dam_mobile",
                "cus_black",
                "cus_dam_id"
        };
        opnToRead();
        Cursor c=database.query(
                "cus_table",
                columns,
                "cus_name"+" like ?",
                new String[]{like+"%"},null,
                null,
                "cus_id"+" DESC");
        return c;
    }
    /**
     * cus_id is not selected, so these rows carry only cus_cus_id as their key.
     */
    public Cursor getZero()
    {
        String[] columns=new String[]{
                "cus_cus_id",
                "cus_id_no",
                "cus_name","cus_mobile",
                "cus_address",
                "cus_img",
                "cus_up_st",
                "cus_up_type",
                "cus_dam_name","cus_dam_mobile",
                "cus_black",
                "cus_dam_id"
        };
        opnToRead();
        Cursor c=database.query(
                "cus_table",
                columns,
                "cus_up_st"+"=0",
                null,null,
                null,
                null);
        return c;
    }
    /**
     * Returns every row whose cus_cus_id equals ID, or an empty cursor when none match.
     */
    public Cursor getOne(int ID)
    {
        String[] columns=new String[]{
                "cus_id","cus_cus_id",
                "cus_id_no",
                "cus_name","cus_mobile",
                "cus_address",
                "cus_img",
                "cus_up_st",
                "cus_up_type",
                "cus_dam_name","cus_dam_mobile",
                "cus_black",
                "cus_dam_id"
        };
        opnToRead();
        Cursor c=database.query(
                "cus_table",
                columns,
                "cus_cus_id"+"="+ID,
                null,null,
                null,
                null);
        return c;
    }
    /**
     * LIMIT 1 is carried in the orderBy text, so the cursor holds at most one row. That row has
     * the cus_id and cus_cus_id of the highest cus_id, and the cursor is empty when the table has
     * no rows.
     */
    public Cursor GET_LAST()
    {
        String[] columns=new String[]{
                "cus_id",
                "cus_cus_id"
        };
        opnToRead();
        Cursor c=database.query(
                "cus_table",
                columns,
                null,
                null,null,
                null,
                "cus_id"+" DESC LIMIT 1");
        return c;
    }
    /**
     * Selects only cus_mobile for the given cus_cus_id.
     */
    public Cursor mobile(int ID)
    {
        String[] columns=new String[]{
                "cus_mobile"
        };
        opnToRead();
        Cursor c=database.query(
                "cus_table",
                columns,
                "cus_cus_id"+"="+ID,
                null,null,
                null,
                null);
        return c;
    }
    /**
     * Same lookup as mobile, returning only cus_name.
     */
    public Cursor getName(int id)
    {
        String[] columns=new String[]{
                "cus_name"};
        opnToRead();
        Cursor c=database.query(
                "cus_table",
                columns,
                "cus_cus_id"+"="+id,
                null,
                null,
                null,
                null
        );
        return c;
    }
    /**
     * Deletes by cus_cus_id and returns the count removed. The customer's rows in bill_table are
     * not touched here; BillsTable.deleteForCus handles those.
     */
    public int deleteOne(int id)
    {
        opnToWrite();
        int r=database.delete(
                "cus_table",
                "cus_cus_id"+"="+id,
                null);
        Close();
        return r;
    }
    /**
     * Empties cus_table and returns the number of rows removed.
     */
    public int deleteAll()
    {
        opnToWrite();
        int r=database.delete(
                "cus_table",
                null,
                null);
        Close();
        return r;
    }
}
