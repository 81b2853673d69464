/*
 * Starts the app's MainActivity against a MockWebServer backend and checks its first screens
 * through the Compose test rule. The dispatcher answers the pairing-code, claim-check and public
 * heartbeat endpoints from fields that each test can change. setUp points the stored remote config
 * at the server and marks the welcome screen as shown. Tests seed SharedPreferences before launch
 * to choose the start state, such as a paired device or a cleared welcome flag, then drive the UI
 * or key events and read the stored preferences back.
 */
package com.valvinor.signageboard

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.KeyEvent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.time.Instant
import java.util.concurrent.CountDownLatch
import mockwebserver3.Dispatcher
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import mockwebserver3.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The real SignageBoardApp and MainActivity against a local backend. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land")
class AppStartTest {
    /**
     * createEmptyComposeRule hosts no content itself; it attaches to the Compose hierarchy of the
     * activity that ActivityScenario launches.
     */
    @get:Rule val compose = createEmptyComposeRule()

    private val app: Application = ApplicationProvider.getApplicationContext()
    private val server = MockWebServer()
    /**
     * These fields are volatile because the dispatcher reads them on the server's threads while
     * the test thread sets them.
     */
    @Volatile private var heartbeat = """{"status":"ok"}"""
    @Volatile private var claim = """{"status":"pending","appMode":""}"""
    /**
     * A count of 0 lets heartbeats through at once. A test that sets a count of 1 holds every
     * heartbeat response until it calls countDown.
     */
    @Volatile private var holdHeartbeat = CountDownLatch(0)

