/*
 * Plays one video ad full screen and reports its progress through tracking requests and a shared
 * result object. The screen runs in a fixed order: init reads the intent extras, requests a viewer
 * id and starts a play-time timer; initUI builds the layout and loads the video; onPrepared starts
 * playback and schedules delayed messages on mHandler for the valid view, the quartiles, the
 * reward time, the close button and the annotation. Each handled message, click or completion
 * calls trackEvent, which sends one request and overwrites the handler field. Replies come back
 * through handleResponse, which stores the viewer id or updates mOperationResult and passes it on
 * through sendAnalyticsToDeveoper. The screen ends through setResultIntent and finish on
 * completion, close, a player-link tap or a failed load, and through finish alone on back.
 */
package com.valrebex.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.valrebex.customview.BMVideoView;
import com.valrebex.framework.basehandler.HandlerInf;
import com.valrebex.framework.common.Constants;
import com.valrebex.framework.common.Logger;
import com.valrebex.framework.dto.ERROR_TYPE;
import com.valrebex.framework.dto.OperationResult;
import com.valrebex.framework.dto.OperationResult.OPERATIONAL_RESULT_MESSAGES;
import com.valrebex.handler.BusinessRules;
import com.valrebex.handler.SDKAnalyticsHandler;
import com.valrebex.handler.SDKAnalyticsHandler.TRACKING_TYPE;
import com.valrebex.mraid.MRAIDInterstitialActionListener;
import com.valrebex.social.BMSocialSharingManager;
import com.valrebex.social.BMSocialSharingManager.SOCIAL_PLATFORMS;
import com.valrebex.util.Dips;
import com.valrebex.util.ImageUtils;
import com.valrebex.util.NetworkUtils;
import com.valrebex.util.Util;
import com.valrebex.videotracker.ValreBexResourceManager;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.message.BasicNameValuePair;

/**
 * Acts as its own click, prepared, completion, play/pause and response listener, so one instance
 * receives video, UI and network callbacks and shares the fields below among them.
 */
