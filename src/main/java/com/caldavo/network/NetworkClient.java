/*
 * Runs one HTTP call as an AsyncTask. onPreExecute may create a progress dialog on the main
 * thread, and doInBackground builds a Volley StringRequest and only queues it. Volley later calls
 * back with the response or an error; each callback first closes the dialog, then notifies the
 * listener with the id given at construction. The tag lets VolleyManager cancel every request
 * queued under it.
 */
package com.caldavo.network;

import android.content.Context;
import android.os.AsyncTask;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.caldavo.logger.Logger;
import com.caldavo.views.MyProgressDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends one request through Volley. For POST the map is sent as form fields. The answer or the
 * error text reaches the listener under this client's own request id, on the main thread.
 */
public class NetworkClient extends AsyncTask<Void, Void, Void> {

    private static final String TAG = NetworkClient.class.getSimpleName();
    /**
     * Thirty seconds per attempt; the retry policy below allows no retries.
     */
    private static final int TIMEOUT_MS = 30000;

    private final Context context;
    private final int requestId;
    private final RequestListener listener;
    private final String url;
    private final HashMap<String, String> requestBody;
    private final RequestMethod method;
    private final String tag;
    private final boolean showProgress;
    /**
     * Created only when showProgress is set, and left null if creating it fails.
     */
    private MyProgressDialog progressDialog;

    public NetworkClient(Context context, int requestId, RequestListener listener, String url,
                         HashMap<String, String> requestBody, RequestMethod method, String tag, boolean showProgress) {
        this.context = context;
        this.requestId = requestId;
        this.listener = listener;
        this.url = url;
        this.requestBody = requestBody;
        this.method = method;
        this.tag = tag;
        this.showProgress = showProgress;
    }

    @Override
    protected void onPreExecute() {
        if (showProgress) {
            try {
                progressDialog = new MyProgressDialog(context);
            } catch (Exception e) {
                // The screen is gone: the request still goes out.
                Logger.e(TAG, e.toString());
            }
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Logs the method, URL and form map at debug level on every call.
        Logger.d(TAG, method + " " + url + " " + requestBody);
        // Any method other than POST is sent as GET.
        StringRequest request = new StringRequest(method == RequestMethod.POST ? Request.Method.POST : Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dismissProgress();
                        listener.onSuccess(requestId, response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissProgress();
                        listener.onError(requestId, VolleyErrorHelper.getMessage(error, context));
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley reads these form fields only for POST and PUT bodies, so for GET the map
                // is not sent.
                return requestBody;
            }
        };
        // With zero retries, a request that times out fails once and the error goes straight to
        // the listener.
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Caching is off, so every call reaches the server.
        request.setShouldCache(false);
        VolleyManager.getInstance().addToRequestQueue(context, request, tag);
        return null;
    }

    /**
     * Called from both Volley callbacks. A failure to dismiss, for example when the window is
     * already gone, is logged, and the field is cleared in every case.
     */
    private void dismissProgress() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        } catch (Exception e) {
            Logger.e(TAG, e.toString());
        }
        progressDialog = null;
    }
}
