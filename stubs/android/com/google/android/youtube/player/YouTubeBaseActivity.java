/*
 * Stand-in for the YouTube Android Player API's YouTubeBaseActivity, the superclass of every ad SDK
 * screen (com.valrebex BaseActivity): a plain Activity, as those screens call only Activity members
 * on it.
 */
package com.google.android.youtube.player;

import android.app.Activity;

/**
 * Adds nothing to Activity in this stub, unlike the library's class, which runs the lifecycle of
 * its YouTubePlayerViews.
 */
public class YouTubeBaseActivity extends Activity {
}
