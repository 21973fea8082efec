/*
 * Builds PDF reports with iText and hands each finished file on through Files. Every report method
 * runs the same sequence: remove the previous output, refill the shared PDF_OPERATIONS.headers
 * list, and create a new Document in the shared PDF_OPERATIONS.document field. It then writes a
 * top block, a title cell, a header row, body rows from PDF_BODIES and a total footer, and closes
 * the document. All methods write to the one path from Files.pdfDir(), and all share those static
 * fields, so two exports must not run at the same time. The table helpers each build one PdfPTable
 * through PDF_INIT and add it to the given document.
 */
package com.gmail.magpro116.debt.print;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.cls.Files;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * All members are static, and the class keeps no fields of its own; shared state lives in
 * PDF_OPERATIONS.
 */
public class PDF_PRINT {

    /**
     * A true flag goes to Files.openPDF and a false flag to Files.whatsFile. Each caller in this
     * class calls it only after document.close().
     */
    public static void openFiles(boolean open, final Activity context) {
        if (open) {
            Files.openPDF(context);
        } else {
            Files.whatsFile(context);
        }
    }

    /**
     * Returns true once the PDF was written and handed to openFiles, and false when an IOException
     * or DocumentException was caught and printed.
     */
    public static Boolean printBills(final Activity context, String headOne, boolean open) {
        boolean success;
        // pdfDir() is used as the output file itself (createNewFile, FileOutputStream), so this
        // clears the previous report at that same path first.
        Files.deleteOldFile(Files.pdfDir());
        // headers is a shared static list, so it is cleared before refilling to keep labels from
        // an earlier report out of this one. Its size must equal the column count later passed to
        // header: six entries for six columns here.
        PDF_OPERATIONS.headers.clear();
        // The first column gets an empty header label.
        PDF_OPERATIONS.headers.add("");
        PDF_OPERATIONS.headers.add(context.getString(R.string.bill_no));
        PDF_OPERATIONS.headers.add(context.getString(R.string.total));
        PDF_OPERATIONS.headers.add(context.getString(R.string.still));
        PDF_OPERATIONS.headers.add(context.getString(R.string.date));
        PDF_OPERATIONS.headers.add(context.getString(R.string.bill_st));
        // Relative widths summing to 100, one per header entry.
        float[] columnWidths = {20, 20, 20, 20, 15, 5};
        // These also sum to 100. The 60 spacer covers the first three body columns (20+20+20), the
        // label sits under the fourth (20), and the amount spans the last two (15+5=20).
        float[] columnWidthsFooter = {60, 20, 20};

        try {
            // If createNewFile throws IOException, the catch below makes the method return false.
            // Its boolean result is not checked.
            if (!Files.pdfDir().exists()) {
                Files.pdfDir().createNewFile();
            }
            // A new Document is made per call and stored in the shared field, because top and the
            // body builders below are given no document argument.
            PDF_OPERATIONS.document = new Document();
            // Binds a writer to the document through a FileOutputStream on the same path, so the
            // content ends up in that file.
            PdfWriter.getInstance(PDF_OPERATIONS.document, new FileOutputStream(Files.pdfDir().getAbsoluteFile()));
            //open document
            PDF_OPERATIONS.document.open();
            // The calls place content in the PDF in exactly this order: top block, break, the
            // headOne title, break, header row, body rows, footer.
            PDF_OPERATIONS.top(context);
            PDF_INIT.br(PDF_OPERATIONS.document);
            oneCell(PDF_OPERATIONS.document, headOne);
            PDF_INIT.br(PDF_OPERATIONS.document);
            // The 6 must match headers.size() and the number of entries in columnWidths.
            header(PDF_OPERATIONS.document, 6, columnWidths);
            PDF_BODIES.billsBody(columnWidths,context);
            // The amount text is billsTotal() followed by one space and then reMoney(context).
            footer(PDF_OPERATIONS.document, context.getString(R.string.total), PDF_OPERATIONS.billsTotal() + " " + PDF_OPERATIONS.reMoney(context), columnWidthsFooter);
            //close the document
            PDF_OPERATIONS.document.close();
            // Runs only after close, so the file handed on is complete. An exception above skips
            // it.
            openFiles(open, context);
            // success is set on both normal and caught paths, so the returned Boolean is never
            // null. Exceptions other than the two caught types propagate to the caller.
            success = true;
        } catch (IOException ex) {
            ex.printStackTrace();
            success = false;
        } catch (DocumentException de) {
            de.printStackTrace();
            success = false;
        }
        return success;
    }

