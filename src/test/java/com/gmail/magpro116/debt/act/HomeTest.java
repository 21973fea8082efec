/*
 * Checks Home: the customer list and its search, the options sheet of a customer and the dialogs
 * it opens, calls, WhatsApp links, deletes and the photo sheet. The static helpers are public for
 * other tests: BillsActivityTest uses row() and shown(). Each test first stores a shop row and its
 * customers, then builds Home with home(). row() lays the list out at a fixed phone size so row
 * views exist, and shown() finds the newest dialog of a given type. assertCall() and
 * assertWhatsApp() read the next activity Home started, so each one consumes one queued intent.
 */
package com.gmail.magpro116.debt.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.TestApp;
import com.gmail.magpro116.debt.adds.AddCustomerTest;
import com.gmail.magpro116.debt.cls.Files;
import com.gmail.magpro116.debt.cls.Mag;
import com.gmail.magpro116.debt.cls.PermissionsClass;
import com.gmail.magpro116.debt.cls.RequestHandler;
import com.gmail.magpro116.debt.database.BillsTable;
import com.gmail.magpro116.debt.database.CustomersTable;
import com.gmail.magpro116.debt.database.MineTable;
import com.gmail.magpro116.debt.database.MonthsTable;
import com.gmail.magpro116.debt.database.PaymentsTable;
import com.gmail.magpro116.debt.dialogs.BottomSheetPhoto;
import com.gmail.magpro116.debt.dialogs.DialogContactUser;
import com.gmail.magpro116.debt.dialogs.DialogCustomerDeletes;
import com.gmail.magpro116.debt.dialogs.DialogCustomerInfo;
import com.gmail.magpro116.debt.dialogs.DialogCustomerOptions;
import com.gmail.magpro116.debt.dialogs.DialogGuarantorInfo;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Base64;
import java.util.HashMap;

