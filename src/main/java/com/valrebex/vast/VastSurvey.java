/*
 * Shows a web page in a full-size WebView with JavaScript enabled, with a close button over its
 * top-right corner. The constructor stores the context and URL and builds the view tree at once,
 * so the page starts loading during construction. Links followed inside the page load in the same
 * WebView. The close button finishes the hosting Activity.
 */
package com.valrebex.vast;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valrebex.framework.common.Logger;

public class VastSurvey extends RelativeLayout implements View.OnClickListener {

    interface BUTTON_IDS {

        int CLOSE_BUTTON_ID = 101;

    }
    private static final String TAG = VastSurvey.class.getSimpleName();
    private WebView mWebView;
    private SurveyWebViewClient surveyWebViewClient;
    private Context mContext;
    private String mUrl;

    /**
     * The context is cast to Activity, so this view must be created with an Activity context.
     * Closing ends the whole Activity rather than just removing this view.
     */
    @Override
    public void onClick(View v) {
        Logger.d(TAG, "on click called");
        ((Activity) mContext).finish();
    }

    public VastSurvey(Context context, String url) {
        super(context);
        mContext = context;
        mUrl = url;
        initComp();
    }

    /**
     * The client is created before createWebView because that method installs it. The WebView is
     * added before the button, so the button is drawn on top of it.
     */
    private void initComp() {
        surveyWebViewClient = new SurveyWebViewClient();
        mWebView = createWebView();
        addView(mWebView);
        addCloseButton();

    }

    private void addCloseButton() {
        ImageView closeButton = new ImageView(mContext);
        closeButton.setId(BUTTON_IDS.CLOSE_BUTTON_ID);
        closeButton.setImageResource(android.R.drawable.ic_delete);
        RelativeLayout.LayoutParams lpCloseButton = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lpCloseButton.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lpCloseButton.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(closeButton, lpCloseButton);
        closeButton.setOnClickListener(this);
    }

    private WebView createWebView() {
        final WebView wv = new WebView(mContext);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        wv.setLayoutParams(params);
        wv.setScrollContainer(false);
        wv.setVerticalScrollBarEnabled(false);
        wv.setHorizontalScrollBarEnabled(false);
        wv.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        wv.setFocusableInTouchMode(false);
        wv.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (!view.hasFocus()) {
                            view.requestFocus();
                        }
                        break;
                }
                return false;
            }
        });
        wv.getSettings().setJavaScriptEnabled(true);
        wv.setWebViewClient(surveyWebViewClient);
        wv.loadUrl(mUrl);
        return wv;
    }

    private class SurveyWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.d(TAG, "shouldOverrideUrlLoading: " + url);
            view.loadUrl(url);
            return true;
        }
    }

}
