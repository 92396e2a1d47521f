/*
 * Decides which screen to open for an ad, from the business rules held in an OperationResult and
 * the player type chosen by the caller. executeRules takes the BusinessRules out of the result and
 * stamps it with the GUID. It then opens the interstitial screen when the rules carry an
 * interstitial MRAID URL; otherwise it branches on player type. Preroll picks the YouTube player,
 * the VAST flow or the non-YouTube player without a reward, rewards picks YouTube or non-YouTube
 * with the reward flag set, and the offer list opens the offer list screen. Every launch goes
 * through the Activity given to the constructor.
 */
package com.valrebex.framework.manager;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.valrebex.activities.BMNonYoutubePlayerActivity;
import com.valrebex.activities.BMOfferlistActivity;
import com.valrebex.activities.BMYouTubePlayerViewActivity;
import com.valrebex.activities.InterstitialActivity;
import com.valrebex.framework.common.Logger;
import com.valrebex.framework.dto.OperationResult;
import com.valrebex.handler.BusinessRules;
import com.valrebex.util.Util;
import com.valrebex.vast.VASTManager;
import com.valrebex.videotracker.ValreBexResourceManager;

public class ValreBexRulesExecutor {



    private static final String TAG = ValreBexRulesExecutor.class.getSimpleName();
    /**
     * Fixed at construction; it selects the switch branch in executeRules.
     */
    private final ValreBexResourceManager.VIDEO_PLAYER_TYPE mEnumUserSelectedVideoPlayerType;
    private Activity mActivityContext = null;
    private OperationResult mOperationResult = null;
    private String GUID = null;


    public ValreBexRulesExecutor(Activity activity, OperationResult operationResult, ValreBexResourceManager.VIDEO_PLAYER_TYPE videoPlayerType, String guid) {
        mOperationResult = operationResult;
        this.mActivityContext = activity;
        this.mEnumUserSelectedVideoPlayerType = videoPlayerType;
        this.GUID = guid;
    }

    /**
     * The OperationResult's result must hold a BusinessRules. The GUID is written into it before
     * any branching, so every launched screen sees it.
     */
    public void executeRules() {
        BusinessRules businessRule = null;
        if (mOperationResult != null) {

            businessRule = (BusinessRules) mOperationResult.getResult();
            businessRule.setmBoomguid(GUID);
            Logger.e("mOperationResult.getMessage()", " mOperationReult.getMessage()  " + mOperationResult.getMessage());
        }
        // Without business rules only the offer list can be shown.
        if (businessRule == null && mEnumUserSelectedVideoPlayerType != ValreBexResourceManager.VIDEO_PLAYER_TYPE.OFFERLIST) {
            return;
        }

        // The OFFERLIST test comes first, so a null businessRule, which only OFFERLIST lets
        // through, is never touched here. The type match ignores case, so "interstitial" also
        // qualifies, and an offer list request never reaches the interstitial screen.
        if (mEnumUserSelectedVideoPlayerType != ValreBexResourceManager.VIDEO_PLAYER_TYPE.OFFERLIST && !(TextUtils.isEmpty(businessRule.getMraid_URL()))
                && businessRule.getMraid_URL() != null && businessRule.getMraid_Type().equalsIgnoreCase("Interstitial")) {

            final String base_URL = businessRule.getMraid_URL();
            Intent mIntent = new Intent(mActivityContext, InterstitialActivity.class);
            mIntent.putExtra("BUSINESSRULES", businessRule);
            mIntent.putExtra("baseUrl", base_URL);
            mIntent.putExtra("guid", GUID);
            mActivityContext.startActivity(mIntent);
        } else {
            switch (mEnumUserSelectedVideoPlayerType) {

                case PREROLL:
                    // Preroll launches always pass IS_REWARD false.
                    if (Util.isYoutubeVideo(businessRule)) {
                        Intent onPlayVideoIntent = new Intent(mActivityContext, BMYouTubePlayerViewActivity.class);
                        onPlayVideoIntent.putExtra("BUSINESSRULES", businessRule);
                        onPlayVideoIntent.putExtra("IS_REWARD", false);
                        mActivityContext.startActivity(onPlayVideoIntent);

                    } else {
                        // VAST ads start no activity from here; VASTManager takes the activity and
                        // the original OperationResult and runs the request itself.
                        if (businessRule.getIsVast()) {
                            VASTManager vastInit = new VASTManager(mActivityContext, mOperationResult);
                            Logger.d(TAG, "vast xml data is " + businessRule.getVastXML());
                            vastInit.requestVASTAd();

                        } else {
                            Intent onPlayNonYoutubeIntent = new Intent(mActivityContext, BMNonYoutubePlayerActivity.class);
                            onPlayNonYoutubeIntent.putExtra("BUSINESSRULES", businessRule);
                            onPlayNonYoutubeIntent.putExtra("IS_REWARD", false);
                            mActivityContext.startActivity(onPlayNonYoutubeIntent);
                        }
                    }

                    break;

                // Uses the same two players as PREROLL but with IS_REWARD true, and has no VAST
                // path.
                case REWARDS:
                    // Declared inside this case but scoped to the whole switch block, which is why
                    // the OFFERLIST case can assign it without declaring it again.
                    Intent mIntent;

                    if (Util.isYoutubeVideo(businessRule)) {
                        mIntent = new Intent(mActivityContext, BMYouTubePlayerViewActivity.class);
                        mIntent.putExtra("IS_REWARD", true);
                        mIntent.putExtra("BUSINESSRULES", businessRule);
                    } else {
                        mIntent = new Intent(mActivityContext, BMNonYoutubePlayerActivity.class);
                        mIntent.putExtra("BUSINESSRULES", businessRule);
                        mIntent.putExtra("IS_REWARD", true);
                    }
                    mActivityContext.startActivity(mIntent);

                    break;

                // businessRule may be null here and is passed along as the extra anyway, together
                // with the GUID.
                case OFFERLIST:
                    mIntent = new Intent(mActivityContext, BMOfferlistActivity.class);
                    mIntent.putExtra("BUSINESSRULES", businessRule);
                    mIntent.putExtra("guid", GUID);
                    mActivityContext.startActivity(mIntent);

                    break;

                // Any other player type launches nothing.
                default:
                    break;
            }
        }

    }

}