    /**
     * Same flow as printBills, except that the last header is the installment status label and the
     * rows and total come from monthsBody and monthsTotal.
     */
    public static Boolean printMonths(final Activity context, String headOne, boolean open) {
        boolean success;

        Files.deleteOldFile(Files.pdfDir());
        PDF_OPERATIONS.headers.clear();
        PDF_OPERATIONS.headers.add("");
        PDF_OPERATIONS.headers.add(context.getString(R.string.bill_no));
        PDF_OPERATIONS.headers.add(context.getString(R.string.total));
        PDF_OPERATIONS.headers.add(context.getString(R.string.still));
        PDF_OPERATIONS.headers.add(context.getString(R.string.date));
        PDF_OPERATIONS.headers.add(context.getString(R.string.installment_status));
        float[] columnWidths = {20, 20, 20, 20, 15, 5};
        float[] columnWidthsFooter = {60, 20, 20};

        try {
            if (!Files.pdfDir().exists()) {
                Files.pdfDir().createNewFile();
            }
            PDF_OPERATIONS.document = new Document();
            PdfWriter.getInstance(PDF_OPERATIONS.document, new FileOutputStream(Files.pdfDir().getAbsoluteFile()));
            //open document
            PDF_OPERATIONS.document.open();
            PDF_OPERATIONS.top(context);
            PDF_INIT.br(PDF_OPERATIONS.document);
            oneCell(PDF_OPERATIONS.document, headOne);
            PDF_INIT.br(PDF_OPERATIONS.document);
            header(PDF_OPERATIONS.document, 6, columnWidths);
            // monthsBody receives context, as billsBody does.
            PDF_BODIES.monthsBody(columnWidths,context);
            footer(PDF_OPERATIONS.document, context.getString(R.string.total), PDF_OPERATIONS.monthsTotal() + " " + PDF_OPERATIONS.reMoney(context), columnWidthsFooter);
            //close the document
            PDF_OPERATIONS.document.close();
            openFiles(open, context);
            success = true;
        } catch (IOException ex) {
            ex.printStackTrace();
            success = false;
        } catch (DocumentException de) {
            de.printStackTrace();
            success = false;
        }
        return success;
    }

    /**
     * Five-column report: after the empty label come bill number, amount, due date and payment
     * date, and header is called with 5 to match.
     */
    public static Boolean printPayments(final Activity context, String headOne, boolean open) {
        boolean success;
        Files.deleteOldFile(Files.pdfDir());
        PDF_OPERATIONS.headers.clear();
        PDF_OPERATIONS.headers.add("");
        PDF_OPERATIONS.headers.add(context.getString(R.string.bill_no));
        PDF_OPERATIONS.headers.add(context.getString(R.string.amount));
        PDF_OPERATIONS.headers.add(context.getString(R.string.due_date));
        PDF_OPERATIONS.headers.add(context.getString(R.string.payment_date));

        // 25+25+25+20+5 = 100. The footer's 50 spacer covers the first two columns, its 25 label
        // the third, and its 25 amount the last two (20+5).
        float[] columnWidths = {25, 25, 25, 20, 5};
        float[] columnWidthsFooter = {50, 25, 25};

        try {
            if (!Files.pdfDir().exists()) {
                Files.pdfDir().createNewFile();
            }
            PDF_OPERATIONS.document = new Document();
            //to create file
            PdfWriter.getInstance(PDF_OPERATIONS.document, new FileOutputStream(Files.pdfDir().getAbsoluteFile()));
            //open document
            PDF_OPERATIONS.document.open();
            PDF_OPERATIONS.top(context);
            PDF_INIT.br(PDF_OPERATIONS.document);
            oneCell(PDF_OPERATIONS.document, headOne);
            PDF_INIT.br(PDF_OPERATIONS.document);
            header(PDF_OPERATIONS.document, 5, columnWidths);
            // paymentsBody gets only the widths, with no context.
            PDF_BODIES.paymentsBody(columnWidths);
            footer(PDF_OPERATIONS.document, context.getString(R.string.total), PDF_OPERATIONS.paymentTotal() + " " + PDF_OPERATIONS.reMoney(context), columnWidthsFooter);
            //close the document
            PDF_OPERATIONS.document.close();
            openFiles(open, context);
            success = true;
        } catch (IOException ex) {
            ex.printStackTrace();
            success = false;
        } catch (DocumentException de) {
            de.printStackTrace();
            success = false;
        }
        return success;
    }

