/*
 * Builds the left navigation drawer and switches the main content when an entry is tapped. Its
 * root view, context, highlighted entry and preferences are held in static fields, so other
 * fragments such as LoginFragment can call hideMenus. hideMenus sets entry visibility from the
 * stored isLogin, mymusic and similar_app values, so onCreateView must run before any such call.
 * Each tap closes the drawer and moves the highlight to the tapped entry. Navigation entries then
 * clear MainActivity's back stack and replace the content; Invite starts a share intent, and
 * Logout asks for confirmation before clearing stored account data.
 */
package com.caldavo.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.caldavo.R;
import com.caldavo.activities.MainActivity;
import com.caldavo.utils.PrefManager;

/**
 * This Fragment use to show the drawer menu fragment on left side navigation..
 */
public class MenuFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = MenuFragment.class.getSimpleName();
    /**
     * selecetedView is the highlighted entry. Every tap repaints it sidemenu_blue before the new
     * entry is painted sidemenu_blue_pressed.
     */
    private static View mRootView, selecetedView;
    private static Context mContext;
    /**
     * Stays null until the first onCreateView runs, so hideMenus cannot be called before then.
     */
    private static SharedPreferences prefManager = null;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated without a parent, which is why the InflateParams lint warning is suppressed.
        mRootView = inflater.inflate(R.layout.fragment_drawer_menu, null);
        prefManager= PrefManager.getInstance(getActivity()).getPrefs();
        mContext = getActivity();
        initView();
        return mRootView;
    }

    private void initView() {

        // With both flags false, only entry visibility is refreshed and no highlight changes.
        hideMenus(false, false);

        mRootView.findViewById(R.id.txtHome).setOnClickListener(this);
        mRootView.findViewById(R.id.txtExclusive).setOnClickListener(this);
        mRootView.findViewById(R.id.txtSettings).setOnClickListener(this);
        mRootView.findViewById(R.id.txtAboutMe).setOnClickListener(this);
        mRootView.findViewById(R.id.txtStickers).setOnClickListener(this);
        mRootView.findViewById(R.id.txtMymusic).setOnClickListener(this);
        mRootView.findViewById(R.id.txtSimilarapps).setOnClickListener(this);
        mRootView.findViewById(R.id.txtInvite).setOnClickListener(this);
        mRootView.findViewById(R.id.txtLogout).setOnClickListener(this);
        mRootView.findViewById(R.id.txtLogin).setOnClickListener(this);

        mRootView.findViewById(R.id.txtChangeLanguage).setOnClickListener(this);

        mRootView.findViewById(R.id.txtHome).setBackgroundColor(
                ContextCompat.getColor(getActivity(),
                        R.color.sidemenu_blue_pressed));
        selecetedView = mRootView.findViewById(R.id.txtHome);
    }

    /**
     * isLogin is not the stored login state: when true it only moves the highlight to Home, and
     * flag=true moves it to Login. If both are true, flag runs last, so Login ends up highlighted.
     */
    public static void hideMenus(boolean isLogin, boolean flag) {

        // Logged in shows Settings and Logout and hides Login; logged out shows only Login.
        if (prefManager.getBoolean("isLogin", false)) {

            mRootView.findViewById(R.id.lnrSettings).setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.txtLogin).setVisibility(View.GONE);
            mRootView.findViewById(R.id.txtLogout).setVisibility(View.VISIBLE);
        } else {
            mRootView.findViewById(R.id.lnrSettings).setVisibility(View.GONE);
            mRootView.findViewById(R.id.txtLogout).setVisibility(View.GONE);
            mRootView.findViewById(R.id.txtLogin).setVisibility(View.VISIBLE);
        }

        // Only a stored value of exactly 1 shows the entry. A missing key reads as 0 and hides it,
        // as does any other value.
        if (prefManager.getInt("mymusic", 0) == 1) {

            mRootView.findViewById(R.id.lnrMymusic).setVisibility(View.VISIBLE);
        } else {
            mRootView.findViewById(R.id.lnrMymusic).setVisibility(View.GONE);
        }

        if (prefManager.getInt("similar_app", 0) == 1) {
            mRootView.findViewById(R.id.lnrSimilarapps).setVisibility(View.VISIBLE);
        } else {
            mRootView.findViewById(R.id.lnrSimilarapps).setVisibility(View.GONE);
        }



        if (isLogin) {

            mRootView.findViewById(R.id.txtLogin).setBackgroundColor(
                    ContextCompat.getColor(mContext, R.color.sidemenu_blue));
            mRootView.findViewById(R.id.txtHome).setBackgroundColor(
                    ContextCompat.getColor(mContext,
                            R.color.sidemenu_blue_pressed));
            selecetedView = mRootView.findViewById(R.id.txtHome);

        }

        // Exclusive is also repainted unselected here, because this path can run while that entry
        // is highlighted.
        if (flag) {

            mRootView.findViewById(R.id.txtHome).setBackgroundColor(ContextCompat.getColor(mContext, R.color.sidemenu_blue));
            mRootView.findViewById(R.id.txtExclusive).setBackgroundColor(ContextCompat.getColor(mContext, R.color.sidemenu_blue));
            mRootView.findViewById(R.id.txtLogin).setBackgroundColor(ContextCompat.getColor(mContext, R.color.sidemenu_blue_pressed));
            selecetedView = mRootView.findViewById(R.id.txtLogin);
        }
    }

    @Override
    public void onClick(View v) {

        ((MainActivity) getActivity()).getSlidingMenu().toggle();
        // The exclusive post list is emptied on every tap, whichever entry was chosen.
        if (MainActivity.mExclusivePostList != null)
            MainActivity.mExclusivePostList.clear();

        selecetedView.setBackgroundColor(ContextCompat.getColor(getActivity(),
                R.color.sidemenu_blue));
        v.setBackgroundColor(ContextCompat.getColor(getActivity(),
                R.color.sidemenu_blue_pressed));
        selecetedView = v;

        switch (v.getId()) {
            case R.id.txtAboutMe:
                ((MainActivity) getActivity()).clearBackStack();
                ((MainActivity) getActivity())
                        .replaceFragment(new ArtistProfileFragment());
                break;
            case R.id.txtHome:
                ((MainActivity) getActivity()).clearBackStack();
                ((MainActivity) getActivity()).replaceFragment(new HomeFragment());
                break;
            case R.id.txtMymusic:
                ((MainActivity) getActivity()).clearBackStack();
                ((MainActivity) getActivity())
                        .replaceFragment(new MyMusicFragment());
                break;
            case R.id.txtExclusive:
                ((MainActivity) getActivity()).clearBackStack();
                ExclusiveFragment exclusiveFragment = new ExclusiveFragment();

                ((MainActivity) getActivity())
                        .replaceFragment(exclusiveFragment);
                break;
            case R.id.txtStickers:
                ((MainActivity) getActivity())
                        .clearBackStack();
                ((MainActivity) getActivity())
                        .replaceFragment(new StickersFragment());
                break;
            case R.id.txtSettings:
                ((MainActivity) getActivity()).clearBackStack();
                ((MainActivity) getActivity())
                        .replaceFragment(new SettingsFragment());
                break;
            case R.id.txtSimilarapps:
                ((MainActivity) getActivity()).clearBackStack();
                ((MainActivity) getActivity()).replaceFragment(new SimilarAppListFragment());
                break;
            case R.id.txtInvite:

                // Track invite event in Adjust
                AdjustEvent event = new AdjustEvent("7kklk6");
                event.addCallbackParameter("DeviceType", "Android");
                Adjust.trackEvent(event);

                // Invite does not navigate: it starts a share chooser with the app name as subject
                // and a body linking to the app's store page.
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType("plain/text");
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                // The link is built from the running app's package name, so it follows the
                // installed package.
                String appUrl = "https://play.google.com/store/apps/details?id=" + getActivity().getApplicationContext().getPackageName();
                emailIntent.putExtra(
                        android.content.Intent.EXTRA_TEXT,
                        Html.fromHtml(getString(R.string.hey) + "<br></br>" + getString(R.string.download_1) + " " + getString(R.string.app_name) + " " + getString(R.string.download_2) + " "
                                + getString(R.string.like_it) + "<br></br>" + "<a href=" + appUrl + ">"
                                + "<b> " + getString(R.string.click_here) + " </b>" + "</a> " + getString(R.string.to_downloadapp)
                                + "<br></br><br></br>" + getString(R.string.regard)));
                startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                break;
            case R.id.txtChangeLanguage:

                ((MainActivity) getActivity()).clearBackStack();
                ((MainActivity) getActivity()).replaceFragment(new ChangeLanguageFragment());
                break;

            case R.id.txtLogout:
                // The dialog cannot be cancelled, so it closes only through Yes or No.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setCancelable(false);
                builder.setMessage(R.string.logout_alert);
                builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        // Track logout event in Adjust
                        AdjustEvent event = new AdjustEvent("440sy6");
                        event.addCallbackParameter("DeviceType", "Android");
                        Adjust.trackEvent(event);

                        // Loaded posts are dropped before the stored login data is cleared.
                        MainActivity.mPostList.clear();

                        // Must run before hideMenus below, which reads the now-false isLogin and
                        // so shows Login and hides Settings and Logout.
                        clearPreferences();

                        selecetedView
                                .setBackgroundColor(ContextCompat.getColor(
                                        getActivity(), R.color.sidemenu_blue));
                        mRootView.findViewById(R.id.txtLogin)
                                .setBackgroundColor(
                                        ContextCompat
                                                .getColor(mContext,
                                                        R.color.sidemenu_blue_pressed));
                        selecetedView = mRootView.findViewById(R.id.txtLogin);
                        // Although the lines above highlight Login, isLogin=true here repaints
                        // Login unselected and makes Home the selected entry. This matches the
                        // HomeFragment loaded next.
                        hideMenus(true, false);
                        dialog.dismiss();

                        ((MainActivity) getActivity()).clearBackStack();
                        ((MainActivity) getActivity())
                                .replaceFragment(new HomeFragment());
                    }
                });
                builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                alertDialog.show();
                break;

            case R.id.txtLogin:
                ((MainActivity) getActivity()).clearBackStack();
                ((MainActivity) getActivity()).replaceFragment(new LoginFragment());
                break;
            default:
                break;
        }
    }

    /**
     * Resets the stored account values to logged-out defaults; login_type goes back to 1, the
     * normal login type used by LoginFragment.
     */
    public void clearPreferences() {
        prefManager.edit().putInt("mymusic", 0).apply();
        prefManager.edit().putInt("similar_app", 0).apply();
        prefManager.edit().putInt("login_type", 1).apply();
        prefManager.edit().putString("fb_id", "").apply();
        prefManager.edit().putString("fb_email", "").apply();
        prefManager.edit().putString("user_name", "").apply();
        prefManager.edit().putString("password", "").apply();
        prefManager.edit().putInt("user_id", 0).apply();
        prefManager.edit().putInt("profile_id", 0).apply();
        prefManager.edit().putBoolean("isLogin", false).apply();
        // Blanking registrationToken means the next login request sends "" for it, unless a new
        // token has been stored first.
        prefManager.edit().putString("registrationToken", "").apply();
        prefManager.edit().putBoolean("sentTokenToServer", false).apply();
    }
}
