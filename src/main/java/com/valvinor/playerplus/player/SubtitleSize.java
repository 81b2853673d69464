package com.valvinor.playerplus.player;

/**
 * Presets for subtitle text size.
 */
public enum SubtitleSize {
    /**
     * Scale is a fraction of the view size, not a point size.
     */
    SMALL(0.035f),
    MEDIUM(0.05f),
    LARGE(0.07f);

    public final float scale;

    SubtitleSize(float scale) { this.scale = scale; }
}
