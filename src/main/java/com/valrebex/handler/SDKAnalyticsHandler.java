/*
 * Sends analytics tracking pings as GET requests through the SSL base handler and stores the
 * server's reply in the inherited operation result, tagged with the handler's tracking type. A
 * static map gives each tracking type a base endpoint that ends in "?", ready for a query string
 * to follow. setUrl must run before parseResponse, because setUrl keeps the URL that parseResponse
 * checks. A reply to the VPID generation endpoint gets operational code 200, and every other reply
 * gets 100.
 */
package com.valrebex.handler;

import com.valrebex.framework.basehandler.HandlerInf;
import com.valrebex.framework.basehandler.RequestBaseHandler;
import com.valrebex.framework.basehandler.SSLBaseHandler;

import java.util.HashMap;

public class SDKAnalyticsHandler extends SSLBaseHandler {

	/**
	 * Base tracking endpoint for each tracking type.
	 */
	public static final HashMap<TRACKING_TYPE, String> TRACKING_URLS = new HashMap<TRACKING_TYPE, String>();
	static {
		// The map is filled once when the class loads and is shared by all instances. Many types
		// share one endpoint. Any type not put here, such as SPONSOR_CLICK, LIKE_DISLIKE,
		// GET_OFFER, THREE_SEC or every VAST_ value, has no entry, so getUrl returns null for it.
		TRACKING_URLS.put(TRACKING_TYPE.FIRST_PLAY,
				"http://content.adtrack.example/alpha2/ads/ads_track/tracking.php?");
		TRACKING_URLS.put(TRACKING_TYPE.VALID_VIEW,
				"http://content.adtrack.example/alpha2/ads/ads_track/tracking.php?");
		TRACKING_URLS.put(TRACKING_TYPE.PLAYER_LINK,
				"http://content.adtrack.example/alpha2/ads/ads_track/tracking.php?");
		TRACKING_URLS.put(TRACKING_TYPE.FACEBOOK,
				"http://content.adtrack.example/alpha2/ads/ads_track/tracking.php?");
		TRACKING_URLS.put(TRACKING_TYPE.TWITTER,
				"http://content.adtrack.example/alpha2/ads/ads_track/tracking.php?");
		TRACKING_URLS.put(TRACKING_TYPE.EMAIL,
				"http://content.adtrack.example/alpha2/ads/ads_track/tracking.php?");
		TRACKING_URLS.put(TRACKING_TYPE.GOOGLE_PLUS,
				"http://content.adtrack.example/alpha2/ads/ads_track/tracking.php?");
		TRACKING_URLS.put(TRACKING_TYPE.ANNOTATION_CLICK,
				"http://content.adtrack.example/alpha2/ads/ads_track/tracking.php?");
		TRACKING_URLS.put(TRACKING_TYPE.EMBED,
				"http://content.adtrack.example/alpha2/ads/ads_track/tracking.php?");
		// WATCH_T25, WATCH_T50 and WATHCH_T75 use their own endpoint. WATHC_T100 is grouped with
		// CALLBACK_FIRETIME_END and SKIP_VIEW on another endpoint further down.
		TRACKING_URLS.put(TRACKING_TYPE.WATCH_T25,
				"http://content.adtrack.example/alpha2/ads/ads_track/track_tm.php?");
		TRACKING_URLS.put(TRACKING_TYPE.WATCH_T50,
				"http://content.adtrack.example/alpha2/ads/ads_track/track_tm.php?");
		TRACKING_URLS.put(TRACKING_TYPE.WATHCH_T75,
				"http://content.adtrack.example/alpha2/ads/ads_track/track_tm.php?");
		TRACKING_URLS.put(TRACKING_TYPE.VIDEO_PAUSE,
				"http://content.adtrack.example/alpha2/ads/ads_track/tracking.php?");
		// This base string is the one parseResponse looks for with contains. If it is changed here
		// but not there, VPID replies fall through to operational code 100.
		TRACKING_URLS.put(TRACKING_TYPE.GENERATE_VPID,
				"http://content.adtrack.example/alpha/ads_game/generatevpid.php?");
		TRACKING_URLS.put(TRACKING_TYPE.WATHC_T100,
				"http://content.adtrack.example/alpha2/ads/ads_track/tracking_rules.php?");
		TRACKING_URLS.put(TRACKING_TYPE.CALLBACK_FIRETIME_END,
				"http://content.adtrack.example/alpha2/ads/ads_track/tracking_rules.php?");
		TRACKING_URLS.put(TRACKING_TYPE.IMPRESSION,
				"http://content.adtrack.example/alpha2/ads/ads_track/loading.php?");
		// INSTAGRAM, SIGNUP, PURCHASE, SLIDE_SHARE, BLOG, SURVEY, INSTALL and WEBSITE go to a
		// different host from most other types.
		TRACKING_URLS.put(TRACKING_TYPE.INSTAGRAM,
				"http://c.adtrack-au.example/alpha/ads/ads_track/tracking_tag.php?");
		TRACKING_URLS.put(TRACKING_TYPE.SIGNUP,
				"http://c.adtrack-au.example/alpha/ads/ads_track/tracking_tag.php?");
		TRACKING_URLS.put(TRACKING_TYPE.PURCHASE,
				"http://c.adtrack-au.example/alpha/ads/ads_track/tracking_tag.php?");
		TRACKING_URLS.put(TRACKING_TYPE.SLIDE_SHARE,
				"http://c.adtrack-au.example/alpha/ads/ads_track/tracking_tag.php?");
		TRACKING_URLS.put(TRACKING_TYPE.BLOG,
				"http://c.adtrack-au.example/alpha/ads/ads_track/tracking_tag.php?");
		TRACKING_URLS.put(TRACKING_TYPE.SURVEY,
				"http://c.adtrack-au.example/alpha/ads/ads_track/tracking_tag.php?");
		TRACKING_URLS.put(TRACKING_TYPE.INSTALL,
				"http://c.adtrack-au.example/alpha/ads/ads_track/tracking_tag.php?");
		TRACKING_URLS.put(TRACKING_TYPE.WEBSITE,
				"http://c.adtrack-au.example/alpha/ads/ads_track/tracking_tag.php?");
		TRACKING_URLS.put(TRACKING_TYPE.SURVEY_ANALYTICS,
				"http://content.adtrack.example/alpha2/ads/ads_track/tracking_mulsurvey.php?");
		TRACKING_URLS.put(TRACKING_TYPE.BRANDLIFT_TRACKING,
				"http://content.adtrack.example/alpha2/ads/boomsurvey/track_survey.php?");
		TRACKING_URLS.put(TRACKING_TYPE.DEMOGRAPHIC_ANALYTICS,
				"http://content.adtrack.example/alpha2/ads/boomsurvey/track_survey.php?");
		TRACKING_URLS.put(TRACKING_TYPE.BRANDLIFT_LOADING,
				"http://content.adtrack.example/alpha2/ads/boomsurvey/track_survey.php?");
		TRACKING_URLS.put(TRACKING_TYPE.FCAP_FINISH,
				"http://content.adtrack.example/alpha/ads/ads_track/tracking_game.php?");
		TRACKING_URLS.put(TRACKING_TYPE.INTERSTITIAL_CLOSE,
				"http://content.adtrack.example/alpha/ads/ads_track/tracking_tag.php?");
		TRACKING_URLS.put(TRACKING_TYPE.INTERSTITIAL_CALENDER,
				"http://content.adtrack.example/alpha/ads/ads_track/tracking_tag.php?");
		TRACKING_URLS.put(TRACKING_TYPE.INTERSTITIAL_OPEN,
				"http://content.adtrack.example/alpha/ads/ads_track/tracking_tag.php?");
		TRACKING_URLS.put(TRACKING_TYPE.INTERSTITIAL_PLAYVIDEO,
				"http://content.adtrack.example/alpha/ads/ads_track/tracking_tag.php?");
		TRACKING_URLS.put(TRACKING_TYPE.INTERSTITIAL_STOREPICTURE,
				"http://content.adtrack.example/alpha/ads/ads_track/tracking_tag.php?");
		TRACKING_URLS.put(TRACKING_TYPE.INTERSTITIAL_ADREADY,
				"http://content.adtrack.example/alpha/ads/ads_track/tracking_tag.php?");
		TRACKING_URLS.put(TRACKING_TYPE.INTERSTITIAL_CLICKTHROUGH,
				"http://content.adtrack.example/alpha/ads/ads_track/tracking_tag.php?");
		TRACKING_URLS.put(TRACKING_TYPE.INTERSTITIAL_CALL,
				"http://content.adtrack.example/alpha/ads/ads_track/tracking_tag.php?");
		TRACKING_URLS.put(TRACKING_TYPE.INTERSTITIAL_SMS,
				"http://content.adtrack.example/alpha/ads/ads_track/tracking_tag.php?");
		TRACKING_URLS.put(TRACKING_TYPE.SKIP_VIEW,
				"http://content.adtrack.example/alpha2/ads/ads_track/tracking_rules.php?");
		TRACKING_URLS.put(TRACKING_TYPE.BRANDLIFT_CHECKING,
				"http://c.adtrack-au.example/alpha2/ads/boomsurvey/check_survey.php?");

	}

