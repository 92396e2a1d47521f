/*
 * Stand-in for the Facebook SDK's ShareDialog: it does what happens when the Facebook app is
 * absent, opening Facebook's web share page for the link in the browser
 * (https://www.facebook.com/sharer/sharer.php?u=<link>). The web page answers nothing back, so the
 * callback hears only of a failure to open it (onError).
 */
package com.facebook.share.widget;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {

    private static final String WEB_SHARE_URL = "https://www.facebook.com/sharer/sharer.php";

    private final Fragment fragment;
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The callbackManager is ignored, unlike the SDK, which delivers share results through it.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    /** The web share page shares links, so link content can always be shown. */
    public static boolean canShow(Class<?> contentType) {
        return contentType != null && ShareLinkContent.class.isAssignableFrom(contentType);
    }

    public void show(ShareLinkContent content) {
        Uri link = content.getContentUrl();
        if (link == null) {
            fail("There is no link to share");
            return;
        }
        Uri page = Uri.parse(WEB_SHARE_URL).buildUpon()
                .appendQueryParameter("u", link.toString())
                .build();
        try {
            fragment.startActivity(new Intent(Intent.ACTION_VIEW, page));
        } catch (ActivityNotFoundException e) {
            fail("No browser to open the share page");
        }
    }

    private void fail(String message) {
        if (callback != null) {
            callback.onError(new FacebookException(message));
        }
    }
}
