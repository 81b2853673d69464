package com.valvinor.signageboard.ui.signage

import com.valvinor.signageboard.data.model.PlayItem
import com.valvinor.signageboard.utils.Logger

/**
 * Preloads a single [item] according to its type:
 *  - image  → [SignageViewModel.preloadImage]
 *  - video  → [SignageViewModel.preloadVideo]
 *  - document → [SignageViewModel.preloadDocument]
 *  - text   → no-op (text is loaded on demand)
 *
 * Text items, unsupported types and failures report completion to
 * [SignageViewModel.downloadProgressReporter] here.
 */
suspend fun SignageViewModel.preloadItem(item: PlayItem, generation: Int) {
    try {
        when (item.type) {
            "text" -> {
                // No remote media to preload
                Logger.i("Preload: text items are loaded on demand, skipping ${item.mediaId}")
                // The key falls back to the item name when mediaId is null, so progress entries
                // stay keyed the same in every branch.
                downloadProgressReporter.completeFile(generation, item.mediaId ?: item.name, success = true)
            }

            "image" -> preloadImage(item, generation)

            "video" -> preloadVideo(item, generation)

            "document" -> preloadDocument(item, generation)

            else -> {
                Logger.w("Preload: unsupported item type '${item.type}' for ${item.mediaId}")
                // Unknown types still report a failed completion, so progress totals can finish
                // instead of waiting forever.
                downloadProgressReporter.completeFile(generation, item.mediaId ?: item.name, success = false)
            }
        }
    } catch (e: Exception) {
        Logger.e("Failed to preload item ${item.mediaId}", e)
        // Any exception from the type-specific preload is turned into a failed completion, keyed
        // the same way as the other branches.
        downloadProgressReporter.completeFile(generation, item.mediaId ?: item.name, success = false)
    }
}
