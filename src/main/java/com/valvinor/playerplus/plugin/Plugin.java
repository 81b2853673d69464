package com.valvinor.playerplus.plugin;

import android.content.Context;

/**
 * Base interface for all PlayerPlus plugins.
 */
public interface Plugin {

    /**
     * Called once when this plugin is registered.
     *
     * @param context Context.  Use {@code getApplicationContext()} if you
     *                need to hold the reference beyond this call.
     */
    void onRegister(Context context);

    /**
     * Called once when this plugin is unregistered.
     *
     * <p>Release all resources acquired in {@link #onRegister(Context)}.
     */
    void onUnregister();

    /**
     * Returns the name of this plugin.
     */
    String getName();
}
