/*
 * Plays a VAST linear video ad full screen and reports its playback events to the ad's tracking
 * URLs. onCreate reads the VASTModel from the intent, builds a RelativeLayout holding a
 * BMVideoView, a loading spinner and an optional skip image, then picks a media file and starts
 * loading it. Once the player is prepared, onPrepared starts playback and queues delayed messages
 * on mHandler for quartiles, progress offsets, the skip image and the first icon. Each of these
 * events ends in track_vast_event, which maps the event to its URL list and starts one background
 * request per URL. A pause drops pending quartile messages and the next play reschedules them,
 * while finish clears every pending message and releases the volume receiver.
 */
package com.valrebex.vast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.valrebex.activities.BaseActivity;
import com.valrebex.customview.BMVideoView;
import com.valrebex.customview.BMVideoView.PlayPauseListener;
import com.valrebex.framework.common.Logger;
import com.valrebex.framework.dto.ERROR_TYPE;
import com.valrebex.framework.dto.OperationResult;
import com.valrebex.framework.dto.OperationResult.OPERATIONAL_RESULT_MESSAGES;
import com.valrebex.handler.SDKAnalyticsHandler;
import com.valrebex.handler.SDKAnalyticsHandler.TRACKING_TYPE;
import com.valrebex.util.UiUtils;
import com.valrebex.vast.model.AdMediaFile;
import com.valrebex.vast.model.Icon;
import com.valrebex.vast.model.LinearAdDetails;
import com.valrebex.vast.model.VASTModel;
import com.valrebex.videotracker.ValreBexResourceManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * The activity is its own listener for clicks, for player preparation and completion, and for play
 * and pause from BMVideoView. These callbacks and mHandler run on the thread that created the
 * activity, so the fields below are read and written without locking.
 */
public class VastPlayer extends BaseActivity implements OnClickListener, OnPreparedListener, OnCompletionListener, PlayPauseListener{
	
	private static final String TAG = VastPlayer.class.getSimpleName();
	
	private BMVideoView mVideoPlayer;
	private ProgressBar progressBar;
	private RelativeLayout layout;
	private LinearAdDetails linearAdDetails;
	private ImageView skipImage;
	private ImageView industryIconImage;
	private VolumeKeyReceiver volumeKeyReceiver;
	MediaController mediacontroller;
	
	private VASTModel vastModel;
	private OperationResult mOperationResult;
	private ValreBexResourceManager mValreBexResourceManager;
	
	/**
	 * Ad length in whole seconds, taken from the linear ad's Duration in onPrepared. Percentage
	 * offsets in getSeconds are scaled by it, so it stays 0 until then.
	 */
	private int videoDuration;
	private int skippableOffsetTime;
	/**
	 * Seconds value of the progress-offset message being handled. The handler stores it just
	 * before track_vast_event reads it to choose a URL.
	 */
	private int currentProgressDuration;
	/**
	 * Seconds of each progress offset, in the same order as the ad's offset events, so an index
	 * here also selects that event's tracking URL.
	 */
	List<Integer> offSetEventSeconds;
	private VastErrorHandler vastErrorHandler;
	private List<Object> wrapperDetailList;
	
	/**
	 * Starts at -1 so the pre-increment in getData reads the first inline creative at index 0.
	 */
	private int currentLinearAddIndex = -1;
	/**
	 * Last mute state seen by VolumeKeyReceiver. Only a change of state produces a mute or unmute
	 * event.
	 */
	private boolean isMuted;
	/**
	 * Set by onVideoPause and cleared in onPlay, so resume is reported once per pause.
	 */
	private boolean isPaused;
	/**
	 * Set on the first onPlay. onCompletion shows the survey only when it is true.
	 */
	private boolean isFirstTimePlayed;
	
	
	/**
	 * Ids given to the created views, which onClick matches to route taps.
	 */
	interface BUTTON_IDS {
		int SKIP_IMAGE_ID = 100;
		int VAST_PLAYER_LAYOUT_ID = 200;
		int INDUSTRY_ICON_ID = 300;
	}
	
	/**
	 * Values of Message.what for mHandler. Every timed event of the player is one of these.
	 */
	interface HANDLER_MESSAGE_TYPE{
		int PROGRESS = 10;
		int SKIP_ICON_VISIBILITY = 20;
		int SHOW_INDUSTRY_ICON = 40;
		int HIDE_INDUSTRY_ICON = 50;
		int PROGRESS_OFFSET = 60;
	}
	
