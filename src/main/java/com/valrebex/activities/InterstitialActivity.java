/*
 * Shows an MRAID ad full screen. onCreate reads the base URL, business rules, guid and vpid from
 * the intent, starts a request to generate a VPID and asks the resource manager for the MRAID
 * view. The loaded view arrives in viewLoadingFinished, which puts it in the layout. Each ad event
 * goes through trackEvent, which builds parameters from the business rules and the current mVPID
 * and runs a new SDKAnalyticsHandler. handleResponse replaces mVPID when the VPID request returns,
 * so events tracked earlier carry the intent's value. Close is reported from onStop once the
 * activity is finishing.
 */
package com.valrebex.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.valrebex.framework.basehandler.HandlerInf;
import com.valrebex.framework.common.Logger;
import com.valrebex.framework.dto.OperationResult;
import com.valrebex.handler.BusinessRules;
import com.valrebex.handler.SDKAnalyticsHandler;
import com.valrebex.handler.SDKAnalyticsHandler.TRACKING_TYPE;
import com.valrebex.mraid.BOOMMRAIDView;
import com.valrebex.mraid.MRAIDInterstitialActionListener;
import com.valrebex.mraid.MRAIDViewTrackerInf;
import com.valrebex.util.NetworkUtils;
import com.valrebex.videotracker.ValreBexResourceManager;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class InterstitialActivity extends BaseActivity implements
        MRAIDViewTrackerInf, MRAIDInterstitialActionListener, HandlerInf {
    private static final String TAG = InterstitialActivity.class
            .getSimpleName();
    private RelativeLayout mLayout;
    private BOOMMRAIDView mBoomMraidView;
    private String url;
    private BusinessRules mBusinessRules;
    private ValreBexResourceManager mValreBexResourceManager;
    private String mVPID;
    private OperationResult mOperationResult;
    private SDKAnalyticsHandler handler;
    private String GUID;
    /**
     * Keeps a second finish call from reaching BaseActivity.finish.
     */
    private boolean isFinishCalledOnce;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hardware acceleration is requested for the window that will host the MRAID web content.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        mLayout = new RelativeLayout(this);
        mLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mLayout.setBackgroundColor(Color.WHITE);
        setContentView(mLayout);
        Bundle extras = getIntent().getExtras();
        url = extras.getString("baseUrl");
        mBusinessRules = (BusinessRules) getIntent().getSerializableExtra(
                "BUSINESSRULES");
        GUID = extras.getString("guid");
        mVPID = extras.getString("vpid");
        mOperationResult = new OperationResult();
        // The VPID request is keyed only by the guid from the intent; its answer comes back in
        // handleResponse after the task completes.
        handler = new SDKAnalyticsHandler(this,
                TRACKING_TYPE.GENERATE_VPID);
        ArrayList<BasicNameValuePair> alBasicNameValuePair = new ArrayList<BasicNameValuePair>();
        alBasicNameValuePair
                .add(new BasicNameValuePair("boomguid", GUID));
        handler.setRequestParameter(alBasicNameValuePair);
        handler.setUrl(handler.getUrl(TRACKING_TYPE.GENERATE_VPID));
        handler.execute();
        // The view is requested without waiting for the VPID request, so the two run at the same
        // time.
        setUpView();
        Log.v(TAG, "interstitial Activity on create called ");
    }

    private void setUpView() {
        RelativeLayout.LayoutParams bannerLayout = new RelativeLayout.LayoutParams(100,
                100);
        bannerLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
        loadMraidView();
    }

    private void loadMraidView() {
        mValreBexResourceManager = ValreBexResourceManager.getInstance();
        // This activity is passed as the callback target; it implements both the view-tracker and
        // the action-listener interfaces.
        mValreBexResourceManager.getMRAIDView(url, this, null, this);
        // Receives the VPID from the intent, because the generated one may not have arrived yet.
        mValreBexResourceManager.setDataTracking(mBusinessRules, mVPID);
    }

    @Override
    public Activity getContext() {
        return this;
    }

    @Override
    public void viewLoadingFinished(BOOMMRAIDView mInterstitialView) {
        // Clearing first makes a repeated callback replace the earlier view rather than stack a
        // second one.
        mLayout.removeAllViews();
        Log.v("Mraid...", "view Loading Finished......");
        mBoomMraidView = mInterstitialView;
        mLayout.addView(mInterstitialView);
        trackEvent(TRACKING_TYPE.INTERSTITIAL_ADREADY);
        // A tap on the view is reported as a video play, the same event
        // mraidNativeFeaturePlayVideo sends.
        mInterstitialView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                trackEvent(TRACKING_TYPE.INTERSTITIAL_PLAYVIDEO);
            }
        });
    }

    @Override
    public void viewLoadingFailed(BOOMMRAIDView mInterstitialView) {
        Logger.e(TAG, "loading view failed");
    }

    @Override
    public void mraidNativeFeaturePlayVideo(String response) {
        trackEvent(TRACKING_TYPE.INTERSTITIAL_PLAYVIDEO);
        // Passes the intent's BusinessRules, so its link is overwritten with the decoded response.
        baseMraidNativeFeaturePlayVideo(response, mBusinessRules);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void handleResponse(OperationResult operationResult) {
        // Results with no tracking type are ignored, and of the typed ones only GENERATE_VPID
        // changes state.
        if (operationResult != null
                && operationResult.getTrackingType() != null) {
            switch (operationResult.getTrackingType()) {
                case GENERATE_VPID:
                    // The result of a GENERATE_VPID request is taken to be the VPID string; later
                    // trackEvent calls send it.
                    mVPID = (String) operationResult.getResult();
                    break;

                default:
                    break;
            }

        }
    }

    @Override
    public void finish() {
        if(!isFinishCalledOnce){
            isFinishCalledOnce = true;
            super.finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // isFinishing tells a real close from the screen only going to the background, so leaving
        // the app without closing reports nothing.
        if (isFinishing()) {
            trackEvent(TRACKING_TYPE.INTERSTITIAL_CLOSE);
        }
    }

    private void trackEvent(TRACKING_TYPE trackingType) {
        String callBackUrl = "";
        // The device's ANDROID_ID is sent under the ASIdentifierManagerID key.
        String android_id = Settings.Secure.getString(this.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // A new handler is built for every event, since an AsyncTask can be executed only once.
        handler = new SDKAnalyticsHandler(this,
                trackingType);
        // Starts from the shared base pairs for these rules and VPID, and adds the
        // interstitial-specific ones.
        ArrayList<BasicNameValuePair> alBasicNameValuePair = NetworkUtils
                .getBaseNameValuePairs(mBusinessRules, mVPID);
        alBasicNameValuePair.add(new BasicNameValuePair("boomguid",
                mBusinessRules.getBoomguid()));
        alBasicNameValuePair.add(new BasicNameValuePair("platform",
                "mobile"));
        alBasicNameValuePair.add(new BasicNameValuePair("fre",
                mBusinessRules.getFreqCapValue()));
        alBasicNameValuePair.add(new BasicNameValuePair(
                "ASIdentifierManagerID", android_id));
        alBasicNameValuePair.add(new BasicNameValuePair("msdk",
                "Y"));
        // A missing callback URL becomes an empty string, so the callback parameter is always
        // sent.
        if (mBusinessRules.getCallbackurl() != null) {
            callBackUrl = mBusinessRules.getCallbackurl();
        }
        alBasicNameValuePair.add(new BasicNameValuePair("callback", callBackUrl));
        alBasicNameValuePair.add(new BasicNameValuePair("type",
                "interstitial"));
        // Adds one flag for the event. For INTERSTITIAL_CLOSE it adds close=Y; tracking types not
        // listed here add no flag.
        switch (trackingType) {
            case INTERSTITIAL_CALENDER:
                alBasicNameValuePair
                        .add(new BasicNameValuePair("calender", "Y"));
                break;

            case INTERSTITIAL_OPEN:
                alBasicNameValuePair.add(new BasicNameValuePair("open", "Y"));
                break;

            case INTERSTITIAL_CLOSE:
                alBasicNameValuePair.add(new BasicNameValuePair("close", "Y"));
                break;

            case INTERSTITIAL_PLAYVIDEO:
                alBasicNameValuePair.add(new BasicNameValuePair("playvideo",
                        "Y"));
                break;

            case INTERSTITIAL_STOREPICTURE:
                alBasicNameValuePair.add(new BasicNameValuePair("storepicture",
                        "Y"));
                break;

            case INTERSTITIAL_ADREADY:
                alBasicNameValuePair
                        .add(new BasicNameValuePair("adready", "Y"));
                break;

            case INTERSTITIAL_CLICKTHROUGH:
                alBasicNameValuePair.add(new BasicNameValuePair("clickthrough",
                        "Y"));
                break;
            case INTERSTITIAL_CALL:
                alBasicNameValuePair.add(new BasicNameValuePair("call", "Y"));
                break;
            case INTERSTITIAL_SMS:
                alBasicNameValuePair.add(new BasicNameValuePair("sms", "Y"));
                break;
        }
        handler.setRequestParameter(alBasicNameValuePair);
        // The endpoint is chosen by the same tracking type the handler was built with.
        handler.setUrl(handler.getUrl(trackingType));
        handler.execute();
    }

    @Override
    protected void onDestroy() {
        // Set only once a view has loaded; if loading never finished there is nothing to clear.
        if(mBoomMraidView != null)
            mBoomMraidView.clearView();
        super.onDestroy();
    }
}
