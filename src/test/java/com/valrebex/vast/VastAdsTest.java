/*
 * Drives VAST preroll ads end to end through AdSession. show() sets the host's publisher GUID,
 * asks for a PREROLL ad and returns the launched VastPlayer. The tests find that player's views by
 * id and advance its video with AdSession.play. Tracking pixels are counted from recorded server
 * hits on /vast/track.php, and waitUntil polls for them instead of asserting at once. The parser
 * tests feed hand-built VAST XML straight to VASTParser with no player. Each test opens a fresh
 * session and closes it afterwards.
 */
package com.valrebex.vast;

import static com.valrebex.AdSession.find;
import static com.valrebex.AdSession.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valrebex.AdHostActivity;
import com.valrebex.AdSession;
import com.valrebex.customview.BMVideoView;
import com.valrebex.framework.dto.OperationResult;
import com.valrebex.vast.model.Icon;
import com.valrebex.vast.model.LinearAdDetails;
import com.valrebex.vast.model.VASTModel;
import com.valrebex.videotracker.ValreBexResourceManager.VIDEO_PLAYER_TYPE;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * PREROLL campaigns with IsVast, on a 720 x 1280 portrait phone, against the ad-server stand-in
 * (VAST documents under stubs/server/com/valrebex/stub/www/campaigns.example/vast).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class VastAdsTest {

    private static final String MEDIA = "http://content.adtrack.example/media/vast/";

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

    private VastPlayer show(String guid) {
        host.publisherGuid = guid;
        host.showAd(VIDEO_PLAYER_TYPE.PREROLL);
        return session.launched(host, VastPlayer.class);
    }

    private int pixels(String ad, String event) {
        // Only hits carrying both ad= and ev= are counted, so the same event for two ads is
        // counted apart.
        return session.server.hits("/vast/track.php", "ad=" + ad, "ev=" + event).size();
    }

    private static VASTModel parse(String creatives) {
        OperationResult result = new OperationResult();
        // Wraps the creatives in a minimal inline VAST with one Impression URL "i", so each test
        // writes only the Creatives body.
        result.setResult("<VAST><Ad><InLine><Impression>i</Impression><Creatives>" + creatives + "</Creatives></InLine></Ad></VAST>");
        return new VASTParser(null, result, new VASTModel()).parseVast();
    }

    private static LinearAdDetails linear(VASTModel model, int index) {
        // Creatives are read from the model's "inline" list in document order, index 0 first.
        return (LinearAdDetails) model.getAdCreatives().get("inline").get(index);
    }

    /** A linear creative whose file, tracker, clicks and icon are named after x. */
    private static String creative(String x) {
        // For x = "a" the creative has tracking "ta", click tracking "ka", custom click "ca",
        // media file "ma" and icon image "ia", so every value shows which creative it came from.
        return "<Creative><Linear><TrackingEvents><Tracking event=\"start\">t" + x + "</Tracking></TrackingEvents>"
                + "<VideoClicks><ClickTracking>k" + x + "</ClickTracking><CustomClick>c" + x + "</CustomClick></VideoClicks>"
                + "<MediaFiles><MediaFile type=\"video/mp4\">m" + x + "</MediaFile></MediaFiles>"
                + "<Icons><Icon offset=\"1\"><StaticResource>i" + x + "</StaticResource></Icon></Icons></Linear></Creative>";
    }

    private void volumeTo(int index) {
        AudioManager audio = (AudioManager) host.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
        // The broadcast is sent by hand and the main looper is idled, so a registered volume
        // receiver has run before the next step.
        host.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void wrappedAdPlaysWithItsPixelsIconAndClickThrough() throws Exception {
        VastPlayer player = show("pub-vast-0003");
        // The wrapper's inline document must be fetched exactly once before the player's video is
        // set.
        assertEquals(1, session.server.hits("/vast/tour-inline.xml").size());
        BMVideoView video = find(player, BMVideoView.class, View.NO_ID);
        // On this 720 x 1280 portrait screen the 640x360 file is chosen; the landscape test below
        // gets the 1280x720 one.
        assertEquals(MEDIA + "tour-640x360.mp4", shadowOf(video).getVideoURIString());

        MediaPlayer media = AdSession.startVideo(video);
        waitUntil("impressions, creativeView, start", () ->
                session.server.hits("/vast/impression.php", "ad=tour-wrapper").size() == 1
                        && session.server.hits("/vast/impression.php", "ad=tour").size() == 1
                        && pixels("tour", "creativeView") == 1 && pixels("tour", "start") == 1);
        // Playback totals 1500 ms here and the icon is still hidden; at 2500 ms it shows.
        AdSession.play(video, media, 1500);
        ImageView icon = find(player, ImageView.class, 300);
        assertEquals(View.GONE, icon.getVisibility());
        AdSession.play(video, media, 1000);
        assertEquals(View.VISIBLE, icon.getVisibility());
        waitUntil("icon view", () -> pixels("tour", "iconView") == 1);
        waitUntil("icon image", () -> icon.getDrawable() != null);
        assertEquals(1, session.server.hits("/vast/adchoices.png").size());

        icon.performClick();
        // The icon click opens its click-through and, separately, sends iconClick; the layout with
        // id 200 opens the ad's landing page.
        assertEquals("http://campaigns.example/vast/why-this-ad", shadowOf(player).getNextStartedActivity().getDataString());
        waitUntil("icon click", () -> pixels("tour", "iconClick") == 1);
        find(player, RelativeLayout.class, 200).performClick();
        assertEquals("http://campaigns.example/landing/spring-tour", shadowOf(player).getNextStartedActivity().getDataString());

        // Playback totals 16000 ms, after which the icon must be hidden again.
        AdSession.play(video, media, 13500);
        assertEquals(View.GONE, icon.getVisibility());
        media.pause();
        video.pause();
        video.start();
        media.start();
        // Volume goes to 0 twice and then to 5, yet one mute and one unmute are expected, so a
        // repeated 0 sends no second mute.
        volumeTo(0);
        volumeTo(0);
        volumeTo(5);
        AdSession.play(video, media, 4500);
        waitUntil("quartiles, pause, resume, mute, unmute, complete", () ->
                pixels("tour", "firstQuartile") == 1 && pixels("tour", "midpoint") == 1
                        && pixels("tour", "thirdQuartile") == 1 && pixels("tour", "pause") == 1
                        && pixels("tour", "resume") == 1 && pixels("tour", "mute") == 1
                        && pixels("tour", "unmute") == 1 && pixels("tour", "complete") == 1);
        // At 20500 ms of playback the ad has ended on its own: the player finishes, no skip pixel
        // is sent, and the host sees only loaded and closed.
        assertTrue(player.isFinishing());
        assertEquals(0, pixels("tour", "skip"));
        assertEquals(Arrays.asList("AD_VIEW_LOADED", "AD_VIEW_CLOSED"), host.received);
    }

    @Test
    public void surveyShowsAfterTheVideoAndItsCloseButtonEndsTheAd() throws Exception {
        VastPlayer player = show("pub-vast-survey-0006");
        BMVideoView video = find(player, BMVideoView.class, View.NO_ID);
        // After 6500 ms the survey ad's complete pixel fires, but the player stays open on the
        // survey web view until its close button (id 101) is clicked.
        AdSession.play(video, AdSession.startVideo(video), 6500);
        waitUntil("complete", () -> pixels("survey", "complete") == 1);

        assertFalse(player.isFinishing());
        WebView survey = find(player, WebView.class, View.NO_ID);
        assertEquals("http://campaigns.example/vast/survey.html", shadowOf(survey).getLastLoadedUrl());
        find(player, ImageView.class, 101).performClick();
        assertTrue(player.isFinishing());
        assertEquals(Arrays.asList("AD_VIEW_LOADED", "AD_VIEW_CLOSED"), host.received);
    }

    @Test
    public void noMediaFileThatFitsCallsTheErrorUrlsAndIsNoFill() {
        VastPlayer player = show("pub-vast-nofill-0007");

        // With no fitting media file the player finishes at once without playing. The error URL is
        // hit, and the host gets AD_FAILED NO_FILL between loaded and closed.
        assertTrue(player.isFinishing());
        waitUntil("error pixel", () -> session.server.hits("/vast/error.php", "ad=nofill").size() == 1);
        assertEquals(Arrays.asList("AD_VIEW_LOADED", "AD_FAILED NO_FILL", "AD_VIEW_CLOSED"), host.received);
    }

    @Test
    public void aCampaignWithoutVastXmlPlaysTheBundledAd() throws Exception {
        VastPlayer player = show("pub-vast-plain-0008");
        BMVideoView video = find(player, BMVideoView.class, View.NO_ID);
        assertEquals(MEDIA + "plain.mp4", shadowOf(video).getVideoURIString());
        // The plain campaign ends after 10500 ms of playback, and only then is the finishing state
        // checked.
        AdSession.play(video, AdSession.startVideo(video), 10500);

        waitUntil("impression", () -> session.server.hits("/vast/impression.php", "ad=plain").size() == 1);
        assertTrue(player.isFinishing());
    }

    @Test
    public void wrapperLevelsZeroFollowsOneWrapperAndOneFollowsTwo() {
        host.publisherGuid = "pub-vast-chain0-0004";
        host.showAd(VIDEO_PLAYER_TYPE.PREROLL);
        // With chain0 the chain stops after one wrapper: chain-wrapper.xml is fetched once and
        // tour-inline.xml never is. Both wrappers' error URLs are hit, and no activity starts.
        // With chain1 the same chain goes on to reach tour-inline.xml.
        waitUntil("error pixels of both wrappers", () ->
                session.server.hits("/vast/error.php", "ad=chain-start").size() == 1
                        && session.server.hits("/vast/error.php", "ad=chain-wrapper").size() == 1);
        assertEquals(1, session.server.hits("/vast/chain-wrapper.xml").size());
        assertTrue(session.server.hits("/vast/tour-inline.xml").isEmpty());
        assertNull(shadowOf(host).getNextStartedActivity());

        VastPlayer player = show("pub-vast-chain1-0005");
        assertEquals(1, session.server.hits("/vast/tour-inline.xml").size());
        assertEquals(MEDIA + "tour-640x360.mp4", shadowOf(find(player, BMVideoView.class, View.NO_ID)).getVideoURIString());
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xxhdpi")
    public void aLargerScreenGetsTheLargerFileThatFits() {
        // On a landscape 640 x 360 dp xxhdpi screen the same campaign picks the larger 1280x720
        // file.
        VastPlayer player = show("pub-vast-0003");

        assertEquals(MEDIA + "tour-1280x720.mp4", shadowOf(find(player, BMVideoView.class, View.NO_ID)).getVideoURIString());
    }

    @Test
    public void skipShowsAfterTheSkipOffsetAndEndsTheAd() throws Exception {
        VastPlayer player = show("pub-vast-0003");
        BMVideoView video = find(player, BMVideoView.class, View.NO_ID);
        MediaPlayer media = AdSession.startVideo(video);
        ImageView skip = find(player, ImageView.class, 100);

        // The skip button is hidden at 4750 ms and visible at 5250 ms; clicking it sends the skip
        // pixel and closes the ad.
        AdSession.play(video, media, 4750);
        assertEquals(View.GONE, skip.getVisibility());
        AdSession.play(video, media, 500);
        assertEquals(View.VISIBLE, skip.getVisibility());
        skip.performClick();

        assertTrue(player.isFinishing());
        waitUntil("skip", () -> pixels("tour", "skip") == 1);
        assertEquals(Arrays.asList("AD_VIEW_LOADED", "AD_VIEW_CLOSED"), host.received);
    }

    @Test
    public void customClicksKeepTheClickTrackers() {
        LinearAdDetails ad = linear(parse(creative("a")), 0);

        // Click trackers and custom clicks must land in separate lists, with neither replacing the
        // other.
        assertEquals(Arrays.asList("ka"), ad.getVideoClickEvents().getAdClickTrackings());
        assertEquals(Arrays.asList("ca"), ad.getVideoClickEvents().getAdCustomClicks());
    }

    @Test
    public void eachLinearCreativeKeepsItsOwnData() {
        // Two linear creatives are parsed together. Each LinearAdDetails must hold only its own
        // media file, tracker, click and icon, one of each, and nothing from the other creative.
        VASTModel model = parse(creative("a") + creative("b"));
        for (int i = 0; i < 2; i++) {
            LinearAdDetails ad = linear(model, i);
            String x = i == 0 ? "a" : "b";
            assertEquals(1, ad.getAdMediaFiles().size());
            assertEquals("m" + x, ad.getAdMediaFiles().get(0).getAdMediaUrl());
            assertEquals(Arrays.asList("t" + x), ad.getAdTrackingEvents().get("start"));
            assertEquals(Arrays.asList("k" + x), ad.getVideoClickEvents().getAdClickTrackings());
            assertEquals(1, ad.getIcons().size());
        }
    }

    @Test
    public void eachIconKeepsItsOwnImageWhenACompanionFollows() {
        // The companion after the linear creative has its own StaticResource "c", and both icons
        // must keep i1 and i2 instead of taking it.
        List<Icon> icons = linear(parse("<Creative><Linear><Icons><Icon><StaticResource>i1</StaticResource></Icon>"
                + "<Icon><StaticResource>i2</StaticResource></Icon></Icons></Linear></Creative>"
                + "<Creative><CompanionAds><Companion><StaticResource>c</StaticResource></Companion></CompanionAds></Creative>"), 0).getIcons();

        assertEquals("i1", icons.get(0).getStaticResource());
        assertEquals("i2", icons.get(1).getStaticResource());
    }

    @Test
    public void tagsMatchOnATurkishDevice() {
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            VASTModel model = parse(creative("a"));
            assertEquals(Arrays.asList("i"), model.getAdImpressionUrl());
            assertEquals("ia", linear(model, 0).getIcons().get(0).getStaticResource());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void noMediaFileListIsNoMatch() {
        // A null media file list must give null rather than an exception.
        assertNull(new BestMediaFileSelector(host).getSuitedMediaFile(null));
    }

    @Test
    public void quartilesFireOnTimeAfterAPauseAndResume() throws Exception {
        VastPlayer player = show("pub-vast-0003");
        BMVideoView video = find(player, BMVideoView.class, View.NO_ID);
        MediaPlayer media = AdSession.startVideo(video);
        // After 2000 ms of playback, 4000 ms pass while paused and 2500 ms more are played. That
        // is 4500 ms of playback and no first quartile, though 8500 ms have passed. The next 1000
        // ms crosses the 5 s mark.
        AdSession.play(video, media, 2000);
        media.pause();
        video.pause();
        AdSession.play(video, media, 4000);
        video.start();
        media.start();
        AdSession.play(video, media, 2500);
        // Waiting for the session to go quiet lets a late pixel arrive before zero is asserted.
        session.awaitQuiet();
        assertEquals(0, pixels("tour", "firstQuartile"));
        AdSession.play(video, media, 1000);
        waitUntil("first quartile at 5 s", () -> pixels("tour", "firstQuartile") == 1);
        // Another 10500 ms brings playback to 16000 ms, past both the midpoint and the third
        // quartile.
        AdSession.play(video, media, 10500);
        waitUntil("midpoint, third quartile", () -> pixels("tour", "midpoint") == 1 && pixels("tour", "thirdQuartile") == 1);
    }

    @Test
    public void closingBeforeTheIconSendsNoIconView() throws Exception {
        VastPlayer player = show("pub-vast-0003");
        BMVideoView video = find(player, BMVideoView.class, View.NO_ID);
        MediaPlayer media = AdSession.startVideo(video);
        AdSession.play(video, media, 1000);
        // The player is closed at 1000 ms, before the icon's 2500 ms appearance, and 2000 ms more
        // playback must still send no iconView.
        player.finish();
        AdSession.play(video, media, 2000);
        session.awaitQuiet();

        assertEquals(0, pixels("tour", "iconView"));
    }

    @Test
    public void anIconWithoutADurationStaysShown() throws Exception {
        VastPlayer player = show("pub-vast-icon-0009");
        BMVideoView video = find(player, BMVideoView.class, View.NO_ID);
        // This campaign's icon has no duration, so it must still be visible after 5000 ms.
        AdSession.play(video, AdSession.startVideo(video), 5000);

        assertEquals(View.VISIBLE, find(player, ImageView.class, 300).getVisibility());
    }
}
