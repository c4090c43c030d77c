/*
 * Checks the password form that is launched in place of the start form once the app config holds a
 * pwd. The stored value is the MD5 hex of the phrase followed by the appID, so the test builds it
 * the same way. Empty and wrong phrases raise an alert and keep the form open. The right phrase
 * finishes the form and saves a file without the phrase. After that, later launches and an empty
 * pwd go through the pass-through activity.
 */
package com.renbemex.pkg_787a5502_fb57_4faa_a1b9_f101c6177af1.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import com.renbemex.pkg_787a5502_fb57_4faa_a1b9_f101c6177af1.android.services.AndroidFileSystemService;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
    }

    /**
     * Formats the digest as 32 hex digits, padded with leading zeros that BigInteger would drop.
     */
    private static String md5Hex(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    /**
     * Types the phrase, presses login and returns the latest alert's message, or null when no
     * alert was ever shown.
     */
    private static String tryPassword(AndroidPasswordForm form, String phrase) {
        ((EditText) form.findViewById(R.id.txt_password)).setText(phrase);
        form.findViewById(R.id.login_button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void passwordFormGuardsTheStartFormUntilTheRightPasswordIsSaved() throws Exception {
        AppHost.launch();
        AppHost.next(AndroidImageListView.class);
        AppHost.deliver("DataSources/appConfig.xml", "<appConfig><appID>formviewer</appID><pwd>"
                + md5Hex("open sesame, please" + "formviewer") + "</pwd></appConfig>");

        // relaunch runs the launcher again so it reads the new config, and here it returns the
        // password form.
        AndroidPasswordForm form = (AndroidPasswordForm) AppHost.relaunch();

        // Input of spaces only counts as empty.
        assertEquals(form.getString(R.string.empty_password), tryPassword(form, "  "));
        assertEquals(form.getString(R.string.incorrect_password), tryPassword(form, "open sesame"));
        // A wrong phrase clears the field and starts nothing.
        assertEquals("", ((EditText) form.findViewById(R.id.txt_password)).getText().toString());
        assertFalse(form.isFinishing());
        assertNull(shadowOf(AppHost.app()).getNextStartedActivity());

        // Clearing earlier alerts lets null mean that the right phrase raised none.
        ShadowAlertDialog.reset();
        assertNull(tryPassword(form, "open sesame, please"));
        assertTrue(form.isFinishing());
        AppHost.next(AndroidImageListView.class);
        // A file named after the appID is written, and no part of the phrase appears in it.
        String saved = new String(AndroidFileSystemService.INSTANCE.getFileBytes("/formviewer"), StandardCharsets.UTF_8);
        assertFalse(saved, saved.contains("sesame"));

        // Once the password is saved, relaunching skips the password form.
        assertEquals(AndroidPassThru.class, AppHost.relaunch().getClass());

        AppHost.next(AndroidImageListView.class);
        AppHost.deliver("DataSources/appConfig.xml", "<appConfig><appID>formviewer</appID><pwd></pwd></appConfig>");
        // With an empty pwd, no password is asked.
        assertEquals(AndroidPassThru.class, AppHost.relaunch().getClass());
    }
}
