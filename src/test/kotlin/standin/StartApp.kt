package standin

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.ViewRootImpl
import com.valvinor.signageboard.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import java.io.File
import java.time.Duration
import java.time.Instant
import java.util.concurrent.LinkedBlockingQueue

/**
 * The start run (README "Start", tools/start.sh), not a test: its name keeps it out of `mvn test`.
 * Starts the backend stand-in and the broker, points the app at them, builds the real
 * SignageBoardApp and MainActivity and keeps the main looper going in step with the clock until
 * stopped (or for -Dstart.seconds). The app's log goes to stdout (-Drobolectric.logging=stdout);
 * the screen is written to target/start/screen.png every few seconds; remote-control key names
 * (DPAD_UP, DPAD_CENTER, BACK ...) are read line by line from the file -Dstart.keys names.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    /**
     * A property that is missing or not a whole number gives the default.
     */
    private fun setting(name: String, default: Long) = System.getProperty(name)?.toLongOrNull() ?: default

    @Test
    fun run() {
        val out = File("target/start").apply { mkdirs() }
        val backend = BackendStandIn(setting("start.backendPort", 8080).toInt(), File(out, "media").apply { mkdirs() })
        Broker.start(setting("start.mqttPort", 1883).toInt(), setting("start.wssPort", 8884).toInt())
        // /config hands this address out, so it is set before the app is pointed here and started.
        backend.mqttUri = Broker.mqttUri
        pointConfigHostAt(backend)
        println("[start] backend ${backend.baseUrl}, broker tcp 127.0.0.1:${Broker.tcpPort}, app mqtt ${Broker.mqttUri}")

        val keys = LinkedBlockingQueue<String>()
        // Read once to its end on a daemon thread, so a pipe waiting for input holds up neither
        // the loop nor JVM exit.
        System.getProperty("start.keys")?.takeIf { it.isNotBlank() }?.let { path ->
            Thread({ File(path).forEachLine { line -> line.trim().takeIf { it.isNotEmpty() }?.let(keys::add) } }, "remote-keys")
                .apply { isDaemon = true }.start()
        }

        // Frames come only as the clock is moved on below; an unpaused choreographer moves the
        // clock itself on every frame, so endless animations would run it far ahead of real time.
        ShadowChoreographer.setPaused(true)
        val looper = shadowOf(Looper.getMainLooper())
        val controller = Robolectric.buildActivity(MainActivity::class.java).create().start().postCreate(null).resume().visible()
        looper.idleFor(Duration.ofMillis(50)) // the first frame attaches the window
        controller.windowFocusChanged(true).topActivityResumed(true)
        val activity = controller.get()
        // Robolectric's System.nanoTime/currentTimeMillis follow the paused clock; Instant.now is the real one.
        fun now() = Instant.now().toEpochMilli()
        // Zero or less runs until stopped; 30 ends the loop 30,000 ms of real time later.
        val end = setting("start.seconds", 0).let { if (it > 0) now() + it * 1000 else Long.MAX_VALUE }
        var nextShot = 0L
        while (now() < end) {
            // Paused-clock time, moved on 50 ms by each pass: shots are spaced in app time, so 3
            // seconds means every 60 passes.
            val tick = SystemClock.uptimeMillis()
            val started = now()
            looper.idleFor(Duration.ofMillis(50))
            // At most one key per pass, so keys written together arrive 50 ms of app time apart.
            keys.poll()?.let { press(activity, it) }
            if (tick >= nextShot) {
                nextShot = tick + setting("start.shotSeconds", 3) * 1000
                screenshot(activity, File(out, "screen.png"))
            }
            // Sleeps out the rest of 50 ms of real time so the app clock keeps pace; a pass that
            // overran still sleeps 1 ms.
            Thread.sleep((50 - (now() - started)).coerceAtLeast(1))
        }
        backend.close()
    }

    private fun press(activity: MainActivity, name: String) {
        // Takes DPAD_UP or KEYCODE_DPAD_UP, in any case.
        val code = KeyEvent.keyCodeFromString("KEYCODE_" + name.uppercase().removePrefix("KEYCODE_"))
        if (code == KeyEvent.KEYCODE_UNKNOWN) return println("[start] unknown key $name")
        println("[start] key $name")
        // Through the window's view root, as a device's remote: with nothing focused yet, it gives
        // the key to the screen's first focusable view.
        val root = activity.window.decorView.parent as ViewRootImpl
        root.dispatchInputEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
        root.dispatchInputEvent(KeyEvent(KeyEvent.ACTION_UP, code))
    }

    private fun screenshot(activity: MainActivity, file: File) {
        val root = activity.window.decorView
        // Before the first layout the decor view has no size, and a zero-sized bitmap cannot be
        // created.
        if (root.width == 0 || root.height == 0) return
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // Written aside and then renamed, so a reader of screen.png does not catch half a file.
        val part = File(file.path + ".part")
        part.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        part.renameTo(file)
    }
}
