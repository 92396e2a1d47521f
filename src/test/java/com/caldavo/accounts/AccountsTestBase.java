/*
 * Shared setup for the account screen tests. Each test gets a fresh AppHost, whose backend the
 * subclasses inspect, plus the app's shared preferences and three facebook.* system properties
 * that give the Facebook sign-in its id, name and email. After every test the properties are
 * cleared and the host is stopped, so no sign-in state carries into the next test. The static
 * helpers type into views, click them and read error lines by id, and either wait for the latest
 * AlertDialog or fetch it.
 */
package com.caldavo.accounts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.caldavo.run.AppHost;
import com.caldavo.utils.PrefManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The accounts' screens against the web-service stand-in; the Facebook stand-in account is set
 * in the system properties it reads.
 */
public abstract class AccountsTestBase {

    protected AppHost host;
    protected SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        prefs = PrefManager.getInstance(AppHost.app()).getPrefs();
        // The Facebook tests look for these exact values in the login request and in the stored
        // prefs, so changing one means changing those assertions too.
        System.setProperty("facebook.id", "10001");
        System.setProperty("facebook.name", "Lena Park");
        System.setProperty("facebook.email", "lena@example.com");
    }

    @After
    public void tearDown() {
        System.clearProperty("facebook.id");
        System.clearProperty("facebook.name");
        System.clearProperty("facebook.email");
        host.stop();
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // This wait's condition is already true, so it ends at once. Tests that need the server's
        // reply wait for it themselves, through dialogMessage or a waitFor on the screen.
        AppHost.waitFor(() -> true, 0);
    }

    /** The text of a shown error line, or null when it is hidden. */
    static String error(Activity screen, int id) {
        TextView view = (TextView) screen.findViewById(id);
        // Any visibility other than VISIBLE, whether GONE or INVISIBLE, gives null. The tests use
        // assertNull and assertEquals(null, ...) on this result to check that an error went away.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    /** Waits for an AlertDialog to show and returns its message. */
    static String dialogMessage() {
        // Both checks are needed. The latest dialog may be a non-alert Dialog, or an AlertDialog
        // left from an earlier step, so a test that dismisses one dialog waits here for the next
        // one. After 10 s the lines below run on whatever dialog is latest.
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing(), 10000);
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    /**
     * Unlike dialogMessage, this does not wait. When no dialog has been shown it gives null, which
     * the push test relies on.
     */
    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
