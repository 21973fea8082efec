/*
 * Shown when the account is stopped: it empties ActTable on creation, and any key press sends the
 * user back to phone sign-in.
 */
package com.gmail.magpro116.debt.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.cls.Mag;
import com.gmail.magpro116.debt.database.ActTable;

public class StoppedActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stopped);

        Mag.setBarStatusColor(StoppedActivity.this);

        ActTable table = new ActTable(this);
        table.deleteAll();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key, not only Back, opens MobileActive; this activity is not finished here.
        startActivity(new Intent(StoppedActivity.this, MobileActive.class));
        return true;
    }
}
