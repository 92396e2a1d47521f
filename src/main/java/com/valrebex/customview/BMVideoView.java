/*
 * Extends the platform VideoView so that each start() and pause() call, once the player has acted,
 * is also reported to a single optional listener, which setPlayPauseListener replaces.
 */
package com.valrebex.customview;

import android.content.Context;
import android.widget.VideoView;

/**
 * A VideoView that tells its listener when playback starts or pauses, whether from the code or
 * from the media controller's button.
 */
public class BMVideoView extends VideoView {

    public interface PlayPauseListener {
        void onPlay();

        void onVideoPause();
    }

    private PlayPauseListener mPlayPauseListener;

    public BMVideoView(Context context) {
        super(context);
    }

    public void setPlayPauseListener(PlayPauseListener playPauseListener) {
        mPlayPauseListener = playPauseListener;
    }

    @Override
    public void start() {
        // The superclass runs first, so the listener hears about playback only after it was
        // requested; with no listener set, the call is just a normal start.
        super.start();
        if (mPlayPauseListener != null) {
            mPlayPauseListener.onPlay();
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (mPlayPauseListener != null) {
            mPlayPauseListener.onVideoPause();
        }
    }
}
