/*
 * Robolectric tests for the customer form, in its add and edit modes. Before each test the app is
 * set up with a shop and a registered user, whose uid the stored photo names must carry, and a
 * fake media store is installed that lists whatever pictures a test writes. A photo is chosen by
 * writing a JPEG under DCIM, inserting its path through the content resolver, then tapping the
 * customer picture and a row of the gallery sheet. Results are read back from CustomersTable, from
 * the dialogs the form shows, from the next started activity and from the picture the server
 * returns.
 */
package com.gmail.magpro116.debt.adds;

import static com.gmail.magpro116.debt.act.HomeTest.home;
import static com.gmail.magpro116.debt.act.HomeTest.option;
import static com.gmail.magpro116.debt.act.HomeTest.row;
import static com.gmail.magpro116.debt.act.HomeTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.TestApp;
import com.gmail.magpro116.debt.act.ActiveActivity;
import com.gmail.magpro116.debt.act.Home;
import com.gmail.magpro116.debt.act.HomeTest;
import com.gmail.magpro116.debt.database.CustomersTable;
import com.gmail.magpro116.debt.dialogs.DialogResult;
import com.gmail.magpro116.debt.dialogs.DialogTrial;
import com.gmail.magpro116.debt.gallery.DialogGallery;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** J6, J7: add a customer (photo from the device's images, trial gate) and edit one. */
@RunWith(RobolectricTestRunner.class)
public class AddCustomerTest {

    /**
     * JUnit builds a new instance for each test, so the application and table are fresh for each
     * test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final CustomersTable customers = new CustomersTable(app);
    /**
     * Set in setUp; stored image names are expected to be this uid, an underscore and the customer
     * id.
     */
    private int uid;

    @Before
    public void setUp() throws Exception {
        // The provider is registered last, under MediaStore.AUTHORITY, so every media-store query
        // and insert a test makes reaches DeviceImages.
        TestApp.setUp();
        HomeTest.shop();
        uid = TestApp.register("2210000020");
        Robolectric.setupContentProvider(DeviceImages.class, MediaStore.AUTHORITY);
    }

    /** The device's media store: the images it lists by their DATA paths. */
    public static class DeviceImages extends ContentProvider {
        /**
         * Kept in insertion order and returned by query in that order; after a 30-wide then a
         * 64-wide picture, picking gallery row 1 is expected to store the 64-wide one.
         */
        private final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only the DATA column is ever returned; the projection, selection, arguments and sort
            // order are ignored.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String path : paths)
                cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Only the DATA path is kept, and the uri passed in comes back unchanged, with no row
            // id added.
            paths.add(values.getAsString(MediaStore.Images.Media.DATA));
            return uri;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri is reported as JPEG.
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Deletes and updates change nothing and report zero rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A JPEG picture of w × h pixels. */
    public static byte[] jpeg(int w, int h) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A new TYPE_INT_RGB image has all pixels zero, so the picture is plain black; the tests
        // only compare its width.
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    /** Takes a w × h picture into the device's images, as the camera would. */
    private void picture(String name, int w, int h) throws Exception {
        // DCIM may not exist yet under the external storage directory, so its folders are created
        // before the file is written.
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), jpeg(w, h));
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** Taps the customer's picture and picks the i-th image of the gallery sheet. */
    private void pick(AddCustomer form, int i) {
        // Tapping the picture shows DialogGallery; its recycler row i is then clicked and the
        // looper idled before the form is checked.
        form.findViewById(R.id.imgCustomer).performClick();
        RecyclerView grid = shown(form, DialogGallery.class).getView().findViewById(R.id.recycler_gallery);
        row(grid, i).performClick();
        TestApp.idle(0);
    }

    private static void fill(AddCustomer form, int id, String value) {
        ((EditText) form.findViewById(id)).setText(value);
    }

    /** The picture the stand-in server serves under that name, as BottomSheetPhoto fetches it. */
    private static BufferedImage served(String name) throws Exception {
        // Reads the uploaded picture back from the server's images path, named as the customer's
        // image column; tests compare its width to tell which picture was sent.
        try (InputStream in = new URL("https://app-server.example/android/debt/app/images/" + name + ".jpg").openStream()) {
            return ImageIO.read(in);
        }
    }

    private AddCustomer addForm() {
        Home home = home();
        // The add entry on Home starts the form; TestApp.next returns the AddCustomer it opened.
        home.findViewById(R.id.linearAdd).performClick();
        return TestApp.next(home, AddCustomer.class);
    }

    @Test
    public void addsACustomerWithGuarantorAndPhotoAndUploadsThePhoto() throws Exception {
        // Two widths, 30 and 64, let the served picture show which gallery row was stored.
        picture("2201.jpg", 30, 20);
        picture("2202.jpg", 64, 48);
        AddCustomer form = addForm();
        pick(form, 1);
        fill(form, R.id.edtCustomerName, "Wael Sobhy");
        fill(form, R.id.edtCustomerMobile, "22000031");
        fill(form, R.id.edtCustomerIDNumber, "2231");
        fill(form, R.id.edtCustomerAddress, "Port Said");
        // Ticking the box must reveal the guarantor section before its fields can be filled.
        form.findViewById(R.id.check_box).performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.linear_guarantor).getVisibility());
        fill(form, R.id.edtGuarantorName, "Sobhy Wael");
        fill(form, R.id.edtGuarantorMobile, "22000032");
        fill(form, R.id.edtGuarantorIDNumber, "2232");
        form.findViewById(R.id.txtSave).performClick();
        TestApp.idle(0);

        // Exactly one stored customer must match "Wael".
        Cursor c = customers.getAll("Wael");
        assertEquals(1, c.getCount());
        c.moveToFirst();
        String img = c.getString(c.getColumnIndexOrThrow("cus_img"));
        // The image name is uid, underscore, then the customer id the table assigned; for uid 7
        // and id 12 it would be "7_12".
        assertEquals(uid + "_" + c.getInt(c.getColumnIndexOrThrow("cus_cus_id")), img);
        assertEquals("22000031", c.getString(c.getColumnIndexOrThrow("cus_mobile")));
        assertEquals("Sobhy Wael", c.getString(c.getColumnIndexOrThrow("cus_dam_name")));
        assertEquals("22000032", c.getString(c.getColumnIndexOrThrow("cus_dam_mobile")));
        // Width 64 means the second picture, 2202.jpg, was the one uploaded under that name.
        assertEquals(64, served(img).getWidth());
        assertEquals(1, customers.getZero().getCount());      // the row waits for the sync
        assertNotNull(shown(form, DialogResult.class));
        // After a save the form stays open with emptied fields, ready for the next customer.
        assertEquals("", ((EditText) form.findViewById(R.id.edtCustomerName)).getText().toString());
        assertFalse(form.hasPhoto);   // the next customer has no picture until one is picked
    }

    @Test
    public void anEmptyRequiredFieldShakesAndNothingIsStored() {
        AddCustomer form = addForm();
        // Required fields, in the order the save checks them.
        int[] fields = {R.id.edtCustomerName, R.id.edtCustomerMobile, R.id.edtCustomerIDNumber, R.id.edtCustomerAddress};
        // For field i the earlier fields are already filled, so a save must shake field i and not
        // field i-1; then blanks alone must still shake it; then it gets a value such as "220" or
        // "221".
        for (int i = 0; i < fields.length; i++) {
            form.findViewById(R.id.txtSave).performClick();
            assertNotNull(form.findViewById(fields[i]).getAnimation());
            if (i > 0)
                assertNull(form.findViewById(fields[i - 1]).getAnimation());
            form.findViewById(fields[i]).clearAnimation();
            fill(form, fields[i], "   ");    // blanks count as empty
            form.findViewById(R.id.txtSave).performClick();
            assertNotNull(form.findViewById(fields[i]).getAnimation());
            form.findViewById(fields[i]).clearAnimation();
            fill(form, fields[i], "22" + i);
        }
        // The loop never saves with all four fields filled, so no customer may be stored.
        assertEquals(0, customers.getAll("").getCount());
    }

    @Test
    public void onATrialASecondCustomerShowsTheTrialAndStoresNothing() {
        // One customer already exists, so the next save hits the trial limit.
        customers.addOne(2233, "2233", "First One", "22000033", "Ismailia", "1", "", "", "");
        AddCustomer form = addForm();
        // The trial sheet is left once by its close button and once by its activate button; each
        // time it must not be cancelable, no second customer may be stored, and it must be gone
        // after the tap.
        for (String close : new String[]{"close", "activate"}) {
            fill(form, R.id.edtCustomerName, "Second One");
            fill(form, R.id.edtCustomerMobile, "22000034");
            fill(form, R.id.edtCustomerIDNumber, "2234");
            fill(form, R.id.edtCustomerAddress, "Ismailia");
            form.findViewById(R.id.txtSave).performClick();
            DialogTrial trial = shown(form, DialogTrial.class);
            assertEquals(false, trial.isCancelable());
            assertEquals(1, customers.getAll("").getCount());
            trial.getView().findViewById(close.equals("close") ? R.id.txtClose : R.id.txtActive).performClick();
            assertNull(shown(form, DialogTrial.class));
        }
        // Only the activate pass is expected to start ActiveActivity.
        assertNotNull(TestApp.next(form, ActiveActivity.class));
    }

    @Test
    public void editsACustomerWithANewPhotoAndReturnsHome() throws Exception {
        // The only picture, 50 × 50, so gallery row 0 is it.
        picture("2203.jpg", 50, 50);
        // The image column holds "1", the same value the test without a new photo expects to
        // survive an edit.
        customers.addOne(2235, "2235", "Yasser Fawzy", "22000035", "Qena", "1", "Fawzy Y", "22000036", "2236");
        Home home = home();
        // Opens the options of Home's first row and taps edit.
        option(home, 0, R.id.linear_edit);
        AddCustomer form = TestApp.next(home, AddCustomer.class);
        assertEquals("Yasser Fawzy", HomeTest.text(form.getWindow().getDecorView(), R.id.edtCustomerName));
        assertEquals("Fawzy Y", HomeTest.text(form.getWindow().getDecorView(), R.id.edtGuarantorName));
        // In edit mode the save button reads save_changes.
        assertEquals(app.getString(R.string.save_changes), HomeTest.text(form.getWindow().getDecorView(), R.id.txtSave));

        fill(form, R.id.edtCustomerAddress, "Sohag");
        pick(form, 0);
        form.findViewById(R.id.txtSave).performClick();
        TestApp.idle(0);
        // Saving an edit returns to Home instead of clearing the form.
        assertNotNull(TestApp.next(form, Home.class));
        Cursor c = customers.getOne(2235);
        c.moveToFirst();
        assertEquals("Sohag", c.getString(c.getColumnIndexOrThrow("cus_address")));
        // Fields left alone keep their stored values.
        assertEquals("22000035", c.getString(c.getColumnIndexOrThrow("cus_mobile")));
        // An edited customer's picture is named by its existing id, 2235.
        assertEquals(uid + "_2235", c.getString(c.getColumnIndexOrThrow("cus_img")));
        assertEquals(50, served(uid + "_2235").getWidth());
    }

    @Test
    public void editingACustomerWithoutAPhotoKeepsNoPhoto() {
        customers.addOne(2237, "2237", "Hany Adel", "22000037", "Luxor", "1", "", "", "");
        Home home = home();
        option(home, 0, R.id.linear_edit);
        AddCustomer form = TestApp.next(home, AddCustomer.class);
        fill(form, R.id.edtCustomerAddress, "Aswan");
        // No picture is picked, and the row is read straight after the click, with no idling.
        form.findViewById(R.id.txtSave).performClick();
        Cursor c = customers.getOne(2237);
        c.moveToFirst();
        assertEquals("Aswan", c.getString(c.getColumnIndexOrThrow("cus_address")));
        // With no new picture, the image column stays "1".
        assertEquals("1", c.getString(c.getColumnIndexOrThrow("cus_img")));
    }
}
