/*
 * One test for BackupActivity covering backup, listing, failed and successful restore, and
 * mailing. Stored customers and profits are flattened into one string by customers(), so data
 * before and after each step can be compared. A backup is made through the export option, the data
 * is changed, two unusable files are restored by calling backupSelected directly, then the real
 * backup is restored from the list and a second backup is mailed.
 */
package com.gmail.magpro116.debt.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.TestApp;
import com.gmail.magpro116.debt.act.HomeTest;
import com.gmail.magpro116.debt.cls.Mag;
import com.gmail.magpro116.debt.database.CustomersTable;
import com.gmail.magpro116.debt.database.ProfitTable;
import com.gmail.magpro116.debt.dialogs.DialogBackupAsk;
import com.gmail.magpro116.debt.dialogs.DialogBackupMail;
import com.gmail.magpro116.debt.dialogs.DialogResult;
import com.gmail.magpro116.debt.print.ReportsActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** J42: a backup is made and listed, the data changes, the backup brings it back, and it is mailed. */
@RunWith(RobolectricTestRunner.class)
public class BackupActivityTest {

    private BackupActivity screen;

    @Before
    public void setUp() {
        TestApp.setUp();
        // Write access to external storage is granted before the screen is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private RecyclerView list() {
        RecyclerView list = screen.findViewById(R.id.recycler);
        // A RecyclerView binds no rows until it is measured and laid out, so
        // findViewHolderForAdapterPosition would return null without this.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list;
    }

    private String customers() {
        // Customer names, then profit_profit values, each followed by ';'; a customer Samir and a
        // profit of 20 give "Samir;20;".
        StringBuilder names = new StringBuilder();
        Cursor c = new CustomersTable(screen).getAll("");
        while (c.moveToNext()) names.append(c.getString(c.getColumnIndex("cus_name"))).append(';');
        Cursor p = new ProfitTable(screen).getAll();
        while (p.moveToNext()) names.append(p.getString(p.getColumnIndex("profit_profit"))).append(';');
        return names.toString();
    }

    @Test
    public void backupIsListedRestoredAndMailed() throws Exception {
        new CustomersTable(RuntimeEnvironment.getApplication()).addOne(281, "28001", "Samir", "2810000001", "a", "1", "", "", "");
        new ProfitTable(RuntimeEnvironment.getApplication()).addOne(5, 1001, "80", "20", "2024-01-05");
        screen = Robolectric.buildActivity(BackupActivity.class).setup().get();
        // No backups exist at the start.
        assertEquals(0, list().getAdapter().getItemCount());

        screen.findViewById(R.id.linearBackup).performClick();
        HomeTest.shown(screen, DialogBackupMail.class).getView().findViewById(R.id.linear_export).performClick();
        assertEquals(1, list().getAdapter().getItemCount());
        TextView row = list().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtPath);
        // The listed name is a file in Mag.backupFolder, and it must not be empty.
        assertTrue(new File(Mag.backupFolder(), row.getText().toString()).length() > 0);
        String before = customers();
        assertEquals("Samir;20;", before);

        // The data is changed so a restore can be seen to bring back the saved state.
        new CustomersTable(screen).deleteOne(281);
        new CustomersTable(screen).addOne(282, "28002", "Ali", "2820000002", "b", "1", "", "", "");
        new ProfitTable(screen).addOne(6, 1003, "25", "5", "2024-02-20");
        assertEquals("Ali;5;20;", customers());

        // a file that is no backup, and a cut-off copy of one: the error shows and nothing is lost
        File notes = new File(Mag.backupFolder(), "notes.db");
        Files.write(notes.toPath(), "not a backup".getBytes("US-ASCII"));
        byte[] whole = Files.readAllBytes(new File(Mag.backupFolder(), row.getText().toString()).toPath());
        File cut = new File(Mag.backupFolder(), "cut.db");
        // The first half of the real backup, making a truncated copy.
        Files.write(cut.toPath(), Arrays.copyOf(whole, whole.length / 2));
        for (File bad : new File[]{notes, cut}) {
            // Each restore must show DialogResult with op "2" and leave the changed data as it
            // was; the file is then deleted so the list count stays at one backup.
            screen.backupSelected(1, bad.getPath());
            assertEquals("2", HomeTest.shown(screen, DialogResult.class).getArguments().getString("op"));
            TestApp.idle(2500);
            assertEquals("Ali;5;20;", customers());
            bad.delete();
        }

        // Restoring from the list goes through DialogBackupAsk; confirming must bring back the
        // data saved in the first backup.
        list().findViewHolderForAdapterPosition(0).itemView.performClick();
        HomeTest.shown(screen, DialogBackupAsk.class).getView().findViewById(R.id.linear_continue).performClick();
        assertEquals(before, customers());

        TestApp.idle(2500);   // the result sheet closes itself
        Thread.sleep(1000);   // a backup is named by the clock's second
        screen.findViewById(R.id.linearBackup).performClick();
        HomeTest.shown(screen, DialogBackupMail.class).getView().findViewById(R.id.linear_mail).performClick();
        // The mail option starts a chooser that wraps the ACTION_SEND intent.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        Uri file = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        // The attachment is shared through the app's own provider authority.
        assertEquals("com.gmail.magpro116.debt.provider", file.getAuthority());
        // The first 15 bytes of an SQLite database file spell "SQLite format 3", so the attachment
        // is a database.
        assertEquals("SQLite format 3", new String(screen.getContentResolver().openInputStream(file).readNBytes(15), "US-ASCII"));
        // The mailed backup is also listed, next to the first one.
        assertEquals(2, list().getAdapter().getItemCount());
    }
}
