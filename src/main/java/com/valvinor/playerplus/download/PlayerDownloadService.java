package com.valvinor.playerplus.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.app.ServiceCompat;

import com.valvinor.playerplus.R;

/**
 * Hosts the running downloads: the {@link Downloader} keeps it started while any download runs.
 * With a foreground notification id other than 0 (see DownloadPlugin) it runs in the foreground
 * under the "Downloads" notification channel. Subclass it in the app and declare the subclass in
 * the manifest.
 */
public class PlayerDownloadService extends Service {

    private static final String CHANNEL_ID = "playerplus_downloads";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Read on every start. A value of 0 leaves the service started but not in the foreground.
        int notificationId = Downloader.getInstance().getForegroundNotificationId();
        if (notificationId != 0) {
            // Channels exist only from Android O. Creating the channel again on each start keeps
            // an existing channel's importance.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                        getString(R.string.download_notification_channel_name), NotificationManager.IMPORTANCE_LOW);
                channel.setDescription(getString(R.string.download_notification_channel_description));
                getSystemService(NotificationManager.class).createNotificationChannel(channel);
            }
            Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(android.R.drawable.stat_sys_download)
                    .setContentTitle(getString(R.string.download_notification_channel_name))
                    .setOngoing(true)
                    .build();
            // The subclass's manifest entry must declare the matching data-sync foreground service
            // type.
            ServiceCompat.startForeground(this, notificationId, notification,
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
        }
        // Not sticky: a killed process does not get the service restarted, and downloads do not
        // resume.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }
}
