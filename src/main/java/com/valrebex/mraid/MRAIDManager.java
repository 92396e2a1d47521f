/*
 * Drives one MRAID page. requestMRAIDView must run first, because it takes the activity from the
 * tracker and creates the view that later callbacks, bridge methods and runOnUiThread use. The
 * WebViewClient reports each load exactly once, either success at the first finish or failure on a
 * main-frame error, and a new page start resets this. Bridge calls from the page are queued onto
 * the UI thread. playVideo picks a listener in a fixed order, and trackEvent sends a request only
 * after setDataTracking has supplied rules.
 */
package com.valrebex.mraid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valrebex.framework.common.Logger;
import com.valrebex.handler.BusinessRules;
import com.valrebex.handler.SDKAnalyticsHandler;
import com.valrebex.handler.SDKAnalyticsHandler.TRACKING_TYPE;
import com.valrebex.util.NetworkUtils;
import com.valrebex.util.Util;
import com.valrebex.videotracker.ValreBexResourceManager;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * Builds a BOOMMRAIDView in the tracker's activity, loads the page and reports the outcome
 * through ValreBexResourceManager. Once the page has loaded it gets the MRAID container script
 * and the native features it may use. The page's calls arrive through the JavaScript interface
 * "AndroidFunction": the offer list's go to its listener, MRAID's native features (play video,
 * calendar, close) are carried out here, and an interstitial's are tracked with the rules and
 * vpid given by setDataTracking.
 */
public class MRAIDManager {

	private static final String TAG = MRAIDManager.class.getSimpleName();
	public static final String ANDROID_FUNCTION = "AndroidFunction";

	private final String mUrl;
	private final MRAIDViewTrackerInf mTracker;
	private final MRAIDOfferListListener mOfferListListener;
	private final MRAIDInterstitialActionListener mInterstitialActionListener;
	private Activity mActivity;
	private BOOMMRAIDView mMraidView;
	/**
	 * Guards against double reporting. onPageFinished can fire more than once for a load, and an
	 * error can come before the finish. onPageStarted clears the flag.
	 */
	private boolean isLoadReported;
	/**
	 * Stays null until setDataTracking is called; while it is null, trackEvent sends nothing.
	 */
	private BusinessRules mBusinessRules;
	private String mVPID;

	public MRAIDManager(String url, MRAIDViewTrackerInf tracker,
			MRAIDOfferListListener offerListListener,
			MRAIDInterstitialActionListener interstitialActionListener) {
		mUrl = url;
		mTracker = tracker;
		mOfferListListener = offerListListener;
		mInterstitialActionListener = interstitialActionListener;
	}

	@SuppressLint({ "JavascriptInterface", "AddJavascriptInterface" })
	public void requestMRAIDView() {
		// This must happen before any bridge call, since runOnUiThread and the bridge methods go
		// through mActivity and mMraidView.
		mActivity = mTracker.getContext();
		mMraidView = new BOOMMRAIDView(mActivity);
		// The interface is registered before loadUrl, so the page's scripts can reach
		// window.AndroidFunction from their first run.
		mMraidView.addJavascriptInterface(new JsBridge(), ANDROID_FUNCTION);
		mMraidView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Each new page resets the flag, so that its own finish or error gets reported.
				isLoadReported = false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Returns early on a repeated finish, and on a finish after an error was already
				// reported, so a failed load is never also reported as a success.
				if (isLoadReported) {
					return;
				}
				isLoadReported = true;
				// The container script and the supported services are set up before the load is
				// reported, so the page is prepared by the time the resource manager hears it
				// finished.
				mMraidView.injectMraid();
				Util.setSupportedServices(Util.canAppSupportedNativeFeature, mActivity, mMraidView);
				ValreBexResourceManager.getInstance().mraidViewLoadingFinished(mMraidView, mTracker);
			}

