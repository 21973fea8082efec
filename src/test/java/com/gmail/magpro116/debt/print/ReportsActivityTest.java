/*
 * Works the reports screen as a user would: spinners pick the kind and the output, date pickers
 * and a customer dialog set filters, and print() taps the button and returns the intent started.
 * The file behind that intent is read through the app's provider authority and parsed, PDFs with
 * iText text extraction and Excel files with jxl. setUp seeds one shop and two customers with
 * fixed bills, payments, installments, purchases, expenses and profits. Every expected row and
 * total below is derived from those rows. The static helpers pdf, hasImage and ar are also used by
 * PDF_PRINTTest.
 */
package com.gmail.magpro116.debt.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.TestApp;
import com.gmail.magpro116.debt.act.HomeTest;
import com.gmail.magpro116.debt.cls.Mag;
import com.gmail.magpro116.debt.database.BillsTable;
import com.gmail.magpro116.debt.database.CustomersTable;
import com.gmail.magpro116.debt.database.MineTable;
import com.gmail.magpro116.debt.database.MonthsTable;
import com.gmail.magpro116.debt.database.PaymentsTable;
import com.gmail.magpro116.debt.database.ProfitTable;
import com.gmail.magpro116.debt.database.store.PurchaseBillsTable;
import com.gmail.magpro116.debt.dialogs.DialogNoResults;
import com.gmail.magpro116.debt.dialogs.DialogPrintingCustomer;
import com.gmail.magpro116.debt.expenses.ExpensesTable;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.text.Normalizer;

import jxl.Sheet;
import jxl.Workbook;