public class BMNonYoutubePlayerActivity extends BaseActivity implements
		View.OnClickListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
		HandlerInf, BMVideoView.PlayPauseListener, MRAIDInterstitialActionListener {
	protected static final String TAG = "BMNonYoutubePlayerActivity";

	// Handler message codes
	private static final int MSG_PROGRESS_TRACK = 10;
	private static final int MSG_FINISH_VIEW = 20;
	private static final int MSG_SHOW_CLOSE_BUTTON = 30;
	private static final int MSG_SHOW_ANNOTATION = 40;
	private static final int MSG_SHOW_REWARD = 50;
	/**
	 * Sent by progress() three or fifteen seconds after prepare, depending on the intent's reward
	 * flag.
	 */
	private static final int MSG_VALID_CHECK = 60;
	private static final int MSG_SKIP_VIEW = 70;

	// View ids
	private static final int SHARE_ON_TW = 20;
	/**
	 * These view ids, from SHARE_ON_TW down, are what onClick switches on and what the
	 * RelativeLayout rules refer to, so each value must differ from the others.
	 */
	private static final int SHARE_ON_GP = 30;
	private static final int CLOSE_BUTTON = 40;
	private static final int ANNOTATION_ID = 50;
	private static final int SHARE_BUTTON = 60;
	private static final int CLICK_PLAYER = 80;
	private static final int CLICK_LAYOUT = 90;
	private static final int SHARE_ON_FB = 100;

	/**
	 * Reassigned by every trackEvent and trackVideoProgressEvent call, so it only holds the
	 * request sent most recently.
	 */
	private SDKAnalyticsHandler handler;
	private RelativeLayout layout;
	private ImageView imgFBButton, imgTWButton, imgCloseButton, imgGPButton;
	/**
	 * Read from the "BUSINESSRULES" extra in init; it supplies the links, times, flags and
	 * identifiers used everywhere else, so that extra must be present or the first use in init
	 * throws NullPointerException.
	 */
	private BusinessRules mBusinessRules;
	/**
	 * Comes from the "IS_REWARD" extra and is separate from mBusinessRules.isReward(): this flag
	 * picks the valid-view delay and whether the player-link overlay is added, while the rules'
	 * flag controls reward and skip tracking.
	 */
	private boolean isReward;

	private ValreBexResourceManager valreBexResourceManager;

	private Button mBtnAnnotation;
	private Button mPlayerClick;
	private BMVideoView mVideoPlayer;
	/**
	 * Video length in milliseconds from MediaPlayer.getDuration(), read again on every prepare and
	 * used as the base for the quartile delays.
	 */
	private int duration;
	/**
	 * Incremented once a second on the Timer thread while isToCountPlaytime is true, and read by
	 * progresstrack as seconds of actual playback.
	 */
	private int secondsPlayed = 0;
	/**
	 * Switched on by onPlay and off by onVideoPause, so paused time is not added to secondsPlayed.
	 */
	private boolean isToCountPlaytime = false;
	private ProgressBar progressBar;

	/**
	 * One result object created in init and reused for every report, so values set earlier, such
	 * as result and points, are still present in later messages.
	 */
	private OperationResult mOperationResult;
	private boolean isRewardAlreadyGiven;
	/**
	 * Set on the first prepare. onCompletion ignores completion before this, and onPrepared uses
	 * it to tell a first prepare from a repeat.
	 */
	private boolean isVideoStarted;
	/**
	 * Set when MSG_SHOW_REWARD runs; after that a later prepare does not schedule the reward
	 * message again.
	 */
	private boolean isRewardTimeReached;
	private Timer mTimer;
	/**
	 * Becomes true only in onCompletion and is passed back to the caller as the "demographic"
	 * extra.
	 */
	private boolean isCallBackTimeOut;
	/**
	 * Filled from the GENERATE_VPID reply. Events tracked before that reply arrives build their
	 * parameters with the value it has at that moment.
	 */
	private String mVPID;


	private boolean isLaunchedFromMraid;
	/**
	 * Together with isRewardAlreadyGiven, decides whether POINTS_REVEALED is reported and which GC
	 * value FCAP_FINISH sends.
	 */
	private boolean isPlayerLaunchedFromOfferList;

	/**
	 * Built with the no-argument constructor while the activity is constructed on the main thread,
	 * so every delayed message below runs on the UI thread and can touch views directly.
	 */
	Handler mHandler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	        switch (msg.what) {
                    case MSG_SHOW_ANNOTATION:
                        // The Boolean comes from startAnnotationTracking: true at the start time
                        // shows the button, false at the finish time hides it.
                        boolean isToShowAnnotation = (Boolean) msg.obj;
                        if (isToShowAnnotation) {
                            mBtnAnnotation.setVisibility(View.VISIBLE);
                        } else {
                            mBtnAnnotation.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case MSG_PROGRESS_TRACK:
                        double progressTrack = (Double) msg.obj;
                        // Exact double comparison matches because progress() posts these same
                        // literal values, 0.25, 0.5 and 0.75, as the message objects.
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
					case MSG_SKIP_VIEW:
                        trackEvent(TRACKING_TYPE.SKIP_VIEW);
                        break;
                    case MSG_FINISH_VIEW:
                        // Sets the result before finishing, so the caller receives code 300 and
                        // the callback flag.
                        setResultIntent();
                        finish();
                        break;
                    case MSG_SHOW_CLOSE_BUTTON:
                        // The close button is only attached to the layout here. A second addView
                        // of a view that already has a parent throws IllegalStateException, which
                        // is why onPrepared schedules this message only while getParent() is null.
                        imgCloseButton.setVisibility(View.VISIBLE);

                        RelativeLayout.LayoutParams lpCloseButton = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                        lpCloseButton.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        lpCloseButton.setMargins(0, 10, 10, 0);
                        layout.addView(imgCloseButton, lpCloseButton);
                        // For non-reward rules, the close button appearing is itself reported as a
                        // skip view.
                        if (!mBusinessRules.isReward()) {
                            trackEvent(TRACKING_TYPE.SKIP_VIEW);
                        }
                        break;
                    case MSG_SHOW_REWARD:
                        // Marks the reward time as passed, so a later prepare after pause does not
                        // schedule it again.
                        isRewardTimeReached = true;
                        if (mBusinessRules.isReward()) {
                            trackEvent(TRACKING_TYPE.FCAP_FINISH);
                            trackEvent(TRACKING_TYPE.CALLBACK_FIRETIME_END);
                        }
                        // Stored under the campaign GUID whether or not the rules mark a reward,
                        // so the preference records that the reward time was reached.
                        Util.saveInPrefs(BMNonYoutubePlayerActivity.this,
                            mBusinessRules.getGameCampaignGUID(), "true");
                        break;

	            default:
	                break;
	        }
	    }
	};



	@Override
	public void onCreate(Bundle savedInstanceState) {
		// init must run first: it creates mVideoPlayer, mBusinessRules and mOperationResult, all
		// of which initUI uses immediately.
		super.onCreate(savedInstanceState);
		init();
		initUI();

	}

	private void initUI() {
		// Root view of the screen; clicks on it become CLICK_LAYOUT once regPlayerClickListner
		// runs.
		layout = new RelativeLayout(this);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.ALIGN_BOTTOM);
		lp.addRule(RelativeLayout.ALIGN_TOP);
		lp.addRule(RelativeLayout.ALIGN_LEFT);
		lp.addRule(RelativeLayout.ALIGN_RIGHT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layout.setLayoutParams(lp);
		layout.setId(CLICK_LAYOUT);
		setContentView(layout);
		// Added first, so the video sits at index 0 under every later child.
		mVideoPlayer.setBackgroundColor(Color.TRANSPARENT);
		// The same LayoutParams object serves as the root's own params and as the video's params
		// inside it, filling the whole screen.
		layout.addView(mVideoPlayer, lp);

		// Shown centered until onPrepared calls showProgress(false).
		progressBar = new ProgressBar(this, null,
				android.R.attr.progressBarStyleInverse);
		// The share icons are built from embedded image data by ImageUtils.decodeImage rather than
		// from resources.
		imgFBButton = new ImageView(this);
		imgFBButton.setImageBitmap(ImageUtils
				.decodeImage(
				    this,
				    "iVBORw0KGgoAAAANSUhEUgAAAIAAAACACAYAAADDPmHLAAAEsUlEQVR42u3cT2wUVRzA8cGUxD8Hg38QgRhjlCiBlnZ3Z+dt0tAYBCtNy/6ZmRW5GZuoB6MXLySNiQErpmDL7sx740mNJw940YM1JGLUC2kgejIEDxAFEzWhIIVS/Q0kBstCsqW4O8z3Jd9u26TTvpnPzuzOTGqpgbFVjh+8oPxwmNJT3gt3bNj+/hNWrljfqHxztOCb05SiqvqHvBtWLPnwTKEanZT+pvQkT/pf4r0AAAAAAAAAAACsFACwYgBAACAAEAAIAAQAAgABgABAACAAEAAIAAQAAgABgABAACAAEAAIALfFSrkonVN+9Kc8/ibf+/WG+eZ36TwAEjf5aE5VzQXn8kY2x+TrI8oz3zq+npQOyOcfOq6uK1/vvVGOZz6VZRwHQJI2vB/NyORP5T09lXf1hCqFL2bdD+zHMu/ca1nWEquJkS2ZTYLlCwAkYcLV6JJsrPOOGx7JueFrj2zdvcy6yQGAJOXrMwUv/Kjg1jZYfQc7rEUYAEhIclyfll3+/p5i7SkrM7zUWqQBgGRMdM7xwo97SnVnMTc+AJLz7P/R9qLnHx7Qd1uLPACQgOJdf6asn7RuwQBAu+eZP2xXb+/cvOceAKQQgBz7v1NuYFu3aACg3QHEZ/Pc2uMASCkA2w3fWDe476EFbt8lj/aN3GkXd92fc2srutxgVZy6qnwlqMqLzIMAaNNylbC0oON/30hHoRgsV8X6RqesX5cVtSvv6wl53C+Hldq/ufqAqkY/A6Bd9wDF4OmFvPfPFoN1jmcCxzczXA5OcJdP/jR5gScesmJejS8YxRePAJDUCcYXfnzd0+zGV2rsLlk5b8nGn+WGkEQD0GdVOehuFsD6rbuXKV+/yx1BiZ+gnl4IgO7+8QflBd4YAFIKoHOzvPp39V4AAAAAAaQQQnzhSfrgPAAAAQAImcVberp2UfromTx+Vua1tFsCagfceyHnhzobLvCZzQlXNNABad7PH9/lK7RW7ON41v8zQxPrV8p6++dPAfR3dg6MrGy1zfk659pLj6UMAaN0kvsy54bNWi0a+Eg45vvkaAGkFICtQDgVTAEgpAMfVL8sh4BgA0gqgGr5Z8PVpAKR2DxC+LX/DXwBIIYD4bqH4fIG8DbwEgBQCiE8YOX4UcSIopQC6tpk1yos+AUBKAWS3Bbbjmc8A0Nrz/ZPZSr3fskbuaNzNjOst80p2OdiiPPMVAFp6KtgcypXrOzr7R1fPr3twYmUmo5cuZMPH/yyi0TKvLl8KhwXAYQC0+n/6VM05+fzM/JSnT9l+2NX8/QB7lsuufbTRMv+z/Cu/dxYAt+XlYMPlYAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAID/AcBFx9PfOL75vKnccFJ+9jgAEj/BaE4meUEeZ5rPzAKAAEAAIAAQAAgABAACAAGAAEAAIAAQAAgABAACAAGAAEAAIAAQAAgABAACAAGAAEBtDMCu1Hvli8PSCUpVU7lKWLLUlrH7eobGe7Ol+iZKTz1D9d61z9VW/AMYHoNJhbR/GwAAAABJRU5ErkJggg=="));
		imgFBButton.setId(SHARE_ON_FB);
		imgTWButton = new ImageView(this);
		imgTWButton.setImageBitmap(ImageUtils
				.decodeImage(this,
				    "iVBORw0KGgoAAAANSUhEUgAAAIAAAACACAYAAADDPmHLAAAIfklEQVR42u1dCWwWVRCmKogXAaKYeOAZjUI8421ivJVIPCDGaExQoxiPKCrGqAneMWo0ouAV0eAVxZZy3wgUytVCKaVcLaVcpRRK/2P//ff4O75vCU1LC+3ff4/3dmeSLyEUtm93vvfezLx5Mz16TIoRI8Lgj8AE4I/ABGAwARhMAAYTgMEEYDABGEwABhOAwQRgMAEYTAAGE4DBBGAwARhMAAYTgMEEYDABGEwABhOAwQSIJs6YGqchRRqNKtPpyy0G/bTNpInbTfqh2qCPKtP09OoUXTMvScf/ywQIDS6YmaAxG9K0rsmmZuqaxMxm+nunSQ8u01wngyvPY8V2jqvFTC7YZXVZ6UeTHVqGXl6rU6/83MZz5dxD4zl1cpwJ4CX6TYnTj9uMnBV/pFQlMnTXYi3r8VwliPiPWE0wngk1ppxbAF7sgaWa8sq/eWHSmbFeylfCdujZyWqAnw9fnqKF+6yW/wcCDJqTkJMAKw/YlLSanWVTVeU/sTJFpre6bxEotk9h26X8BLG33yEm0vgqgxrS7defP2pNOY3AW/9Ltgxyd6qZzp+ZUE75I0t115f8zqSk0abbFiUdj6Jwt0VN5tFHEBeT6+zpcTkJ8Ktwg1pLdTJDZ7k5WI+BpTbjt/azlKeEeymlG4hlqyPmVsYydOY0+UlwudhTNVtu7f9cY8obB7hlYfKoA98cz9C5M+TdDmBorY9lpFb+7L1WpwZjoAQYXa4f8wW2C4v6ktlykuCt9WmplT+rzqKTCtqPG8YjbJZXhe0QOAF+qTE7fZEDRrNj7Mik/P7C109Y8i7931W3dRX7CqU/tiJFk3aalLKJtiYydFouASG3PuSCeqtLL2RkPDBkcsB7G+Sc/Zgsjwt39KJZCRpWnKLPNhm0QrjYrc0UXRAgZ3fbrQ+55qCd1QsiwnZifrDKRyx9jy7n7K8X/r/eyScFQaSxAcqbsjeiSgVpLg3QLrh3iUaqyrsVabmMwNWNdrdeBPvYS2t1yguAAF9vNZRU/lgxbum8ALgpuYZE/fYScKyrmoyrMtydLG49CNZqrpIWu8j7wijryOXxwve3mtVS/qeb0vLGAV5co7v2ortSzU5GzXEeZtNgtVFFYPnj+0qdEYSzarelIpZxLF0v0qqOFbmUSXAaeOdiD4/X3XoQ9qU6j1wqBDueL9XplMnxSHkAiJ6eM91ju8jNh4312KrGYRMs98EuJEPcXyQ/ARD4USopFIrxS2DBv7FOpwu7mXPQOndBVkGcRLms4Bl1lu8faoOwFWAhIx3t5IKubRPI8GUCeEAAxKaDTKpAKheWzm/EVvFMyaHc/I5sBxiWus1bgCdZwd9WyRdhQ2x9ufigOEVDzOLDyjTt1eUOBCxuUJQAmHFIAmHJTabtsdS9GQSDMK5aqE0yQY6l0lfDEMDQbVZkd+WLzYY6BCjeb9Mjxe2jdncv0aTOuJFZXinT1SFAo3FIyTtTGSd7BX724VSmK+YmaVuSbYJs5eFiTR0CbOrA6MNZ/6pG27nJguvTaeZAVjJ4TkIdAgQRAAqz4ASwlx8pc249CEURWNwTuNFKFYi4r0hjrbkorl4A9YMAyPBla18xD8DtOMDE7SZrziW5bn5SPQLcpEiWjeyCukK+FZdy+4GtK1mwSHwG4BUBrl+QlP6OveyC9Dely8TJeBysknieB+g1AZCVUxHjsF93BDesQlEoEnn3+w3eC7KV19bp4SAAcIOwB2Imk6CrAtvJ95pKXv+Ca4U/W59mEnRFZtZZ/irfr0qhqA+E+oEsxxbUEw5tsWhUEXt7fdo5ImZpL6hKGkhlcb9/IVwczg1oL6/7bfwFXSx6wNS4c7MHbk/ULQQYykeWiw0VAXBzGFe4ehe0vZ8P2wCJo7jVE2Vv4YPKNAU1EX0hwJhWlbhwYmzw8t8iuPDatzAebgIMFDOdUwU6lncqApz9ftoAv9dyrsCRUiss/94FsWgQALdxeelvK67U+VPJC5C1KmcQMq/eCl75fhMAlv+qRo4E4brcxbMS0SPAYYMw6mcDgQV9ZAkEoWhDVP3+RftsT8vfKRMJxClhQ8RWAtyfPE+2xhlB/nI0lSprioZNAKpL2U4v6AHgQsnnmw2yQ74YfLwxLZ/yZeocipuwSIcOo6DNa56MypexdSxqCSCreF9I7AM00nCzwmlkuofDUr5xQdJxmX6rNWnZfpu2JDJKlZzBDV8ce3P7eJdqEYMMpiLhZMT5B85QoHOqCspHq9S5e9WxD2qSGXXa5so8OGwDL6zRlQoaobK5EjNfdgLcvkijtQfVihGgtOvpU9XplSwlAdBYcn69eu5g/i7Tl1Y3oSQAkiKeXJVS8qQQt3mQ1ZM3SUHlB0kAHA3fs0RzGkgeVPRgCKeaqI3UQ1Xl+0kAhHxR9mRUmU6Fuy3l6wijLN4A1fZ7NwmAdG7cZB2xOkXDl6do6FKNHlqm0aPiz8+W6PRmue60d5kslI2GDmFJCkVP3xES9T4OdAWAsnGlKSqneYhIhmLWu7kFwPKFEdQU4gQPFMJG6ZtQKd5tG6D/lDh9sjEdqh4BJcIrGbpUC6fivTIC+wki4BYwun+qKgg7DykKueK99gLg5sE4xMdUoWoY0tPQ9/CyOYloKN5PNxBXwkcLr0C2QA/slr92mE5hhp75sWgpPsj6AM+V6k7o1O8iUkg7w3V0tGJBj8HIKl2WUDDCp4PEkotO4eOrDCpqsFs6j+QqqESCUnV/ihmOmARa1/QpjLPCVTgNhEeBtHEszSPFagE3E21oxgmSIHQ8ocak76sNJ9CEv8fP8e+GFaecruCotJXHyg1XRhCDCcBgAjCYAAwmAIMJwGACMJgADCYAgwnAYAIwmAAMJgCDCcBgAjCYAAwmAIMJwGACMJgADCYAgwnAYAIwOsL/hxf9TJJ6RE8AAAAASUVORK5CYII="));
		imgTWButton.setId(SHARE_ON_TW);
		imgGPButton = new ImageView(this);
		imgGPButton
				.setImageBitmap(ImageUtils
						.decodeImage(
						    this,
						    "iVBORw0KGgoAAAANSUhEUgAAAIAAAACACAYAAADDPmHLAAALKUlEQVR42u1d+XcURRD271F83nhfIJdBARXRKIKi8EDwREFQRBQVVERU8EAUlUtEo0gE8QAUDwTJfSfkvpPdbG522Xa+zkMDb2e3u3e6d2an+r36LS870/1Nd3XVV1+dkzPqXEbmXzuHJoEAQBNBACAjAJARAMgIAGQEADICABkBgIwAQEYAICMAkBEAvGi5N53Pcsfot5zR5xEATFvBbdewykUPsYb1q1j7t9tZ6K9DrL+ylJ1sb2WnBvoZi0aZ9hE9xdqytrL8iSMJACYWvOaVxaxzXxYbbKpnqR79VaWsbP7ddATotPxbL2d1a1ewnryj/Gtzw8Du0vjBG0NbP/kAeqzk/ltYR/auoa3cRSP092FWdM9YcgJ1WfGMDBY4sDfh+X2qv49FekLGFj4c6GA1K5+mW4Auy7v5Eta6YxOLhsMxFyDSHWLt32xjlYvnsILJV/3v5Y+9gBXfdzOrW7OcdR/7Q3mB8dsnnltgY/NZ/qQr6Rqoy8oXZLLBhlrb87Zp0zqWl3Gp0P8qfWgK6845Iu/Mnxxk1S8tpDiAaat/5xUWjURie9nWla54+gT5/2vdyevfXmn7f+1REOUOJwHAhFmL1PbV57Zr0VuSn/TduvLpB+WdSAsEta8vIwDoNgRP7AYCOQW3X+vI71Qumm3rV9jHdiLc1yAAaDKc6fEGHC8nf6/uzRekfQLcMIoyxxIAnLaqJXPjXvF6Co9r+d3AL9nSIOjJP+b5GL+rAFA49XoW7grEnXRdd+2CKVcn/O1Ywy/+gBEABA/ui3/2Wmd13sTLtP1+3Zrn5QNAHW0sb8LFBIBkreLxGYm3XE3b/39BozHns4H6GmkQ+OFqqB0APQXHE040In26n6N21RKlrB8BIJlI3yP3CE104/uv6yeIjLuQx/VlR8msyQQAVev8cbeYw7V6qZGXbdn6oTQAkP4lAKgkeSwHSjQaV/2imVh8yaxJ0gDoOvwzAUDp3r90nvAkg+1j6oUHaqqkADDY0kgAULHWnZvFve01y429cOvOT6TDw+nEADIGAETTREfTx28be2GQSWVHwR3XEQBkLRzsFJ7g9u92muMa3nK5NGu46N5xBACpK9f4i+Ri73lHjb70QK2cH5COXECtAEBKVyoD1x0ymnwJHtovdwQ4lKL2DwCsM1N2FM/MMPbSLds2ijuBkYgFzhEEAKlzduJI+bj7mucN0tFeFr8GNtbRNVCF9hUdHJACQPDX/cZeumblU+LPdfAHAoCK9VdXyFXd9PUaS7+CeSQ6QDJ1vAZi+nh+5J1t4C6kDQBE8wBnhIRXPGGGnfTsw8JEUR30MDuCSvPn76UPABDdUym/ctMR0JP7t54YiR8AUDjtRvkybevvUSKm+6VRVi4ynCap+goAPBxsfUGyo2NflvaXbt/9RcLn6C3O0xab8A0AcKbL6y5EtMcE+qvKEj5D2dyp2n7fNwCATIsKFw/FnrqeCWHdRKN587taJ903AOBXrmWPKFXt6mIJtWyPHwXs+uOA9sifrwAAw6SqqHGUPHCr444p9AVsz/3CHF6urns+fAcAaPyEO9ulQTDYVMcKp97g2HEUOva7/eIX5XJZGhPz4TsAwMoevktJ9qW/ptL6ckclvfgd338VN/6gszCFADCsPhCCDCpVOuWPTlfOTIaOHo5LRjFN+fItADgla+EsFuntVtDli/L7O+oMRaVnUG8AroFdmrd+3UspScD4GgBDyZAJXAVESZ8xHGaBn/dwJnFR5pgzvl587dD16diz03bhOQHFAiBK1pwpfL2BO5cyFgl1xXyutl2fSf+v/ElXeFMiBiJPIIPKpo1j7Qyo6Rf9P7gFlM/PdOw9TCqWxYycZn/pbZUwOHhtX29JHgiCYIEf4uTzEwCcVAZ9YxmPAuoCA4Dm9HMTADQVcqKwFICAjl/n/m9Z8Lcf+XUNQaXAT3u41pCMPiBuHzoIFwSAFBp0BYS5Bkf1cA0IACkyqITKjPbdOwgA6QQA3OGlJmrv13qEJ1Yv5WpkMmaXj0DfA9n/lex11rMAiKc3GDOkXF3hmmf3fSDIEdKp5RjKjoqFDxAA0gUAIrSuWEUewxXHCQAeBgCkW1RGX1khT08TADwOAFEBqtg8g3ouL08A8HIcYPQIdrK1SRkE4CbUvvoMAcDLgSD0HEh2wJdA5JEA4EFDRlFW9CkmHawknxXdNZoA4EUD1Uy6Q0gs1lGw0/Ir7iUAeNEaNqx2JlscPmmkQxgBIAlyZ+GdN7KyuXfyvD7CsKB9QQEU5eVOjcaNbxIAUsoNmDiSlT92H6/NR2/g7n/+ZIPNDbxky9SAziEBwNSCT7qS1xHCI+fCEiaaP4sQSLK26gliWTsMFvtsA2HWNwAAmRHZrO7jfxn9smUHjheSiHHSa7fOb6iHSNcHRE+xgfpqLt6M7RlCTyeWP8o9d/Qbhm8Axg8MTF00pcT1zolR+9pzBIDkF35q3AKNWBQuUMAQ80fYV0U/CJTxli0fJN19HM9SOvs2AoBSZY71RYKMIXquQzUUnH8nS7Uqnryf9yRMZqCOIR1Fo7UCABIroprBIHvqFGVABhA7SjIjVZVEHtQJHCEsy47MHFq9mkogQfxB9ZaBXcR03sBzAEB8HqKPQl+95dAl2ydYqUh16Ty1+kTGjEQKPQsAROrA3xfKwkEiPoUavGgfo5JOBnGTAGBH1IzTFXz44LKwLhBgRnGlrHQ8qpbS6RhwDAAnlj8mduY3N6Rk27ev7r1eWsiqbN40AsAZHvbkq4S9/eoXHndfkcn08SwSCooHhlYtIQCobP3Ybt3alVumy1nTpnUEgOFbqGhYV3eaNVkLHNgrlincsYkAcNog8iA6Sufc4e56w5kZQjGC1i83EwBOm6gXDdoWYgRun5DunCMJ36X50/UEAC67mjlW+OuH0le6FJyAjUwAGCXXegVXLS9MCMLSiQaaTxIALMNWKB5Hb/HEhECeNtEQlapLewBAdEEmp45QsdsnBF1CE15lKRQ8ZFCnkBlg7rh9QlAzGJcitn0jAeC04ToklU/X0IHLdEAolUWlrgNAw3uvSQGgp+C46ycEUT67gSsiEUIkPeazh5MqnVqUx+K0va9cPIcAMNzyMi6VZvfyXcCl+QBoGNtFAtONB+BYJFClG0jD+lddORl2PQWgJQBZOgJArGNg0Wx5mnUkkpIqmLiKIwsybenjJhtbezId3FtSoKTQ4RbVLjCGQVSJNVDEQpVBiYo+5k1TYtqiHLtu7YrULv6Uq1lfeZGtvKwXEliuoIQ1f7ZBmW8PIqlTzaHkiKGTeblZTGfVug3AyU3nxXeWFDp6hJJD+N+R0NfLWra8n3QHDKHby4SLh5pV2Nxggof2s9zxF6X94jtPC7cmLV5rNlHfoCN7F3fKnL4uogwd6V4kpuwKUHmNvgsYy94tDBl3Ievcl+VIVS4qcZBvgJwb7uiyC4PkE/j/9W+9yO/x6Ddk+1utzY71EaLSMEi4WZOu0icwEScfRZpdfx7kuwQSM82fbmCNG9eypk/e4bX8UBQJ/vYT66soEeo8AlCA42eyb6BvikORWg0d+dWVwg8QpQj8ks2KZ2T4cuGN6gNgaxXh2pkYcDaxSwCcfl74lCiE4NrV/s02Fg50mP3arW0epeEo7FQRmiAAaJB7q3hipnWGf8SbNsdzzlQXHD4AClYgJ+eH+7ynVcLwVUI7CN4+HDt0BYN4FBpH48qGsi04lIgcoqwbncjRWby/qox/2XAIwU9EyVbp7NvTPnrnW6FIMgIAGQGAjABARgAgIwCQEQDICABkBAAyAgAZAYCMAEBGACAjAJBJ2L+NT1qcoDWWzQAAAABJRU5ErkJggg=="));
		imgGPButton.setId(SHARE_ON_GP);

		// Tapping this icon toggles the other three share buttons through toggleAnimateButtos.
		ImageView imgShare = new ImageView(this);
		imgShare.setImageBitmap(ImageUtils.decodeImage(this,
			"iVBORw0KGgoAAAANSUhEUgAAAIAAAACACAYAAADDPmHLAAADB2lUWHRYTUw6Y29tLmFkb2JlLnhtcAAAAAAAPD94cGFja2V0IGJlZ2luPSLvu78iIGlkPSJXNU0wTXBDZWhpSHpyZVN6TlRjemtjOWQiPz4KPHg6eG1wbWV0YSB4bWxuczp4PSJhZG9iZTpuczptZXRhLyIgeDp4bXB0az0iQWRvYmUgWE1QIENvcmUgNC4xLWMwMzcgNDYuMjgyNjk2LCBNb24gQXByIDAyIDIwMDcgMTg6MzY6NDIgICAgICAgICI+CiA8cmRmOlJERiB4bWxuczpyZGY9Imh0dHA6Ly93d3cudzMub3JnLzE5OTkvMDIvMjItcmRmLXN5bnRheC1ucyMiPgogIDxyZGY6RGVzY3JpcHRpb24gcmRmOmFib3V0PSIiCiAgICB4bWxuczppbGx1c3RyYXRvcj0iaHR0cDovL25zLmFkb2JlLmNvbS9pbGx1c3RyYXRvci8xLjAvIgogICAgeG1sbnM6ZGM9Imh0dHA6Ly9wdXJsLm9yZy9kYy9lbGVtZW50cy8xLjEvIgogICAgeG1sbnM6eGFwPSJodHRwOi8vbnMuYWRvYmUuY29tL3hhcC8xLjAvIgogICBpbGx1c3RyYXRvcjpTdGFydHVwUHJvZmlsZT0iUHJpbnQiCiAgIHhhcDpNZXRhZGF0YURhdGU9IjIwMDctMDYtMDhUMTE6MzI6MTUrMDE6MDAiPgogICA8ZGM6ZGVzY3JpcHRpb24+CiAgICA8cmRmOkFsdD4KICAgICA8cmRmOmxpIHhtbDpsYW5nPSJ4LWRlZmF1bHQiPnNtYWxsIHZlcnNpb24gb2YgdGhlIHNoYXJlIGljb24gcmFzdGVyaXplZCBieSBqb25hc0Byb2duZW1lZGlhLm5vPC9yZGY6bGk+CiAgICA8L3JkZjpBbHQ+CiAgIDwvZGM6ZGVzY3JpcHRpb24+CiAgPC9yZGY6RGVzY3JpcHRpb24+CiA8L3JkZjpSREY+CjwveDp4bXBtZXRhPgo8P3hwYWNrZXQgZW5kPSJyIj8+9UL/ugAAABl0RVh0U29mdHdhcmUAQWRvYmUgSW1hZ2VSZWFkeXHJZTwAABMVSURBVHja7J1/cBTVHcC/b/eSO0kuJASQBJFQmwAKqAmlYltCq844hgrptCVtx45OiZ060xFqO9VWEemMf7QdwY4/SqOVltbi1BqgMJ3+ogRb0VoCooSSiKIgoQTMr0OSy91u3/ft7t3e3W5u73bvbi/3vs5j9/b2LjGf7/u+7/f7vu8tAQdlxh0LyulhOW3X0dZIW43auKQvJ9XWQdth2vad3fbWgFNfThwCfyc9rKRtFeeVFdlB206qCFtzpgBqb19L2720lce/X1RKwOMH8PgIFFdwYulIsB8gNCJDaBhgLCAb3YKW4HHaNqdrFUia8DcYgfdNI+CbisAJiD4O0EkJj6BCyDBynrY+2VARqBJsyKgCUPA4tj+njvFMBA/AZVUESmYJptBHhghIIQJjH5HITyW634DE/SaExP52ab9v8LOM7k/5HpPPxP58Yvq5mFNiQIRI7CgLkqkyXDwlwaVemf5dY95CH+EuqgiHHVcACh/N/Sb9tZJZBErnCEwJYkzXRQIfXRAYeGwaEDyycwIx14xfE9P3I9cg9j1L32vlM0bXx7uW8J0kek2vCwbfk3BP3P2oBLIg0xYGmcT2fIQfeFeiypBgEdZRJdjsmAJQ+Njr79SP75OvJuyol+H/CTB0RmAKMC44Dt8S/Ph7UAEkqgjY9IL+wWCXHO8nbKVKcJctBVAdvXY1tIv0+rJaIQF8//sChEctgOPw04KvH15QEcKoCCRWEYZ6EqzBPtqax3MQhSQKEgO/fL4QA380QODMEQ/0dYscfpbgs6NMIyzJA0VSETvXBNkgI50sV302UxGTmP1VmqM35TqBefmaDH4gwP+6PBAaJeMC4PCdha9/H3+qqCLU/IMivzI0Bz+kfoPiQ84rvXZ6TeDIuZ2WFUB1+O7XXiP84vLob3DuuAiDp8SkADj8zMHXD+AC+49GWkQh7imhFmISdcDPRYaD66gSDFIleDWpD6CGeof0Zh/DPM3rPHvUAyODhMN3CXz9PRL9b4yMgYYdw8SBYzGh5PXxIaKRD/Cc3uHT4Gs9n8N3J3zNEnjkoshrJT9DDNkaDgFqhq9FC/UqFgkx8C/2CRy+S+ErjoDiIBLdcOCtJDDaR61DUEFMhwJCh4J9CV+nhnzvaundqUuESJyPDt+FE3zMdzt8WQbF/NN/QkIoki/A/MD5f0v6tPEcLTTUDwFrNfhoNjT4GOpx+PkFH8/FkCcSIiJL3VCgTeJFfQC199+rhXyY3tXkwjscfr7B145CKJqjj0vZ3xvvBK7Sej86DtqNmOFDp4/Dzz/4yqwRDQ7DYsyknWYF1BqOiAKsjHr+0d6P6V0OPz/ha6/JmAhGbDXmRDX//dp8fsVCIdL7z/eIHL5D8Kv8VVBNWyAYgO4Pu7MCX3stFYcAPIpD2P+mpK8nqPDoc/1YzBGZWDgjcPg24K+Y1wQN1Q201TP48TIcHIZDvZ3Q8V4H7H9vP3udCfjsGBQjCoCMdQqw3KMv7sBKHm0+n0/ppg7f7/XDVxe1QMvC1ex8PPEX+2HZ7EbWUPb07IFnD7VBb6DXUfjsXCJKE+QIYy1FLJZeO/1helKDoULpbOXN4bMijA4RDj8F+MvnNMKW25+CpVcuBa/Hm3LJV11lHTTVNkEwHISjfW85B1/9DBEwNpSZM6hLDAEqAGb/yjFjpM32DZwSIRTklTxW4d/3qXWspQNeL8WiF264Yin1Faph//sdjsEHzSEsVpJBwSEZQoFoGFjDZpB8UZXjZVzW4W/43Hr4yqIWcFJu+3gT/GrlNsfgs2tj0QhAx7pGiI7/HH6q8O/+RCusmNsEmZDaKXXw4KfXOwJfOcogh0kMa8PZQKze5fCTw0fv/u7FayCTchv1CVZf0+IIfCUxRJKXhGHpNoefPNRD058NWVO/BmaUVtmGz+6xogDjw+bwUT5Pzb5RbJ8JKaXhYmt9q234miOYXAE4/KRJHhz7sylNdU1MEezAl2Xj7xYM+XP4pvDrptZlrffrpbFmmW34shUFSD4MFHZuHxM+uZDGmkZ78FMZAjh884mdeur950Ia1J/rJHzTIYDDN5/Vq86B+WdzB16/LfiRfIJlC8DhG95flSMF0OYL0oVv5gRY8AE4/Pjl6LmS0uLStOFbjgI4fPP7cQo3l3JmqDd9+CYK4OHwk8PH8bdloTLPn2sFSBe+bGIFPMYWgMMnao9v0Qo8XND77cC3bAHAShHoBIdf5nUPeE3+c7rTFnzZsgIUMHw09V9BU7/IPeCjCnDQPnwrQ4ARiEKAj/P6dy9uzWmYZybDo8Ow8+huW/DlVIaAQqvedSt4TX57aLt9+HIKTmChTOnirJ6bwWu9/zed2+3DhxR9gIkKP1/Aa/LQnzfC0Miwffip5AEmIvzPz8sv8CjY8/e+3eEIfLNkkPEQMIHg356H4FHQ6fvxvscchS9bdgInAPyGmfXwyE3rMw4+EBxmS7uWzV7GqnackKcPtLGWafjjW4AswPf7/HBTbSPMu7wO5k2vM4x9j/d1syTIcDBgCT6C/ybt8XjMNPgXjr5A23bmqGEZ99ob1kF9Vfo/F7N9OOa//ruz6Z5+8Kam3TVqobHQd3GvG57/f86vJ17cGm4Gp7T5Lzmcm3nXa9yvHfcK9CwPCvFJZDe3Z78X9YZaSHUPuxmwd3+6/lrCFQ+/VVPFwE3/oMeDkEaFbzPP/lmTWZzlxGxOkbsvRQHIOvj1gBRwhrjb6dfkzKdmIdTrLcvvW2Bb2Y5HVPEuXo+tNFuS3fO1zYnPm2ad9l2l1GbVrlIb86ciQ/dTSVJvcuKSPrbgGHN/F0ikq4Ex0Aah5U4YpyvJnDrTI7WEsxPLsZxkzpC1Je9hf83tcSpuvbi/wkswv6zbUGtSbGfRN/sbbq6MHn7gesBYQ/+kGtfr7l+6KyAx4pjbSn2ikvBl+X5zspJn6QDXjU6tgqVYE3dD7Mgme/vjbj2pq4fqYtMM6mFd6zvgJmpVBWgLgKx75wUvd9AH0Bd8Ru1FGjl0+VtUuSbQm/nCqgPCfR6ARRpkLD/Kqw91r1IR1QrJmMUxTQBDApBYEFVDdfm1UIrXeQB5n5LfpQB0PMkrtEOdcr8XJPOgg18+2T+LDfQp2R/TrI9NqnfbpQVH3t5NFdc+E4XxvB8KvUr9t9nvMRNqnAb/nz4XJe9uq/zl6dSNUcaDt0v0b+q3mUgdh9w4cvfJ1W8rTnK90zGDcVwVdk5j9hH/N8z5V3T5zzFMyM8NpXrP6d8rKsSrr/vqz/SLjWKafrKrhWhUc/wEPRS8e4vlLaq0QNyYHEAMzM5hFKL8wS8VfGSz1dbz2qLXg8zUCLj72MPe5fvtcthGkCEU7GB1Ccbx3/Qc9xoJczMqTJ+ZhoL43v2bIx++iSUnYf6eufR2ZQEtkqHxWOZWd/bQVo35PXq+XoMPCLkQwbMyrWIcGn1Lla1g7YFU4Hv3wkWwyYtNgRrmDQQxbjXRzKObpHO8qrG97Be/eIKQXXg+pOT2C3pOOE0uEWxiz+1kmvwvHDdZRRuhSCuBqN+aIb0QXJymfXSKFtbXdJsrJFL6SqXVcStwMK2pX6vcqSeWuSgq59+bQjUujSV5xSKerpyp9uSE0dcybZjj6JVxKH2yMPYbP85L+jRmYeQXvPD9+29XDjqGkTAP7NNeJJDS+cZ/+rdB1zHAudbRaCy8tA5xu3q7X9h9AxH1VFQ6ZHVkVKZZ9j+p6ewcLlbjvMbVOQLWl0jvOsrv+xrhKP2xpZLrJ+K58gbp5ZFvk3E/bbVq5P+MiNpzGLHLt+XdkYM2lW/9vBvxo+sHzHJ4m/v2OvHynnLNedxCS7yFgEs4bfEgM6RIfEQDwa3T/7whY9xvrMmfIzX+HvUI/fg2l6vsbH5XZaPhvxW5BU1/s5/NSZSoeB3xUfp9a4qb+nXYh0J3DSvMlMGTBWmcqGOV9vbk0zX8FLMQHs6GXBVg1lsjOvmnpyfCGJI7HzVqbmRnuUR6/oc6S7TRmdLbdf6XGvS6OsGOkW8bqVy1iuOeZ79PMWSsruW9l/YVpfOXiZcwmH7BNMvHRhyUMKAy7VI+6MsmqLyeZJpbnK15+wXbQsyfBQXV4RnGQvDnCH8TtVt2PdN2bzdt4zLd/9+q27wBvf+69tcpK/CNgvP/BZgAMyHnlhpjJXmrPtdeIWmaEeH2ezw8fxl75s3bOTyUYmaXmlUuWcz/AYl+CqVPdV11SfOWHN0IuzJOhuD+1O47m+rk12cEfvnrGT2tRupPvDJnz2hIOuRMDO0k3EcLn2LnvO8VH3+rjXGPXiNfn5FvNJGH6WNr/2f8WdEdZzJ3vMHcjJsc6/QfdjLj2c2eO0zNXSs+zF8Lwx25j1rjnt0iWBGTz3BcwQE/+V9xUDGzslrdfCh3jrx6+q6ohf/qhqWWL4/Xv/tHj/3/iJtW2Z/sbOn2zTCyX2xUc9XqQ2lu5dEtynyYpSkTP5TGDgn/9bf/3IjHLF8aKdZiVRyvi6rwXVf71XhJPYh7yXuuzz/6JSyyv6Wl0/8HCDNzQkrDYXJsAAAAAElFTkSuQmCC"));
		imgShare.setId(SHARE_BUTTON);

		RelativeLayout.LayoutParams lpSharingButton = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpSharingButton.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lpSharingButton.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// Converts 10 dp to pixels for the current screen, for example 20 px at a density of 2.0.
		int margin_10_InDP = Dips.dipsToIntPixels(10.0F, this);
		lpSharingButton.setMargins(margin_10_InDP, margin_10_InDP, 0, 0);

		layout.addView(imgShare, lpSharingButton);

		RelativeLayout.LayoutParams lpFBButton = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The three share buttons form a column under imgShare: each aligns its left edge with
		// imgShare and sits below the previous one, which works because each id was set before the
		// rule that refers to it.
		lpFBButton.addRule(RelativeLayout.ALIGN_LEFT, imgShare.getId());
		lpFBButton.addRule(RelativeLayout.BELOW, imgShare.getId());
		lpFBButton.setMargins(0, margin_10_InDP, 0, 0);
		layout.addView(imgFBButton, lpFBButton);

		RelativeLayout.LayoutParams lpTWButton = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpTWButton.addRule(RelativeLayout.ALIGN_LEFT, imgShare.getId());
		lpTWButton.addRule(RelativeLayout.BELOW, imgFBButton.getId());
		lpTWButton.setMargins(0, margin_10_InDP, 0, 0);
		layout.addView(imgTWButton, lpTWButton);

		RelativeLayout.LayoutParams lpGPButton = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpGPButton.addRule(RelativeLayout.ALIGN_LEFT, imgShare.getId());
		lpGPButton.addRule(RelativeLayout.BELOW, imgTWButton.getId());
		lpGPButton.setMargins(0, margin_10_InDP, 0, 0);
		layout.addView(imgGPButton, lpGPButton);

		/*
		 * Close button part; it is added to the layout once the skip time has passed
		 */
		imgCloseButton = new ImageView(this);
		// Its layout params are built below but not attached here; MSG_SHOW_CLOSE_BUTTON adds it
		// later with its own params.
		imgCloseButton.setImageResource(android.R.drawable.ic_delete);
		imgCloseButton.setId(CLOSE_BUTTON);

		RelativeLayout.LayoutParams lpCloseButton = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpCloseButton.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lpCloseButton.setMargins(0, margin_10_InDP, margin_10_InDP, 0);

		// Stays invisible and detached until the skip time passes.
		imgCloseButton.setVisibility(View.INVISIBLE);
		/*
		 * annotation code
		 */
		RelativeLayout.LayoutParams lpAnnotation = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpAnnotation.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lpAnnotation.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lpAnnotation.setMargins(0, margin_10_InDP, 0, margin_10_InDP);
		// Hidden until startAnnotationTracking's delayed message shows it, and only if the rules
		// give an annotation title.
		mBtnAnnotation = new Button(this);
		mBtnAnnotation.setId(ANNOTATION_ID);

		layout.addView(mBtnAnnotation, lpAnnotation);
		mBtnAnnotation.setVisibility(View.INVISIBLE);
		mBtnAnnotation.setBackgroundColor(Color.WHITE);
		// player link code
		mPlayerClick = new Button(this);
		// Full-screen invisible button, added over the video in onPrepared only when a player link
		// exists and the intent's reward flag is false.
		mPlayerClick.getBackground().setAlpha(0);
		mPlayerClick.setId(CLICK_PLAYER);
		mPlayerClick.setBackgroundColor(65280);

		// Overrides the size of all four share icons after they are added; the params objects
		// passed to addView are the ones changed, so the values apply at the next layout pass.
		int imageSize = ImageUtils.getImageSize(this);
		imgShare.getLayoutParams().height = imageSize;
		imgShare.getLayoutParams().width = imageSize;
		imgFBButton.getLayoutParams().height = imageSize;
		imgFBButton.getLayoutParams().width = imageSize;
		imgTWButton.getLayoutParams().height = imageSize;
		imgTWButton.getLayoutParams().width = imageSize;
		imgGPButton.getLayoutParams().height = imageSize;
		imgGPButton.getLayoutParams().width = imageSize;

		// The three platform buttons start hidden; toggleAnimateButtos shows them and sets
		// isShown.
		imgFBButton.setVisibility(View.INVISIBLE);
		imgGPButton.setVisibility(View.INVISIBLE);
		imgTWButton.setVisibility(View.INVISIBLE);
		// When sharing is off, only the toggle icon is hidden, and the three platform buttons stay
		// hidden because nothing else shows them.
		if (!mBusinessRules.isSocialSharing()) {
			imgShare.setVisibility(View.INVISIBLE);
		}
		// The overlay and root layout get their listener only after prepare, in
		// regPlayerClickListner, so taps before the video is ready do not open the player link.
		imgFBButton.setOnClickListener(this);
		imgGPButton.setOnClickListener(this);
		imgTWButton.setOnClickListener(this);
		imgCloseButton.setOnClickListener(this);
		imgShare.setOnClickListener(this);
		mBtnAnnotation.setOnClickListener(this);
		// The spinner is added before the URL check, so it is on screen from the start of loading.
		showProgress(true);
		// An empty or null link ends the screen at once: the result is marked NO_FILL, AD_FAILED
		// is reported, and finish runs without a prepare or any scheduled tracking.
		String videoUrl = mBusinessRules.getYoutubeLink();
		if(TextUtils.isEmpty(videoUrl)) {
			mOperationResult.setErrorInfo(ERROR_TYPE.NO_FILL);
			sendAnalyticsToDeveoper(OperationResult.OPERATIONAL_RESULT_MESSAGES.AD_FAILED);
			setResultIntent();
			finish();
			return;
		}
     // The media controller is anchored to the video view, so its play and pause controls appear
     // over the video.
     try {
            MediaController mediacontroller = new MediaController(this);
                mediacontroller.setAnchorView(mVideoPlayer);
                Uri video = Uri.parse(videoUrl);
                mVideoPlayer.setMediaController(mediacontroller);
                mVideoPlayer.setVideoURI(video);
     } catch (Exception e)  {
         // Any exception while setting up playback is reported as INTERNAL_ERROR with AD_FAILED
         // and closes the screen, the same as the empty-link case.
         mOperationResult.setErrorInfo(ERROR_TYPE.INTERNAL_ERROR);
         sendAnalyticsToDeveoper(OperationResult.OPERATIONAL_RESULT_MESSAGES.AD_FAILED);
         setResultIntent();
         finish();
     }

	}

	private void init() {

		// Window features must be requested before any content is set, which is why this runs in
		// init ahead of setContentView in initUI.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The listeners are set before initUI gives the view a URI, so prepare and completion
		// always reach this activity.
		mVideoPlayer = new BMVideoView(this);
		mVideoPlayer.setOnCompletionListener(this);
		mVideoPlayer.setOnPreparedListener(this);
		mVideoPlayer.setPlayPauseListener(this);

		mBusinessRules = (BusinessRules) getIntent().getSerializableExtra(
				"BUSINESSRULES");
		isReward = getIntent().getBooleanExtra("IS_REWARD", false);

		// First request of the screen; its reply sets mVPID through handleResponse, and later
		// events use that id.
		handler = new SDKAnalyticsHandler(this,
				TRACKING_TYPE.GENERATE_VPID);

		isLaunchedFromMraid = getIntent().getBooleanExtra( "isPlayerLaunchedFromMraid", false );
		isPlayerLaunchedFromOfferList = getIntent().getBooleanExtra( "playerLaunchedFromOfferlist", false );
		isRewardAlreadyGiven = getIntent().getBooleanExtra( "isRewardAlreadyGiven", false );

		// This request sends the boomguid only, unlike trackEvent, which builds its parameters
		// with NetworkUtils.getBaseNameValuePairs.
		ArrayList<BasicNameValuePair> alBasicNameValuePair = new ArrayList<BasicNameValuePair>();
		alBasicNameValuePair.add(new BasicNameValuePair("boomguid",
				mBusinessRules.getmBoomguid()));
		handler.setRequestParameter(alBasicNameValuePair);
		handler.setUrl(handler.getUrl(TRACKING_TYPE.GENERATE_VPID));
		handler.execute();

			// counts the seconds the video has actually been playing
			mTimer = new Timer();
			// Ticks every 1000 ms from the start on a Timer thread, so secondsPlayed counts whole
			// seconds of playback; onDestroy cancels it.
			mTimer.scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {

					if (isToCountPlaytime) {
						secondsPlayed++;
					}
				}
			}, 0, 1000);

		// Created after the VPID request is started, but before initUI, which may need it for the
		// failure paths.
		mOperationResult = new OperationResult();
		// Operational code SUCCESS is set once here. Later reports reuse this same object.
		mOperationResult.setOperationalCode(OperationResult.SUCCESS);
		// Shared manager that sendAnalyticsToDeveoper passes each result to.
		valreBexResourceManager = ValreBexResourceManager.getInstance();

		// get advertising id
		Util.generateAdvertisingId(this);
	}

	/**
	 * Back finishes without calling setResultIntent. The caller gets the last result set, or
	 * RESULT_CANCELED if none was set.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * The caller gets result code 300 and a "demographic" extra equal to isCallBackTimeOut, which
	 * is true only after playback completes.
	 */
	private void setResultIntent() {

		Intent intent = new Intent();
		intent.putExtra("demographic", isCallBackTimeOut);
		setResult(300, intent);

	}

	@Override
	public void onCompletion(MediaPlayer player) {
	    // A completion before any prepare is ignored, so no 100 percent event or completion result
	    // is sent for a video that never started.
	    if(isVideoStarted) {
	        // Set before handleVideoCompletion builds the result, so the caller sees true for a
	        // video watched to the end.
	        isCallBackTimeOut = true;
	        trackEvent(TRACKING_TYPE.WATHC_T100);
	        handleVideoCompletion();
	    }
	}

	@Override
	public void onPrepared(MediaPlayer mPlayer) {

		Logger.d(TAG, "on prepared called");
		// Playback starts before the duration is read, and every delayed tracker below uses that
		// duration or the current time as its base. A return to the screen prepares the video
		// again: the impression, first play, overlay, close button and reward happen once.
		boolean isFirstPrepare = !isVideoStarted;
		isVideoStarted = true;


		showProgress(false);
		// The start call comes before getDuration, and the quartile delays are measured from now,
		// so after a return to the screen they count from the current time, not from where the
		// video stands.
		mVideoPlayer.start();
		duration = mPlayer.getDuration();
		if (isFirstPrepare) {
			trackEvent(TRACKING_TYPE.IMPRESSION);
			trackEvent(TRACKING_TYPE.FIRST_PLAY);
		}
		// The overlay goes in only when a player link exists and the intent's reward flag is
		// false. It is added just above the video, so the share, annotation and close buttons
		// stay above it and keep their taps.
		if (isFirstPrepare && mBusinessRules.getPlayerLink() != null && !isReward) {
			RelativeLayout.LayoutParams lpPlayerClick = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			lpPlayerClick
					.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			lpPlayerClick.setMargins(0, 10, 10, 0);
			layout.addView(mPlayerClick, 1, lpPlayerClick);

		}
		// Once the reward time has passed, a later prepare does not schedule it again.
		if (!isRewardTimeReached) {
			startCallBackFireTimeTracking();
		}
		// A null parent means the close button is not yet shown. Scheduling only then keeps
		// MSG_SHOW_CLOSE_BUTTON from adding it twice.
		if (imgCloseButton.getParent() == null) {
			startCloseButtonTracking();
		}
		// Annotation and quartile messages are scheduled on every prepare. onPause removes the
		// pending ones first, so they are not doubled.
		startAnnotationTracking();
		progress(duration);
		regPlayerClickListner();
	}

	/**
	 * Both the overlay and the root layout lead to the same player-link handling in onClick.
	 */
	private void regPlayerClickListner() {
		// player link
		mPlayerClick.setOnClickListener(this);
		layout.setOnClickListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Removes the delayed messages that prepare schedules, so none runs while the screen is
		// paused, and the next prepare can reschedule them without doubling.
		if(mHandler != null) {
            mHandler.removeMessages( MSG_SHOW_ANNOTATION );
            mHandler.removeMessages( MSG_SHOW_REWARD );
            mHandler.removeMessages( MSG_SHOW_CLOSE_BUTTON );
            mHandler.removeMessages( MSG_FINISH_VIEW );
            mHandler.removeMessages( MSG_PROGRESS_TRACK );
		}
	}

	@Override
	protected void onDestroy() {
		// The play-time timer thread ends with the screen.
		mTimer.cancel();
		super.onDestroy();
	}

	/**
	 * Schedules the valid-view check and three quartile checks from the moment of the call. For a
	 * 120000 ms video the quartiles fire at 30000, 60000 and 90000 ms.
	 */
	private void progress(int duration) {
		if (!isReward) {
			// Three seconds without the intent's reward flag, fifteen with it, both converted to
			// milliseconds.
			long preRollValidViewTime = 3;
			mHandler.sendMessageDelayed(
			    mHandler.obtainMessage(MSG_VALID_CHECK),  (1000 * preRollValidViewTime) );
		} else {
			long rewardsValidViewTime = 15;
			mHandler.sendMessageDelayed(
			    mHandler.obtainMessage(MSG_VALID_CHECK),  (1000 * rewardsValidViewTime) );
		}
		long time = (long) (duration * 0.25);
		mHandler.sendMessageDelayed(
		    mHandler.obtainMessage( MSG_PROGRESS_TRACK,  0.25 ), time);

		time = (long) (duration * 0.5);
		mHandler.sendMessageDelayed(
                    mHandler.obtainMessage( MSG_PROGRESS_TRACK,  0.5 ), time);

		time = (long) (duration * 0.75);
		mHandler.sendMessageDelayed(
                    mHandler.obtainMessage( MSG_PROGRESS_TRACK,  0.75 ), time);
	}

	@Override
	public void onClick(View v) {
		// A new sharing manager is built on every click; it opens links and starts shares.
		BMSocialSharingManager bmSocial = new BMSocialSharingManager(this, mBusinessRules);
		switch (v.getId()) {
		case ANNOTATION_ID:
			String mUrl = mBusinessRules.getAnnotationLink();
			if (!TextUtils.isEmpty(mUrl)) {
				bmSocial.initViewIntent(mUrl);
				trackEvent(TRACKING_TYPE.ANNOTATION_CLICK);

			}
			break;
		// With a non-empty player link, the result is set, the link opened, the tap tracked and
		// the screen closed; an empty link does nothing.
		case CLICK_PLAYER:

			String playlink = mBusinessRules.getPlayerLink();
			if (!TextUtils.isEmpty(playlink)) {
				setResultIntent();
				bmSocial.initViewIntent(playlink);
				trackEvent(TRACKING_TYPE.PLAYER_LINK);
				finish();
			}

			break;
		// Taps on the root layout behave exactly like taps on the overlay.
		case CLICK_LAYOUT:

			String playlinkvalue = mBusinessRules.getPlayerLink();
			if (!TextUtils.isEmpty(playlinkvalue)) {
				setResultIntent();
				bmSocial.initViewIntent(playlinkvalue);
				trackEvent(TRACKING_TYPE.PLAYER_LINK);
				finish();
			}
			break;
		// The close button ends the screen the same way as a completed video, except that
		// isCallBackTimeOut stays false.
		case CLOSE_BUTTON:
			 handleVideoCompletion();
			break;
		// Shows or hides the three platform share buttons.
		case SHARE_BUTTON:
			toggleAnimateButtos();
			break;
		// Each share button starts the share and tracks the tap. The matching reply in
		// handleResponse reports the successful share.
		case SHARE_ON_FB:
			bmSocial.shareTextUrl(SOCIAL_PLATFORMS.FACEBOOK);
			trackEvent(TRACKING_TYPE.FACEBOOK);
			break;
		case SHARE_ON_TW:
			bmSocial.shareTextUrl(SOCIAL_PLATFORMS.TWITTER);
			trackEvent(TRACKING_TYPE.TWITTER);
			break;
		case SHARE_ON_GP:
			bmSocial.shareTextUrl(SOCIAL_PLATFORMS.GOOGLE_PLUS);
			trackEvent(TRACKING_TYPE.GOOGLE_PLUS);
			break;
		default:
			break;
		}

	}




