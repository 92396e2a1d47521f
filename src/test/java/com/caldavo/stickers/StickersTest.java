/*
 * Drives the stickers screen through its inherited helpers and checks what the user sees and what
 * the backend and system receive. The tests about a signed-in fan call open(true) and the guest
 * test calls open(false). Each test then taps rows by index and view id, switches tabs, and
 * asserts on the listed titles, the backend's latest recorded call, started intents, dialogs,
 * toasts and download requests. The backend's call list is shared state read from its end, so each
 * check of the last call must come straight after the action that made it.
 */
package com.caldavo.stickers;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.caldavo.R;
import com.caldavo.activities.ViewImageActivity;
import com.caldavo.fragments.LoginFragment;
import com.caldavo.run.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the stickers screen does, opened from the main screen's menu.
 */
@RunWith(RobolectricTestRunner.class)
public class StickersTest extends StickerScreen {

    @Test
    public void browsesTheTabsAndOpensAStickerFullScreen() throws Exception {
        open(true);
        assertEquals("Stickers", main.getTitle().toString());
        tap(0, R.id.btnBuy);
        showsTitles("Star");
        tab(R.id.rbPaid);
        showsTitles("Guitar", "Microphone");
        tab(R.id.rbPurchased);
        showsTitles("Heart");
        // The purchased tab's request must still be the backend's latest call here, so this check
        // has to come before any other tap; its body carries StickerType 3.
        assertTrue(host.backend.calls.get(host.backend.calls.size() - 1).contains("\"StickerType\":3"));

        tap(0, R.id.imgSticker);
        // Peeking leaves the intent queued for the startNextActivity call below, which then
        // creates the ViewImageActivity from it.
        Intent view = shadowOf(AppHost.app()).peekNextStartedActivity();
        assertEquals(ViewImageActivity.class.getName(), view.getComponent().getClassName());
        assertEquals("STICKERS", view.getStringExtra("FROM"));
        assertTrue(AppHost.startNextActivity() instanceof ViewImageActivity);
    }

    @Test
    public void signedInFanGetsAFreeSticker() {
        open(true);
        tap(0, R.id.btnBuy);
        showsTitles("Star");
        // The first buy tap on the free tab sends a purchase for profile 101 and sticker 1, read
        // as the backend's latest call before anything else is sent.
        assertTrue(host.backend.calls.get(host.backend.calls.size() - 1).startsWith("user/purchasesticker {\"ProfileID\":101,\"StickerID\":1"));
        assertEquals("[1]", fanOwns());
        tap(0, R.id.btnBuy);
        String noSticker = AppHost.app().getString(R.string.no_sticker);
        // After a second buy tap on row 0 the free list must end up empty and show the no_sticker
        // text; waitFor polls for this with a 10000 ms limit.
        assertTrue(AppHost.waitFor(() -> titles().isEmpty() && noSticker.equals(emptyText()), 10000));

        tab(R.id.rbPurchased);
        // The bought sticker now also appears under purchased, after the Heart sticker the fan
        // already had.
        showsTitles("Heart", "Star");
    }

    @Test
    public void buysAPaidStickerThroughPlayBilling() throws Exception {
        // The billing double owns sticker_mic and is installed before the screen opens.
        PlayBilling play = new PlayBilling().own("sticker_mic").install();
        open(true);
        tab(R.id.rbPaid);
        showsTitles("Guitar", "Microphone");
        // Row 1 of the paid tab is Microphone, the sticker whose product id sticker_mic the
        // billing calls use.
        tap(1, R.id.btnBuy);
        assertEquals(AppHost.app().getString(R.string.confirm_in_app_purchase),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(play.calls.contains("getBuyIntent sticker_mic"));
        assertEquals(32459, shadowOf(main).getLastIntentSenderRequest().requestCode);

        // Play's purchase screen answers; the purchase is handed to the screen as the library would.
        billingHandler().onProductPurchased("sticker_mic", PlayBilling.details("sticker_mic"));
        // Handing the purchase over leads to a consume call with its token and a toast, then
        // Microphone leaves the paid list and the backend records sticker 4 for profile 101.
        assertTrue(play.calls.contains("consumePurchase token-sticker_mic"));
        assertEquals("Successfully consumed", ShadowToast.getTextOfLatestToast());
        showsTitles("Guitar");
        assertTrue(host.backend.calls.get(host.backend.calls.size() - 1).startsWith("user/purchasesticker {\"ProfileID\":101,\"StickerID\":4"));
        assertEquals("[4]", fanOwns());
    }

    @Test
    public void guestWhoBuysIsAskedToSignIn() {
        open(false);
        tab(R.id.rbPaid);
        showsTitles("Guitar", "Microphone");
        tap(1, R.id.btnBuy);
        assertEquals(AppHost.app().getString(R.string.login_alert),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        // The guest lands on the LoginFragment in fragmentContainer, and no purchase call is sent
        // at all.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof LoginFragment);
        assertEquals(0, host.backend.count("user/purchasesticker"));
    }

    @Test
    public void sharesAndSavesAFreeSticker() {
        open(false);
        // The expected file URL is built from backend.host(), so the share and download checks
        // compare against the address this backend serves.
        String heart = host.backend.host() + "/files/sticker_heart.png";

        // Each button is pressed on a dialog opened by its own tap on row 0's save icon.
        tap(0, R.id.imgSave);
        dialog().findViewById(R.id.btnShareFacebook).performClick();
        // getNextStartedActivity takes the intent off the queue, so the next share check reads its
        // own intent and not this one.
        Uri facebook = shadowOf(AppHost.app()).getNextStartedActivity().getData();
        assertEquals("www.facebook.com", facebook.getHost());
        assertEquals(heart, facebook.getQueryParameter("u"));

        tap(0, R.id.imgSave);
        dialog().findViewById(R.id.btnShareTwitter).performClick();
        Uri twitter = shadowOf(AppHost.app()).getNextStartedActivity().getData();
        assertEquals("Send some love", twitter.getQueryParameter("text"));
        assertEquals(heart, twitter.getQueryParameter("url"));

        tap(0, R.id.imgSave);
        dialog().findViewById(R.id.btnSave).performClick();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE));
        // Exactly one download request must exist, for the heart sticker's file.
        assertEquals(1, downloads.getRequestCount());
        assertEquals(heart, shadowOf(downloads.getRequest(0)).getUri().toString());
        // Only the tail /Pictures/BoomStickers/Sticker.jpg of the destination is compared,
        // whatever directory comes before it.
        assertTrue(shadowOf(downloads.getRequest(0)).getDestination().getPath().endsWith("/Pictures/BoomStickers/Sticker.jpg"));
    }
}
