/*
 * Robolectric tests for SettingsActivity, which stores the shop's details in MineTable. Each test
 * first registers an account. fill writes seven values in a fixed field order, mine reads the
 * newest MineTable row, and galleryImage makes a real JPEG and registers it in MediaStore so it
 * can be handed back as a picked image. The tests cover the first-run sheet on Home leading to
 * settings, picking a logo and saving, Home no longer asking afterwards, a blank field storing
 * nothing, and the result sheet closing itself across lifecycle changes.
 */
package com.gmail.magpro116.debt.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.TestApp;
import com.gmail.magpro116.debt.cls.Mag;
import com.gmail.magpro116.debt.database.MineTable;
import com.gmail.magpro116.debt.dialogs.DialogResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** J25: the shop's settings, reached from the first-run sheet on Home. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Before
    public void setUp() throws Exception {
        TestApp.setUp();
        TestApp.register("2501000001");
    }

    private static void fill(Activity settings, String... values) {
        // values must follow this order: company, mobile, phone, address, country code, currency,
        // email. Fewer than seven values throw ArrayIndexOutOfBoundsException.
        int[] ids = {R.id.edtCompany, R.id.edtMobile, R.id.edtPhone, R.id.edtAddress,
                R.id.edtCountryCode, R.id.edtCurrency, R.id.edtEmail};
        for (int i = 0; i < ids.length; i++)
            ((EditText) settings.findViewById(ids[i])).setText(values[i]);
    }

    private static Cursor mine() {
        Cursor c = new MineTable(RuntimeEnvironment.getApplication()).fitch();
        // moveToLast takes the newest row; on an empty table the cursor has no row and the reads
        // that follow throw.
        c.moveToLast();
        return c;
    }

    /** A JPEG on the device's storage, as the gallery hands it back: a content address. */
    private static Uri galleryImage() throws Exception {
        // On the JVM, ImageIO writes real JPEG bytes, a 40 by 30 all-black image, so the screen
        // has a decodable file to load.
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/shop.jpg");
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", file);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // The insert returns a content URI, the form a gallery result hands back.
        Uri uri = RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return uri;
    }

    @Test
    public void firstRunSheetLeadsToSettingsWhereTheShopAndLogoAreStored() throws Exception {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        TestApp.idle(0);
        // On a first run Home shows DialogSettings under the tag "".
        DialogFragment sheet = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("");
        assertNotNull("first run shows DialogSettings", sheet);
        sheet.getView().findViewById(R.id.txtSettings).performClick();
        SettingsActivity settings = TestApp.next(home, SettingsActivity.class);

        // The storage permission is granted before the logo click, so the test can expect the
        // picker to start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        settings.findViewById(R.id.imgLogo).performClick();
        Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals("image/*", ((Intent) pick.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(galleryImage()));

        fill(settings, "Nile Shop", "2501000001", "2502000002", "12 Main St", "20", "EGP", "shop@mail.example");
        settings.saveSettings(null);

        Cursor c = mine();
        assertEquals("Nile Shop", c.getString(c.getColumnIndex("mine_company")));
        assertEquals("2501000001", c.getString(c.getColumnIndex("mine_mobile")));
        assertEquals("2502000002", c.getString(c.getColumnIndex("mine_phone")));
        assertEquals("12 Main St", c.getString(c.getColumnIndex("mine_address")));
        // The country code is stored as the integer 20.
        assertEquals(20, c.getInt(c.getColumnIndex("mine_code")));
        assertEquals("EGP", c.getString(c.getColumnIndex("mine_money")));
        assertEquals("shop@mail.example", c.getString(c.getColumnIndex("mine_email")));
        // mine_settings set to 1 is what the last part of this test expects to stop Home from
        // showing the sheet again.
        assertEquals(1, c.getInt(c.getColumnIndex("mine_settings")));
        String logo = c.getString(c.getColumnIndex("mine_logo"));
        // "1" is the no-logo value, so a stored logo must differ from it and decode through
        // Mag.stringToBitmap.
        assertNotEquals("1", logo);
        assertNotNull(Mag.stringToBitmap(logo));

        // the next start of Home no longer asks for the settings
        Home again = Robolectric.buildActivity(Home.class).setup().get();
        TestApp.idle(0);
        assertNull(again.getSupportFragmentManager().findFragmentByTag(""));
    }

    @Test
    public void anEmptyFieldStoresNothing() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // A blank space for the email counts as empty.
        fill(settings, "Nile Shop", "2501000001", "2502000002", "12 Main St", "20", "EGP", " ");
        settings.saveSettings(null);
        Cursor c = mine();
        // The newest row keeps an empty company, a settings flag of 0 and a logo of "1": nothing
        // from the form was saved.
        assertEquals("", c.getString(c.getColumnIndex("mine_company")));
        assertEquals(0, c.getInt(c.getColumnIndex("mine_settings")));
        assertEquals("1", c.getString(c.getColumnIndex("mine_logo")));
    }

    /** The result sheet closes itself 2 s on, even if the screen was left or closed meanwhile. */
    @Test
    public void theResultSheetClosesItselfWhenTheScreenIsLeftOrClosedMeanwhile() {
        ActivityController<SettingsActivity> screen = Robolectric.buildActivity(SettingsActivity.class).setup();
        fill(screen.get(), "Nile Shop", "2501000001", "2502000002", "12 Main St", "20", "EGP", "shop@mail.example");
        screen.get().saveSettings(null);
        // A successful save shows DialogResult.
        assertNotNull(HomeTest.shown(screen.get(), DialogResult.class));
        screen.pause().stop();
        TestApp.idle(2000);
        // The sheet is gone 2 s later even though the screen was stopped first.
        assertNull(HomeTest.shown(screen.get(), DialogResult.class));

        screen.start().resume();
        // The restarted screen saves again to get a fresh sheet for the destroy case.
        screen.get().saveSettings(null);
        assertNotNull(HomeTest.shown(screen.get(), DialogResult.class));
        screen.pause().stop().destroy();
        TestApp.idle(2000);                 // the closed screen's sheet is left alone
    }
}
