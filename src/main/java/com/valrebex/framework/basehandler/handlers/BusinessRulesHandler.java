/*
 * Extends the MRAID campaign request so that the caller picks the HTTP method. Any method other
 * than POST takes the inherited path unchanged. POST sends the stored parameter list as a form
 * body and then reuses the inherited parser. setRequestParameter must be called before the request
 * runs, because the POST branch reads the list kept here and sends an empty form if there is none.
 */
package com.valrebex.framework.basehandler.handlers;

import com.valrebex.framework.basehandler.HandlerInf;
import com.valrebex.framework.basehandler.RequestBaseHandler;
import com.valrebex.framework.common.Constants;
import com.valrebex.framework.dto.ERROR_TYPE;
import com.valrebex.framework.dto.OperationResult;
import com.valrebex.framework.network.NetworkConnector;
import com.valrebex.handler.SDKAnalyticsHandler;
import com.valrebex.mraid.handler.MRAIDNetworkHandler;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * The rules request of showVideoAds: the GetCampaigns request of MRAIDNetworkHandler, whose
 * answer is parsed the same way (a JSON array, the first element is the BusinessRules). PREROLL
 * posts its parameters as a form, REWARDS sends them in the URL.
 */
public class BusinessRulesHandler extends MRAIDNetworkHandler {

    private final RequestBaseHandler.HTTP_METHOD mHttpMethod;
    private ArrayList<BasicNameValuePair> mAlBasicNameValuePair;

    public BusinessRulesHandler(HandlerInf handlerInf, SDKAnalyticsHandler.TRACKING_TYPE trackingType,
                                RequestBaseHandler.HTTP_METHOD httpMethod) {
        super(handlerInf, trackingType);
        mHttpMethod = httpMethod;
        // Set before the request, so that a failed request also reaches the caller's GET_OFFER
        // branch.
        mOperationResult.setTrackingType(trackingType);
    }

    @Override
    public void setRequestParameter(ArrayList<BasicNameValuePair> alBasicNameValuePair) {
        super.setRequestParameter(alBasicNameValuePair);
        // The list is kept here as well as passed up, because the POST branch builds its own body
        // from it.
        mAlBasicNameValuePair = alBasicNameValuePair;
    }

    @Override
    protected void getResponse() {
        // A null method is also not POST, so it falls back to the inherited request.
        if (mHttpMethod != RequestBaseHandler.HTTP_METHOD.POST) {
            super.getResponse();
            return;
        }
        String response = null;
        try {
            response = new NetworkConnector().sendPostRequest(Constants.GET_CAMPAIGNS_URL,
                    mAlBasicNameValuePair);
        } catch (IOException e) {
            mOperationResult.setOperationalCode(OperationResult.ERROR);
            mOperationResult.setResultMessages(OperationResult.OPERATIONAL_RESULT_MESSAGES.AD_FAILED);
            mOperationResult.setErrorInfo(ERROR_TYPE.INTERNAL_ERROR);
        }
        // On an IOException the code is now ERROR, so the null response is never parsed. Parsing
        // runs only while the code still reads SUCCESS.
        if (mOperationResult.getOperationalCode() == OperationResult.SUCCESS) {
            parseResponse(response);
        }
    }
}
