/*
 * Robolectric tests that drive the home screen's customer options and the black-list screen
 * against the shared list that TestApp.get queries. They check three things: the local cus_black
 * flag, the count the remote search returns, and the rows the screen's RecyclerView shows. Each
 * test resets state with TestApp.setUp and HomeTest.shop, adds one customer, toggles it through
 * option on home row 0, and reads back through the black, found and search helpers. One test swaps
 * the process-wide default HTTPS socket factory so a search request fails, and restores it in a
 * finally block.
 */
package com.gmail.magpro116.debt.black_list;

import static com.gmail.magpro116.debt.act.HomeTest.option;
import static com.gmail.magpro116.debt.act.HomeTest.row;
import static com.gmail.magpro116.debt.act.HomeTest.shown;
import static com.gmail.magpro116.debt.act.HomeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.TestApp;
import com.gmail.magpro116.debt.act.Home;
import com.gmail.magpro116.debt.act.HomeTest;
import com.gmail.magpro116.debt.database.CustomersTable;
import com.gmail.magpro116.debt.dialogs.DialogCustomerOptions;
import com.gmail.magpro116.debt.dialogs.DialogInternet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/** J11: a customer goes on and off the shared black list, and the black-list screen finds it. */
@RunWith(RobolectricTestRunner.class)
public class BlackListActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Reads the local customer rows so black can check the flag that the black-list option writes.
     */
    private final CustomersTable customers = new CustomersTable(app);

    @Before
    public void setUp() {
        TestApp.setUp();
        HomeTest.shop();
    }

    /**
     * Returns the cus_black column of customer id; the result of moveToFirst is not checked, so
     * the id must already be stored.
     */
    private int black(int id) {
        Cursor c = customers.getOne(id);
        c.moveToFirst();
        return c.getInt(c.getColumnIndexOrThrow("cus_black"));
    }

    /**
     * Counts the entries the shared list's search returns for search, asking the service directly
     * rather than through the screen, so the server side of a toggle is seen.
     */
    private int found(String search) throws Exception {
        return TestApp.get("https://debt-api.example/android/debt/app/Op.php?key=204&val=" + search)
                .getJSONArray("result").length();
    }

    /**
     * Opens the black-list screen from home's lBlack link, types value and runs the search;
     * idle(0) lets the rows handed over on the main thread reach the adapter before the caller
     * reads the list.
     */
    private BlackListActivity search(Home home, String value) {
        home.findViewById(R.id.lBlack).performClick();
        BlackListActivity screen = TestApp.next(home, BlackListActivity.class);
        ((EditText) screen.findViewById(R.id.edtSearch)).setText(value);
        screen.search_black_list(null);
        TestApp.idle(0);
        return screen;
    }

    @Test
    public void addsRemovesAndFindsACustomerOnTheBlackList() throws Exception {
        customers.addOne(2241, "22334455", "Fady Nagy", "22000041", "Zagazig", "1", "", "", "");
        Home home = HomeTest.home();
        // Option 0 on home row 0 toggles the flag; the customer just added is expected to be that
        // row, and both the remote entry and the local flag turn on.
        option(home, 0, R.id.linear_black_list);
        assertEquals(1, found("22334455"));
        assertEquals(1, black(2241));

        BlackListActivity screen = search(home, "22000041");
        RecyclerView list = screen.findViewById(R.id.recycler);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Fady Nagy", text(row(list, 0), R.id.txtName));
        // The stored mobile 22000041 is shown with two leading zeros, as 0022000041.
        assertEquals("0022000041", text(row(list, 0), R.id.txtMobile));
        assertEquals("22334455", text(row(list, 0), R.id.txtIDNo));
        assertEquals("Shop 22", text(row(list, 0), R.id.txtCompany));
        assertEquals("Zagazig", text(row(list, 0), R.id.txtAddress));

        // A fresh Home is built so its list and options dialog reflect the flag now set; the same
        // option then reads remove_from_black_list and turns it off.
        home = HomeTest.home();
        row(home.findViewById(R.id.recycler), 0).performClick();
        DialogCustomerOptions options = shown(home, DialogCustomerOptions.class);
        assertEquals(app.getString(R.string.remove_from_black_list), text(options.getView(), R.id.txt_black_list));
        options.getView().findViewById(R.id.linear_black_list).performClick();
        TestApp.idle(0);
        assertEquals(0, found("22334455"));
        assertEquals(0, black(2241));
        // After removal, searching by the id number finds no row.
        list = search(home, "22334455").findViewById(R.id.recycler);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /** The rows reach the list on the UI thread, and a request that fails says so. */
    @Test
    public void aSearchHandsItsRowsOverOnTheUiThreadAndAFailedOneShowsTheError() throws Exception {
        customers.addOne(2243, "22334477", "Rami Said", "22000043", "Tanta", "1", "", "", "");
        Home home = HomeTest.home();
        option(home, 0, R.id.linear_black_list);
        home.findViewById(R.id.lBlack).performClick();
        BlackListActivity screen = TestApp.next(home, BlackListActivity.class);
        ((EditText) screen.findViewById(R.id.edtSearch)).setText("22334477");
        screen.search_black_list(null);
        RecyclerView list = screen.findViewById(R.id.recycler);
        assertEquals(0, list.getAdapter().getItemCount());   // downloaded, not yet handed over
        TestApp.idle(0);
        assertEquals(1, list.getAdapter().getItemCount());

        // The default factory is process-wide, so it is saved here and put back in finally;
        // otherwise later HTTPS calls in the same run would keep failing.
        SSLSocketFactory trusted = HttpsURLConnection.getDefaultSSLSocketFactory();
        SSLContext failing = SSLContext.getInstance("TLS");
        failing.init(null, new TrustManager[0], null);       // no connection gets through
        HttpsURLConnection.setDefaultSSLSocketFactory(failing.getSocketFactory());
        try {
            screen.search_black_list(null);
            TestApp.idle(0);
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(trusted);
        }
        // A failed request clears the list to zero rows and shows the error string as a toast.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(app.getString(R.string.error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineTheBlackListAsksForTheInternet() throws Exception {
        customers.addOne(2242, "22334466", "Mina Adly", "22000042", "Fayoum", "1", "", "", "");
        Home home = HomeTest.home();
        // Clearing the active network makes the app see no connection; the toggle then shows
        // DialogInternet and leaves cus_black at 0.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        option(home, 0, R.id.linear_black_list);
        assertNotNull(shown(home, DialogInternet.class));
        assertEquals(0, black(2242));

        // The screen's search also only shows DialogInternet, and nothing reaches the shared list.
        BlackListActivity screen = search(home, "22334466");
        assertNotNull(shown(screen, DialogInternet.class));
        assertEquals(0, found("22334466"));
    }
}
