/*
 * Lazily creates one shared instance that runs video ad requests. showVideoAds stores the caller's
 * GUID, tracker, activity, dialog and player type. Without a network it reports an error to the
 * tracker. For PREROLL or REWARDS it sends a business-rules request behind a progress dialog, and
 * for OFFERLIST it runs ValreBexRulesExecutor at once. handleResponse reads that stored state, so
 * showVideoAds must run first. The MRAID methods build an MRAIDManager and pass loading results to
 * the tracker given with each call.
 */
package com.valrebex.videotracker;

import android.app.Activity;
import android.app.ProgressDialog;

import com.valrebex.framework.basehandler.HandlerInf;
import com.valrebex.framework.basehandler.RequestBaseHandler;
import com.valrebex.framework.basehandler.handlers.BusinessRulesHandler;
import com.valrebex.framework.common.Logger;
import com.valrebex.framework.dto.ERROR_TYPE;
import com.valrebex.framework.dto.OperationResult;
import com.valrebex.framework.manager.ValreBexRulesExecutor;
import com.valrebex.framework.network.NetworkReachability;
import com.valrebex.handler.BusinessRules;
import com.valrebex.handler.SDKAnalyticsHandler;
import com.valrebex.mraid.BOOMMRAIDView;
import com.valrebex.mraid.MRAIDInterstitialActionListener;
import com.valrebex.mraid.MRAIDManager;
import com.valrebex.mraid.MRAIDOfferListListener;
import com.valrebex.mraid.MRAIDViewTrackerInf;
import com.valrebex.util.Util;
import com.valrebex.vast.AdRequestBuilder;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * Singleton instance for handling ValreBex logic
 * The Singleton implementation is thread safe implementation
 * 
 *
 */
public class ValreBexResourceManager implements HandlerInf {
	/**
	 * Sent as the value of request parameters left unset, and used as the log tag in
	 * triggerVideoTrackEvent.
	 */
	public final static String NO_VALUE = "";
	public enum VIDEO_PLAYER_TYPE {PREROLL, REWARDS, OFFERLIST};
	/**
	 * Default Private constructor defined to avoid instantiating from outside
	 */
	private ValreBexResourceManager() {
	}

	private ProgressDialog dialog;
	private MRAIDManager mManager;
	/**
	 * Stays null until the first getInstance call and is then reused by every caller.
	 */
	private static ValreBexResourceManager stValreBexResourceManager = null;
	public ValreBexTrackerInf mValreBexTrackerInf = null;
	public VIDEO_PLAYER_TYPE mEnumUserSelectedVideoPlayerType;
	private Activity mActivityContext;
	private String GUID = null;
	/**
	 * Thread safe singleton object retrieval
	 * @return singleton instance
	 */
	public static ValreBexResourceManager getInstance ()
	{
		// Runs on every call, even when the instance already exists.
		Logger.setLogging(true);
		if (stValreBexResourceManager == null)	{
			synchronized (ValreBexResourceManager.class) {
				// The second check inside the lock stops two threads that both passed the outer
				// check from each creating an instance.
				if (stValreBexResourceManager == null) {
					stValreBexResourceManager = new ValreBexResourceManager();
				}
			}
		}
		return stValreBexResourceManager;
	}
	
	public void getMRAIDView (String url, MRAIDViewTrackerInf mraidViewTrackerInf, 
			MRAIDOfferListListener mRAIDOfferListListners,
			MRAIDInterstitialActionListener mRAIDInterstitialActionListener) {
		// Each call replaces the previous manager, so setDataTracking always acts on the most
		// recent one.
		mManager = new MRAIDManager (url, mraidViewTrackerInf, mRAIDOfferListListners, mRAIDInterstitialActionListener);
		mManager.requestMRAIDView();
	}
	
