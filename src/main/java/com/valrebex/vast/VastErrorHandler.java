/*
 * Keeps one lazily created instance and turns each error URL into its own background request on
 * the shared AsyncTask thread pool. The requests therefore run in parallel and the call returns at
 * once.
 */
package com.valrebex.vast;

import android.os.AsyncTask;

import com.valrebex.handler.SDKAnalyticsHandler;
import com.valrebex.handler.SDKAnalyticsHandler.TRACKING_TYPE;

import java.util.List;

/**
 * Calls the &lt;Error&gt; URLs of a VAST document when its ad cannot be shown.
 */
public class VastErrorHandler {

    private static VastErrorHandler stVastErrorHandler;

    private VastErrorHandler() {
    }

    /**
     * Synchronized so that two threads arriving first cannot create two instances.
     */
    public static synchronized VastErrorHandler getInstance() {
        if (stVastErrorHandler == null) {
            stVastErrorHandler = new VastErrorHandler();
        }
        return stVastErrorHandler;
    }

    /**
     * Fires every URL once; the answers are not read. A null or empty list sends nothing.
     */
    public void sendVastError(List<String> errorUrls) {
        if (errorUrls == null) {
            return;
        }
        for (String url : errorUrls) {
            // Null and blank entries are skipped. The rest are trimmed, so whitespace around a URL
            // in the document does not reach the request.
            if (url == null || url.trim().isEmpty()) {
                continue;
            }
            // No handler reads the answer, so the tracking type only labels the request.
            SDKAnalyticsHandler handler = new SDKAnalyticsHandler(null, TRACKING_TYPE.VAST_CLOSE_LINEAR);
            handler.setUrl(url.trim());
            // A new task is needed for each URL because an AsyncTask runs only once. The pool
            // executor lets the requests overlap instead of queueing one after another.
            handler.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
}
