/*
 * Drives SignUpActivity: the username check that runs when the field loses focus, sign-up itself,
 * every validation rule, and the terms and privacy links. A successful sign-up stores the account
 * in the backend and the user id and username in prefs, then shows a dialog whose OK closes the
 * screen. A taken username or a failed local rule keeps user/signup from being sent. Both links
 * open TermsActivity, and a "from" extra chooses between the terms text and the privacy text.
 */
package com.caldavo.accounts;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.caldavo.R;
import com.caldavo.activities.SignUpActivity;
import com.caldavo.activities.TermsActivity;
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
 * SignUpActivity with its username check, and the terms and privacy screens it links to.
 */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest extends AccountsTestBase {

    private SignUpActivity screen() {
        return Robolectric.buildActivity(SignUpActivity.class).setup().get();
    }

    /** Types the username and moves on to the next field, as the user does. */
    private static void enterUserName(SignUpActivity screen, String name) {
        // The username check runs when this field loses focus. Focus is therefore placed on it
        // first and then moved to the email field, so one check fires per call.
        screen.findViewById(R.id.edtUserName).requestFocus();
        type(screen, R.id.edtUserName, name);
        screen.findViewById(R.id.edtEmail).requestFocus();
    }

    @Test
    public void signUpMakesTheAccountAndTheDialogClosesTheScreen() {
        SignUpActivity screen = screen();
        // The name starts in lower case. The screen capitalizes its first letter, so the account
        // is saved with a capital, as the MemberName assertion shows.
        type(screen, R.id.edtName, "lena Park");
        enterUserName(screen, "lena");
        type(screen, R.id.edtEmail, "lena@example.com");
        type(screen, R.id.edtZipcode, "90210");
        type(screen, R.id.edtPassword, "secret123");
        type(screen, R.id.edtConfirmPassword, "secret123");
        // The female radio button is saved as Gender "2".
        click(screen, R.id.rbFemale);
        ((CheckBox) screen.findViewById(R.id.chkTerms)).setChecked(true);
        // Sign up is pressed only after the one username check from enterUserName has reached the
        // backend.
        assertTrue(AppHost.waitFor(() -> host.backend.count("user/checkusername") == 1, 10000));
        click(screen, R.id.btnSignup);

        assertEquals("Your account has been created. You can now sign in.", dialogMessage());
        JsonObject account = host.backend.find("users", "UserName", "lena");
        assertEquals("Lena Park", account.get("MemberName").getAsString());
        assertEquals("2", account.get("Gender").getAsString());
        assertEquals("90210", account.get("ZipCode").getAsString());
        // Sign-up stores the new account's UserID and username in prefs before the dialog's OK is
        // pressed.
        assertEquals(account.get("UserID").getAsInt(), prefs.getInt("user_id", 0));
        assertEquals("lena", prefs.getString("user_name", ""));
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.waitFor(screen::isFinishing, 2000));
    }

    @Test
    public void takenUsernameIsShownWhenTheFieldLosesFocusAndBlocksSignUp() {
        SignUpActivity screen = screen();
        enterUserName(screen, "fan");
        // The check's answer comes back asynchronously, so the test waits until the error line
        // appears.
        assertTrue(AppHost.waitFor(() -> error(screen, R.id.txtErrorUserName) != null, 10000));
        assertEquals("This username is already taken.", error(screen, R.id.txtErrorUserName));
        // The last recorded call is the username check, carrying the typed name.
        assertTrue(host.backend.calls.get(host.backend.calls.size() - 1).contains("\"UserName\":\"fan\""));
        click(screen, R.id.btnSignup);
        // While the taken-name error shows, Sign up sends nothing.
        assertEquals(0, host.backend.count("user/signup"));

        enterUserName(screen, "lena");
        // Entering a free name and leaving the field clears the error again.
        assertTrue(AppHost.waitFor(() -> error(screen, R.id.txtErrorUserName) == null, 10000));
    }

    @Test
    public void validationShowsEachRule() {
        SignUpActivity screen = screen();
        // With every field empty and terms unchecked, one click shows all six errors at once.
        click(screen, R.id.btnSignup);
        assertEquals(screen.getString(R.string.enter_name), error(screen, R.id.txtErrorName));
        assertEquals(screen.getString(R.string.enter_username), error(screen, R.id.txtErrorUserName));
        assertEquals(screen.getString(R.string.enter_email), error(screen, R.id.txtErrorEmail));
        assertEquals(screen.getString(R.string.enter_pswd), error(screen, R.id.txtErrorPassword));
        assertEquals(screen.getString(R.string.enter_confirm_pswd), error(screen, R.id.txtErrorConfirmPassword));
        assertEquals(screen.getString(R.string.terms_condition_validation), error(screen, R.id.txtErrorTerms));

        type(screen, R.id.edtName, "lena");
        // Capitalization happens as the text is set, not only on submit.
        assertEquals("Lena", ((TextView) screen.findViewById(R.id.edtName)).getText().toString());
        type(screen, R.id.edtUserName, "lena");
        // This address fails the email rule, the five-character password fails the length rule,
        // and the differing confirmation fails the match rule. Name and username now pass, so
        // their errors hide.
        type(screen, R.id.edtEmail, "lena@example");
        type(screen, R.id.edtPassword, "short");
        type(screen, R.id.edtConfirmPassword, "shorter");
        click(screen, R.id.btnSignup);
        assertNull(error(screen, R.id.txtErrorName));
        assertNull(error(screen, R.id.txtErrorUserName));
        assertEquals(screen.getString(R.string.invalid_email), error(screen, R.id.txtErrorEmail));
        assertEquals(screen.getString(R.string.enter_pswd_limit), error(screen, R.id.txtErrorPassword));
        assertEquals(screen.getString(R.string.check_confirmpswd), error(screen, R.id.txtErrorConfirmPassword));
        // A fixed 200 ms wait gives any stray sign-up request time to arrive before the count of
        // zero is checked.
        AppHost.waitFor(() -> false, 200);
        assertEquals(0, host.backend.count("user/signup"));
    }

    @Test
    public void termsAndPrivacyLinksShowTheirTexts() throws Exception {
        SignUpActivity screen = screen();
        click(screen, R.id.txtTerms);
        TermsActivity terms = (TermsActivity) AppHost.startNextActivity();
        TextView content = (TextView) terms.findViewById(R.id.txtContent);
        // The terms text arrives after the screen opens, so the test waits for its opening words.
        assertTrue(AppHost.waitFor(() -> content.getText().toString().contains("By using this app you agree"), 10000));
        assertEquals("Terms and Conditions", terms.getTitle().toString());

        click(screen, R.id.txtPrivacy);
        // peekNextStartedActivity leaves the intent queued for startNextActivity below. Its "from"
        // extra of PRIVACY makes the same TermsActivity show the privacy policy.
        Intent privacy = shadowOf(screen).peekNextStartedActivity();
        assertEquals("PRIVACY", privacy.getStringExtra("from"));
        TermsActivity policy = (TermsActivity) AppHost.startNextActivity();
        TextView policyText = (TextView) policy.findViewById(R.id.txtContent);
        assertTrue(AppHost.waitFor(() -> policyText.getText().toString().startsWith("Privacy Policy"), 10000));
        assertEquals("Privacy Policy", policy.getTitle().toString());
        // The policy is shown without literal <p> tags, so its HTML markup is rendered, not
        // printed.
        assertFalse(policyText.getText().toString().contains("<p>"));
    }
}
