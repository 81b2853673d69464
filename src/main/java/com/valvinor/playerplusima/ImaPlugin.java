package com.valvinor.playerplusima;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.media3.common.AdViewProvider;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.ima.ImaAdsLoader;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.ads.AdsMediaSource;

import com.valvinor.playerplus.SDKLogger;
import com.valvinor.playerplus.capabilities.ImaCapability;
import com.valvinor.playerplus.plugin.Plugin;

import java.util.UUID;

/**
 * PlayerPlus plugin that adds IMA ad support.
 *
 * <h3>Lifecycle</h3>
 * <ul>
 *   <li>{@link #onRegister(Context)} stores the application Context.</li>
 *   <li>{@link #getOrCreateAdsLoader()} lazily builds {@link ImaAdsLoader} on the first
 *       {@link #prepareWithAds} call.</li>
 *   <li>{@link #prepareWithAds} wraps the content source in {@link AdsMediaSource} and
 *       sets the player on {@link ImaAdsLoader}.</li>
 *   <li>{@link #detachPlayer()} calls {@link ImaAdsLoader#setPlayer(androidx.media3.common.Player) setPlayer(null)}.</li>
 *   <li>{@link #onUnregister()} calls {@link #release()} and drops the stored Context.</li>
 * </ul>
 */
@SuppressWarnings("UnstableApiUsage")
public final class ImaPlugin implements Plugin, ImaCapability {

    private static final String TAG = "ImaPlugin";

    // Application context stored in onRegister(); used by getOrCreateAdsLoader().
    private Context appContext;

    private ImaAdsLoader adsLoader;

    // Plugin lifecycle
    @Override
    public void onRegister(Context context) {
        // Store the application context.  No IMA SDK calls here.
        this.appContext = context.getApplicationContext();
        SDKLogger.i("ImaPlugin: registered");
    }

    @Override
    public void onUnregister() {
        // Release runs before the context is cleared; a later prepareWithAds then fails instead of
        // rebuilding the loader.
        release();
        appContext = null;
        SDKLogger.i("ImaPlugin: unregistered");
    }

    @Override
    public String getName() {
        return TAG;
    }

    // ImaCapability implementation

    @Override
    public MediaSource prepareWithAds(
            ExoPlayer player,
            MediaSource contentSource,
            String adTagUrl,
            ViewGroup adContainer) {

        // Throws IllegalStateException if onRegister has not run or onUnregister has cleared the
        // context.
        ImaAdsLoader loader = getOrCreateAdsLoader();

        // The same loader is reused across calls, so each call replaces the player set by the
        // previous one.
        loader.setPlayer(player);

        // Ad UI is rendered into the caller-provided adContainer.
        AdViewProvider adViewProvider = () -> adContainer;

        // Ad media is loaded over HTTP.
        MediaSource.Factory adMediaSourceFactory =
                new DefaultMediaSourceFactory(new DefaultHttpDataSource.Factory());

        DataSpec dataSpec = new DataSpec(Uri.parse(adTagUrl));
        // A fresh random id per call means two calls with the same ad tag are treated as separate
        // ad playbacks.
        String adsId = UUID.randomUUID().toString();

        // AdsMediaSource wires the content source to the ImaAdsLoader.
        return new AdsMediaSource(
                contentSource,
                dataSpec,
                adsId,
                adMediaSourceFactory,
                loader,
                adViewProvider);
    }

    @Override
    public void detachPlayer() {
        // Safe to call before any loader exists; it simply does nothing.
        if (adsLoader != null) {
            // Passing null clears the player reference inside ImaAdsLoader.
            adsLoader.setPlayer(null);
            SDKLogger.d("ImaPlugin: player detached from ImaAdsLoader");
        }
    }

    @Override
    public void release() {
        if (adsLoader != null) {
            // Errors from the loader's release are logged, not rethrown, so the field is always
            // cleared and release can be repeated.
            try {
                adsLoader.release();
            } catch (Exception e) {
                SDKLogger.w("ImaPlugin: release error: " + e.getMessage());
            }
            adsLoader = null;
            SDKLogger.d("ImaPlugin: ImaAdsLoader released");
        }
    }


    // Internal helpers

    /**
     * Returns the existing {@link ImaAdsLoader}, building it on first use.
     */
    private ImaAdsLoader getOrCreateAdsLoader() {
        // Application context must be set (onRegister called before prepareWithAds).
        if (adsLoader == null) {
            // Checked only when building, so an existing loader keeps working even after the
            // context is gone.
            if (appContext == null) {
                throw new IllegalStateException("ImaPlugin must be registered before use.");
            }
            SDKLogger.d("ImaPlugin: creating ImaAdsLoader");
            adsLoader = new ImaAdsLoader.Builder(appContext).build();
            SDKLogger.d("ImaPlugin: ImaAdsLoader created");
        }
        return adsLoader;
    }

    /**
     * Values other than the three View constants come back as UNKNOWN with the raw number, e.g. 5
     * gives "UNKNOWN(5)".
     */
    private static String visibilityName(int visibility) {
        switch (visibility) {
            case View.VISIBLE:
                return "VISIBLE";
            case View.INVISIBLE:
                return "INVISIBLE";
            case View.GONE:
                return "GONE";
            default:
                return "UNKNOWN(" + visibility + ")";
        }
    }
}
