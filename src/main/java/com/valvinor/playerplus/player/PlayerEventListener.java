/*
 * Callbacks through which a player reports state, play/pause changes, position with duration,
 * video size and errors.
 */
package com.valvinor.playerplus.player;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.VideoSize;

/**
 * Player event callbacks.
 */
public interface PlayerEventListener {
    void onStateChanged(PlayerController.State state);
    void onIsPlayingChanged(boolean isPlaying);
    void onPositionChanged(long positionMs, long durationMs);
    void onVideoSizeChanged(VideoSize videoSize);
    /**
     * Receives the raw Media3 PlaybackException, whereas PlayerListener receives a
     * PlayerPlusException.
     */
    void onPlayerError(PlaybackException error);
}
