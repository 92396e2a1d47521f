/*
 * Gives each test one host screen and a running AdServer, and plays the system's part for the
 * screens the SDK starts: launched turns a started intent into a created activity and records its
 * controller, endFinishedScreens ends those that finished, and close ends all of them, then the
 * host, then the server. The static helpers run the main looper while real threads answer:
 * waitUntil polls a condition, play advances the clock in steps, and awaitQuiet waits for the
 * server's hit list to stop growing. startVideo must come before play, which reads the MediaPlayer
 * it returns.
 */
package com.valrebex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.valrebex.stub.AdServer;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

/**
 * A host screen and the ad-server stand-in, plus what Robolectric does not do by itself: start
 * the screens the SDK asks for, and play a VideoView's media (Robolectric's VideoView plays
 * nothing, so a Robolectric MediaPlayer plays the file the stand-in serves and the view follows
 * its position).
 */
public class AdSession {

    public final AdServer server;
    public final AdHostActivity host;
    /**
     * Kept so close can run the host's pause, stop and destroy after its screens are gone.
     */
    private final ActivityController<AdHostActivity> hostController;
    /**
     * Controllers of every screen made by launched, in start order; entries leave only through
     * endFinishedScreens, so a screen that finished but was not ended stays listed.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    private AdSession(AdServer server) {
        this.server = server;
        // a device has an id; Robolectric's has none until it is set
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5f3a9c2e81d4b607");
        // setup runs create, start, postCreate, resume and visible, leaving the host resumed like
        // a shown screen.
        hostController = Robolectric.buildActivity(AdHostActivity.class).setup();
        host = hostController.get();
    }

    public static AdSession open() throws IOException {
        return new AdSession(AdServer.start());
    }

    public void close() {
        // Screens still open are finished first, so the endFinishedScreens call that follows ends
        // every one of them before the host goes.
        for (ActivityController<? extends Activity> screen : screens) {
            if (!screen.get().isFinishing()) {
                screen.get().finish();
            }
        }
        endFinishedScreens();
        // The server stops last, so it is still up while the screens and the host end.
        hostController.pause().stop().destroy();
        server.stop();
    }

    /** Runs the rest of the lifecycle of the screens that finished, as the system would. */
    public void endFinishedScreens() {
        // Entries are removed through the iterator so the list can shrink while it is walked;
        // removing through the list itself would throw ConcurrentModificationException.
        for (Iterator<ActivityController<? extends Activity>> it = screens.iterator(); it.hasNext(); ) {
            ActivityController<? extends Activity> screen = it.next();
            if (screen.get().isFinishing()) {
                screen.pause().stop().destroy();
                it.remove();
            }
        }
    }

    /** Runs the main looper until the condition holds; real threads answer meanwhile. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        // The 15000 ms limit is wall time, not looper time, because the awaited answers come from
        // real threads.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // idle runs the main-looper tasks due now, such as callbacks posted by those threads,
            // before the condition is tested.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            pause(50);
        }
    }

    /** Waits for the screen that `from` starts next and creates it as the system would. */
    public <T extends Activity> T launched(Activity from, Class<T> type) {
        // Only a peek, so the intent stays queued for getNextStartedActivity below, which takes
        // it.
        waitUntil("an activity started by " + from, () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // A screen of another class fails here instead of being created under the wrong type.
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName() + ", not " + type.getName());
        }
        // The controller is kept in screens so close and endFinishedScreens can end it later.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    public static <V extends View> V find(Activity activity, Class<V> type, int id) {
        return find(activity.getWindow().getDecorView(), type, id);
    }

    private static <V extends View> V find(View view, Class<V> type, int id) {
        // With View.NO_ID any view of the type matches, e.g. a player's only BMVideoView;
        // otherwise type and id must both match. Children are searched depth first in layout
        // order, so the first match wins and null means none.
        if (type.isInstance(view) && (id == View.NO_ID || view.getId() == id)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                V found = find(group.getChildAt(i), type, id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Opens the view's video from the server (its length comes with the file), prepares it and
     * starts it, as the VideoView's own player would.
     */
    public static MediaPlayer startVideo(VideoView view) throws IOException {
        ShadowVideoView shadow = shadowOf(view);
        String url = shadow.getVideoURIString();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // A non-200 answer ends here with the URL and the code, instead of failing later on a
        // missing header.
        if (connection.getResponseCode() != 200) {
            throw new IOException(url + " answered " + connection.getResponseCode());
        }
        // The header holds seconds, possibly fractional: 20.5 becomes 20500 ms, and the cast drops
        // any fraction of a millisecond.
        int durationMs = (int) (1000 * Double.parseDouble(connection.getHeaderField("X-Content-Duration")));
        connection.disconnect();
        // The duration is registered for the same data source before the player is made, so
        // prepare finds it; the second MediaInfo value, 0, is the preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(url);
        player.prepare();
        // The view's own completion and prepared listeners are given this player, so the SDK's
        // handlers see the prepared player and the end of the video as they would from the view.
        player.setOnCompletionListener(shadow.getOnCompletionListener());
        shadow.getOnPreparedListener().onPrepared(player);
        player.start();
        return player;
    }

    /**
     * Lets the clock run for the given time in 250 ms steps, with the view showing the player's
     * position. After each step the requests of that step get a moment to be answered.
     */
    public static void play(VideoView view, MediaPlayer player, long millis) {
        // A length that is not a multiple of 250 is rounded up: 6500 ms runs 26 steps, 7600 ms
        // runs 31 steps, or 7750 ms.
        for (long t = 0; t < millis; t += 250) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            if (player.isPlaying()) {
                // The view follows only while the player plays, so after completion it keeps its
                // last position.
                view.seekTo(player.getCurrentPosition());
            }
            pause(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits until the server has had no new request for half a second. */
    public void awaitQuiet() {
        // Starting at -1 makes at least one 500 ms round run; the loop ends only once a full round
        // added no hit.
        int seen = -1;
        while (seen != server.hits().size()) {
            seen = server.hits().size();
            pause(500);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // An interrupt fails the test instead of quietly cutting a wait short.
            throw new AssertionError(e);
        }
    }
}