	/**
	 * Runs each timed event on the thread that built the activity. Messages are queued with delays
	 * from onPrepared, startQuartileEvent, fireProgressEvent and showIndustryIcon, and
	 * removeHandlerMsg drops all of them.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case HANDLER_MESSAGE_TYPE.PROGRESS:
				// obj is the exact double passed by startQuartileEvent, so == matches it. 0.50 and
				// 0.5 are the same double value.
				double progressTrack = (double)  msg.obj;
				if(progressTrack == 0.25) {
					track_vast_event(TRACKING_TYPE.VAST_WATCH_T25);
				}
				else if(progressTrack == 0.5) {
					track_vast_event(TRACKING_TYPE.VAST_WATCH_T50);
				}
				else if(progressTrack == 0.75) {
					track_vast_event(TRACKING_TYPE.VAST_WATCH_T75);
				}
				break;
			case HANDLER_MESSAGE_TYPE.SKIP_ICON_VISIBILITY:
				if (skipImage != null) {
					skipImage.setVisibility(View.VISIBLE);
				}
				break;
			case HANDLER_MESSAGE_TYPE.SHOW_INDUSTRY_ICON:
				if (industryIconImage != null) {
					industryIconImage.setVisibility(View.VISIBLE);
					track_vast_event(TRACKING_TYPE.VAST_ICON_VIEW_TRACKING);
				}
				break;
			case HANDLER_MESSAGE_TYPE.HIDE_INDUSTRY_ICON:
				if (industryIconImage != null) {
					industryIconImage.setVisibility(View.GONE);
				}
				break;
			case HANDLER_MESSAGE_TYPE.PROGRESS_OFFSET:
				// obj holds the boxed seconds value from fireProgressEvent. track_vast_event reads
				// it through the field.
				currentProgressDuration = (int) msg.obj;
				track_vast_event(TRACKING_TYPE.VAST_PROGRESS_OFFSET);
				break;
			default:
				break;
			}
		}
	};

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters here. getData must set linearAdDetails before initUI decides on the skip
		// image, and init must create mVideoPlayer and vastErrorHandler before regListner and
		// setVideoViewProperty use them.
		getData();
		init();
		regListner();
		initUI();
		setVideoViewProperty();
		// setVideoViewProperty may already have called finish when no media file fits. The
		// receiver is then never registered, and unRegisterReceiver skips a null receiver.
		if (!isFinishing())
			regVolumeReceiver();
	}
	private void getData() {
		// Expects the intent extras to carry a serialized VASTModel under
		// VastConstants.VAST_MODEL.
		Bundle bundle = getIntent().getExtras();
		vastModel = (VASTModel) bundle.getSerializable(VastConstants.VAST_MODEL);
		HashMap<String, List<Object>> adCreatives = vastModel.getAdCreatives();
		Set<String> creativeKeys = adCreatives.keySet();
		// Only the first inline creative is taken, while the wrapper list is stored whole. Keys
		// other than these two are ignored.
		for(String key : creativeKeys) {
			if(key.equals(VastConstants.TAG.INLINE)) {
				linearAdDetails = (LinearAdDetails) adCreatives.get(VastConstants.TAG.INLINE).get(++currentLinearAddIndex);
			}
			else if(key.equals(VastConstants.TAG.WRAPPER)) {
				wrapperDetailList = adCreatives.get(VastConstants.TAG.WRAPPER);
			}
		}
	}
	private void regVolumeReceiver() {
		volumeKeyReceiver =new VolumeKeyReceiver();
		IntentFilter intentFilter =new IntentFilter();
		// System broadcast sent on a volume change. The receiver then reads the music stream level
		// itself.
		intentFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
		registerReceiver(volumeKeyReceiver, intentFilter);
	}
	private void unRegisterReceiver() {
		if(volumeKeyReceiver != null) {
			unregisterReceiver(volumeKeyReceiver);
		}
	}
	private void regListner() {
		mVideoPlayer.setOnCompletionListener(this);
		mVideoPlayer.setOnPreparedListener(this);
		mVideoPlayer.setPlayPauseListener(this);
	}
	
	private void initUI() {
		layout = new RelativeLayout(this);
		// The same params object is reused for the video view below, so the player fills the whole
		// layout.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.ALIGN_BOTTOM);
		lp.addRule(RelativeLayout.ALIGN_TOP);
		lp.addRule(RelativeLayout.ALIGN_LEFT);
		lp.addRule(RelativeLayout.ALIGN_RIGHT);
		layout.setLayoutParams(lp);
		layout.setId(BUTTON_IDS.VAST_PLAYER_LAYOUT_ID);
		setContentView(layout);
		
		mVideoPlayer.setBackgroundColor(Color.TRANSPARENT);
		layout.addView(mVideoPlayer, lp);
		
		progressBar = new ProgressBar(this, null,android.R.attr.progressBarStyleInverse);
		showProgress(true);
		
		// The skip image exists only when the ad has a non-empty skip offset. It starts hidden,
		// and the SKIP_ICON_VISIBILITY message shows it.
		if (isSkippableOffSetEnabled()) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_BOTTOM);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			
			skipImage = new ImageView(this);
			skipImage.setImageDrawable(UiUtils.decodeImage(this, "iVBORw0KGgoAAAANSUhEUgAAADAAAABLCAYAAAA25wSFAAAFmUlEQVRoQ+2Wf4gUZRjHn2d25t0f5x8Xlgp10AkRIYUgIgThZZlBQQVhFvafqNzO3Lm3zt6aENM/ezt7t5znzd2hURAUmf2TgomRGYIRYpEVQYUQkaF3Bwrd3c7uzvu+8Sw3sol3zTEuosz7z8I7z/PM+/1+nveZRbjLF97l54dIwJ0mGBGICIR0IGqhkAaGTo8IhLYwZIGIQEgDQ6dHBEJbGLJARCCkgaHTIwKhLQxZICIQ0sDQ6RGB0BaGLBARCGlg6PSIQGgLQxaICIQ0MHR6RCC0hSEL3PsEyuVyRyqV2gwAK4QQM5zz8z09PeebjRsbG1svpWznnP/R29v7+03PnpZSqrQ3PT19bvny5e2IuAYAqrqun6X98fHxjUII5ucpiiIBYMbzvEs9PT1Ti0FalIDjOO8g4lue5zUOQCsWiwEingaAl9Pp9AztjY6OnkXEpwDggK7rGT/WcZwCAOyTUlJO49n4+PhuzvkEIv6t6/qDFOs4zlUyaD4O/F9E5Ih4eHJyUrcsS9xKyIICJiYmNrmue7per5Mbx6SUPyHiagDYFovFYvF4fELX9W4qOjQ0dEYI0cUYK+/Zs2fvvKhuzrlTq9VQSvluLpfbhYhyZGRkZ7VaPYSIl03TfGg+/4oQYiUA/Ez7Ukqi8RgArNI0DVRVTRuGMb4kAQcPHiy6rtsvpTzR39//op9cKpUOAECvpml/ZTKZjlsJcBznJc75p9VqVZNSHu3s7Hxj69atnGIXE4CIO0zTfI/iLMtKpVKpcwCwVtO0LzKZzJYlCSiXy/s45wVFUa4nk8m9U1NTn1iWNTMwMHCfoigrNE2b6evru+wL4Jx3xePxMmPsmOd5JyuVShsifj43N/eKZVk1/+XDw8M76/X6IQC4nMvlbhDgnK9MJBK7ent7D/uxQ0NDE5zz3aqqns9msxuWJMC2bSpObdPOGAPGmCuE+A4A6FDv53K5K00varSQpmnHNU17cnZ29n5EBCHE2nw+f7H5xUTAdd1DiqLcaKFSqUS1VmqatiuTyRyWUuLo6Oj6er1+jHO+Skp5pL+///UlCaDggYGBdYg4hogN9YqiUD+Cpmn/SCm3G4ZxvJkAXXDOG53SWMlk8mvDMDZR7zcTqNVqjTvgEyABUkoi4KqqWgcAxjmPVyoVSqurqtqVzWa/WbIAP8G27UcR8TkA2CylpF5kiUTi+rVr1zqoregSUwvNx/9A9xoAPiRByWRyRzqdbvQ1LWqhhQTcdMA5ALioKMrbpml+eavD096CU8hxnJ0A8LAQ4rPmuV8oFDbEYrFvadQtW7bsWV3XT5MAz/O6EPFXz/M27t+//6pt2ycB4HnG2LTneWtM05xcTMD8FOp2XfcDABCWZbkLHbp5f0EBIyMjF4QQ61RVPWIYxo3+Gx4eXl2r1S5REcbYM5lM5iufgKIog6Zp5uhZsVh8HBG/BwC1ra3tI13Xt/8fAcZY4w4EObgfs6AA27Z7aOrNt8FRKeUpAGgXQuyuVCqPSCknXdfttCxrzidA34G+vr7Gd4BWqVRyhBBpTdMkY+wFwzBOLtRCRCAej98+AZZlqYlE4mNEfJVE0OWltqnX6zRdZgHgtXw+f4IOOjg46E+h/wgoFAoPxGKx3+hvRjKZvMQ5Jypv0oeMppB/iW3bbkyh20qADkbjrFgsbkFEurg0zqqI+AsAHMnn83/6TheLxW1Syg7G2IVsNnumuQUoX0r5BO2lUqmTtVpN8TyPas7k8/kJ2rdtu1sI0aaq6inTNH+8LS20lCJ3Mvbe/zt9J90N8u6IQBCXWhkTEWilu0FqRwSCuNTKmIhAK90NUjsiEMSlVsZEBFrpbpDaEYEgLrUyJiLQSneD1I4IBHGplTERgVa6G6R2RCCIS62MiQi00t0gtSMCQVxqZcxdT+BfKFmdaqqF6VUAAAAASUVORK5CYII="));
			skipImage.setId(BUTTON_IDS.SKIP_IMAGE_ID);
			RelativeLayout.LayoutParams lpSkipButton = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Pinned to the top right with a 10 pixel top margin.
			lpSkipButton.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lpSkipButton
					.setMargins(0,
							10, 0,
							0);
			layout.addView(skipImage, lpSkipButton);
			skipImage.setOnClickListener(this);
			skipImage.setVisibility(View.GONE);
		}
	}
	
     private void addIndustryIcon(final Icon icon) {
		
    	// The icon view sits at the top left and stays hidden until SHOW_INDUSTRY_ICON arrives.
    	// Its bitmap comes later from LoadImage.
    	industryIconImage = new ImageView(this);
		industryIconImage.setId(BUTTON_IDS.INDUSTRY_ICON_ID);
		LayoutParams layoutParams = new LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layout.addView(industryIconImage, layoutParams);
		industryIconImage.setOnClickListener(this);
		industryIconImage.setVisibility(View.GONE);
		// A view keeps one click listener, so this one replaces the activity set just above. A tap
		// opens the icon's click-through URL and sends its click tracking URL.
		industryIconImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Logger.d(TAG, "icont tracking clicked");
				launchBrowser(icon.getClickThrough());
				sendAnalyticsToServer(getIconTrackingURL(icon), TRACKING_TYPE.VAST_ICON_CLICKTRACK);
			}
		});
	}
	

	private boolean isSkippableOffSetEnabled() {
		// Checks only that the offset text is present. Whether the offset falls inside the video
		// is decided later by checkSkippableOffset.
		if (linearAdDetails!= null && !TextUtils.isEmpty(linearAdDetails.getSkipOffset())) {
			return true;
		}
		return false;
	}

	/**
	 * Called from onPrepared, and again from onPlay after a pause.
	 */
	private void startQuartileEvent(int endTime) {
		double milestone_1 = 0.25;
		double milestone_2 = 0.50;
		double milestone_3 = 0.75;
		// endTime is in seconds. Each milestone is cut to whole seconds before the milliseconds
		// are computed, so a 30 second ad fires its quartiles at 7, 15 and 22 seconds. Delays
		// count from the current position, so on resume only the milestones still ahead are sent.
		long played = mVideoPlayer.getCurrentPosition();
		long milestone1Sec = (long) (endTime * milestone_1);
		if (1000 * milestone1Sec > played)
			mHandler.sendMessageDelayed(mHandler.obtainMessage(HANDLER_MESSAGE_TYPE.PROGRESS, milestone_1), 1000 * milestone1Sec - played);
		long milestone2Sec = (long) (endTime * milestone_2);
		if (1000 * milestone2Sec > played)
			mHandler.sendMessageDelayed(mHandler.obtainMessage(HANDLER_MESSAGE_TYPE.PROGRESS, milestone_2), 1000 * milestone2Sec - played);
		long milestone3Sec = (long) (endTime * milestone_3);
		if (1000 * milestone3Sec > played)
			mHandler.sendMessageDelayed(mHandler.obtainMessage(HANDLER_MESSAGE_TYPE.PROGRESS, milestone_3), 1000 * milestone3Sec - played);
	}
	private void setVideoViewProperty() {
		// The false argument leaves out the fast-forward and rewind buttons.
		mediacontroller = new MediaController(this, false);
		mediacontroller.setAnchorView(mVideoPlayer);
		mVideoPlayer.setMediaController(mediacontroller);
		String mediaAdvURL = getMediaAdvURL();
		setVideoURL(mediaAdvURL);
	}
	private String getMediaAdvURL() {
		String adMediaURL = null;	
		
		if(linearAdDetails != null) {
			// The selector picks one file from the ad's media files.
			BestMediaFileSelector bestMediaFileSelector = new BestMediaFileSelector(this);
			AdMediaFile mediaFile = bestMediaFileSelector.getSuitedMediaFile(linearAdDetails.getAdMediaFiles());
			if (mediaFile != null) {
				adMediaURL = mediaFile.getAdMediaUrl();
				Logger.d(TAG, "best suited media file url is " + adMediaURL);
			}
			else {
				// With no suitable file, the ad error goes through vastErrorHandler and the
				// developer gets AD_FAILED with NO_FILL. The activity then finishes and null is
				// returned, which setVideoURL ignores.
				vastErrorHandler.sendVastError(vastModel.getAdError());
				mOperationResult.setErrorInfo(ERROR_TYPE.NO_FILL);
				sendAnalyticsToDeveloper(OPERATIONAL_RESULT_MESSAGES.AD_FAILED);
				finish();
			}
		}
		return adMediaURL;
	}

