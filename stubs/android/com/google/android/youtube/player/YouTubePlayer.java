/*
 * Stand-in for the YouTube Android Player API's YouTubePlayer interface and its nested listener
 * types, with the members the ad SDK's BMYouTubePlayerViewActivity calls or implements. The
 * player itself is made by the stand-in YouTubePlayerView.
 */
package com.google.android.youtube.player;

public interface YouTubePlayer {

    /** What a player is initialised from (the stand-in: YouTubePlayerView). */
    interface Provider {
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    interface PlayerStateChangeListener {
        void onLoading();

        void onLoaded(String videoId);

        void onVideoStarted();

        void onVideoEnded();

        void onError(ErrorReason reason);
    }

    /**
     * The library's listener also has onBuffering and onSeekTo, which this stub lacks.
     */
    interface PlaybackEventListener {
        void onPlaying();

        void onPaused();

        void onStopped();
    }

    /**
     * Only one reason in this stub; the library's enum has several more.
     */
    enum ErrorReason {
        /** The video could not be loaded or played. */
        NOT_PLAYABLE
    }

    /** Loads the video and plays it as soon as it is loaded. */
    void loadVideo(String videoId);

    int getCurrentTimeMillis();

    int getDurationMillis();

    void setPlayerStateChangeListener(PlayerStateChangeListener listener);

    void setPlaybackEventListener(PlaybackEventListener listener);

    void release();
}
