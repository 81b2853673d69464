/*
 * Wraps one ExoPlayer at a time and turns its Media3 events into calls on two listener lists. Each
 * open releases the current player and builds a new one with a load control from the BufferConfig,
 * then reapplies the repeat mode and video view stored in this controller, so those settings
 * survive every rebuild. The inner Media3Listener passes each event to PlayerListeners, with
 * states as the State enum and errors wrapped in PlayerPlusException, and to PlayerEventListeners.
 * A main-looper ticker reports the position once a second while playing; release stops it and
 * drops the player, after which play and pause do nothing.
 */
package com.valvinor.playerplus.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.TextureView;

import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.VideoSize;
import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.ExoPlayer;

import com.valvinor.playerplus.SDKLogger;
import com.valvinor.playerplus.download.Download;
import com.valvinor.playerplus.exceptions.PlayerPlusException;
import com.valvinor.playerplus.player.configs.BufferConfig;
import com.valvinor.playerplus.player.configs.PlayerConfig;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs an ExoPlayer for one piece of media at a time and reports its states, errors and events to
 * the registered {@link PlayerListener}s and {@link PlayerEventListener}s. Call from the main
 * thread.
 */
@SuppressWarnings("UnstableApiUsage")
public class PlayerController {

    /** The controller's playback states (Media3's STATE_* values). */
    public enum State {
        IDLE, BUFFERING, READY, ENDED;

        /**
         * STATE_IDLE and any value not listed map to IDLE.
         */
        static State of(int media3State) {
            switch (media3State) {
                case Player.STATE_BUFFERING: return BUFFERING;
                case Player.STATE_READY: return READY;
                case Player.STATE_ENDED: return ENDED;
                default: return IDLE;
            }
        }
    }

    /** How often the position is reported to PlayerEventListeners while playing. */
    private static final long POSITION_INTERVAL_MS = 1_000;

    private final Context context;
    /**
     * Main-looper handler that drives the position ticker.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<PlayerListener> playerListeners = new CopyOnWriteArrayList<>();
    private final List<PlayerEventListener> eventListeners = new CopyOnWriteArrayList<>();
    private final Player.Listener media3Listener = new Media3Listener();
    /**
     * One Runnable instance, so removeCallbacks can find and cancel the pending tick.
     */
    private final Runnable positionTicker = this::reportPosition;

    private ExoPlayer player;
    /**
     * Stored so every rebuilt player gets the same mode; starts as OFF.
     */
    private RepeatMode repeatMode = RepeatMode.OFF;
    private TextureView textureView;
    private SurfaceView surfaceView;