			@Override
			public void onReceivedHttpError(WebView view, WebResourceRequest request,
					WebResourceResponse errorResponse) {
				// HTTP error statuses go down the same path with a null error, so a main-frame 404
				// also counts as a failed load.
				onReceivedError(view, request, null);
			}

			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				// Subresource failures are ignored. Only the main document can fail the load, and
				// only if nothing has been reported for it yet.
				if (request.isForMainFrame() && !isLoadReported) {
					isLoadReported = true;
					ValreBexResourceManager.getInstance().mraidViewLoadingFailed(mMraidView, mTracker);
				}
			}
		});
		Logger.d(TAG, "loading " + mUrl);
		mMraidView.loadUrl(mUrl);
	}

	/**
	 * The campaign and vpid that the page's native-feature calls are tracked with.
	 */
	public void setDataTracking(BusinessRules businessRules, String vpid) {
		mBusinessRules = businessRules;
		mVPID = vpid;
	}

	/**
	 * Queues the task on the activity's UI thread; when the caller is already on it,
	 * Activity.runOnUiThread runs it at once.
	 */
	private void runOnUiThread(Runnable runnable) {
		mActivity.runOnUiThread(runnable);
	}

	/**
	 * Tracks an interstitial event, with the same parameters as InterstitialActivity's own events.
	 * Nothing is sent for a page without tracking data (the offer list).
	 */
	private void trackEvent(TRACKING_TYPE trackingType, String flag) {
		if (mBusinessRules == null) {
			return;
		}
		// No HandlerInf is given, so the outcome of the tracking request is delivered nowhere.
		SDKAnalyticsHandler handler = new SDKAnalyticsHandler(null, trackingType);
		ArrayList<BasicNameValuePair> alBasicNameValuePair = NetworkUtils
				.getBaseNameValuePairs(mBusinessRules, mVPID);
		alBasicNameValuePair.add(new BasicNameValuePair("boomguid", mBusinessRules.getBoomguid()));
		alBasicNameValuePair.add(new BasicNameValuePair("platform", "mobile"));
		alBasicNameValuePair.add(new BasicNameValuePair("fre", mBusinessRules.getFreqCapValue()));
		alBasicNameValuePair.add(new BasicNameValuePair("ASIdentifierManagerID",
				Util.getDeviceID(mActivity)));
		alBasicNameValuePair.add(new BasicNameValuePair("msdk", "Y"));
		String callBackUrl = mBusinessRules.getCallbackurl();
		// A missing callback URL is sent as an empty value rather than as a null.
		alBasicNameValuePair.add(new BasicNameValuePair("callback", callBackUrl == null ? "" : callBackUrl));
		alBasicNameValuePair.add(new BasicNameValuePair("type", "interstitial"));
		// The caller's flag name is set to Y, so a calendar event adds calender=Y to mark the
		// feature used.
		alBasicNameValuePair.add(new BasicNameValuePair(flag, "Y"));
		handler.setRequestParameter(alBasicNameValuePair);
		// The target URL is looked up from the same tracking type the handler was built with.
		handler.setUrl(handler.getUrl(trackingType));
		handler.execute();
	}

	/**
	 * Methods the page calls on window.AndroidFunction. They run on the WebView's bridge thread,
	 * so each one moves to the UI thread.
	 */
	public class JsBridge {

		/**
		 * MRAID playVideo: the listener starts the player. A call without a URL, or from a page
		 * whose screen plays no video, gets an MRAID error event.
		 */
		@JavascriptInterface
		public void playVideo(final String urlEncodedUrl) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The checks run in order. An empty URL always gets the error, even when a
					// listener exists. When both listeners are set, only the interstitial listener
					// is called.
					if (TextUtils.isEmpty(urlEncodedUrl)) {
						Util.fireErrorEvent(mMraidView, "no video url", "playVideo");
					} else if (mInterstitialActionListener != null) {
						mInterstitialActionListener.mraidNativeFeaturePlayVideo(urlEncodedUrl);
					} else if (mOfferListListener != null) {
						mOfferListListener.mraidNativeFeaturePlayVideo(urlEncodedUrl);
					} else {
						Util.fireErrorEvent(mMraidView, "video not supported", "playVideo");
					}
				}
			});
		}

		/**
		 * MRAID createCalendarEvent: opens the calendar's new-event screen (tracked as
		 * INTERSTITIAL_CALENDER); a bad event or a device without a calendar gets an MRAID error
		 * event.
		 */
		@JavascriptInterface
		public void createCalendarEvent(final String eventJSON) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						// Tracking happens only after the calendar screen was opened, so a bad
						// JSON or a missing calendar app sends no tracking request.
						Util.createCalenderEvent(mActivity, eventJSON);
						trackEvent(TRACKING_TYPE.INTERSTITIAL_CALENDER, "calender");
					} catch (JSONException | ActivityNotFoundException e) {
						// String.valueOf turns a null exception message into the text "null" for
						// the error event.
						Util.fireErrorEvent(mMraidView, String.valueOf(e.getMessage()), "createCalendarEvent");
					}
				}
			});
		}

		@JavascriptInterface
		public void close() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Finishes the whole hosting activity, not only the web page.
					mActivity.finish();
				}
			});
		}

		@JavascriptInterface
		public void fetchUrl(final String url) {
			// Like every offer-list call below, this returns at once on the bridge thread when
			// there is no offer-list listener. An interstitial page's call is then dropped without
			// an error event.
			if (mOfferListListener == null) {
				return;
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mOfferListListener.fetchUrl(url);
				}
			});
		}

		@JavascriptInterface
		public void terminalEnd(final String data) {
			// The data string from the page is passed on unchanged; any parsing is left to the
			// listener.
			if (mOfferListListener == null) {
				return;
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mOfferListListener.terminalEnd(data);
				}
			});
		}

		@JavascriptInterface
		public void CloseSurveyPopupPage() {
			// Carries no arguments; the listener decides what closing the survey popup means.
			if (mOfferListListener == null) {
				return;
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mOfferListListener.CloseSurveyPopupPage();
				}
			});
		}

		@JavascriptInterface
		public void closeOfferlist() {
			if (mOfferListListener == null) {
				return;
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mOfferListListener.closeOfferlist();
				}
			});
		}

		@JavascriptInterface
		public void demographicssumbit(final String demType, final String option) {
			if (mOfferListListener == null) {
				return;
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mOfferListListener.demographicssumbit(demType, option);
				}
			});
		}

		@JavascriptInterface
		public void offerlistLoaded() {
			if (mOfferListListener == null) {
				return;
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mOfferListListener.offerlistLoaded();
				}
			});
		}

		@JavascriptInterface
		public void surveyPoints(final String rewards, final String parentQuestionId,
				final String gameCampaignGUID) {
			if (mOfferListListener == null) {
				return;
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mOfferListListener.surveyPoints(rewards, parentQuestionId, gameCampaignGUID);
				}
			});
		}

		@JavascriptInterface
		public void submitButton(final String json) {
			if (mOfferListListener == null) {
				return;
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mOfferListListener.submitButton(json);
				}
			});
		}

		@JavascriptInterface
		public void brandliftsubmit(final String data) {
			if (mOfferListListener == null) {
				return;
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mOfferListListener.brandliftsubmit(data);
				}
			});
		}

		@JavascriptInterface
		public void brandliftvideocampaignid(final String videoCampaignId) {
			if (mOfferListListener == null) {
				return;
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mOfferListListener.brandliftvideocampaignid(videoCampaignId);
				}
			});
		}

		@JavascriptInterface
		public void needhelp(final String url) {
			if (mOfferListListener == null) {
				return;
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mOfferListListener.needhelp(url);
				}
			});
		}
	}
}
