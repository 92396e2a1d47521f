/*
 * A WebView with JavaScript and DOM storage turned on. All script runs through one method, which
 * normalises the script and then picks evaluateJavascript on KitKat and later, or a javascript:
 * URL load on older versions. injectMraid reads a bundled asset into a string and sends it down
 * the same path.
 */
package com.valrebex.mraid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import com.valrebex.framework.common.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The WebView that shows an MRAID page. Scripts are run in the page with injectJavaScript (or
 * its other spelling, injectJavascript); a leading "javascript:" is allowed. injectMraid runs the
 * MRAID container script (the asset mraid.js) in the loaded page.
 */
public class BOOMMRAIDView extends WebView {

	private static final String TAG = BOOMMRAIDView.class.getSimpleName();
	private static final String JAVASCRIPT_SCHEME = "javascript:";
	private static final String MRAID_ASSET = "mraid.js";

	@SuppressLint("SetJavaScriptEnabled")
	public BOOMMRAIDView(Context context) {
		super(context);
		getSettings().setJavaScriptEnabled(true);
		getSettings().setDomStorageEnabled(true);
	}

	public void injectJavaScript(String js) {
		if (js == null || js.isEmpty()) {
			// Null or empty scripts are ignored, so nothing is loaded or evaluated.
			return;
		}
		// Only one prefix is removed. This keeps the older path from loading
		// javascript:javascript:, and it gives evaluateJavascript plain script.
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

	/**
	 * Defines window.mraid in the page; the script does nothing if the page has it already.
	 */
	public void injectMraid() {
		try {
			InputStream in = getContext().getAssets().open(MRAID_ASSET);
			try {
				ByteArrayOutputStream script = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int read;
				while ((read = in.read(buffer)) != -1) {
					script.write(buffer, 0, read);
				}
				// The asset is read in full before it is injected, so the page receives the whole
				// script in one call.
				injectJavaScript(script.toString("UTF-8"));
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// A missing or unreadable asset is only logged, and only when logging is on. The page
			// is then left without the container script, and no error reaches the caller.
			Logger.e(TAG, e.getMessage());
		}
	}
}
