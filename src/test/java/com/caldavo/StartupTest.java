package com.caldavo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.widget.ListView;

import com.caldavo.activities.MainActivity;
import com.caldavo.activities.SplashActivity;
import com.caldavo.run.AppHost;
import com.caldavo.stub.Backend;
import com.caldavo.utils.PrefManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Start-up through SplashActivity against the web-service stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    private AppHost host;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // Created first because its constructor clears PrefManager's static instance field before
        // the preferences are fetched.
        host = new AppHost();
        prefs = PrefManager.getInstance(AppHost.app()).getPrefs();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void guestStartUpReachesTheHomeFeed() throws Exception {
        Activity screen = AppHost.startUp(15000);

        assertTrue(screen instanceof MainActivity);
        // With nothing stored, the login goes out with an empty user name, which is the guest
        // case.
        assertTrue(host.backend.calls.get(0).contains("\"Username\":\"\""));
        assertTrue(prefs.getBoolean("sentTokenToServer", false));
        ListView feed = (ListView) screen.findViewById(R.id.lstPostList);
        // The feed fills from a later network answer, so the test polls for up to 5 s instead of
        // reading the count once.
        assertTrue(AppHost.waitFor(() -> feed.getAdapter().getCount() > 0, 5000));
        assertEquals("Home", screen.getTitle().toString());
        assertFalse(prefs.getBoolean("isLogin", false));
    }

    @Test
    public void storedCredentialsLogIn() throws Exception {
        // apply updates the in-memory preferences at once, so start-up reads these values even
        // before they reach disk.
        prefs.edit().putString("user_name", "fan").putString("password", "password1").putInt("login_type", 1).apply();

        assertTrue(AppHost.startUp(15000) instanceof MainActivity);
        assertTrue(host.backend.calls.get(0).contains("\"Username\":\"fan\""));
        assertTrue(prefs.getBoolean("isLogin", false));
        assertEquals(101, prefs.getInt("profile_id", 0));
    }

    @Test
    public void storedFacebookLoginLogsInByItsFacebookId() throws Exception {
        host.backend.find("users", "UserName", "mike").addProperty("FacebookID", "10001");
        prefs.edit().putString("user_name", "").putString("password", "").putInt("login_type", 2)
                .putString("fb_id", "10001").putBoolean("isLogin", true).apply();

        assertTrue(AppHost.startUp(15000) instanceof MainActivity);
        // With login_type 2 the Facebook id, not the empty user name, is sent as Username.
        assertTrue(host.backend.calls.get(0).contains("\"Username\":\"10001\""));
        assertEquals(102, prefs.getInt("profile_id", 0));
        assertTrue(prefs.getBoolean("isLogin", false));
    }

    @Test
    public void refusedStoredLoginWipesTheSession() throws Exception {
        prefs.edit().putString("user_name", "fan").putString("password", "wrong-one").putInt("login_type", 1)
                .putBoolean("isLogin", true).apply();

        assertTrue(AppHost.startUp(15000) instanceof MainActivity);
        // A refused login leaves the stored user name as an empty string and the login flag false.
        assertEquals("", prefs.getString("user_name", null));
        assertFalse(prefs.getBoolean("isLogin", true));
    }

    @Test
    public void unreachableServiceShowsTheErrorDialog() throws Exception {
        host.backend.down = true;

        Activity screen = AppHost.startUp(4000);

        // No other activity opens, so startUp returns the launcher itself.
        assertTrue(screen instanceof SplashActivity);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(AppHost.app().getString(R.string.error), org.robolectric.Shadows.shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void loginAnswerWithoutResultShowsTheErrorDialog() throws Exception {
        host.backend.register("user/login", p -> {
            JsonObject a = Backend.answer(1, "Login successful.");
            a.add("Result", new JsonArray());
            return a;
        });

        assertTrue(AppHost.startUp(4000) instanceof SplashActivity);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        // Unlike the unreachable case, which checks the dialog's title, this check reads the
        // dialog's message.
        assertEquals(AppHost.app().getString(R.string.generic_error), org.robolectric.Shadows.shadowOf(dialog).getMessage().toString());
    }
}
