/*
 * Exercises the two print paths end to end under Robolectric. The test seeds a shop row, two
 * customers and the static installment list in PDF_OPERATIONS, then calls printNotify. It then
 * runs printBitmap on a second thread and joins it before reading the result. Each PDF is
 * recovered through opened(), so the prints must be read back in the order they ran. The text
 * checks reuse ReportsActivityTest.pdf, which also asserts the shop header, so the shop row has to
 * exist before printing.
 */
package com.gmail.magpro116.debt.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.gmail.magpro116.debt.TestApp;
import com.gmail.magpro116.debt.cls.Mag;
import com.gmail.magpro116.debt.data.NotifyList;
import com.gmail.magpro116.debt.database.CustomersTable;
import com.gmail.magpro116.debt.database.MineTable;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J38: the print code under the notifications screen (printNotify) and the customer photo sheet
 * (printBitmap, run from a background task), each PDF opened in a viewer.
 */
@RunWith(RobolectricTestRunner.class)
public class PDF_PRINTTest {

    private Activity activity;

    @Before
    public void setUp() {
        TestApp.setUp();
        // A plain Activity is enough as the context, and its shadow records the intents that each
        // print call starts.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private byte[] opened() throws Exception {
        // getNextStartedActivity consumes one recorded intent per call, and the started intent
        // wraps the view intent in EXTRA_INTENT.
        Intent view = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", view.getType());
        return activity.getContentResolver().openInputStream(view.getData()).readAllBytes();
    }

    @Test
    public void duePdfListsEachInstallmentWithTheMobileAndThePhotoPdfHoldsThePhoto() throws Exception {
        Bitmap picture = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        // The shop row stores the red picture as its logo, not "1", so pdf() expects an image on
        // page 1 of the installments PDF.
        new MineTable(activity).addOne("Shop 28", "2800000001", "1", Mag.bitmapToString(picture), "2800000002", "Main st", 1, 0, "EGP", "");
        new CustomersTable(activity).addOne(281, "28001", ReportsActivityTest.SAMIR, "2810000001", "a", "1", "", "", "");
        new CustomersTable(activity).addOne(282, "28002", "Ali", "2820000002", "b", "1", "", "", "");
        // notifyLists is a static list read by the print code, so it is cleared before the two
        // entries are added.
        PDF_OPERATIONS.notifyLists.clear();
        PDF_OPERATIONS.notifyLists.add(new NotifyList(281, ReportsActivityTest.SAMIR, "45", 1001, 2));
        PDF_OPERATIONS.notifyLists.add(new NotifyList(282, "Ali", "30.5", 1003, 1));

        assertTrue(PDF_PRINT.printNotify(activity, "Installments due"));
        String text = ReportsActivityTest.pdf(opened());
        assertTrue(text, text.contains("Installments due"));
        // Each row reads as mobile, name, the NotifyList's last argument, bill number, amount and
        // row number. The mobile is taken from the customer row with the same id, and the Arabic
        // name is compared reversed through ar().
        assertTrue(text, text.contains("2810000001 " + ReportsActivityTest.ar(ReportsActivityTest.SAMIR) + " 2 1001 45 1"));
        // The total adds the two amounts, 45 + 30.5 = 75.5, prefixed with the stored currency.
        assertTrue(text, text.contains("2820000002 Ali 1 1003 30.5 2") && text.contains("EGP 75.5"));

        // join() waits for printBitmap to finish, so its chooser intent is recorded before
        // opened() reads it.
        Thread worker = new Thread(() -> PDF_PRINT.printBitmap(activity, 281, picture));
        worker.start();
        worker.join();
        PdfReader photo = new PdfReader(opened());
        // The photo sheet is checked only for an image XObject on page 1, not through pdf(), so no
        // header or font checks apply to it.
        assertTrue(ReportsActivityTest.hasImage(photo.getPageN(1).getAsDict(PdfName.RESOURCES)));
    }
}