    /**
     * Uses the same five-column widths as printPayments, with supplier and total in the headers;
     * rows and total come from purchaseBillsBody and purchaseBillsTotal.
     */
    public static Boolean printPurchaseBills(final Activity context, String headOne, boolean open) {
        boolean success;
        Files.deleteOldFile(Files.pdfDir());
        PDF_OPERATIONS.headers.clear();
        PDF_OPERATIONS.headers.add("");
        PDF_OPERATIONS.headers.add(context.getString(R.string.bill_no));
        PDF_OPERATIONS.headers.add(context.getString(R.string.supplier));
        PDF_OPERATIONS.headers.add(context.getString(R.string.total));
        PDF_OPERATIONS.headers.add(context.getString(R.string.date));

        float[] columnWidths = {25, 25, 25, 20, 5};
        float[] columnWidthsFooter = {50, 25, 25};

        try {
            if (!Files.pdfDir().exists()) {
                Files.pdfDir().createNewFile();
            }
            PDF_OPERATIONS.document = new Document();
            //to create file
            PdfWriter.getInstance(PDF_OPERATIONS.document, new FileOutputStream(Files.pdfDir().getAbsoluteFile()));
            //open document
            PDF_OPERATIONS.document.open();
            PDF_OPERATIONS.top(context);
            PDF_INIT.br(PDF_OPERATIONS.document);
            oneCell(PDF_OPERATIONS.document, headOne);
            PDF_INIT.br(PDF_OPERATIONS.document);
            header(PDF_OPERATIONS.document, 5, columnWidths);
            PDF_BODIES.purchaseBillsBody(columnWidths);
            footer(PDF_OPERATIONS.document, context.getString(R.string.total), PDF_OPERATIONS.purchaseBillsTotal() + " " + PDF_OPERATIONS.reMoney(context), columnWidthsFooter);
            //close the document
            PDF_OPERATIONS.document.close();
            openFiles(open, context);
            success = true;
        } catch (IOException ex) {
            ex.printStackTrace();
            success = false;
        } catch (DocumentException de) {
            de.printStackTrace();
            success = false;
        }
        return success;
    }

    /**
     * Expense report with no bill number column. Headers are the empty label, amount, des, date
     * and tim.
     */
    public static Boolean printExpenses(final Activity context, String headOne, boolean open) {
        boolean success;
        Files.deleteOldFile(Files.pdfDir());
        PDF_OPERATIONS.headers.clear();
        PDF_OPERATIONS.headers.add("");
        PDF_OPERATIONS.headers.add(context.getString(R.string.amount));
        PDF_OPERATIONS.headers.add(context.getString(R.string.des));
        PDF_OPERATIONS.headers.add(context.getString(R.string.date));
        PDF_OPERATIONS.headers.add(context.getString(R.string.tim));

        // 10+20+55+10+5 = 100. The widest share, 55, falls on the third column, which carries the
        // des header.
        float[] columnWidths = {10, 20, 55, 10, 5};
        // 85 = 10+20+55 spans the first three body columns, so the label lines up with the fourth
        // (10) and the amount with the last (5).
        float[] columnWidthsFooter = {85, 10, 5};

        try {
            if (!Files.pdfDir().exists()) {
                Files.pdfDir().createNewFile();
            }
            PDF_OPERATIONS.document = new Document();
            //to create file
            PdfWriter.getInstance(PDF_OPERATIONS.document, new FileOutputStream(Files.pdfDir().getAbsoluteFile()));
            //open document
            PDF_OPERATIONS.document.open();
            PDF_OPERATIONS.top(context);
            PDF_INIT.br(PDF_OPERATIONS.document);
            oneCell(PDF_OPERATIONS.document, headOne);
            PDF_INIT.br(PDF_OPERATIONS.document);
            header(PDF_OPERATIONS.document, 5, columnWidths);
            PDF_BODIES.expensesBody(columnWidths);
            footer(PDF_OPERATIONS.document, context.getString(R.string.total), PDF_OPERATIONS.expensesTotal() + " " + PDF_OPERATIONS.reMoney(context), columnWidthsFooter);
            //close the document
            PDF_OPERATIONS.document.close();
            openFiles(open, context);
            success = true;
        } catch (IOException ex) {
            ex.printStackTrace();
            success = false;
        } catch (DocumentException de) {
            de.printStackTrace();
            success = false;
        }
        return success;
    }