	/**
	 * Fixed at construction and copied into the result on every parse.
	 */
	private final TRACKING_TYPE trackingType;
	/**
	 * Last URL given to setUrl. It stays null until setUrl runs, so parseResponse would throw
	 * NullPointerException on contains if it ran first.
	 */
	private String mUrl;

	/**
	 * The values serve as keys into TRACKING_URLS and are stored on each result. Only the values
	 * put in the static block have an endpoint.
	 */
	public static enum TRACKING_TYPE {
		IMPRESSION, FIRST_PLAY, VALID_VIEW, WATCH_T25, WATCH_T50, WATHC_T100, WATHCH_T75, CALLBACK_FIRETIME_END, FACEBOOK, TWITTER, EMAIL, EMBED, GOOGLE_PLUS, SPONSOR_CLICK, ANNOTATION_CLICK,
		LIKE_DISLIKE, INSTALL, SURVEY, PURCHASE, SIGNUP, SLIDE_SHARE, BLOG, SKIP_VIEW, WEBSITE, INSTAGRAM, GENERATE_VPID, VIDEO_PAUSE, SURVEY_ANALYTICS, BRANDLIFT_TRACKING, BRANDLIFT_CHECKING, GET_OFFER, DEMOGRAPHIC_ANALYTICS, BRANDLIFT_LOADING, MRAID_BANNER_REQUEST, FCAP_FINISH, THREE_SEC, FIFTEEN_SEC, INTERSTITIAL_CLOSE, INTERSTITIAL_CALENDER, INTERSTITIAL_OPEN, INTERSTITIAL_PLAYVIDEO, INTERSTITIAL_STOREPICTURE, INTERSTITIAL_ADREADY, INTERSTITIAL_CLICKTHROUGH, INTERSTITIAL_CALL, INTERSTITIAL_SMS, PLAYER_LINK, VAST_CREATIVE_VIEW, VAST_IMPRESSION, VAST_VIDEO_START, VAST_WATCH_T25, VAST_WATCH_T50, VAST_WATCH_T75, VAST_VIDEO_COMPLETE, VAST_MUTE, VAST_UNMUTE, VAST_PAUSE, VAST_REWIND, VAST_RESUME, VAST_FULLSCREEN, VAST_EXIT_FULLSCREEN, VAST_EXPAND, VAST_COLLAPSE, VAST_ACCEPT_INVITATION_LINEAR, VAST_CLOSE_LINEAR, VAST_SKIP, VAST_PROGRESS_OFFSET, VAST_PLAYER_CLICK, VAST_COMPLETE, VAST_ICON_CLICKTRACK, VAST_ICON_VIEW_TRACKING, VAST_ICON_CLICK_THROUGH

	};

