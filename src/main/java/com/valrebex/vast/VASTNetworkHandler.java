package com.valrebex.vast;

import com.valrebex.framework.basehandler.HandlerInf;
import com.valrebex.framework.basehandler.RequestBaseHandler;
import com.valrebex.framework.dto.ERROR_TYPE;
import com.valrebex.framework.dto.OperationResult;
import com.valrebex.handler.BusinessRules;
import com.valrebex.handler.SDKAnalyticsHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class VASTNetworkHandler extends RequestBaseHandler {

    private String mUrl;
    private SDKAnalyticsHandler.TRACKING_TYPE currentTrackingType;

    public VASTNetworkHandler(HandlerInf handlerInf, String url) {
        super(handlerInf, url, RequestBaseHandler.HTTP_METHOD.GET);
        mUrl = url;
    }

    @Override
    protected void parseResponse(String response) {
        // if it is through url, pass the response directly
        if (mUrl != null) {
            // A handler built with a URL passes the raw body back unparsed, and VASTManager hands
            // it to VASTParser.
            mOperationResult.setResult(response);
        }
        // else proceed to below code
        else {
            // Otherwise the body must be a JSON array of BusinessRules, and only its first element
            // is kept.
            mOperationResult.setTrackingType(currentTrackingType);
            try {
                Gson gson = new Gson();
                Type expectedType = new TypeToken<List<BusinessRules>>() {
                }.getType();
                ArrayList<BusinessRules> businessRuleList = gson.fromJson(
                        response, expectedType);
                // An empty or null list throws here and is caught below, ending as operational
                // code ERROR with AD_FAILED.
                BusinessRules businessRules = businessRuleList.get(0);
                mOperationResult.setResult(businessRules);
            } catch (Exception e) {
                // internally unexpected exception has occurred
                mOperationResult.setOperationalCode(OperationResult.ERROR);
                // The code is non-zero, so VASTManager.handleResponse calls the error URLs
                // gathered so far and starts no player.
                mOperationResult.setErrorInfo(ERROR_TYPE.INTERNAL_ERROR);
                mOperationResult
                        .setResultMessages(OperationResult.OPERATIONAL_RESULT_MESSAGES.AD_FAILED);

            }
        }
    }

}
