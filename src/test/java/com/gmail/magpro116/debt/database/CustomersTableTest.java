package com.gmail.magpro116.debt.database;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomersTableTest {

    @Test
    public void customerWrittenIsFoundByNameAndMarkedForUpload() {
        CustomersTable table = new CustomersTable(RuntimeEnvironment.getApplication());
        table.addOne(101, "A-1", "Ali Hassan", "0100", "Cairo", "1", "", "", "");
        table.addOne(102, "B-2", "Mona Adel", "0111", "Giza", "1", "", "", "");

        Cursor c = table.getAll("Mona");
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals(102, c.getInt(c.getColumnIndexOrThrow("cus_cus_id")));
        assertEquals("Giza", c.getString(c.getColumnIndexOrThrow("cus_address")));
        c.close();
        assertEquals(2, table.getZero().getCount());
    }
}
