/*
 * Drives the SDK's MRAID interstitial, offer list, install reward and YouTube player flows from
 * the host screen, choosing the flow by the publisher GUID the host sends. Every test shares one
 * AdSession, and setUp also points the YouTube player view's stream URL property at the content
 * host's youtube path so those videos play as plain files, with tearDown clearing it again. Pages
 * are read through MraidPage.load, the tests call the bridge methods the page's script calls, and
 * then check started intents, recorded server hits, the page view's last evaluated JavaScript and
 * the host's callback lines.
 */
package com.valrebex.mraid;

import static com.valrebex.AdSession.find;
import static com.valrebex.AdSession.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.google.android.youtube.player.YouTubePlayerView;
import com.valrebex.AdHostActivity;
import com.valrebex.AdSession;
import com.valrebex.activities.BMNonYoutubePlayerActivity;
import com.valrebex.activities.BMOfferlistActivity;
import com.valrebex.activities.BMYouTubePlayerViewActivity;
import com.valrebex.activities.InterstitialActivity;
import com.valrebex.customview.BMVideoView;
import com.valrebex.handler.BusinessRules;
import com.valrebex.handler.PackageListener;
import com.valrebex.stub.AdServer;
import com.valrebex.videotracker.ValreBexResourceManager.VIDEO_PLAYER_TYPE;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * MRAID interstitials, the offer list, the install reward and YouTube ads, as a host screen asks
 * for them, against the ad-server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MraidAdsTest {

    /**
     * The campaign's media URL; it appears in the interstitial page's script and as the URI of the
     * player's video view.
     */
    private static final String TRAILER = "http://content.adtrack.example/media/spring-tour.mp4";

    private AdSession session;
    private AdHostActivity host;
    private AdServer server;

    @Before
    public void setUp() throws Exception {
        session = AdSession.open();
        host = session.host;
        server = session.server;
        // Set before any ad is asked for, so every YouTube player made during the test builds its
        // video URI from this path.
        System.setProperty(YouTubePlayerView.STREAM_URL_PROPERTY, "http://content.adtrack.example/media/youtube/");
    }

    @After
    public void tearDown() {
        session.close();
        // Cleared after close so the property does not reach later test classes running in the
        // same JVM.
        System.clearProperty(YouTubePlayerView.STREAM_URL_PROPERTY);
    }

    private static Intent started(Activity from) {
        // Takes the intent off the queue, so successive calls read successive starts from the same
        // screen.
        return shadowOf(from).getNextStartedActivity();
    }

    private void waitForHit(String pathEnd, String... keyValues) {
        // Each hit is expected exactly once; a duplicate makes the count 2 and the wait times out.
        waitUntil(pathEnd + " " + Arrays.toString(keyValues), () -> server.hits(pathEnd, keyValues).size() == 1);
    }

    @Test
    public void prerollInterstitialShowsItsPageAndPlaysItsVideo() throws Exception {
        host.publisherGuid = "pub-mraid-0011";
        host.showAd(VIDEO_PLAYER_TYPE.PREROLL);
        InterstitialActivity ad = session.launched(host, InterstitialActivity.class);
        // The interstitial first asks generatevpid.php for this GUID; awaitQuiet then lets the
        // page's other requests finish before the page is read.
        waitForHit("/generatevpid.php", "boomguid=pub-mraid-0011");
        session.awaitQuiet();

        MraidPage page = MraidPage.load();
        assertTrue(page.html.contains("mraid.playVideo('" + TRAILER + "')"));
        // The loaded page's view is the BOOMMRAIDView inside the interstitial screen.
        assertEquals(page.view, find(ad, BOOMMRAIDView.class, View.NO_ID));
        // The ad-ready hit names the interstitial type, the GUID and vpid1.
        waitForHit("/tracking_tag.php", "adready=Y", "type=interstitial", "boomguid=pub-mraid-0011", "vpid=vpid1");
        page.view.performClick();
        // Tapping the page view already gives one playvideo hit, so the bridge call below makes
        // the second.
        waitForHit("/tracking_tag.php", "playvideo=Y");

        // The URL goes in encoded, and the non-YouTube player it opens shows the decoded URL.
        page.bridge.playVideo(Uri.encode(TRAILER));
        waitUntil("play video", () -> server.hits("/tracking_tag.php", "playvideo=Y").size() == 2);
        BMNonYoutubePlayerActivity player = session.launched(ad, BMNonYoutubePlayerActivity.class);
        assertEquals(TRAILER, shadowOf(find(player, BMVideoView.class, View.NO_ID)).getVideoURIString());
        player.finish();

        // Closing the page ends the interstitial, and endFinishedScreens then ends it and the
        // finished player, after which close=Y is tracked and the host hears one close for the
        // whole ad.
        page.bridge.close();
        session.endFinishedScreens();
        waitForHit("/tracking_tag.php", "close=Y", "boomguid=pub-mraid-0011");
        assertEquals(Arrays.asList("AD_VIEW_LOADED", "AD_VIEW_CLOSED"), host.received);
    }

    @Test
    public void interstitialNativeFeatures() throws Exception {
        host.publisherGuid = "pub-mraid-0011";
        host.showAd(VIDEO_PLAYER_TYPE.REWARDS);
        InterstitialActivity ad = session.launched(host, InterstitialActivity.class);
        MraidPage page = MraidPage.load();

        // calendar: the new-event screen, tracked
        page.bridge.createCalendarEvent("{\"description\":\"Summer show\",\"location\":\"Riverside Hall\","
                + "\"start\":\"2026-12-20T19:30+0100\",\"end\":\"2026-12-20T22:00+0100\"}");
        Intent event = started(ad);
        assertEquals(Intent.ACTION_EDIT, event.getAction());
        assertEquals("Riverside Hall", event.getStringExtra(CalendarContract.Events.EVENT_LOCATION));
        waitForHit("/tracking_tag.php", "calender=Y", "type=interstitial", "boomguid=pub-mraid-0011");

        // a bad event and a video without URL are MRAID errors in the page
        page.bridge.createCalendarEvent("{}");
        // Errors go back to the page as mraid.triggerErrorEvent calls that name the failed action,
        // read from the view's last evaluated JavaScript.
        assertTrue(shadowOf(page.view).getLastEvaluatedJavascript().startsWith("mraid.triggerErrorEvent('"));
        assertTrue(shadowOf(page.view).getLastEvaluatedJavascript().contains("createCalendarEvent"));
        page.bridge.playVideo("");
        assertTrue(shadowOf(page.view).getLastEvaluatedJavascript().contains("playVideo"));

        // a YouTube campaign's interstitial plays its video in the YouTube player
        page.bridge.playVideo(Uri.encode(TRAILER));
        Intent video = started(ad);
        assertEquals(BMYouTubePlayerViewActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("Lq7Tz2Vb8Nc", ((BusinessRules) video.getSerializableExtra("BUSINESSRULES")).getYoutubeId());
        ad.finish();
    }

    @Test
    public void calendarEventKeepsItsTitleTimesAndRecurrence() throws Exception {
        host.publisherGuid = "pub-mraid-0011";
        host.showAd(VIDEO_PLAYER_TYPE.REWARDS);
        InterstitialActivity ad = session.launched(host, InterstitialActivity.class);
        MraidPage page = MraidPage.load();
        // The times are built in the JVM's default zone and formatted with their offset, so the
        // expected epoch milliseconds hold wherever the test runs.
        ZonedDateTime start = ZonedDateTime.of(2026, 12, 20, 19, 30, 0, 0, ZoneId.systemDefault());
        DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mmZ");
        String times = ",\"start\":\"" + start.format(format) + "\",\"end\":\"" + start.plusHours(2).format(format) + "\"";

        page.bridge.createCalendarEvent("{\"summary\":\"Summer show\",\"description\":\"The band live\","
                + "\"location\":\"Riverside Hall\"" + times + ",\"recurrence\":{\"frequency\":\"weekly\","
                + "\"interval\":2,\"daysInWeek\":[0,6],\"expires\":\"2027-02-21T00:00+0000\"}}");
        Intent event = started(ad);
        assertEquals("Summer show", event.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals("The band live", event.getStringExtra(CalendarContract.Events.DESCRIPTION));
        assertEquals(start.toInstant().toEpochMilli(), event.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(start.plusHours(2).toInstant().toEpochMilli(),
                event.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
        // ALL_DAY is read with true as its default, so false proves the extra was written.
        assertFalse(event.getBooleanExtra(CalendarContract.Events.ALL_DAY, true));
        // Weekly becomes FREQ=WEEKLY, interval 2 becomes INTERVAL=2, expires becomes UNTIL in UTC,
        // and daysInWeek [0,6] becomes SU,SA, day 0 being Sunday.
        assertEquals("FREQ=WEEKLY;INTERVAL=2;UNTIL=20270221T000000Z;BYDAY=SU,SA",
                event.getStringExtra(CalendarContract.Events.RRULE));

        // a one-off event without a summary is titled by its description
        page.bridge.createCalendarEvent("{\"description\":\"Signing\",\"location\":\"Shop\"" + times + "}");
        event = started(ad);
        assertEquals("Signing", event.getStringExtra(CalendarContract.Events.TITLE));
        assertFalse(event.hasExtra(CalendarContract.Events.RRULE));
        ad.finish();
    }

    private BMOfferlistActivity openOfferList() throws Exception {
        // Every offer-list test opens the list for the offers GUID; the list asks for a vpid
        // first, and awaitQuiet lets its page finish loading before the test reads it.
        host.publisherGuid = "pub-offers-0012";
        host.showAd(VIDEO_PLAYER_TYPE.OFFERLIST);
        BMOfferlistActivity offers = session.launched(host, BMOfferlistActivity.class);
        waitForHit("/generatevpid.php", "boomguid=pub-offers-0012");
        session.awaitQuiet();
        return offers;
    }

    @Test
    public void offerListSendsEachOfferWhereItsTypeGoes() throws Exception {
        BMOfferlistActivity offers = openOfferList();
        MraidPage page = MraidPage.load();
        assertTrue(page.html.contains("AndroidFunction.offerlistLoaded()"));
        // The page's script calls offerlistLoaded, which is tracked with offerList=Y.
        page.bridge.offerlistLoaded();
        waitForHit("/loading.php", "offerList=Y", "boomguid=pub-offers-0012");

        // browser offers: their page, their tracking, their points
        String[][] browserOffers = {
                {"Visit the tour site", "Website", "landing/tour", "5"},
                {"Read the tour blog", "Blog", "landing/blog", "5"},
                {"Follow us on Instagram", "Instagram", "landing/instagram", "5"},
                {"See the tour slides", "SlideShare", "landing/slides", "5"},
                {"Buy the tour shirt", "Purchase", "landing/shop", "40"},
                {"Join the fan club", "Signup", "landing/fanclub", "10"}};
        // Each row is title, tracking type, landing path and points; every offer opens its page,
        // sends its type in a tracking_tag hit with vpid1 and reveals its points.
        for (String[] offer : browserOffers) {
            page.bridge.submitButton(page.offer(offer[0]));
            assertEquals("http://campaigns.example/" + offer[2], started(offers).getDataString());
            waitForHit("/tracking_tag.php", "type=" + offer[1], "boomguid=pub-offers-0012", "vpid=vpid1");
            // The reveal is read without waiting, so the host must hear it before submitButton
            // returns.
            assertEquals("POINTS_REVEALED points=" + offer[3], host.received.get(host.received.size() - 1));
        }
        // taken again: no points
        page.bridge.submitButton(page.offer("Visit the tour site"));
        assertEquals("http://campaigns.example/landing/tour", started(offers).getDataString());
        assertEquals("POINTS_REVEALED", host.received.get(host.received.size() - 1));

        // The Summer show offer starts an InterstitialActivity carrying the same GUID and vpid,
        // and reveals 10 points.
        page.bridge.submitButton(page.offer("Summer show"));
        Intent interstitial = started(offers);
        assertEquals(InterstitialActivity.class.getName(), interstitial.getComponent().getClassName());
        assertEquals("pub-offers-0012", interstitial.getStringExtra("guid"));
        assertEquals("vpid1", interstitial.getStringExtra("vpid"));
        assertEquals("POINTS_REVEALED points=10", host.received.get(host.received.size() - 1));

        // The film offer starts the YouTube player marked as launched from the offer list, the
        // bonus track the non-YouTube player, and the survey the YouTube player.
        page.bridge.submitButton(page.offer("Watch the tour film"));
        Intent youTube = started(offers);
        assertEquals(BMYouTubePlayerViewActivity.class.getName(), youTube.getComponent().getClassName());
        assertTrue(youTube.getBooleanExtra("playerLaunchedFromOfferlist", false));
        page.bridge.submitButton(page.offer("Hear the bonus track"));
        assertEquals(BMNonYoutubePlayerActivity.class.getName(), started(offers).getComponent().getClassName());
        page.bridge.submitButton(page.offer("Tour survey"));
        assertEquals(BMYouTubePlayerViewActivity.class.getName(), started(offers).getComponent().getClassName());

        // The app offer opens its store page and keeps the same market URL under package in the
        // default shared preferences, which the install test below relies on.
        page.bridge.submitButton(page.offer("Play the tour game"));
        assertEquals("market://details?id=com.example.tourgame", started(offers).getDataString());
        assertEquals("market://details?id=com.example.tourgame",
                PreferenceManager.getDefaultSharedPreferences(offers).getString("package", null));

        page.bridge.needhelp("http://offers.example/alpha/offerlist/help.html");
        assertEquals("http://offers.example/alpha/offerlist/help.html", started(offers).getDataString());
        // Closing the list finishes it; the host's lines then hold each reward in order, the
        // 0-point line, and one close.
        page.bridge.closeOfferlist();
        assertTrue(offers.isFinishing());
        session.endFinishedScreens();
        assertEquals(Arrays.asList("AD_VIEW_LOADED", "POINTS_REVEALED points=5", "POINTS_REVEALED points=5",
                "POINTS_REVEALED points=5", "POINTS_REVEALED points=5", "POINTS_REVEALED points=40",
                "POINTS_REVEALED points=10", "POINTS_REVEALED", "POINTS_REVEALED points=10", "AD_VIEW_CLOSED"),
                host.received);
    }

    @Test
    public void offerListSurveyRevealsPointsOnce() throws Exception {
        openOfferList();
        MraidPage page = MraidPage.load();
        // surveyPoints registers 15 points for game campaign gc-1211 before any answer is given.
        page.bridge.surveyPoints("15", "1", "gc-1211");
        page.bridge.submitButton("{\"OptionId\":\"opt-11\",\"Option\":\"Every year\",\"GameCampaignGUID\":\"gc-1211\","
                + "\"Survey\":{\"QuestionId\":2}}");
        // The first answer asks the page for the next survey with the chosen option id, and is
        // tracked with qid 1 and nextid 2 from its Survey field; the second answer has no Survey,
        // so nextid is 0.
        assertEquals("nextSurvey('opt-11')", shadowOf(page.view).getLastEvaluatedJavascript());
        waitForHit("/tracking_mulsurvey.php", "ID=gc-1211", "qid=1", "nextid=2", "answer=Every year");
        page.bridge.submitButton("{\"OptionId\":\"opt-21\",\"Option\":\"Front row\",\"GameCampaignGUID\":\"gc-1211\"}");
        waitForHit("/tracking_mulsurvey.php", "ID=gc-1211", "qid=2", "nextid=0", "answer=Front row");

        // terminalEnd is called twice for the same campaign, yet exactly one Survey hit and one
        // 15-point reveal follow.
        page.bridge.terminalEnd("gc-1211");
        page.bridge.terminalEnd("gc-1211");
        waitForHit("/tracking_tag.php", "type=Survey", "ID=gc-1211");
        assertEquals(1, Collections.frequency(host.received, "POINTS_REVEALED points=15"));

        // A demographics answer is sent as one parameter and value pair to track_survey.php.
        page.bridge.demographicssumbit("age", "25-34");
        waitForHit("/track_survey.php", "pram=age", "val=25-34", "boomguid=pub-offers-0012");
    }

    @Test
    public void offerListVideoRewardsThenAsksItsBrandlift() throws Exception {
        BMOfferlistActivity offers = openOfferList();
        MraidPage page = MraidPage.load();
        page.bridge.submitButton(page.offer("Watch the tour film"));
        BMYouTubePlayerViewActivity player = session.launched(offers, BMYouTubePlayerViewActivity.class);
        // The YouTube player's VideoView is made later than the screen, so the test waits for it
        // before reading it.
        waitUntil("the YouTube player", () -> find(player, VideoView.class, View.NO_ID) != null);
        VideoView video = find(player, VideoView.class, View.NO_ID);
        // The stream URL is the property's path followed by the video id.
        assertEquals("http://content.adtrack.example/media/youtube/Pw4nR6sJd1E", shadowOf(video).getVideoURIString());
        MediaPlayer media = AdSession.startVideo(video);
        // 11000 ms of play earns 20 points and completion for vc-1209; the player then finishes
        // with result 300 and a demographic flag set.
        AdSession.play(video, media, 11000);
        waitUntil("points and completion", () -> host.received.contains("POINTS_REVEALED points=20")
                && server.hits("/tracking_rules.php", "CP=Y", "VideoCampaignId=vc-1209").size() == 1);
        assertTrue(player.isFinishing());
        assertEquals(300, shadowOf(player).getResultCode());
        assertTrue(shadowOf(player).getResultIntent().getBooleanExtra("demographic", false));

        // The result is handed to the offer list by hand, as the system would deliver it; the list
        // then asks the page for nextBrandlift with the game campaign id.
        shadowOf(offers).receiveResult(player.getIntent(), 300, shadowOf(player).getResultIntent());
        waitUntil("the brand lift",
                () -> "nextBrandlift('gc-1209')".equals(shadowOf(page.view).getLastEvaluatedJavascript()));
        // the fan taps an answer of the page's brand-lift question
        page.bridge.brandliftvideocampaignid("gc-1209");
        page.bridge.brandliftsubmit("Yes");
        // The brand lift is tracked first as Loading, then with the answer, each once, and the
        // reward stays a single 20-point line.
        waitForHit("/track_survey.php", "ID=gc-1209", "pram=brand", "val=Loading");
        waitForHit("/track_survey.php", "ID=gc-1209", "pram=brand", "val=Yes");
        assertEquals(1, Collections.frequency(host.received, "POINTS_REVEALED points=20"));
    }

    /**
     * The system hands the broadcast to the receivers the manifest declares for it (Robolectric
     * would match a manifest receiver on its action only, and none with data).
     */
    private static void packageAdded(String packageName) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName));
        // The manifest lookup checks that PackageListener is the first receiver declared for this
        // action and package data; the receiver is then called directly.
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(added, 0);
        assertEquals(PackageListener.class.getName(), receivers.get(0).activityInfo.name);
        new PackageListener().onReceive(app, added);
    }

    @Test
    public void installOfferRewardsOnTheAppsInstall() throws Exception {
        BMOfferlistActivity offers = openOfferList();
        MraidPage page = MraidPage.load();
        page.bridge.submitButton(page.offer("Play the tour game"));
        page.bridge.closeOfferlist();
        session.endFinishedScreens();

        // Another app's install brings no reward, checked once the server has gone quiet.
        packageAdded("com.example.othergame");
        session.awaitQuiet();
        assertFalse(host.received.toString().contains("POINTS_REVEALED"));

        // The tour game's install brings a second vpid request, an Install hit for gc-1207 with
        // vpid2, and 50 points, even though the offer list was closed before.
        packageAdded("com.example.tourgame");
        waitUntil("install points", () -> host.received.contains("POINTS_REVEALED points=50"));
        assertEquals(2, server.hits("/generatevpid.php", "boomguid=pub-offers-0012").size());
        assertEquals(1, server.hits("/tracking_tag.php", "type=Install", "ID=gc-1207", "vpid=vpid2").size());
        assertEquals(Arrays.asList("AD_VIEW_LOADED", "AD_VIEW_CLOSED", "POINTS_REVEALED points=50"), host.received);
    }

    @Test
    public void youTubePrerollPlaysThroughTheYouTubePlayer() throws Exception {
        host.publisherGuid = "pub-youtube-0014";
        host.showAd(VIDEO_PLAYER_TYPE.PREROLL);
        BMYouTubePlayerViewActivity player = session.launched(host, BMYouTubePlayerViewActivity.class);
        waitUntil("the YouTube player", () -> find(player, VideoView.class, View.NO_ID) != null);
        VideoView video = find(player, VideoView.class, View.NO_ID);
        assertEquals("http://content.adtrack.example/media/youtube/Xk3vQ9tLm2A", shadowOf(video).getVideoURIString());
        MediaPlayer media = AdSession.startVideo(video);
        // 6000 ms of play brings the loading, play and valid-view hits for vc-1401 and shows view
        // 40, as in the non-YouTube preroll.
        AdSession.play(video, media, 6000);
        waitForHit("/loading.php", "LD=Y", "VideoCampaignId=vc-1401");
        waitForHit("/tracking.php", "PY=Y", "VideoCampaignId=vc-1401");
        waitForHit("/tracking.php", "validview=Y", "VideoCampaignId=vc-1401");
        assertEquals(View.VISIBLE, find(player, ImageView.class, 40).getVisibility());

        // Another 15000 ms completes the video: three quartile hits, completion, the frequency
        // cap, and a finished player whose result intent sets demographic.
        AdSession.play(video, media, 15000);
        waitForHit("/tracking_rules.php", "CP=Y", "VideoCampaignId=vc-1401");
        waitForHit("/tracking_game.php", "Ev=Y", "fre=3", "boomguid=pub-youtube-0014");
        assertEquals(3, server.hits("/track_tm.php", "VideoCampaignId=vc-1401").size());
        assertTrue(player.isFinishing());
        assertTrue(shadowOf(player).getResultIntent().getBooleanExtra("demographic", false));
        assertEquals(Arrays.asList("AD_VIEW_LOADED", "AD_VIEW_CLOSED"), host.received);
    }

    @Test
    public void youTubeRewardsRevealPointsShareAndClose() throws Exception {
        host.publisherGuid = "pub-youtube-0014";
        host.showAd(VIDEO_PLAYER_TYPE.REWARDS);
        BMYouTubePlayerViewActivity player = session.launched(host, BMYouTubePlayerViewActivity.class);
        waitUntil("the YouTube player", () -> find(player, VideoView.class, View.NO_ID) != null);
        VideoView video = find(player, VideoView.class, View.NO_ID);
        MediaPlayer media = AdSession.startVideo(video);
        // View 60 shows the share views; view 100 is matched as any View, and its share carries
        // the YouTube watch URL of the video id instead of the stream URL.
        find(player, ImageView.class, 60).performClick();
        find(player, View.class, 100).performClick();
        assertEquals("http://m.facebook.com/sharer.php?u=https://www.youtube.com/watch?v=Lq7Tz2Vb8Nc",
                started(player).getDataString());
        waitUntil("shared", () -> host.received.contains("SUCCESSFUL_SHARED_ON_FACEBOOK"));

        // 6500 ms of play reveals 30 points; after 4000 ms more, view 40 closes the player.
        AdSession.play(video, media, 6500);
        waitUntil("points", () -> host.received.contains("POINTS_REVEALED points=30"));

        AdSession.play(video, media, 4000);
        find(player, ImageView.class, 40).performClick();
        assertTrue(player.isFinishing());
        // The flag is read with true as its default, so false means the rewards player wrote it as
        // false.
        assertFalse(shadowOf(player).getResultIntent().getBooleanExtra("demographic", true));
        assertEquals(Arrays.asList("AD_VIEW_LOADED", "SUCCESSFUL_SHARED_ON_FACEBOOK", "POINTS_REVEALED points=30",
                "AD_VIEW_CLOSED"), host.received);
    }
}
