package com.valrebex.mraid;

/**
 * Native features an interstitial page asks for.
 */
public interface MRAIDInterstitialActionListener {

	/**
	 * @param urlEncodedUrl the video's URL, URL-encoded
	 */
	void mraidNativeFeaturePlayVideo(String urlEncodedUrl);
}
