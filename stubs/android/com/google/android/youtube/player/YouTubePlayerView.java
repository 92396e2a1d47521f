/*
 * Stand-in for the YouTube Android Player API's YouTubePlayerView, which plays YouTube videos
 * through the YouTube service (not to be had here). The stand-in plays a video id as a stream of
 * its own: the URL in the system property "youtube.stub.stream_url" followed by the id, in a
 * VideoView with a media controller, and reports loading, start, pause, end and errors to the
 * YouTubePlayer listeners. Without that property there is no service: initialisation fails with
 * SERVICE_MISSING. An empty developer key fails with DEVELOPER_KEY_INVALID.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * This stub has only the Context constructor, so it cannot be inflated from layout XML. The
 * library's view also has constructors that take an AttributeSet.
 */
public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    /** The system property naming where video streams come from: its value followed by the id. */
    public static final String STREAM_URL_PROPERTY = "youtube.stub.stream_url";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * This stub accepts any Context. The library's view throws IllegalStateException unless its
     * context is a YouTubeBaseActivity.
     */
    public YouTubePlayerView(Context context) {
        super(context);
    }

    /** Answers the listener on the main thread, as the service would once connected. */
    public void initialize(final String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        final String streamUrl = System.getProperty(STREAM_URL_PROPERTY);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(developerKey)) {
                    listener.onInitializationFailure(YouTubePlayerView.this,
                            YouTubeInitializationResult.DEVELOPER_KEY_INVALID);
                } else if (TextUtils.isEmpty(streamUrl)) {
                    listener.onInitializationFailure(YouTubePlayerView.this,
                            YouTubeInitializationResult.SERVICE_MISSING);
                } else {
                    // wasRestored is always false in this stub; the library passes true when the
                    // player was restored from saved state.
                    listener.onInitializationSuccess(YouTubePlayerView.this, new Player(streamUrl), false);
                }
            }
        });
    }

    /** A player on a VideoView inside this view. */
    private class Player implements YouTubePlayer, MediaPlayer.OnPreparedListener,
            MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

        private final String streamUrl;
        private final VideoView videoView;
        private PlayerStateChangeListener stateListener;
        private PlaybackEventListener playbackListener;
        private String videoId;
        private boolean started;
        private int durationMillis;

        Player(String streamUrl) {
            this.streamUrl = streamUrl;
            videoView = new VideoView(getContext()) {
                @Override
                public void start() {
                    super.start();
                    onStarted();
                }

                @Override
                public void pause() {
                    super.pause();
                    if (playbackListener != null) {
                        playbackListener.onPaused();
                    }
                }
            };
            videoView.setOnPreparedListener(this);
            videoView.setOnCompletionListener(this);
            videoView.setOnErrorListener(this);
            MediaController controller = new MediaController(getContext());
            controller.setAnchorView(videoView);
            videoView.setMediaController(controller);
            addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        @Override
        public void loadVideo(String videoId) {
            this.videoId = videoId;
            started = false;
            if (stateListener != null) {
                stateListener.onLoading();
            }
            videoView.setVideoURI(Uri.parse(streamUrl + videoId));
        }

        @Override
        public int getCurrentTimeMillis() {
            return videoView.getCurrentPosition();
        }

        @Override
        public int getDurationMillis() {
            return durationMillis;
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            stateListener = listener;
        }

        @Override
        public void setPlaybackEventListener(PlaybackEventListener listener) {
            playbackListener = listener;
        }

        @Override
        public void release() {
            stateListener = null;
            playbackListener = null;
            videoView.stopPlayback();
        }

        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            durationMillis = mediaPlayer.getDuration();
            if (stateListener != null) {
                stateListener.onLoaded(videoId);
            }
            videoView.start();
        }

        private void onStarted() {
            if (!started) {
                started = true;
                if (stateListener != null) {
                    stateListener.onVideoStarted();
                }
            }
            if (playbackListener != null) {
                playbackListener.onPlaying();
            }
        }

        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            if (playbackListener != null) {
                playbackListener.onStopped();
            }
            if (stateListener != null) {
                stateListener.onVideoEnded();
            }
        }

        @Override
        public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
            if (stateListener != null) {
                stateListener.onError(ErrorReason.NOT_PLAYABLE);
            }
            return true;
        }
    }
}
