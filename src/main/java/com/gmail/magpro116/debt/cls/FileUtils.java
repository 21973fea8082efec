package com.gmail.magpro116.debt.cls;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.gmail.magpro116.debt.print.PDF_OPERATIONS;

import java.io.File;

/**
 * Report files by name in the app's report folder (PDF_OPERATIONS.reportDir(), /installments/ on
 * external storage, made if missing), used by the payments Excel export.
 */
public class FileUtils {

    public static boolean deletePath(String name) {
        return new File(PDF_OPERATIONS.reportDir(), name).delete();
    }

    /** The path only: the writer (jxl) creates the file. */
    public static File createFile(String name) {
        return new File(PDF_OPERATIONS.reportDir(), name);
    }

    /** Opens an Excel file in a viewer through the app's FileProvider. */
    public static void openFile(Context context, File file) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Uri uri = FileProvider.getUriForFile(context,
                context.getApplicationContext().getPackageName() + ".provider", file);
        i.setDataAndType(uri, "application/vnd.ms-excel");
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(i, "choseFile"));
    }
}