    /**
     * Five columns: the empty label, bill number, the cos label, profit and date, with rows and
     * total from profitsBody and profitsTotal.
     */
    public static Boolean printProfits(final Activity context, String headOne, boolean open) {
        boolean success;
        Files.deleteOldFile(Files.pdfDir());
        PDF_OPERATIONS.headers.clear();
        PDF_OPERATIONS.headers.add("");
        PDF_OPERATIONS.headers.add(context.getString(R.string.bill_no));
        PDF_OPERATIONS.headers.add(context.getString(R.string.cos));
        PDF_OPERATIONS.headers.add(context.getString(R.string.profit));
        PDF_OPERATIONS.headers.add(context.getString(R.string.date));

        float[] columnWidths = {25, 25, 25, 20, 5};
        float[] columnWidthsFooter = {75, 25, 0};

        try {
            if (!Files.pdfDir().exists()) {
                Files.pdfDir().createNewFile();
            }
            PDF_OPERATIONS.document = new Document();
            //to create file
            PdfWriter.getInstance(PDF_OPERATIONS.document, new FileOutputStream(Files.pdfDir().getAbsoluteFile()));
            //open document
            PDF_OPERATIONS.document.open();
            PDF_OPERATIONS.top(context);
            PDF_INIT.br(PDF_OPERATIONS.document);
            oneCell(PDF_OPERATIONS.document, headOne);
            PDF_INIT.br(PDF_OPERATIONS.document);
            header(PDF_OPERATIONS.document, 5, columnWidths);
            PDF_BODIES.profitsBody(columnWidths);
            footer(PDF_OPERATIONS.document, context.getString(R.string.total), PDF_OPERATIONS.profitsTotal()  + " " + PDF_OPERATIONS.reMoney(context), columnWidthsFooter);
            //close the document
            PDF_OPERATIONS.document.close();
            openFiles(open, context);
            success = true;
        } catch (IOException ex) {
            ex.printStackTrace();
            success = false;
        } catch (DocumentException de) {
            de.printStackTrace();
            success = false;
        }
        return success;
    }

    /**
     * Writes only the bitmap through id_photo. It neither deletes the previous file nor touches
     * headers, and it always ends in Files.openPDF instead of going through openFiles.
     */
    public static Boolean printBitmap(Activity context, int pid, Bitmap bitmap) {
        boolean success;
        try {
            if (!Files.pdfDir().exists()) {
                Files.pdfDir().createNewFile();
            }
            // This still replaces the shared document field, so it must not run while a report is
            // being built.
            PDF_OPERATIONS.document = new Document();
            //to create file
            PdfWriter.getInstance(PDF_OPERATIONS.document, new FileOutputStream(Files.pdfDir().getAbsoluteFile()));
            //open document
            PDF_OPERATIONS.document.open();
            //add id photo to document
            id_photo(PDF_OPERATIONS.document, context, pid, bitmap);
            //close the document
            PDF_OPERATIONS.document.close();
            Files.openPDF(context);
            success = true;
        } catch (IOException ex) {
            ex.printStackTrace();
            success = false;
        } catch (DocumentException de) {
            de.printStackTrace();
            success = false;
        }
        return success;
    }

