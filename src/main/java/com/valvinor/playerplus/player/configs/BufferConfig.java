/*
 * Holds four buffering durations in milliseconds that are fixed once built. Callers chain Builder
 * setters over preset defaults and then call build(), which passes the builder to the private
 * constructor to copy each value. getDefault() does this with no setters, giving 50000 ms for min
 * and max, 1000 ms before playback starts and 2000 ms after a rebuffer. Values are stored exactly
 * as passed.
 */
package com.valvinor.playerplus.player.configs;

/**
 * Buffer configuration for the ExoPlayer.
 *
 * All values are in milliseconds.
 */
public class BufferConfig {

    private final int minBufferMs;
    private final int maxBufferMs;
    private final int bufferForPlaybackMs;
    private final int bufferForPlaybackAfterRebufferMs;

    /**
     * Copies the builder's values at this moment, so setter calls made after build() do not affect
     * this instance.
     */
    private BufferConfig(Builder builder) {
        this.minBufferMs = builder.minBufferMs;
        this.maxBufferMs = builder.maxBufferMs;
        this.bufferForPlaybackMs = builder.bufferForPlaybackMs;
        this.bufferForPlaybackAfterRebufferMs = builder.bufferForPlaybackAfterRebufferMs;
    }

    public static BufferConfig getDefault() {
        return new Builder().build();
    }

    public int getMinBufferMs() {
        return minBufferMs;
    }

    public int getMaxBufferMs() {
        return maxBufferMs;
    }

    public int getBufferForPlaybackMs() {
        return bufferForPlaybackMs;
    }

    public int getBufferForPlaybackAfterRebufferMs() {
        return bufferForPlaybackAfterRebufferMs;
    }

    public static class Builder {
        private int minBufferMs = 50_000;
        private int maxBufferMs = 50_000;
        private int bufferForPlaybackMs = 1_000;
        private int bufferForPlaybackAfterRebufferMs = 2_000;

        public Builder setMinBufferMs(int minBufferMs) {
            this.minBufferMs = minBufferMs;
            return this;
        }

        public Builder setMaxBufferMs(int maxBufferMs) {
            this.maxBufferMs = maxBufferMs;
            return this;
        }

        public Builder setBufferForPlaybackMs(int ms) {
            this.bufferForPlaybackMs = ms;
            return this;
        }

        public Builder setBufferForPlaybackAfterRebufferMs(int ms) {
            this.bufferForPlaybackAfterRebufferMs = ms;
            return this;
        }

        /**
         * Each call creates a new instance, so one builder can produce several configs.
         */
        public BufferConfig build() {
            return new BufferConfig(this);
        }
    }
}
