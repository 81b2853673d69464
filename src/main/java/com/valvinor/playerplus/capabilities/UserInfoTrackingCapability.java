package com.valvinor.playerplus.capabilities;

import java.util.Map;

/**
 * Optional capability for adding user/app metadata as HTTP headers on streams.
 */
public interface UserInfoTrackingCapability {
    /** Returns user info headers to include in HTTP requests. */
    Map<String, String> getUserInfo();
}
