/*
 * Dispatches JSON system commands received over MQTT. handle reads only the command field, then
 * routes it to an app-mode switch on AppModeBus, to the emergency and announcement center, or to a
 * private handler that parses the same payload again into its command-specific model. The four
 * private handlers catch and log their own exceptions, so a bad body for a known command still
 * returns true. Channel groups are cached before the caller's callback receives them.
 */
package com.valvinor.signageboard.mqtt

import com.google.gson.Gson
import com.valvinor.playerplus.download.Downloader
import com.valvinor.signageboard.Constants
import com.valvinor.signageboard.data.BandwidthLimitPreferences
import com.valvinor.signageboard.data.ChannelGroupsCache
import com.valvinor.signageboard.data.FileManager
import com.valvinor.signageboard.data.model.ChannelGroup
import com.valvinor.signageboard.data.model.DeleteBulkCommand
import com.valvinor.signageboard.data.model.DeleteFileCommand
import com.valvinor.signageboard.data.model.PlayerCommandPayload
import com.valvinor.signageboard.data.model.SetBandwidthLimitCommand
import com.valvinor.signageboard.data.model.SetChannelGroupsCommand
import com.valvinor.signageboard.navigation.AppModeBus
import com.valvinor.signageboard.navigation.Destination
import com.valvinor.signageboard.utils.Logger
import jakarta.inject.Inject

class SystemCommandHandler @Inject constructor(
    private val channelGroupsCache: ChannelGroupsCache,
    private val fileManager: FileManager,
    private val bandwidthLimitPreferences: BandwidthLimitPreferences,
    private val emergencyAnnouncementCenter: EmergencyAnnouncementCenter
) {
    /**
     * One Gson instance is shared by handle and every private handler.
     */
    private val gson = Gson()

    // Returns true when the payload carried a system command this handler knows.
    suspend fun handle(
        payload: String,
        onChannelGroupsSaved: (List<ChannelGroup>) -> Unit = {}
    ): Boolean {
        // A parse exception or a payload without a command both end as null, so malformed or
        // unrelated JSON returns false instead of throwing.
        val command = runCatching {
            gson.fromJson(payload, PlayerCommandPayload::class.java)?.command
        }.getOrNull() ?: return false

        // Commands are matched by exact string equality against the Constants values; an unmatched
        // command reaches else and returns false.
        return when (command) {
            Constants.MQTT.PLAYER.SWITCH_TO_TELLYBOARD -> {
                AppModeBus.events.emit(Destination.Signage)
                true
            }
            Constants.MQTT.PLAYER.SWITCH_TO_PLAYOUT -> {
                AppModeBus.events.emit(Destination.HotelTv)
                true
            }
            Constants.MQTT.PLAYER.EMERGENCY_ACTIVATE -> {
                // The center gets the raw payload string rather than a parsed model; the same
                // holds for the three calls below.
                emergencyAnnouncementCenter.activateEmergency(payload)
                true
            }
            Constants.MQTT.PLAYER.EMERGENCY_CLEAR -> {
                emergencyAnnouncementCenter.clearEmergency(payload)
                true
            }
            Constants.MQTT.PLAYER.ANNOUNCEMENT_SHOW -> {
                emergencyAnnouncementCenter.showAnnouncement(payload)
                true
            }
            Constants.MQTT.PLAYER.ANNOUNCEMENT_CLEAR -> {
                emergencyAnnouncementCenter.clearAnnouncement(payload)
                true
            }
            Constants.MQTT.PLAYER.DELETE_FILE -> {
                handleDeleteFile(payload)
                true
            }
            Constants.MQTT.PLAYER.DELETE_BULK -> {
                handleDeleteBulk(payload)
                true
            }
            Constants.MQTT.PLAYER.SET_BANDWIDTH_LIMIT -> {
                handleSetBandwidthLimit(payload)
                true
            }
            Constants.MQTT.PLAYER.SET_CHANNEL_GROUPS -> {
                handleSetChannelGroups(payload, onChannelGroupsSaved)
                true
            }
            else -> false
        }
    }

    /**
     * The limit is applied to the live Downloader first and persisted second, so if the Downloader
     * call throws, the preference is not saved; the catch logs any failure as a parse error.
     */
    private fun handleSetBandwidthLimit(payload: String) {
        try {
            val command = gson.fromJson(payload, SetBandwidthLimitCommand::class.java)
            Downloader.getInstance().setBandwidthLimitMbps(command.limitMbps)
            bandwidthLimitPreferences.setLimitMbps(command.limitMbps)
            Logger.i("SET_BANDWIDTH_LIMIT: ${command.limitMbps} Mbps")
        } catch (error: Exception) {
            Logger.e("Failed to parse SET_BANDWIDTH_LIMIT command", error)
        }
    }

    /**
     * The log compares the count deleteCachedFiles returns with the count requested, e.g. "deleted
     * 2/3" when one of three names was not removed.
     */
    private suspend fun handleDeleteBulk(payload: String) {
        try {
            val command = gson.fromJson(payload, DeleteBulkCommand::class.java)
            val deleted = fileManager.deleteCachedFiles(command.files)
            Logger.i("DELETE_BULK: deleted ${deleted.size}/${command.files.size} file(s)")
        } catch (error: Exception) {
            Logger.e("Failed to parse DELETE_BULK command", error)
        }
    }

    /**
     * Whatever deleteCachedFile returns is logged as deleted=…, with no further branching.
     */
    private suspend fun handleDeleteFile(payload: String) {
        try {
            val command = gson.fromJson(payload, DeleteFileCommand::class.java)
            val deleted = fileManager.deleteCachedFile(command.fileName)
            Logger.i("DELETE_FILE: ${command.fileName} deleted=$deleted")
        } catch (error: Exception) {
            Logger.e("Failed to parse DELETE_FILE command", error)
        }
    }

    /**
     * The groups are saved before onChannelGroupsSaved runs, so the callback sees them already
     * cached. An exception thrown by the callback is caught below and logged as a parse failure.
     */
    private fun handleSetChannelGroups(
        payload: String,
        onChannelGroupsSaved: (List<ChannelGroup>) -> Unit
    ) {
        try {
            val command = gson.fromJson(payload, SetChannelGroupsCommand::class.java)
            channelGroupsCache.saveGroups(command.groups)
            Logger.i("Cached SET_CHANNEL_GROUPS: ${command.groups.size} group(s)")
            onChannelGroupsSaved(command.groups)
        } catch (error: Exception) {
            Logger.e("Failed to parse SET_CHANNEL_GROUPS command", error)
        }
    }
}
