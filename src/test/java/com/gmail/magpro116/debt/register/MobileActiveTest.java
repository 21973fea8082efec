/*
 * Exercises registration and login from a new install. The launcher opens MobileActive and the
 * number is sent, after which the screen shows either the register or the login panel. A password
 * the server accepts leads through DownloadActivity to Home. The offline helper makes requests
 * whose address contains a given part fail while it is open, so the error and retry paths can be
 * tested. Results are checked in Mag's stored flags, the synced table rows, and the server's own
 * answer.
 */
package com.gmail.magpro116.debt.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.TestApp;
import com.gmail.magpro116.debt.act.Home;
import com.gmail.magpro116.debt.cls.Mag;
import com.gmail.magpro116.debt.sync.SyncRows;
import com.gmail.magpro116.debt.sync.uploading.UploadCustomers;
import com.hbb20.CountryCodePicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;

/** J2 register and J3 log in on a new device, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MobileActiveTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestApp.setUp();
    }

    /** A new install started from the launcher: the number entered and sent (key 300). */
    private MobileActive enterNumber(String number) {
        CheckActivity check = Robolectric.buildActivity(CheckActivity.class).setup().get();
        TestApp.idle(500);
        MobileActive screen = TestApp.next(check, MobileActive.class);
        ((CountryCodePicker) screen.findViewById(R.id.ccp)).setCountryForNameCode("US"); // +1
        ((EditText) screen.findViewById(R.id.phone_number_edt)).setText(number);
        // code(null) sends the number, and idling lets the response pick which panel to show.
        screen.code(null);
        TestApp.idle(0);
        return screen;
    }

    /** The network down, until closed, for the requests whose address holds part. */
    private static AutoCloseable offline(String part) {
        // Keeps the current selector so the returned closer can restore it; until then, every
        // matching request keeps failing.
        ProxySelector real = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // A matching URI goes through an HTTP proxy at port 9 of the host named by a
                // system property, loopback by default, and the tests expect that request to fail.
                // Every other URI uses the saved selector.
                return uri.toString().contains(part) ? List.of(new Proxy(Proxy.Type.HTTP,
                        new InetSocketAddress(System.getProperty("standin.ip", "127.0.0.1"), 9))) : real.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        return () -> ProxySelector.setDefault(real);
    }

    @Test
    public void newNumberRegistersDownloadsAndGoesHomeInTrial() throws Exception {
        MobileActive screen = enterNumber("2101000001");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linear_register).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.linear_login).getVisibility());

        screen.register(null); // empty password: nothing happens
        TestApp.idle(0);
        assertNull(shadowOf(screen).getNextStartedActivity());

        ((EditText) screen.findViewById(R.id.edtPassRegister)).setText("pw21");
        screen.register(null);
        TestApp.idle(0);
        DownloadActivity download = TestApp.next(screen, DownloadActivity.class);
        TestApp.idle(0);
        TestApp.next(download, Home.class);
        // After registering, checkActive is 0 and extra1 is 1. The stored user id must equal the
        // id the server returns for the same number and password.
        assertEquals(0, Mag.checkActive(context));
        assertEquals(1, Mag.extra1(context));
        assertEquals(String.valueOf(Mag.reUserID(context)), TestApp.get(
                "https://debt-api.example/android/debt/app/Op.php?key=200&mob=12101000001&ps=pw21")
                .getJSONArray("result").getJSONObject(0).getString("id"));
    }

    @Test
    public void knownNumberLogsInOnAFreshInstallAndGetsItsUploadsBack() throws Exception {
        TestApp.register("12101000002"); // password "secret"
        // Rows are added and uploaded, then every local database is deleted, so only the server
        // still holds the account and its rows.
        SyncRows.add(context, 1700020000, 2);
        UploadCustomers.checkCustomers(context);
        TestApp.idle(0);
        for (String db : context.databaseList())
            context.deleteDatabase(db); // a fresh install; the server keeps the account

        MobileActive screen = enterNumber("2101000002");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linear_login).getVisibility());
        EditText password = screen.findViewById(R.id.edtPassLogin);
        // A wrong password shows the error toast, leaves the field enabled and starts nothing.
        password.setText("wrong");
        screen.login(null);
        TestApp.idle(0);
        assertEquals(context.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        assertTrue(password.isEnabled());
        assertNull(shadowOf(screen).getNextStartedActivity());

        password.setText("secret");
        screen.login(null);
        TestApp.idle(0);
        DownloadActivity download = TestApp.next(screen, DownloadActivity.class);
        TestApp.idle(0);
        Home home = TestApp.next(download, Home.class);
        // After the download, every synced table holds its two rows again, and the payment rows
        // keep bill and month equal to their pay id. Home's list shows two entries.
        for (String table : SyncRows.TABLES)
            assertEquals(table, 2, SyncRows.count(context, table, null));
        assertEquals(2, SyncRows.count(context, "payment_table", "payment_bill = payment_pay_id AND payment_month = payment_pay_id"));
        assertEquals(2, ((RecyclerView) home.findViewById(R.id.recycler)).getAdapter().getItemCount());
        assertEquals(0, Mag.checkActive(context));
    }

    @Test
    public void aRequestWithoutAnswerShowsTheErrorAndLetsTheUserTryAgain() throws Exception {
        MobileActive screen;
        // Only the number request fails. Idling inside the block lets the failure be handled while
        // still offline.
        try (AutoCloseable down = offline("key=300")) {
            screen = enterNumber("2101000003");
        }
        // The error leaves the check panel and the number field usable, and a retry while online
        // reaches the register panel.
        assertEquals(context.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linear_check).getVisibility());
        assertTrue(screen.findViewById(R.id.phone_number_edt).isEnabled());
        screen.code(null);
        TestApp.idle(0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linear_register).getVisibility());

        EditText register = screen.findViewById(R.id.edtPassRegister);
        register.setText("pw23");
        // With the key=1 request down, registration fails and the password field is enabled again.
        try (AutoCloseable down = offline("key=1")) {
            screen.register(null);
            TestApp.idle(0);
        }
        assertTrue(register.isEnabled());
        try (AutoCloseable down = offline("key=200")) { // registered, but its row not downloaded
            screen.register(null);
            TestApp.idle(0);
        }
        // The second register attempt starts nothing and switches to the login panel, so the user
        // now logs in with the same password.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linear_login).getVisibility());

        EditText login = screen.findViewById(R.id.edtPassLogin);
        login.setText("pw23");
        // A failed login re-enables the field and hides the progress panel. Retrying while online
        // opens DownloadActivity.
        try (AutoCloseable down = offline("key=301")) {
            screen.login(null);
            TestApp.idle(0);
        }
        assertTrue(login.isEnabled());
        assertEquals(View.GONE, screen.findViewById(R.id.linear_progress).getVisibility());
        screen.login(null);
        TestApp.idle(0);
        TestApp.next(screen, DownloadActivity.class);
    }

    @Test
    @Config(shadows = TestApp.NoToken.class, instrumentedPackages = "com.google.firebase.messaging")
    public void withoutAPushTokenTheNewAccountStillDownloadsAndGoesHome() throws Exception {
        // Even without a token, registration still leads through the download to Home. Only extra1
        // differs, staying 0 where a normal registration leaves 1.
        MobileActive screen = enterNumber("2101000004");
        ((EditText) screen.findViewById(R.id.edtPassRegister)).setText("pw24");
        screen.register(null);
        TestApp.idle(0);
        DownloadActivity download = TestApp.next(screen, DownloadActivity.class);
        TestApp.idle(0);
        TestApp.next(download, Home.class);
        TestApp.idle(0);
        assertEquals(0, Mag.extra1(context)); // the token is still to be sent
    }
}
