/*
 * Checks that a push sent the way GCM sends it, as a RECEIVE broadcast whose extras carry the
 * message, title and type, reaches the activity in front. A push typed "news" raises no alert,
 * while one typed "global" opens an alert with the pushed title and text that its positive button
 * closes. After each broadcast the main looper is idled, so the receiver has run before anything
 * is asserted.
 */
package com.caldavo.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.caldavo.activities.TermsActivity;
import com.caldavo.run.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A GCM push, delivered to the app as GCM delivers it, reaches the open screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Created fresh before each test and stopped after it, so AppHost.app() always refers to this
     * test's application.
     */
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void globalPushShowsItsDialogOnTheOpenScreen() {
        // A screen must already be open, since the dialog is expected to appear on top of it.
        Robolectric.buildActivity(TermsActivity.class, new Intent().putExtra(TermsActivity.FROM, "TERMS")).setup();

        push("news", "Only a news item");
        // Null means the "news" push raised no alert at all, so the dialog checked next can only
        // come from the "global" push.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        push("global", "New video is out");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("News", shadowOf(dialog).getTitle().toString());
        assertEquals("New video is out", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the click queued on the main thread, so isShowing reflects the
        // finished dismissal.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    /** What GCM hands the app for a message: its data as the extras of a RECEIVE broadcast. */
    private static void push(String type, String message) {
        // The broadcast is addressed to the app's own package and category; idling afterwards lets
        // its receiver run before the caller checks anything.
        AppHost.app().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .addCategory("com.caldavo").setPackage("com.caldavo")
                .putExtra("message", message).putExtra("title", "News").putExtra("NotificationType", type));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
