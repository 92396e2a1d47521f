/*
 * Plays one campaign's YouTube video and reports on it. init reads the BusinessRules and the
 * launch flags from the intent, asks for a view id and starts a one-second play-time timer. initUI
 * builds the overlay views and initialises the player; its callbacks post timed Handler messages
 * once the video starts. Tracking calls go out through SDKAnalyticsHandler and their answers come
 * back in handleResponse, which stores the VPID and fills mOperationResult.
 * sendAnalyticsToDeveoper passes that shared result to ValreBexResourceManager, while the caller
 * only receives result code 300 with the demographic flag.
 */
package com.valrebex.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.valrebex.framework.basehandler.HandlerInf;
import com.valrebex.framework.common.Constants;
import com.valrebex.framework.common.Logger;
import com.valrebex.framework.dto.ERROR_TYPE;
import com.valrebex.framework.dto.OperationResult;
import com.valrebex.framework.dto.OperationResult.OPERATIONAL_RESULT_MESSAGES;
import com.valrebex.handler.BusinessRules;
import com.valrebex.handler.SDKAnalyticsHandler;
import com.valrebex.handler.SDKAnalyticsHandler.TRACKING_TYPE;
import com.valrebex.social.BMSocialSharingManager;
import com.valrebex.social.BMSocialSharingManager.BUTTON_IDS;
import com.valrebex.social.BMSocialSharingManager.SOCIAL_PLATFORMS;
import com.valrebex.util.Dips;
import com.valrebex.util.NetworkUtils;
import com.valrebex.util.Util;
import com.valrebex.videotracker.ValreBexResourceManager;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.message.BasicNameValuePair;

/**
 * Player screen for a YouTube campaign: plays BusinessRules.getYoutubeId() in a YouTubePlayerView,
 * with the tracking, reward, sharing, annotation, player link and close of the non-YouTube
 * player. Like that player it answers its caller with result code 300 and the "demographic"
 * extra (true once the video has played to its end).
 */
