/*
 * Lets an MRAID view get an activity from its host and report the outcome of its page load through
 * one of two callbacks.
 */
package com.valrebex.mraid;

import android.app.Activity;

/**
 * The screen that hosts an MRAID view: it gives the activity to build the view in and is told
 * when the page has loaded or failed.
 */
public interface MRAIDViewTrackerInf {

	Activity getContext();

	void viewLoadingFinished(BOOMMRAIDView mraidView);

	void viewLoadingFailed(BOOMMRAIDView mraidView);
}
