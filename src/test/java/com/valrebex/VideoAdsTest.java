/*
 * Runs the SDK's video-ad flows end to end from the host's showAd through AdSession. Each test
 * opens a fresh session, asks for a preroll or rewards ad, takes over the player screen the SDK
 * starts, plays its video on the looper clock and checks the server's recorded hits and the host's
 * callback lines in order. Errors are produced through the network state or through publisher
 * GUIDs the server answers with no campaigns or a campaign without video. The play lengths are set
 * on either side of the moments where overlays appear and tracking is sent, so each test checks
 * state just before and just after such a moment.
 */
package com.valrebex;

import static com.valrebex.AdSession.find;
import static com.valrebex.AdSession.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.valrebex.activities.BMNonYoutubePlayerActivity;
import com.valrebex.customview.BMVideoView;
import com.valrebex.framework.manager.ValreBexRulesExecutor;
import com.valrebex.vast.model.DeviceInfo;
import com.valrebex.videotracker.ValreBexResourceManager.VIDEO_PLAYER_TYPE;

import java.net.InetAddress;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * showVideoAds as a host screen calls it, against the ad-server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoAdsTest {

    /**
     * Made in setUp and closed in tearDown for every test, so no screen, hit or callback line
     * carries over between tests.
     */
    private AdSession session;
    private AdHostActivity host;

    @Before
    public void setUp() throws Exception {
        session = AdSession.open();
        host = session.host;
    }

    @After
    public void tearDown() {
        session.close();
    }

    @Test
    public void offlineTheHostGetsANetworkError() {
        ConnectivityManager cm = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both network types are removed, leaving the device with no connection.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);

        host.showAd(VIDEO_PLAYER_TYPE.PREROLL);

        // The failure is already reported when showAd returns, and no request has reached the
        // server.
        assertEquals(Arrays.asList("AD_FAILED NETWORK_ERROR"), host.received);
        assertTrue(session.server.hits().isEmpty());
    }

    @Test
    public void prerollPlaysTheCampaignVideoWithItsTracking() throws Exception {
        host.showAd(VIDEO_PLAYER_TYPE.PREROLL);
        BMNonYoutubePlayerActivity player = session.launched(host, BMNonYoutubePlayerActivity.class);
        // By the time launched returns, the campaign request with Preroll=Y has been made once and
        // the host has heard AD_VIEW_LOADED.
        assertEquals(1, session.server.hits("/MobileWS/GetCampaigns", "publisherGUID=pub-demo-0001", "Preroll=Y").size());
        assertEquals(Arrays.asList("AD_VIEW_LOADED"), host.received);

        BMVideoView video = find(player, BMVideoView.class, View.NO_ID);
        assertEquals("http://content.adtrack.example/media/spring-tour.mp4", shadowOf(video).getVideoURIString());
        MediaPlayer media = AdSession.startVideo(video);
        AdSession.play(video, media, 4000);
        // At 4000 ms no ImageView with id 40 exists yet; after 2000 ms more it is shown, along
        // with the impression, play, valid-view and first-quartile hits.
        assertNull(find(player, ImageView.class, 40));
        AdSession.play(video, media, 2000);
        // The hits arrive from other threads, so the test polls until each has come exactly once.
        waitUntil("impression, first play, valid view, first quartile", () ->
                session.server.hits("/loading.php", "LD=Y", "VideoCampaignId=vc-101").size() == 1
                        && session.server.hits("/tracking.php", "PY=Y").size() == 1
                        && session.server.hits("/tracking.php", "validview=Y").size() == 1
                        && session.server.hits("/track_tm.php").size() == 1);
        assertEquals(View.VISIBLE, find(player, ImageView.class, 40).getVisibility());

        Button annotation = find(player, Button.class, 50);
        assertEquals(View.VISIBLE, annotation.getVisibility());
        // Button 50 opens the campaign's landing page, tracked with AN=Y; its intent is taken from
        // the player's own queue.
        annotation.performClick();
        Intent page = shadowOf(player).getNextStartedActivity();
        assertEquals("http://campaigns.example/landing/tickets", page.getDataString());
        waitUntil("annotation click", () -> session.server.hits("/tracking.php", "AN=Y").size() == 1);

        // Another 15000 ms, 21000 ms of play in all, brings the quartile hits to 3 and adds
        // completion with CP=Y and the frequency-cap hit with fre=3.
        AdSession.play(video, media, 15000);
        waitUntil("quartiles, completion and frequency cap", () ->
                session.server.hits("/track_tm.php").size() == 3
                        && session.server.hits("/tracking_rules.php", "CP=Y").size() == 1
                        && session.server.hits("/tracking_game.php", "Ev=Y", "fre=3").size() == 1);
        // The completion hit carries vpid1 as its vpid.
        assertEquals("vpid1", session.server.hits("/tracking_rules.php", "CP=Y").get(0).params.get("vpid"));
        assertTrue(player.isFinishing());
        // The finished player hands result code 300 back to the host.
        assertEquals(300, shadowOf(player).getResultCode());
        assertEquals(Arrays.asList("AD_VIEW_LOADED", "AD_VIEW_CLOSED"), host.received);
    }

    @Test
    public void prerollPlayerLinkOpensItsPage() throws Exception {
        host.showAd(VIDEO_PLAYER_TYPE.PREROLL);
        BMNonYoutubePlayerActivity player = session.launched(host, BMNonYoutubePlayerActivity.class);
        AdSession.startVideo(find(player, BMVideoView.class, View.NO_ID));

        // Button 80 works before any play time has passed: it opens the campaign's page, is
        // tracked with PN=Y and closes the player.
        find(player, Button.class, 80).performClick();

        assertEquals("http://campaigns.example/landing/spring-tour", shadowOf(player).getNextStartedActivity().getDataString());
        waitUntil("player link", () -> session.server.hits("/tracking.php", "PN=Y").size() == 1);
        assertTrue(player.isFinishing());
        assertEquals(Arrays.asList("AD_VIEW_LOADED", "AD_VIEW_CLOSED"), host.received);
    }

    @Test
    public void rewardsRevealPointsAfterTheCallbackTime() throws Exception {
        host.showAd(VIDEO_PLAYER_TYPE.REWARDS);
        BMNonYoutubePlayerActivity player = session.launched(host, BMNonYoutubePlayerActivity.class);
        // The rewards campaign request asks with Reward=Y and is sent as GET.
        assertEquals("GET", session.server.hits("/MobileWS/GetCampaigns", "Reward=Y").get(0).method);
        BMVideoView video = find(player, BMVideoView.class, View.NO_ID);
        MediaPlayer media = AdSession.startVideo(video);

        // At 7500 ms only play tracking has happened and the host has no points yet.
        AdSession.play(video, media, 7500);
        waitUntil("tracking before the callback time", () -> session.server.hits("/tracking.php", "PY=Y").size() == 1);
        assertEquals(Arrays.asList("AD_VIEW_LOADED"), host.received);

        // One second more, 8500 ms in all, reveals 25 points with a TPB=Y hit, so the reward
        // moment lies between 7500 and 8500 ms.
        AdSession.play(video, media, 1000);
        waitUntil("points", () -> host.received.contains("POINTS_REVEALED points=25"));
        assertEquals(1, session.server.hits("/tracking_rules.php", "TPB=Y").size());

        AdSession.play(video, media, 2000);
        // Tapping view 40 closes the player, so AD_VIEW_CLOSED follows the points line.
        find(player, ImageView.class, 40).performClick();
        assertEquals(Arrays.asList("AD_VIEW_LOADED", "POINTS_REVEALED points=25", "AD_VIEW_CLOSED"), host.received);
    }

    @Test
    public void sharingFromThePlayerIsReportedToTheHost() throws Exception {
        host.showAd(VIDEO_PLAYER_TYPE.PREROLL);
        BMNonYoutubePlayerActivity player = session.launched(host, BMNonYoutubePlayerActivity.class);

        // Tapping view 60 shows view 100; views 100, 20 and 30 each start a share page carrying
        // the campaign's media URL.
        find(player, ImageView.class, 60).performClick();
        assertEquals(View.VISIBLE, find(player, ImageView.class, 100).getVisibility());
        find(player, ImageView.class, 100).performClick();
        assertEquals("http://m.facebook.com/sharer.php?u=http://content.adtrack.example/media/spring-tour.mp4",
                shadowOf(player).getNextStartedActivity().getDataString());
        find(player, ImageView.class, 20).performClick();
        assertEquals("http://twitter.com/intent/tweet?text=http://content.adtrack.example/media/spring-tour.mp4",
                shadowOf(player).getNextStartedActivity().getDataString());
        find(player, ImageView.class, 30).performClick();
        assertEquals("https://plus.google.com/share?url=http://content.adtrack.example/media/spring-tour.mp4",
                shadowOf(player).getNextStartedActivity().getDataString());

        // AD_VIEW_LOADED plus one line per share makes four, and the share lines may come after
        // the clicks, hence the wait.
        waitUntil("three shares", () -> host.received.size() == 4);
        assertEquals(Arrays.asList("AD_VIEW_LOADED", "SUCCESSFUL_SHARED_ON_FACEBOOK", "SUCCESSFUL_SHARED_ON_TWITTER",
                "SUCCESSFUL_SHARED_ON_GOOGLEPLUS"), host.received);
    }

    @Test
    public void adRequestNamesTheAppAndTheDeviceItsWifiAddress() throws Exception {
        host.showAd(VIDEO_PLAYER_TYPE.PREROLL);
        session.launched(host, BMNonYoutubePlayerActivity.class);
        // The campaign request carries its parameters as JSON in JsonParamList, whose app.domain
        // is the host's package name.
        JSONObject request = new JSONObject(session.server.hits("/MobileWS/GetCampaigns").get(0).params.get("JsonParamList"));
        assertEquals(host.getPackageName(), request.getJSONObject("app").getString("domain"));

        // a device without Wi-Fi, then one on Wi-Fi
        ConnectivityManager cm = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        // Without Wi-Fi the call only has to return; its value is not compared.
        new DeviceInfo(host).getIpAddress();
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getLoopbackAddress());
        shadowOf((WifiManager) host.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        // With a connected Wi-Fi network whose address is the loopback address, getIpAddress gives
        // that address in text form.
        assertEquals(InetAddress.getLoopbackAddress().getHostAddress(), new DeviceInfo(host).getIpAddress());
    }

    @Test
    public void noRulesStartNoPlayer() {
        // A rules executor given null as its second argument starts no screen.
        new ValreBexRulesExecutor(host, null, VIDEO_PLAYER_TYPE.PREROLL, host.publisherGuid).executeRules();
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void aPublisherWithoutCampaignsGetsAdFailed() {
        host.publisherGuid = "pub-unknown-0000";
        host.showAd(VIDEO_PLAYER_TYPE.REWARDS);

        // The failure arrives after the rules request is answered, so the test waits for the first
        // line.
        waitUntil("the rules answer", () -> !host.received.isEmpty());
        assertEquals(Arrays.asList("AD_FAILED INTERNAL_ERROR"), host.received);
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void aCampaignWithoutVideoIsNoFill() {
        host.publisherGuid = "pub-novideo-0002";
        host.showAd(VIDEO_PLAYER_TYPE.PREROLL);
        BMNonYoutubePlayerActivity player = session.launched(host, BMNonYoutubePlayerActivity.class);

        // A campaign without video still starts the player, which reports NO_FILL and is already
        // finishing when launched returns.
        assertTrue(player.isFinishing());
        assertEquals(Arrays.asList("AD_VIEW_LOADED", "AD_FAILED NO_FILL", "AD_VIEW_CLOSED"), host.received);
    }

    @Test
    public void aVideoPreparedAgainAddsItsOverlayAndCloseOnceAndReportsOnce() throws Exception {
        host.showAd(VIDEO_PLAYER_TYPE.PREROLL);
        BMNonYoutubePlayerActivity player = session.launched(host, BMNonYoutubePlayerActivity.class);
        BMVideoView video = find(player, BMVideoView.class, View.NO_ID);
        MediaPlayer media = AdSession.startVideo(video);
        AdSession.play(video, media, 6000);

        // Calling the prepared listener again acts as a second preparation of the same media; the
        // loading and play hits must stay at one and view 40 stays shown.
        shadowOf(video).getOnPreparedListener().onPrepared(media);
        AdSession.play(video, media, 6000);
        // awaitQuiet gives any late duplicate request time to arrive before the counts are
        // compared.
        session.awaitQuiet();

        assertEquals(1, session.server.hits("/loading.php", "LD=Y").size());
        assertEquals(1, session.server.hits("/tracking.php", "PY=Y").size());
        assertEquals(View.VISIBLE, find(player, ImageView.class, 40).getVisibility());
    }

    @Test
    public void aRewardVideoPreparedAgainRevealsItsPointsOnce() throws Exception {
        host.showAd(VIDEO_PLAYER_TYPE.REWARDS);
        BMNonYoutubePlayerActivity player = session.launched(host, BMNonYoutubePlayerActivity.class);
        BMVideoView video = find(player, BMVideoView.class, View.NO_ID);
        MediaPlayer media = AdSession.startVideo(video);
        // 10500 ms passes the reward moment, which the rewards test places between 7500 and 8500
        // ms.
        AdSession.play(video, media, 10500);
        waitUntil("points", () -> host.received.contains("POINTS_REVEALED points=25"));

        // Rewinding to 0 makes the second run cross the reward moment again, yet no second
        // POINTS_REVEALED may follow.
        media.seekTo(0);
        shadowOf(video).getOnPreparedListener().onPrepared(media);
        AdSession.play(video, media, 10500);
        session.awaitQuiet();

        assertEquals(Arrays.asList("AD_VIEW_LOADED", "POINTS_REVEALED points=25"), host.received);
    }

    @Test
    public void aTurnedPlayerAndAPlayerFinishedTwiceEachCloseOnce() {
        host.showAd(VIDEO_PLAYER_TYPE.PREROLL);
        waitUntil("the player", () -> shadowOf(host).peekNextStartedActivity() != null);
        // This first player is built by hand and recreated as on a rotation, then finished and
        // ended; the recreation must add neither a second loaded line nor a second closed line.
        ActivityController<BMNonYoutubePlayerActivity> turned = Robolectric.buildActivity(
                BMNonYoutubePlayerActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        turned.recreate();
        turned.get().finish();
        turned.pause().stop().destroy();

        host.showAd(VIDEO_PLAYER_TYPE.PREROLL);
        BMNonYoutubePlayerActivity player = session.launched(host, BMNonYoutubePlayerActivity.class);
        player.finish();
        // finish called twice still has to give one AD_VIEW_CLOSED.
        player.finish();
        session.endFinishedScreens();
        host.showAd(VIDEO_PLAYER_TYPE.PREROLL);
        // The third ad is loaded but never closed, so the list ends with AD_VIEW_LOADED.
        session.launched(host, BMNonYoutubePlayerActivity.class);

        assertEquals(Arrays.asList("AD_VIEW_LOADED", "AD_VIEW_CLOSED", "AD_VIEW_LOADED", "AD_VIEW_CLOSED",
                "AD_VIEW_LOADED"), host.received);
    }

    @Test
    public void theFinishedPlayerStopsItsTimerThread() {
        long before = timerThreads();
        host.showAd(VIDEO_PLAYER_TYPE.PREROLL);
        session.launched(host, BMNonYoutubePlayerActivity.class).finish();
        session.endFinishedScreens();
        // The count must drop back to its value from before the ad once the player has ended.
        waitUntil("the timer thread ends", () -> timerThreads() == before);
    }

    private static long timerThreads() {
        // java.util.Timer names its threads Timer- followed by a number when no name is given,
        // which is what this counts.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }
}
