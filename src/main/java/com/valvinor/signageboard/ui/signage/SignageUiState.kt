/*
 * Models every screen the signage display can show as a sealed hierarchy, so a renderer can branch
 * exhaustively over it. Single-item states carry their media reference together with the playlist
 * and the index of the current item. MultiZone instead holds per-zone layout and content, and that
 * content uses a smaller nested hierarchy without playlists.
 */
package com.valvinor.signageboard.ui.signage

import com.valvinor.signageboard.data.model.PlayItem

sealed class SignageUiState {
    object PowerOff : SignageUiState()
    object NoContent : SignageUiState()
    object Connecting : SignageUiState()
    /**
     * The playlist defaults to empty and currentIndex to 0, so a lone item needs neither.
     */
    data class Video(
        val url: String,
        val mediaId: String,
        val isPlaying: Boolean,
        val playlist: List<PlayItem> = emptyList(),
        val currentIndex: Int = 0,
    ) : SignageUiState()
    data class Image(
        val url: String,
        val mediaId: String,
        val playlist: List<PlayItem> = emptyList(),
        val currentIndex: Int = 0,
    ) : SignageUiState()
    data class Text(
        val url: String,
        val mediaId: String,
        val playlist: List<PlayItem> = emptyList(),
        val currentIndex: Int = 0,
    ) : SignageUiState()
    /**
     * Unlike the other media states, Document carries no url, only a mediaId.
     */
    data class Document(
        val mediaId: String,
        val playlist: List<PlayItem> = emptyList(),
        val currentIndex: Int = 0,
    ) : SignageUiState()
    data class MultiZone(val zones: List<ZoneUiState>) : SignageUiState()
    object Unsupported : SignageUiState()

    /**
     * Width and height are percentages; x and y are plain integers whose unit this type does not
     * fix.
     */
    data class ZoneUiState(
        val zoneId: String,
        val widthPercent: Int,
        val heightPercent: Int,
        val x: Int,
        val y: Int,
        val content: ZoneContentState,
    )

    sealed class ZoneContentState {
        object Empty : ZoneContentState()
        data class Video(val url: String, val mediaId: String, val isPlaying: Boolean) : ZoneContentState()
        data class Image(val url: String, val mediaId: String) : ZoneContentState()
        data class Text(val url: String, val mediaId: String) : ZoneContentState()
        /**
         * The duration is nullable, so a document zone may have no duration set.
         */
        data class Document(val mediaId: String, val duration: Float?) : ZoneContentState()
        object Unsupported : ZoneContentState()
    }
}
