/*
 * Hosts an MRAID offer list in a full-screen layout and handles the JavaScript bridge callbacks
 * that the page raises. On creation it reads the guid and business rules from the launching
 * intent, requests a VPID, and asks the resource manager for an MRAID view whose URL carries the
 * guid, country and device details. When the page submits an offer as JSON, submitButton parses it
 * into BusinessRules and sends it to a video player, an interstitial, the system browser or a
 * store link, while trackEvent and the other track methods post analytics through
 * SDKAnalyticsHandler. Results come back through handleResponse and onActivityResult, which choose
 * the survey or brandlift script to inject into the page through loadURLInBrowser. Fields such as
 * mBusinessRules, mVideoCampaignGUID, isSurvey and playedAdvCampaignGUID carry state from one
 * callback to the next.
 */
package com.valrebex.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.valrebex.framework.basehandler.HandlerInf;
import com.valrebex.framework.common.Constants;
import com.valrebex.framework.common.Logger;
import com.valrebex.framework.dto.ERROR_TYPE;
import com.valrebex.framework.dto.OperationResult;
import com.valrebex.framework.dto.OperationResult.OPERATIONAL_RESULT_MESSAGES;
import com.valrebex.framework.network.NetworkReachability;
import com.valrebex.handler.BusinessRules;
import com.valrebex.handler.SDKAnalyticsHandler;
import com.valrebex.handler.SDKAnalyticsHandler.TRACKING_TYPE;
import com.valrebex.mraid.BOOMMRAIDView;
import com.valrebex.mraid.MRAIDOfferListListener;
import com.valrebex.mraid.MRAIDViewTrackerInf;
import com.valrebex.util.NetworkUtils;
import com.valrebex.util.Util;
import com.valrebex.videotracker.ValreBexResourceManager;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * Acts as the analytics callback target (HandlerInf), the MRAID view owner (MRAIDViewTrackerInf)
 * and the receiver of offer-list page events (MRAIDOfferListListener), so one instance holds all
 * the state those three roles share.
 */
