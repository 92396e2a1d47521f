/*
 * Stand-in for Twitter Kit's TweetComposer (not served by any registry here): it does what happens
 * when the Twitter app is absent, opening Twitter's web intent page in the browser
 * (https://twitter.com/intent/tweet?text=<text>&url=<url>, both URL-encoded).
 */
package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.net.URL;

public class TweetComposer {

    private TweetComposer() {
    }

    public static class Builder {

        private static final String TAG = "TweetComposer";
        private static final String WEB_INTENT_URL = "https://twitter.com/intent/tweet";

        private final Context context;
        private String text;
        private URL url;

        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
            this.context = context;
        }

        /**
         * This stub accepts null and a second call. Twitter Kit's Builder throws
         * IllegalArgumentException for null and IllegalStateException when the text is already
         * set, and url does the same.
         */
        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder url(URL url) {
            this.url = url;
            return this;
        }

        public void show() {
            Uri.Builder page = Uri.parse(WEB_INTENT_URL).buildUpon();
            if (text != null) {
                page.appendQueryParameter("text", text);
            }
            if (url != null) {
                page.appendQueryParameter("url", url.toString());
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, page.build());
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.w(TAG, "No browser to open the tweet page", e);
            }
        }
    }
}
