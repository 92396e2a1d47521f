/*
 * Acts as the host app's screen for the SDK: showAd hands the publisher GUID, this screen and the
 * player type to ValreBexResourceManager's showVideoAds, and each onVideoTrackEvent callback is
 * flattened into one line in received. Tests set publisherGuid before showAd to choose which
 * campaigns the server answers with, and compare received in order.
 */
package com.valrebex;

import android.app.Activity;

import com.valrebex.framework.dto.OperationResult;
import com.valrebex.videotracker.ValreBexResourceManager;
import com.valrebex.videotracker.ValreBexResourceManager.VIDEO_PLAYER_TYPE;
import com.valrebex.videotracker.ValreBexTrackerInf;

import java.util.ArrayList;
import java.util.List;

/**
 * A host app's screen that shows ads: it calls showVideoAds and keeps what the SDK tells it.
 */
public class AdHostActivity extends Activity implements ValreBexTrackerInf {

    /** The publisher GUID the ad server knows this app by. */
    public String publisherGuid = "pub-demo-0001";

    /** What the SDK reported, one line per callback, e.g. "POINTS_REVEALED points=25". */
    public final List<String> received = new ArrayList<>();

    public void showAd(VIDEO_PLAYER_TYPE type) {
        ValreBexResourceManager.getInstance().showVideoAds(publisherGuid, this, type);
    }

    @Override
    public void onVideoTrackEvent(OperationResult result) {
        // The SDK reuses its result objects, so the values are copied now.
        String line = String.valueOf(result.getResultMessages());
        // The error info and points are added only when present; a points value of 0 is left out,
        // so a reward worth nothing reads just POINTS_REVEALED.
        if (result.getErrorInfo() != null) {
            line += " " + result.getErrorInfo();
        }
        if (result.getPoints() != 0) {
            line += " points=" + result.getPoints();
        }
        received.add(line);
    }

    @Override
    public Activity getContext() {
        return this;
    }
}
