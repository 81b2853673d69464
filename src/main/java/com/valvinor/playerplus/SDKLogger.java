package com.valvinor.playerplus;

import android.util.Log;

/**
 * Logcat output of the PlayerPlus SDK, under one tag.
 */
public final class SDKLogger {

    /**
     * Every SDK message goes under this tag, so one logcat filter shows them all.
     */
    private static final String TAG = "PlayerPlus";

    private SDKLogger() {}

    public static void i(String message) {
        Log.i(TAG, message);
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void w(String message) {
        Log.w(TAG, message);
    }
}