	/**
	 * Passes the result to the tracker given as an argument, not to the stored ValreBexTrackerInf.
	 */
	public void mraidViewLoadingFinished(BOOMMRAIDView mraidView, MRAIDViewTrackerInf mraidViewTrackerInf) {
			mraidViewTrackerInf.viewLoadingFinished(mraidView);
	}

	public void mraidViewLoadingFailed(BOOMMRAIDView mraidView, MRAIDViewTrackerInf mraidViewTrackerInf) {
			mraidViewTrackerInf.viewLoadingFailed(mraidView);
	}
	
	/**
	 * showVideoAds
	 * @param GUID
	 * @param valreBexTrackerInf
	 * @param enumVideoPlayerType
	 */
	public void showVideoAds(String GUID, ValreBexTrackerInf valreBexTrackerInf, VIDEO_PLAYER_TYPE enumVideoPlayerType) {
		this.GUID = GUID;
		this.mValreBexTrackerInf = valreBexTrackerInf;
		this.mActivityContext = valreBexTrackerInf.getContext();
		// A new dialog is built for every request on the tracker's activity, and
		// showProgressDialog and handleResponse depend on it, so neither may run before this line.
		this.dialog = new ProgressDialog(mActivityContext,2);
		this.mEnumUserSelectedVideoPlayerType = enumVideoPlayerType;
		NetworkReachability networkReachability = new NetworkReachability();
		if(!networkReachability.isNetworkAvailable(mActivityContext)){
			OperationResult operationResult = new OperationResult();
			operationResult.setOperationalCode(OperationResult.ERROR);
			operationResult.setErrorInfo(ERROR_TYPE.NETWORK_ERROR);
			operationResult.setResultMessages(OperationResult.OPERATIONAL_RESULT_MESSAGES.AD_FAILED);
			triggerVideoTrackEvent(operationResult);
			// Passes the error result to handleResponse as well, which dismisses the dialog that
			// was just created.
			handleResponse(operationResult);
		} else {
			// PREROLL and REWARDS share getBusinessRules, which tells them apart by the stored
			// player type.
			switch(enumVideoPlayerType) {
			case PREROLL:
				getBusinessRules ();
				break;
			case REWARDS:
				getBusinessRules ();
				break;
			case OFFERLIST:
				 //Call BoomBusinessRules without Preroll and Reward params
				ValreBexRulesExecutor valreBexRulesExecutor = new ValreBexRulesExecutor (mActivityContext, null, mEnumUserSelectedVideoPlayerType, GUID);
				valreBexRulesExecutor.executeRules();
				break;
			default:
				break;
			}	
		}
	}
	
	public void setDataTracking (BusinessRules mBusinessRules, String mVPID) {
		// Works only after getMRAIDView has created mManager.
		mManager.setDataTracking(mBusinessRules, mVPID);
	}
	

	
	/**
	 * getBusinessRules
	 */
	private void getBusinessRules () {
		String mCountryCode = Util.getCountryCode(mActivityContext);
		ArrayList<BasicNameValuePair> alBasicNameValuePair = new ArrayList<BasicNameValuePair>();
		alBasicNameValuePair.add(new BasicNameValuePair ("publisherGUID", this.GUID));
		alBasicNameValuePair.add(new BasicNameValuePair ("countrycode", mCountryCode));
		alBasicNameValuePair.add(new BasicNameValuePair ("version", "3.0"));
		BusinessRulesHandler businessRulesHandler;
		// PREROLL sends a POST with seven pairs: publisherGUID, countrycode, version, offerList,
		// Preroll=Y, Reward and the JSON ad request. Any other type sends a GET with six pairs,
		// and Reward=Y takes the place of Preroll.
		if (mEnumUserSelectedVideoPlayerType == VIDEO_PLAYER_TYPE.PREROLL) {
			businessRulesHandler = new BusinessRulesHandler(this, SDKAnalyticsHandler.TRACKING_TYPE.GET_OFFER, RequestBaseHandler.HTTP_METHOD.POST);
			alBasicNameValuePair.add(new BasicNameValuePair ("offerList", NO_VALUE));
			alBasicNameValuePair.add(new BasicNameValuePair ("Preroll", "Y"));
			alBasicNameValuePair.add(new BasicNameValuePair ("Reward", NO_VALUE));
			AdRequestBuilder adRequestBuilder = new AdRequestBuilder(mActivityContext);
			String params = adRequestBuilder.createJsonAdRequest().toString();
			alBasicNameValuePair.add(new BasicNameValuePair ("JsonParamList", params));
		} else {
			businessRulesHandler = new BusinessRulesHandler(this, SDKAnalyticsHandler.TRACKING_TYPE.GET_OFFER, RequestBaseHandler.HTTP_METHOD.GET);
			alBasicNameValuePair.add(new BasicNameValuePair ("offerList", NO_VALUE));
			alBasicNameValuePair.add(new BasicNameValuePair ("Preroll", NO_VALUE));
			alBasicNameValuePair.add(new BasicNameValuePair ("Reward", "Y"));
		}
		// The handler gets this object as its HandlerInf, and the parameters must be set before
		// execute.
		businessRulesHandler.setRequestParameter(alBasicNameValuePair);
		businessRulesHandler.execute();
		// The dialog opens after the request starts, and handleResponse is where it is dismissed.
		showProgressDialog (true);
	}
	
