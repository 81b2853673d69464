/*
 * Runs media downloads on a pool of two daemon threads and keeps a map from id to Download that
 * mirrors a shared-preferences index of completed downloads. startDownload checks for the SDK
 * context, loads the index, skips an id whose earlier download is still running, starts the
 * service when none runs, and queues run. run streams the source into a .part file through the
 * bandwidth limiter, renames it into place, records it in the index and posts progress, completion
 * or failure to the listeners on the main thread. Each start raises the running counter, and the
 * finally block in run lowers it, so the service stops after the last download ends.
 */
package com.valvinor.playerplus.download;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.media3.common.C;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.DefaultDataSource;

import com.valvinor.playerplus.PlayerPlusSDK;
import com.valvinor.playerplus.SDKLogger;
import com.valvinor.playerplus.player.configs.DownloadConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Fetches media into the app's files, throttled by the shared {@link BandwidthLimiter}, and keeps
 * the completed downloads (listed in shared preferences so they outlive the process). While a
 * download runs, the app's {@link PlayerDownloadService} is kept started.
 */
@SuppressWarnings("UnstableApiUsage")
public final class Downloader {

    /** Prepares a download; onException defaults to handing the callback a null model. */
    public interface OnModelReadyCallback {
        /**
         * Runs on the main thread with the model built from the config.
         */
        void onModelAvailable(DownloadModel model);

        /**
         * Without an override, a preparation failure reaches the callback as a null model, so a
         * callback that implements only onModelAvailable must check for null.
         */
        default void onException(Exception exception) {
            onModelAvailable(null);
        }
    }

    /** Receives the errors that keep a download from starting. */
    public interface OnDownloadErrorCallback {
        /**
         * Posted on the main thread with whatever startDownload caught, for example a missing SDK
         * context or a download folder that could not be created.
         */
        void onError(Exception exception);
    }

    private static final Downloader INSTANCE = new Downloader();
    /**
     * Folder under the app's files directory; each download's file in it is named by its
     * URL-encoded id.
     */
    private static final String DIR = "playerplus_downloads";
    /**
     * Name of the shared preferences file whose keys are the ids of completed downloads and whose
     * values are their content URLs.
     */
    private static final String INDEX = "playerplus_downloads";
    /**
     * Largest chunk read from the source per loop pass in run; the limiter and the progress count
     * get the bytes actually read, which can be fewer.
     */
    private static final int BUFFER_SIZE = 16 * 1024;
    /** Progress is reported at most this often per download. */
    private static final long PROGRESS_INTERVAL_MS = 250;

