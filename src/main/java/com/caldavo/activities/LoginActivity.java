/*
 * Signs a user in with either a username and password or a Facebook account, and sends both kinds
 * through the same login request. Normal login validates the two fields and then calls
 * performLogin. Facebook login registers a callback and starts the SDK flow. onActivityResult
 * hands the result to the callback manager, and a Graph "me" request then supplies the id, name
 * and email that performLogin sends as username and member data with an empty password.
 * performLogin records the login type, queues the POST and keeps its request id. onSuccess matches
 * that id and, on status 1, copies the response into shared preferences before opening
 * MainActivity and finishing. Network replies are only received between onStart and onStop.
 */
package com.caldavo.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.caldavo.R;
import com.caldavo.base.BaseAppCompatActivity;
import com.caldavo.logger.Logger;
import com.caldavo.model.LoginResponse;
import com.caldavo.model.PostListModel;
import com.caldavo.model.SimilarAppsListModel;
import com.caldavo.network.NetworkManager;
import com.caldavo.network.RequestListener;
import com.caldavo.network.RequestMethod;
import com.caldavo.request.RequestBuilder;
import com.caldavo.utils.PostActions;
import com.caldavo.utils.PrefManager;
import com.caldavo.utils.TypefaceUtils;
import com.caldavo.utils.Utils;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used for Login.
 * Login method will work for Normal Login and FB Login
 */

