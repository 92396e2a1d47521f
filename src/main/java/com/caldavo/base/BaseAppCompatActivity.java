package com.caldavo.base;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.TextView;

import com.caldavo.R;
import com.caldavo.utils.PrefManager;
import com.caldavo.utils.TypefaceUtils;
import com.caldavo.utils.Utils;
import com.caldavo.views.MyProgressDialog;

/**
 * Base of the app's screens: the layout's own Toolbar as the action bar with a centred title, and
 * one progress dialog.
 */
public class BaseAppCompatActivity extends AppCompatActivity {

    private MyProgressDialog mProgressDialog;
    private TextView mActionBarTitle;

    /**
     * Applies the language chosen in ChangeLanguageFragment (pref "language") before the screen
     * builds its views, so the choice holds after the app starts again.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String language = PrefManager.getInstance(this).getPrefs().getString("language", "");
        if (!Utils.isEmptyString(language)) Utils.setLocale(this, language);
        super.onCreate(savedInstanceState);
    }

    /**
     * Sets the layout's R.id.toolbar as the action bar, with the up arrow and a centred title.
     * Call it after setContentView.
     */
    public void initActionBar(String title) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar == null) return;
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            mActionBarTitle = new TextView(this);
            ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            mActionBarTitle.setGravity(Gravity.CENTER);
            mActionBarTitle.setMaxEms(15);
            mActionBarTitle.setTextColor(Color.WHITE);
            TypefaceUtils.getInstance(this).applyTypeface(mActionBarTitle, Typeface.NORMAL);
            mActionBarTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_18));
            actionBar.setCustomView(mActionBarTitle, params);
            setTitle(title);
        }
    }

    /**
     * setTitle also reaches the custom title of initActionBar.
     */
    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (mActionBarTitle != null) mActionBarTitle.setText(title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void showProgressDialog() {
        if (mProgressDialog == null || !mProgressDialog.isShowing())
            mProgressDialog = new MyProgressDialog(this);
    }

    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;
    }
}