public class BMOfferlistActivity extends BaseActivity implements HandlerInf,
		MRAIDViewTrackerInf, MRAIDOfferListListener {

	public static final String TAG = "BMOfferlistActivity";
	/**
	 * Sent as the "platform" value in trackEvent requests.
	 */
	public static final String MOBILE = "mobile";
	public static final String VALUE_ZEO = "0";
	public static final String BRAND = "brand";
	/**
	 * Compared case-insensitively with the BRANDLIFT_CHECKING result to decide whether a brandlift
	 * question is available.
	 */
	public static final String SURVEYTRUE = "surveytrue";

	private final String ANDROID_FUNCTION = "AndroidFunction";

	/**
	 * Holds its placeholder text only until init replaces it with the "guid" extra; every request
	 * built afterwards uses that extra.
	 */
	private String GUID = "guid";

	/**
	 * Stays null until handleResponse receives the GENERATE_VPID result; until then the track
	 * methods leave out the "vpid" pair.
	 */
	private String mVPID;
	private BusinessRules mBusinessRules;
	private ValreBexResourceManager valreBexResourceManager;
	private boolean isAdViewCallbackGiven;
	/**
	 * Replaced by each response in handleResponse, so sendAnalyticsToDeveoper sends whichever
	 * result object arrived last, updated with the new message.
	 */
	private OperationResult mOperationResult;
	private LinearLayout mLayout;

	private SDKAnalyticsHandler handler;
	private String mGCGUID;
	/**
	 * Set from the page by surveyPoints and used by terminalEnd and trackSurveyProgress; it is
	 * separate from the GUID the submitted rules carry.
	 */
	String mGameCampaignGUID;
	int mRewardsPoint;
	/**
	 * Question the survey is currently on; trackSurveyProgress sends it as "qid" and then moves it
	 * to the next question id.
	 */
	private int currentQuestionId;
	/**
	 * Set to true when a submitted offer has an option id or the Survey type, and set back to
	 * false only in terminalEnd; while it is true, every offer launch first tells the page
	 * "thankyou()".
	 */
	private boolean isSurvey;
	/**
	 * Rule that onActivityResult and handleResponse use to decide between brandlift and survey
	 * follow-ups after a player returns.
	 */
	private BusinessRules mCurrentBrandliftBusinessRule;

	private WebView mBrowser;
	private Dialog dialog;
	/**
	 * Assigned only in viewLoadingFinished; loadURLInBrowser dereferences it, so scripts can be
	 * injected only after the view has loaded.
	 */
	private BOOMMRAIDView mraidView;

	/**
	 * Campaign ids already submitted during this activity's lifetime, kept in memory only; a
	 * repeat submit of an id reports zero points and tells the players that the reward was already
	 * given.
	 */
	private ArrayList<String> playedAdvCampaignGUID;

	/**
	 * Campaign id used for brandlift and demographic tracking; submitButton sets it from the game
	 * campaign GUID or falls back to the video campaign id, and brandliftvideocampaignid can
	 * overwrite it.
	 */
	public String mVideoCampaignGUID;

	/**
	 * Compared with equals, so the campaign type from the JSON must match these values exactly,
	 * case included.
	 */
	private final String NON_YOUTUBE = "NonYoutube";
	private final String INSTAGRAM = "Instagram";
	private final String SLIDESHARE = "SlideShare";
	private final String BLOG = "Blog";
	private final String INSTALL = "Install";
	private final String SURVEY = "Survey";
	private final String WEBSITE = "Website";
	private final String SIGNUP = "Signup";
	private final String PURCHASE = "Purchase";

	/**
	 * Last rule handed to trackEvent; sendAnalyticsToDeveoper reports it as the result, so
	 * trackEvent must run before the report for the right rule to be sent.
	 */
	private BusinessRules mCurrentTrackingBusinessRule;

	private String countryCode = "countryCode";
	private int version;

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	@Override
	public void onCreate(Bundle icicle) {
		// init runs before initUI because the URL built in initUI needs GUID and the resource
		// manager that init assigns.
		super.onCreate(icicle);
		init();
		initUI();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initUI() {

		// A black full-screen container that stays empty until viewLoadingFinished puts the loaded
		// MRAID view into it.
		mLayout = new LinearLayout(this);
		mLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mLayout.setBackgroundColor(Color.BLACK);
		setContentView(mLayout);

		String deviceID = Util.getDeviceID(this);
		String useragent = Util.getUseragent(this);
		String ipAddress = Util.getIpAddress();
		String appBundle = Util.getAppBundle(BMOfferlistActivity.this);

		// This local shadows the countryCode field, which this method leaves unchanged.
		String countryCode = Util.getCountryCode(this);
		countryCode = countryCode.toUpperCase();

		Logger.e(TAG, "GUID-" + GUID);
		Logger.e(
				TAG,
				"URL--"
						+ "http://offers.example/alpha/offerlist/assets/MraidOfferList_V1.0/index.html?boomid="
						+ GUID + "&countrycode=" + countryCode
						+ "&version=3.0&device_ifa=" + deviceID
						+ "&device_ua=" + useragent + "&ip_addr=" + ipAddress
						+ "&app_bundle=" + appBundle);

		// Query values are concatenated as they are, so the device id, user agent, IP and bundle
		// reach the page exactly as Util returns them.
		String url = "http://offers.example/alpha/offerlist/assets/MraidOfferList_V1.0/index.html?boomid="
				+ GUID
				+ "&countrycode="
				+ countryCode
				+ "&version=3.0&device_ifa="
				+ deviceID
				+ "&device_ua="
				+ useragent
				+ "&ip_addr="
				+ ipAddress + "&app_bundle=" + appBundle;

		// Loading is asynchronous: the view is added to the layout later, in viewLoadingFinished,
		// or the failure is only logged in viewLoadingFailed.
		valreBexResourceManager.getMRAIDView(url, this, this, null);
	}

	private void init() {
		// Requires the launching intent to carry extras with a "guid" string; without extras
		// getExtras returns null and creation fails here.
		GUID = getIntent().getExtras().getString("guid");
		mBusinessRules = (BusinessRules) getIntent().getSerializableExtra(
				"BUSINESSRULES");
		mOperationResult = new OperationResult();
		mOperationResult.setOperationalCode(OperationResult.SUCCESS);

		// Generate VPID
		handler = new SDKAnalyticsHandler(BMOfferlistActivity.this,
				TRACKING_TYPE.GENERATE_VPID);
		ArrayList<BasicNameValuePair> alBasicNameValuePair = new ArrayList<BasicNameValuePair>();
		alBasicNameValuePair.add(new BasicNameValuePair("boomguid", GUID));
		handler.setRequestParameter(alBasicNameValuePair);
		handler.setUrl(handler.getUrl(TRACKING_TYPE.GENERATE_VPID));
		handler.execute();

		valreBexResourceManager = ValreBexResourceManager.getInstance();
		// Starts empty for each activity instance, so reward-already-given checks never carry
		// across launches.
		this.playedAdvCampaignGUID = new ArrayList<String>();
	}

	@Override
	public Activity getContext() {
		return this;
	}

	@Override
	public void viewLoadingFinished(BOOMMRAIDView mraidView) {
		// Clears any earlier content so that only the newest MRAID view is shown.
		mLayout.removeAllViews();
		mLayout.addView(mraidView);
		// Stored so that loadURLInBrowser can inject scripts into this view.
		this.mraidView = mraidView;
	}

	@Override
	public void viewLoadingFailed(BOOMMRAIDView mraidView) {
		Logger.e(TAG, "viewLoadingFailed");
	}

	@Override
	public void fetchUrl(String url) {
		/**
		 * open URL in browser
		 */

		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	@Override
	public void terminalEnd(String data) {
		// Acts only while a survey is in progress, and the flag is cleared at the end, so a second
		// terminalEnd call reports nothing.
		if (isSurvey) {
			Logger.v(TAG, "terminalEnd");

			BusinessRules rule = new BusinessRules();
			rule.setValue(mRewardsPoint);
			rule.setGameCampaignGUID(mGameCampaignGUID);
			rule.setCampaignType(BusinessRules.CAMPAIGN_TYPE.SURVEY);
			rule.setNonVideoCampaign_Type(SURVEY);
			// trackEvent stores this rule as mCurrentTrackingBusinessRule first, so the report
			// below carries the same rule with the survey points set by surveyPoints.
			this.trackEvent(TRACKING_TYPE.SURVEY, rule);

			mOperationResult.setResult(rule);
			mOperationResult.setPoints(mRewardsPoint);
			sendAnalyticsToDeveoper(OPERATIONAL_RESULT_MESSAGES.POINTS_REVEALED);
			isSurvey = false;
		}
	}

	@Override
	public void CloseSurveyPopupPage() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public void closeOfferlist() {
		finish();

	}

	@Override
	public void demographicssumbit(String DemType, String Option) {
		Logger.v(TAG, "demographicssumbit Option ::" + Option);
		Logger.v(TAG, "demographicssumbit DemType ::" + DemType);

		// track demographic question
		trackDemographicQuestion(DemType, Option, this.mVideoCampaignGUID);
	}

	@Override
	public void mraidNativeFeaturePlayVideo(String response) {
		Logger.e(TAG, "mraidNativeFeaturePlayVideo ");
		baseMraidNativeFeaturePlayVideo(response);
		Logger.v(TAG, response);
	}

	@Override
	public void offerlistLoaded() {
		Logger.v(TAG, "offerlistLoaded....");

		// Uses the rules from the launching intent unless submitButton has already replaced
		// mBusinessRules; the IMPRESSION case of trackEvent builds its own parameter list.
		this.trackEvent(TRACKING_TYPE.IMPRESSION, mBusinessRules);
	}

	@Override
	public void surveyPoints(String rewards, String parentQuestionId,
			String gameCampaignGUID) {
		// Text that is empty or not a number leaves the previous mRewardsPoint unchanged, so a bad
		// value from the page keeps the last good one.
		if (!TextUtils.isEmpty(rewards)) {
			try {
				mRewardsPoint = Integer.parseInt(rewards);
			} catch (NumberFormatException nfe) {
			}
		}

		// The same rule applies to the question id: it is updated only when the text parses as an
		// int.
		if (!TextUtils.isEmpty(parentQuestionId)) {
			try {
				currentQuestionId = Integer.parseInt(parentQuestionId);
			} catch (NumberFormatException nfe) {
			}
		}
		mGameCampaignGUID = gameCampaignGUID;

		Logger.v(TAG, "surveyPoints : rewards - " + rewards);
		Logger.v(TAG, "surveyPoints : parentQuestionId - " + parentQuestionId);
		Logger.v(TAG, "surveyPoints : mGameCampaignGUID - " + gameCampaignGUID);
	}

	@Override
	public void submitButton(final String data) {
		// Logs the raw offer JSON as the page sent it.
		Logger.v(TAG, data);

		NetworkReachability reachability = new NetworkReachability();
		// With no network, nothing is parsed and the developer receives AD_FAILED with
		// NETWORK_ERROR.
		if (!reachability.isNetworkAvailable(this)) {
			mOperationResult.setErrorInfo(ERROR_TYPE.NETWORK_ERROR);
			sendAnalyticsToDeveoper(OperationResult.OPERATIONAL_RESULT_MESSAGES.AD_FAILED);
		} else {
			try {
				Gson gson = new Gson();
				// Overwrites the activity's rules, so later trackEvent and trackBrandliftChecking
				// calls use this offer and no longer the intent's rules.
				mBusinessRules = gson.fromJson(data, BusinessRules.class);

				if (mBusinessRules.getmBoomguid() == null) {
					mBusinessRules.setmBoomguid(GUID);
				}

				this.mVideoCampaignGUID = mBusinessRules.getGameCampaignGUID();
				// The game campaign GUID takes precedence; the video campaign id is used only when
				// the GUID is empty, for example for a plain video offer.
				if (TextUtils.isEmpty(mVideoCampaignGUID)) {
					this.mVideoCampaignGUID = mBusinessRules
							.getVideoCampaignId();
				}

				// update OperationResult with business rules for callback
				if (playedAdvCampaignGUID.contains(mVideoCampaignGUID)) {
					mOperationResult.setPoints(0);
				} else {
					mOperationResult.setPoints(mBusinessRules.getValue());
				}

				// A non-empty option id marks the offer as part of a survey, whatever its type,
				// and the type dispatch below still runs afterwards.
				if (!TextUtils.isEmpty(mBusinessRules.getOptionId())) {
					mCurrentBrandliftBusinessRule = mBusinessRules;

					// it is survey
					isSurvey = true;

					if (mCurrentBrandliftBusinessRule.getSurvey() != null) {
						loadJSSurvey();
						launchSurveyPage(mBusinessRules);

						// The survey reward most recently received through surveyPoints replaces
						// the offer's own value.
						mBusinessRules.setValue(mRewardsPoint);
					}

					this.trackSurveyProgress(mBusinessRules);
				}

				// Branches are tested in order and only the first match runs: MRAID first (type
				// "Mraid" or any non-empty MRAID URL), then YouTube, then the named types, and
				// finally a bare NonYoutube video with no type.
				if ((!TextUtils.isEmpty(mBusinessRules
						.getNonVideoCampaign_Type()) && mBusinessRules
						.getNonVideoCampaign_Type().equals("Mraid"))
						|| !TextUtils.isEmpty(mBusinessRules.getMraid_URL())) {
					String url = mBusinessRules.getMraid_URL();
					// The interstitial receives the same rules, guid and VPID so it can do its own
					// tracking; mVPID may still be null if the VPID response has not arrived yet.
					Intent intent = new Intent(this, InterstitialActivity.class);
					intent.putExtra("isInterstitialLaunchedFromOfferlist",
							true);
					intent.putExtra("BUSINESSRULES",
							mBusinessRules);
					intent.putExtra("guid", GUID);
					intent.putExtra("vpid", mVPID);
					intent.putExtra("baseUrl", url);
					startActivity(intent);

					// This branch calls no trackEvent, so the report uses the rule that the last
					// trackEvent stored.
					if (!playedAdvCampaignGUID.contains(mVideoCampaignGUID)) {
						sendAnalyticsToDeveoper(OPERATIONAL_RESULT_MESSAGES.POINTS_REVEALED);
					}

				} else if (Util.isYoutubeVideo(mBusinessRules)) {

					boolean isRewardAlreadyGiven = playedAdvCampaignGUID
							.contains(mVideoCampaignGUID);

					Util.showVideoPlayerYT(BMOfferlistActivity.this,
							mBusinessRules, true, isRewardAlreadyGiven);
					// Remembered so that onActivityResult and handleResponse can follow up with
					// brandlift or survey content.
					mCurrentBrandliftBusinessRule = mBusinessRules;
				} else if (mBusinessRules.getNonVideoCampaign_Type() != null
						&& mBusinessRules.getNonVideoCampaign_Type().equals(
								INSTAGRAM)) {
					boolean alreadyAvailed = Util.isOfferAlreadyAvailed(this,
							mBusinessRules.getGameCampaignGUID());
					if (alreadyAvailed) {
					}
					// Marks the campaign as availed in preferences, keyed by its game campaign
					// GUID.
					Util.saveInPrefs(this,
							mBusinessRules.getGameCampaignGUID(), "true");

					showInstagram(
							mBusinessRules.getNonVideoCampaign_WebSiteUrl(),
							mBusinessRules);

				} else if (mBusinessRules.getNonVideoCampaign_Type() != null
						&& mBusinessRules.getNonVideoCampaign_Type().equals(
								SLIDESHARE)) {
					boolean alreadyAvailed = Util.isOfferAlreadyAvailed(this,
							mBusinessRules.getGameCampaignGUID());
					if (alreadyAvailed) {
					}
					Util.saveInPrefs(this,
							mBusinessRules.getGameCampaignGUID(), "true");
					showSlideshare(
							mBusinessRules.getNonVideoCampaign_WebSiteUrl(),
							mBusinessRules);

				} else if (mBusinessRules.getNonVideoCampaign_Type() != null
						&& mBusinessRules.getNonVideoCampaign_Type().equals(
								PURCHASE)) {
					boolean alreadyAvailed = Util.isOfferAlreadyAvailed(this,
							mBusinessRules.getGameCampaignGUID());
					if (alreadyAvailed) {
					}
					Util.saveInPrefs(this,
							mBusinessRules.getGameCampaignGUID(), "true");
					showPurchase(
							mBusinessRules.getNonVideoCampaign_WebSiteUrl(),
							mBusinessRules);

				} else if (mBusinessRules.getNonVideoCampaign_Type() != null
						&& mBusinessRules.getNonVideoCampaign_Type().equals(
								BLOG)) {
					boolean alreadyAvailed = Util.isOfferAlreadyAvailed(this,
							mBusinessRules.getGameCampaignGUID());
					if (alreadyAvailed) {
					}
					showBlog(mBusinessRules.getNonVideoCampaign_WebSiteUrl(),
							mBusinessRules);
					Util.saveInPrefs(this,
							mBusinessRules.getGameCampaignGUID(), "true");

				} else if (mBusinessRules.getNonVideoCampaign_Type() != null
						&& mBusinessRules.getNonVideoCampaign_Type().equals(
								INSTALL)) {

					// The Android URL is used here, not the website URL; unlike the other types,
					// nothing is tracked or reported at this point.
					showApp(mBusinessRules.getNonVideoCampaign_AndroidUrl(),
							mBusinessRules);
					Util.saveInPrefs(this,
							mBusinessRules.getGameCampaignGUID(), "true");

				} else if (mBusinessRules.getNonVideoCampaign_Type() != null
						&& mBusinessRules.getNonVideoCampaign_Type().equals(
								SURVEY)) {

					// A Survey-type offer starts survey mode even without an option id and is
					// played through the YouTube player.
					isSurvey = true;

					boolean isRewardAlreadyGiven = playedAdvCampaignGUID
							.contains(mVideoCampaignGUID);

					Util.showVideoPlayerYT(BMOfferlistActivity.this,
							mBusinessRules, true, isRewardAlreadyGiven);
					Util.saveInPrefs(this,
							mBusinessRules.getGameCampaignGUID(), "true");

				} else if (mBusinessRules.getYoutubeId() != null
						&& mBusinessRules.getYoutubeId().equals(NON_YOUTUBE)
						&& (mBusinessRules.getNonVideoCampaign_Type() == null || mBusinessRules
								.getNonVideoCampaign_Type().isEmpty())) {
					// Type null or empty with youtube id exactly "NonYoutube" starts the local
					// player, whose result comes back to onActivityResult with request code 300.
					mCurrentBrandliftBusinessRule = mBusinessRules;
					showVideoPlayerNonYT(mBusinessRules);

				} else if (mBusinessRules.getNonVideoCampaign_Type() != null
						&& mBusinessRules.getNonVideoCampaign_Type().equals(
								WEBSITE)) {
					// Website and Signup offers with an empty URL launch nothing, yet the campaign
					// is still recorded as played below.
					if (!TextUtils.isEmpty(mBusinessRules
							.getNonVideoCampaign_WebSiteUrl())) {
						showWebsite(
								mBusinessRules.getNonVideoCampaign_WebSiteUrl(),
								mBusinessRules);
					}
				} else if (mBusinessRules.getNonVideoCampaign_Type() != null
						&& mBusinessRules.getNonVideoCampaign_Type().equals(
								SIGNUP)) {
					if (!TextUtils.isEmpty(mBusinessRules
							.getNonVideoCampaign_WebSiteUrl())) {
						showSignUp(
								mBusinessRules.getNonVideoCampaign_WebSiteUrl(),
								mBusinessRules);
					}

				}

				// Recorded only after dispatch, so on the first submit the players are told the
				// reward was not yet given; the contains check keeps the list free of duplicates.
				if (!playedAdvCampaignGUID.contains(mVideoCampaignGUID)) {
					playedAdvCampaignGUID.add(mVideoCampaignGUID);
				}

			} catch (Exception e) {

				// Any runtime failure during parsing or dispatch, such as malformed JSON or a null
				// rule field, is reported to the developer as INTERNAL_ERROR with AD_FAILED.
				mOperationResult.setErrorInfo(ERROR_TYPE.INTERNAL_ERROR);
				sendAnalyticsToDeveoper(OPERATIONAL_RESULT_MESSAGES.AD_FAILED);
			}
		}

	}

	private void showSignUp(String nonVideoCampaign_webSiteUrl,
			BusinessRules mBusinessRules) {
		// open URL in browser

		if (isSurvey) {
			// Tells the page to show its thank-you step before the browser opens, because a survey
			// is in progress.
			this.loadURLInBrowser("javascript:thankyou()");
		}

		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(nonVideoCampaign_webSiteUrl)));

		// Tracking runs before the report so that sendAnalyticsToDeveoper sends this rule.
		this.trackEvent(TRACKING_TYPE.SIGNUP, mBusinessRules);
		sendAnalyticsToDeveoper(OPERATIONAL_RESULT_MESSAGES.POINTS_REVEALED);
	}

	private void showPurchase(String nonVideoCampaign_webSiteUrl,
			BusinessRules mBusinessRules) {
		if (isSurvey) {
			this.loadURLInBrowser("javascript:thankyou()");
		}

		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(nonVideoCampaign_webSiteUrl)));

		this.trackEvent(TRACKING_TYPE.PURCHASE, mBusinessRules);
		sendAnalyticsToDeveoper(OPERATIONAL_RESULT_MESSAGES.POINTS_REVEALED);
	}

	@Override
	public void brandliftsubmit(String value) {
		Logger.v(TAG, "brandliftsubmit - " + value);
		// Two requests for each answer: a "Loading" marker first, then the selected value, both
		// tagged with the current mVideoCampaignGUID.
		this.trackBrandliftLoading(this.mVideoCampaignGUID);
		this.trackBrandliftProgress(this.mVideoCampaignGUID, value);
	}

	@Override
	public void brandliftvideocampaignid(String value) {
		Logger.v(TAG, "brandliftvideocampaignid - " + value);
		// Overrides the campaign id that submitButton derived, so later brandlift and demographic
		// tracking use the page's id.
		this.mVideoCampaignGUID = value;
	}

	@Override
	public void needhelp(String value) {
		Logger.v(TAG, "need help url - " + value);
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(value)));
	}

	private void launchSurveyPage(BusinessRules mBusinessRules) {

		// With no youtube id nothing is launched; "NonYoutube" is matched ignoring case here,
		// unlike the exact match in submitButton.
		if (mBusinessRules.getYoutubeId() != null) {
			// Play youtubeVideos
			if (mBusinessRules.getYoutubeId().equalsIgnoreCase("NonYoutube")) {
				// Play nonyoutubeVideos

				showVideoPlayerNonYT(mBusinessRules);
			} else {

				boolean isRewardAlreadyGiven = playedAdvCampaignGUID
						.contains(mVideoCampaignGUID);

				Util.showVideoPlayerYT(this, mBusinessRules, true,
						isRewardAlreadyGiven);

			}
		}
	}

	public void showApp(String url, BusinessRules mBusinessRules) {
		// A null URL is skipped silently: no launch, no preferences written.
		if (url != null) {
			try {

				if (isSurvey) {
					this.loadURLInBrowser("javascript:thankyou()");
				}

				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));

				// Saves the store link under "package" and the rules as JSON under "BUSINESSRULES"
				// in preferences, overwriting the values of any earlier install offer.
				Util.saveInPrefs(this, "package", url);
				Util.saveInPrefs(this, "BUSINESSRULES", new Gson().toJson(mBusinessRules));

			} catch (Exception ex) {
				// No app opens the link: the offer is reported as failed, not availed.
				throw ex;
			}
		}
	}

	/**
	 * Used to show non youtube video
	 * 
	 * @param mBusinessRules
	 */
	public void showVideoPlayerNonYT(BusinessRules mBusinessRules) {

		Intent intent = new Intent(BMOfferlistActivity.this,
				BMNonYoutubePlayerActivity.class);
		intent.putExtra("BUSINESSRULES", mBusinessRules);
        intent.putExtra("IS_REWARD", true);
		intent.putExtra("playerLaunchedFromOfferlist", true);
		// Reward state comes from the submitted-campaigns list, which submitButton updates only
		// after this call returns.
		if (playedAdvCampaignGUID.contains(mVideoCampaignGUID)) {
			intent.putExtra("isRewardAlreadyGiven", true);
		} else {
			intent.putExtra("isRewardAlreadyGiven", false);
		}
		// Request code 300 is the only code that onActivityResult treats as a player return; any
		// other code only sends thankyou() during a survey.
		startActivityForResult(intent, 300);
	}

	public void showInstagram(String URL, BusinessRules mBusinessRules) {

		if (isSurvey) {
			this.loadURLInBrowser("javascript:thankyou()");
		}

		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(URL)));

		this.trackEvent(TRACKING_TYPE.INSTAGRAM, mBusinessRules);
		sendAnalyticsToDeveoper(OperationResult.OPERATIONAL_RESULT_MESSAGES.POINTS_REVEALED);

	}

	public void showSlideshare(String URL, BusinessRules model) {

		if (isSurvey) {
			this.loadURLInBrowser("javascript:thankyou()");
		}

		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(URL)));

		this.trackEvent(TRACKING_TYPE.SLIDE_SHARE, model);
		sendAnalyticsToDeveoper(OPERATIONAL_RESULT_MESSAGES.POINTS_REVEALED);
	}

	public void showWebsite(String URL, BusinessRules model) {

		if (isSurvey) {
			this.loadURLInBrowser("javascript:thankyou()");
		}

		// Each show method follows the same order: thank-you script if a survey is running, then
		// the browser, then tracking, then the POINTS_REVEALED report.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(URL)));

		this.trackEvent(TRACKING_TYPE.WEBSITE, model);
		sendAnalyticsToDeveoper(OPERATIONAL_RESULT_MESSAGES.POINTS_REVEALED);
	}

	public void showBlog(String URL, BusinessRules model) {
		if (isSurvey) {
			this.loadURLInBrowser("javascript:thankyou()");
		}

		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(URL)));

		this.trackEvent(TRACKING_TYPE.BLOG, model);
		sendAnalyticsToDeveoper(OPERATIONAL_RESULT_MESSAGES.POINTS_REVEALED);
	}

	private void trackEvent(TRACKING_TYPE eventType, BusinessRules model) {

		// Stays empty unless a rule is given and carries a callback URL; a null callback becomes
		// "".
		String callbackUrl = "";
		String android_id = Settings.Secure.getString(this.getContentResolver(),
				Settings.Secure.ANDROID_ID);

		// A new handler is created for every event and replaces the field, so the field always
		// refers to the most recent request.
		handler = new SDKAnalyticsHandler(BMOfferlistActivity.this, eventType);
		ArrayList<BasicNameValuePair> alBasicNameValuePair = null;
		if (model != null) {
			mCurrentTrackingBusinessRule = model;

			// Base pairs come from the mBusinessRules field, while the ID, type and callback come
			// from the model argument.
			alBasicNameValuePair = NetworkUtils
					.getOfferListBaseNameValuePairs(GUID, mVPID,
							mBusinessRules);

			// The ID is the model's game campaign GUID when that is present, otherwise the
			// non-video campaign id from mBusinessRules; when both are empty no ID pair is sent.
			String gameCampaignGUID = model.getGameCampaignGUID();
			if (!TextUtils.isEmpty(gameCampaignGUID)) {
				alBasicNameValuePair.add(new BasicNameValuePair(
						"ID", gameCampaignGUID));
			} else if (mBusinessRules.getNonVideoCampaignId() != null
					&& !TextUtils.isEmpty(mBusinessRules
							.getNonVideoCampaignId())) {
				alBasicNameValuePair.add(new BasicNameValuePair(
						"ID", mBusinessRules
								.getNonVideoCampaignId()));
			}

			String campaignType = model.getNonVideoCampaign_Type();
			alBasicNameValuePair.add(new BasicNameValuePair("type",
					campaignType));

			callbackUrl = model.getCallbackurl();
			if (callbackUrl == null) {
				callbackUrl = "";
			}

		}

		// The content-type events, INSTALL and SURVEY all add the same four pairs: callback,
		// platform, msdk and the Android id; they add to the list built above.
		switch (eventType) {
		case INSTAGRAM:
		case BLOG:
		case SLIDE_SHARE:
		case WEBSITE:
		case SIGNUP:
		case PURCHASE:
			alBasicNameValuePair.add(new BasicNameValuePair("callback",
					callbackUrl));
			alBasicNameValuePair.add(new BasicNameValuePair("platform",
					MOBILE));
			alBasicNameValuePair.add(new BasicNameValuePair("msdk", "Y"));
			alBasicNameValuePair.add(new BasicNameValuePair(
					"ASIdentifierManagerID", android_id));
			break;
		case INSTALL:
			alBasicNameValuePair.add(new BasicNameValuePair("callback",
					callbackUrl));
			alBasicNameValuePair.add(new BasicNameValuePair("platform",
					MOBILE));
			alBasicNameValuePair.add(new BasicNameValuePair("msdk", "Y"));
			alBasicNameValuePair.add(new BasicNameValuePair(
					"ASIdentifierManagerID", android_id));
			break;
		case IMPRESSION:
			// offerlist Impression
			Log.v(TAG, "offerlist Impression");
			// Impressions discard any list built from the rule and send only the country code, the
			// offer-list flag, the guid, msdk and the Android id.
			alBasicNameValuePair = new ArrayList<BasicNameValuePair>();
			alBasicNameValuePair.add(new BasicNameValuePair("countrycode", Util
					.getCountryCode(BMOfferlistActivity.this)));
			alBasicNameValuePair.add(new BasicNameValuePair("offerList", "Y"));
			alBasicNameValuePair.add(new BasicNameValuePair("boomguid",
					GUID));
			alBasicNameValuePair.add(new BasicNameValuePair("msdk",
					"Y"));
			alBasicNameValuePair.add(new BasicNameValuePair(
					"ASIdentifierManagerID", android_id));

			break;

		case SURVEY:
			alBasicNameValuePair.add(new BasicNameValuePair("callback",
					callbackUrl));
			alBasicNameValuePair.add(new BasicNameValuePair("platform",
					MOBILE));
			alBasicNameValuePair.add(new BasicNameValuePair("msdk", "Y"));
			alBasicNameValuePair.add(new BasicNameValuePair(
					"ASIdentifierManagerID", android_id));
			break;

		default:
			break;
		}

		// Event types not listed in the switch send the list built from the rule unchanged.
		handler.setRequestParameter(alBasicNameValuePair);
		handler.setUrl(handler.getUrl(eventType));
		handler.execute();
	}

	/**
	 * To track the survey questions track the question id's.
	 * 
	 * @param currentSurveyBusinessRule
	 */
	private void trackSurveyProgress(BusinessRules currentSurveyBusinessRule) {
		handler = new SDKAnalyticsHandler(BMOfferlistActivity.this,
				TRACKING_TYPE.SURVEY_ANALYTICS);
		ArrayList<BasicNameValuePair> alBasicNameValuePair = new ArrayList<BasicNameValuePair>();

		if (!TextUtils.isEmpty(mVPID)) {
			alBasicNameValuePair.add(new BasicNameValuePair("vpid",
					mVPID));
		}

		// The ID comes from the page-supplied mGameCampaignGUID, not from the rule being tracked.
		String gameCampaignGUID = mGameCampaignGUID;
		if (!TextUtils.isEmpty(gameCampaignGUID)) {
			alBasicNameValuePair.add(new BasicNameValuePair("ID",
					gameCampaignGUID));
		}

		// Stays 0 when the rule has no survey, so the next question is reported as 0 and
		// currentQuestionId is reset to 0.
		int nextQuestinId = 0;
		if (currentSurveyBusinessRule.getSurvey() != null) {
			nextQuestinId = currentSurveyBusinessRule.getSurvey()
					.getQuestionId();
		}
		Logger.v(TAG, "Current Question ID - " + currentQuestionId);
		Logger.v(TAG, "Next Question ID - " + nextQuestinId);

		// The option must not be null; only spaces are encoded, as %20.
		String answer = getEncodedURL(currentSurveyBusinessRule.getOption());
		alBasicNameValuePair.add(new BasicNameValuePair("answer", answer));
		alBasicNameValuePair.add(new BasicNameValuePair("qid", ""
				+ currentQuestionId));
		alBasicNameValuePair.add(new BasicNameValuePair("nextid", ""
				+ nextQuestinId));
		alBasicNameValuePair.add(new BasicNameValuePair("type", "mobile"));
		alBasicNameValuePair.add(new BasicNameValuePair("fre",
				Constants.FRE_VALUE));
		alBasicNameValuePair.add(new BasicNameValuePair("msdk", "Y"));
		alBasicNameValuePair.add(new BasicNameValuePair("boomguid",
				currentSurveyBusinessRule.getBoomguid()));
		String android_id = Settings.Secure.getString(this.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		alBasicNameValuePair.add(new BasicNameValuePair(
				"ASIdentifierManagerID", android_id));

		// Moved forward only after the pairs are built. Example: currentQuestionId 3 and a survey
		// question id of 4 send qid=3 and nextid=4, and the following call starts from 4.
		currentQuestionId = nextQuestinId;

		handler.setRequestParameter(alBasicNameValuePair);
		handler.setUrl(handler
				.getUrl(TRACKING_TYPE.SURVEY_ANALYTICS));
		handler.execute();

	}

	/**
	 * Tracks the loading of a brandlift question.
	 * 
	 * @param gameCampaignGUID
	 */
	public void trackBrandliftLoading(String gameCampaignGUID) {
		// The handler is tagged BRANDLIFT_LOADING, but the request goes to the BRANDLIFT_TRACKING
		// URL set below.
		handler = new SDKAnalyticsHandler(BMOfferlistActivity.this,
				TRACKING_TYPE.BRANDLIFT_LOADING);
		ArrayList<BasicNameValuePair> alBasicNameValuePair = new ArrayList<BasicNameValuePair>();

		if (!TextUtils.isEmpty(mVPID)) {
			alBasicNameValuePair.add(new BasicNameValuePair("vpid",
					mVPID));
		}
		if (!TextUtils.isEmpty(gameCampaignGUID)) {
			alBasicNameValuePair.add(new BasicNameValuePair("ID",
					gameCampaignGUID));
		}

		alBasicNameValuePair
				.add(new BasicNameValuePair("val", "Loading"));
		alBasicNameValuePair.add(new BasicNameValuePair("type", "0"));
		alBasicNameValuePair.add(new BasicNameValuePair("boomguid",
				GUID));
		alBasicNameValuePair.add(new BasicNameValuePair("pram",
				BRAND));
		alBasicNameValuePair.add(new BasicNameValuePair("msdk",
				"Y"));
		// The brandlift and demographic requests send Util.getDeviceID here, while trackEvent and
		// trackSurveyProgress send the Settings.Secure Android id.
		alBasicNameValuePair.add(new BasicNameValuePair(
				"ASIdentifierManagerID", Util.getDeviceID(this)));

		handler.setRequestParameter(alBasicNameValuePair);
		handler.setUrl(handler
				.getUrl(TRACKING_TYPE.BRANDLIFT_TRACKING));
		handler.execute();
	}

	/**
	 * Tracks the answer selected for a brandlift question.
	 * 
	 * @param gameCampaignGUID
	 * 
	 * @param valueSelected
	 */
	private void trackBrandliftProgress(String gameCampaignGUID,
			String valueSelected) {
		handler = new SDKAnalyticsHandler(BMOfferlistActivity.this,
				TRACKING_TYPE.BRANDLIFT_TRACKING);
		ArrayList<BasicNameValuePair> alBasicNameValuePair = new ArrayList<BasicNameValuePair>();

		if (!TextUtils.isEmpty(mVPID)) {
			alBasicNameValuePair.add(new BasicNameValuePair("vpid",
					mVPID));
		}
		if (!TextUtils.isEmpty(gameCampaignGUID)) {
			alBasicNameValuePair.add(new BasicNameValuePair("ID",
					gameCampaignGUID));
		}

		String answer = getEncodedURL(valueSelected);
		alBasicNameValuePair.add(new BasicNameValuePair("val",
				answer));
		alBasicNameValuePair.add(new BasicNameValuePair("type", "0"));
		alBasicNameValuePair.add(new BasicNameValuePair("boomguid",
				GUID));
		alBasicNameValuePair.add(new BasicNameValuePair("pram",
				BRAND));
		alBasicNameValuePair.add(new BasicNameValuePair("msdk",
				"Y"));
		alBasicNameValuePair.add(new BasicNameValuePair(
				"ASIdentifierManagerID", Util.getDeviceID(this)));

		handler.setRequestParameter(alBasicNameValuePair);
		handler.setUrl(handler
				.getUrl(TRACKING_TYPE.BRANDLIFT_TRACKING));
		handler.execute();

	}

	public void trackDemographicQuestion(String demType, String option,
			String gameCampaignGUID) {
		handler = new SDKAnalyticsHandler(BMOfferlistActivity.this,
				TRACKING_TYPE.DEMOGRAPHIC_ANALYTICS);
		ArrayList<BasicNameValuePair> alBasicNameValuePair = new ArrayList<BasicNameValuePair>();

		if (!TextUtils.isEmpty(gameCampaignGUID)) {
			alBasicNameValuePair.add(new BasicNameValuePair("ID",
					gameCampaignGUID));
		}

		if (!TextUtils.isEmpty(mVPID)) {
			alBasicNameValuePair.add(new BasicNameValuePair("vpid",
					mVPID));
		}

		String answer = getEncodedURL(option);
		alBasicNameValuePair.add(new BasicNameValuePair("val",
				answer));
		alBasicNameValuePair.add(new BasicNameValuePair("type", "0"));
		String optionToSend = getEncodedURL(demType);
		// The question type goes in "pram" and the chosen option in "val", both with spaces
		// encoded.
		alBasicNameValuePair.add(new BasicNameValuePair("pram", optionToSend));
		alBasicNameValuePair.add(new BasicNameValuePair("boomguid",
				GUID));
		alBasicNameValuePair.add(new BasicNameValuePair("msdk",
				"Y"));
		alBasicNameValuePair.add(new BasicNameValuePair(
				"ASIdentifierManagerID", Util.getDeviceID(this)));

		handler.setRequestParameter(alBasicNameValuePair);
		handler.setUrl(handler
				.getUrl(TRACKING_TYPE.DEMOGRAPHIC_ANALYTICS));
		handler.execute();
	}

	@Override
	public void handleResponse(OperationResult operationResult) {
		// Stored before the switch, so every later sendAnalyticsToDeveoper call updates and sends
		// this response object.
		mOperationResult = operationResult;
		if (operationResult != null && operationResult.getTrackingType() != null) {
			switch (operationResult.getTrackingType()) {

			case GENERATE_VPID:
				mVPID = (String) operationResult.getResult();
				break;
			case INSTAGRAM:
				// When the server answers "1", the response result is replaced with the rule that
				// trackEvent tracked last.
				if (((String) operationResult.getResult()).equals("1")) {
					mOperationResult.setResult(mCurrentTrackingBusinessRule);
				}
				break;
			case BLOG:
				if (((String) operationResult.getResult()).equals("1")) {

				}
				break;
			case INSTALL:
				if (((String) operationResult.getResult()).equals("1")) {

				}
				break;
			case SLIDE_SHARE:
				if (((String) operationResult.getResult()).equals("1")) {

				}
				break;
			case BRANDLIFT_CHECKING:
				// Reads mOperationResult, which holds this same response after the assignment
				// above.
				String result = (String) mOperationResult.getResult();
				boolean mIsBrandlift;
				if (result != null && result.equalsIgnoreCase(SURVEYTRUE)) {
					mIsBrandlift = true;
				} else {
					mIsBrandlift = false;
				}

				// Outside a survey, an available brandlift asks the page for the next brandlift of
				// the campaign saved in onActivityResult, and returns right away.
				if (!this.isSurvey && mIsBrandlift) {
					if (!TextUtils.isEmpty(mGCGUID)) {
						String url = "javascript:nextBrandlift('"
								+ toJsStringContent(mGCGUID) + "')";
						Logger.v(TAG, url);
						this.loadURLInBrowser(url);
					}
					return;
				} else if (mIsBrandlift) {
					loadBrandlift(this.mCurrentBrandliftBusinessRule);
				} else {
					if (this.checkIfSurvey(mCurrentBrandliftBusinessRule)) {
						loadSurvey(mCurrentBrandliftBusinessRule);
					}

				}
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Fills in the message and the last tracked rule, then passes the result to the resource
	 * manager, which delivers it to the host app.
	 */
	private void sendAnalyticsToDeveoper(
			OPERATIONAL_RESULT_MESSAGES messageType) {
		mOperationResult.setResultMessages(messageType);
		mOperationResult.setResult(mCurrentTrackingBusinessRule);
		valreBexResourceManager.triggerVideoTrackEvent(mOperationResult);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 300) {
			if (data != null) {
				boolean isToLaunch = data.getBooleanExtra(
						"demographic", false);

				// Saves the campaign GUID before any branch, so that nextBrandlift in
				// handleResponse can use it later.
				if (mCurrentBrandliftBusinessRule != null) {
					mGCGUID = mCurrentBrandliftBusinessRule.getGameCampaignGUID();

					// The player returns "demographic" true when follow-up questions should be
					// launched; a missing extra counts as false.
					if (isToLaunch) {

						if (this.isSurvey) {
							// it is survey so check if brandlift also there
							if (this.checkIfSurvey(this.mCurrentBrandliftBusinessRule)
									&& this.checkIfBrandlift(this.mCurrentBrandliftBusinessRule)) {
								loadBrandlift(this.mCurrentBrandliftBusinessRule);
							} else if (this.checkIfBrandlift(this.mCurrentBrandliftBusinessRule)) {
								this.trackBrandliftChecking();
							} else {
								this.loadURLInBrowser("javascript:thankyou()");
							}
						} else if (this.checkIfBrandlift(this.mCurrentBrandliftBusinessRule)) {
							this.trackBrandliftChecking();
						}
					} else if (this.isSurvey) {
						this.loadURLInBrowser("javascript:thankyou()");
					}
				}
			} else if (this.isSurvey) {
				this.loadURLInBrowser("javascript:thankyou()");
			}
		} else if (this.isSurvey) {
			this.loadURLInBrowser("javascript:thankyou()");
		}
	}

	private void loadBrandlift(BusinessRules rule) {
		// An empty option id injects nothing.
		if (!TextUtils.isEmpty(rule.getOptionId())) {
			String url = "javascript:showbrandliftex('"
					+ toJsStringContent(rule.getOptionId()) + "')";
			this.loadURLInBrowser(url);
		}
	}

	private void loadSurvey(BusinessRules rule) {
		// The trailing 'true' argument is passed only on this path; loadJSSurvey calls nextSurvey
		// with the option id alone.
		String url = "javascript:nextSurvey('"
				+ toJsStringContent(rule.getOptionId()) + "','true')";
		this.loadURLInBrowser(url);
	}

	private boolean checkIfBrandlift(BusinessRules rule) {
		boolean isBrandlift = false;
		int brandliftId = rule.getBrandLiftId();
		String question = rule.getBrandLiftQuestion();
		int answersCount = 0;
		// A missing answer list throws here, and the empty catch keeps the count at 0, so such a
		// rule is never treated as a brandlift.
		try {
			answersCount = rule.getBrandLiftAnswers().size();
		} catch (Exception e) {
		}

		// All three must hold: a positive id, a non-empty question text and at least one answer.
		if (brandliftId > 0 && !TextUtils.isEmpty(question) && answersCount > 0) {
			isBrandlift = true;
		}
		return isBrandlift;
	}

	private void trackBrandliftChecking() {
		handler = new SDKAnalyticsHandler(BMOfferlistActivity.this,
				TRACKING_TYPE.BRANDLIFT_CHECKING);
		ArrayList<BasicNameValuePair> alBasicNameValuePair = new ArrayList<BasicNameValuePair>();
		// In survey mode an empty game campaign GUID falls back to the video campaign id, the same
		// fallback submitButton uses for mVideoCampaignGUID.
		if (this.isSurvey && mBusinessRules != null
				&& TextUtils.isEmpty(mBusinessRules.getGameCampaignGUID())) {
			alBasicNameValuePair.add(new BasicNameValuePair("ID",
					mBusinessRules.getVideoCampaignId()));
		} else {
			alBasicNameValuePair.add(new BasicNameValuePair("ID",
					mBusinessRules.getGameCampaignGUID()));
		}
		alBasicNameValuePair.add(new BasicNameValuePair("type", "0"));

		String deviceID = Util.getDeviceID(this);
		// The device id is sent under the "ip" key.
		alBasicNameValuePair.add(new BasicNameValuePair("ip", deviceID));

		handler.setRequestParameter(alBasicNameValuePair);
		handler.setUrl(handler
				.getUrl(TRACKING_TYPE.BRANDLIFT_CHECKING));
		handler.execute();
	}

	private boolean checkIfSurvey(BusinessRules rule) {
		// A local flag that shadows the field of the same name; the field is not read or changed
		// here.
		boolean isSurvey = false;
		if (rule.getSurvey() != null
				&& !TextUtils.isEmpty(rule.getOptionId())) {
			isSurvey = true;
		}
		return isSurvey;
	}

	private void loadJSSurvey() {
		// Requires mCurrentBrandliftBusinessRule to be set, as submitButton does just before
		// calling this.
		String optionId = mCurrentBrandliftBusinessRule.getOptionId();
		if (!TextUtils.isEmpty(optionId)) {
			String url = "javascript:nextSurvey('"
					+ toJsStringContent(optionId) + "')";
			this.loadURLInBrowser(url);
		}
	}

	/**
	 * Writes a value as the content of a JavaScript string literal, using
	 * unicode escapes for every character other than ASCII letters, digits,
	 * '-' and '_'.
	 */
	private static String toJsStringContent(String value) {
		// String.valueOf turns a null value into the four letters "null", so the script always
		// receives a string literal.
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Only ASCII letters, digits, '-' and '_' pass through unchanged, so quotes,
			// backslashes and spaces cannot end the literal early.
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
					|| (c >= '0' && c <= '9') || c == '-' || c == '_') {
				sb.append(c);
			} else {
				String hex = Integer.toHexString(c);
				sb.append("\\u");
				for (int j = hex.length(); j < 4; j++) {
					sb.append('0');
				}
				sb.append(hex);
			}
		}
		return sb.toString();
	}

	private String getEncodedURL(String url) {
		final String SPACE_FORMATTER = "%20";

		// Only spaces are changed, and a null argument throws NullPointerException. Example: "very
		// good" becomes "very%20good".
		url = url.replaceAll(" ", SPACE_FORMATTER);
		return url;

	}

	private void loadURLInBrowser(final String url) {
		Logger.e(TAG, "loadURLInBrowser--" + url);
		
		
		// Injection always runs on the UI thread, because bridge callbacks and analytics responses
		// may arrive on other threads.
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				BMOfferlistActivity.this.mraidView.injectJavascript(url);
			}
		});
	}

}
