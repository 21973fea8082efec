package com.gmail.magpro116.debt.sync;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.gmail.magpro116.debt.database.BillsTable;
import com.gmail.magpro116.debt.database.CustomersTable;
import com.gmail.magpro116.debt.database.DB;
import com.gmail.magpro116.debt.database.DataBase;
import com.gmail.magpro116.debt.database.MonthsTable;
import com.gmail.magpro116.debt.database.ProfitTable;
import com.gmail.magpro116.debt.database.store.PurchaseBillItemsTable;
import com.gmail.magpro116.debt.database.store.PurchaseBillsTable;

/**
 * Test data of the sync and login tests: n rows of every table that the sync uploads, stored as
 * the app stores them (not uploaded yet), with ids id0, id0+1, ... as Mag.stamp() gives them a
 * second apart (the tables whose addOne takes the id from the clock are written directly).
 */
public final class SyncRows {

    /** The local tables that the sync uploads and the restore fills, in the upload order. */
    public static final String[] TABLES = {"cus_table", "months_table", "bill_table", "categories_table",
            "items_table", "payment_table", "purchase_table", "pbi_table", "partner_table", "p_t_table", "profit_table"};

    private SyncRows() {
    }

    public static void add(Context c, int id0, int n) {
        SQLiteDatabase db = new DataBase(c).getWritableDatabase();
        for (int id = id0; id < id0 + n; id++) {
            new CustomersTable(c).addOne(id, "N" + id, "Customer " + id, "21" + id, "Street", "1", "", "", "");
            new MonthsTable(c).addOne(id, id, id, "100", "2024-02-10", 1);
            new BillsTable(c).addOne(id, id, "2024-01-10", "300", "100", "200", 0, 0, "bill", "1");
            db.insert("categories_table", null, row("category_code", id, "category_name", "Cat " + id, "category_up_st", 0));
            db.insert("items_table", null, row("items_cat", "Cat " + id, "items_code", id, "items_name", "Item " + id,
                    "items_desc", "", "items_up_st", 0));
            db.insert("payment_table", null, row("payment_pay_id", id, "payment_cus_id", id, "payment_bill", id,
                    "payment_month", id, "payment_money", "100", "payment_date_1", "2024-02-10",
                    "payment_date_2", "2024-02-09", "payment_up_st", 0));
            new PurchaseBillsTable(c).addOne("Supplier", id, "500", "2024-01-05");
            new PurchaseBillItemsTable(c).addOne(id, "C" + id, "50", "10");
            db.insert("partner_table", null, row("partner_row_id", id, "partner_name", "Partner " + id,
                    "partner_total", "0", "partner_date", "2024-01-01", "partner_up_st", 0));
            db.insert("p_t_table", null, row("p_t_row_id", id, "p_t_partner_id", id, "p_t_amount", "70",
                    "p_t_date", "2024-01-02", "p_t_up_st", 0));
            new ProfitTable(c).addOne(0, id, "150", "150", "2024-01-10");
        }
        db.close();
    }

    /** How many rows the local table holds (where: an SQL condition, or null). */
    public static long count(Context c, String table, String where) {
        SQLiteDatabase db = (table.equals("profit_table") ? new DB(c) : new DataBase(c)).getReadableDatabase();
        long n = DatabaseUtils.queryNumEntries(db, table, where);
        db.close();
        return n;
    }

    private static ContentValues row(Object... pairs) {
        ContentValues v = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2)
            v.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        return v;
    }
}
