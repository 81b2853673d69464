package com.valvinor.playerplus.player;

import com.valvinor.playerplus.player.configs.PlayerConfig;

/**
 * Callbacks for {@link PlayerController} playlist navigation.
 */
public interface PlaylistListener {

    /**
     * Called when the player moves to a new item in the playlist.
     *
     * @param item the new item's {@link PlayerConfig}
     */
    void onItemChanged(PlayerConfig item);

    /**
     * Called when the last item in the playlist has finished playing
     * and there is no next item to advance to.
     */
    void onPlaylistEnded();
}
