package com.valvinor.playerplus.player;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.valvinor.playerplus.R;

/**
 * The view a {@link PlayerController}'s video is shown on.
 */
public class PlayerView extends FrameLayout {

    /** The kind of surface the video is rendered to. */
    public enum SurfaceType {
        TEXTURE_VIEW,
        SURFACE_VIEW
    }

    private final TextureView textureView;
    private final SurfaceView surfaceView;

    public PlayerView(Context context, SurfaceType surfaceType) {
        super(context);
        if (surfaceType == SurfaceType.TEXTURE_VIEW) {
            // Attached to this view. The layout must contain a view with the id looked up next.
            LayoutInflater.from(context).inflate(R.layout.playerplus_texture_player_view, this, true);
            textureView = findViewById(R.id.playerplus_internal_player_view);
            surfaceView = null;
        } else {
            // Built in code and sized to fill this view.
            surfaceView = new SurfaceView(context);
            addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            textureView = null;
        }
    }

    /** Keeps the video out of screenshots and non-secure displays; only a SurfaceView supports it. */
    public void setSecureMode(boolean secure) {
        // Does nothing for a TextureView. It takes effect only when set before the view is
        // attached to a window.
        if (surfaceView != null) surfaceView.setSecure(secure);
    }

    public void setController(PlayerController controller) {
        // Only the rendering surface is handed over. A later call to this or another view replaces
        // the earlier one.
        controller.setVideoView(textureView, surfaceView);
    }
}
