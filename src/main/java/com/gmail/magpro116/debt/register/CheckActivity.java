package com.gmail.magpro116.debt.register;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.act.Home;
import com.gmail.magpro116.debt.cls.Mag;
import com.gmail.magpro116.debt.database.ActTable;
import com.gmail.magpro116.debt.database.ExtraTable;

/*
ق  1
*  از اينجا مسير برنامه مشخص مي شود
*/

public class CheckActivity extends AppCompatActivity {

    ActTable table;
    ExtraTable extraTable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check);

        Mag.setBarStatusColor(CheckActivity.this);

        table = new ActTable(this);
        extraTable = new ExtraTable(this);

        /*
        * extra table holds just one row of data
        * at the beginning the one row will be inserted to table
        * */

        extra();

        /*
        ق  2
        *  رفتن به مسير
        * */

        go();
    }

    void extra() {
        if (extraTable.fitch().getCount() == 0) {
            extraTable.addOne(0, 0, 0, 0, 0, 0, 0, 0, 0);
        }
    }


    /*
    ق  10
    * اگر کاربر ثبت نشده باشد صفحه ثبت نام نمايش داده مي شود
    * در غير اين صورت به صفحه قفل يا صفحه اصلي مي رويم
    * */

    void go() {
        new Handler().postDelayed(() -> {


            if (Mag.hasRows(table.fetch())) {

                /*
                ق  11
                * چک مي کنيم که آيا قفل باشیم
                * */

                int i = isLocked();

                /*
                ق  12
                * اگر قفل باشيم به صفحه قفل مي رويم
                * */


                if (i != 0) {
                    startActivity(new Intent(CheckActivity.this, LockActivity.class));
                } else {
                    startActivity(new Intent(CheckActivity.this, Home.class));
                }

            } else {
                startActivity(new Intent(CheckActivity.this, MobileActive.class));
            }
        }, 500);
    }

    /*
    ق  13
    * اين تابع قفل را چک مي کند
    * */

    int isLocked() {
        int c = 0;
        Cursor cursor = extraTable.fitch();

        if (cursor.getCount() != 0) {
            while (cursor.moveToNext()) {

                c = cursor.getInt(cursor.getColumnIndex("extra_field_2"));
            }
        }

        return c;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        //prevent back pressed
        return true;
    }

}
