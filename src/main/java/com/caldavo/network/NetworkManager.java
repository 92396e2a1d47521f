/*
 * Sends web-service requests through one shared instance and passes their results to registered
 * listeners. addRequest builds the URL, takes a fresh id from UniqueNumberUtils and starts a
 * NetworkClient, passing itself as that client's RequestListener. onSuccess and onError forward
 * the id and text to each registered listener, so callers register with addListener and later call
 * removeListeners. The context, progress flag and requestId are shared by all requests and are
 * overwritten by each addRequest.
 */
package com.caldavo.network;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.caldavo.logger.Logger;
import com.caldavo.views.MyProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class NetworkManager implements RequestListener {

    public static final String TAG = NetworkManager.class.getSimpleName();
    /**
     * The web service's base URL: the system property caldavo.base_url, else the service's own.
     */
    public static String BASE_URL = System.getProperty("caldavo.base_url", "https://ws.example/api_ver1/web/");
    /**
     * Set by every addRequest; the two Volley listener fields below report this value rather than
     * an id captured per request.
     */
    private int requestId;
    private Context context = null;
    private static NetworkManager instance = null;
    ArrayList<RequestListener> arrRequestListeners = null;
    private MyProgressDialog progressDialog;

    /**
     * Passed to each new NetworkClient by addRequest; isProgressVisible sets it.
     */
    public boolean showProgress = false;

    Response.Listener<String> listenerResponse = new Response.Listener<String>() {

        @Override
        public void onResponse(String response) {
            dismissProgressDialog();
            onSuccess(requestId, response);
        }
    };

    Response.ErrorListener listenerError = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            dismissProgressDialog();
            onError(requestId, error.toString()+" : "+error.getMessage());
        }
    };

    private NetworkManager() {
        arrRequestListeners = new ArrayList<>();
    }

    /**
     * Built on the first call and returned to every later caller, so all listeners and state live
     * in one object.
     */
    public static NetworkManager getInstance() {
        if (instance == null) {
            instance = new NetworkManager();
        }
        return instance;
    }

    /**
     * Add Request to Server
     *
     * @param requestBody request body data for post request
     * @param method      http request method
     * @return RequestId
     */
    public synchronized int addRequest(HashMap<String, String> requestBody, Context context, String tag, RequestMethod method, String appendUrl) {
        // Example: appendUrl "user/login" is joined straight onto BASE_URL, which ends in a slash.
        // If anything here throws, listeners get onError and the method still returns requestId;
        // if getUniqueId itself failed, that is the previous request's id.
        try {
            this.context = context;
            String url = BASE_URL + appendUrl;
            requestId = UniqueNumberUtils.getInstance().getUniqueId();
            NetworkClient networkClient = new NetworkClient(context, requestId, this, url, requestBody, method, tag,showProgress);
            // The thread-pool executor lets requests run side by side instead of waiting in
            // AsyncTask's serial queue.
            networkClient.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            onError(requestId, e.toString()+e.getMessage());
        }

        return requestId;
    }
    public void isProgressVisible(boolean flag) {
        this.showProgress = flag;
    }

    public void addListener(RequestListener requestListener) {
        try {
            // Null and already-registered listeners are skipped, so a listener receives each
            // result only once.
            if (requestListener != null && !arrRequestListeners.contains(requestListener)) {
                arrRequestListeners.add(requestListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeRequest(Object tag) {
        try {
            VolleyManager.getInstance().cancelPendingRequests(tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(int requestId, String response) {
        Logger.d(TAG, "[onSuccess] arrRequestListeners=" + arrRequestListeners.size());
        if (arrRequestListeners != null && arrRequestListeners.size() > 0) {
            // A copy is walked, so a listener may remove itself while it handles the result.
            for (RequestListener listener : new ArrayList<>(arrRequestListeners)) {
                if (listener != null) {
                    listener.onSuccess(requestId, response);
                }
            }
        }
    }

    @Override
    public void onError(int requestId, String response) {
        try {
            // Looper.prepare attaches a looper to a thread that has none and throws on a thread
            // that already has one; that exception is ignored, so this runs on main and worker
            // threads alike.
            Looper.prepare();
        } catch (Exception e) {

        }
        Logger.d(TAG, "[onError] arrRequestListeners=" + arrRequestListeners.size());

        if (arrRequestListeners != null && arrRequestListeners.size() > 0) {
            // Walks a copy, as onSuccess does, so a listener can remove itself during its
            // callback.
            for (RequestListener listener : new ArrayList<>(arrRequestListeners)) {
                if (listener != null) {
                    listener.onError(requestId, response);
                }
            }
        }
    }

    public void removeListeners(RequestListener requestListener) {

        try {
            arrRequestListeners.remove(requestListener);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public int getListenerSize() {
        int size = 0;
        try {
            size = arrRequestListeners.size();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return size;
    }

    public void showProgressDialog() {
        // Uses the context saved by the latest addRequest, which is null before the first one; a
        // dialog already showing is kept.
        if (progressDialog == null || !progressDialog.isShowing())
            progressDialog = new MyProgressDialog(context);
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

}