    /**
     * Holds both completed downloads loaded from the index and ones in progress, by id; concurrent
     * because worker threads remove entries when a download fails.
     */
    private final Map<String, Download> downloads = new ConcurrentHashMap<>();
    private final List<AbstractDownloadListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * With two threads, at most two downloads transfer at once and later ones wait in the executor
     * queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2, runnable -> {
        Thread thread = new Thread(runnable, "PlayerPlusDownload");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Downloads queued or running; startDownload starts the service only when this is 0, and run
     * stops it when it falls back to 0.
     */
    private final AtomicInteger running = new AtomicInteger();
    /**
     * Context whose index was last loaded, compared by identity; only touched inside the
     * synchronized loadIndex.
     */
    private Context indexedContext;
    /**
     * Read fresh on each start and stop, so a change from setService applies from the next start
     * or stop.
     */
    private volatile Class<? extends PlayerDownloadService> serviceClass;
    private volatile int foregroundNotificationId;

    public static Downloader getInstance() {
        return INSTANCE;
    }

    private Downloader() {}

    /** Caps all download traffic (shared with every other BandwidthLimiter user); 0 or less removes the cap. */
    public void setBandwidthLimitMbps(double mbps) {
        BandwidthLimiter.getInstance().setLimitMbps(mbps);
    }

    public void addListener(AbstractDownloadListener listener) {
        listeners.add(listener);
    }

    public void removeListener(AbstractDownloadListener listener) {
        listeners.remove(listener);
    }

    public List<Download> getAll() {
        loadIndex();
        // A snapshot copy: later starts or removals do not change the returned list.
        return new ArrayList<>(downloads.values());
    }

    public Download get(String id) {
        loadIndex();
        return downloads.get(id);
    }

    public boolean isDownloaded(String id) {
        Download download = get(id);
        // False for a download still in progress and for a completed one whose file has since been
        // deleted from disk.
        return download != null && download.isCompleted() && download.getFile().exists();
    }

    /** Stops the download if it runs and deletes its file. */
    public void remove(String id) {
        loadIndex();
        Download download = downloads.remove(id);
        if (download == null) return;
        // A running transfer sees this flag at its next buffer or at the rename, then deletes its
        // .part file and posts onDownloadFailed with the message "Download removed".
        download.cancelled = true;
        download.getFile().delete();
        // apply writes the preferences change in the background; the map entry is already gone at
        // this point.
        index().edit().remove(id).apply();
    }

    public void removeAll() {
        loadIndex();
        // Iterates over a copy of the ids because remove edits the map during the loop.
        for (String id : new ArrayList<>(downloads.keySet())) {
            remove(id);
        }
    }

    /** Hands back the model on the main thread; fails when the SDK was not initialized. */
    public void prepareDownload(DownloadConfig config, OnModelReadyCallback callback) {
        try {
            PlayerPlusSDK.requireContext();
        } catch (IllegalStateException e) {
            // Both outcomes are posted, so the callback never runs inside this call, even when
            // prepareDownload is called on the main thread.
            post(() -> callback.onException(e));
            return;
        }
        DownloadModel model = new DownloadModel(config);
        post(() -> callback.onModelAvailable(model));
    }

    public void startDownload(DownloadModel model) {
        startDownload(model, null);
    }

    public void startDownload(DownloadModel model, OnDownloadErrorCallback errorCallback) {
        try {
            Context context = PlayerPlusSDK.requireContext();
            loadIndex();
            DownloadConfig config = model.getConfig();
            File dir = new File(context.getFilesDir(), DIR);
            // Creates the downloads folder on first use; failure is reported through errorCallback
            // like any other start error.
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("Cannot create " + dir);
            }
            Download previous = downloads.get(config.getId());
            // An earlier entry for the same id is replaced unless it is neither completed nor
            // cancelled, so a completed or removed id is downloaded again.
            if (previous != null && !previous.isCompleted() && !previous.cancelled) {
                // Already running: its events reach the listeners.
                return;
            }
            Download download = new Download(config.getId(), config.getUrl(), new File(dir, fileName(config.getId())));
            // Checked before the counter is raised, so only the first of a group of concurrent
            // downloads starts the service.
            if (running.get() == 0) startService(context);
            downloads.put(download.getId(), download);
            running.incrementAndGet();
            // The context is the application context held by PlayerPlusSDK, so the worker can keep
            // it after the caller is gone.
            executor.execute(() -> run(context, download));
        } catch (Exception e) {
            SDKLogger.w("Downloader: cannot start download: " + e.getMessage());
            if (errorCallback != null) post(() -> errorCallback.onError(e));
        }
    }

    /** Set by DownloadPlugin: the service kept started while downloads run (null for none). */
    public void setService(Class<? extends PlayerDownloadService> serviceClass, int foregroundNotificationId) {
        this.serviceClass = serviceClass;
        this.foregroundNotificationId = foregroundNotificationId;
    }

    int getForegroundNotificationId() {
        return foregroundNotificationId;
    }

