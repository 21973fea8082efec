package com.gmail.magpro116.debt.cls;

import android.app.Activity;
import android.content.Context;

import com.gmail.magpro116.debt.print.PDF_OPERATIONS;

import java.io.File;

/**
 * The report files that print/ writes: report.pdf and reports.xls in the report folder of
 * PDF_OPERATIONS (/installments/ on external storage, made on each call if missing), and the
 * viewers that open or share them.
 */
public class Files {

    public static File pdfDir() {
        return new File(PDF_OPERATIONS.reportDir() + PDF_OPERATIONS.pdfFileName);
    }

    public static File excelDir() {
        return new File(PDF_OPERATIONS.reportDir(), Mag.EXCEL_FILE);
    }

    public static void deleteOldFile(File file) {
        file.delete();
    }

    /**
     * Opens pdfDir() in a viewer chooser; it shows nothing itself, so it may run off the UI thread.
     */
    public static void openPDF(Activity activity) {
        PDF_OPERATIONS.openPdf(activity);
    }

    /**
     * Shares pdfDir() to WhatsApp, or shows the error toast when WhatsApp is missing.
     */
    public static void whatsFile(Activity activity) {
        PDF_OPERATIONS.openFolder(activity);
    }

    public static void openExcel(Context context) {
        FileUtils.openFile(context, excelDir());
    }
}
