/*
 * Uses StickerScreen's helpers to check the stickers screen in four settings: as a guest, signed
 * in with no billing service, with PlayBilling installed but handed a purchase whose signature
 * fails, and with a sticker bought, shared or opened. Each test checks what the screen shows and
 * what reached host.backend, and where PlayBilling is installed, which calls it logged.
 */
package com.caldavo.stickers;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.view.View;

import com.caldavo.R;
import com.caldavo.model.StickersModel;
import com.caldavo.run.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the stickers screen rests on: tabs by session, free against paid, the purchase
 * check, and sharing the sticker of the tab in use.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerRulesTest extends StickerScreen {

    private int visibility(View row, int id) {
        return row.findViewById(id).getVisibility();
    }

    @Test
    public void guestHasNoPurchasedTabAndCanOnlySaveFreeStickers() {
        open(false);
        assertEquals(View.GONE, main.findViewById(R.id.rbPurchased).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.paidView).getVisibility());
        assertEquals(View.VISIBLE, visibility(row(0), R.id.imgSave));
        assertEquals(View.GONE, visibility(row(0), R.id.btnBuy));
        // A guest's latest request to host.backend carries ProfileID 0 rather than 101.
        assertTrue(host.backend.calls.get(host.backend.calls.size() - 1).contains("\"ProfileID\":0"));
    }

    @Test
    public void withoutPlayStoreNothingIsBought() throws Exception {
        open(true);
        // With no billing service installed, opening the screen shows an alert saying billing is
        // unavailable.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("In-app billing service is unavailable"));
        tab(R.id.rbPaid);
        showsTitles("Guitar", "Microphone");
        tap(1, R.id.btnBuy);
        press(DialogInterface.BUTTON_POSITIVE);
        // Confirming the buy starts no intent sender, so no purchase screen opens.
        assertNull(shadowOf(main).getLastIntentSenderRequest());

        // Even a purchase handed to the screen is not recorded: the library cannot consume it.
        billingHandler().onProductPurchased("sticker_mic", PlayBilling.details("sticker_mic"));
        // Runs the clock for 300 ms so a request the handler might send would be counted; none is,
        // and the user's sticker list stays empty.
        AppHost.waitFor(() -> false, 300);
        assertEquals(0, host.backend.count("user/purchasesticker"));
        showsTitles("Guitar", "Microphone");
        assertEquals("[]", fanOwns());
    }

    @Test
    public void purchaseWhoseSignatureDoesNotMatchIsRefused() {
        PlayBilling play = new PlayBilling().install();
        open(true);
        tab(R.id.rbPaid);
        showsTitles("Guitar", "Microphone");
        tap(1, R.id.btnBuy);
        press(DialogInterface.BUTTON_POSITIVE);
        // Confirming the buy launches getBuyIntent's PendingIntent under this request code; the
        // result below is fed back under the same code.
        assertEquals(32459, shadowOf(main).getLastIntentSenderRequest().requestCode);

        Intent result = new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", PlayBilling.purchase("sticker_mic"))
                .putExtra("INAPP_DATA_SIGNATURE", "not-a-signature");
        // A well-formed purchase with a signature that cannot verify: nothing is consumed, nothing
        // is recorded, and Microphone stays in the paid list.
        shadowOf(main).callOnActivityResult(32459, Activity.RESULT_OK, result);
        AppHost.waitFor(() -> false, 300);
        assertFalse(play.calls.toString().contains("consumePurchase"));
        assertEquals(0, host.backend.count("user/purchasesticker"));
        showsTitles("Guitar", "Microphone");
    }

    @Test
    public void sharingTakesTheStickerOfTheTabInUse() {
        open(true);
        // A free sticker needs no billing: tapping buy on Heart moves it from the Free tab to
        // Purchased.
        tap(0, R.id.btnBuy);
        showsTitles("Star");
        tab(R.id.rbPurchased);
        showsTitles("Heart");
        tap(0, R.id.imgSave);
        // The tweet's query carries the fixed text and the url of the sticker on the tab in use,
        // Heart's file on host.backend.
        dialog().findViewById(R.id.btnShareTwitter).performClick();
        Uri tweet = shadowOf(AppHost.app()).getNextStartedActivity().getData();
        assertEquals("Send some love", tweet.getQueryParameter("text"));
        assertEquals(host.backend.host() + "/files/sticker_heart.png", tweet.getQueryParameter("url"));
    }

    @Test
    public void aStickerSentToTheViewerKeepsItsProductId() {
        open(true);
        tab(R.id.rbPaid);
        showsTitles("Guitar", "Microphone");
        tap(0, R.id.imgSticker);
        Intent sent = shadowOf(AppHost.app()).getNextStartedActivity();
        // Writing the intent to a Parcel and reading it back, as a real start would, shows
        // StickersModel keeps its product id and title; the class loader is set so the custom type
        // can be unparceled.
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        received.setExtrasClassLoader(StickersModel.class.getClassLoader());
        ArrayList<StickersModel> stickers = received.getParcelableArrayListExtra("IMAGES");
        assertEquals("sticker_guitar", stickers.get(0).getProductID());
        assertEquals("Guitar", stickers.get(0).getTitle());
    }
}
