/*
 * Reacts to a package broadcast and, when that package appears in a saved preference, reports an
 * install through two server calls. It restores BusinessRules from JSON stored in shared
 * preferences and asks SDKAnalyticsHandler for a VPID using the boomguid. On that response it
 * sends the install event, and on the install response it passes the rule's value as points to
 * ValreBexResourceManager. handleResponse relies on mBusinessRules and mContext set in onReceive,
 * so it works only after onReceive has matched a package.
 */
package com.valrebex.handler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.valrebex.framework.basehandler.HandlerInf;
import com.valrebex.framework.dto.OperationResult;
import com.valrebex.util.NetworkUtils;
import com.valrebex.util.Util;
import com.valrebex.videotracker.ValreBexResourceManager;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class PackageListener extends BroadcastReceiver implements HandlerInf {

	private SDKAnalyticsHandler handler;
	private Context mContext;
	private BusinessRules mBusinessRules;
	private String mVPID;


	@Override
	public void onReceive(Context context, Intent intent) {
		mContext = context;
		Uri data = intent.getData();
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		String valueSaved = pref.getString("package", "");
		// A package URI has the form package:name, so index 1 is the name, e.g.
		// package:com.example.app gives com.example.app.
		String appPackage = data.toString().split(":")[1];
		// contains does a substring match, so the saved string may hold several package names.
		if(!TextUtils.isEmpty(valueSaved) && !TextUtils.isEmpty(appPackage) && valueSaved.contains(appPackage)){
			String serializedBusinessRule= pref.getString("BUSINESSRULES",""); 
			mBusinessRules=new Gson().fromJson(serializedBusinessRule, BusinessRules.class);
			handler = new SDKAnalyticsHandler(this, SDKAnalyticsHandler.TRACKING_TYPE.GENERATE_VPID);
			ArrayList<BasicNameValuePair> alBasicNameValuePair = new ArrayList<BasicNameValuePair>();
			alBasicNameValuePair.add(new BasicNameValuePair("boomguid", mBusinessRules.getmBoomguid()));
			handler.setRequestParameter(alBasicNameValuePair);
			handler.setUrl(handler.getUrl(SDKAnalyticsHandler.TRACKING_TYPE.GENERATE_VPID));
			handler.execute();
		}
	}

	@Override
	public void handleResponse(OperationResult result) {
		if (result != null && result.getTrackingType() != null) {

			switch (result.getTrackingType()) {
			case GENERATE_VPID:
				// Stores the VPID before trackAppInstallEvent reads it to build the install
				// request.
				mVPID=(String) result.getResult();
				trackAppInstallEvent();
				break;

			case INSTALL:
				OperationResult operationResult = new OperationResult();
				operationResult.setPoints(mBusinessRules.getValue());
				operationResult
						.setResultMessages(OperationResult.OPERATIONAL_RESULT_MESSAGES.POINTS_REVEALED);
				operationResult.setResult(mBusinessRules);
				ValreBexResourceManager valrebexResourceManager = ValreBexResourceManager
						.getInstance();
				valrebexResourceManager.triggerVideoTrackEvent(operationResult);
				break;

			default:
				break;
			}
		}
	}

	private void trackAppInstallEvent() {
		handler = new SDKAnalyticsHandler(this, SDKAnalyticsHandler.TRACKING_TYPE.INSTALL);
		ArrayList<BasicNameValuePair> alBasicNameValuePair = NetworkUtils.getOfferListBaseNameValuePairs(mBusinessRules.getmBoomguid(),mVPID,mBusinessRules);
		String gamecampaignGUID = mBusinessRules.getGameCampaignGUID();
		String android_id = Util.getDeviceID(mContext);
		String callback_url = mBusinessRules.getCallbackurl();
		// Null becomes empty so the callback parameter is still sent.
		if(callback_url == null){
			callback_url = "";
		}
		// The ID parameter is added only when the game campaign GUID is non-empty.
		if (!TextUtils.isEmpty(gamecampaignGUID)) {
			alBasicNameValuePair
					.add(new BasicNameValuePair("ID", gamecampaignGUID));
		}

		String campaignType = mBusinessRules.getNonVideoCampaign_Type();
		alBasicNameValuePair.add(new BasicNameValuePair("type", campaignType));
			alBasicNameValuePair.add(new BasicNameValuePair("callback", callback_url));
		alBasicNameValuePair.add(new BasicNameValuePair("platform", "mobile"));
		alBasicNameValuePair.add(new BasicNameValuePair("msdk", "Y"));
		alBasicNameValuePair.add(new BasicNameValuePair(
				"ASIdentifierManagerID", android_id));
		handler.setRequestParameter(alBasicNameValuePair);
		handler.setUrl(handler.getUrl(SDKAnalyticsHandler.TRACKING_TYPE.INSTALL));
		handler.execute();
	}
}
