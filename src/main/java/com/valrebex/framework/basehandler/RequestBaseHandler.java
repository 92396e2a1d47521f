/*
 * Runs one HTTP request off the main thread and reports an OperationResult to a HandlerInf on the
 * main thread. Callers set the URL and parameter list before execute. doInBackground calls
 * getResponse, which sends a GET with the parameters added to the URL, or a POST carrying the
 * list, through NetworkConnector. A successful body goes to the subclass's parseResponse, which
 * fills mOperationResult. onPostExecute hands that same object to the handler.
 */
package com.valrebex.framework.basehandler;

import android.os.AsyncTask;
import android.util.Log;

import com.valrebex.framework.dto.ERROR_TYPE;
import com.valrebex.framework.dto.OperationResult;
import com.valrebex.framework.network.NetworkConnector;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public abstract class RequestBaseHandler extends AsyncTask<Void, Void, Void>{
    
    public static final String TAG = "RequestBaseHandler";
    private HandlerInf mHandlerInf = null;
    /**
     * Protected so that parseResponse in subclasses can write its result into the object sent to
     * the handler.
     */
    protected OperationResult mOperationResult = null;
    private String mUrl = null;
    private ArrayList<BasicNameValuePair> mAlBasicNameValuePair = null;
    private HTTP_METHOD mHttpMethod;
    
    public RequestBaseHandler( HandlerInf handlerInf, HTTP_METHOD httpMethod) {
        mHandlerInf = handlerInf;
        mOperationResult = new OperationResult();
        mHttpMethod = httpMethod;
    }
    
    public RequestBaseHandler( HandlerInf handlerInf,String url, HTTP_METHOD httpMethod) {
        mHandlerInf = handlerInf;
        mUrl = url;
        mOperationResult = new OperationResult();
        mHttpMethod = httpMethod;
    }
    
    public void setUrl(String url){
        this.mUrl = url;
    }
    
    public void setRequestParameter(ArrayList<BasicNameValuePair> alBasicNameValuePair){
        mAlBasicNameValuePair = alBasicNameValuePair;
    }
    
    @Override
    protected Void doInBackground(Void... params) {
        // An exception here is delivered as a failed result, as an IOException is in getResponse.
        try{
            getResponse();
            
        }catch(Exception e){
            mOperationResult.setOperationalCode(OperationResult.ERROR);
            mOperationResult.setResultMessages(OperationResult.OPERATIONAL_RESULT_MESSAGES.AD_FAILED);
            mOperationResult.setErrorInfo(ERROR_TYPE.INTERNAL_ERROR);
        }
        return null;
    }
    
    protected void getResponse(){
        String response = null;
        NetworkConnector mNetworkConnector = new NetworkConnector();
        try {
            switch(mHttpMethod){
                case GET:
                    // For GET the query is built by appendUrlParams; for POST the list is passed
                    // to the connector as it is.
                    response = mNetworkConnector.sendGetRequest(appendUrlParams(mUrl));
                    break;
                case POST:
                    response = mNetworkConnector.sendPostRequest(mUrl, mAlBasicNameValuePair);
                    break;
            }
            
        } catch (IOException e) {
            // On an IOException the code is set to ERROR, which prevents the parse below from running.
            mOperationResult.setOperationalCode(OperationResult.ERROR);
            mOperationResult.setResultMessages(OperationResult.OPERATIONAL_RESULT_MESSAGES.AD_FAILED);
            mOperationResult.setErrorInfo(ERROR_TYPE.INTERNAL_ERROR);
        }
        // parseResponse runs only while the operational code is still SUCCESS.
        if(mOperationResult.getOperationalCode() == OperationResult.SUCCESS){
            parseResponse(response);
        }
    }
    
    protected abstract void parseResponse(String response);
    
    
    @Override
    protected void onPostExecute(Void result) {
        // With no handler the result is simply dropped.
        if(mHandlerInf != null){
            mHandlerInf.handleResponse(mOperationResult);
        }
    }
    
    /**
     * Appends each name=value pair and an ampersand, then removes the final ampersand. No question
     * mark or encoding is added, so the url must already end where parameters can follow. For
     * example, a url ending in "t?" with pairs a=1 and b=2 becomes "t?a=1&b=2".
     */
    protected String appendUrlParams(String url){
        StringBuilder sbUrlWithParam = new StringBuilder();
        sbUrlWithParam.append(url);
        if(mAlBasicNameValuePair != null){
            for(BasicNameValuePair basicNameValuePair : mAlBasicNameValuePair){
                sbUrlWithParam.append(basicNameValuePair.getName()).append("=").append(basicNameValuePair.getValue()).append("&");
            }
            sbUrlWithParam.setLength(sbUrlWithParam.length() - 1);
        }
        Log.v(TAG, sbUrlWithParam.toString());
        return sbUrlWithParam.toString();
    }
    
    public enum HTTP_METHOD{
        GET,
        POST
    }
    
}
