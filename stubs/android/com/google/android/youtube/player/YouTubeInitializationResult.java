/*
 * Stand-in for the YouTube Android Player API's YouTubeInitializationResult: why a player could
 * not be initialised. Only the reasons the stand-in YouTubePlayerView gives.
 */
package com.google.android.youtube.player;

/**
 * The library's enum has more reasons, plus isUserRecoverableError and getErrorDialog; this stub
 * leaves them out.
 */
public enum YouTubeInitializationResult {
    /** No YouTube service to play from (the stand-in: no stream source set). */
    SERVICE_MISSING,
    /** The developer key is missing. */
    DEVELOPER_KEY_INVALID
}
