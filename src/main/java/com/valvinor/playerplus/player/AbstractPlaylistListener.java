package com.valvinor.playerplus.player;

import com.valvinor.playerplus.player.configs.PlayerConfig;

/**
 * Optional base class. Override only what you need.
 */
public abstract class AbstractPlaylistListener implements PlaylistListener {
    /**
     * Empty defaults so subclasses implement only the callbacks they use.
     */
    @Override public void onItemChanged(PlayerConfig item) {}
    @Override public void onPlaylistEnded() {}
}
