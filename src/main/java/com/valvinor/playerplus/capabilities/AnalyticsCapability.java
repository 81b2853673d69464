package com.valvinor.playerplus.capabilities;

import androidx.media3.exoplayer.analytics.AnalyticsListener;

/**
 * Optional capability for analytics event collection (Media3 AnalyticsListener).
 */
public interface AnalyticsCapability {
    /**
     * Returns the Media3 AnalyticsListener for this module.
     */
    AnalyticsListener getAnalyticsListener();
}