    public PlayerController(Context context) {
        // Keeps only the application context, so the controller does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    /** Plays the config's URL; the player is rebuilt because its buffer sizes are fixed at build time. */
    public void open(PlayerConfig config) {
        prepare(MediaItem.fromUri(config.getUrl()), config.getBufferConfig(), config.isPlayWhenReady());
    }

    /** Plays a completed download from its local file. */
    public void open(Download download) {
        // Local files always use the default buffers and start playing once ready.
        prepare(MediaItem.fromUri(Uri.fromFile(download.getFile())), BufferConfig.getDefault(), true);
    }

    public void setRepeatMode(RepeatMode mode) {
        repeatMode = mode;
        // Without a player, the mode is only stored and prepare applies it later.
        if (player != null) player.setRepeatMode(mode.media3Mode);
    }

    public void addPlayerListener(PlayerListener listener) {
        playerListeners.add(listener);
    }

    public void addPlayerEventListener(PlayerEventListener listener) {
        eventListeners.add(listener);
    }

    public void play() {
        if (player != null) player.play();
    }

    public void pause() {
        if (player != null) player.pause();
    }

    public void release() {
        // The tick is cancelled first so it cannot run against a released player.
        handler.removeCallbacks(positionTicker);
        if (player != null) {
            player.removeListener(media3Listener);
            player.release();
            player = null;
        }
    }

    /** Called by {@link PlayerView}: the view the video is rendered to. */
    void setVideoView(TextureView textureView, SurfaceView surfaceView) {
        this.textureView = textureView;
        this.surfaceView = surfaceView;
        // Applied at once if a player exists; otherwise prepare attaches the view. If both views
        // are null, the current player's output is left as it was.
        if (player != null) attachVideoView();
    }

    private void prepare(MediaItem item, BufferConfig buffer, boolean playWhenReady) {
        // Releasing also clears the pending tick and stops the old player's events from reaching
        // the listeners.
        release();
        DefaultLoadControl loadControl = new DefaultLoadControl.Builder()
                .setBufferDurationsMs(buffer.getMinBufferMs(), buffer.getMaxBufferMs(),
                        buffer.getBufferForPlaybackMs(), buffer.getBufferForPlaybackAfterRebufferMs())
                .build();
        player = new ExoPlayer.Builder(context).setLoadControl(loadControl).build();
        player.addListener(media3Listener);
        player.setRepeatMode(repeatMode.media3Mode);
        attachVideoView();
        player.setMediaItem(item);
        player.setPlayWhenReady(playWhenReady);
        player.prepare();
        // MediaItem.fromUri sets localConfiguration, and both open overloads use it, so the uri
        // here is not null.
        SDKLogger.d("PlayerController: opened " + item.localConfiguration.uri);
    }

    /**
     * A TextureView wins when both are set; with neither, no video output is attached.
     */
    private void attachVideoView() {
        if (textureView != null) {
            player.setVideoTextureView(textureView);
        } else if (surfaceView != null) {
            player.setVideoSurfaceView(surfaceView);
        }
    }

    private void reportPosition() {
        // Clearing first keeps at most one tick pending, even when onIsPlayingChanged calls this
        // while a tick is queued.
        handler.removeCallbacks(positionTicker);
        if (player == null) return;
        for (PlayerEventListener l : eventListeners) {
            l.onPositionChanged(player.getCurrentPosition(), player.getDuration());
        }
        // Reschedules only while playing: playback that starts and then pauses 3.5 s later gets
        // reports at 0, 1, 2 and 3 s, then one more from the pause.
        if (player.isPlaying()) handler.postDelayed(positionTicker, POSITION_INTERVAL_MS);
    }

    private final class Media3Listener implements Player.Listener {
        @Override
        public void onPlaybackStateChanged(int playbackState) {
            State state = State.of(playbackState);
            for (PlayerListener l : playerListeners) l.onPlaybackStateChanged(state);
            for (PlayerEventListener l : eventListeners) l.onStateChanged(state);
        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            for (PlayerListener l : playerListeners) l.onIsPlayingChanged(isPlaying);
            for (PlayerEventListener l : eventListeners) l.onIsPlayingChanged(isPlaying);
            // Reporting on every isPlaying change sends a final position when playback stops and
            // restarts the ticker when it starts.
            reportPosition();
        }

        @Override
        public void onVolumeChanged(float volume) {
            for (PlayerListener l : playerListeners) l.onVolumeChanged(volume);
        }

        @Override
        public void onDeviceVolumeChanged(int volume, boolean muted) {
            for (PlayerListener l : playerListeners) l.onDeviceVolumeChanged(volume, muted);
        }

        @Override
        public void onVideoSizeChanged(VideoSize videoSize) {
            for (PlayerListener l : playerListeners) l.onVideoSizeChanged(videoSize);
            for (PlayerEventListener l : eventListeners) l.onVideoSizeChanged(videoSize);
        }

        @Override
        public void onPlayerError(PlaybackException error) {
            SDKLogger.w("PlayerController: playback error: " + error.getErrorCodeName());
            // PlayerListeners get the wrapper, while PlayerEventListeners get the raw
            // PlaybackException.
            PlayerPlusException wrapped = new PlayerPlusException(error.getMessage(), error);
            for (PlayerListener l : playerListeners) l.onPlayerError(wrapped);
            for (PlayerEventListener l : eventListeners) l.onPlayerError(error);
        }
    }
}