    /**
     * Six columns with amount, bill number, qst_no, customer and mobile after the empty label.
     * There is no open flag; the result always goes to Files.openPDF.
     */
    public static Boolean printNotify(final Activity context, String headOne) {
        boolean success;
        Files.deleteOldFile(Files.pdfDir());
        PDF_OPERATIONS.headers.clear();
        PDF_OPERATIONS.headers.add("");
        PDF_OPERATIONS.headers.add(context.getString(R.string.amount));
        PDF_OPERATIONS.headers.add(context.getString(R.string.bill_no));
        PDF_OPERATIONS.headers.add(context.getString(R.string.qst_no));
        PDF_OPERATIONS.headers.add(context.getString(R.string.customer));
        PDF_OPERATIONS.headers.add(context.getString(R.string.mobile));

        // 25+30+15+15+10+5 = 100. The footer's 55 spacer matches the first two columns (25+30),
        // the 15 label the third, and the 30 amount the last three (15+10+5).
        float[] columnWidths = {25, 30, 15, 15, 10, 5};
        float[] columnWidthsFooter = {55, 15, 30};

        try {
            if (!Files.pdfDir().exists()) {
                Files.pdfDir().createNewFile();
            }
            PDF_OPERATIONS.document = new Document();
            //to create file
            PdfWriter.getInstance(PDF_OPERATIONS.document, new FileOutputStream(Files.pdfDir().getAbsoluteFile()));
            //open document
            PDF_OPERATIONS.document.open();
            PDF_OPERATIONS.top(context);
            PDF_INIT.br(PDF_OPERATIONS.document);
            oneCell(PDF_OPERATIONS.document, headOne);
            PDF_INIT.br(PDF_OPERATIONS.document);
            header(PDF_OPERATIONS.document, 6, columnWidths);
            // notifyBody receives context, as billsBody and monthsBody do.
            PDF_BODIES.notifyBody(columnWidths,context);
            footer(PDF_OPERATIONS.document, context.getString(R.string.total), PDF_OPERATIONS.notifyTotal() + " " + PDF_OPERATIONS.reMoney(context), columnWidthsFooter);
            //close the document
            PDF_OPERATIONS.document.close();
            Files.openPDF(context);
            success = true;
        } catch (IOException ex) {
            ex.printStackTrace();
            success = false;
        } catch (DocumentException de) {
            de.printStackTrace();
            success = false;
        }
        return success;
    }

    /**
     * Builds one header row from PDF_OPERATIONS.headers. The loop fills cells from indices 0 to
     * cs-2, and the last cell always takes the final list entry. With six headers and cs=6, the
     * loop uses 0..4 and the last cell uses index 5. Fewer than cs-1 entries makes get(i) throw
     * IndexOutOfBoundsException. Extra entries between cs-2 and the last are skipped, so callers
     * keep the size equal to cs.
     */
    public static void header(Document document, int cs, float[] columnWidth) {
        PdfPTable table = PDF_INIT.table(cs, columnWidth);

        for (int i = 0; i < cs - 1; i++) {
            PDF_INIT.cell(table, 1.0f, 0, 1.0f, 1.0f, 35,
                    7.0f, PDF_OPERATIONS.headers.get(i), PDF_OPERATIONS.borderColor,
                    PDF_OPERATIONS.backgroundColor, 16.0f, PDF_OPERATIONS.borderBlack, Font.BOLD);
        }
        // The closing cell differs from the loop's cells only in its second leading value: 1.0f
        // instead of 0.
        PDF_INIT.cell(table, 1.0f, 1.0f, 1.0f, 1.0f,
                35, 7.0f, PDF_OPERATIONS.headers.get(PDF_OPERATIONS.headers.size() - 1),
                PDF_OPERATIONS.borderColor, PDF_OPERATIONS.backgroundColor,
                16.0f, PDF_OPERATIONS.borderBlack, Font.BOLD);

        PDF_INIT.addTableToDocument(document, table);
    }

