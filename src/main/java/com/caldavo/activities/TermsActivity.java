/*
 * Shows the terms or the privacy policy as HTML read from the app's assets. The "from" extra picks
 * the file: "TERMS", in any case, loads the terms, and any other non-empty value loads the privacy
 * policy, each with its own action-bar title and tracking event. loadHtml reads the asset on a
 * background thread and hands the text to the UI thread to render. While the activity is resumed,
 * it also shows "global" local push messages in a dialog.
 */
package com.caldavo.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.caldavo.R;
import com.caldavo.base.BaseAppCompatActivity;
import com.caldavo.logger.Logger;
import com.caldavo.services.GcmPushReceiver;
import com.caldavo.utils.Utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class TermsActivity extends BaseAppCompatActivity {

    /**
     * Extra key the caller uses to choose which document opens.
     */
    public final static String FROM = "from";
    public static final String TAG = TermsActivity.class.getSimpleName();
    private String mFrom;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mFrom = bundle.getString(FROM);
        }
        // When the extra is missing or empty, no action bar title is set and no file is loaded, so
        // the screen stays blank.
        if (!Utils.isEmptyString(mFrom)) {
            if (mFrom.equalsIgnoreCase("TERMS")) {
                initActionBar(getString(R.string.terms));
                // Each document records its own tracking event with the device type before its
                // file loads.
                AdjustEvent adjustEvent = new AdjustEvent("x04r94");
                adjustEvent.addCallbackParameter("DeviceType", "Android");
                Adjust.trackEvent(adjustEvent); // Track event.
                loadHtml("terms_and_conditions.html");
            } else {
                initActionBar(getString(R.string.policy));
                AdjustEvent adjustEvent = new AdjustEvent("svtne1");
                adjustEvent.addCallbackParameter("DeviceType", "Android");
                Adjust.trackEvent(adjustEvent); // Track event.
                loadHtml("privacy_policy.html");
            }
        }
    }

    /**
     * The progress dialog is shown before the worker thread starts, and it is dismissed on the UI
     * thread when loading succeeds and when it fails.
     */
    private void loadHtml(final String fileName) {
        showProgressDialog();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final StringBuilder buf = new StringBuilder();
                    // Assets are read from the "files/" folder, for example
                    // "files/terms_and_conditions.html".
                    InputStream is = getAssets().open("files/" + fileName);
                    BufferedReader in =
                            new BufferedReader(new InputStreamReader(is, "UTF-8"));
                    String str;

                    // readLine drops line endings, so lines are joined with nothing between them.
                    // "hello" on one line and "world" on the next become "helloworld", while tags
                    // split across lines still join correctly.
                    while ((str = in.readLine()) != null) {
                        buf.append(str);
                    }

                    in.close();
                    is.close();
                    // The TextView may only be changed on the UI thread, so rendering is posted
                    // there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((TextView) findViewById(R.id.txtContent)).setText(Html.fromHtml(buf.toString()));
                            dismissProgressDialog();
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();
                        }
                    });
                }

            }
        }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //Register broadcast receiver for GCM...
        IntentFilter filter = new IntentFilter();
        // Registered with the app's LocalBroadcastManager, so only the app's own pushes reach it.
        filter.addAction(GcmPushReceiver.ACTION_GCM_PUSH);
        // A pause without a stop leaves it registered; it is registered once, so a push shows once.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(gcmPushReceiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(gcmPushReceiver, filter);

    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Unregistering a receiver that is not registered does nothing.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(gcmPushReceiver);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * BroadcastReceiver : For receiving Notification while App opened
     */
    private BroadcastReceiver gcmPushReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {

                String message = intent.getStringExtra("message");
                String title = intent.getStringExtra("title");
                String strNotificationType = intent.getStringExtra("NotificationType");

                // Only "global" pushes are shown. A missing NotificationType throws here, and the
                // exception is caught and logged.
                if(strNotificationType.equalsIgnoreCase("global")) {
                    displayPushMessage(title, message);
                }

            } catch (Exception e) {
                e.printStackTrace();
                Logger.e(TAG, "BroadcastReceiver : " + e.toString());
            }
        }
    };

    /**
     * An empty message shows nothing. Otherwise a cancelable dialog with one dismiss button is
     * shown.
     */
    private void displayPushMessage(String title, String message) {
        if (!Utils.isEmptyString(message)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(TermsActivity.this);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.dismiss, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

}
