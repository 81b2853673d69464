package com.valvinor.playerplus.player.configs;

/**
 * What to download: the content URL and the id the download is kept under.
 */
public class DownloadConfig {

    private final String url;
    /**
     * The download is stored under this id and its file is named after it. Reusing an id replaces
     * the earlier download.
     */
    private final String id;

    private DownloadConfig(Builder builder) {
        this.url = builder.url;
        this.id = builder.id;
    }

    public String getUrl() {
        return url;
    }

    public String getId() {
        return id;
    }

    public static class Builder {
        private final String url;
        private final String id;

        /**
         * Neither value is checked here.
         */
        public Builder(String url, String id) {
            this.url = url;
            this.id = id;
        }

        public DownloadConfig build() {
            return new DownloadConfig(this);
        }
    }
}
