/*
 * Follows VAST wrapper chains and starts the player on an inline ad. Each successful response is
 * parsed into the shared VASTModel. A wrapper tag URI triggers another fetch through
 * VASTNetworkHandler, with this manager passed as its HandlerInf; an inline creative starts
 * VastPlayer with the model. mWrapperLevel counts wrapper fetches and is checked against a maximum
 * read from BusinessRules, and a chain that fails or goes too deep reports the model's error URLs.
 */
package com.valrebex.vast;

import android.content.Context;
import android.content.Intent;

import com.valrebex.framework.basehandler.HandlerInf;
import com.valrebex.framework.dto.OperationResult;
import com.valrebex.handler.BusinessRules;
import com.valrebex.util.Util;
import com.valrebex.vast.model.VASTModel;

public class VASTManager implements HandlerInf {

    private VASTModel mVastModel;
    private Context mContext;
    private OperationResult mOperationResult;
    private int mWrapperLevel;
    /**
     * Stays 0 when no OperationResult is given, which still allows one wrapper fetch and an inline
     * ad at level 1.
     */
    private int mMaxWrapperLevel = 0;

    public VASTManager(Context context, OperationResult operationResult) {
        mContext = context;
        mVastModel = new VASTModel();
        mOperationResult = operationResult;
        setMaxWrapperLevel();
        mWrapperLevel = 0;
    }

    private void setMaxWrapperLevel() {
        if (mOperationResult != null) {
            BusinessRules mBusinessRules = (BusinessRules) mOperationResult
                    .getResult();
            mMaxWrapperLevel = mBusinessRules.getWrapperLevels();
        }
    }

    @Override
    public void handleResponse(OperationResult operationResult) {
        // A non-zero code (the wrapper's request failed) calls the error URLs gathered so far.
        if (operationResult.getOperationalCode() == OperationResult.SUCCESS) {
            mOperationResult = operationResult;
            launchVastPlayer();
        } else {
            VastErrorHandler.getInstance().sendVastError(mVastModel.getAdError());
        }
    }

    private void launchVastPlayer() {

        VASTParser parser = new VASTParser(mContext, mOperationResult,
                mVastModel);
        mVastModel = parser.parseVast();

        // With a maximum of 2, wrappers are fetched at levels 0, 1 and 2, three in all. An inline
        // ad is accepted up to level 3, one past the maximum, so the last wrapper's response can
        // still play.
        if (mVastModel.getAdVASTTagURI() != null
                && !mVastModel.getAdVASTTagURI().isEmpty()
                && mWrapperLevel <= mMaxWrapperLevel) {

            requestVASTAd();
            mWrapperLevel++;

        } else if (mVastModel.getAdCreatives().containsKey(VastConstants.TAG.INLINE)
                && (mWrapperLevel <= mMaxWrapperLevel + 1)) {

            Intent vastPlayerIntent = new Intent(mContext, VastPlayer.class);
            vastPlayerIntent.putExtra(VastConstants.VAST_MODEL, mVastModel);
            mContext.startActivity(vastPlayerIntent);
        } else {
            // all else fails...report error
            VastErrorHandler errorHandler = VastErrorHandler.getInstance();
            errorHandler.sendVastError(mVastModel.getAdError());
        }

    }

    public void requestVASTAd() {
        String adVASTTagUrl = mVastModel.getAdVASTTagURI();
        if (adVASTTagUrl != null) {
            adVASTTagUrl = Util.extractCDATA(adVASTTagUrl);
            VASTNetworkHandler vastnetworkHandler = new VASTNetworkHandler(
                    this, adVASTTagUrl);
            vastnetworkHandler.execute();
        } else {
            launchVastPlayer();
        }
    }

}
