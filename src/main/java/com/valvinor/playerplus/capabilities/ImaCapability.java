package com.valvinor.playerplus.capabilities;

import android.view.ViewGroup;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.MediaSource;

/**
 * Optional capability for IMA ad playback.
 * Abstracts all IMA-specific setup and lifecycle.
 */
public interface ImaCapability {

    /**
     * Configures IMA with the player and view, returns the final MediaSource
     * (wrapping the content source with ad support).
     */
    MediaSource prepareWithAds(
        ExoPlayer player,
        MediaSource contentSource,
        String adTagUrl,
        ViewGroup adUiContainer
    );

    /** Detaches the player from IMA. */
    void detachPlayer();

    /** Releases IMA resources. */
    void release();
}
