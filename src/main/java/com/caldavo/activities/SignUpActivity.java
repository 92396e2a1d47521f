/*
 * Runs the sign-up screen: it collects the form fields, checks them locally and sends a sign-up
 * request through the shared NetworkManager. When the username field loses focus, a separate
 * availability request runs, and its answer can block the sign-up button. Both responses return
 * through onSuccess and onError, which route each one by comparing its id with the stored request
 * ids. The activity receives these callbacks between onStart and onStop. A successful sign-up
 * stores the account values in preferences, reports an Adjust event and shows a dialog that closes
 * the screen. The name field capitalises its first letter as the user types.
 */
package com.caldavo.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.google.gson.Gson;
import com.caldavo.R;
import com.caldavo.base.BaseAppCompatActivity;
import com.caldavo.logger.Logger;
import com.caldavo.model.LoginResponse;
import com.caldavo.model.Response;
import com.caldavo.network.NetworkManager;
import com.caldavo.network.RequestListener;
import com.caldavo.network.RequestMethod;
import com.caldavo.request.RequestBuilder;
import com.caldavo.utils.PostActions;
import com.caldavo.utils.PrefManager;
import com.caldavo.utils.Utils;

/**
 * Acts as the click handler for the terms link, the privacy link and the sign-up button, and as
 * the callback target for its own network requests.
 */
public class SignUpActivity extends BaseAppCompatActivity implements View.OnClickListener, RequestListener {

