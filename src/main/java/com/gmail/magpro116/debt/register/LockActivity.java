/*
 * Keeps the user out of the app until they type the stored four-character lock code. The watcher
 * checks the field after every change. Once the field holds four characters, their numeric value
 * is compared with lockNumber(), which reads extra_field_3 from the ExtraTable row. A match shows
 * progress, hides the keyboard and opens Home; a mismatch shows an error toast and clears the
 * field.
 */
package com.gmail.magpro116.debt.register;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.act.Home;
import com.gmail.magpro116.debt.cls.Mag;
import com.gmail.magpro116.debt.database.ExtraTable;

public class LockActivity extends AppCompatActivity {

    ExtraTable extraTable;

    EditText edtLock;
    ProgressBar progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock);

        Mag.setBarStatusColor(LockActivity.this);

        extraTable = new ExtraTable(this);

        edtLock = findViewById(R.id.edtLock);
        progress = findViewById(R.id.progress);

        /*
         * ق  15
         * keyboard will shown
         * لحظه اي که وارد اين صفحه مي شويم کيبرد باز مي شود و يا باز ميماند
         * */

        Mag.keyboard(this, edtLock, true);

        /*
         * ق  16
         * بررسي شماره قفل وارد شده
         * */

        edtLock.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Reads the field rather than s, trimmed. Clearing the field after a wrong code
                // fires this method again with empty text, which the isEmpty check skips.
                String s1 = edtLock.getText().toString().trim();

                if (!s1.isEmpty()) {

                    int n = Integer.parseInt(s1);

                    // The comparison is numeric, so leading zeros only count toward the length: a
                    // stored code of 12 is matched by typing 0012, and three typed digits are
                    // never checked.
                    if (s1.length() == 4) {

                        /*
                         * ق  17
                         * چک کردن کد قفل که درست يا خطاست
                         **/

                        if (n == lockNumber()) {

                            progress.setVisibility(View.VISIBLE);
                            Mag.keyboard(LockActivity.this, edtLock, false);

                            /*
                             * ق  18
                             * رفتن به صفحه اصلي
                             * */

                            startActivity(new Intent(LockActivity.this, Home.class));

                        } else {
                            Toast.makeText(LockActivity.this, getString(R.string.error), Toast.LENGTH_SHORT).show();
                            edtLock.setText("");
                        }
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    /*
     * ق  19
     * خواندن شماره قفل از جدول
     * */

    int lockNumber() {
        int c = 0;
        // Keeps the value from the last row the cursor visits; with no rows the result stays 0.
        Cursor cursor = extraTable.fitch();

        if (cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                c = cursor.getInt(cursor.getColumnIndex("extra_field_3"));
            }
        }

        return c;
    }

    /**
     * Returning true consumes every key delivered to the activity, so Back cannot leave the lock
     * screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        //prevent back pressed
        return true;
    }
}
