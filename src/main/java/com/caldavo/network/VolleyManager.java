/*
 * Lazily created singleton that owns the one RequestQueue. All its methods are synchronized, and
 * every request gets a tag so cancelPendingRequests can drop all requests sharing it.
 */
package com.caldavo.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the app's one Volley queue, made with the application context on the first request.
 */
public class VolleyManager {

    private static VolleyManager instance = null;
    private RequestQueue mRequestQueue;

    private VolleyManager() {
    }

    public static synchronized VolleyManager getInstance() {
        if (instance == null) {
            instance = new VolleyManager();
        }
        return instance;
    }

    public synchronized <T> void addToRequestQueue(Context context, Request<T> request, Object tag) {
        if (mRequestQueue == null) {
            // Using the application context keeps the queue from holding on to an activity.
            mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        request.setTag(tag);
        mRequestQueue.add(request);
    }

    public synchronized void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }
}
