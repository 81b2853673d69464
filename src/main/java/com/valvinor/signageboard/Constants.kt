/*
 * Holds fixed values used across the app: polling and heartbeat intervals, the MQTT topic layout,
 * and the action names carried in player commands. The nested objects only group names, so values
 * are read as paths such as Constants.MQTT.TOPIC.STATUS. All values are compile-time constants and
 * are inlined where they are used.
 */
package com.valvinor.signageboard

/**
 * Application-wide constants
 */
object Constants {
    
    // API Constants
    object API {
        /**
         * There are two separate 30000 ms heartbeat values, this one and the one under MQTT, and
         * changing one leaves the other as it is.
         */
        const val HEARTBEAT_RATE = 30000L // 30 seconds in milliseconds
        const val CHECK_PROVISION_POLL_RATE = 5000L // 5 seconds in milliseconds
        const val BASE_PROTOCOL = "https"
    }
    
    // Config Constants
    const val INTERNAL_CONFIG_URL = "http://signage-config.example/config"
    
    object MQTT {
        const val HEARTBEAT_RATE = 30000L // 30 seconds in milliseconds
        const val PATH = "mqtt"
        
        // MQTT Topic patterns
        object TOPIC {
            /**
             * The %s is filled with String.format, and every suffix below starts with a slash so
             * it can be appended directly. For example, String.format(BASE, "d1") + STATUS gives
             * "tellyboard/devices/d1/status".
             */
            const val BASE = "tellyboard/devices/%s"
            const val HEARTBEAT = "/heartbeat"
            const val STATUS = "/status"
            const val VOLUME = "/volume"
            const val POWER = "/power"
            const val PLAYER_COMMAND = "/player/command"
            const val GET_DEVICE_INFO = "/getDeviceInfo"
            const val DOWNLOAD_REPORT = "/report/download"
            const val STORAGE_REPORT = "/report/storage"
            const val LOGS_REALTIME = "/logs/realtime"
            const val PLAYER_EVENT = "/player/event"
            const val PLAY = "/play"
            /**
             * "#" is the MQTT multi-level wildcard, so BASE plus ALL matches every topic under one
             * device.
             */
            const val ALL = "/#"
        }
        
        // Player command actions
        object PLAYER {
            /**
             * Each action value is spelled exactly like its constant name.
             */
            const val SET_CHANNEL_GROUPS = "SET_CHANNEL_GROUPS"
            const val SWITCH_TO_TELLYBOARD = "SWITCH_TO_TELLYBOARD"
            const val SWITCH_TO_PLAYOUT = "SWITCH_TO_PLAYOUT"
            const val GET_SYSTEM_USAGE = "GET_SYSTEM_USAGE"
            const val SYNC_STORAGE = "SYNC_STORAGE"
            const val DELETE_FILE = "DELETE_FILE"
            const val DELETE_BULK = "DELETE_BULK"
            const val CLEAR_CACHE = "CLEAR_CACHE"
            const val SET_BANDWIDTH_LIMIT = "SET_BANDWIDTH_LIMIT"
            const val GET_USAGE_DATA = "GET_USAGE_DATA"
            const val EMERGENCY_ACTIVATE = "EMERGENCY_ACTIVATE"
            const val EMERGENCY_CLEAR = "EMERGENCY_CLEAR"
            const val REBOOT_APP = "REBOOT_APP"
            const val CAPTURE_SCREEN = "CAPTURE_SCREEN"
            const val ANNOUNCEMENT_SHOW = "ANNOUNCEMENT_SHOW"
            const val ANNOUNCEMENT_CLEAR = "ANNOUNCEMENT_CLEAR"
            const val GET_POWER_STATUS = "GET_POWER_STATUS"
        }
    }
    
    // Command types
    object COMMAND {
        const val PRELOAD = "PRELOAD"
        const val PLAY = "PLAY"
    }
}
