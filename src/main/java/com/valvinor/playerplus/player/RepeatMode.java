package com.valvinor.playerplus.player;

import androidx.media3.common.Player;

/**
 * Repeat behaviour of {@link PlayerController}, mapped onto the Media3 repeat modes.
 */
public enum RepeatMode {
    OFF(Player.REPEAT_MODE_OFF),
    ONE(Player.REPEAT_MODE_ONE),
    ALL(Player.REPEAT_MODE_ALL);

    /**
     * Package-private, read by PlayerController when it applies the mode.
     */
    final int media3Mode;

    RepeatMode(int media3Mode) { this.media3Mode = media3Mode; }
}