	private void init() {
		// requestWindowFeature has to run before setContentView, which initUI calls later.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Hardware volume keys then change the music stream, the same stream that
		// VolumeKeyReceiver reads.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		offSetEventSeconds = new ArrayList<Integer>();
		mVideoPlayer = new BMVideoView(this);
		mOperationResult = new OperationResult();
		mValreBexResourceManager = ValreBexResourceManager.getInstance();
		vastErrorHandler = VastErrorHandler.getInstance(); 
	}
	
	/**Shows the progress UI when the video is loading.
	 * @param isToShow
	 */
	private void showProgress(boolean isToShow) {

		RelativeLayout.LayoutParams lpProgressButton = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Keeps the spinner centred. Hiding it removes it from the layout rather than changing its
		// visibility.
		lpProgressButton.addRule(RelativeLayout.CENTER_IN_PARENT);
		if (isToShow) {
			layout.addView(progressBar, lpProgressButton);
		} else {
			layout.removeView(progressBar);
		}
	}
	
	/**Handle all the video events and send the analytics data to server and developer based on the event.
	 * @param tracking_type
	 */
	private void track_vast_event(TRACKING_TYPE tracking_type) {

		boolean isDevelopersubscribed = false;
		List<String> tracking_url = null;
		OPERATIONAL_RESULT_MESSAGES result_messages = null;

		// Each event type picks its URL list. A null or empty list leads to no request.
		switch (tracking_type) {

		case VAST_CREATIVE_VIEW:
			tracking_url = getTrackingURL(VastConstants.TRACKING_EVENTS_TYPE.CREATIVE_VIEW);
			break;

		case VAST_IMPRESSION:
			tracking_url = getImpressionURLs();
			break;

		case VAST_MUTE:
			tracking_url = getTrackingURL(VastConstants.TRACKING_EVENTS_TYPE.MUTE);
			break;

		case VAST_PAUSE:
			tracking_url = getTrackingURL(VastConstants.TRACKING_EVENTS_TYPE.PAUSE);
			break;

		case VAST_RESUME:
			tracking_url = getTrackingURL(VastConstants.TRACKING_EVENTS_TYPE.RESUME);
			break;

		case VAST_SKIP:
			tracking_url = getTrackingURL(VastConstants.TRACKING_EVENTS_TYPE.SKIP);
			break;

		case VAST_UNMUTE:
			tracking_url = getTrackingURL(VastConstants.TRACKING_EVENTS_TYPE.UNMUTE);
			break;

		case VAST_VIDEO_COMPLETE:
			tracking_url = getTrackingURL(VastConstants.TRACKING_EVENTS_TYPE.COMPLETE);
			break;
		case VAST_VIDEO_START:
			tracking_url = getTrackingURL(VastConstants.TRACKING_EVENTS_TYPE.START);
			break;
		case VAST_WATCH_T25:
			Logger.d(TAG, "25 % completed");
			tracking_url = getTrackingURL(VastConstants.TRACKING_EVENTS_TYPE.FIRSTQUARTILE);
			break;
		case VAST_WATCH_T50:
			Logger.d(TAG, "50 % completed");
			tracking_url = getTrackingURL(VastConstants.TRACKING_EVENTS_TYPE.MIDPOINT);
			break;
		case VAST_WATCH_T75:
			Logger.d(TAG, "75 % completed");
			tracking_url = getTrackingURL(VastConstants.TRACKING_EVENTS_TYPE.THIRDQUARTILE);
			break;
		// The view URL comes from the first icon, the same one showIndustryIcon displays. A null
		// URL leaves the list empty.
		case VAST_ICON_VIEW_TRACKING:
			tracking_url = new ArrayList<String>();
			if (getIconViewTracking() != null) tracking_url.add(getIconViewTracking());
			break;
		case VAST_PROGRESS_OFFSET:
			// getTrackingURL returns a copy of all progress-offset URLs. Only the one at the index
			// of currentProgressDuration in offSetEventSeconds is kept. indexOf returns the first
			// match, so two offsets with the same seconds both send the first URL.
			tracking_url = getTrackingURL(VastConstants.TRACKING_EVENTS_TYPE.PROGRESS_OFFSET);
			List<String> urlList = new ArrayList<String>();
			urlList.add(tracking_url.get(offSetEventSeconds.indexOf(currentProgressDuration)));
			tracking_url.clear();
			tracking_url = urlList;
			break;		
		// A tap on the player opens the video click-through URL. tracking_url stays null here, so
		// no tracking request is sent for the tap.
		case VAST_PLAYER_CLICK:
			if(linearAdDetails != null && linearAdDetails.getVideoClickEvents() != null) {
				launchBrowser(linearAdDetails.getVideoClickEvents().getAdClickThroughUrl());
			}
		default:
			break;
		}
		if (tracking_url != null) {
			sendAnalyticsToServer(tracking_url, tracking_type);
		}
		if (isDevelopersubscribed) {
			sendAnalyticsToDeveloper(result_messages);
		}
	}
	private void sendAnalyticsToDeveloper(OPERATIONAL_RESULT_MESSAGES messageType) {
		mOperationResult.setResultMessages(messageType);
		mValreBexResourceManager.triggerVideoTrackEvent(mOperationResult);
	}
	
