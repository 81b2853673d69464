package com.valvinor.playerplus.download;

import com.valvinor.playerplus.player.configs.DownloadConfig;

import java.util.Collections;
import java.util.List;

/**
 * A prepared download, with the track choice to download. A progressive file is fetched whole, so
 * it carries every track and lists no separate audio tracks to choose from.
 */
public class DownloadModel {

    private final DownloadConfig config;
    private final List<String> audioTracks;
    private int selectedVideoTrack;
    /**
     * Starts empty, not null, so it can be read before any selection is made.
     */
    private int[] selectedAudioTracks = new int[0];

    /**
     * Package-private: models are built by Downloader.prepareDownload.
     */
    DownloadModel(DownloadConfig config) {
        this.config = config;
        // Always empty, because the whole file is fetched.
        this.audioTracks = Collections.emptyList();
    }

    DownloadConfig getConfig() {
        return config;
    }

    public List<String> getAudioTracks() {
        return audioTracks;
    }

    public int getSelectedVideoTrack() {
        return selectedVideoTrack;
    }

    public void setSelectedVideoTrack(int selectedVideoTrack) {
        this.selectedVideoTrack = selectedVideoTrack;
    }

    public int[] getSelectedAudioTracks() {
        return selectedAudioTracks;
    }

    public void setSelectedAudioTracks(int[] selectedAudioTracks) {
        this.selectedAudioTracks = selectedAudioTracks;
    }
}
