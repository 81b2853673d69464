package com.valvinor.playerplus.download;

import java.io.File;

/**
 * One download: its id, source URL, local file and progress.
 */
public class Download {

    private final String id;
    private final String contentUrl;
    private final File file;
    /** Total size announced by the server, or -1 while unknown. */
    private volatile long estimatedSize = -1;
    private volatile long bytesDownloaded;
    private volatile boolean completed;
    /**
     * Set by Downloader.remove. The download loop checks it after each read, so a cancel takes
     * effect at the next buffer.
     */
    volatile boolean cancelled;

    Download(String id, String contentUrl, File file) {
        this.id = id;
        this.contentUrl = contentUrl;
        this.file = file;
    }

    public String getId() {
        return id;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    /** Where the downloaded media is kept. */
    public File getFile() {
        return file;
    }

    /** Percent done, 0 to 100; 0 while the size is unknown. */
    public float getProgress() {
        if (completed) return 100f;
        long size = estimatedSize;
        // Example: 4,000 of 16,000 bytes gives 25. The min caps the result at 100 when more bytes
        // arrive than were announced.
        return size > 0 ? Math.min(100f, bytesDownloaded * 100f / size) : 0f;
    }

    public long getEstimatedSize() {
        return estimatedSize;
    }

    public long getBytesDownloaded() {
        return bytesDownloaded;
    }

    /** Size of the file on disk. */
    public long getFileSizeBytes() {
        return file.length();
    }

    boolean isCompleted() {
        return completed;
    }

    void setEstimatedSize(long estimatedSize) {
        this.estimatedSize = estimatedSize;
    }

    void addBytes(int count) {
        bytesDownloaded += count;
    }

    void markCompleted() {
        // Both sizes come from the finished file, so a size the server never announced becomes
        // known. A missing file gives 0.
        bytesDownloaded = file.length();
        estimatedSize = bytesDownloaded;
        completed = true;
    }
}
