/*
 * An immutable playback request made through Builder: the URL is required, playWhenReady defaults
 * to true and the buffer settings default to BufferConfig.getDefault().
 */
package com.valvinor.playerplus.player.configs;

/**
 * What to play and how: the media URL, whether playback starts once ready, and the buffer sizes.
 */
public class PlayerConfig {

    private final String url;
    private final boolean playWhenReady;
    private final BufferConfig bufferConfig;

    private PlayerConfig(Builder builder) {
        this.url = builder.url;
        this.playWhenReady = builder.playWhenReady;
        this.bufferConfig = builder.bufferConfig;
    }

    public String getUrl() {
        return url;
    }

    public boolean isPlayWhenReady() {
        return playWhenReady;
    }

    public BufferConfig getBufferConfig() {
        return bufferConfig;
    }

    public static class Builder {
        private final String url;
        private boolean playWhenReady = true;
        /**
         * Filled from getDefault when the builder is made and replaced by setBufferConfig;
         * PlayerController reads it when it builds the player's load control.
         */
        private BufferConfig bufferConfig = BufferConfig.getDefault();

        public Builder(String url) {
            this.url = url;
        }

        /**
         * Goes to the player's setPlayWhenReady, so false prepares the media without starting
         * playback.
         */
        public Builder setPlayWhenReady(boolean playWhenReady) {
            this.playWhenReady = playWhenReady;
            return this;
        }

        public Builder setBufferConfig(BufferConfig bufferConfig) {
            this.bufferConfig = bufferConfig;
            return this;
        }

        public PlayerConfig build() {
            return new PlayerConfig(this);
        }
    }
}