public class BMYouTubePlayerViewActivity extends BaseActivity implements View.OnClickListener,
		HandlerInf, YouTubePlayer.OnInitializedListener, YouTubePlayer.PlayerStateChangeListener,
		YouTubePlayer.PlaybackEventListener {
	protected static final String TAG = "BMYouTubePlayerViewActivity";

	/** The publisher's YouTube API key, which the player is initialised with; set your own. */
	public static String youtubeApiKey = "YOUTUBE_API_KEY";

	// Handler message codes, as in the non-YouTube player
	private static final int MSG_PROGRESS_TRACK = 10;
	private static final int MSG_SHOW_CLOSE_BUTTON = 30;
	private static final int MSG_SHOW_ANNOTATION = 40;
	private static final int MSG_SHOW_REWARD = 50;
	private static final int MSG_VALID_CHECK = 60;

	private RelativeLayout layout;
	private YouTubePlayerView mYouTubePlayerView;
	private YouTubePlayer mYouTubePlayer;
	private ImageView imgShare, imgCloseButton;
	private Button mBtnFacebook, mBtnTwitter, mBtnGooglePlus, mBtnAnnotation, mPlayerClick;

	private BusinessRules mBusinessRules;
	/**
	 * isReward is the launch flag from the intent, while mBusinessRules.isReward() is the
	 * campaign's own setting, and the code checks each in different places.
	 */
	private boolean isReward;
	private boolean isPlayerLaunchedFromOfferList;
	private boolean isRewardAlreadyGiven;
	/**
	 * Null until the GENERATE_VPID answer reaches handleResponse; events tracked before that are
	 * built with null.
	 */
	private String mVPID;
	private OperationResult mOperationResult;
	private ValreBexResourceManager valreBexResourceManager;

	private Timer mTimer;
	private int duration;
	/**
	 * Incremented by the timer thread and read by progresstrack, and only while isToCountPlaytime
	 * is true, so it counts whole seconds of actual play.
	 */
	private int secondsPlayed = 0;
	private boolean isToCountPlaytime = false;
	/**
	 * Set by onVideoStarted. It decides whether a player error closes the screen or is only
	 * logged, and it gates onVideoEnded.
	 */
	private boolean isVideoStarted;
	/**
	 * Becomes true only when the video plays to its end, and is returned to the caller as the
	 * demographic extra.
	 */
	private boolean isCallBackTimeOut;
	/**
	 * Whether the three platform buttons are shown; each tap on the share icon flips it.
	 */
	private boolean isShareShown;

	/** Timed events, posted from onVideoStarted and counted from that moment. */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every delay counts from onVideoStarted; messages still queued when the screen closes
			// are dropped in onDestroy.
			switch (msg.what) {
			case MSG_SHOW_ANNOTATION:
				mBtnAnnotation.setVisibility((Boolean) msg.obj ? View.VISIBLE : View.INVISIBLE);
				break;
			case MSG_PROGRESS_TRACK:
				// The boxed value is the same literal that progress posted, so exact comparison
				// with 0.25, 0.5 and 0.75 matches.
				double progressTrack = (Double) msg.obj;
				if (progressTrack == 0.25) {
					progresstrack(TRACKING_TYPE.WATCH_T25);
				} else if (progressTrack == 0.5) {
					progresstrack(TRACKING_TYPE.WATCH_T50);
				} else if (progressTrack == 0.75) {
					progresstrack(TRACKING_TYPE.WATHCH_T75);
				}
				break;
			case MSG_VALID_CHECK:
				trackEvent(TRACKING_TYPE.VALID_VIEW);
				break;
			case MSG_SHOW_CLOSE_BUTTON:
				imgCloseButton.setVisibility(View.VISIBLE);
				// Only a non-reward campaign tracks the skip; a reward campaign just shows the
				// button.
				if (!mBusinessRules.isReward()) {
					trackEvent(TRACKING_TYPE.SKIP_VIEW);
				}
				break;
			case MSG_SHOW_REWARD:
				if (mBusinessRules.isReward()) {
					trackEvent(TRACKING_TYPE.FCAP_FINISH);
					trackEvent(TRACKING_TYPE.CALLBACK_FIRETIME_END);
				}
				// Runs for every campaign once the fire time passes, reward or not, and stores the
				// campaign GUID as "true".
				Util.saveInPrefs(BMYouTubePlayerViewActivity.this,
						mBusinessRules.getGameCampaignGUID(), "true");
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The window feature and the fullscreen flag are set before initUI calls setContentView,
		// which must follow requestWindowFeature.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		init();
		initUI();
	}

	private void init() {
		// The launching intent must carry BUSINESSRULES, because every step of init and initUI
		// reads these rules.
		mBusinessRules = (BusinessRules) getIntent().getSerializableExtra("BUSINESSRULES");
		isReward = getIntent().getBooleanExtra("IS_REWARD", false);
		isPlayerLaunchedFromOfferList = getIntent().getBooleanExtra("playerLaunchedFromOfferlist", false);
		isRewardAlreadyGiven = getIntent().getBooleanExtra("isRewardAlreadyGiven", false);
		mOperationResult = new OperationResult();
		// Starts as SUCCESS; the failure paths add error info before reporting.
		mOperationResult.setOperationalCode(OperationResult.SUCCESS);
		valreBexResourceManager = ValreBexResourceManager.getInstance();

		// Requests the view id; the answer arrives later in handleResponse as GENERATE_VPID.
		SDKAnalyticsHandler handler = new SDKAnalyticsHandler(this, TRACKING_TYPE.GENERATE_VPID);
		ArrayList<BasicNameValuePair> alBasicNameValuePair = new ArrayList<BasicNameValuePair>();
		alBasicNameValuePair.add(new BasicNameValuePair("boomguid", mBusinessRules.getmBoomguid()));
		handler.setRequestParameter(alBasicNameValuePair);
		handler.setUrl(handler.getUrl(TRACKING_TYPE.GENERATE_VPID));
		handler.execute();

		// counts the seconds the video has actually been playing
		mTimer = new Timer();
		// Ticks every second from creation until onDestroy cancels it. Only ticks during play add
		// to the count, so 30 s of play with a 5 s pause in between gives about 30.
		mTimer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				if (isToCountPlaytime) {
					secondsPlayed++;
				}
			}
		}, 0, 1000);

		Util.generateAdvertisingId(this);
	}

	private void initUI() {
		int margin = Dips.dipsToIntPixels(10.0F, this);
		layout = new RelativeLayout(this);
		// onClick treats this id like the player-link overlay, so once onVideoStarted sets the
		// layout's listener, a tap on the background opens the player link.
		layout.setId(BUTTON_IDS.NONYTLAYOUTID);
		layout.setBackgroundColor(Color.BLACK);
		setContentView(layout);

		mYouTubePlayerView = new YouTubePlayerView(this);
		mYouTubePlayerView.setId(BUTTON_IDS.YOUTUBEVIEW);
		RelativeLayout.LayoutParams lpPlayer = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpPlayer.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout.addView(mYouTubePlayerView, lpPlayer);

		// share icon, with the platforms below it until the next tap
		imgShare = new ImageView(this);
		imgShare.setImageResource(android.R.drawable.ic_menu_share);
		imgShare.setId(BUTTON_IDS.SHARE_BTN_ID);
		RelativeLayout.LayoutParams lpShare = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpShare.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lpShare.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lpShare.setMargins(margin, margin, 0, 0);
		layout.addView(imgShare, lpShare);
		// Each button sits below the one before it and is left-aligned to the share icon, making a
		// column of Facebook, Twitter and Google+.
		mBtnFacebook = addShareButton("Facebook", BUTTON_IDS.FACEBBOK_BTN_ID, BUTTON_IDS.SHARE_BTN_ID, margin);
		mBtnTwitter = addShareButton("Twitter", BUTTON_IDS.TWITTER_BTN_ID, BUTTON_IDS.FACEBBOK_BTN_ID, margin);
		mBtnGooglePlus = addShareButton("Google+", BUTTON_IDS.GPLUS_BTN_ID, BUTTON_IDS.TWITTER_BTN_ID, margin);
		// An invisible icon takes no taps, so its platform buttons stay hidden too.
		if (!mBusinessRules.isSocialSharing()) {
			imgShare.setVisibility(View.INVISIBLE);
		}

		// close button, shown once the skip time has passed
		imgCloseButton = new ImageView(this);
		imgCloseButton.setImageResource(android.R.drawable.ic_delete);
		imgCloseButton.setId(BUTTON_IDS.CLOSE_BTN_ID);
		RelativeLayout.LayoutParams lpClose = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpClose.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lpClose.setMargins(0, margin, margin, 0);
		layout.addView(imgCloseButton, lpClose);
		imgCloseButton.setVisibility(View.INVISIBLE);

		mBtnAnnotation = new Button(this);
		mBtnAnnotation.setId(BUTTON_IDS.ANNOTATION_BTN_ID);
		mBtnAnnotation.setBackgroundColor(Color.WHITE);
		RelativeLayout.LayoutParams lpAnnotation = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpAnnotation.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lpAnnotation.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lpAnnotation.setMargins(0, margin, 0, margin);
		layout.addView(mBtnAnnotation, lpAnnotation);
		mBtnAnnotation.setVisibility(View.INVISIBLE);

		// transparent overlay that opens the player link
		mPlayerClick = new Button(this);
		// The overlay is not added here. onVideoStarted puts it on top only when there is a player
		// link and this is not a reward launch.
		mPlayerClick.setId(BUTTON_IDS.PLAYCLICK);
		mPlayerClick.setBackgroundColor(Color.TRANSPARENT);

		imgShare.setOnClickListener(this);
		imgCloseButton.setOnClickListener(this);
		mBtnAnnotation.setOnClickListener(this);

		// Like the non-YouTube player: no video means NO_FILL and the screen closes.
		if (TextUtils.isEmpty(mBusinessRules.getYoutubeId())) {
			// The host gets NO_FILL with AD_FAILED, and the caller still gets code 300 before the
			// screen closes.
			mOperationResult.setErrorInfo(ERROR_TYPE.NO_FILL);
			sendAnalyticsToDeveoper(OPERATIONAL_RESULT_MESSAGES.AD_FAILED);
			setResultIntent();
			finish();
			return;
		}
		// The player answers with onInitializationSuccess or onInitializationFailure on this
		// activity.
		mYouTubePlayerView.initialize(youtubeApiKey, this);
	}

	/**
	 * The buttons start INVISIBLE. The first tap on the share icon makes them VISIBLE, and later
	 * taps switch them between GONE and VISIBLE.
	 */
	private Button addShareButton(String title, int id, int belowId, int margin) {
		Button button = new Button(this);
		button.setText(title);
		button.setId(id);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_LEFT, BUTTON_IDS.SHARE_BTN_ID);
		lp.addRule(RelativeLayout.BELOW, belowId);
		lp.setMargins(0, margin, 0, 0);
		layout.addView(button, lp);
		button.setVisibility(View.INVISIBLE);
		button.setOnClickListener(this);
		return button;
	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player,
			boolean wasRestored) {
		mYouTubePlayer = player;
		player.setPlayerStateChangeListener(this);
		player.setPlaybackEventListener(this);
		// When the player restores its own state it keeps the video it had instead of loading it
		// again.
		if (!wasRestored) {
			player.loadVideo(mBusinessRules.getYoutubeId());
		}
	}

	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider,
			YouTubeInitializationResult result) {
		Logger.e(TAG, "player not initialised: " + result);
		failed();
	}

	@Override
	public void onLoading() {
	}

	@Override
	public void onLoaded(String videoId) {
	}

	/**
	 * The video plays: impression and first play are tracked and the timed events start, as in
	 * the non-YouTube player's onPrepared.
	 */
	@Override
	public void onVideoStarted() {
		isVideoStarted = true;
		// Duration in ms, read once here. The quartile delays and progresstrack both use it; for
		// example, 120000 gives quartile messages at 30, 60 and 90 s.
		duration = mYouTubePlayer.getDurationMillis();
		trackEvent(TRACKING_TYPE.IMPRESSION);
		trackEvent(TRACKING_TYPE.FIRST_PLAY);
		// With a player link on a non-reward launch, mPlayerClick covers the whole screen, so any
		// tap on the video opens the link.
		if (mBusinessRules.getPlayerLink() != null && !isReward) {
			layout.addView(mPlayerClick, new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			mPlayerClick.setOnClickListener(this);
		}
		layout.setOnClickListener(this);
		startCallBackFireTimeTracking();
		startCloseButtonTracking();
		startAnnotationTracking();
		progress(duration);
	}

	@Override
	public void onVideoEnded() {
		// Ignored before playback has started and while the screen is closing.
		if (isVideoStarted && !isFinishing()) {
			// Set before handleVideoCompletion so that setResultIntent reports demographic as
			// true.
			isCallBackTimeOut = true;
			trackEvent(TRACKING_TYPE.WATHC_T100);
			handleVideoCompletion();
		}
	}

	@Override
	public void onError(YouTubePlayer.ErrorReason reason) {
		Logger.e(TAG, "player error: " + reason);
		// After playback has started, an error is only logged and the screen stays open.
		if (!isVideoStarted) {
			failed();
		}
	}

	@Override
	public void onPlaying() {
		isToCountPlaytime = true;
	}

	@Override
	public void onPaused() {
		isToCountPlaytime = false;
		// trackEvent sends nothing for a pause at position 0.
		trackEvent(TRACKING_TYPE.VIDEO_PAUSE);
	}

	@Override
	public void onStopped() {
		isToCountPlaytime = false;
	}

	/** The video cannot be played: the host gets AD_FAILED and the screen closes. */
	private void failed() {
		mOperationResult.setErrorInfo(ERROR_TYPE.INTERNAL_ERROR);
		sendAnalyticsToDeveoper(OPERATIONAL_RESULT_MESSAGES.AD_FAILED);
		setResultIntent();
		finish();
	}

	@Override
	public void onClick(View v) {
		// A new sharing manager is built from the current rules on every click.
		BMSocialSharingManager bmSocial = new BMSocialSharingManager(this, mBusinessRules);
		switch (v.getId()) {
		case BUTTON_IDS.ANNOTATION_BTN_ID:
			String annotationLink = mBusinessRules.getAnnotationLink();
			if (!TextUtils.isEmpty(annotationLink)) {
				bmSocial.initViewIntent(annotationLink);
				trackEvent(TRACKING_TYPE.ANNOTATION_CLICK);
			}
			break;
		case BUTTON_IDS.PLAYCLICK:
		case BUTTON_IDS.NONYTLAYOUTID:
			String playerLink = mBusinessRules.getPlayerLink();
			if (!TextUtils.isEmpty(playerLink)) {
				// The result is set before leaving for the link, so the caller still gets code
				// 300.
				setResultIntent();
				bmSocial.initViewIntent(playerLink);
				trackEvent(TRACKING_TYPE.PLAYER_LINK);
				finish();
			}
			break;
		case BUTTON_IDS.CLOSE_BTN_ID:
			// Closing early takes the same completion path as the video's end, but
			// isCallBackTimeOut stays false, so demographic is false.
			handleVideoCompletion();
			break;
		case BUTTON_IDS.SHARE_BTN_ID:
			isShareShown = !isShareShown;
			int visibility = isShareShown ? View.VISIBLE : View.GONE;
			mBtnFacebook.setVisibility(visibility);
			mBtnTwitter.setVisibility(visibility);
			mBtnGooglePlus.setVisibility(visibility);
			break;
		case BUTTON_IDS.FACEBBOK_BTN_ID:
			bmSocial.shareTextUrl(SOCIAL_PLATFORMS.FACEBOOK);
			trackEvent(TRACKING_TYPE.FACEBOOK);
			break;
		case BUTTON_IDS.TWITTER_BTN_ID:
			bmSocial.shareTextUrl(SOCIAL_PLATFORMS.TWITTER);
			trackEvent(TRACKING_TYPE.TWITTER);
			break;
		case BUTTON_IDS.GPLUS_BTN_ID:
			bmSocial.shareTextUrl(SOCIAL_PLATFORMS.GOOGLE_PLUS);
			trackEvent(TRACKING_TYPE.GOOGLE_PLUS);
			break;
		default:
			break;
		}
	}

	@Override
	public void handleResponse(OperationResult operationResult) {
		// Answers without a tracking type are ignored.
		if (operationResult == null || operationResult.getTrackingType() == null) {
			return;
		}
		switch (operationResult.getTrackingType()) {
		case GENERATE_VPID:
			mVPID = (String) operationResult.getResult();
			break;
		// Each quartile answer overwrites the result with its own code, so the latest answer to
		// arrive wins.
		case WATCH_T25:
			mOperationResult.setResult(40);
			break;
		case WATCH_T50:
			mOperationResult.setResult(50);
			break;
		case WATHCH_T75:
			mOperationResult.setResult(60);
			break;
		// The points are revealed to the host only when no preroll type was chosen, and either
		// this is a first reward from the offer list or the user chose a reward.
		case CALLBACK_FIRETIME_END:
			mOperationResult.setResult(mBusinessRules);
			mOperationResult.setPoints(mBusinessRules.getValue());
			if (!Util.hasUserSelectedPrerollType()) {
				if (isPlayerLaunchedFromOfferList && !isRewardAlreadyGiven) {
					sendAnalyticsToDeveoper(OPERATIONAL_RESULT_MESSAGES.POINTS_REVEALED);
				} else if (Util.hasUserSelectedReward()) {
					sendAnalyticsToDeveoper(OPERATIONAL_RESULT_MESSAGES.POINTS_REVEALED);
				}
			}
			break;
		case FACEBOOK:
			sendAnalyticsToDeveoper(OPERATIONAL_RESULT_MESSAGES.SUCCESSFUL_SHARED_ON_FACEBOOK);
			break;
		case TWITTER:
			sendAnalyticsToDeveoper(OPERATIONAL_RESULT_MESSAGES.SUCCESSFUL_SHARED_ON_TWITTER);
			break;
		case GOOGLE_PLUS:
			sendAnalyticsToDeveoper(OPERATIONAL_RESULT_MESSAGES.SUCCESSFUL_SHARED_ON_GOOGLEPLUS);
			break;
		default:
			break;
		}
	}

	/**
	 * Sends one tracking call with the same parameters as the non-YouTube player's.
	 */
	private void trackEvent(TRACKING_TYPE trackingType) {
		// userID is the stored advertising_id, falling back to Util.getDeviceID when none was
		// saved.
		SharedPreferences sharedPreferences = getSharedPreferences("boom_preference", MODE_PRIVATE);
		String userID = sharedPreferences.getString("advertising_id", Util.getDeviceID(this));
		String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

		SDKAnalyticsHandler handler = new SDKAnalyticsHandler(this, trackingType);
		// Every call starts from the campaign's base parameters and the VPID, then adds the flag
		// for its own event.
		ArrayList<BasicNameValuePair> alBasicNameValuePair = NetworkUtils
				.getBaseNameValuePairs(mBusinessRules, mVPID);
		switch (trackingType) {
		case IMPRESSION:
			alBasicNameValuePair.add(new BasicNameValuePair("LD", "Y"));
			break;
		case FIRST_PLAY:
			alBasicNameValuePair.add(new BasicNameValuePair("PY", "Y"));
			break;
		case VALID_VIEW:
			alBasicNameValuePair.add(new BasicNameValuePair("validview", "Y"));
			break;
		case WATHC_T100:
			alBasicNameValuePair.add(new BasicNameValuePair("CP", "Y"));
			break;
		case CALLBACK_FIRETIME_END:
		// CALLBACK_FIRETIME_END and SKIP_VIEW send the same TPB flag and differ only in the
		// tracking type the handler was built with.
		case SKIP_VIEW:
			alBasicNameValuePair.add(new BasicNameValuePair("TPB", "Y"));
			break;
		case FACEBOOK:
			alBasicNameValuePair.add(new BasicNameValuePair("FB", "Y"));
			break;
		case TWITTER:
			alBasicNameValuePair.add(new BasicNameValuePair("TW", "Y"));
			break;
		case GOOGLE_PLUS:
			alBasicNameValuePair.add(new BasicNameValuePair("GP", "Y"));
			break;
		case ANNOTATION_CLICK:
			alBasicNameValuePair.add(new BasicNameValuePair("AN", "Y"));
			break;
		case PLAYER_LINK:
			alBasicNameValuePair.add(new BasicNameValuePair("PN", "Y"));
			break;
		case VIDEO_PAUSE:
			long currentTime = mYouTubePlayer.getCurrentTimeMillis();
			// A pause at position 0, before anything has played, sends nothing.
			if (currentTime == 0) {
				return;
			}
			alBasicNameValuePair.add(new BasicNameValuePair("TM", Util.convertToMMSS(currentTime)));
			break;
		case FCAP_FINISH:
			alBasicNameValuePair.add(new BasicNameValuePair("boomguid", mBusinessRules.getBoomguid()));
			alBasicNameValuePair.add(new BasicNameValuePair("Ev", "Y"));
			alBasicNameValuePair.add(new BasicNameValuePair("msdk", "Y"));
			alBasicNameValuePair.add(new BasicNameValuePair("ASIdentifierManagerID", android_id));
			// The frequency cap falls back to "1" and is also kept in the static
			// Constants.FRE_VALUE, which other code can read.
			if (!TextUtils.isEmpty(mBusinessRules.getFreqCapValue())) {
				Constants.FRE_VALUE = mBusinessRules.getFreqCapValue();
			} else {
				Constants.FRE_VALUE = "1";
			}
			alBasicNameValuePair.add(new BasicNameValuePair("fre", Constants.FRE_VALUE));
			// GC is 0 when a preroll type was chosen or an offer-list reward was already given;
			// otherwise it is 1.
			if (Util.hasUserSelectedPrerollType() || (isPlayerLaunchedFromOfferList && isRewardAlreadyGiven)) {
				Constants.GC_VALUE = "0";
			} else {
				Constants.GC_VALUE = "1";
			}
			alBasicNameValuePair.add(new BasicNameValuePair("GC", Constants.GC_VALUE));
			alBasicNameValuePair.add(new BasicNameValuePair("userID", userID));
			break;
		default:
			break;
		}
		handler.setRequestParameter(alBasicNameValuePair);
		handler.setUrl(handler.getUrl(trackingType));
		handler.execute();
	}

	/** Sends the position, the counted play time and the duration as ct, ytt and tt. */
	private void progresstrack(TRACKING_TYPE trackingType) {
		long currentTime = mYouTubePlayer.getCurrentTimeMillis();
		long totalTime = duration;
		// Nothing is sent at position 0 or before the duration is known.
		if (currentTime == 0 || totalTime == 0) {
			return;
		}
		SDKAnalyticsHandler handler = new SDKAnalyticsHandler(this, trackingType);
		ArrayList<BasicNameValuePair> alBasicNameValuePair = NetworkUtils
				.getBaseNameValuePairs(mBusinessRules, mVPID);
		alBasicNameValuePair.add(new BasicNameValuePair("ct", ""
				+ Double.valueOf(Util.convertToMMSS(currentTime))));
		// ytt is the timer's count of played seconds, turned into ms for convertToMMSS, so unlike
		// ct it leaves out time spent paused.
		alBasicNameValuePair.add(new BasicNameValuePair("ytt", ""
				+ Double.valueOf(Util.convertToMMSS(secondsPlayed * 1000L))));
		alBasicNameValuePair.add(new BasicNameValuePair("tt", ""
				+ Double.valueOf(Util.convertToMMSS(totalTime))));
		handler.setRequestParameter(alBasicNameValuePair);
		handler.setUrl(handler.getUrl(trackingType));
		handler.execute();
	}

	/** Reward after the callback fire time (0 means 20 s). */
	private void startCallBackFireTimeTracking() {
		double callbackfiretime = mBusinessRules.getCallbackfiretime();
		// 0 falls back to 20 s, and a negative value posts no reward message at all; for example,
		// 7.5 gives 7500 ms.
		if (callbackfiretime == 0) {
			callbackfiretime = 20;
		}
		if (callbackfiretime > 0) {
			mHandler.sendEmptyMessageDelayed(MSG_SHOW_REWARD, (long) (1000.0 * callbackfiretime));
		}
	}

	/** The close button appears after the skip time (10 s if unset), when skipping is allowed. */
	private void startCloseButtonTracking() {
		if (mBusinessRules.isSkip()) {
			double skipTime = mBusinessRules.getSkiptime();
			// A zero or negative skip time becomes 10 s; without isSkip the close button never
			// appears.
			if (skipTime <= 0) {
				skipTime = 10;
			}
			mHandler.sendEmptyMessageDelayed(MSG_SHOW_CLOSE_BUTTON, (long) (1000.0 * skipTime));
		}
	}

	private void startAnnotationTracking() {
		String annotationTitle = mBusinessRules.getAnnotationTitle();
		if (!TextUtils.isEmpty(annotationTitle)) {
			mBtnAnnotation.setText(annotationTitle);
			// Start and finish times are seconds from the video's start, each posted as its own
			// show or hide message.
			mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SHOW_ANNOTATION, true),
					(long) (mBusinessRules.getAnnotationStartTime() * 1000.0F));
			mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SHOW_ANNOTATION, false),
					(long) (mBusinessRules.getAnnotationFinishTime() * 1000.0F));
		}
	}

	/** Valid view after 3 s (15 s for a reward launch), quartiles at 25, 50 and 75 %. */
	private void progress(int duration) {
		// The valid-view delay depends on the launch flag isReward, not on the campaign's rules.
		mHandler.sendEmptyMessageDelayed(MSG_VALID_CHECK, isReward ? 15000 : 3000);
		mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_PROGRESS_TRACK, 0.25), (long) (duration * 0.25));
		mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_PROGRESS_TRACK, 0.5), (long) (duration * 0.5));
		mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_PROGRESS_TRACK, 0.75), (long) (duration * 0.75));
	}

	/** End or close: a non-reward ad reports FCAP_FINISH, then the result goes back. */
	private void handleVideoCompletion() {
		// Guards against a second completion, for example a close tap after the video's end has
		// already finished the screen.
		if (isFinishing()) {
			return;
		}
		if (!mBusinessRules.isReward()) {
			trackEvent(TRACKING_TYPE.FCAP_FINISH);
		}
		// mOperationResult keeps the rules for later reports; the result intent itself carries
		// only the demographic flag.
		mOperationResult.setResult(mBusinessRules);
		setResultIntent();
		finish();
	}

	private void setResultIntent() {
		Intent intent = new Intent();
		intent.putExtra("demographic", isCallBackTimeOut);
		// The caller gets only code 300 and the demographic flag; the host learns everything else
		// through sendAnalyticsToDeveoper.
		setResult(300, intent);
	}

	private void sendAnalyticsToDeveoper(OPERATIONAL_RESULT_MESSAGES messageType) {
		mOperationResult.setResultMessages(messageType);
		// Sets the message on the shared mOperationResult, so each report also carries whatever
		// result and error were stored before it.
		valreBexResourceManager.triggerVideoTrackEvent(mOperationResult);
	}

	@Override
	public void onBackPressed() {
		// Leaves without setResultIntent, so unless a result was set earlier the caller gets the
		// default cancelled result.
		finish();
	}

	@Override
	protected void onDestroy() {
		// Drops pending timed messages so none run after the screen closes, stops the play-time
		// timer and releases the player if it was ever initialised.
		mHandler.removeCallbacksAndMessages(null);
		mTimer.cancel();
		if (mYouTubePlayer != null) {
			mYouTubePlayer.release();
		}
		super.onDestroy();
	}
}
