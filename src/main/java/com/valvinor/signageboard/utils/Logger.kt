package com.valvinor.signageboard.utils

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.valvinor.signageboard.Constants
import java.io.File
import java.text.SimpleDateFormat
import java.time.Instant
import java.util.ArrayDeque
import java.util.Date
import java.util.Locale
import java.util.concurrent.Executors

/**
 * Simple facade around Android's `Log` with a fixed tag and automatic file:line info.
 *
 * Usage:
 *     Logger.i("This is info log message")
 *     Logger.d("This is debug log with exception", throwable)
 *
 * Logs are:
 * - Sent to Logcat
 * - Appended to a rotating file under app-specific external storage at `logs/signageboard.log`
 * - Forwarded to MQTT when attached, buffered while not connected
 *
 * Call [init] once to enable file logging.
 */
object Logger {
    private const val TAG = "SignageBoardApp"
    private const val LOG_FILE_NAME = "signageboard.log"
    private const val MAX_FILE_SIZE_BYTES = 5 * 1024 * 1024L // 5 MB
    private const val MAX_BACKUP_FILES = 3

    private val timestampFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)
    private var logDir: File? = null
    private val fileWriteExecutor = Executors.newSingleThreadExecutor()

    enum class Severity {
        VERBOSE, DEBUG, INFO, WARNING, ERROR;

        fun toMqttLevel(): String = when (this) {
            VERBOSE, DEBUG, INFO -> "info"
            WARNING -> "warn"
            ERROR -> "error"
        }
    }

    private data class MqttLogRecord(
        val timestamp: String,
        val level: String,
        val message: String
    )

    private const val MAX_PENDING_MQTT_LOGS = 1000
    private var mqttPublish: ((topic: String, payload: ByteArray) -> Unit)? = null
    private var mqttIsConnected: (() -> Boolean)? = null
    private var mqttDeviceId: (() -> String?)? = null
    private val mqttGson = Gson()
    private val pendingMqttLogsLock = Any()
    private val pendingMqttLogs = ArrayDeque<MqttLogRecord>()

    /**
     * Optional: attach MQTT so that log lines can also be published once connected.
     * Until connected, logs are buffered; call [flushPendingMqttLogs] after connect.
     */
    fun attachMqttLogging(
        publish: (topic: String, payload: ByteArray) -> Unit,
        isConnected: () -> Boolean,
        deviceId: () -> String?
    ) {
        mqttPublish = publish
        mqttIsConnected = isConnected
        mqttDeviceId = deviceId
    }

    /**
     * Call after MQTT connects to publish any buffered logs.
     */
    fun flushPendingMqttLogs() {
        val publish = mqttPublish ?: return
        // Leaves the buffer intact when not connected or no device id, so a later call can still
        // flush it.
        if (mqttIsConnected?.invoke() != true) return
        val deviceId = mqttDeviceId?.invoke() ?: return
        // Uses the local String.format, which replaces the first "%s" literally; a device id
        // containing "%s" is inserted as is.
        val topic = Constants.MQTT.TOPIC.BASE.format(deviceId) + Constants.MQTT.TOPIC.LOGS_REALTIME
        // Holding the lock while publishing keeps forwardToMqtt from adding records mid-flush, so
        // order is preserved.
        synchronized(pendingMqttLogsLock) {
            while (pendingMqttLogs.isNotEmpty()) {
                val record = pendingMqttLogs.poll()
                val payload = mqttGson.toJson(record).toByteArray(Charsets.UTF_8)
                publish(topic, payload)
            }
        }
    }

    private fun forwardToMqtt(severity: Severity, message: String) {
        val record = MqttLogRecord(
            timestamp = Instant.now().toString(),
            level = severity.toMqttLevel(),
            message = message
        )
        val publish = mqttPublish
        val deviceId = mqttDeviceId?.invoke()
        val connected = mqttIsConnected?.invoke() == true
        // Any missing piece (not attached, no id, disconnected) sends the record to the buffer
        // instead of dropping it.
        if (publish != null && deviceId != null && connected) {
            val topic = Constants.MQTT.TOPIC.BASE.format(deviceId) + Constants.MQTT.TOPIC.LOGS_REALTIME
            val payload = mqttGson.toJson(record).toByteArray(Charsets.UTF_8)
            publish(topic, payload)
        } else {
            synchronized(pendingMqttLogsLock) {
                // Drops the oldest record once 1000 are queued, so memory stays bounded and the
                // newest logs survive.
                if (pendingMqttLogs.size >= MAX_PENDING_MQTT_LOGS) pendingMqttLogs.poll()
                pendingMqttLogs.add(record)
            }
        }
    }

    /**
     * Call once to enable persistent file logging.
     */
    fun init(context: Context) {
        // Without external storage file logging stays disabled, because logDir remains null and
        // writeToFile returns early.
        val external = context.applicationContext.getExternalFilesDir(null) ?: return
        val dir = File(external, "logs")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        logDir = dir
    }

    fun v(message: String? = null, throwable: Throwable? = null) = log(Severity.VERBOSE, message, throwable)

    fun d(message: String? = null, throwable: Throwable? = null) = log(Severity.DEBUG, message, throwable)

    fun i(message: String? = null, throwable: Throwable? = null) = log(Severity.INFO, message, throwable)

    fun w(message: String? = null, throwable: Throwable? = null) = log(Severity.WARNING, message, throwable)

    fun e(message: String? = null, throwable: Throwable? = null) = log(Severity.ERROR, message, throwable)

    private fun log(severity: Severity, message: String?, throwable: Throwable?) {
        // Find the first stack trace element that is NOT part of the Logger class
        val element = Throwable().stackTrace.firstOrNull {
            it.className != Logger::class.java.name
        }
        // Frames without debug info fall back to "Unknown:0".
        val fileName = element?.fileName ?: "Unknown"
        val lineNumber = element?.lineNumber ?: 0
        val baseMessage = message ?: ""
        val fullMessage = "[$severity] $fileName:$lineNumber - $baseMessage"

        // Always send to Android Logcat (with throwable support)
        when (severity) {
            Severity.VERBOSE -> Log.v(TAG, fullMessage, throwable)
            Severity.DEBUG -> Log.d(TAG, fullMessage, throwable)
            Severity.INFO -> Log.i(TAG, fullMessage, throwable)
            Severity.WARNING -> Log.w(TAG, fullMessage, throwable)
            Severity.ERROR -> Log.e(TAG, fullMessage, throwable)
        }

        // Persist to rotating log file
        writeToFile(severity, fullMessage, throwable)

        // Forward to MQTT (buffer if not connected), including the throwable stack trace
        val mqttMessage = if (throwable != null) "$fullMessage\n${Log.getStackTraceString(throwable)}" else fullMessage
        // Logcat and file get the throwable separately; MQTT has no throwable field, so the stack
        // trace is appended to the text.
        forwardToMqtt(severity, mqttMessage)
    }

    private fun writeToFile(severity: Severity, message: String, throwable: Throwable?) {
        val dir = logDir ?: return

        // Timestamp is taken on the caller thread, so it reflects when the log was made, not when
        // it was written. SimpleDateFormat is not thread-safe, so callers take turns.
        val timestamp = synchronized(timestampFormat) { timestampFormat.format(Date()) }
        val line = buildString {
            append(timestamp)
            append(' ')
            append(severity.name.first())
            append(' ')
            append(message)
            if (throwable != null) {
                append('\n')
                append(Log.getStackTraceString(throwable))
            }
        }

        // Don't block caller thread – write asynchronously
        fileWriteExecutor.execute {
            try {
                val file = File(dir, LOG_FILE_NAME)
                rotateIfNeeded(file)
                // The stack trace already ends in a newline, so throwable entries get a blank line
                // after them.
                file.appendText(line + "\n")
            } catch (ex: Exception) {
                // Fallback to Logcat only; never crash because of logging
                Log.e(TAG, "Failed to write log to file", ex)
            }
        }
    }

    private fun rotateIfNeeded(logFile: File) {
        // Rotation happens only once the file reaches 5 MB (5,242,880 bytes), checked before each
        // append.
        if (!logFile.exists() || logFile.length() < MAX_FILE_SIZE_BYTES) return

        val dir = logFile.parentFile ?: return

        // Delete oldest backup if we already have the max number of backups
        val oldestBackup = File(dir, "$LOG_FILE_NAME.$MAX_BACKUP_FILES")
        // With 3 backups, .3 is removed first so .2 can be renamed to it.
        if (oldestBackup.exists()) {
            oldestBackup.delete()
        }

        // Shift existing backups: .(n-1) -> .n
        for (index in MAX_BACKUP_FILES - 1 downTo 1) {
            val src = File(dir, "$LOG_FILE_NAME.$index")
            if (src.exists()) {
                val dest = File(dir, "$LOG_FILE_NAME.${index + 1}")
                src.renameTo(dest)
            }
        }

        // Rename current log file to .1
        val firstBackup = File(dir, "$LOG_FILE_NAME.1")
        // The next append recreates signageboard.log empty, so at most 4 files (about 20 MB)
        // exist.
        logFile.renameTo(firstBackup)
    }

    /**
     * Returns the directory where log files are stored, if initialized.
     */
    fun getLogDirectory(): File? = logDir
}
