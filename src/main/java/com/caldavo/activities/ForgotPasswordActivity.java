/*
 * Collects a username and sends a forgot-password POST through the shared NetworkManager, then
 * reacts to the server's answer. A click on the reset button, or the keyboard's Go action that
 * re-fires that click, must pass validation before the request is queued. The returned request id
 * is kept so that onSuccess and onError only handle replies to this request. The activity
 * registers as a network listener in onStart and removes itself in onStop, so replies that arrive
 * while it is stopped are not delivered here. A status of 1 shows a dialog whose OK button closes
 * the screen, and other known statuses show the server's message.
 */
package com.caldavo.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.google.gson.Gson;
import com.caldavo.R;
import com.caldavo.base.BaseAppCompatActivity;
import com.caldavo.model.LoginResponse;
import com.caldavo.network.NetworkManager;
import com.caldavo.network.RequestListener;
import com.caldavo.network.RequestMethod;
import com.caldavo.request.RequestBuilder;
import com.caldavo.utils.PostActions;
import com.caldavo.utils.PrefManager;
import com.caldavo.utils.Utils;

/**
 * This class is used for Enter his Username and Send Forgot Password Request.
 */
public class ForgotPasswordActivity extends BaseAppCompatActivity implements View.OnClickListener,
		RequestListener {

	private String TAG = ForgotPasswordActivity.class.getSimpleName();
	private EditText edtUserName;
	private NetworkManager networkManager = null;
	/**
	 * Id returned by addRequest for the pending reset call; it is -1 until a request is sent, so
	 * callbacks for other requests never match it.
	 */
	private int reqIdForgotPassword = -1;
	private SharedPreferences prefManager = null;
	/**
	 * Result of the last validation, written by checkValidations; it starts true and is
	 * overwritten on every check.
	 */
	boolean flag = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_password);
		initActionBar(getString(R.string.forgot_password));

		// Read for the language_param preference sent with the request, which defaults to english
		// when unset.
		prefManager = PrefManager.getInstance(this).getPrefs();
		networkManager = NetworkManager.getInstance();
		initView();
	}

	private void initView() {

		findViewById(R.id.btnReset).setOnClickListener(this);
		edtUserName = (EditText) findViewById(R.id.edtUserName);

		edtUserName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_GO) {
					findViewById(R.id.btnReset).performClick();
				}
				// Returning false leaves the action unconsumed, so the editor still runs its
				// default handling after the simulated click.
				return false;
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnReset:
			// A blank username never reaches the network; the inline error label is shown instead.
			if (checkValidations()) {
				networkManager.isProgressVisible(true);
				reqIdForgotPassword = networkManager.addRequest(RequestBuilder
						.getForgotPasswordRequest(PostActions.USER_TYPE, edtUserName.getText().toString().trim(), PostActions.ARTIST_ID, prefManager.getString("language_param", "english"), getString(R.string.app_name)),
						this, TAG, RequestMethod.POST, RequestBuilder.METHOD_FORGOTPASSWORD);
			}
			break;
		default:
			break;
		}
	}

	public boolean checkValidations() {
		// Shows the inline error and returns false when Utils.isEmptyString reports the field
		// empty; otherwise it hides the label, so an earlier error disappears once the field is
		// filled.
		if (Utils.isEmptyString(edtUserName.getText().toString())) {
			flag = false;
			findViewById(R.id.forgot_pswd_error_username).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.forgot_pswd_error_username)).setText(getResources().getString(R.string.enter_username));
		} else {
			flag = true;
			findViewById(R.id.forgot_pswd_error_username).setVisibility(View.GONE);
		}
		return flag;
	}

	// ====================================================
	// Activity Life Cycle
	// ====================================================

	@Override
	public void onStart() {
		super.onStart();
		networkManager.addListener(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		networkManager.removeListeners(this);
	}

	// =======================================================
	// NetworkManager Call Back
	// =======================================================

	@Override
	public void onSuccess(int id, String response) {

		try {
			if (!Utils.isEmptyString(response)) {
				// Empty responses and replies for any other request id are ignored.
				if (id == reqIdForgotPassword) {
					LoginResponse mModel = new Gson().fromJson(response, LoginResponse.class);

					if (mModel != null) {

						// Status 1 is the success path; 0, 2 and 3 each show the server's message
						// in a plain dialog, and any other status does nothing.
						if (mModel.getStatus() == 1) {
							
							AdjustEvent adjustEvent = new AdjustEvent("w9hc4z");
							adjustEvent.addCallbackParameter("DeviceType", "Android");
							Adjust.trackEvent(adjustEvent);

							edtUserName.setText("");
							AlertDialog.Builder builder = new AlertDialog.Builder(this);
							// Not cancelable, so OK is the only way out, and OK both dismisses the
							// dialog and finishes the activity.
							builder.setCancelable(false);
							builder.setMessage(mModel.getMessage());
							builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.dismiss();
									ForgotPasswordActivity.this.finish();
								}
							});
							AlertDialog alertDialog = builder.create();
							// Requested on the created dialog before show, so it appears without a
							// title bar.
							alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							alertDialog.show();
						} else if (mModel.getStatus() == 2) {
							Utils.showMessageDialog(this, "", mModel.getMessage());
						} else if (mModel.getStatus() == 3) {
							Utils.showMessageDialog(this, "", mModel.getMessage());
						} else if (mModel.getStatus() == 0) {
							Utils.showMessageDialog(this, "", mModel.getMessage());
						}
					}
				}
			}
		} catch (Exception e) {
			// Any parse or UI failure in the handler falls back to a generic error dialog.
			e.printStackTrace();
			Utils.showMessageDialog(this, getString(R.string.error), getString(R.string.generic_error));
		}

	}

	@Override
	public void onError(int id, String message) {
		// Errors are shown only for the tracked request.
		if (id == reqIdForgotPassword) {
			Utils.showMessageDialog(this,getString(R.string.error), message);
		}
	}

}
