/*
 * Builds the iText tables and cells that make up the report layout. table creates a right-to-left,
 * full-width table whose relative column widths come from pdfWidth. The cell helpers each build
 * one centered cell, append it to the given table, and return it for further styling. iText fills
 * rows cell by cell, so a row is complete only after as many cells as the table has columns. br
 * and addTableToDocument write straight into a Document and report failures only to the log.
 */
package com.gmail.magpro116.debt.print;

import android.content.Context;
import android.graphics.Bitmap;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

public class PDF_INIT {
    /**
     * c is the column count. setWidths throws DocumentException when pdfWidth.length differs from
     * c. The exception is caught and printed here, so the table keeps iText's default equal widths
     * instead.
     */
    public static PdfPTable table(int c, float[] pdfWidth) {
        PdfPTable table = new PdfPTable(c);
        // With right-to-left direction, the first cell added sits at the right edge, matching
        // right-to-left text.
        table.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
        table.setWidthPercentage(100);
        table.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.setHorizontalAlignment(Element.ALIGN_CENTER);
        try {
            table.setWidths(pdfWidth);
        } catch (DocumentException e) {
            e.printStackTrace();
        }
        return table;
    }

    /**
     * Each border side is set separately so callers can draw partial grids. For example, passing 0
     * for top and bottom and 1 for left and right gives vertical rules only. The font comes from
     * pdfFont, so the text uses the embedded Arial with Identity-H encoding.
     */
    public static PdfPCell cell(PdfPTable table, float borderWidthRight, float borderWidthLeft,
                                float borderWidthTop, float borderWidthBottom,
                                int minimumHeight, float padding, String data, BaseColor borderColor,
                                BaseColor backgroundColor, float size, BaseColor fontColor, int style) {
        PdfPCell cell = new PdfPCell(new Phrase(data, PDF_OPERATIONS.pdfFont(size, fontColor, style)));
        // The ascender places the text by the font's real glyph height, so the middle vertical
        // alignment centers the visible text rather than the line leading.
        cell.setUseAscender(true);
        cell.setBorderWidthRight(borderWidthRight);
        cell.setBorderWidthTop(borderWidthTop);
        cell.setBorderWidthBottom(borderWidthBottom);
        cell.setBorderWidthLeft(borderWidthLeft);
        cell.setMinimumHeight(minimumHeight);
        cell.setPadding(padding);
        cell.setBorderColor(borderColor);
        cell.setBackgroundColor(backgroundColor);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(cell);
        return cell;
    }

    public static PdfPCell cellLogo(PdfPTable table, String data, Context context) {
        PdfPCell cell = new PdfPCell(new Phrase(data,
                PDF_OPERATIONS.pdfFont(14, PDF_OPERATIONS.borderBlack, Font.BOLD)));
        // Once addElement is used, iText switches the cell to composite mode and the phrase from
        // the constructor, including data, is not rendered. Only the logo image shows. "1" marks
        // that no logo is stored (see SettingsActivity): then no image is added and data stays.
        if (!"1".equals(PDF_OPERATIONS.reLogo(context)))
            cell.addElement(PDF_OPERATIONS.reImage(context));
        cell.setUseAscender(true);
        // NO_BORDER removes every border, so the logo sits on the page without a frame.
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(cell);
        return cell;
    }

    /**
     * Shows only the customer's stored image. The empty phrase has no visible effect, because
     * addElement puts the cell into composite mode.
     */
    public static PdfPCell cell_ID_PHOTO(PdfPTable table, Context context, int cus_id) {
        PdfPCell cell = new PdfPCell(new Phrase("", PDF_OPERATIONS.pdfFont(14, PDF_OPERATIONS.borderBlack, Font.BOLD)));
        cell.addElement(PDF_OPERATIONS.cusImage(context, cus_id));
        cell.setUseAscender(true);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(cell);
        return cell;
    }

    /**
     * Takes the same route as cell_ID_PHOTO but with a bitmap the caller already holds, so no
     * database read is needed.
     */
    public static PdfPCell BITMAP_PHOTO(PdfPTable table, Context context, int cus_id, Bitmap b) {
        PdfPCell cell = new PdfPCell(new Phrase("", PDF_OPERATIONS.pdfFont(14, PDF_OPERATIONS.borderBlack, Font.BOLD)));
        cell.addElement(PDF_OPERATIONS.cusBitmap(context, cus_id, b));
        cell.setUseAscender(true);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(cell);
        return cell;
    }

    /**
     * Adds a one-column, borderless table with an empty 20-point-high cell. The result is a fixed
     * vertical gap between the tables around it.
     */
    public static void br(Document document) {
        PdfPTable table = new PdfPTable(1);
        table.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
        table.setWidthPercentage(100);
        PdfPCell cell = new PdfPCell(new Phrase("", PDF_OPERATIONS.pdfFont(14, PDF_OPERATIONS.borderBlack, Font.BOLD)));
        cell.setUseAscender(true);
        cell.setMinimumHeight(20);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setVerticalAlignment(Element.ALIGN_LEFT);
        table.addCell(cell);
        addTableToDocument(document, table);
    }

    /**
     * A DocumentException is only printed, so the caller keeps going and the table is simply
     * missing from the output.
     */
    public static void addTableToDocument(Document document, PdfPTable table) {
        try {
            document.add(table);
        } catch (DocumentException e) {
            e.printStackTrace();
        }
    }


}
