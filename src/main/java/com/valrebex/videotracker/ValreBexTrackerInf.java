package com.valrebex.videotracker;

import android.app.Activity;

import com.valrebex.framework.dto.OperationResult;

public interface ValreBexTrackerInf {
	/**
	 * onVideoTrackEvent method needs to be override in calling activity/fragment invoking showVideoAds
	 * This method need to be implemented in calling UI for tracking status of ads/offer
	 *  of either in callback responses or errors
	 * @param operationResult
	 */
	void onVideoTrackEvent (OperationResult operationResult);
	/**
	 * getContext must be implemented in calling UI
	 * return the implemented activity context
	 * @return activity
	 */
	Activity getContext ();
	
}
