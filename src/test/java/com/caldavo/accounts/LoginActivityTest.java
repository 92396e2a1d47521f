/*
 * Drives LoginActivity through sign-in with a username and password, sign-in with Facebook, local
 * validation, refusals from the server, an unreachable backend, and the two links. A successful
 * sign-in finishes the screen, starts MainActivity and writes the session to prefs: isLogin,
 * user_name, profile_id, login_type and the member profile JSON. Refusals and errors show as an
 * AlertDialog and leave the screen open. Validation errors show in per-field error lines and send
 * nothing.
 */
package com.caldavo.accounts;

import android.content.Intent;
import android.widget.TextView;

import com.caldavo.R;
import com.caldavo.activities.ForgotPasswordActivity;
import com.caldavo.activities.LoginActivity;
import com.caldavo.activities.MainActivity;
import com.caldavo.activities.SignUpActivity;
import com.caldavo.run.AppHost;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * LoginActivity: sign-in with a username and password or with Facebook.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AccountsTestBase {

    private LoginActivity screen() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void signInStoresTheSessionAndOpensTheMainScreen() {
        LoginActivity screen = screen();
        // The title is a TextView set as the action bar's custom view. It is read from there, not
        // from getTitle.
        TextView title = (TextView) screen.getSupportActionBar().getCustomView();
        assertEquals("Log in", title.getText().toString());
        assertEquals(android.graphics.Color.WHITE, title.getCurrentTextColor());
        type(screen, R.id.edtUserName, "fan");
        type(screen, R.id.edtPassword, "password1");
        click(screen, R.id.btnLogin);

        // Waiting for the screen to finish is what makes the prefs checks below safe, because the
        // session is stored by then.
        assertTrue(AppHost.waitFor(screen::isFinishing, 10000));
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(prefs.getBoolean("isLogin", false));
        assertEquals("fan", prefs.getString("user_name", ""));
        assertEquals(101, prefs.getInt("profile_id", 0));
        // login_type is 1 for a username and password. The Facebook test expects 2.
        assertEquals(1, prefs.getInt("login_type", 0));
        assertTrue(prefs.getString("MemberProfile", "").contains("Ana Fan"));
    }

    @Test
    public void facebookSignInMakesTheAccountAndLogsInOnce() {
        LoginActivity screen = screen();
        // Nothing is typed, because the Facebook identity comes from the system properties set in
        // setUp.
        click(screen, R.id.btnLoginWithFacebook);

        assertTrue(AppHost.waitFor(screen::isFinishing, 10000));
        // A single login call both creates the account and signs in; no separate sign-up request
        // is sent.
        assertEquals(1, host.backend.count("user/login"));
        String call = host.backend.calls.get(0);
        // The Facebook id goes as Username with LoginType 2, and the name and email are copied
        // from the properties.
        assertTrue(call, call.contains("\"Username\":\"10001\"") && call.contains("\"LoginType\":2")
                && call.contains("\"MemberName\":\"Lena Park\"") && call.contains("\"Email\":\"lena@example.com\""));
        assertEquals(2, prefs.getInt("login_type", 0));
        assertEquals("10001", prefs.getString("fb_id", ""));
        assertEquals("lena@example.com", prefs.getString("fb_email", ""));
        assertTrue(prefs.getBoolean("isLogin", false));
        // The backend created a users entry keyed by FacebookID. The profile id the app stored
        // must be that entry's ProfileID.
        JsonObject account = host.backend.find("users", "FacebookID", "10001");
        assertEquals("Lena Park", account.get("MemberName").getAsString());
        assertEquals(account.get("ProfileID").getAsInt(), prefs.getInt("profile_id", 0));
    }

    @Test
    public void validationKeepsTheLoginFromBeingSent() {
        LoginActivity screen = screen();
        click(screen, R.id.btnLogin);
        // With both fields empty, both errors show from a single click.
        assertEquals(screen.getString(R.string.enter_username), error(screen, R.id.txtErrorUserName));
        assertEquals(screen.getString(R.string.enter_pswd), error(screen, R.id.txtErrorPassword));

        type(screen, R.id.edtUserName, "fan");
        // This five-character password passes the empty check but fails the length rule, so only
        // the password error changes and the username error hides.
        type(screen, R.id.edtPassword, "short");
        click(screen, R.id.btnLogin);
        assertNull(error(screen, R.id.txtErrorUserName));
        assertEquals(screen.getString(R.string.enter_pswd_limit), error(screen, R.id.txtErrorPassword));
        // The condition never holds, so this wait runs its full 200 ms. That gives any stray login
        // request time to reach the backend before the count of zero is checked.
        AppHost.waitFor(() -> false, 200);
        assertEquals(0, host.backend.count("user/login"));
    }

    @Test
    public void refusedLoginShowsTheServersMessage() {
        LoginActivity screen = screen();
        type(screen, R.id.edtUserName, "fan");
        type(screen, R.id.edtPassword, "password9");
        click(screen, R.id.btnLogin);
        // A known username with the wrong password.
        assertEquals("Invalid username or password.", dialogMessage());
        // The dialog is dismissed so that dialogMessage below waits for the next dialog instead of
        // returning this one.
        dialog().dismiss();

        type(screen, R.id.edtUserName, "nobody");
        type(screen, R.id.edtPassword, "password1");
        click(screen, R.id.btnLogin);
        assertEquals("This username is not registered.", dialogMessage());
        assertFalse(screen.isFinishing());
        // Neither refusal stores a session.
        assertFalse(prefs.getBoolean("isLogin", false));
    }

    @Test
    public void unreachableServiceShowsTheErrorDialog() {
        // down is set before the screen is built, so the login request gets no answer. The app
        // then shows its generic server-down message, titled with R.string.error.
        host.backend.down = true;
        LoginActivity screen = screen();
        type(screen, R.id.edtUserName, "fan");
        type(screen, R.id.edtPassword, "password1");
        click(screen, R.id.btnLogin);

        assertEquals(screen.getString(R.string.generic_server_down), dialogMessage());
        assertEquals(screen.getString(R.string.error), shadowOf(dialog()).getTitle().toString());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void linksOpenForgotPasswordAndSignUp() {
        LoginActivity screen = screen();
        click(screen, R.id.txtForgotPassword);
        // getNextStartedActivity removes the intent it returns, so the second call below sees only
        // the sign-up intent.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ForgotPasswordActivity.class.getName(), next.getComponent().getClassName());
        click(screen, R.id.txtSignUp);
        next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SignUpActivity.class.getName(), next.getComponent().getClassName());
    }
}
