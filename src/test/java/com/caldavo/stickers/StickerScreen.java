/*
 * Base class for the sticker tests. It starts an AppHost per test; open() then optionally writes
 * the signed-in preferences, builds MainActivity, taps Stickers and waits for the Free tab. The
 * helpers read the list's rows and tap their views, and most of them then run AppHost.waitFor so
 * the app's threads and clock catch up before the next step. open() must come first, because every
 * other helper reads main.
 */
package com.caldavo.stickers;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.caldavo.R;
import com.caldavo.activities.MainActivity;
import com.caldavo.fragments.StickersFragment;
import com.caldavo.run.AppHost;
import com.caldavo.utils.PrefManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertTrue;

/**
 * The stickers screen opened from the main screen's menu, against the web-service stand-in
 * (fan, ProfileID 101, owns no sticker; Heart and Star are free, Guitar and Microphone paid).
 */
abstract class StickerScreen {

    AppHost host;
    MainActivity main;

    @Before
    public void startHost() throws Exception {
        host = new AppHost();
    }

    @After
    public void stopHost() {
        host.stop();
    }

    static SharedPreferences prefs() {
        return PrefManager.getInstance(AppHost.app()).getPrefs();
    }

    /** Opens the stickers from the menu, signed in as fan or as a guest, and waits for the Free tab. */
    void open(boolean signedIn) {
        // The preferences are written before the activity is built; for a guest nothing is
        // written.
        if (signedIn) {
            prefs().edit().putBoolean("isLogin", true).putInt("login_type", 1).putInt("user_id", 1)
                    .putInt("profile_id", 101).putString("user_name", "fan").putString("password", "password1").apply();
        }
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.txtStickers).performClick();
        // Heart and Star on the Free tab confirm that the list has loaded.
        showsTitles("Heart", "Star");
    }

    StickersFragment fragment() {
        return (StickersFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    RecyclerView list() {
        return (RecyclerView) main.findViewById(R.id.lstStickersList);
    }

    /** The titles of the rows shown (none while the list is hidden). */
    List<String> titles() {
        List<String> titles = new ArrayList<>();
        RecyclerView list = list();
        if (list.getVisibility() != View.VISIBLE) return titles;
        // An explicit measure and layout at 480x1600 makes the RecyclerView bind rows for the
        // current data as children; only rows that fit are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        for (int i = 0; i < list.getChildCount(); i++)
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.txtTitle)).getText().toString());
        return titles;
    }

    void showsTitles(String... expected) {
        // Polls for up to 10 seconds; on failure the message names the rows that were expected.
        assertTrue("rows " + Arrays.toString(expected),
                AppHost.waitFor(() -> titles().equals(Arrays.asList(expected)), 10000));
    }

    void tab(int radioId) {
        main.findViewById(radioId).performClick();
        // The click alone may not switch the list, so the clock is run for 100 ms afterwards.
        AppHost.waitFor(() -> false, 100);
    }

    View row(int position) {
        // Called only for its layout, so that a bound view holder exists at the position before it
        // is looked up.
        titles();
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    void tap(int position, int viewId) {
        row(position).findViewById(viewId).performClick();
        AppHost.waitFor(() -> false, 100);
    }

    String emptyText() {
        TextView text = (TextView) main.findViewById(R.id.txtNodatafound);
        // Null when the empty-list text is hidden, so tests can tell a hidden message apart from
        // an empty one.
        return text.getVisibility() == View.VISIBLE ? text.getText().toString() : null;
    }

    /** Presses a button of the alert dialog shown last. */
    static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        AppHost.waitFor(() -> false, 100);
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The fragment's own billing handler, as the billing library holds it. */
    BillingProcessor.IBillingHandler billingHandler() throws Exception {
        // Reads the fragment's private bp field, then BillingProcessor's private eventHandler, so
        // tests can call the purchase callbacks directly; renaming either field breaks this at run
        // time.
        Field bp = StickersFragment.class.getDeclaredField("bp");
        bp.setAccessible(true);
        Field handler = BillingProcessor.class.getDeclaredField("eventHandler");
        handler.setAccessible(true);
        return (BillingProcessor.IBillingHandler) handler.get(bp.get(fragment()));
    }

    /** The stickers the stand-in records for fan. */
    String fanOwns() {
        // The Stickers value of profile 101 in host.backend as JSON text; "[]" means the user owns
        // none.
        return host.backend.profile(101).get("Stickers").toString();
    }
}
