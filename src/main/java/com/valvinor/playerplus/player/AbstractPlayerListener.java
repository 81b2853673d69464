/*
 * Gives every PlayerListener callback an empty body, so a subclass overrides only the events it
 * handles.
 */
package com.valvinor.playerplus.player;

import androidx.media3.common.VideoSize;

import com.valvinor.playerplus.exceptions.PlayerPlusException;

/**
 * Optional base class. Override only what you need.
 */
public abstract class AbstractPlayerListener implements PlayerListener {
    @Override public void onPlaybackStateChanged(PlayerController.State state) {}
    @Override public void onVolumeChanged(float volume) {}
    @Override public void onDeviceVolumeChanged(int volume, boolean muted) {}
    @Override public void onIsPlayingChanged(boolean isPlaying) {}
    @Override public void onVideoSizeChanged(VideoSize videoSize) {}
    /**
     * Receives the wrapper whose cause is Media3's PlaybackException.
     */
    @Override public void onPlayerError(PlayerPlusException error) {}
}
