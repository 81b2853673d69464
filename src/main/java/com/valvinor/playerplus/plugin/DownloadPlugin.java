package com.valvinor.playerplus.plugin;

import android.content.Context;

import com.valvinor.playerplus.download.Downloader;
import com.valvinor.playerplus.download.PlayerDownloadService;

/**
 * Enables downloads: hands the app's download service class to the {@link Downloader}.
 */
public class DownloadPlugin implements Plugin {

    private final Class<? extends PlayerDownloadService> serviceClass;
    /** Id of the service's foreground notification; 0 runs the service without one. */
    private final int foregroundNotificationId;

    public DownloadPlugin(Class<? extends PlayerDownloadService> serviceClass, int foregroundNotificationId) {
        this.serviceClass = serviceClass;
        this.foregroundNotificationId = foregroundNotificationId;
    }

    @Override
    public void onRegister(Context context) {
        // The context is not used. Only the service class and notification id are passed on.
        Downloader.getInstance().setService(serviceClass, foregroundNotificationId);
    }

    @Override
    public void onUnregister() {
        // Downloads started after this run without a service.
        Downloader.getInstance().setService(null, 0);
    }

    @Override
    public String getName() {
        return "DownloadPlugin";
    }
}
