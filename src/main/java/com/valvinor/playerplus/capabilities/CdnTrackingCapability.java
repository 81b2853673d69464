package com.valvinor.playerplus.capabilities;

import androidx.media3.datasource.HttpDataSource;

/**
 * Optional capability for CDN origin tracking via HTTP headers.
 */
public interface CdnTrackingCapability {
    /**
     * Returns an HttpDataSource.Factory for loading CDN origin URLs.
     */
    HttpDataSource.Factory createDataSourceFactory();
}