/**
 * J37: the reports screen, each kind as a PDF that opens, an Excel file or a PDF shared to
 * WhatsApp, read back from the files that the viewer or WhatsApp is handed.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportsActivityTest {

    /**
     * An Arabic customer name, shared with PDF_PRINTTest, whose PDF text must be compared through
     * ar() while Excel cells hold it as stored.
     */
    static final String SAMIR = "سمير";
    private final Context context = RuntimeEnvironment.getApplication();
    private ReportsActivity screen;

    @Before
    public void setUp() {
        TestApp.setUp();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the shop's settings and logo, as SettingsActivity stores them (J25)
        Bitmap logo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.BLUE);
        MineTable mine = new MineTable(context);
        // addOne creates the single shop row that update and upLogo then overwrite; its logo
        // starts as "1", the value pdf() treats as no logo.
        mine.addOne("", "", "1", "1", "", "", 0, 1, "", "");
        mine.update("Shop 28", "2800000001", "2800000002", "Main st", 1, 0, "EGP", "shop28@example.com");
        mine.upLogo(Mag.bitmapToString(logo));

        new CustomersTable(context).addOne(281, "28001", SAMIR, "2810000001", "a", "1", "", "", "");
        new CustomersTable(context).addOne(282, "28002", "Ali", "2820000002", "b", "1", "", "", "");
        BillsTable bills = new BillsTable(context);
        // Bill arguments include total, paid and remaining amounts and a paid flag, with only 1002
        // flagged. Over all bills the report total is 100 + 50.5 + 30 = 180.5.
        bills.addOne(1001, 281, "2024-01-05", "100", "10", "90", 0, 0, "", "1");
        bills.addOne(1002, 281, "2024-02-05", "50.5", "50.5", "0", 1, 0, "", "1");
        bills.addOne(1003, 282, "2024-02-20", "30", "0", "30", 0, 0, "", "1");
        PaymentsTable payments = new PaymentsTable(context);
        // Each payment names its bill, customer and installment, an amount and two dates, which
        // the Excel sheet labels due date and payment date.
        payments.add(2001, 1001, 281, 3001, "10", "2024-01-01", "2024-01-05");
        payments.add(2002, 1002, 281, 3002, "50.5", "2024-01-10", "2024-02-05");
        payments.add(2003, 1003, 282, 3003, "7", "2024-02-01", "2024-03-01");
        MonthsTable months = new MonthsTable(context);
        // Three unpaid installments: numbers 1 and 2 of bill 1001 and number 1 of bill 1003,
        // totalling 45 + 45 + 30 = 120.
        months.addOne(3001, 1001, 281, "45", "2024-02-05", 1);
        months.addOne(3002, 1001, 281, "45", "2024-03-05", 2);
        months.addOne(3003, 1003, 282, "30", "2024-03-20", 1);
        // Two purchases totalling 200 + 75.25 = 275.25, one in each of two months.
        new PurchaseBillsTable(context).addOne("Supplier A", 4001, "200", "2024-01-15");
        new PurchaseBillsTable(context).addOne("Supplier B", 4002, "75.25", "2024-03-15");
        new ExpensesTable(context).addOne("12", "Rent", "2024-01-20", "10:00");
        new ExpensesTable(context).addOne("8.5", "Power", "2024-02-20", "11:00");
        // The profits report sums only the fourth argument, 20 + 5 = 25, and lists the third
        // beside it.
        new ProfitTable(context).addOne(5, 1001, "80", "20", "2024-01-05");
        new ProfitTable(context).addOne(6, 1003, "25", "5", "2024-02-20");

        screen = Robolectric.buildActivity(ReportsActivity.class).setup().get();
    }

    // ---- the screen, as a user works it ----

    /** kind 0 bills … 5 profits; output 0 PDF, 1 Excel, 2 WhatsApp. */
    private void choose(int kind, int output) {
        // The kind is set before the output; both positions are listed in the doc comment above.
        select(R.id.spinner_part, kind);
        select(R.id.spinner_pdf, output);
    }

    private void select(int spinner, int position) {
        ((Spinner) screen.findViewById(spinner)).setSelection(position);
        // Spinner selection reaches the listener through the looper, so it is idled before the
        // next step reads the screen.
        TestApp.idle(0);
    }

    private void dates(String from, String to) {
        // Position 1 of the dates spinner turns the date filter on; the no-results test shows
        // print then asks for both ends.
        select(R.id.spinner_dates, 1);
        pickDate(R.id.txtDateFrom, from);
        pickDate(R.id.txtDateTo, to);
    }

    private void pickDate(int view, String date) {
        screen.findViewById(view).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        String[] ymd = date.split("-");
        // DatePicker months are zero-based, so a month written 02 goes in as index 1.
        picker.updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
        // Pressing the positive button is what hands the picked date to the screen.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle(0);
    }

    /** One customer, picked in DialogPrintingCustomer by its row. */
    private void customer(String name) {
        // Position 1 of the customers spinner asks for a single customer, who is then chosen in
        // the dialog opened from linear_customers.
        select(R.id.spinner_customers, 1);
        screen.findViewById(R.id.linear_customers).performClick();
        TestApp.idle(0);
        RecyclerView rows = HomeTest.shown(screen, DialogPrintingCustomer.class).getView().findViewById(R.id.recycler);
        // The dialog's list has no real layout on the test JVM, so it is measured and laid out at
        // a fixed size. findViewHolderForAdapterPosition returns holders only for rows that were
        // laid out.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            android.view.View row = rows.findViewHolderForAdapterPosition(i).itemView;
            if (((TextView) row.findViewById(R.id.txtName)).getText().toString().equals(name))
                row.performClick();
        }
        TestApp.idle(0);
    }

    /** Taps the print button; returns the intent that the screen started (viewer or WhatsApp). */
    private Intent print() {
        // print is the button's click handler and is called directly with a null view.
        screen.print(null);
        TestApp.idle(0);
        // getNextStartedActivity returns null when print started nothing, which the no-results
        // test relies on.
        return shadowOf(screen).getNextStartedActivity();
    }

    // ---- the files, read as the viewer or WhatsApp reads them ----

    private byte[] file(Uri uri) throws Exception {
        // Every report file must be served by the app's own provider authority.
        assertEquals("com.gmail.magpro116.debt.provider", uri.getAuthority());
        // read to the end and not closed: closing a provider stream fails on the test JVM
        return context.getContentResolver().openInputStream(uri).readAllBytes();
    }

    /** The viewer chooser's file, checked to be of the given type and readable by the viewer. */
    private byte[] opened(Intent chooser, String type) throws Exception {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(type, view.getType());
        // Without the read-grant flag the receiving app could not open the content URI.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        return file(view.getData());
    }

    private byte[] shared(Intent send) throws Exception {
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Sharing goes to the WhatsApp package directly, with the PDF in EXTRA_STREAM rather than
        // in the data URI.
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals("application/pdf", send.getType());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        return file(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /**
     * The text of page 1, with the shop's header block and the embedded font (arial.ttf, not
     * iText's fallback) checked. Arabic comes out as shaped glyphs in visual order: NFKC gives the
     * letters back, reversed.
     */
    static String pdf(byte[] bytes) throws Exception {
        PdfReader reader = new PdfReader(bytes);
        PdfDictionary resources = reader.getPageN(1).getAsDict(PdfName.RESOURCES);
        PdfDictionary fonts = resources.getAsDict(PdfName.FONT);
        // Each font must be Type0, the composite type iText writes for an embedded Identity-H
        // font; a standard font would be Type1.
        for (PdfName font : fonts.getKeys())
            assertEquals(PdfName.TYPE0, fonts.getAsDict(font).get(PdfName.SUBTYPE));
        assertEquals(!"1".equals(PDF_OPERATIONS.reLogo(RuntimeEnvironment.getApplication())), hasImage(resources)); // the logo, if stored
        String text = Normalizer.normalize(PdfTextExtractor.getTextFromPage(reader, 1), Normalizer.Form.NFKC);
        // Both print tests seed the same shop name, address, mobile and phone, so these four
        // checks hold for every PDF read here.
        assertTrue(text, text.contains("Shop 28") && text.contains("Main st")
                && text.contains("Mobile : 2800000001") && text.contains("Phone : 2800000002"));
        return text;
    }

    static boolean hasImage(PdfDictionary resources) {
        // Images are found among page 1's XObjects by their Image subtype; a page with no XObject
        // dictionary has none.
        PdfDictionary objects = resources.getAsDict(PdfName.XOBJECT);
        return objects != null && objects.getKeys().stream()
                .anyMatch(k -> PdfName.IMAGE.equals(objects.getAsStream(k).get(PdfName.SUBTYPE)));
    }

    static String ar(String name) {
        // Reversing matches the visual order in which the extractor returns right-to-left text,
        // last letter first.
        return new StringBuilder(name).reverse().toString();
    }

    private Sheet xls(Intent chooser) throws Exception {
        // Only the first sheet of the workbook is read.
        return Workbook.getWorkbook(new ByteArrayInputStream(opened(chooser, "application/vnd.ms-excel"))).getSheet(0);
    }

    private static String row(Sheet sheet, int row) {
        StringBuilder cells = new StringBuilder();
        // Every column is joined with "|", so the expenses header reads
        // "Amount|Description|Date|Time".
        for (int c = 0; c < sheet.getColumns(); c++)
            cells.append(c == 0 ? "" : "|").append(sheet.getCell(c, row).getContents());
        return cells.toString();
    }

    // ---- one test a kind ----

    @Test
    public void billsPdfOpensWithTheShopHeaderEveryBillAndTheTotal() throws Exception {
        // Kind 0 with output 0 sends the bills PDF to the viewer chooser.
        choose(0, 0);
        String text = pdf(opened(print(), "application/pdf"));
        assertTrue(text, text.contains("Bills report"));
        // Bill rows read status, date, remaining, total and bill number, so bill 1001 (100 total,
        // 90 remaining) gives "Unpaid … 90 100 1001".
        assertTrue(text, text.contains("Unpaid 2024-01-05 90 100 1001"));
        assertTrue(text, text.contains("Paid 2024-02-05 0 50.5 1002"));
        assertTrue(text, text.contains("Unpaid 2024-02-20 30 30 1003"));
        // The total sums the bill totals, not the remaining amounts, which would give 120.
        assertTrue(text, text.contains("EGP 180.5"));

        new MineTable(context).upLogo("1"); // settings saved without a logo
        // The same screen prints again, and pdf() now expects no image because reLogo returns "1".
        assertTrue(pdf(opened(print(), "application/pdf")).contains("Bills report"));
    }

    @Test
    public void paymentsExcelHasACustomerRowForEachPayment() throws Exception {
        choose(1, 1);
        Sheet sheet = xls(print());
        assertEquals("Customer|Amount|Due date|Payment date", row(sheet, 0));
        // A header plus three payments makes four rows, newest first: the other customer's payment
        // is row 1 and payment 2001 is row 3.
        assertEquals(4, sheet.getRows());
        assertEquals("Ali|7|2024-02-01|2024-03-01", row(sheet, 1));
        assertEquals(SAMIR + "|10|2024-01-01|2024-01-05", row(sheet, 3));
    }

    @Test
    public void installmentsPdfIsSharedToWhatsApp() throws Exception {
        // Output 2 shares instead of opening, so the file is read from EXTRA_STREAM.
        choose(2, 2);
        String text = pdf(shared(print()));
        assertTrue(text, text.contains("Installments report"));
        // Installment rows read status, due date, total, remaining, bill number and installment
        // number.
        assertTrue(text, text.contains("Unpaid 2024-02-05 45 45 1001 1"));
        assertTrue(text, text.contains("Unpaid 2024-03-05 45 45 1001 2"));
        assertTrue(text, text.contains("Unpaid 2024-03-20 30 30 1003 1"));
        assertTrue(text, text.contains("EGP 120"));
    }

    @Test
    public void purchasesPdfOpens() throws Exception {
        choose(3, 0);
        String text = pdf(opened(print(), "application/pdf"));
        assertTrue(text, text.contains("Purchase report"));
        // Purchases come newest first and end with a row number, so 4002 is row 1 and 4001 row 2.
        assertTrue(text, text.contains("2024-03-15 75.25 Supplier B 4002 1"));
        assertTrue(text, text.contains("2024-01-15 200 Supplier A 4001 2"));
        assertTrue(text, text.contains("EGP 275.25"));
    }

    @Test
    public void expensesExcelHasEachExpense() throws Exception {
        choose(4, 1);
        Sheet sheet = xls(print());
        assertEquals("Amount|Description|Date|Time", row(sheet, 0));
        // Expenses also come newest first, so the later Power expense is row 1.
        assertEquals("8.5|Power|2024-02-20|11:00", row(sheet, 1));
        assertEquals("12|Rent|2024-01-20|10:00", row(sheet, 2));
    }

    @Test
    public void profitsPdfIsSharedAndTotalsTheProfitOnly() throws Exception {
        choose(5, 2);
        String text = pdf(shared(print()));
        assertTrue(text, text.contains("Profits report"));
        // Profit rows read date, profit, the amount beside it, bill number and row number, newest
        // first.
        assertTrue(text, text.contains("2024-02-20 5 25 1003 1"));
        assertTrue(text, text.contains("2024-01-05 20 80 1001 2"));
        assertTrue(text, text.contains("EGP 25"));
    }

    // ---- the filters and totals that the reports rest on ----

    @Test
    public void billsByDatesByCustomerAndBoth() throws Exception {
        choose(0, 0);
        // The picked range holds only bills 1002 and 1003, so 1001 drops out and the total is 50.5
        // + 30 = 80.5.
        dates("2024-02-01", "2024-02-28");
        String text = pdf(opened(print(), "application/pdf"));
        // With dates, the title gains "by date" and the header shows the range.
        assertTrue(text, text.contains("Bills report by date") && text.contains("2024-02-28"));
        assertFalse(text, text.contains("1001"));
        assertTrue(text, text.contains("1002") && text.contains("1003") && text.contains("EGP 80.5"));

        // Turning the date filter off before picking the customer leaves all of customer 281's
        // bills, 100 + 50.5 = 150.5.
        select(R.id.spinner_dates, 0);
        customer(SAMIR);
        text = pdf(opened(print(), "application/pdf"));
        // A chosen customer prefixes the title with the reversed name and a colon.
        assertTrue(text, text.contains(ar(SAMIR) + " : Customer bills report"));
        assertFalse(text, text.contains("1003"));
        assertTrue(text, text.contains("EGP 150.5"));

        // Both filters together leave only bill 1002, so the sheet has a header and one data row.
        select(R.id.spinner_dates, 1);
        select(R.id.spinner_pdf, 1);
        Sheet sheet = xls(print());
        assertEquals("Customer|Total|Remaining|Date|Status", row(sheet, 0));
        assertEquals(2, sheet.getRows());
        assertEquals(SAMIR + "|50.5|0|2024-02-05|Paid", row(sheet, 1));
    }

    @Test
    public void paymentsByPaymentDateAndCustomer() throws Exception {
        choose(1, 0);
        // This range leaves out payment 2001 whichever of its two dates is compared, so the total
        // is 50.5 + 7 = 57.5.
        dates("2024-01-06", "2024-03-01");
        String text = pdf(opened(print(), "application/pdf"));
        assertTrue(text, text.contains("2024-01-10 50.5 1002") && text.contains("2024-02-01 7 1003"));
        assertTrue(text, !text.contains("1001") && text.contains("EGP 57.5"));

        select(R.id.spinner_dates, 0);
        select(R.id.spinner_pdf, 1);
        customer("Ali");
        Sheet sheet = xls(print());
        // With a customer chosen, the Customer column gives way to the bill number.
        assertEquals("Bill no.|Amount|Due date|Payment date", row(sheet, 0));
        assertEquals(2, sheet.getRows());
        assertEquals("1003|7|2024-02-01|2024-03-01", row(sheet, 1));
    }

    @Test
    public void installmentsByDueDateAndCustomer() throws Exception {
        choose(2, 1);
        customer(SAMIR);
        Sheet sheet = xls(print());
        assertEquals("Bill no.|Installment no.|Total|Remaining|Due date|Status", row(sheet, 0));
        // Customer 281 has installments 1 and 2 of bill 1001, so the sheet has a header and two
        // rows, with installment 2 last.
        assertEquals(3, sheet.getRows());
        assertEquals("1001|2|45|45|2024-03-05|Unpaid", row(sheet, 2));

        select(R.id.spinner_pdf, 2);
        // This range plus that customer leaves only installment 2 of bill 1001, totalling 45.
        // Installment 1 of bill 1003 is in the same range but belongs to the other customer.
        dates("2024-03-01", "2024-03-31");
        String text = pdf(shared(print()));
        assertTrue(text, text.contains(ar(SAMIR) + " : Customer installments report by date"));
        assertTrue(text, text.contains("2024-03-05 45 45 1001 2") && !text.contains("1003") && text.contains("EGP 45"));
    }

    @Test
    public void purchasesExpensesAndProfitsByDates() throws Exception {
        choose(3, 0);
        dates("2024-01-01", "2024-01-31");
        String text = pdf(opened(print(), "application/pdf"));
        assertTrue(text, text.contains("Purchase report by date") && text.contains("Supplier A"));
        assertTrue(text, !text.contains("Supplier B") && text.contains("EGP 200"));

        // The date range stays in force while the kind changes, so purchases (200), expenses (12)
        // and profits (20, bill 1001) are each checked for the same range.
        select(R.id.spinner_part, 4);
        text = pdf(opened(print(), "application/pdf"));
        assertTrue(text, text.contains("Expenses report by date") && text.contains("Rent"));
        assertTrue(text, !text.contains("Power") && text.contains("EGP 12"));

        select(R.id.spinner_part, 5);
        text = pdf(opened(print(), "application/pdf"));
        assertTrue(text, text.contains("Profits report by date") && text.contains("1001"));
        assertTrue(text, !text.contains("1003") && text.contains("EGP 20"));
    }

    @Test
    public void aMissingDateOrCustomerIsNamedAndNoRowsShowsNoResults() {
        choose(0, 0);
        select(R.id.spinner_dates, 1);
        // With the date filter on, each print names the first missing input in a toast: From, then
        // To, then Customer once the customer filter is on.
        screen.print(null);
        assertEquals("From", ShadowToast.getTextOfLatestToast());
        pickDate(R.id.txtDateFrom, "2024-01-01");
        screen.print(null);
        assertEquals("To", ShadowToast.getTextOfLatestToast());
        pickDate(R.id.txtDateTo, "2024-12-31");
        select(R.id.spinner_customers, 1);
        screen.print(null);
        assertEquals("Customer", ShadowToast.getTextOfLatestToast());

        select(R.id.spinner_customers, 0);
        // A range with no seeded rows makes print start nothing and show the no-results dialog
        // instead.
        dates("2023-01-01", "2023-12-31");
        assertNull(print());
        assertTrue(HomeTest.shown(screen, DialogNoResults.class).isVisible());
        // The dialog dismisses itself: after TestApp.idle(1500) it is no longer shown.
        TestApp.idle(1500);
        assertNull(HomeTest.shown(screen, DialogNoResults.class));
    }
}