	/**
	 * showProgressDialog
	 * @param isToShow
	 */
	private void showProgressDialog (boolean isToShow) {
		dialog.setMessage("Please wait");
		if (isToShow) {
			dialog.show();
		} else {
			dialog.dismiss();
		}
		// Set only after show or dismiss; the same message is used in both cases.
		dialog.setCancelable(false);
	}
	
	
	/**
	 * handleResponse 
	 */
	@Override
	public void handleResponse(OperationResult operationResult) {
		// Dismisses the dialog before checking the result, so a null or untyped result still
		// clears it.
		this.showProgressDialog(false);
		// A result with no tracking type, or any type other than GET_OFFER, is dropped with no
		// tracker callback.
		if(operationResult!=null && operationResult.getTrackingType()!=null){
			switch(operationResult.getTrackingType()){
				case GET_OFFER:
		
					// SUCCESS hands the result to the rules executor. Any other code is forwarded
					// to the tracker unchanged.
					if(operationResult.getOperationalCode()==OperationResult.SUCCESS){
						//Call BoomBusinessRules with appropriate params
						ValreBexRulesExecutor valreBexRulesExecutor = new ValreBexRulesExecutor (mActivityContext, operationResult, mEnumUserSelectedVideoPlayerType, GUID);
						valreBexRulesExecutor.executeRules();
					} else {
						triggerVideoTrackEvent (operationResult);
					}
					break;
				default:
						break;
				}
		}
		
	}
	
	
	/**
	 * Ends with CloneNotSupportedException in every case, so the single instance cannot be copied.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		super.clone();
		throw new CloneNotSupportedException(); 
	}

	/**
	 * triggerVideoTrackEvent
	 * @param operationResult
	 * @param messageType
	 * @param points
	 */
	public void triggerVideoTrackEvent (OperationResult operationResult, OperationResult.OPERATIONAL_RESULT_MESSAGES messageType, int points) {
		// Logs the old message before the message type and points are overwritten, then notifies
		// the stored tracker. showVideoAds must have run first.
		Logger.e(NO_VALUE, operationResult.getMessage());
		operationResult.setResultMessages(messageType);
		operationResult.setPoints(points);
		mValreBexTrackerInf.onVideoTrackEvent(operationResult);
	}
	
	/**
	 * triggerVideoTrackEvent
	 * @param operationResult
	 */
	public void triggerVideoTrackEvent (OperationResult operationResult) {
		// Passes the result to the stored tracker unchanged.
		mValreBexTrackerInf.onVideoTrackEvent(operationResult);
	}
	

}