    private void run(Context context, Download download) {
        // The stream goes to a sibling .part file and reaches the final path only by renaming
        // after the last byte has been read.
        File part = new File(download.getFile().getPath() + ".part");
        // DefaultDataSource chooses its source by URI scheme, so http(s), file and content URLs
        // all run through the same loop.
        DataSource source = new DefaultDataSource.Factory(context).createDataSource();
        try {
            long length = source.open(new DataSpec(Uri.parse(download.getContentUrl())));
            // C.LENGTH_UNSET becomes -1, which getProgress treats as an unknown size, reporting 0
            // percent until completion.
            download.setEstimatedSize(length == C.LENGTH_UNSET ? -1 : length);
            // Starting from 0 makes the first chunk always post a report, since the current time
            // minus 0 is far above the interval.
            long lastReport = 0;
            try (OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[BUFFER_SIZE];
                int read;
                while ((read = source.read(buffer, 0, buffer.length)) != C.RESULT_END_OF_INPUT) {
                    // Checked after each read, so a removal stops the transfer within one chunk.
                    if (download.cancelled) throw new IOException("Download removed");
                    BandwidthLimiter.getInstance().acquire(read);
                    out.write(buffer, 0, read);
                    download.addBytes(read);
                    long now = System.currentTimeMillis();
                    // With 16 KB chunks arriving every 10 ms, about one chunk in 25 posts a
                    // progress event; bytes after the last report are covered by
                    // onDownloadCompleted.
                    if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                        lastReport = now;
                        // The posted lambda reads the Download when it runs on the main thread, so
                        // listeners see the byte count at that moment, not at post time.
                        post(() -> { for (AbstractDownloadListener l : listeners) l.onDownloadProgress(download); });
                    }
                }
            }
            // Catches a removal that landed after the last read; a failed rename is treated as a
            // failure too.
            if (download.cancelled || !part.renameTo(download.getFile())) {
                throw new IOException("Download removed");
            }
            // markCompleted takes the byte count and size from the renamed file, so progress reads
            // 100 from here on.
            download.markCompleted();
            // Only completed downloads enter the index, which lets loadIndex rebuild them after
            // the process restarts.
            index().edit().putString(download.getId(), download.getContentUrl()).apply();
            SDKLogger.i("Downloader: completed " + download.getId());
            post(() -> { for (AbstractDownloadListener l : listeners) l.onDownloadCompleted(download); });
        } catch (IOException e) {
            part.delete();
            // The identity check keeps this failure from removing a newer download that has since
            // replaced it under the same id.
            if (downloads.get(download.getId()) == download) downloads.remove(download.getId());
            SDKLogger.w("Downloader: failed " + download.getId() + ": " + e.getMessage());
            // Copied into a local so the posted lambda captures the message, which may be null.
            String message = e.getMessage();
            post(() -> { for (AbstractDownloadListener l : listeners) l.onDownloadFailed(download, message); });
        } finally {
            try {
                source.close();
            } catch (IOException ignored) {
                // The download already ended; a failing close changes nothing.
            }
            // Runs on success and on failure alike, so each increment made in startDownload is
            // matched.
            if (running.decrementAndGet() == 0) stopService(context);
        }
    }

    /** Reads the completed downloads listed in the app's index once per application context. */
    private synchronized void loadIndex() {
        // Rebuilding clears the map, in-progress entries included, and marks every index entry
        // completed from its file's current length, where a missing file gives 0.
        Context context = PlayerPlusSDK.requireContext();
        if (indexedContext == context) return;
        indexedContext = context;
        downloads.clear();
        File dir = new File(context.getFilesDir(), DIR);
        for (Map.Entry<String, ?> entry : index().getAll().entrySet()) {
            Download download = new Download(entry.getKey(), String.valueOf(entry.getValue()),
                    new File(dir, fileName(entry.getKey())));
            download.markCompleted();
            downloads.put(entry.getKey(), download);
        }
    }

    private SharedPreferences index() {
        // Looked up through the SDK on each call, so it throws like requireContext when initialize
        // has not run.
        return PlayerPlusSDK.requireContext().getSharedPreferences(INDEX, Context.MODE_PRIVATE);
    }

    private static String fileName(String id) {
        try {
            // URL-encoding keeps separators out of the file name: an id such as a/b 1 becomes
            // a%2Fb+1.
            return URLEncoder.encode(id, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java guarantees UTF-8 support, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    private void startService(Context context) {
        // The volatile field is read once so the check and the use see the same class; with no
        // class set, downloads run without a service.
        Class<? extends PlayerDownloadService> service = serviceClass;
        if (service != null) context.startService(new Intent(context, service));
    }

    private void stopService(Context context) {
        Class<? extends PlayerDownloadService> service = serviceClass;
        if (service != null) context.stopService(new Intent(context, service));
    }

    private static void post(Runnable runnable) {
        // All posts go to the main looper and run there in the order they were posted.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
