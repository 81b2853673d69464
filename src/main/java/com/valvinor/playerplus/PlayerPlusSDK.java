package com.valvinor.playerplus;

import android.content.Context;

import com.valvinor.playerplus.plugin.Plugin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Entry point of the SDK: keeps the application context and the registered plugins.
 */
public final class PlayerPlusSDK {

    private static volatile Context appContext;
    private static final List<Plugin> plugins = new CopyOnWriteArrayList<>();

    private PlayerPlusSDK() {}

    /** Must run before any plugin is registered or any download is started. */
    public static void initialize(Context context) {
        // Keeping the application context means an Activity passed in is not held for the life of
        // the process. A second call replaces the stored context.
        appContext = context.getApplicationContext();
        SDKLogger.i("PlayerPlusSDK: initialized");
    }

    /** Registers a plugin and hands it the application context. */
    public static void register(Plugin plugin) {
        // onRegister runs before the plugin is added. A plugin whose onRegister throws, including
        // before initialize, is never listed.
        plugin.onRegister(requireContext());
        plugins.add(plugin);
        SDKLogger.i("PlayerPlusSDK: registered " + plugin.getName());
    }

    /** The application context given to {@link #initialize(Context)}. */
    public static Context requireContext() {
        // Read once into a local so the null check and the return see the same value.
        Context context = appContext;
        if (context == null) {
            throw new IllegalStateException("PlayerPlusSDK.initialize must be called first.");
        }
        return context;
    }
}
