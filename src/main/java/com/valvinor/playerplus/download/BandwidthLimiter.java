package com.valvinor.playerplus.download;

import java.util.concurrent.TimeUnit;

/**
 * App-wide byte-per-second limiter for downloads.
 *
 * Uses a token-bucket approach with compensating sleep: after blocking
 * due to insufficient tokens, the bucket is zeroed as of the end of that
 * sleep, so the slept time is not credited again as refill.
 *
 * Thread-safe for use by download threads.
 */
public final class BandwidthLimiter {

    private static final BandwidthLimiter INSTANCE = new BandwidthLimiter();

    private final Object lock = new Object();
    /**
     * Long.MAX_VALUE marks no cap; hasLimit and acquire both test for it.
     */
    private volatile long bytesPerSecond = Long.MAX_VALUE; // unlimited
    private double availableTokens;     // can dip negative
    private long lastRefillNanos;

    public static BandwidthLimiter getInstance() {
        return INSTANCE;
    }

    private BandwidthLimiter() {
        this.lastRefillNanos = System.nanoTime();
    }

    /** Sets the cap in Mbps. Pass 0 to remove the limit. */
    public void setLimitMbps(double mbps) {
        synchronized (lock) {
            if (mbps > 0) {
                // Mbps to bytes per second: 8 Mbps gives 1,000,000 B/s.
                bytesPerSecond = (long) (mbps * 1_000_000.0 / 8.0);
            } else {
                bytesPerSecond = Long.MAX_VALUE;
            }
            // Reset bucket so no leftover tokens from the previous rate
            availableTokens = 0;
            lastRefillNanos = System.nanoTime();
        }
    }

    /** Removes the bandwidth cap. Equivalent to setLimitMbps(0). */
    public void clearLimit() {
        setLimitMbps(0);
    }

    /** True when a cap is currently set. */
    public boolean hasLimit() {
        return bytesPerSecond != Long.MAX_VALUE;
    }

    /**
     * Call before writing/reading {@code bytes} to/from the network stream
     * in the downloader thread. Blocks if needed.
     */
    public void acquire(int bytes) {
        if (bytes <= 0) return;

        // Read the volatile rate once so the unlimited check and the math below see the same value
        // even if the cap changes concurrently.
        long localBps = bytesPerSecond;
        if (localBps == Long.MAX_VALUE) return; // unlimited fast-path

        long sleepNanos = 0;
        synchronized (lock) {
            long now = System.nanoTime();
            // Elapsed time in seconds since the last refill; advancing lastRefillNanos here keeps
            // each interval from being counted twice.
            double delta = (now - lastRefillNanos) / 1_000_000_000.0;
            lastRefillNanos = now;

            // Refill tokens; cap at 1 second worth
            availableTokens = Math.min(
                localBps,
                availableTokens + delta * localBps
            );

            // Attempt to consume
            availableTokens -= bytes;

            if (availableTokens < 0) {
                // Not enough tokens – compute exact sleep, then zero the bucket as of the sleep's
                // end, since the sleep pays off the deficit.
                sleepNanos = (long) (-availableTokens / localBps * 1_000_000_000.0);
                availableTokens = 0;
                lastRefillNanos = now + sleepNanos;
            }
            // else: tokens were available; bucket already decremented
        }

        if (sleepNanos > 0) {
            try {
                // Sleeping outside the lock lets other threads refill and compute their own waits
                // meanwhile.
                TimeUnit.NANOSECONDS.sleep(sleepNanos);
            } catch (InterruptedException e) {
                // Restore the interrupt flag so the download thread can still see the
                // cancellation.
                Thread.currentThread().interrupt();
            }
        }
    }
}