/** J5, J8, J9, J10: the customer list, a customer's info and contacts, deletes and photo sheet. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built on the application context; tests add rows here before they build Home.
     */
    private final CustomersTable customers = new CustomersTable(app);
    private Home home;

    @Before
    public void setUp() {
        TestApp.setUp();
        // The shop row is stored before any Home is built, so Home opens without asking for the
        // shop settings.
        shop();
    }

    /** The shop's settings (country code 20), so Home opens without asking for them. */
    public static void shop() {
        new MineTable(RuntimeEnvironment.getApplication())
                .addOne("Shop 22", "22000001", "09:00", "1", "22000002", "Cairo", 1, 20, "EGP", "");
    }

    public static Home home() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        // Lets work posted during setup run before the test reads the list.
        TestApp.idle(0);
        return home;
    }

    /** The last dialog of that type that the screen shows. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T shown(AppCompatActivity screen, Class<T> type) {
        // Runs pending work first, so the dialog just shown is among the fragments. The loop keeps
        // the last match, and the result is null if no fragment has the type.
        TestApp.idle(0);
        T found = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments())
            if (type.isInstance(f))
                found = (T) f;
        return found;
    }

    /** Row i of a list, laid out as on a phone. */
    public static View row(RecyclerView list, int i) {
        // EXACTLY 480 x 1600 gives the list a real size, so it creates row holders. A row beyond
        // what fits has no holder, and itemView would then throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Taps the customer at row i of Home, then that option of the options sheet. */
    public static void option(Home home, int i, int id) {
        row(home.findViewById(R.id.recycler), i).performClick();
        shown(home, DialogCustomerOptions.class).getView().findViewById(id).performClick();
        // Runs what the option's click posted before the caller checks the result.
        TestApp.idle(0);
    }

    private int count() {
        // The adapter count, which reflects the current search text.
        return ((RecyclerView) home.findViewById(R.id.recycler)).getAdapter().getItemCount();
    }

    @Test
    public void listsCustomersAndSearchesByName() {
        customers.addOne(2201, "2211", "Ahmed Ali", "22000011", "Cairo", "1", "", "", "");
        customers.addOne(2202, "2212", "Amal Said", "22000012", "Giza", "1", "", "", "");
        customers.addOne(2203, "2213", "Bassem Omar", "22000013", "Tanta", "1", "", "", "");
        home = home();
        RecyclerView list = home.findViewById(R.id.recycler);
        assertEquals(3, count());
        // Row 0 is the customer added last (2203), so the list shows the newest first.
        assertEquals("Bassem Omar", text(row(list, 0), R.id.txtName));

        EditText search = home.findViewById(R.id.edtSearch);
        // The counts show the search matches the start of the name and ignores case: "a" keeps the
        // two names that begin with A, though the third name contains an "a", and "bas" keeps the
        // name that begins with "Bas".
        search.setText("a");
        assertEquals(2, count());
        assertEquals("Amal Said", text(row(list, 0), R.id.txtName));
        search.setText("bas");
        assertEquals(1, count());
        // Text of spaces only brings back all 3 customers.
        search.setText("  ");
        assertEquals(3, count());
    }

    @Test
    public void showsTheCustomerAndTheGuarantorAndCallsOrWhatsAppsEach() {
        // The last three fields are the guarantor's name, mobile and id number.
        customers.addOne(2204, "2214", "Hoda Fathy", "22000014", "Suez", "1", "Karim Fathy", "22000015", "2215");
        // Granted before Home is built, so every call button starts ACTION_CALL at once.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        home = home();

        option(home, 0, R.id.linear_info);
        View info = shown(home, DialogCustomerInfo.class).getView();
        assertEquals("Hoda Fathy", text(info, R.id.txt_name));
        assertEquals("22000014", text(info, R.id.txt_mobile));
        assertEquals("2214", text(info, R.id.txt_id_number));
        assertEquals("Suez", text(info, R.id.txt_address));

        option(home, 0, R.id.linear_guarantor);
        View guarantor = shown(home, DialogGuarantorInfo.class).getView();
        assertEquals("Karim Fathy", text(guarantor, R.id.txt_name));
        assertEquals("22000015", text(guarantor, R.id.txt_mobile));
        guarantor.findViewById(R.id.linear_call).performClick();
        assertCall("22000015");
        option(home, 0, R.id.linear_guarantor);
        shown(home, DialogGuarantorInfo.class).getView().findViewById(R.id.linear_whats).performClick();
        // The guarantor's mobile with the shop's country code 20 in front.
        assertWhatsApp("2022000015");

        // The contact image on a row opens the contact dialog directly, without the options sheet.
        row(home.findViewById(R.id.recycler), 0).findViewById(R.id.imgContact).performClick();
        View contact = shown(home, DialogContactUser.class).getView();
        assertEquals("Hoda Fathy", text(contact, R.id.txtName));
        contact.findViewById(R.id.imgCall).performClick();
        assertCall("22000014");
        row(home.findViewById(R.id.recycler), 0).findViewById(R.id.imgContact).performClick();
        shown(home, DialogContactUser.class).getView().findViewById(R.id.imgWhatsApp).performClick();
        assertWhatsApp("2022000014");
    }

    @Test
    public void aCallWaitsForThePermissionAndDialsTheNumberAsked() {
        customers.addOne(2205, "2216", "Nadia Hany", "22000016", "Luxor", "1", "Omar Hany", "22000017", "2217");
        home = home();
        option(home, 0, R.id.linear_guarantor);
        shown(home, DialogGuarantorInfo.class).getView().findViewById(R.id.linear_call).performClick();
        // No permission has been granted in this test, so the call first asks for CALL_PHONE.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(home).getNextStartedActivity();       // the permission request

        // A denied result starts nothing and shows the permission toast.
        home.onRequestPermissionsResult(PermissionsClass.PERMISSION_REQUEST_CODE,
                new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("يجب قبول التصريح للإتصال", ShadowToast.getTextOfLatestToast());

        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // After the grant, the call dials 22000017, the guarantor number asked for before the
        // request, so the pending number survives the permission step.
        home.onRequestPermissionsResult(PermissionsClass.PERMISSION_REQUEST_CODE,
                new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertCall("22000017");
    }

    @Test
    public void whatsAppTakesElevenDigitsSpacesAndAPlus() {
        // The expected ids show the rule: "0100 123 4567" loses its spaces and leading 0 and gets
        // 20 in front, giving 201001234567; "+20 100 765 4321" loses the plus and the spaces,
        // giving 201007654321.
        customers.addOne(2209, "2221", "Mona Reda", "0100 123 4567", "Qena", "1", "Ali Reda", "+20 100 765 4321", "2222");
        home = home();
        row(home.findViewById(R.id.recycler), 0).findViewById(R.id.imgContact).performClick();
        shown(home, DialogContactUser.class).getView().findViewById(R.id.imgWhatsApp).performClick();
        assertWhatsApp("201001234567");
        option(home, 0, R.id.linear_guarantor);
        shown(home, DialogGuarantorInfo.class).getView().findViewById(R.id.linear_whats).performClick();
        assertWhatsApp("201007654321");
    }

    private void assertCall(String number) {
        // Consumes the next queued intent, which must be the call; a leftover intent from an
        // earlier step would fail here.
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + number, call.getDataString());
    }

    private void assertWhatsApp(String jid) {
        Intent whats = shadowOf(home).getNextStartedActivity();
        assertEquals("com.whatsapp", whats.getPackage());
        assertEquals(jid + "@s.whatsapp.net", whats.getStringExtra("jid"));
    }

    @Test
    public void deletesTheChosenDataOfACustomer() {
        customers.addOne(2206, "2218", "Tamer Nabil", "22000018", "Minya", "1", "", "", "");
        BillsTable bills = new BillsTable(app);
        MonthsTable months = new MonthsTable(app);
        PaymentsTable payments = new PaymentsTable(app);
        // One bill, one installment of it and one payment on that installment, all for customer
        // 2206.
        bills.addOne(22061, 2206, "2024-01-01", "1000", "100", "900", 0, 0, "tv", "1");
        months.addOne(22062, 22061, 2206, "450", "2024-02-01", 1);
        payments.addOne(22061, 2206, 22062, "450", "2024-02-01", "2024-02-01");
        home = home();

        option(home, 0, R.id.linear_delete);
        View deletes = shown(home, DialogCustomerDeletes.class).getView();
        ((CheckBox) deletes.findViewById(R.id.check_bills)).setChecked(true);
        ((CheckBox) deletes.findViewById(R.id.check_payments)).setChecked(true);
        // Only bills and payments were checked, so the installment stays and the customer is still
        // listed.
        deletes.findViewById(R.id.btn_delete).performClick();
        assertEquals(0, bills.getForCus(2206).getCount());
        assertEquals(0, payments.getForCus(2206).getCount());
        assertEquals(1, months.getForCus(2206).getCount());
        assertEquals(1, count());

        option(home, 0, R.id.linear_delete);
        deletes = shown(home, DialogCustomerDeletes.class).getView();
        ((CheckBox) deletes.findViewById(R.id.check_all)).setChecked(true);
        deletes.findViewById(R.id.btn_delete).performClick();
        assertEquals(0, months.getForCus(2206).getCount());
        assertEquals(0, customers.getOne(2206).getCount());
        assertEquals(0, count());
    }

    @Test
    public void showsTheUploadedPhotoSavesItAndPrintsIt() throws Exception {
        // register returns the user id; the customer's image id uid_2207 ties this customer to the
        // upload below.
        int uid = TestApp.register("2210000010");
        customers.addOne(2207, "2219", "Samy Adel", "22000019", "Aswan", uid + "_2207", "", "", "");
        customers.addOne(2208, "2220", "Rana Adel", "22000020", "Aswan", "1", "", "", "");
        HashMap<String, String> upload = new HashMap<>();
        upload.put("image_id", uid + "_2207");
        upload.put("image", Base64.getMimeEncoder().encodeToString(AddCustomerTest.jpeg(60, 40)));
        // Uploads a 60 x 40 JPEG under that image id through RequestHandler, so Home finds a photo
        // for customer 2207.
        new RequestHandler().sendPostRequest("https://debt-app.example/android/debt/app/Op.php?key=11", upload);
        home = home();
        ImageView photo = home.findViewById(R.id.imgFullBottomSheet);

        // Row 0 is 2208, added last, whose image id has no upload, so the sheet shows the no-photo
        // text.
        option(home, 0, R.id.linear_photo);       // Rana: none uploaded
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetPhoto.photoBehavior.getState());
        assertEquals(app.getString(R.string.no_photo), text(home.getWindow().getDecorView(), R.id.txtResult));
        home.findViewById(R.id.imgCloseBottomSheet).performClick();
        // Gives the sheet time to finish collapsing before its state is read.
        TestApp.idle(1000);
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, BottomSheetPhoto.photoBehavior.getState());

        option(home, 1, R.id.linear_photo);       // Samy
        // Row 1 is 2207; a width of 60 shows the uploaded image was loaded into the sheet.
        assertEquals(60, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
        assertEquals("", text(home.getWindow().getDecorView(), R.id.txtResult));
        home.findViewById(R.id.imgSaveBottomSheet).performClick();
        TestApp.idle(0);
        assertEquals(app.getString(R.string.saved), ShadowToast.getTextOfLatestToast());
        // The photo is saved as a PNG named after the customer, in the photos folder.
        assertTrue(new File(Mag.photosFile(), "Samy Adel.png").length() > 0);

        option(home, 1, R.id.linear_photo);
        // Removed first, so the length check below proves this print wrote the file.
        Files.pdfDir().delete();
        home.findViewById(R.id.imgPrintBottomSheet).performClick();
        TestApp.idle(1000);
        assertTrue(Files.pdfDir().length() > 0);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertNotNull(chooser.getParcelableExtra(Intent.EXTRA_INTENT));
        // Printing collapses the sheet once it has started the chooser.
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, BottomSheetPhoto.photoBehavior.getState());
    }

    @Test
    public void aPhotoThatCannotBeWrittenIsNotCalledSaved() throws Exception {
        customers.addOne(2210, "2223", "Hala Samir", "22000023", "Aswan", "1", "", "", "");
        File photos = Mag.photosFile();
        photos.delete();
        photos.createNewFile();                     // a file where the photos folder should be
        home = home();
        option(home, 0, R.id.linear_photo);
        home.findViewById(R.id.imgSaveBottomSheet).performClick();
        TestApp.idle(0);
        // Saving into the blocked folder shows the error toast instead of the saved toast.
        assertEquals(app.getString(R.string.error), ShadowToast.getTextOfLatestToast());
    }
}
