package com.valvinor.playerplus.download;

import androidx.annotation.Nullable;

/**
 * Download callbacks, delivered on the main thread. Override only what you need.
 */
public abstract class AbstractDownloadListener {

    /** Called as bytes arrive; {@link Download#getProgress()} is 0 to 100. */
    public void onDownloadProgress(Download download) {}

    /** Called once the whole file is on disk. */
    public void onDownloadCompleted(Download download) {}

    /** Called when the download stops on an error; the message may be absent. */
    public void onDownloadFailed(Download download, @Nullable String error) {}
}
