/*
 * Turns an incoming GCM message into an in-app broadcast. onReceive logs the extras and copies
 * only the message, title and NotificationType string extras onto a new ACTION_GCM_PUSH intent. It
 * then sends that intent through LocalBroadcastManager, so only receivers registered inside this
 * process see it.
 */
package com.caldavo.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.caldavo.logger.Logger;

/**
 * Receives a GCM push (com.google.android.c2dm.intent.RECEIVE, the message's data as extras) and
 * hands it on inside the app as the local broadcast "com.boom.lex.GCM_PUSH" with the extras
 * message, title and NotificationType, which the open screen answers with a dialog.
 */
public class GcmPushReceiver extends BroadcastReceiver {

    private static final String TAG = GcmPushReceiver.class.getSimpleName();
    public static final String ACTION_GCM_PUSH = "com.boom.lex.GCM_PUSH";

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.i(TAG, "Push: " + intent.getExtras());
        Intent push = new Intent(ACTION_GCM_PUSH);
        push.setPackage(context.getPackageName());
        // A missing extra comes back as null and is passed on as null.
        push.putExtra("message", intent.getStringExtra("message"));
        push.putExtra("title", intent.getStringExtra("title"));
        push.putExtra("NotificationType", intent.getStringExtra("NotificationType"));
        LocalBroadcastManager.getInstance(context).sendBroadcast(push);
    }
}
