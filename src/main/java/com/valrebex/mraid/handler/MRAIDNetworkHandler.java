/*
 * Issues a GET to the campaigns URL through RequestBaseHandler and turns the JSON reply into a
 * BusinessRules result on the inherited mOperationResult. The result is tagged with the tracking
 * type given at construction.
 */
package com.valrebex.mraid.handler;

import com.valrebex.framework.basehandler.HandlerInf;
import com.valrebex.framework.basehandler.RequestBaseHandler;
import com.valrebex.framework.common.Constants;
import com.valrebex.framework.dto.ERROR_TYPE;
import com.valrebex.framework.dto.OperationResult;
import com.valrebex.handler.BusinessRules;
import com.valrebex.handler.SDKAnalyticsHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
* Video Network request and Response handler to parse the response
*/
public class MRAIDNetworkHandler extends RequestBaseHandler {
  private final SDKAnalyticsHandler.TRACKING_TYPE currentTrackingType;

  public MRAIDNetworkHandler(HandlerInf handlerInf, SDKAnalyticsHandler.TRACKING_TYPE trackingType) {
    super(handlerInf, Constants.GET_CAMPAIGNS_URL, RequestBaseHandler.HTTP_METHOD.GET);
    currentTrackingType = trackingType;
  }

  @Override
  protected void parseResponse(String response) {
    // Set before parsing so the tracking type is recorded on error results as well as on
    // successful ones.
    mOperationResult.setTrackingType(currentTrackingType);

    try {
      Gson gson = new Gson();
      // The body must be a JSON array, and only its first element is kept. An empty array, a null
      // parse or malformed JSON throws into the catch, which marks the result as an internal
      // error.
      BusinessRules businessRules = ((ArrayList<BusinessRules>) (gson.fromJson(response,
          new TypeToken<List<BusinessRules>>() {
          }.getType()))).get(0);
      mOperationResult.setResult(businessRules);

    } catch (Exception e) {
      mOperationResult.setOperationalCode(OperationResult.ERROR);
      mOperationResult.setErrorInfo(ERROR_TYPE.INTERNAL_ERROR);
      mOperationResult.setResultMessages(OperationResult.OPERATIONAL_RESULT_MESSAGES.AD_FAILED);

    }
  }
}