	private void launchBrowser(String url) {
		// Empty or null URLs are ignored. Otherwise any app handling ACTION_VIEW for the URI opens
		// it.
		if(!TextUtils.isEmpty(url)) {
			Intent activityChooser = new Intent(Intent.ACTION_VIEW,
					Uri.parse(url));
			startActivity(activityChooser);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Routes taps by view id. The skip image reports a skip and closes the ad, and the layout
		// opens the click-through.
		switch (v.getId()) {
		
		case BUTTON_IDS.SKIP_IMAGE_ID:
			Logger.d(TAG, "skip button clicked");
			track_vast_event(TRACKING_TYPE.VAST_SKIP);
			finish();
			break;
			
		case BUTTON_IDS.VAST_PLAYER_LAYOUT_ID :
			Logger.d(TAG, "vast player layout click");
			track_vast_event(TRACKING_TYPE.VAST_PLAYER_CLICK);
			break;
		
		case BUTTON_IDS.INDUSTRY_ICON_ID:
			Logger.d(TAG, "industry icon clicked");
			
		default:
			break;
		}
	}


	@Override
	public void onCompletion(MediaPlayer mp) {
		Logger.d(TAG, " on video completion method called");
		track_vast_event(TRACKING_TYPE.VAST_VIDEO_COMPLETE);
		// A video that has started playing shows the survey after completion. Otherwise the
		// activity closes at once.
		if(isFirstTimePlayed) {
			showSurvery();
		}
		else {
			finish();
		}
	}
	
	
	/**
	 * The survey view is laid over the player and the activity stays open. Without a survey URL
	 * the ad closes.
	 */
	private void showSurvery() {
		String surveryURL = vastModel.getAdSurvey();
		if (!TextUtils.isEmpty(surveryURL)) {
			VastSurvey vastSurvey = new VastSurvey(this, surveryURL);
			layout.addView(vastSurvey);
		}
		else {
			finish();
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		Logger.d(TAG, " on prepared method called");
		showProgress(false);
		mVideoPlayer.start();
		// Duration is parsed first because getSeconds scales percentage offsets by videoDuration.
		// For example, a skip offset of "10%" on a 30 second ad gives 3 seconds.
		videoDuration = getSeconds(linearAdDetails.getDuration());
		skippableOffsetTime = getSeconds(linearAdDetails.getSkipOffset());
		checkSkippableOffset();
		fireProgressEvent();
		startQuartileEvent(videoDuration);
		Handler handler = new Handler();
		// Posting defers the skip and icon scheduling to the next pass of the message loop, after
		// onPrepared returns, and their delays count from then.
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				setSkipIconVisibilityTime();
				showIndustryIcon();
			}
		});
		disbleSeekBar();
		// Impression and creative view are each sent once whenever the player is prepared.
		track_vast_event(TRACKING_TYPE.VAST_IMPRESSION);
		track_vast_event(TRACKING_TYPE.VAST_CREATIVE_VIEW);
		regPlayerClickListner();
	}
	private void fireProgressEvent() {
		// Each offset is converted to seconds and queued with a delay counted from preparation. An
		// offset of 00:00:10 therefore fires 10 seconds after onPrepared.
		if(linearAdDetails.getOffsetEvent() != null && linearAdDetails.getOffsetEvent().size() > 0) {
			List<String> offSetEvents = linearAdDetails.getOffsetEvent();
			for(String s : offSetEvents) {
				offSetEventSeconds.add(getSeconds(s));
			}
			for(int time : offSetEventSeconds) {
				mHandler.sendMessageDelayed(mHandler.obtainMessage(HANDLER_MESSAGE_TYPE.PROGRESS_OFFSET, time), time * 1000);
			}
		}
	}
	private void showIndustryIcon() {
		
		// Only the first icon of the ad is used.
		if(linearAdDetails != null && linearAdDetails.getIcons() != null && linearAdDetails.getIcons().size() > 0 ) {
			final Icon icon = linearAdDetails.getIcons().get(0);
			addIndustryIcon(icon);
			int iconVisibleTime = getSeconds(icon.getOffset());
			mHandler.sendMessageDelayed(mHandler.obtainMessage(HANDLER_MESSAGE_TYPE.SHOW_INDUSTRY_ICON), iconVisibleTime * 1000);
			LoadImage loadImage = new LoadImage();
			loadImage.execute(icon.getStaticResource());
			int iconHideTime = getSeconds(icon.getDuration());
			// The hide delay is measured from the same starting point as the show delay, so it
			// adds the icon's duration to its offset. An offset of 5 seconds with a duration of 10
			// shows the icon at 5 seconds and hides it at 15.
			// An icon without a duration stays until the ad ends.
			if (iconHideTime > 0)
				mHandler.sendMessageDelayed(mHandler.obtainMessage(HANDLER_MESSAGE_TYPE.HIDE_INDUSTRY_ICON), (iconVisibleTime + iconHideTime) * 1000);
		}
		
	}
	/**
	 * Downloads the icon image off the main thread. On an IOException the bitmap stays null, and
	 * the icon keeps no image even if it is later shown.
	 */
	private class LoadImage extends AsyncTask<String, String, Bitmap> {
		private Bitmap bitmap;		
		protected Bitmap doInBackground(String... args) {
			try {
				// args[0] is the icon's static resource URL passed to execute.
				InputStream in = (InputStream) new URL(args[0]).getContent();
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return bitmap;
		}
		protected void onPostExecute(Bitmap bitmap) {
			if(bitmap != null) {
				industryIconImage.setImageBitmap(bitmap);
			}
		}
	}
	private void regPlayerClickListner() {
		// Layout clicks are handled only after preparation, so taps during loading do nothing.
		layout.setOnClickListener(this);
	}
	private void setSkipIconVisibilityTime() {
		// The delay counts from when the posted runnable runs. An offset of 00:00:05 on a 30
		// second ad shows the skip image 5 seconds later.
		if (checkSkippableOffset()) {
			long time = skippableOffsetTime;
			mHandler.sendMessageDelayed(mHandler.obtainMessage(HANDLER_MESSAGE_TYPE.SKIP_ICON_VISIBILITY), 1000 * time);
		}
	}
	private boolean checkSkippableOffset() {
		// A skip offset of 0, a missing offset, or one not shorter than the video never shows the
		// skip image. For example, an offset of 30 on a 30 second ad is rejected.
		return (skippableOffsetTime > 0 && skippableOffsetTime < videoDuration);
	}
	private void disbleSeekBar() {
		// Finds the MediaController's progress bar by its platform id name. The first touch on the
		// bar disables it, so the user cannot move through the ad.
		int id = getResources().getIdentifier(
				"mediacontroller_progress", "id",
				"android");
		SeekBar seekbar = (SeekBar) mediacontroller.findViewById(id);
		seekbar.setProgress(0);
		seekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				seekBar.setEnabled(false);
				seekBar.setFocusableInTouchMode(false);
				seekBar.setFocusable(false);
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				Logger.d(TAG, "current startQuartileEvent of seek bar is " + progress);
				seekBar.setProgress(progress);
			}
		});
	}
	@Override
	public void onPlay() {
		Logger.d(TAG, " on play method called");
		// A play after a pause reports resume and reschedules the quartiles not yet reached, which
		// onVideoPause had removed.
		if(isPaused) {
			track_vast_event(TRACKING_TYPE.VAST_RESUME);
			isPaused = false;
			startQuartileEvent(videoDuration);
			Logger.d(TAG, "on resume method called");
		}
		// Start is sent only on the first play. The flag also tells onCompletion to offer the
		// survey.
		if(!isFirstTimePlayed) {
			track_vast_event(TRACKING_TYPE.VAST_VIDEO_START);
			isFirstTimePlayed = true;
		}
	}
	@Override
	public void onVideoPause() {
		Logger.d(TAG, " on video pause method called");
		isPaused = true;
		track_vast_event(TRACKING_TYPE.VAST_PAUSE);
		if (mHandler != null) {
			// Only the pending quartile messages are dropped; onPlay sends the remaining ones again.
			// Skip, icon and progress-offset messages keep their original schedule.
			mHandler.removeMessages(HANDLER_MESSAGE_TYPE.PROGRESS);
		}
	}
	
	private void setVideoURL(String videoURL) {
		// Surrounding whitespace is trimmed before the URL is parsed.
		if(!TextUtils.isEmpty(videoURL)) {
			Uri videoURI = Uri.parse(videoURL.trim());
			mVideoPlayer.setVideoURI(videoURI);
		}
	}
	private int getSeconds(String timeStamp) {
		int totalTimeInSeconds = 0;
		// Accepts either a percentage of videoDuration or an HH:MM:SS time, and empty or null
		// input gives 0. For example, "25%" on a 30 second ad gives 30*25/100 = 7 with integer
		// division. Text that is not a number makes Integer.parseInt throw NumberFormatException,
		// which this method does not catch.
		if (!TextUtils.isEmpty(timeStamp)) {
			String time_stamp = timeStamp.trim();
			if(time_stamp.contains("%")) {
				String[] timeArray = time_stamp.split("%");
				if (!TextUtils.isEmpty(timeArray[0])) {
					totalTimeInSeconds = (videoDuration * Integer.parseInt(timeArray[0]))/100;
				}
			}
			else {
				// HH:MM:SS(.mmm); the fractional part is dropped
				String[] timeArray = time_stamp.split(":");
				// Each part multiplies the running total by 60 before adding. "00:01:05.500" gives
				// 0, then 1, then 65 seconds.
				for (int i = 0; i < timeArray.length; i++) {
					totalTimeInSeconds = totalTimeInSeconds * 60 + Integer.parseInt(timeArray[i].split("\\.")[0]);
				}
			}
		}
		Log.d(TAG, "total time of video is " + totalTimeInSeconds);
		return totalTimeInSeconds;
	}
	
	/**Retrieves the list of impression url present in the Ad Unit
	 * @return list of impression url
	 */
	private List<String> getImpressionURLs() {
		// Returns a copy of the model's impression URLs, or null when there is no model, in which
		// case track_vast_event sends nothing.
		List<String> impressionURLs = null;
		if (vastModel != null) {
			impressionURLs = new ArrayList<String>();
			impressionURLs.addAll(vastModel.getAdImpressionUrl());
		}
		return impressionURLs;
	}
	private String getIconTrackingURL(Icon icon) {
		return icon.getClickTracking();
	}
	private String getIconViewTracking() {
		return linearAdDetails.getIcons().get(0).getViewTracking();
	}
	/**Retrieves the list of url present in the Ad Unit for a particular event 
	 * @param tracking_type
	 * @return list of url
	 */
	private List<String> getTrackingURL(String tracking_type) {
		// Always returns a new list, empty when the event has no URLs, so callers can clear or
		// replace it without changing the model.
		List<String> URLs = new ArrayList<String>();
		HashMap<String, List<String>> trackingEvents = linearAdDetails.getAdTrackingEvents();
		if (trackingEvents != null && trackingEvents.containsKey(tracking_type)) {
			URLs.addAll(trackingEvents.get(tracking_type));
		}
		return URLs;
	}
	
	/**Sends analytics extracted from the list of url present
	 * @param tracking_url
	 * @param tracking_type
	 */
	private void sendAnalyticsToServer(List<String> tracking_url, TRACKING_TYPE tracking_type) {
		// One request per URL, each in its own SDKAnalyticsHandler task.
		for (String string : tracking_url) {
			Log.d(TAG, tracking_type.toString() + " url value for tracking is "
					+ string.trim());
			analyticsHelper(string, tracking_type);
		}
	}
	
	/**Sends analytics extracted from the url present
	 * @param tracking_url
	 * @param tracking_type
	 */
	private void sendAnalyticsToServer(String tracking_url, TRACKING_TYPE tracking_type) {
		analyticsHelper(tracking_url, tracking_type);
	}
	
	private void analyticsHelper(String url, TRACKING_TYPE type) {
		SDKAnalyticsHandler analytics_handler = new SDKAnalyticsHandler(null,
				type);
		analytics_handler.setUrl(url);
		// From API 11, execute runs tasks one at a time, so the thread pool executor is used to
		// let tracking requests run in parallel.
		if (Build.VERSION.SDK_INT >= 11) {
			analytics_handler.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			analytics_handler.execute();
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		removeHandlerMsg();
	}
	
	@Override
	public void finish() {
		// Pending timed messages are cleared and the volume receiver is released before the
		// activity goes away.
		removeHandlerMsg();
		unRegisterReceiver();
		super.finish();
	}
	private void removeHandlerMsg() {
		if (mHandler != null) {
			// Passing null removes every pending message and callback of mHandler, including the
			// queued quartile, offset, skip and icon events.
			mHandler.removeCallbacksAndMessages(null);
		}
	}
	public class VolumeKeyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			AudioManager  audioManager =(AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
			int index = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			Logger.d(TAG, "current volume index is "+ index);
			// Level 0 counts as muted and any other level as unmuted. isMuted turns repeated
			// broadcasts into one event per change. Lowering from 2 to 1 to 0 sends one mute, and
			// raising back to 1 sends one unmute.
			switch (index) {
			case 0:
				if(!isMuted) {
					isMuted = true;
					Log.d(TAG, "volume muted");
					track_vast_event(TRACKING_TYPE.VAST_MUTE);
				}
				break;
			default:
				if(isMuted) {
					isMuted = false;
					Log.d(TAG, "volume unmuted");	
					track_vast_event(TRACKING_TYPE.VAST_UNMUTE);
				}
				break;
			}
		}
	}
}
