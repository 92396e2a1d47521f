/*
 * Drives ForgotPasswordActivity through a reset the server accepts and through two refusals. The
 * accepted case submits with the keyboard's GO action. It then checks the reply dialog, the
 * cleared field, the mail subject in the recorded request and the one mail the backend holds, and
 * finally closes the screen with the dialog's OK. The refused cases show that an empty username is
 * stopped on the screen, while an unknown one goes to the server and comes back as a dialog.
 */
package com.caldavo.accounts;

import android.content.DialogInterface;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.caldavo.R;
import com.caldavo.activities.ForgotPasswordActivity;
import com.caldavo.run.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * ForgotPasswordActivity: the reset request and the server's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest extends AccountsTestBase {

    private ForgotPasswordActivity screen() {
        return Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
    }

    @Test
    public void resetShowsTheServersMessageAndItsOkClosesTheScreen() {
        ForgotPasswordActivity screen = screen();
        EditText userName = (EditText) screen.findViewById(R.id.edtUserName);
        userName.setText("fan");
        // Submitting through the editor action, not the button, puts the keyboard path under test.
        userName.onEditorAction(EditorInfo.IME_ACTION_GO);

        assertEquals("We have sent the instructions to reset your password to ana@example.com.", dialogMessage());
        assertEquals("", userName.getText().toString());
        // The reset request is the first call the backend records. Its JSON body must name the
        // app, from R.string.app_name, as MailSubject.
        assertTrue(host.backend.calls.get(0).contains("\"MailSubject\":\"" + screen.getString(R.string.app_name) + "\""));
        assertEquals(1, host.backend.array("mails").size());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.waitFor(screen::isFinishing, 2000));
    }

    @Test
    public void emptyOrUnknownUsernameIsRefused() {
        ForgotPasswordActivity screen = screen();
        click(screen, R.id.btnReset);
        assertEquals(screen.getString(R.string.enter_username), error(screen, R.id.forgot_pswd_error_username));
        // A count of zero shows the empty check runs before any request is built.
        assertEquals(0, host.backend.count("user/forgotpassword"));

        type(screen, R.id.edtUserName, "nobody");
        click(screen, R.id.btnReset);
        // Once a name is typed, the local error line hides, even though the server then refuses
        // the name. The screen stays open under the dialog.
        assertEquals(null, error(screen, R.id.forgot_pswd_error_username));
        assertEquals("This username is not registered.", dialogMessage());
        assertFalse(screen.isFinishing());
    }
}
