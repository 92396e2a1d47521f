/*
 * Stand-in for the AWS SDK's TransferObserver: one upload of the TransferUtility stand-in; it hands
 * the upload's reports to the listener on the main thread. Reports are posted to the main thread
 * when they happen, so a listener set right after upload() (on the main thread) hears them all.
 */
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.os.Handler;
import android.os.Looper;

/**
 * Unlike the SDK's TransferObserver, this one keeps no state or byte counts to read back; it only
 * forwards the reports.
 */
public class TransferObserver {

    private final int id;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile TransferListener listener;

    TransferObserver(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setTransferListener(TransferListener listener) {
        this.listener = listener;
    }

    void reportState(final TransferState state) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                TransferListener l = listener;
                if (l != null) {
                    l.onStateChanged(id, state);
                }
            }
        });
    }

    void reportProgress(final long bytesCurrent, final long bytesTotal) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                TransferListener l = listener;
                if (l != null) {
                    l.onProgressChanged(id, bytesCurrent, bytesTotal);
                }
            }
        });
    }

    void reportError(final Exception ex) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                TransferListener l = listener;
                if (l != null) {
                    l.onError(id, ex);
                }
            }
        });
    }
}
