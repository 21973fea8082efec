/*
 * Defines the SQLite schema for the database sms_db_1 and the column-name constants that SMSTable,
 * SendTable and SendAdapter use. SQLiteOpenHelper calls onCreate the first time the database is
 * opened, creating sms_table, send_table and ex_table. It calls onUpgrade when DATABASE_VERSION is
 * higher than the stored version. multiSend adds many send rows through insertSend, which writes
 * to the db field that multiSend sets first.
 */
package com.gmail.magpro116.debt.sms.data_base;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

import com.gmail.magpro116.debt.sms.data.SendData;

import java.util.List;

public class SmsDB extends SQLiteOpenHelper {
    /**
     * Raising this number makes the next open run onUpgrade, which drops every table and its rows.
     */
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "sms_db_1";

    public static final String SMS_TABLE = "sms_table";
    public static final String SMS_ID = "sms_id";
    public static final String SMS_ACTIVE = "sms_active";
    public static final String SMS_TYPE = "sms_type";

    public static final String SEND_TABLE = "send_table";
    public static final String SEND_ID = "send_id";
    public static final String SEND_CUSTOMER = "send_customer";
    public static final String SEND_STATUS = "send_status";
    public static final String SEND_SELECTION = "send_selection";
    public static final String SEND_MOBILE = "send_mobile";
    public static final String SEND_AMOUNT = "send_amount";
    public static final String SEND_DATE = "send_date";
    public static final String SEND_QST_NO = "send_qst_no";

    /**
     * ex_table has an autoincrement id, three INTEGER columns (ex_f1 to ex_f3) and three TEXT
     * columns (ex_f4 to ex_f6).
     */
    public static final String EXTRA_TABLE = "ex_table";
    public static final String EXTRA_ID = "ex_id";
    public static final String EXTRA_F_1 = "ex_f1";
    public static final String EXTRA_F_2 = "ex_f2";
    public static final String EXTRA_F_3 = "ex_f3";
    public static final String EXTRA_F_4 = "ex_f4";
    public static final String EXTRA_F_5 = "ex_f5";
    public static final String EXTRA_F_6 = "ex_f6";

    private String SMS = "CREATE TABLE " + SMS_TABLE + " (" +
            SMS_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            SMS_ACTIVE + " INTEGER, " +
            SMS_TYPE + " INTEGER " +
            ");";

    /**
     * The amount and date columns are TEXT, so they keep exactly the strings callers pass and sort
     * as text, not as numbers or dates.
     */
    private String SEND = "CREATE TABLE " + SEND_TABLE + " (" +
            SEND_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            SEND_CUSTOMER + " INTEGER, " +
            SEND_STATUS + " INTEGER, " +
            SEND_SELECTION + " INTEGER, " +
            SEND_MOBILE + " TEXT, " +
            SEND_AMOUNT + " TEXT, " +
            SEND_DATE + " TEXT, " +
            SEND_QST_NO + " TEXT " +
            ");";

    private String EXTRA = "CREATE TABLE " + EXTRA_TABLE + " (" +
            EXTRA_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            EXTRA_F_1 + " INTEGER, " +
            EXTRA_F_2 + " INTEGER, " +
            EXTRA_F_3 + " INTEGER, " +
            EXTRA_F_4 + " TEXT, " +
            EXTRA_F_5 + " TEXT, " +
            EXTRA_F_6 + " TEXT " +
            ");";

    /**
     * Set by onCreate and multiSend; insertSend writes through it, so insertSend needs one of
     * those to have run first.
     */
    private SQLiteDatabase db;

    public SmsDB(@Nullable Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        this.db = db;
        db.execSQL(SMS);
        db.execSQL(SEND);
        db.execSQL(EXTRA);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // All three tables are dropped before onCreate rebuilds them, so an upgrade keeps no
        // earlier rows.
        db.execSQL("DROP TABLE IF EXISTS " + SMS_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + SEND_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + EXTRA_TABLE);
        onCreate(db);
    }

    public void multiSend(List<SendData> list) {
        // Getting the writable database here may itself trigger onCreate on first use. The rows
        // are then inserted one by one in list order without a transaction, and db is left open
        // afterwards.
        db = this.getWritableDatabase();
        for (SendData data : list) {
            insertSend(data);
        }
    }

    /**
     * send_id is left out, so AUTOINCREMENT assigns it; status and selection come from the
     * SendData, unlike SendTable.addOne, which forces both to 0.
     */
    public void insertSend(SendData data) {
        ContentValues values = new ContentValues();
        values.put(SEND_CUSTOMER,data.getCustomer());
        values.put(SEND_STATUS,data.getStatus());
        values.put(SEND_SELECTION,data.getSelection());
        values.put(SEND_MOBILE,data.getMobile());
        values.put(SEND_AMOUNT,data.getAmount());
        values.put(SEND_DATE,data.getDate());
        values.put(SEND_QST_NO,data.getQst_no());
        db.insert(SEND_TABLE,null,values);
    }
}
