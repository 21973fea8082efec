package com.gmail.magpro116.debt.backup;

import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.adapters.DBAdapter;
import com.gmail.magpro116.debt.cls.DrawerClass;
import com.gmail.magpro116.debt.cls.Mag;
import com.gmail.magpro116.debt.cls.PermissionsClass;
import com.gmail.magpro116.debt.data.DBList;
import com.gmail.magpro116.debt.database.DB;
import com.gmail.magpro116.debt.database.DataBase;
import com.gmail.magpro116.debt.dialogs.DialogBackupAsk;
import com.gmail.magpro116.debt.dialogs.DialogBackupMail;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Backup screen, opened from the drawer row lBackup. linearBackup opens DialogBackupMail: both
 * options make a backup in Mag.backupFolder(), and option 1 also hands it to an e-mail app. The
 * backups there are listed, and a tapped one is restored after DialogBackupAsk. A backup is one
 * SQLite file holding the tables of both databases, DataBase (i13DB) and DB (profits_db). It is
 * written and read through SQL (ATTACH), so open connections and journal files stay consistent.
 */
public class BackupActivity extends AppCompatActivity implements DBClickable,
        DialogBackupMail.mailOptionSelected, DialogBackupAsk.backupSelected {

    RecyclerView recyclerView;
    LinearLayout linearBackup;
    DBAdapter adapter;
    List<DBList> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup);
        Mag.setBarStatusColor(this);

        DrawerClass.initDrawer(this, getString(R.string.backup));
        PermissionsClass.external(this);

        linearBackup = findViewById(R.id.linearBackup);
        recyclerView = findViewById(R.id.recycler);
        adapter = new DBAdapter(this, list, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        linearBackup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogBackupMail().show(getSupportFragmentManager(), "");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        DrawerClass.initDrawer(this, getString(R.string.backup));
        fill();
    }

    /**
     * Lists the files of the backup folder, newest name first.
     */
    void fill() {
        list.clear();
        File[] files = Mag.backupFolder().listFiles();
        if (files != null) {
            Arrays.sort(files, Collections.reverseOrder());
            for (File file : files)
                list.add(new DBList(file.getName(), file.getAbsolutePath()));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void mailOptionSelected(int option) {
        File file = backup();
        if (file == null) {
            Mag.showResult(this, "2");
            return;
        }
        fill();
        if (option == 1)
            mail(file);
        else
            Mag.showResult(this, "1");
    }

    @Override
    public void onDBClicked(DBList db) {
        Bundle bundle = new Bundle();
        bundle.putString("path", db.getPath());
        DialogBackupAsk dialog = new DialogBackupAsk();
        dialog.setArguments(bundle);
        dialog.show(getSupportFragmentManager(), "");
    }

    @Override
    public void backupSelected(int option, String path) {
        // option 2 is cancel
        if (option == 1)
            Mag.showResult(this, restore(new File(path)) ? "1" : "2");
    }

    /**
     * Returns the new backup file, or null when it could not be made.
     */
    File backup() {
        String name = "backup_" + new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(new Date()) + ".db";
        File file = new File(Mag.backupFolder(), name);
        file.delete();
        try {
            copy(new DataBase(this), file, true);
            copy(new DB(this), file, true);
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
            return null;
        }
    }

    /**
     * The file is read first on a connection of its own, whose error handler deletes nothing: a
     * file that is no database would otherwise reach the app's connection, and its default handler
     * deletes the app's database.
     */
    boolean restore(File file) {
        try {
            SQLiteDatabase bak = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY,
                    new DatabaseErrorHandler() {
                        @Override
                        public void onCorruption(SQLiteDatabase db) {
                        }
                    });
            try {
                Cursor c = bak.rawQuery("PRAGMA quick_check", null);
                boolean ok = c.moveToFirst() && "ok".equals(c.getString(0));
                c.close();
                if (!ok)
                    return false;
            } finally {
                bak.close();
            }
            copy(new DataBase(this), file, false);
            copy(new DB(this), file, false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * toFile: each table of the helper's database is created in the file with its rows. Else each
     * table that the file also holds gets the file's rows in place of its own, in one transaction.
     */
    static void copy(SQLiteOpenHelper helper, File file, boolean toFile) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("ATTACH DATABASE ? AS bak", new Object[]{file.getAbsolutePath()});
        try {
            List<String> saved = tables(db, "bak");
            db.beginTransaction();
            try {
                for (String table : tables(db, "main")) {
                    if (toFile) {
                        db.execSQL("CREATE TABLE bak." + table + " AS SELECT * FROM main." + table);
                    } else if (saved.contains(table)) {
                        db.execSQL("DELETE FROM main." + table);
                        db.execSQL("INSERT INTO main." + table + " SELECT * FROM bak." + table);
                    }
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } finally {
            db.execSQL("DETACH DATABASE bak");
            helper.close();
        }
    }

    static List<String> tables(SQLiteDatabase db, String schema) {
        List<String> names = new ArrayList<>();
        Cursor c = db.rawQuery("SELECT name FROM " + schema + ".sqlite_master WHERE type=?"
                + " AND name NOT LIKE ? AND name<>?", new String[]{"table", "sqlite%", "android_metadata"});
        while (c.moveToNext())
            names.add(c.getString(0));
        c.close();
        return names;
    }

    /**
     * Hands the backup file to an e-mail app through the app's FileProvider.
     */
    void mail(File file) {
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_SUBJECT, file.getName());
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, getString(R.string.backup)));
    }
}
