package com.valvinor.playerplus.player;

/**
 * Content protection systems a stream may declare for decryption.
 */
public enum DrmScheme {
    /** Google Widevine. */
    WIDEVINE,
    /** ClearKey. */
    CLEARKEY,
    /** Microsoft PlayReady. */
    PLAYREADY
}
