package com.caldavo.accounts;

import com.caldavo.R;
import com.caldavo.activities.*;
import com.caldavo.run.AppHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TmpShotTest extends AccountsTestBase {
    @Test
    public void shots() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.txtLogin);
        main.getSlidingMenu().toggle();
        AppHost.waitFor(() -> false, 1500);
        AppHost.screenshot(main, new File("/tmp/acc/frag.png"));
        LoginActivity la = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(la, R.id.btnLogin);
        AppHost.screenshot(la, new File("/tmp/acc/login.png"));
        SignUpActivity su = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        click(su, R.id.rbFemale);
        click(su, R.id.btnSignup);
        AppHost.screenshot(su, new File("/tmp/acc/signup.png"));
        ForgotPasswordActivity fp = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        AppHost.screenshot(fp, new File("/tmp/acc/forgot.png"));
        click(su, R.id.txtTerms);
        TermsActivity t = (TermsActivity) AppHost.startNextActivity();
        AppHost.waitFor(() -> false, 1000);
        AppHost.screenshot(t, new File("/tmp/acc/terms.png"));
    }
}
