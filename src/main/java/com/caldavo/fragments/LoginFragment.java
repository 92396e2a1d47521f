/*
 * Signs a user in either with a typed username and password or through Facebook, and on a
 * successful reply saves the account data and shows HomeFragment. Both paths end in performLogin,
 * which stores the login type, queues one request on the shared NetworkManager and keeps the
 * returned id in reqIdLogin. The RequestListener callbacks onSuccess and onError react only to
 * replies carrying that id. They are delivered only between onStart and onStop, when the fragment
 * is registered as a listener. A successful login also calls the static MenuFragment.hideMenus, so
 * the drawer must already have been created for that call to find its view and preferences.
 */
package com.caldavo.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.caldavo.activities.ForgotPasswordActivity;
import com.caldavo.activities.SignUpActivity;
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
import com.caldavo.utils.Utils;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * LoginFragment Fragment use for login to app by using username and password or using facebook.
 */
public class LoginFragment extends Fragment implements View.OnClickListener,
        RequestListener {

    /**
     * Used as the log tag for the Graph reply and as the tag passed with the login request to
     * NetworkManager.
     */
    private String TAG = LoginFragment.class.getSimpleName();
    /**
     * Both values are stored under "login_type" and sent with the request;
     * MenuFragment.clearPreferences resets that key to 1, the normal type.
     */
    private static final int LOGIN_TYPE_NORMAL = 1;
    private static final int LOGIN_TYPE_FACEBOOK = 2;

    private EditText edtUsername, edtPassword;
    private View mRootView;

    private CallbackManager callbackManager;
    /**
     * Preferences read and written by both login paths and by storeDataInPreference. They are
     * obtained the same way MenuFragment gets the store its drawer flags come from.
     */
    private SharedPreferences prefManager = null;

    private NetworkManager networkManager;
    /**
     * Id of the most recent login request, -1 before the first one. Replies to other requests sent
     * through the shared manager fail the id check and are ignored.
     */
    private int reqIdLogin = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched here, before any view or click handler exists, because onClick, performLogin and
        // onStart all depend on these fields.
        prefManager = PrefManager.getInstance(getActivity()).getPrefs();
        networkManager = NetworkManager.getInstance();
        getActivity().setTitle(
                getActivity().getResources().getString(R.string.signin));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.activity_login, container, false);
        // The main screen's bar stays the only one: the layout's own toolbar is for LoginActivity.
        mRootView.findViewById(R.id.toolbar).setVisibility(View.GONE);
        // Must follow the inflation, since initView looks every view up in mRootView.
        initView();
        return mRootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Because registration is paired with onStop, a reply that arrives while the fragment is
        // stopped is not delivered to it.
        networkManager.addListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        networkManager.removeListeners(this);
    }

    private void initView() {
        // When the arguments carry "FROM" equal to POSTDETAIL (case ignored), the drawer is
        // refreshed with its Login entry highlighted. Missing arguments or any other value leave
        // the drawer unchanged.
        if (getArguments() != null) {
            String from = getArguments().getString("FROM");
            if (!Utils.isEmptyString(from)
                    && from.equalsIgnoreCase("POSTDETAIL")) {
                MenuFragment.hideMenus(false, true);
            }
        }
        edtUsername = (EditText) mRootView.findViewById(R.id.edtUserName);
        edtPassword = (EditText) mRootView.findViewById(R.id.edtPassword);

        TextView txtForgotPassword = (TextView) mRootView
                .findViewById(R.id.txtForgotPassword);
        txtForgotPassword.setText(getString(R.string.forgotpassword));

        TextView txtSignUp = (TextView) mRootView.findViewById(R.id.txtSignUp);
        txtSignUp.setText(getString(R.string.signup_click));

        // The SDK is initialised before the CallbackManager is created. That manager later
        // receives the login result through onActivityResult.
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        callbackManager = CallbackManager.Factory.create();

        mRootView.findViewById(R.id.btnLoginWithFacebook).setOnClickListener(
                this);
        mRootView.findViewById(R.id.btnLogin).setOnClickListener(this);
        mRootView.findViewById(R.id.txtForgotPassword).setOnClickListener(this);
        mRootView.findViewById(R.id.txtSignUp).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears both fields each time the fragment resumes, for example on returning from the
        // forgot-password or sign-up screen.
        edtUsername.setText("");
        edtPassword.setText("");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btnLoginWithFacebook:
                // Facebook path: registers a callback, then starts the login. On success it asks
                // Graph for the user's profile and passes id, name and email to performLogin with
                // an empty password. Cancel and error do nothing.
                LoginManager.getInstance().registerCallback(callbackManager,
                        new FacebookCallback<LoginResult>() {
                            @Override
                            public void onSuccess(LoginResult loginResult) {
                                if (loginResult != null) {
                                    GraphRequest request = GraphRequest
                                            .newMeRequest(
                                                    loginResult
                                                            .getAccessToken(),
                                                    new GraphRequest.GraphJSONObjectCallback() {
                                                        @Override
                                                        public void onCompleted(
                                                                JSONObject object,
                                                                GraphResponse response) {
                                                            Logger.e(TAG,
                                                                    response.getJSONObject()
                                                                            .toString());
                                                            // Each value stays "" when its field is null or
                                                            // empty in the Graph reply. A user without an email,
                                                            // for instance, is logged in with email "" and no
                                                            // fb_email is saved.
                                                            JSONObject jObj = response
                                                                    .getJSONObject();
                                                            try {
                                                                String id = "";
                                                                String name = "";
                                                                String email = "";

                                                                if (!jObj
                                                                        .isNull("id")
                                                                        && !Utils.isEmptyString(jObj
                                                                        .getString("id"))) {
                                                                    id = jObj
                                                                            .getString("id");
                                                                    // fb_id is saved only when Graph returns an id;
                                                                    // logout blanks it again in
                                                                    // MenuFragment.clearPreferences.
                                                                    prefManager
                                                                            .edit()
                                                                            .putString(
                                                                                    "fb_id",
                                                                                    id)
                                                                            .apply();
                                                                }

                                                                if (!jObj
                                                                        .isNull("name")
                                                                        && !Utils.isEmptyString(jObj
                                                                        .getString("name"))) {
                                                                    name = jObj
                                                                            .getString("name");
                                                                }

                                                                if (!jObj
                                                                        .isNull("email")
                                                                        && !Utils.isEmptyString(jObj
                                                                        .getString("email"))) {
                                                                    email = jObj
                                                                            .getString("email");
                                                                    prefManager
                                                                            .edit()
                                                                            .putString(
                                                                                    "fb_email",
                                                                                    email)
                                                                            .apply();
                                                                }
                                                                // The Facebook id takes the username slot of the
                                                                // login request.
                                                                performLogin(
                                                                        id,
                                                                        "",
                                                                        LOGIN_TYPE_FACEBOOK,
                                                                        name,
                                                                        email);
                                                            }  catch (JSONException e) {
                                                                // A JSON error is only printed, and no login request
                                                                // is sent.
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    });
                                    // The fields parameter chooses which profile fields Graph
                                    // returns; only id, name and email are read above.
                                    Bundle parameters = new Bundle();
                                    parameters
                                            .putString("fields",
                                                    "id,name,first_name,last_name,email,picture");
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
                // The result of this call comes back through onActivityResult, which forwards it
                // to callbackManager and so to the callback registered above.
                LoginManager.getInstance().logInWithReadPermissions(this,
                        Arrays.asList("public_profile", "email"));
                break;

            case R.id.txtForgotPassword:
                startActivity(new Intent(getActivity(),
                        ForgotPasswordActivity.class));
                break;

            case R.id.btnLogin:
                // Nothing is sent unless both fields pass checkValidations. The values are trimmed
                // only here, after validation has looked at the untrimmed text.
                if (checkValidations()) {
                    performLogin(edtUsername.getText().toString().trim(),
                            edtPassword.getText().toString().trim(),
                            LOGIN_TYPE_NORMAL, "", "");
                }
                break;

            case R.id.txtSignUp:
                startActivity(new Intent(getActivity(),
                        SignUpActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Perform login API call with username and password (normal login)
     * or with the Facebook id, name and email (Facebook login).
     */
    private void performLogin(String username, String Password, int login_type,
                              String memberName, String email) {

        // The login type is saved before the request is queued, so it is already stored when the
        // reply arrives.
        if (login_type == LOGIN_TYPE_FACEBOOK)
            prefManager.edit().putInt("login_type", LOGIN_TYPE_FACEBOOK)
                    .apply();
        else
            prefManager.edit().putInt("login_type", LOGIN_TYPE_NORMAL).apply();

        networkManager.isProgressVisible(true);
        // The request carries the credentials and the literal 2, plus the stored registrationToken
        // ("" if none) and PostActions' user type and artist id. It also carries the login type,
        // name, email and language_param, which defaults to "english". Each new request overwrites
        // reqIdLogin, so only the latest login's reply is handled.
        reqIdLogin = networkManager.addRequest(RequestBuilder.getLoginRequest(
                username, Password, 2, prefManager.getString(
                        "registrationToken", ""), PostActions.USER_TYPE, PostActions.ARTIST_ID, login_type,
                memberName, email, prefManager.getString("language_param",
                        "english")), getActivity(), TAG,
                RequestMethod.POST, RequestBuilder.METHOD_LOGIN);

    }

    /**
     * @return TRUE for valid credentials
     */
    private boolean checkValidations() {
        // Every check runs even after one fails, so both error labels are updated in a single
        // pass.
        boolean flag = true;
        if (Utils.isEmptyString(edtUsername.getText().toString())) {
            flag = false;
            mRootView.findViewById(R.id.txtErrorUserName).setVisibility(
                    View.VISIBLE);
            ((TextView)mRootView.findViewById(R.id.txtErrorUserName)).setText( getResources().getString(R.string.enter_username));
        } else {
            mRootView.findViewById(R.id.txtErrorUserName).setVisibility(
                    View.GONE);
        }

        // An empty password gets the enter_pswd message first. Otherwise a password under 8
        // characters gets the length message: "abc" shows enter_pswd_limit, while "abcdefgh"
        // passes.
        if (Utils.isEmptyString(edtPassword.getText().toString())) {
            flag = false;
            mRootView.findViewById(R.id.txtErrorPassword).setVisibility(
                    View.VISIBLE);
            ((TextView)mRootView.findViewById(R.id.txtErrorPassword)).setText(getResources().getString(R.string.enter_pswd));
        } else if (edtPassword.getText().toString().length() < 8) {
            flag = false;
            mRootView.findViewById(R.id.txtErrorPassword).setVisibility(
                    View.VISIBLE);
            ((TextView)mRootView.findViewById(R.id.txtErrorPassword)).setText(getResources().getString(R.string.enter_pswd_limit));
        } else {
            mRootView.findViewById(R.id.txtErrorPassword).setVisibility(
                    View.GONE);
        }

        return flag;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result must be forwarded here; without it the Facebook callback registered in
        // onClick never fires.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSuccess(int id, String response) {
        try {
            // An empty response, or a reply to any other request id, is dropped without a message.
            if (!Utils.isEmptyString(response) && id == reqIdLogin) {
                Gson gson = new Gson();
                LoginResponse mResponse = gson.fromJson(response,
                        LoginResponse.class);
                if (mResponse != null) {
                    // Status 1 means success. Statuses 0, 2 and 3 each show the server's message
                    // in a dialog, and any other status does nothing.
                    if (mResponse.getStatus() == 1) {

                        // Send User Details to Adjust
                        AdjustEvent event = new AdjustEvent("m6zsih");
                        // The user id and member name are taken from the first entry of the result
                        // list.
                        event.addCallbackParameter("DeviceType", "Android");
                        event.addCallbackParameter("UserID", String.valueOf(mResponse.getResult().get(0).getUserID()));
                        event.addCallbackParameter("MemberName", mResponse.getResult().get(0).getMemberName());
                        Adjust.trackEvent(event);

                        // Preferences are written before HomeFragment replaces this fragment, so
                        // the new screen and the drawer see the fresh login state.
                        storeDataInPreference(mResponse);
                        // Not added to the back stack, so Back does not return to this login
                        // screen.
                        FragmentTransaction ft = getFragmentManager()
                                .beginTransaction();
                            HomeFragment homeFragment = new HomeFragment();
                            ft.replace(R.id.fragmentContainer, homeFragment);
                        ft.commit();

                    } else if (mResponse.getStatus() == 2) {
                        Utils.showMessageDialog(getActivity(), "", mResponse.getMessage());
                    } else if (mResponse.getStatus() == 3) {
                        Utils.showMessageDialog(getActivity(), "", mResponse.getMessage());
                    } else if (mResponse.getStatus() == 0) {
                        Utils.showMessageDialog(getActivity(), "", mResponse.getMessage());
                    }
                }
            }
        } catch (Exception e) {
                // Any exception, whether from Gson parsing or from the handling above, ends here
                // and shows the generic error dialog.
                e.printStackTrace();
                Utils.showMessageDialog(getActivity(), getString(R.string.error), getString(R.string.generic_error));
        }
    }

    @Override
    public void onError(int id, String message) {
        // Errors on other requests are ignored; for the login request, the message given by the
        // network layer is shown as is.
        if (id == reqIdLogin)
            Utils.showMessageDialog(getActivity(),
                    getString(R.string.error), message);

    }

    /**
     * init preference and store data
     *
     * @param mResponse
     */
    public void storeDataInPreference(LoginResponse mResponse) {
        // Each key is written through its own edit and apply. The username and password come from
        // the text fields, not from the reply.
        prefManager.edit()
                .putString("user_name", edtUsername.getText().toString().trim())
                .apply();
        prefManager.edit().putString("password", edtPassword.getText().toString().trim()).apply();
        prefManager.edit().putInt("mymusic", mResponse.getResult().get(0).getMymusicStatus()).apply();
        prefManager.edit().putInt("similar_app", mResponse.getResult().get(0).getSimilarappStatus())
                .apply();

        prefManager.edit()
                .putInt("user_id", mResponse.getResult().get(0).getUserID())
                .apply();
        prefManager.edit()
                .putInt("artist_user_id",
                        mResponse.getResult().get(0).getArtistUserID()).apply();
        prefManager.edit()
                .putInt("profile_id", mResponse.getResult().get(0).getProfileID())
                .apply();

        // The record count is kept alongside the PostList saved below.
        prefManager.edit()
                .putInt("PostRecordCount", mResponse.getRecordCount()).apply();
        prefManager.edit().putBoolean("isPost", true).apply();

        // isLogin is set only when the saved user id is non-zero. If the reply's user id is 0,
        // isLogin keeps its previous value.
        if (prefManager.getInt("user_id", 0) != 0) {
            prefManager.edit().putBoolean("isLogin", true).apply();
        }

        // Both profiles are stored as JSON strings under MemberProfile and ArtistProfile.
        Gson memberProfile_gson = new Gson();
        String MemberProfile = memberProfile_gson.toJson(mResponse
                .getMemberProfile());
        prefManager.edit().putString("MemberProfile", MemberProfile).apply();

        Gson artistProfile_gson = new Gson();
        String ArtistProfile = artistProfile_gson.toJson(mResponse
                .getArtistProfile());
        prefManager.edit().putString("ArtistProfile", ArtistProfile).apply();

        Gson postList_gson = new Gson();
        // The TypeToken keeps the list's element type, so the list is written as a List of
        // PostListModel.
        Type PostList = new TypeToken<List<PostListModel>>() {
        }.getType();
        String strPostList = postList_gson.toJson(mResponse.getPostList(),
                PostList);
        prefManager.edit().putString("PostList", strPostList).apply();

        Gson similarApp_gson = new Gson();
        Type SimilarAppList = new TypeToken<List<SimilarAppsListModel>>() {
        }.getType();
        String strSimilarApp = similarApp_gson.toJson(
                mResponse.getSimilarApp(), SimilarAppList);
        prefManager.edit().putString("SimilarApp", strSimilarApp).apply();

        // isLogin=true moves the drawer highlight to Home, matching the HomeFragment just shown.
        // Entry visibility is re-read from the values stored above.
        MenuFragment.hideMenus(true, false);
    }
}