public class LoginActivity extends BaseAppCompatActivity implements View.OnClickListener, RequestListener
{
	/**
	 * Login type codes sent to the server and stored under login_type; when saving, performLogin
	 * treats any value other than LOGIN_TYPE_FACEBOOK as normal.
	 */
	private static final int LOGIN_TYPE_NORMAL = 1; // Normal Login
	private static final int LOGIN_TYPE_FACEBOOK = 2; // Facebook Login
	/**
	 * Created in initView and fed by onActivityResult; without that forwarding the Facebook
	 * callback registered in onClick would never run.
	 */
	private CallbackManager callbackManager;
	private EditText edtUsername, edtPassword;
	/**
	 * Id of the pending login request, -1 before any request; onSuccess and onError ignore replies
	 * that carry other ids.
	 */
	private int reqIdLogin = -1;
	private NetworkManager networkManager;
	private String TAG = LoginActivity.class.getSimpleName();
	private SharedPreferences prefManager = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initActionBar(getString(R.string.signin));
		// initView runs before networkManager and prefManager are assigned, which works because it
		// only wires views and the Facebook SDK and reads neither field.
		initView();
		networkManager = NetworkManager.getInstance();
		prefManager = PrefManager.getInstance(this).getPrefs();
	}

	// ====================================================
	// Activity Life Cycle
	// ====================================================
	@Override
	public void onStart()
	{
		super.onStart();
		networkManager.addListener(this);
	}

	@Override
	public void onStop()
	{
		super.onStop();
		networkManager.removeListeners(this);
	}

	// =======================================================
	// Activity UI Controller
	// =======================================================

	/**
	 * This method is used for Initialize the all views and buttons etc.
	 * This method will be called in the OnCreate() method
	 */
	private void initView()
	{
		edtUsername = (EditText) findViewById(R.id.edtUserName);
		edtPassword = (EditText) findViewById(R.id.edtPassword);
		((TextView) findViewById(R.id.txtForgotPassword)).setText(getString(R.string.forgotpassword));
		((TextView) findViewById(R.id.txtSignUp)).setText(getString(R.string.signup_click));

		// Initialize Facebook SDK
		FacebookSdk.sdkInitialize(getApplicationContext());
		// Must exist before any Facebook login starts, because the login click registers its
		// callback on this manager.
		callbackManager = CallbackManager.Factory.create();

		findViewById(R.id.btnLoginWithFacebook).setOnClickListener(this);
		findViewById(R.id.btnLogin).setOnClickListener(this);
		findViewById(R.id.txtForgotPassword).setOnClickListener(this);
		findViewById(R.id.txtSignUp).setOnClickListener(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Both fields are emptied every time the screen returns to the foreground, including when
		// coming back from Forgot Password or Sign Up.
		edtUsername.setText("");
		edtPassword.setText("");
	}

	// =======================================================
	// On Click Listener
	// =======================================================

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// The callback is registered before the login flow starts, so it is in place when the
		// result comes back through onActivityResult.
		case R.id.btnLoginWithFacebook:
			// To get public profile data
			LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>()
			{
				@Override
				public void onSuccess(LoginResult loginResult)
				{
					// A null result does nothing and leaves the user on this screen.
					if (loginResult != null)
					{

						// Fetches the signed-in user's profile with the token from the login
						// result; the request runs asynchronously and its callback drives the rest
						// of the Facebook path.
						GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
								new GraphRequest.GraphJSONObjectCallback()
						{
							@Override
							public void onCompleted(JSONObject object,
													GraphResponse response)
							{
								Logger.e(TAG, response.getJSONObject().toString());
								// Values are read from response.getJSONObject() rather than from
								// the object parameter.
								JSONObject jObj = response.getJSONObject();
								try
								{
									// Each value stays empty unless its key exists, is not JSON
									// null and is non-empty. For example, a profile without an
									// email sends an empty email and leaves any earlier fb_email
									// in preferences unchanged.
									String fb_id = "", fb_name = "", fb_email = "";

									if (!jObj.isNull("id")) {
										if (!Utils.isEmptyString(jObj.getString("id"))) {
											fb_id = jObj.getString("id");
											// Facebook Id
											prefManager.edit().putString("fb_id", fb_id).apply();
										}
									}

									if (!jObj.isNull("name")) {
										if (!Utils.isEmptyString(jObj.getString("name"))) {
											fb_name = jObj.getString("name");
											// Facebook Name
										}
									}

									if (!jObj.isNull("email")) {
										if (!Utils.isEmptyString(jObj.getString("email"))) {
											fb_email = jObj.getString("email");
											// Facebook Email address
											prefManager.edit().putString("fb_email", fb_email).apply();
										}
									}

									// Facebook SDK authentication
									// Success then call performLogin
									performLogin(fb_id, "", LoginActivity.this.LOGIN_TYPE_FACEBOOK, fb_name, fb_email);

								} catch (JSONException e)
								{
									// On a JSON failure the trace is printed and performLogin is
									// never reached, so no login request is sent.
									e.printStackTrace();
								}
							}
						});
						Bundle parameters = new Bundle();
						// Asks Graph for these fields, although only id, name and email are read
						// in the callback.
						parameters.putString("fields","id,name,first_name,last_name,email,picture");
						request.setParameters(parameters);
						request.executeAsync();
					}
				}

				@Override
				public void onCancel() {
				}

				@Override
				public void onError(FacebookException exception) {
				}
			});
			// Starts the Facebook login with public_profile and email read permissions; email can
			// only come back when that permission is granted.
			LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
			break;

		case R.id.txtForgotPassword:
			startActivity(new Intent(this, ForgotPasswordActivity.class));
			break;

		case R.id.btnLogin:
			if (checkValidations())
			{
				// Normal login sends the trimmed username and password with an empty member name
				// and email.
				performLogin(edtUsername.getText().toString().trim(), edtPassword.getText().toString().trim(), LOGIN_TYPE_NORMAL, "", "");
			}
			break;
		case R.id.txtSignUp:
			startActivity(new Intent(this, SignUpActivity.class));
			break;

		default:
			break;
		}
	}

	// ===============================================================
	// Helper Method
	// ===============================================================

	/**
	 * This method is used for performLogin.
	 * This method will call when Normal or FacebookLogin.
	 *
	 * @param _username
	 *            This will account user name based on login type.
	 * @param _password
	 *            This will be the password of user.
	 * @param loginType
	 *            This will be the Login type.
	 * @param memberName
	 *            This will be the name of user.
	 * @param email_address
	 *            This will be the EmailId of user.
	 */
	private void performLogin(String _username, String _password, int loginType, String memberName, String email_address)
	{

		// Saved before the request is sent, so the stored type reflects the latest attempt even if
		// that attempt fails.
		if (loginType == LOGIN_TYPE_FACEBOOK) {
			prefManager.edit().putInt("login_type", LOGIN_TYPE_FACEBOOK).apply();
		} else {
			prefManager.edit().putInt("login_type", LOGIN_TYPE_NORMAL).apply();
		}

		networkManager.isProgressVisible(true);
		// Sends the stored registrationToken (empty when none is saved), the fixed user type and
		// artist id, the login type and language_param (default english). The returned id replaces
		// reqIdLogin, so only the most recent attempt's reply is handled.
		reqIdLogin = networkManager.addRequest(RequestBuilder.getLoginRequest(_username, _password, 2,
				prefManager.getString("registrationToken", ""), PostActions.USER_TYPE, PostActions.ARTIST_ID, loginType, memberName, email_address, prefManager.getString("language_param", "english")),
				this, TAG, RequestMethod.POST, RequestBuilder.METHOD_LOGIN);

	}

	/**
	 * This method is checked all Validations for normal Login.
	 * 
	 * @return boolean
	 */
	private boolean checkValidations()
	{
		// Both fields are checked on every call so both error labels update together; flag turns
		// false if either check fails.
		boolean flag = true;
		if (Utils.isEmptyString(edtUsername.getText().toString()))
		{ // Validation for UserName.
			flag = false;
			findViewById(R.id.txtErrorUserName).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.txtErrorUserName)).setText(getResources().getString(R.string.enter_username));
		}
		else
		{
			findViewById(R.id.txtErrorUserName).setVisibility(View.GONE);
		}

		// An empty password and a short one show different messages. The length is counted on the
		// untrimmed text: a 7-character password such as abc1234 gets the length message, while 8
		// or more passes.
		if (Utils.isEmptyString(edtPassword.getText().toString()))
		{
			// Validation for password field
			flag = false;
			findViewById(R.id.txtErrorPassword).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.txtErrorPassword)).setText(getResources().getString(R.string.enter_pswd));
		}
		else if (edtPassword.getText().toString().length() < 8)
		{
			// Validation for password with limitation character
			flag = false;
			findViewById(R.id.txtErrorPassword).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.txtErrorPassword)).setText(getResources().getString(R.string.enter_pswd_limit));
		}
		else
		{
			findViewById(R.id.txtErrorPassword).setVisibility(View.GONE);
		}

		return flag;
	}

	/**
	 * This method used for get Response from facebook.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Hands the Facebook login result to the callback registered in onClick.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	// =======================================================
	// NetworkManager Call Back
	// =======================================================

	@Override
	public void onSuccess(int id, String response)
	{
		try
		{
			// Both conditions must hold; empty bodies and replies to other requests are skipped.
			if (!Utils.isEmptyString(response) && id == reqIdLogin)
			{

				LoginResponse mResponse = new Gson().fromJson(response, LoginResponse.class);
				if (mResponse != null)
				{
					// On status 1, the first result entry supplies the tracked user id and name,
					// then the response is saved and MainActivity replaces this screen. Statuses
					// 0, 2 and 3 show the server message, and any other status does nothing.
					if (mResponse.getStatus() == 1)
					{
						
						AdjustEvent adjustEvent = new AdjustEvent("n1xt7v");
						adjustEvent.addCallbackParameter("DeviceType", "Android");
						// get(0) throws when the result list is empty or missing, and the catch
						// then shows the generic error dialog before anything is stored.
						adjustEvent.addCallbackParameter("UserID", String.valueOf(mResponse.getResult().get(0).getUserID()));
						adjustEvent.addCallbackParameter("MemberName", mResponse.getResult().get(0).getMemberName());
						Adjust.trackEvent(adjustEvent);

						storeDataInPreference(mResponse); // Store model data to prefrences
						startActivity(new Intent(LoginActivity.this,
								MainActivity.class)); // Navigate for MainActivity.
						// Finishing removes the login screen, so Back from MainActivity does not
						// return to it.
						finish();

					} 
					else if (mResponse.getStatus() == 2) 
					{
						Utils.showMessageDialog(this, "", mResponse.getMessage());
					}
					else if (mResponse.getStatus() == 3) 
					{
						Utils.showMessageDialog(this, "", mResponse.getMessage());
					} 
					else if (mResponse.getStatus() == 0) 
					{
						Utils.showMessageDialog(this, "", mResponse.getMessage());
					}
				}
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			Utils.showMessageDialog(this, getString(R.string.error), getString(R.string.generic_error));
		}

	}

	@Override
	public void onError(int id, String message)
	{
		if (id == reqIdLogin)
		{
			// Only failures of the current login request are shown.
			Utils.showMessageDialog(this, getString(R.string.error), message);
		}
	}

	/**
	 * This method is used to store information in preferences.
	 * Data that come from Login response model.
	 *
	 * @param mResponse
	 */
	public void storeDataInPreference(LoginResponse mResponse)
	{
		
		/**
		 * Store login credential
		 */
		prefManager.edit().putString("user_name", edtUsername.getText().toString().trim()).apply(); // Store user name
		// user_name and password come from the edit fields, not from the response, so they hold
		// whatever text is in those fields when the reply arrives.
		prefManager.edit().putString("password", edtPassword.getText().toString().trim()).apply(); // Store password
		
		// These values all come from the first entry of the result list.
		prefManager.edit().putInt("mymusic", mResponse.getResult().get(0).getMymusicStatus()).apply(); // Store mymusic status
		prefManager.edit().putInt("similar_app", mResponse.getResult().get(0).getSimilarappStatus()).apply(); // Store similarapp status
		prefManager.edit().putInt("user_id", mResponse.getResult().get(0).getUserID()).apply(); // Store user id
		prefManager.edit().putInt("artist_user_id", mResponse.getResult().get(0).getArtistUserID()).apply();
		prefManager.edit().putInt("profile_id", mResponse.getResult().get(0).getProfileID()).apply();
		// PostRecordCount is the response's record count, and isPost is always set to true here.
		prefManager.edit().putInt("PostRecordCount", mResponse.getRecordCount()).apply();
		prefManager.edit().putBoolean("isPost", true).apply();

		// isLogin is set only when the stored user id is non-zero; a zero id leaves any earlier
		// isLogin value as it was.
		if (prefManager.getInt("user_id", 0) != 0) { // Value set is not a "0".
			prefManager.edit().putBoolean("isLogin", true).apply(); // Store isLogin status true
		}

		/**
		 * Convert object to JSONString and store in preference.
		 */
		String MemberProfile = new Gson().toJson(mResponse.getMemberProfile());
		// Profiles and lists are stored as JSON text produced by Gson, so reading them back needs
		// Gson with the same model types.
		prefManager.edit().putString("MemberProfile", MemberProfile).apply();

		String ArtistProfile = new Gson().toJson(mResponse.getArtistProfile());
		prefManager.edit().putString("ArtistProfile", ArtistProfile).apply();

		/**
		 * Get PostList and convert PostList model type Object to JSONString
		 * and Store in preference
		 */
		Type PostList = new TypeToken<List<PostListModel>>() {}.getType();
		// The TypeToken gives Gson the full List<PostListModel> type, so the elements are written
		// as that declared model type.
		String strPostList = new Gson().toJson(mResponse.getPostList(), PostList);
		prefManager.edit().putString("PostList", strPostList).apply();


		/**
		 * Get SimilarAppList and convert SimilarAppList model type Object to JSONString
		 * and Store in preference
		 */
		Type SimilarAppList = new TypeToken<List<SimilarAppsListModel>>() {}.getType();
		// Same pattern as the post list, using the List<SimilarAppsListModel> type.
		String strSimilarApp = new Gson().toJson(mResponse.getSimilarApp(), SimilarAppList);
		prefManager.edit().putString("SimilarApp", strSimilarApp).apply();
	}

	/**
	 * This method is control the change for ActionBar.
	 *
	 * @param title
	 *      This parameter is title of Actionbar of related Activity.
	 */
	@Override
	public void initActionBar(String title) {

		// Replaces the default title with a centered custom TextView; any exception is printed,
		// and the bar stays as far as setup got.
		try {

			Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
			setSupportActionBar(toolbar);

			ActionBar actionBar = getSupportActionBar();
			if (actionBar != null) {
				// Get the ActionBar here to configure the way it behaves.
				actionBar.setDisplayHomeAsUpEnabled(false);
				actionBar.setHomeButtonEnabled(true); // show or hide the default home button
				actionBar.setDisplayShowTitleEnabled(false);
				actionBar.setDisplayShowCustomEnabled(true); // enable overriding the default toolbar layout
				TextView mActionBarTitle = new TextView(this);
				// The title is centered both inside the bar (layout gravity) and within itself
				// (text gravity), and its width is capped at 15 ems.
				ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
				params.gravity = Gravity.CENTER;
				mActionBarTitle.setGravity(Gravity.CENTER);
				mActionBarTitle.setMaxEms(15);
				mActionBarTitle.setTextColor(Color.WHITE);
				TypefaceUtils.getInstance(this).applyTypeface(mActionBarTitle, Typeface.NORMAL);
				actionBar.setCustomView(mActionBarTitle, params); // setting custom text

				// getDimension already returns pixels, so the size is applied with the pixel unit
				// to avoid scaling it a second time.
				mActionBarTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						getResources().getDimension(R.dimen.font_18));
				// An empty title leaves the custom view blank.
				if (!Utils.isEmptyString(title)) {
					mActionBarTitle.setText(title); // Title will be receive from current activity.
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
