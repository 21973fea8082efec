/*
 * Checks ActiveActivity in a shop that the server still keeps in trial. setUp registers the shop
 * number, stores a shop row with the same number and a mail address, then builds the activity and
 * calls TestApp.idle(0) before any test reads the screen. The first test reads the trial state
 * from DownloadUtils.str and from the screen, then drives the mail sheet: blank text writes no
 * mail, and real text shows a toast and writes a mail file whose headers carry the shop's address.
 * The second test checks the intents of the contact actions, the permission step before a call,
 * and opening and closing the PayPal dialog.
 */
package com.gmail.magpro116.debt.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.TestApp;
import com.gmail.magpro116.debt.cls.Mag;
import com.gmail.magpro116.debt.cls.PermissionsClass;
import com.gmail.magpro116.debt.database.MineTable;
import com.gmail.magpro116.debt.dialogs.DialogActiveMail;
import com.gmail.magpro116.debt.dialogs.DialogPaypal;
import com.gmail.magpro116.debt.sync.downloading.DownloadUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/** J26: activation check and the ways to ask for activation. */
@RunWith(RobolectricTestRunner.class)
public class ActiveActivityTest {

    /**
     * Built again in setUp for every test, after the shop row exists.
     */
    private ActiveActivity active;

    @Before
    public void setUp() throws Exception {
        TestApp.setUp();
        // The same number as the second field of the MineTable row below, so the registration and
        // the shop row refer to one shop.
        TestApp.register("2501000003");
        // The last argument is the shop mail address, which the sent mail must show in its From
        // and Subject headers.
        new MineTable(RuntimeEnvironment.getApplication()).addOne("Nile Shop", "2501000003", "1", "1",
                "2502000003", "12 Main St", 1, 20, "EGP", "nile.shop@mail.example");
        active = Robolectric.buildActivity(ActiveActivity.class).setup().get();
        TestApp.idle(0);
    }

    /**
     * Returns one string for each file in the mail folder. The directory stream sits in
     * try-with-resources so it is closed, and a read failure is rethrown unchecked because the
     * lambda cannot throw a checked exception. Files.list gives no fixed order, so callers search
     * by content, not by index.
     */
    private static List<String> mails() throws Exception {
        try (Stream<Path> files = Files.list(standin.Server.mailFolder())) {
            return files.map(f -> {
                try {
                    // ISO-8859-1 maps every byte to one char, so any file decodes without an
                    // error.
                    return new String(Files.readAllBytes(f), StandardCharsets.ISO_8859_1);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }).collect(Collectors.toList());
        }
    }

    @Test
    public void theServerKeepsTheTrialAndTheMailRequestArrives() throws Exception {
        // DownloadUtils.str is the raw reply text; passing it as the message prints it if the
        // check fails.
        assertTrue(DownloadUtils.str, DownloadUtils.str.contains("\"active\":\"0\""));
        assertEquals(active.getString(R.string.tri), ((TextView) active.findViewById(R.id.txtResult)).getText().toString());
        assertEquals(active.getString(R.string.trial), ((TextView) active.findViewById(R.id.txtActivation)).getText().toString());
        // 0 is the trial result of checkActive that matches the two trial texts above.
        assertEquals(0, Mag.checkActive(active));

        // The click handlers take a View they do not need here, so null is passed.
        active.gmail(null);
        TestApp.idle(0);
        // The sheet is looked up under the empty tag, the tag the activity shows it with.
        DialogActiveMail sheet = (DialogActiveMail) active.getSupportFragmentManager().findFragmentByTag("");
        EditText text = sheet.getView().findViewById(R.id.edtMail);
        View send = sheet.getView().findViewById(R.id.txtSend);
        // Counted before the blank attempt, so an unchanged count below proves no mail was
        // written.
        int before = mails().size();
        // Two spaces count as empty text: the sheet stays added and no file appears.
        text.setText("  ");
        send.performClick();
        TestApp.idle(0);
        assertTrue("an empty text keeps the sheet open", sheet.isAdded());
        assertEquals(before, mails().size());

        text.setText("Please activate shop 2501000003");
        send.performClick();
        TestApp.idle(0);
        assertEquals(active.getString(R.string.done), ShadowToast.getTextOfLatestToast());
        // The mail is found by its body because the listing order is not fixed; orElse(null) lets
        // assertNotNull fail with a message.
        String mail = mails().stream().filter(m -> m.contains("Please activate shop 2501000003")).findFirst().orElse(null);
        assertNotNull("the mail stand-in got the request", mail);
        assertTrue(mail, mail.contains("From: nile.shop@mail.example"));
        assertTrue(mail, mail.contains("Subject: nile.shop@mail.example"));
        assertTrue(mail, mail.contains("Delivered-To: debt.mailer@mail.example"));
    }

    @Test
    public void contactActionsStartTheirIntentsAndPayPalOpens() {
        active.whats(null);
        Intent whats = shadowOf(active).getNextStartedActivity();
        assertEquals("com.whatsapp", whats.getPackage());
        assertEquals("201000000000@s.whatsapp.net", whats.getStringExtra("jid"));

        active.facebook(null);
        assertEquals("fb://profile/100000000000000", shadowOf(active).getNextStartedActivity().getDataString());

        active.call_eg(null);
        // Without CALL_PHONE, the first call_eg asks for the permission with PermissionsClass's
        // request code instead of dialing.
        assertEquals(PermissionsClass.PERMISSION_REQUEST_CODE, shadowOf(active).getLastRequestedPermission().requestCode);
        // Drops anything queued by the first attempt, so the next read returns the call intent.
        shadowOf(active).clearNextStartedActivities();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        active.call_eg(null);
        Intent call = shadowOf(active).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+201000000000", call.getDataString());

        active.go_paypal(null);
        TestApp.idle(0);
        // The PayPal dialog is looked up under the same empty tag as the mail sheet.
        DialogFragment paypal = (DialogFragment) active.getSupportFragmentManager().findFragmentByTag("");
        assertTrue(paypal instanceof DialogPaypal);
        // It cannot be cancelled, so the close image is the way out, and the last lines check that
        // it removes the fragment.
        assertFalse(paypal.isCancelable());
        WebView page = paypal.getView().findViewById(R.id.webPayPal);
        assertEquals("https://www.paypal.me/sampleuser/15", shadowOf(page).getLastLoadedUrl());
        paypal.getView().findViewById(R.id.imgClose).performClick();
        TestApp.idle(0);
        assertNull(active.getSupportFragmentManager().findFragmentByTag(""));
    }
}
