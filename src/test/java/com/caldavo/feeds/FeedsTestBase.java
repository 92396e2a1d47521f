/*
 * Shared setup and helpers for the feed tests. setUp makes a fresh AppHost and clears the app's
 * prefs, so every test starts as a guest until signIn() writes a session; tearDown stops the host.
 * Helpers find the feed's ListView inside the fragment container, bind rows through its adapter,
 * and wait, with 10 s limits, either on the app or on the calls host.backend has recorded.
 */
package com.caldavo.feeds;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.caldavo.R;
import com.caldavo.activities.MainActivity;
import com.caldavo.model.PostListModel;
import com.caldavo.run.AppHost;
import com.caldavo.utils.PrefManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The feeds, post details and comments against the web-service stand-in: a signed-in session
 * (or a guest) in the prefs and the main screen started as the app starts it after login.
 */
public abstract class FeedsTestBase {

    /**
     * Created per test; its backend holds the data the app reads and records every call the app
     * makes.
     */
    protected AppHost host;
    protected SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        prefs = PrefManager.getInstance(AppHost.app()).getPrefs();
        // Clearing drops any session or language left by an earlier test before an activity reads
        // the prefs.
        prefs.edit().clear().apply();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** A session of fan (profile 101) or mike (profile 102). */
    protected void signIn(int userId, int profileId) {
        // These keys must be written before startMain(), because the main screen reads the session
        // as it starts.
        prefs.edit().putBoolean("isLogin", true).putInt("user_id", userId).putInt("profile_id", profileId)
                .putInt("login_type", 1).apply();
    }

    /** The main screen with its home feed loaded. */
    protected MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Five rows is the home feed's first page; callers rely on it being loaded before they
        // act.
        waitForRows(main, 5);
        return main;
    }

    protected static ListView feed(Activity main) {
        // Searched inside fragmentContainer, so it returns the list of whichever fragment is shown
        // now.
        return (ListView) main.findViewById(R.id.fragmentContainer).findViewById(R.id.lstPostList);
    }

    protected static void waitForRows(Activity main, int count) {
        // feed() may still be null when the wait begins; >= keeps a later page from failing the
        // wait.
        AppHost.waitFor(() -> feed(main) != null && feed(main).getAdapter().getCount() >= count, 10000);
    }

    protected static PostListModel post(ListView list, int position) {
        return (PostListModel) list.getAdapter().getItem(position);
    }

    /** A freshly bound row of the list, as the list would show it. */
    protected static View row(ListView list, int position) {
        // A null convertView forces a new view; the recycling tests pass an earlier row instead.
        return list.getAdapter().getView(position, null, list);
    }

    protected static void tap(View view) {
        view.performClick();
        AppHost.waitFor(() -> true, 0);
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected boolean waitForCalls(String path, int count) {
        // Returns false after 10 s instead of throwing, so callers assert on the result.
        return AppHost.waitFor(() -> host.backend.count(path) >= count, 10000);
    }

    /** The alert dialog showing now, or null. */
    protected static AlertDialog dialog() {
        // A dialog may appear only after a reply arrives, so this waits up to 3 s; a dismissed
        // earlier dialog does not count, and null is returned when none shows.
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing(), 3000);
        return ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                ? (AlertDialog) ShadowDialog.getLatestDialog() : null;
    }

    protected static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    protected static Intent nextStarted() {
        // Each call takes the next started intent off the queue, so consecutive calls return
        // successive intents.
        return shadowOf(AppHost.app()).getNextStartedActivity();
    }
}
