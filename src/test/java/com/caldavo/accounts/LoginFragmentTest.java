/*
 * Runs the sign-in flows with LoginFragment hosted inside MainActivity's fragmentContainer instead
 * of as its own activity. openLogin checks that the signed-out menu shows Login, taps it, and
 * checks the fragment, the "Log in" title and that the fragment's own toolbar is hidden. On
 * success the container switches to HomeFragment and the menu swaps Login for Logout. The activity
 * itself stays open, unlike LoginActivity, which finishes. A refusal keeps the fragment in place.
 */
package com.caldavo.accounts;

import android.support.v4.app.Fragment;
import android.view.View;

import com.caldavo.R;
import com.caldavo.activities.MainActivity;
import com.caldavo.fragments.HomeFragment;
import com.caldavo.fragments.LoginFragment;
import com.caldavo.run.AppHost;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * LoginFragment, opened from the menu's Login inside the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest extends AccountsTestBase {

    private MainActivity openLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Login shows in the menu only while signed out. After a sign-in it turns GONE and Logout
        // appears.
        assertEquals(View.VISIBLE, main.findViewById(R.id.txtLogin).getVisibility());
        click(main, R.id.txtLogin);
        assertTrue(content(main) instanceof LoginFragment);
        assertEquals("Log in", main.getTitle().toString());
        // The fragment's layout has its own toolbar, which is GONE here while the main screen
        // shows the title.
        assertEquals(View.GONE, content(main).getView().findViewById(R.id.toolbar).getVisibility());
        return main;
    }

    /**
     * This is the fragment now in the container. The tests poll it to see the switch to
     * HomeFragment.
     */
    private static Fragment content(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    @Test
    public void signInFromTheMenuShowsTheHomeFeedAndTheSignedInMenu() {
        MainActivity main = openLogin();
        type(main, R.id.edtUserName, "mike");
        type(main, R.id.edtPassword, "password2");
        click(main, R.id.btnLogin);

        // Success shows as the container switching to HomeFragment, not as an activity finishing.
        assertTrue(AppHost.waitFor(() -> content(main) instanceof HomeFragment, 10000));
        assertTrue(prefs.getBoolean("isLogin", false));
        assertEquals(102, prefs.getInt("profile_id", 0));
        assertEquals(View.GONE, main.findViewById(R.id.txtLogin).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.txtLogout).getVisibility());
    }

    @Test
    public void facebookSignInFindsTheAccountByItsFacebookId() {
        JsonObject mike = host.backend.find("users", "UserName", "mike");
        // Giving an existing account the Facebook id from setUp makes the login match that account
        // instead of creating one. The users count taken next is compared afterwards to prove
        // nothing was added.
        mike.addProperty("FacebookID", "10001");
        int users = host.backend.array("users").size();
        MainActivity main = openLogin();
        click(main, R.id.btnLoginWithFacebook);

        assertTrue(AppHost.waitFor(() -> content(main) instanceof HomeFragment, 10000));
        assertEquals(1, host.backend.count("user/login"));
        assertEquals(users, host.backend.array("users").size());
        // 102 is the matched account's profile id, not that of a new account.
        assertEquals(102, prefs.getInt("profile_id", 0));
        assertEquals(2, prefs.getInt("login_type", 0));
        assertEquals(View.VISIBLE, main.findViewById(R.id.txtLogout).getVisibility());
    }

    @Test
    public void refusedLoginShowsTheServersMessage() {
        MainActivity main = openLogin();
        type(main, R.id.edtUserName, "mike");
        type(main, R.id.edtPassword, "password1");
        click(main, R.id.btnLogin);

        assertEquals("Invalid username or password.", dialogMessage());
        // A refused login leaves LoginFragment in the container.
        assertTrue(content(main) instanceof LoginFragment);
    }
}
