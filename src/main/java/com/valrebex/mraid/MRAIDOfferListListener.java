/*
 * Declares the callbacks an offer-list page raises, each passing the page's strings through
 * unparsed, so the interface fixes only method names and argument order and leaves every action to
 * the implementor.
 */
package com.valrebex.mraid;

/**
 * The calls the offer-list page makes through the JavaScript interface "AndroidFunction".
 */
public interface MRAIDOfferListListener {

	void fetchUrl(String url);

	void terminalEnd(String data);

	void CloseSurveyPopupPage();

	void closeOfferlist();

	void demographicssumbit(String demType, String option);

	void mraidNativeFeaturePlayVideo(String urlEncodedUrl);

	void offerlistLoaded();

	void surveyPoints(String rewards, String parentQuestionId, String gameCampaignGUID);

	void submitButton(String json);

	void brandliftsubmit(String data);

	void brandliftvideocampaignid(String videoCampaignId);

	void needhelp(String url);
}