    @Before
    fun setUp() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val path = request.url.encodedPath
                return when {
                    // expiresAt is 600 s, ten minutes, from now, so the code stays unexpired for
                    // the whole test.
                    path.endsWith("/generate-code") -> MockResponse(body =
                        """{"code":"K7P2QX","expiresAt":"${Instant.now().plusSeconds(600)}","provisioningId":"prov-1"}""")
                    path.startsWith("/api/v1/devices/check-claim/") -> MockResponse(body = claim)
                    // await blocks the server thread serving this request, so the app's heartbeat
                    // call stays unanswered while the latch is held.
                    path.endsWith("/heartbeat-public") -> { holdHeartbeat.await(); MockResponse(body = heartbeat) }
                    else -> MockResponse(code = 404)
                }
            }
        }
        server.start()
        // commit writes synchronously, unlike apply, so the values are stored before the activity
        // reads them.
        prefs("remote_config_prefs").edit()
            .putString("core_api_url", server.url("/").toString())
            .putString("mqtt_uri", "wss://127.0.0.1:1/mqtt")
            .commit()
        // setUp marks the welcome screen as shown for every test. The welcome tests clear
        // welcome_prefs to bring the permission buttons back.
        prefs("welcome_prefs").edit().putBoolean("welcome_shown", true).commit()
    }

    @After
    fun tearDown() = server.close()

    private fun prefs(name: String) = app.getSharedPreferences(name, Context.MODE_PRIVATE)

    /**
     * Seeds device_prefs as a paired device with a fixed token, storing appMode under app_mode.
     */
    private fun pair(deviceId: String, appMode: String) = prefs("device_prefs").edit()
        .putString("device_id", deviceId).putString("device_token", "tok").putString("app_mode", appMode).commit()

    /**
     * Waits up to 10 s for a node with this text. assertExists throws until the node appears, and
     * runCatching turns each throw into false so that waitUntil keeps polling.
     */
    private fun waitForText(text: String) = compose.waitUntil(10_000) {
        runCatching { compose.onNodeWithText(text).assertExists() }.isSuccess
    }

    @Test
    fun deviceTheBackendDropsSeesSplashThenThePairingCode() {
        pair("old-device", "tellyboard")
        heartbeat = """{"status":"unknown"}"""
        // The held heartbeat keeps the app on its splash until countDown. Then the "unknown"
        // status leads the app to drop the stored device and show the pairing code.
        holdHeartbeat = CountDownLatch(1)
        ActivityScenario.launch(MainActivity::class.java)
        // The version text is checked while the heartbeat is still held, which shows the splash
        // comes first.
        compose.onNodeWithText("v1.0.1 (7)").assertExists()
        holdHeartbeat.countDown()
        waitForText("K7P2QX")
        compose.onNodeWithText("Provisioning ID: prov-1").assertExists()
        // A missing device_id shows the stored pairing was removed, not only hidden.
        assertNull(prefs("device_prefs").getString("device_id", null))
    }

    @Test
    fun claimStoresTheDeviceAndLeavesPairingForItsMode() {
        // The claim check answers "claimed" at once, so the app stores dev-7 and leaves pairing.
        // The device name "Lobby" is expected on screen as LOBBY.
        claim = """{"status":"claimed","deviceId":"dev-7","deviceName":"Lobby","deviceToken":"t7","appMode":"tellyboard"}"""
        ActivityScenario.launch(MainActivity::class.java)
        waitForText("LOBBY")
        compose.onNodeWithText("K7P2QX").assertDoesNotExist()
        assertEquals("dev-7", prefs("device_prefs").getString("device_id", null))
        assertEquals("t7", prefs("device_prefs").getString("device_token", null))
    }

    @Test
    fun allowStoresTheChoiceOpensTheOverlaySettingAndHidesWelcome() {
        // Clearing welcome_prefs removes setUp's welcome_shown flag, so the welcome screen with
        // its permission buttons appears.
        prefs("welcome_prefs").edit().clear().commit()
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        val allow = app.getString(R.string.allow_permission)
        waitForText(allow)
        compose.onNodeWithText(allow).performClick()
        compose.onNodeWithText(allow).assertDoesNotExist()
        assertEquals(true, prefs("welcome_prefs").getBoolean("permission_allowed", false))
        scenario.onActivity {
            // nextStartedActivity returns the intent the activity started, which Robolectric
            // records instead of opening the overlay permission settings.
            assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(it).nextStartedActivity.action)
        }
    }

    @Test
    fun skipStoresTheChoiceAndHidesWelcome() {
        prefs("welcome_prefs").edit().clear().commit()
        ActivityScenario.launch(MainActivity::class.java)
        val skip = app.getString(R.string.skip)
        waitForText(skip)
        compose.onNodeWithText(skip).performClick()
        compose.onNodeWithText(skip).assertDoesNotExist()
        // permission_choice_made is read with a default of false, so true can only come from a
        // stored value.
        assertEquals(true, prefs("welcome_prefs").getBoolean("permission_choice_made", false))
        // Reading with a default of true means a false result must come from a stored false, not
        // from a missing key.
        assertEquals(false, prefs("welcome_prefs").getBoolean("permission_allowed", true))
    }

    @Test
    fun secretSequenceTogglesTheModeAndDebugSequenceShowsTheDeviceId() {
        pair("dev-42", "tellyboard")
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        // Waits for the splash's version text to disappear, so the key sequences reach the main
        // screen rather than the splash.
        compose.waitUntil(10_000) { runCatching { compose.onNodeWithText("v1.0.1 (7)").assertDoesNotExist() }.isSuccess }
        // Sends only ACTION_DOWN events, one per key code, straight to the activity's
        // dispatchKeyEvent inside onActivity.
        fun press(keys: List<Int>) = scenario.onActivity { activity ->
            keys.forEach { activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, it)) }
        }
        press(MainActivity.SECRET_CODE_SEQUENCE)
        // The secret sequence switches the stored app_mode from tellyboard to playout. The wait
        // polls the preferences directly, for up to 10 s.
        compose.waitUntil(10_000) { prefs("device_prefs").getString("app_mode", null) == "playout" }
        press(MainActivity.DEBUG_OVERLAY_SEQUENCE)
        waitForText("Device ID: dev-42")
    }

    @Test
    fun liveControlOverlaysShowOverTheScreenUntilCleared() {
        pair("dev-9", "playout")
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        lateinit var center: com.valvinor.signageboard.mqtt.EmergencyAnnouncementCenter
        // The center is read from the running activity, so the test drives the same
        // EmergencyAnnouncementCenter the screen observes.
        scenario.onActivity { center = it.emergencyAnnouncementCenter }
        // Each command is passed as a JSON string whose command field matches the method it is
        // handed to.
        center.showAnnouncement("""{"command":"ANNOUNCEMENT_SHOW","message":"Pool closes at 9"}""")
        waitForText("Pool closes at 9")
        center.activateEmergency("""{"command":"EMERGENCY_ACTIVATE","title":"Fire drill","body":"Use the stairs"}""")
        waitForText("Fire drill")
        center.clearEmergency("""{"command":"EMERGENCY_CLEAR"}""")
        center.clearAnnouncement("""{"command":"ANNOUNCEMENT_CLEAR"}""")
        // Both clears must take effect. The two assertions share one runCatching, so the wait ends
        // only when both texts are gone.
        compose.waitUntil(10_000) {
            runCatching {
                compose.onNodeWithText("Fire drill").assertDoesNotExist()
                compose.onNodeWithText("Pool closes at 9").assertDoesNotExist()
            }.isSuccess
        }
        // A ticker keeps a message wider than the bar at its full width, to scroll all of it through.
        val long = "Pool closes at 9 · ".repeat(60)
        // Sixty repeats of the 19-character phrase make 1140 characters.
        center.showAnnouncement("""{"command":"ANNOUNCEMENT_SHOW","format":"ticker","message":"$long"}""")
        waitForText(long)
        // A text node wider than the display shows that the ticker lays out the whole message
        // rather than fitting it to the bar.
        assertTrue(compose.onNodeWithText(long).fetchSemanticsNode().size.width > app.resources.displayMetrics.widthPixels)
    }

    @Test
    fun bootCompletedStartsMainActivity() {
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        // Idling the main looper runs the boot receiver before the started activity is read back.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }
}
