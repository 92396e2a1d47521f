package com.valrebex.mraid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

/**
 * The WebView that shows an MRAID page. Scripts are run in the page with injectJavaScript (or
 * its other spelling, injectJavascript); a leading "javascript:" is allowed.
 */
public class BOOMMRAIDView extends WebView {

	private static final String JAVASCRIPT_SCHEME = "javascript:";

	@SuppressLint("SetJavaScriptEnabled")
	public BOOMMRAIDView(Context context) {
		super(context);
		getSettings().setJavaScriptEnabled(true);
		getSettings().setDomStorageEnabled(true);
	}

	public void injectJavaScript(String js) {
		if (js == null || js.isEmpty()) {
			return;
		}
		if (js.startsWith(JAVASCRIPT_SCHEME)) {
			js = js.substring(JAVASCRIPT_SCHEME.length());
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			evaluateJavascript(js, null);
		} else {
			loadUrl(JAVASCRIPT_SCHEME + js);
		}
	}

	public void injectJavascript(String js) {
		injectJavaScript(js);
	}
}
