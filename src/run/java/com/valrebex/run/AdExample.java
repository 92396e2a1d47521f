/*
 * Runs every VIDEO_PLAYER_TYPE value on one AdSession. Before each ad it clears the host's
 * received list and the server's hit log, so each printout covers that ad alone. The offer list is
 * driven by calling the page bridge directly (loaded, then the chosen offer), followed by the
 * activity's close. Video types are played past their end. After each ad the session waits for
 * quiet and ends finished screens, then a condensed log is printed.
 */
package com.valrebex.run;

import android.media.MediaPlayer;
import android.view.View;

import com.valrebex.AdHostActivity;
import com.valrebex.AdSession;
import com.valrebex.activities.BMNonYoutubePlayerActivity;
import com.valrebex.activities.BMOfferlistActivity;
import com.valrebex.customview.BMVideoView;
import com.valrebex.mraid.MraidPage;
import com.valrebex.stub.AdServer;
import com.valrebex.videotracker.ValreBexResourceManager.VIDEO_PLAYER_TYPE;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The ad example (see README): a host screen calls showVideoAds for PREROLL, REWARDS and
 * OFFERLIST against the ad-server stand-in, the ads run as a user would watch them, and what the
 * host received is printed with the server calls each ad made.
 */
@RunWith(RobolectricTestRunner.class)
public class AdExample {

    @Test
    public void run() throws Exception {
        AdSession session = AdSession.open();
        AdHostActivity host = session.host;
        try {
            // values() follows declaration order, so the ads run in enum order. Any other type
            // added to the enum would also be shown and would take the video branch.
            for (VIDEO_PLAYER_TYPE type : VIDEO_PLAYER_TYPE.values()) {
                host.received.clear();
                session.server.clearHits();
                // the offer list shows the offers of the publisher that has some
                host.publisherGuid = type == VIDEO_PLAYER_TYPE.OFFERLIST ? "pub-offers-0012" : "pub-demo-0001";
                host.showAd(type);
                if (type == VIDEO_PLAYER_TYPE.OFFERLIST) {
                    BMOfferlistActivity offers = session.launched(host, BMOfferlistActivity.class);
                    session.awaitQuiet();
                    // the page loads; the user takes an offer (it opens in the browser), then
                    // closes the list: the page's script makes these calls on its bridge
                    MraidPage page = MraidPage.load();
                    String offer = page.offer("Visit the tour site");
                    page.bridge.offerlistLoaded();
                    page.bridge.submitButton(offer);
                    // the offer-list page's close button calls this through its bridge
                    offers.closeOfferlist();
                } else {
                    BMNonYoutubePlayerActivity player = session.launched(host, BMNonYoutubePlayerActivity.class);
                    BMVideoView video = AdSession.find(player, BMVideoView.class, View.NO_ID);
                    MediaPlayer media = AdSession.startVideo(video);
                    // Plays 1000 ms past the reported duration so playback surely reaches its end.
                    // For a 30000 ms video it runs 31000 ms.
                    AdSession.play(video, media, media.getDuration() + 1000);
                }
                // Waits for quiet before printing, so late background calls land in this ad's log
                // and are not cleared at the start of the next ad.
                session.awaitQuiet();
                session.endFinishedScreens();
                System.out.println(type + " host received: " + host.received);
                System.out.println(type + " server calls:\n  " + String.join("\n  ", paths(session.server)));
            }
        } finally {
            // Closes the session even when an ad throws.
            session.close();
        }
    }

    /**
     * Turns each hit into one line: the method, the last path segment and every parameter whose
     * value is Y. A GET to /track/close with done=Y and id=7 becomes "GET close done=Y".
     */
    private static List<String> paths(AdServer server) {
        List<String> paths = new ArrayList<>();
        for (AdServer.Hit hit : server.hits()) {
            // lastIndexOf gives -1 for a path with no slash, and the +1 then keeps the whole path.
            String call = hit.method + " " + hit.path.substring(hit.path.lastIndexOf('/') + 1);
            // the flags a call sets tell what it reports
            for (Map.Entry<String, String> param : hit.params.entrySet()) {
                // Parameters with any other value, ids included, are left out to keep the lines
                // short.
                if ("Y".equals(param.getValue())) {
                    call += " " + param.getKey() + "=Y";
                }
            }
            paths.add(call);
        }
        return paths;
    }
}