    private String TAG = SignUpActivity.class.getSimpleName();
    private EditText edtName, edtUsername, edtEmail, edtPassword, edtConfirmPassword, edtZipcode;
    private CheckBox chkTermsConditions;
    /**
     * Stays empty until the gender group reports a change, then holds "1", "2" or "3". The sign-up
     * request sends it as is, so an untouched group sends an empty string.
     */
    private String mGender = "";
    private NetworkManager networkManager;
    private SharedPreferences prefManager = null;
    /**
     * Both start at -1 and are replaced by the id that addRequest returns. Every new focus loss
     * overwrites reqIdCheckUserName, so a reply to an older check matches neither field and is
     * ignored.
     */
    private int reqIdSignUp = -1, reqIdCheckUserName = -1;
    /**
     * Set only by the username-check response. While it is true, the sign-up button does nothing,
     * and only a later check that returns status 1 clears it.
     */
    private boolean isAlreadyExist;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        initActionBar(getString(R.string.signup));

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().
                permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // Must run before onStart, because onStart uses networkManager, which is assigned in
        // initView.
        initView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers this activity for request callbacks; onStop removes it, so the two calls stay
        // paired across stop and restart.
        networkManager.addListener(SignUpActivity.this);
    }

    @Override
    public void onStop() {
        super.onStop();
        networkManager.removeListeners(SignUpActivity.this);
    }

    private void initView() {

        networkManager = NetworkManager.getInstance();
        prefManager = PrefManager.getInstance(SignUpActivity.this).getPrefs();
        edtName = (EditText) findViewById(R.id.edtName);
        // Only the name field gets the capitalising watcher.
        setCapitalizeTextWatcher(edtName);
        edtUsername = (EditText) findViewById(R.id.edtUserName);
        edtEmail = (EditText) findViewById(R.id.edtEmail);
        edtZipcode = (EditText) findViewById(R.id.edtZipcode);
        edtPassword = (EditText) findViewById(R.id.edtPassword);
        edtConfirmPassword = (EditText) findViewById(R.id.edtConfirmPassword);
        chkTermsConditions = (CheckBox) findViewById(R.id.chkTerms);
        TextView txtTerms = (TextView) findViewById(R.id.txtTerms);
        TextView txtPrivacyPolicy = (TextView) findViewById(R.id.txtPrivacy);

        txtTerms.setOnClickListener(SignUpActivity.this);
        txtPrivacyPolicy.setOnClickListener(this);

        txtTerms.setText(Html.fromHtml("<font color=#3C9ACE><u>" + getString(R.string.terms) + "</u></font>"));
        txtPrivacyPolicy.setText(Html.fromHtml("<font color=#3C9ACE><u>" + getString(R.string.policy) + "</u></font>"));

        // The validation code uses the selected state as an error marker: true while a field fails
        // and false once it passes. These fields start marked, but the zip code field is never
        // marked.
        edtName.setSelected(true);
        edtUsername.setSelected(true);
        edtEmail.setSelected(true);
        edtPassword.setSelected(true);
        edtConfirmPassword.setSelected(true);

        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rgGender);
        // The checked button turns white and the other takes the hint colour. Any other id, such
        // as the -1 reported when the group is cleared, gives code "3" and greys both buttons.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rbMale) {
                    mGender = "1";
                    ((RadioButton) findViewById(R.id.rbMale)).setTextColor(Color.WHITE);
                    ((RadioButton) findViewById(R.id.rbFemale)).setTextColor(ContextCompat.getColor(SignUpActivity.this, R.color.text_hint_color));
                } else if (checkedId == R.id.rbFemale) {
                    ((RadioButton) findViewById(R.id.rbFemale)).setTextColor(Color.WHITE);
                    ((RadioButton) findViewById(R.id.rbMale)).setTextColor(ContextCompat.getColor(SignUpActivity.this, R.color.text_hint_color));
                    mGender = "2";
                } else {
                    mGender = "3";
                    ((RadioButton) findViewById(R.id.rbMale)).setTextColor(ContextCompat.getColor(SignUpActivity.this, R.color.text_hint_color));
                    ((RadioButton) findViewById(R.id.rbFemale)).setTextColor(ContextCompat.getColor(SignUpActivity.this, R.color.text_hint_color));
                }
                Logger.e(TAG, "gender:: " + mGender);
            }
        });

        findViewById(R.id.btnSignup).setOnClickListener(SignUpActivity.this);
        txtTerms.setOnClickListener(SignUpActivity.this);
        txtPrivacyPolicy.setOnClickListener(SignUpActivity.this);

        // The availability check runs on focus loss and sends the trimmed username, the artist id,
        // the user type and the stored language, which defaults to "english". No progress
        // indicator is shown for it.
        edtUsername.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (!Utils.isEmptyString(edtUsername.getText().toString().trim())) {
                        networkManager.isProgressVisible(false);
                        reqIdCheckUserName = networkManager.addRequest(RequestBuilder.checkUserNameRequest(edtUsername.getText().toString().trim(), PostActions.ARTIST_ID, PostActions.USER_TYPE, prefManager.getString("language_param", "english")), SignUpActivity.this, TAG, RequestMethod.POST, RequestBuilder.METHOD_CHECK_USERNAME);
                    } else {
                        // An emptied field hides the username error but leaves isAlreadyExist as
                        // the last check set it, so an earlier "taken" result still blocks
                        // sign-up.
                        edtUsername.setSelected(true);
                        findViewById(R.id.txtErrorUserName).setVisibility(View.GONE);
                    }
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.txtTerms:
                intent = new Intent(SignUpActivity.this, TermsActivity.class);
                intent.putExtra(TermsActivity.FROM, "TERMS");
                startActivity(intent);
                break;
            case R.id.txtPrivacy:
                intent = new Intent(SignUpActivity.this, TermsActivity.class);
                intent.putExtra(TermsActivity.FROM, "PRIVACY");
                startActivity(intent);
                break;
            case R.id.btnSignup:
                // When the last check reported the name as taken, the click is ignored silently;
                // the error label from that check is the only feedback.
                if (!isAlreadyExist)
                    performSignUp();
                break;
        }
    }

    private void performSignUp() {
        // Nothing is sent unless every field check passes. Unlike the username check, this request
        // shows the progress indicator. All text values are trimmed here before they are sent.
        if (checkValidations()) {
            networkManager.isProgressVisible(true);
            reqIdSignUp = networkManager.addRequest(RequestBuilder.getSignUpRequest(PostActions.ARTIST_ID, edtName.getText().toString().trim(), edtUsername.getText().toString().trim(), edtEmail.getText().toString().trim(), "", mGender, edtZipcode.getText().toString().trim(), "", edtPassword.getText().toString().trim(), "", 2, prefManager.getString("language_param", "english"), getString(R.string.app_name)), SignUpActivity.this, TAG, RequestMethod.POST, RequestBuilder.METHOD_SIGNUP);
        }
    }

    @Override
    public void onSuccess(int id, String response) {
        // An empty response is dropped for both request types, so the screen stays unchanged.
        if (!Utils.isEmptyString(response)) {
            if (id == reqIdSignUp) {
                try {
                    // The response is parsed first as a plain Response to read its status, and
                    // only status 1 parses it again as LoginResponse. Any exception in this block,
                    // including a parse error or an empty result list, is caught below and only
                    // printed.
                    Response model = new Gson().fromJson(response, Response.class);
                    if (model != null && model.getStatus() == 1) {
                        LoginResponse loginResponse = new Gson().fromJson(response, LoginResponse.class);
                        // The username and password stored here come from the form fields; the
                        // three ids come from the first element of the result list.
                        prefManager.edit().putString("user_name", edtUsername.getText().toString().trim()).apply();
                        prefManager.edit().putString("password", edtPassword.getText().toString().trim()).apply();
                        prefManager.edit().putInt("user_id", loginResponse.getResult().get(0).getUserID()).apply();
                        prefManager.edit().putInt("artist_user_id", loginResponse.getResult().get(0).getArtistUserID()).apply();
                        prefManager.edit().putInt("profile_id", loginResponse.getResult().get(0).getProfileID()).apply();
                        // The tracking event carries the device type, the new user id and the
                        // member name as callback parameters.
                        AdjustEvent adjustEvent = new AdjustEvent("ADJUST_EVENT_TOKEN");
                        adjustEvent.addCallbackParameter("DeviceType", "Android");
                        adjustEvent.addCallbackParameter("UserID", String.valueOf(loginResponse.getResult().get(0).getUserID()));
                        adjustEvent.addCallbackParameter("MemberName", loginResponse.getResult().get(0).getMemberName());
                        Adjust.trackEvent(adjustEvent);
                        // The dialog cannot be cancelled, so OK is the only way out, and OK
                        // dismisses the dialog and finishes the activity.
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setCancelable(false);
                        builder.setMessage(loginResponse.getMessage());
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                        AlertDialog alertDialog = builder.create();
                        // Requested before show, because window features must be set before the
                        // dialog's content is created.
                        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        alertDialog.show();
                    } else if (model != null)
                        Utils.showMessageDialog(SignUpActivity.this, "", model.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (id == reqIdCheckUserName) {
                try {
                    // The check response is parsed directly as LoginResponse. Status 1 means the
                    // name is free: the error is cleared and sign-up is allowed. Any other status
                    // shows the server's message and blocks sign-up. A null model changes nothing.
                    LoginResponse responseModel = new Gson().fromJson(response, LoginResponse.class);
                    if (responseModel != null) {
                        if (responseModel.getStatus() == 1) {
                            findViewById(R.id.txtErrorUserName).setVisibility(View.GONE);
                            edtUsername.setSelected(false);
                            isAlreadyExist = false;
                        } else {
                            edtUsername.setSelected(true);
                            isAlreadyExist = true;
                            findViewById(R.id.txtErrorUserName).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.txtErrorUserName)).setText(responseModel.getMessage());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onError(int id, String message) {
        // Failures of the username check are not shown to the user; only sign-up failures open a
        // dialog.
        if (id == reqIdSignUp)
            Utils.showMessageDialog(SignUpActivity.this, getString(R.string.error), message);
    }

    /**
     * Every field is checked without stopping at the first failure, so all error labels are
     * updated in one pass. The result is false if any check failed. The zip code and gender are
     * not checked.
     */
    private boolean checkValidations() {
        boolean isValid = true;

        if (Utils.isEmptyString(edtName.getText().toString())) {
            isValid = false;
            findViewById(R.id.txtErrorName).setVisibility(View.VISIBLE);
            edtName.setSelected(true);
            ((TextView) findViewById(R.id.txtErrorName)).setText(getResources().getString(R.string.enter_name));
        } else {
            edtName.setSelected(false);
            findViewById(R.id.txtErrorName).setVisibility(View.GONE);
        }

        if (Utils.isEmptyString(edtUsername.getText().toString())) {
            isValid = false;
            findViewById(R.id.txtErrorUserName).setVisibility(View.VISIBLE);
            edtUsername.setSelected(true);
            ((TextView) findViewById(R.id.txtErrorUserName)).setText(getResources().getString(R.string.enter_username));
        } else {
            // A username already flagged as taken keeps its error label and marker from the check.
            // This does not make the result false; onClick does the blocking instead.
            if (!isAlreadyExist) {
                edtUsername.setSelected(false);
                findViewById(R.id.txtErrorUserName).setVisibility(View.GONE);
            }
        }

        if (Utils.isEmptyString(edtEmail.getText().toString())) {
            isValid = false;
            findViewById(R.id.txtErrorEmail).setVisibility(View.VISIBLE);
            edtEmail.setSelected(true);
            ((TextView) findViewById(R.id.txtErrorEmail)).setText(getResources().getString(R.string.enter_email));
        } else if (!Utils.isEmailValid(edtEmail.getText().toString())) {
            isValid = false;
            findViewById(R.id.txtErrorEmail).setVisibility(View.VISIBLE);
            edtEmail.setSelected(true);
            ((TextView) findViewById(R.id.txtErrorEmail)).setText(getResources().getString(R.string.invalid_email));
        } else {
            edtEmail.setSelected(false);
            findViewById(R.id.txtErrorEmail).setVisibility(View.GONE);
        }

        if (Utils.isEmptyString(edtPassword.getText().toString())) {
            isValid = false;
            findViewById(R.id.txtErrorPassword).setVisibility(View.VISIBLE);
            edtPassword.setSelected(true);
            ((TextView) findViewById(R.id.txtErrorPassword)).setText(getResources().getString(R.string.enter_pswd));
        } else if (edtPassword.getText().toString().length() < 8) {
            isValid = false;
            findViewById(R.id.txtErrorPassword).setVisibility(View.VISIBLE);
            edtPassword.setSelected(true);
            ((TextView) findViewById(R.id.txtErrorPassword)).setText(getResources().getString(R.string.enter_pswd_limit));
        } else {
            edtPassword.setSelected(false);
            findViewById(R.id.txtErrorPassword).setVisibility(View.GONE);
        }

        if (Utils.isEmptyString(edtConfirmPassword.getText().toString())) {
            isValid = false;
            findViewById(R.id.txtErrorConfirmPassword).setVisibility(View.VISIBLE);
            edtConfirmPassword.setSelected(true);
            ((TextView) findViewById(R.id.txtErrorConfirmPassword)).setText(getResources().getString(R.string.enter_confirm_pswd));
        } else if (!edtConfirmPassword.getText().toString().equals(edtPassword.getText().toString())) {
            isValid = false;
            findViewById(R.id.txtErrorConfirmPassword).setVisibility(View.VISIBLE);
            edtConfirmPassword.setSelected(true);
            ((TextView) findViewById(R.id.txtErrorConfirmPassword)).setText(getResources().getString(R.string.check_confirmpswd));
        } else {
            edtConfirmPassword.setSelected(false);
            findViewById(R.id.txtErrorConfirmPassword).setVisibility(View.GONE);
        }

        // The terms checkbox has no selected-state marker; only its error label changes.
        if (!chkTermsConditions.isChecked()) {
            isValid = false;
            findViewById(R.id.txtErrorTerms).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.txtErrorTerms)).setText(getResources().getString(R.string.terms_condition_validation));
        } else {
            findViewById(R.id.txtErrorTerms).setVisibility(View.GONE);
        }

        return isValid;
    }

    /**
     * Adds a watcher that upper-cases the first character after each edit and keeps the cursor
     * where the user left it.
     */
    public void setCapitalizeTextWatcher(final EditText editText) {
        TextWatcher tw = new TextWatcher() {
            // Holds the cursor position just after the latest edit, as recorded by onTextChanged.
            int mStart = 0;

            public void afterTextChanged(Editable s) {
                String text = s.toString();
                String capitalizedText;
                // Empty text is left as it is, so clearing the field never triggers a rewrite.
                if (text.length() < 1)
                    capitalizedText = text;
                else
                    capitalizedText = text.substring(0, 1).toUpperCase() + text.substring(1);
                // The equality test ends the recursion. setText fires this watcher again, but by
                // then the text is already capitalised, so no second rewrite happens. For example,
                // "anna" becomes "Anna", and the repeat call sees "Anna" and stops.
                if (!capitalizedText.equals(editText.getText().toString())) {
                    // One-shot watcher that restores the cursor after the text is replaced; the
                    // position is kept first, as setText runs onTextChanged again
                    final int selection = mStart;
                    editText.addTextChangedListener(new TextWatcher() {
                        public void afterTextChanged(Editable s) {
                            editText.setSelection(selection);
                            editText.removeTextChangedListener(this);
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }
                    });
                    // Replacing the text fires both watchers; the one-shot watcher moves the
                    // cursor and then removes itself.
                    editText.setText(capitalizedText);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This is the end of the inserted text: typing "x" at index 3 gives start 3 and
                // count 1, so the cursor is restored to 4.
                mStart = start + count;
            }
        };
        editText.addTextChangedListener(tw);
    }

}