    /**
     * Adds one six-cell row as a table of its own, so repeated calls stack one table per row.
     * Cells take col1 to col6 in order. Every cell passes 0 as the third leading value where
     * header cells pass 1.0f.
     */
    public static void body(Document document, float[] columnWidth,
                            String col1, String col2, String col3, String col4, String col5, String col6) {

        PdfPTable table = PDF_INIT.table(6, columnWidth);

        PDF_INIT.cell(table, 1.0f, 0, 0, 1.0f,
                25, 5.0f, col1, PDF_OPERATIONS.borderColor,
                PDF_OPERATIONS.backgroundWhite, 14.0f, PDF_OPERATIONS.borderBlack, Font.ITALIC);

        PDF_INIT.cell(table, 1.0f, 0, 0, 1.0f,
                25, 5.0f, col2, PDF_OPERATIONS.borderColor,
                PDF_OPERATIONS.backgroundWhite, 14.0f, PDF_OPERATIONS.borderBlack, Font.ITALIC);

        PDF_INIT.cell(table, 1.0f, 0, 0, 1.0f,
                25, 5.0f, col3, PDF_OPERATIONS.borderColor,
                PDF_OPERATIONS.backgroundWhite, 14.0f, PDF_OPERATIONS.borderBlack, Font.ITALIC);

        PDF_INIT.cell(table, 1.0f, 0, 0, 1.0f,
                25, 5.0f, col4, PDF_OPERATIONS.borderColor,
                PDF_OPERATIONS.backgroundWhite, 14.0f, PDF_OPERATIONS.borderBlack, Font.ITALIC);

        PDF_INIT.cell(table, 1.0f, 0, 0, 1.0f,
                25, 5.0f, col5, PDF_OPERATIONS.borderColor,
                PDF_OPERATIONS.backgroundWhite, 14.0f, PDF_OPERATIONS.borderBlack, Font.ITALIC);

        // Only col6 passes 1.0f as the second leading value, matching the last header cell.
        PDF_INIT.cell(table, 1.0f, 1.0f, 0, 1.0f,
                25, 5.0f, col6,
                PDF_OPERATIONS.borderColor, PDF_OPERATIONS.backgroundWhite,
                14.0f, PDF_OPERATIONS.borderBlack, Font.ITALIC);

        PDF_INIT.addTableToDocument(document, table);
    }

    /**
     * Five-column version with the same cell settings, for the reports whose header is called with
     * 5.
     */
    public static void body(Document document, float[] columnWidth,
                            String col1, String col2, String col3, String col4, String col5) {

        PdfPTable table = PDF_INIT.table(5, columnWidth);

        PDF_INIT.cell(table, 1.0f, 0, 0, 1.0f,
                25, 5.0f, col1, PDF_OPERATIONS.borderColor,
                PDF_OPERATIONS.backgroundWhite, 14.0f, PDF_OPERATIONS.borderBlack, Font.ITALIC);

        PDF_INIT.cell(table, 1.0f, 0, 0, 1.0f,
                25, 5.0f, col2, PDF_OPERATIONS.borderColor,
                PDF_OPERATIONS.backgroundWhite, 14.0f, PDF_OPERATIONS.borderBlack, Font.ITALIC);

        PDF_INIT.cell(table, 1.0f, 0, 0, 1.0f,
                25, 5.0f, col3, PDF_OPERATIONS.borderColor,
                PDF_OPERATIONS.backgroundWhite, 14.0f, PDF_OPERATIONS.borderBlack, Font.ITALIC);

        PDF_INIT.cell(table, 1.0f, 0, 0, 1.0f,
                25, 5.0f, col4, PDF_OPERATIONS.borderColor,
                PDF_OPERATIONS.backgroundWhite, 14.0f, PDF_OPERATIONS.borderBlack, Font.ITALIC);

        // Only col5 passes 1.0f as the second leading value, mirroring the last header cell.
        PDF_INIT.cell(table, 1.0f, 1.0f, 0, 1.0f,
                25, 5.0f, col5,
                PDF_OPERATIONS.borderColor, PDF_OPERATIONS.backgroundWhite,
                14.0f, PDF_OPERATIONS.borderBlack, Font.ITALIC);

        PDF_INIT.addTableToDocument(document, table);
    }