@Override
public void onPlay() {
    Logger.d(TAG, "video started to play ++ onPlay method called");
	isToCountPlaytime = true;
}

	@Override
	public void onVideoPause() {
		isToCountPlaytime = false;
		trackEvent( TRACKING_TYPE.VIDEO_PAUSE );
	}

	@Override
	public void handleResponse(OperationResult operationResult) {

		// Replies without a tracking type are ignored, because the switch below picks its action
		// from that type.
		if(operationResult == null || operationResult.getTrackingType() == null) {
		    return;
		}
		switch (operationResult.getTrackingType()) {
		case GENERATE_VPID:
			// Stores the viewer id that later events send through
			// NetworkUtils.getBaseNameValuePairs.
			mVPID = (String) operationResult.getResult();
			break;
		case WATCH_T25:
			// Quartile replies write fixed values into the shared result without reporting it; the
			// next sendAnalyticsToDeveoper call carries the latest one.
			mOperationResult.setResult( 40 );
			break;
		case WATCH_T50:
			mOperationResult.setResult( 50 );
			break;
		case WATHCH_T75:
			mOperationResult.setResult( 60 );
			break;
		case CALLBACK_FIRETIME_END:
			// The result holds the rules and their points. When no preroll type was selected, each
			// condition below sends its own POINTS_REVEALED, so if both hold the report is sent
			// twice.
			mOperationResult.setResult( mBusinessRules );
			mOperationResult.setPoints( mBusinessRules.getValue() );
			if(!Util.hasUserSelectedPrerollType()) {
			    if(isPlayerLaunchedFromOfferList &&
			            !isRewardAlreadyGiven) {
		           sendAnalyticsToDeveoper(OPERATIONAL_RESULT_MESSAGES.POINTS_REVEALED);
			    }
			    if(Util.hasUserSelectedReward()) {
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
	 * Builds one tracking request: base parameters from the rules and mVPID, plus flags chosen by
	 * the event type, then sends it through a fresh SDKAnalyticsHandler.
	 */
	private void trackEvent(TRACKING_TYPE tracking_type) {
		String android_id;
		SharedPreferences sharedPreferences = getSharedPreferences(
		    "boom_preference", MODE_PRIVATE);
        // Uses the stored advertising id, or the device id when none is saved; only FCAP_FINISH
        // sends it.
        String userID = sharedPreferences.getString("advertising_id",   Util.getDeviceID(this));
        Logger.d(TAG, "advt id is "+userID);

        android_id = Settings.Secure.getString(this.getContentResolver(),
                Settings.Secure.ANDROID_ID);

		// Replacing the field means responses for this request come back to handleResponse with
		// this tracking type.
		handler = new SDKAnalyticsHandler(this,
				tracking_type);
		ArrayList<BasicNameValuePair> alBasicNameValuePair = NetworkUtils
				.getBaseNameValuePairs(mBusinessRules, mVPID);
		switch (tracking_type) {
		case FIRST_PLAY:
			alBasicNameValuePair.add(new BasicNameValuePair("PY", "Y"));
			break;
		case WATHC_T100:
			alBasicNameValuePair.add(new BasicNameValuePair("CP", "Y"));
			break;
		case CALLBACK_FIRETIME_END:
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
		case VIDEO_PAUSE:
                                 // With the video at position 0, the pause is not reported and no
                                 // request is sent.
                                 long currenttime = mVideoPlayer
						.getCurrentPosition();
                                 if (currenttime == 0) {
					return;
				}
				String currentMS = Util.convertToMMSS(currenttime);

			// Rebuilds the handler and parameter list, then adds only the pause position in the
			// format Util.convertToMMSS returns.
			handler = new SDKAnalyticsHandler(this,
					TRACKING_TYPE.VIDEO_PAUSE);
			alBasicNameValuePair = NetworkUtils.getBaseNameValuePairs(
					mBusinessRules, mVPID);
			alBasicNameValuePair.add(new BasicNameValuePair("TM", currentMS));
			break;
		case VALID_VIEW:
			alBasicNameValuePair.add(new BasicNameValuePair("validview", "Y"));
			Logger.d(TAG, "valid view url called "+ alBasicNameValuePair.toString());
			break;
		case SKIP_VIEW:
			alBasicNameValuePair.add(new BasicNameValuePair("TPB", "Y"));
			Logger.d(TAG, "SKIP_VIEW url called "+ alBasicNameValuePair.toString());

			break;
		case IMPRESSION:
			alBasicNameValuePair.add(new BasicNameValuePair("LD", "Y"));
			break;
		// Adds the boomguid, device ids and caps. The fre and GC values are also written into the
		// static Constants fields, so other code reading them sees this screen's last values.
		case FCAP_FINISH:
			alBasicNameValuePair.add(new BasicNameValuePair("boomguid",
					mBusinessRules.getBoomguid()));
			alBasicNameValuePair.add(new BasicNameValuePair("Ev", "Y"));
			alBasicNameValuePair.add(new BasicNameValuePair("msdk", "Y"));
			alBasicNameValuePair.add(new BasicNameValuePair(
					"ASIdentifierManagerID", android_id));

			// An empty or missing cap value falls back to "1".
			if (mBusinessRules.getFreqCapValue() != null
					&& !TextUtils.isEmpty(mBusinessRules.getFreqCapValue())) {
                                   Constants.FRE_VALUE = mBusinessRules.getFreqCapValue();
			} else {
                                   Constants.FRE_VALUE = "1";
			}
			alBasicNameValuePair.add(new BasicNameValuePair("fre",
					Constants.FRE_VALUE));

			// GC is "0" when a preroll type was chosen, or when the player came from the offer
			// list and the reward was already given; otherwise "1".
			if (Util.hasUserSelectedPrerollType() || (isPlayerLaunchedFromOfferList && isRewardAlreadyGiven)) {
                                   Constants.GC_VALUE = "0";
			} else {
                                   Constants.GC_VALUE = "1";
			}
			alBasicNameValuePair.add(new BasicNameValuePair("GC",
					Constants.GC_VALUE));

			alBasicNameValuePair.add(new BasicNameValuePair("userID", userID));
			break;
		case PLAYER_LINK:
			alBasicNameValuePair.add(new BasicNameValuePair("PN", "Y"));
			break;
		default:
			break;
		}
		// The URL depends on the tracking type, so this same method serves every event in the
		// switch above.
		handler.setRequestParameter(alBasicNameValuePair);
		handler.setUrl(handler.getUrl(tracking_type));
		handler.execute();
	}

	/**
	 * Sends a quartile event with the current position, played time and total length as numbers.
	 */
	private void trackVideoProgressEvent(TRACKING_TYPE tracking_type,
			double currentTime, double playTime, double totalTime) {
		handler = new SDKAnalyticsHandler(this, tracking_type);

		ArrayList<BasicNameValuePair> alBasicNameValuePair = NetworkUtils
				.getBaseNameValuePairs(mBusinessRules, mVPID);
		// Each value is sent as the decimal string of the double.
		alBasicNameValuePair.add(new BasicNameValuePair("ct", ""
				+ currentTime));
		alBasicNameValuePair.add(new BasicNameValuePair("ytt", ""
				+ playTime));
		alBasicNameValuePair.add(new BasicNameValuePair("tt", "" + totalTime));
		handler.setRequestParameter(alBasicNameValuePair);
		handler.setUrl(handler.getUrl(tracking_type));
		handler.execute();
	}

	/**
	 * Tracks whether the platform share buttons are currently shown; it starts false to match
	 * their hidden start state.
	 */
	private boolean isShown = false;

	/**
	 * Fades the three buttons in or out with one shared animation and flips isShown. Once hidden
	 * this way they are GONE rather than invisible.
	 */
	protected void toggleAnimateButtos() {

		if (!isShown) {

			Animation in = AnimationUtils.loadAnimation(this,
					android.R.anim.fade_in);
			imgFBButton.startAnimation(in);
			imgTWButton.startAnimation(in);
			imgGPButton.startAnimation(in);
			imgFBButton.setVisibility(View.VISIBLE);
			imgTWButton.setVisibility(View.VISIBLE);
			imgGPButton.setVisibility(View.VISIBLE);

		} else {
			Animation out = AnimationUtils.loadAnimation(this,
					android.R.anim.fade_out);
			imgFBButton.startAnimation(out);
			imgTWButton.startAnimation(out);
			imgGPButton.startAnimation(out);
			imgFBButton.setVisibility(View.GONE);
			imgTWButton.setVisibility(View.GONE);
			imgGPButton.setVisibility(View.GONE);
		}
		// Flipped after either branch, so each call reverses the previous one.
		isShown = !isShown;
	}

	/**
	 * Adds the spinner centered, or removes it. Adding it while it is still attached would throw,
	 * so calls must alternate, as initUI and onPrepared do.
	 */
	private void showProgress(boolean showProgress) {
		RelativeLayout.LayoutParams lpProgressButton = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpProgressButton.addRule(RelativeLayout.CENTER_IN_PARENT);

		if (showProgress) {
			layout.addView(progressBar, lpProgressButton);
		} else {
			layout.removeView(progressBar);
		}
	}

	/**
	 * A fire time of 0 means 20 seconds, so 20000 ms. A positive time such as 12.5 gives 12500 ms.
	 * A negative time schedules nothing, so the reward message never comes.
	 */
	public void startCallBackFireTimeTracking() {
		double callbackfiretime = mBusinessRules.getCallbackfiretime();
		if (callbackfiretime == 0) {
			callbackfiretime = 20;
		}
		if (callbackfiretime > 0) {
			long delay = (long) (1000.0 * callbackfiretime);
			mHandler.sendMessageDelayed(
			    mHandler.obtainMessage( MSG_SHOW_REWARD ), delay);

		}
	}

	/**
	 * Only rules that allow skipping get a close button. A skip time of zero or less falls back to
	 * 10 seconds; 7.5 gives 7500 ms.
	 */
	public void startCloseButtonTracking() {
		if (mBusinessRules.isSkip()) {
				double skipTime = mBusinessRules.getSkiptime();
				if (skipTime <= 0) {
					skipTime = 10;
				}
				long time = (long) (1000.0 * skipTime);
				mHandler.sendMessageDelayed(
				    mHandler.obtainMessage(MSG_SHOW_CLOSE_BUTTON),  time);
		}
	}

	/*
	 * Annotation tracking
	 */
	public void startAnnotationTracking() {

		// Both times are in seconds from prepare, for example start 5 and finish 12 give show at
		// 5000 ms and hide at 12000 ms. Messages run in delay order, so a finish time before the
		// start time leaves the button visible.
		float annotationStartTime = mBusinessRules.getAnnotationStartTime();
		String annotationTitle = mBusinessRules.getAnnotationTitle();

			// Without a title nothing is scheduled and the button stays hidden.
			if (!TextUtils.isEmpty(annotationTitle)) {
				mBtnAnnotation.setText(annotationTitle);
				long time = (long) (annotationStartTime
				    * 1000.0F);
				mHandler.sendMessageDelayed(
				    mHandler.obtainMessage(MSG_SHOW_ANNOTATION, true),  time);

				float annotationEndTime = mBusinessRules
					.getAnnotationFinishTime();
				long endTime  = (long) (annotationEndTime
                    * 1000.0F);
				mHandler.sendMessageDelayed(
				    mHandler.obtainMessage(MSG_SHOW_ANNOTATION, false),  endTime);
			}
	}

	/**
	 * Sends a quartile event unless the position or the duration is 0.
	 */
	private void progresstrack(TRACKING_TYPE tracking_type) {
		long currenttime = mVideoPlayer.getCurrentPosition();
		long totalTime = duration;
		if (currenttime == 0 || totalTime == 0) {
			return;
		}
		String totalMS = Util.convertToMMSS(totalTime);
		String currentMS = Util.convertToMMSS(currenttime);

		// Converts counted seconds to milliseconds, for example 30 seconds gives 30000 ms.
		long playTimeMS = secondsPlayed * 1000;
		String playTime = Util.convertToMMSS(playTimeMS);
		// Double.valueOf throws NumberFormatException if a string from Util.convertToMMSS is not a
		// plain number, so this call relies on that format.
		trackVideoProgressEvent(tracking_type, Double.valueOf(currentMS),
		    Double.valueOf(playTime), Double.valueOf(totalMS));
	}

	/**
	 * Ends the screen for a completed video or the close button. FCAP_FINISH is sent here only for
	 * non-reward rules; reward rules send it when MSG_SHOW_REWARD runs.
	 */
	private void handleVideoCompletion() {
	    if(!mBusinessRules.isReward()) {
		    trackEvent(TRACKING_TYPE.FCAP_FINISH);
		}
		mOperationResult.setResult( mBusinessRules );
		setResultIntent();
		finish();
	}

	/**
	 * Sets the message on the shared result and hands the same object to the resource manager, so
	 * fields set earlier travel with it.
	 */
	private void sendAnalyticsToDeveoper(OPERATIONAL_RESULT_MESSAGES messageType) {
	    mOperationResult.setResultMessages(messageType);
        valreBexResourceManager.triggerVideoTrackEvent(mOperationResult);
    }
    @Override
    public void mraidNativeFeaturePlayVideo(String uri) {
         // Passes MRAID video playback to BaseActivity.
         baseMraidNativeFeaturePlayVideo(uri);
    }
}
