package com.valvinor.playerplus.exceptions;

/**
 * A playback failure as reported to {@link com.valvinor.playerplus.player.PlayerListener}; the
 * cause is the underlying Media3 PlaybackException.
 */
public class PlayerPlusException extends Exception {

    /**
     * The message is the PlaybackException's message and may be null.
     */
    public PlayerPlusException(String message, Throwable cause) {
        super(message, cause);
    }
}
