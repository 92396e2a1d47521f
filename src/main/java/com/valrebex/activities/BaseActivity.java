/*
 * Counts the open screens of all its subclasses in one static counter. It sends AD_VIEW_LOADED
 * through the resource manager when that count rises from zero, and AD_VIEW_CLOSED when the last
 * screen finishes. onCreate runs init before counting, because the events use the fields init
 * sets. It also URL-decodes a video link into a BusinessRules and hands it to the YouTube or
 * non-YouTube player that Util chooses for it.
 */
package com.valrebex.activities;

import android.os.Bundle;

import com.valrebex.framework.common.Logger;
import com.valrebex.framework.dto.OperationResult;
import com.valrebex.handler.BusinessRules;
import com.valrebex.util.Util;
import com.valrebex.videotracker.ValreBexResourceManager;
import com.google.android.youtube.player.YouTubeBaseActivity;

import java.net.URLDecoder;

public abstract class BaseActivity extends YouTubeBaseActivity {
    /**
     * Shared by every instance. With two screens open it holds 2; finishing one leaves 1 and sends
     * nothing, and finishing the other gives 0 and sends AD_VIEW_CLOSED.
     */
    private static int openActivityCount = 0;
    private ValreBexResourceManager mValreBexResourceManager;
    private OperationResult mOperationResult;
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come first: setCallBackIndex uses mOperationResult and mValreBexResourceManager.
		init();
		// A screen the system creates again (after a rotation, or after destroying it in the
		// background) was counted when first created, unless the process started anew.
		if (savedInstanceState == null || openActivityCount == 0) {
			setCallBackIndex();
		}
		Logger.d("Base Activity", "on create called");
	}

	private void init() {
		mValreBexResourceManager = ValreBexResourceManager.getInstance();
		mOperationResult = new OperationResult();
	}
	
	/**
	 * Each finished instance decrements the shared count once, however often finish is called.
	 * AD_VIEW_CLOSED is sent only when the last open instance finishes.
	 */
	public void finish(){
	    if (isFinishing()) {
	        return;
	    }
	    super.finish();
	    openActivityCount--;

	    if(openActivityCount == 0){
	        mOperationResult.setResultMessages(OperationResult.OPERATIONAL_RESULT_MESSAGES.AD_VIEW_CLOSED);
	        mValreBexResourceManager.triggerVideoTrackEvent(mOperationResult);
	    }
	}
	
	private void setCallBackIndex(){
	    // The event is checked before the increment, so only the step from 0 to 1 sends
	    // AD_VIEW_LOADED.
	    if(openActivityCount == 0 ){
	        mOperationResult.setResultMessages(OperationResult.OPERATIONAL_RESULT_MESSAGES.AD_VIEW_LOADED);
	        mValreBexResourceManager.triggerVideoTrackEvent(mOperationResult);
	    }
	    openActivityCount ++;
	}

	public void baseMraidNativeFeaturePlayVideo(String response) {
		BusinessRules model = null;
		// A decoding failure is only logged; the player is still launched, without a link set by
		// this call.
		try {
			model = new BusinessRules();
			model.setYoutubeLink(URLDecoder.decode(response, "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		launchPlayer(model);
	}

	private void launchPlayer(BusinessRules model) {
		if (Util.isYoutubeVideo(model)) {
		    Logger.v("TAG", "YOUTUBE"+model.getYoutubeLink());
			Util.showVideoPlayerYT(this, model);
		} else {
		    Logger.v("TAG", "NON YOUTUBE"+model.getYoutubeLink());
			Util.showVideoPlayerNonYT(this, model);
		}
	}

	/**
	 * Writes the decoded link into the caller's model, replacing any link it held.
	 */
	public void baseMraidNativeFeaturePlayVideo(String response,
			BusinessRules model) {
		try {
			model.setYoutubeLink(URLDecoder.decode(response, "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		launchPlayer(model);

	}
}
