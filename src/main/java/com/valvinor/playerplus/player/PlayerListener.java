package com.valvinor.playerplus.player;

import androidx.media3.common.VideoSize;

import com.valvinor.playerplus.exceptions.PlayerPlusException;

/**
 * Clear, simple player events.
 */
public interface PlayerListener {

    /** Called when the playback state changes (ready, buffering, ended, etc.). */
    void onPlaybackStateChanged(PlayerController.State state);

    /** Called when the media player volume changes. */
    void onVolumeChanged(float volume);

    /** Called when the device media volume changes. */
    void onDeviceVolumeChanged(int volume, boolean muted);

    /** Called when playing state changes (play/pause). */
    void onIsPlayingChanged(boolean isPlaying);

    /** Called when the video size changes. */
    void onVideoSizeChanged(VideoSize videoSize);

    /** Called when a playback error occurs. */
    void onPlayerError(PlayerPlusException error);
}