	/**
	 * The request method is always GET whatever the tracking type; handlerInf is passed straight
	 * to the base handler.
	 */
	public SDKAnalyticsHandler(HandlerInf handlerInf,
							   TRACKING_TYPE trackingType) {
		super(handlerInf, RequestBaseHandler.HTTP_METHOD.GET);
		this.trackingType = trackingType;
	}

	/**
	 * Forwards to the base handler and also keeps the URL here, because parseResponse reads mUrl
	 * to choose the operational code.
	 */
	@Override
	public void setUrl(String url) {
		super.setUrl(url);
		mUrl = url;
	}

	/**
	 * The response is not parsed. The raw string becomes both the result and the message, and the
	 * operational code comes from the URL alone.
	 */
	@Override
	protected void parseResponse(String response) {
		mOperationResult.setResult(response);
		mOperationResult.setMessage(response);
		// For example, a URL built from GENERATE_VPID's base plus a query string contains that
		// base, so it gets 200. A URL built from IMPRESSION's base does not, so it gets 100.
		mOperationResult.setTrackingType(trackingType);
		// VPID generation requests are reported with a distinct operational code
		if (mUrl.contains("http://content.adtrack.example/alpha/ads_game/generatevpid.php?"))
			mOperationResult.setOperationalCode(200);
		else
			mOperationResult.setOperationalCode(100);
	}

	/**
	 * Looks up the argument's type, not this handler's own trackingType, because the parameter
	 * shadows the field. It returns the base ending in "?" or null when the type has no entry.
	 */
	public String getUrl(TRACKING_TYPE trackingType) {
		return TRACKING_URLS.get(trackingType);
	}
}