    /**
     * Three cells: an empty spacer, the label and the amount. Only the spacer passes 0 for all
     * four leading values.
     */
    public static void footer(Document document, String label, String amount, float[] columnWidth) {

        // Three columns, so columnWidth must hold three values. The print methods pass arrays
        // summing to 100 that line up with their body columns.
        PdfPTable table = PDF_INIT.table(3, columnWidth);

        try {
            // A DocumentException from this add is printed here and not passed on, so the print
            // methods' catch never sees it.
            document.add(table);
        } catch (DocumentException e) {
            e.printStackTrace();
        }

        PDF_INIT.cell(table, 0, 0, 0, 0,
                35, 7.0f, "", PDF_OPERATIONS.borderColor,
                PDF_OPERATIONS.backgroundWhite, 14.0f, PDF_OPERATIONS.borderBlack, Font.BOLD);

        PDF_INIT.cell(table, 1.0f, 0, 0, 1.0f,
                35, 7.0f, label, PDF_OPERATIONS.borderColor,
                PDF_OPERATIONS.backgroundColor, 14.0f, PDF_OPERATIONS.borderBlack, Font.BOLD);

        // The amount cell passes 17.0f where the spacer and label pass 14.0f.
        PDF_INIT.cell(table, 1.0f, 1.0f, 0, 1.0f,
                35, 7.0f, amount, PDF_OPERATIONS.borderColor,
                PDF_OPERATIONS.backgroundWhite, 17.0f, PDF_OPERATIONS.borderBlack, Font.BOLD);

        PDF_INIT.addTableToDocument(document, table);
    }

    /**
     * The logo gets the narrow 12 middle column between two 44 text columns; topRight fills the
     * first cell and topLeft the third.
     */
    public static void headerLogo(Document document, String topRight, String topLeft, Context context) {
        PdfPTable table = PDF_INIT.table(3, new float[]{44f, 12f, 44f});

        PDF_INIT.cell(table, 0f, 0f, 0f, 0f, 25, 7.0f, topRight, PDF_OPERATIONS.borderColor, PDF_OPERATIONS.backgroundWhite, 16.0f, PDF_OPERATIONS.borderBlack, Font.BOLD);
        // cellLogo gets an empty string and the context, and fills the middle column.
        PDF_INIT.cellLogo(table, "", context);
        PDF_INIT.cell(table, 0f, 0f, 0f, 0f, 25, 7.0f, topLeft, PDF_OPERATIONS.borderColor, PDF_OPERATIONS.backgroundWhite, 16.0f, PDF_OPERATIONS.borderBlack, Font.BOLD);

        try {
            // Added directly with document.add instead of addTableToDocument. A DocumentException
            // is printed and not rethrown.
            document.add(table);
        } catch (DocumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Places the bitmap in the middle of a 25-50-25 table, with an empty cell on each side.
     * PDF_INIT.BITMAP_PHOTO gets context, pid and bitmap.
     */
    public static void id_photo(Document document, Context context , int pid , Bitmap bitmap){
        PdfPTable table = PDF_INIT.table(3, new float[]{25f, 50f, 25f} );
        // The left spacer passes 0 in the fifth argument where the right spacer passes 25.
        PDF_INIT.cell(table, 0f, 0f, 0f, 0f, 0, 7.0f, "", PDF_OPERATIONS.borderColor, PDF_OPERATIONS.backgroundWhite, 16.0f, PDF_OPERATIONS.borderBlack, Font.BOLD);
        PDF_INIT.BITMAP_PHOTO(table, context , pid,bitmap);
        PDF_INIT.cell(table, 0f, 0f, 0f, 0f, 25, 7.0f, "", PDF_OPERATIONS.borderColor, PDF_OPERATIONS.backgroundWhite, 16.0f, PDF_OPERATIONS.borderBlack, Font.BOLD);
        try {
            // A failed add is only printed here, so printBitmap still goes on to open the file and
            // return true.
            document.add(table);
        } catch (DocumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes text as a single full-width cell (one column, width 100), with all four leading
     * values 0. The print methods use it for the headOne title between two PDF_INIT.br calls.
     */
    public static void oneCell(Document document, String text) {

        PdfPTable table = PDF_INIT.table(1, new float[]{100});

        PDF_INIT.cell(table, 0f, 0f, 0f, 0f,
                25, 7.0f, text, PDF_OPERATIONS.borderColor,
                PDF_OPERATIONS.backgroundWhite, 16.0f,
                PDF_OPERATIONS.borderBlack, Font.BOLD);

        PDF_INIT.addTableToDocument(document, table);
    }
}
