/*
 * Drives HotelTvScreen in a 1920 by 1080 dp window with a ChannelGuideViewModel built from real
 * preferences, cache, file manager and command handler. Before each test the channel-groups JSON
 * runs through SystemCommandHandler, so the cache holds two live channels. Broker messages are
 * simulated by emitting into MqttManager's private events flow, reached by reflection. Tests move
 * through the screen by clicks, semantic focus requests and key presses on the root, covering the
 * hero action, nav rail, guide, live player zapping and back, reels, booking overlay, power off
 * and on, and an emergency.
 */
package com.valvinor.signageboard.ui.hoteltv

import android.app.Application
import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.input.InputMode
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.platform.LocalInputModeManager
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsFocused
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.pressKey
import androidx.lifecycle.viewModelScope
import androidx.test.core.app.ApplicationProvider
import com.valvinor.signageboard.data.BandwidthLimitPreferences
import com.valvinor.signageboard.data.ChannelGroupsCache
import com.valvinor.signageboard.data.CoilCachePreferences
import com.valvinor.signageboard.data.DevicePreferences
import com.valvinor.signageboard.data.FileManager
import com.valvinor.signageboard.data.RemoteConfigPreferences
import com.valvinor.signageboard.data.UrlFileNameRegistry
import com.valvinor.signageboard.mqtt.EmergencyAnnouncementCenter
import com.valvinor.signageboard.mqtt.MqttEvent
import com.valvinor.signageboard.mqtt.MqttManager
import com.valvinor.signageboard.mqtt.SystemCommandHandler
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** HotelTvScreen as the hotel-TV route shows it, with its view model built over the real data path. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w1920dp-h1080dp")
class HotelTvScreenTest {
    /**
     * Not annotated as a rule itself; it runs only as the inner rule of the chain below.
     */
    val compose = createAndroidComposeRule<ComponentActivity>()

    // The host activity of the compose rule is not in the app manifest; register it first.
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule { base, _ ->
        val context = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(context.packageManager).addActivityIfNotPresent(ComponentName(context, ComponentActivity::class.java))
        base
    }.around(compose)

    private val context: Application = ApplicationProvider.getApplicationContext()
    private lateinit var viewModel: ChannelGuideViewModel
    private lateinit var events: MutableSharedFlow<MqttEvent>

    @Before
    fun showScreen() {
        // Each object is constructed directly and shares the same preferences, manager, cache and
        // emergency center with its consumers, so the handler's writes reach the view model.
        val devicePreferences = DevicePreferences(context)
        val mqttManager = MqttManager(devicePreferences, RemoteConfigPreferences(context))
        val cache = ChannelGroupsCache(context)
        val emergency = EmergencyAnnouncementCenter(mqttManager, devicePreferences)
        val fileManager = FileManager(context, CoilCachePreferences(context), UrlFileNameRegistry(context))
        val handler = SystemCommandHandler(cache, fileManager, BandwidthLimitPreferences(context), emergency)
        // runBlocking waits until the SET_CHANNEL_GROUPS command has been handled, so the cache is
        // filled before the view model is built.
        runBlocking { handler.handle(CHANNEL_GROUPS) }
        viewModel = ChannelGuideViewModel(mqttManager, cache, handler, emergency)
        // The broker's messages reach the view model through this flow.
        @Suppress("UNCHECKED_CAST")
        events = MqttManager::class.java.getDeclaredField("_events")
            .apply { isAccessible = true }.get(mqttManager) as MutableSharedFlow<MqttEvent>
        compose.setContent {
            // A TV has no touch screen: focus moves by D-pad, as in keyboard input mode.
            val inputModeManager = LocalInputModeManager.current
            // LaunchedEffect(Unit) makes the request once, after the first composition.
            LaunchedEffect(Unit) { inputModeManager.requestInputMode(InputMode.Keyboard) }
            HotelTvScreen(onBack = {}, channelGuideViewModel = viewModel)
        }
    }

    private fun receive(event: MqttEvent) {
        // emit suspends, so it runs in the view model's scope. waitForIdle then lets the emission
        // and recomposition settle before the caller asserts.
        viewModel.viewModelScope.launch { events.emit(event) }
        compose.waitForIdle()
    }

    /**
     * Requiring a click action picks the clickable card that carries the text, not a plain text
     * node with the same words.
     */
    private fun card(text: String): SemanticsNodeInteraction =
        compose.onNode(hasClickAction() and hasText(text))

    /**
     * Nav items are found by content description and click action rather than by text.
     */
    private fun navItem(label: String): SemanticsNodeInteraction =
        compose.onNode(hasClickAction() and hasContentDescription(label))

    /**
     * Sends the key through the root node, so it reaches whichever node holds focus.
     */
    private fun pressKey(key: Key) = compose.onRoot().performKeyInput { pressKey(key) }

    private fun openGuide() {
        navItem("Channel Guide").performClick()
        // The header's count of 2 comes from the two channels in CHANNEL_GROUPS, which also shows
        // the cache was filled.
        compose.onNodeWithText("Live now · 2 channels").assertIsDisplayed()
    }

    /**
     * assertShown tolerates the same text in several nodes by checking only the first. assertGone
     * requires that no node has the text at all.
     */
    private fun assertShown(text: String) = compose.onAllNodesWithText(text).onFirst().assertExists()
    private fun assertGone(text: String) = compose.onAllNodesWithText(text).assertCountEquals(0)

    @Test
    fun heroActionOpensTheLivePlayer() {
        compose.onNodeWithText("Watch TV").performClick()
        // The hint text marks the live player, and World News, channel 101, is shown with it.
        assertShown("↑ ↓  change channel")
        assertShown("World News")
    }

    @Test
    fun navRailWidensOnFocusAndOpensTheSelectedPage() {
        val collapsed = navItem("Home").fetchSemanticsNode().boundsInRoot.width
        navItem("Home").performSemanticsAction(SemanticsActions.RequestFocus)
        compose.waitForIdle()
        // The rail must more than double its collapsed width once focused. For example, a
        // collapsed width of 80 px would have to exceed 160 px.
        assertTrue(navItem("Home").fetchSemanticsNode().boundsInRoot.width > collapsed * 2)
        // From Home, DirectionDown moves focus to the next nav item, whose page opens on focus
        // alone, without a click.
        pressKey(Key.DirectionDown)
        assertShown("Hotel highlights & shorts · browse by category")
    }

    @Test
    fun guideListsStoredChannelsAndOkOpensThePlayer() {
        openGuide()
        assertShown("World News")
        assertShown("Sport One")
        card("CH 101").performSemanticsAction(SemanticsActions.RequestFocus)
        // Focus is set semantically first, and then the centre key acts as OK on the focused card.
        pressKey(Key.DirectionCenter)
        assertShown("↑ ↓  change channel")
        // "News · Headlines" joins the group name with the channel's description from
        // CHANNEL_GROUPS.
        assertShown("News · Headlines")
    }

    @Test
    fun livePlayerZapsWithUpDownAndBackReturnsToTheGuide() {
        openGuide()
        card("CH 101").performClick()
        pressKey(Key.DirectionDown)
        assertShown("Sport One")
        pressKey(Key.DirectionUp)
        assertShown("World News")
        // DirectionDown zaps from 101 to 102 and DirectionUp zaps back. assertGone checks that
        // Sport One left the screen entirely.
        assertGone("Sport One")
        // Back goes through the activity's dispatcher and must return to the guide rather than
        // leave the screen.
        compose.activity.onBackPressedDispatcher.onBackPressed()
        compose.onNodeWithText("Live now · 2 channels").assertIsDisplayed()
    }

    @Test
    fun reelClipOpensTheReelPlayer() {
        navItem("Short Videos").performClick()
        card("Rooftop Sunset").performClick()
        assertShown("A hotel highlight to explore during your stay.")
        assertShown("Sky Bar · 18:00–22:00  ·  12K views")
    }

    @Test
    fun detailOverlayConfirmsWithAToast() {
        // "Sat 19:00" is matched as a card's text, and its detail overlay shows the LIVE EVENT
        // tag.
        card("Sat 19:00").performClick()
        assertShown("LIVE EVENT")
        compose.onNodeWithText("Book now").performClick()
        // After Book now, the "Scan to book" prompt must be gone and the confirmation shown.
        assertGone("Scan to book")
        assertShown("Booking Confirmed")
        assertShown("Check your phone · enjoy your stay")
    }

    @Test
    fun powerOffShowsBlackAndAnEmergencyReachesTheOpenPlayer() {
        receive(MqttEvent.Power("OFF"))
        assertGone("Watch TV")
        // Power OFF leaves neither the hero action nor any Home nav item on screen.
        compose.onAllNodes(hasContentDescription("Home")).assertCountEquals(0)
        receive(MqttEvent.Power("ON"))
        card("Watch TV").assertIsFocused() // the hero action gets focus again on power-on
        compose.onNodeWithText("Watch TV").performClick()
        // The emergency arrives as a PlayerCommand carrying EMERGENCY_ACTIVATE JSON.
        receive(MqttEvent.PlayerCommand(EMERGENCY))
        // The open player stays and is handed paused = true (the emergency overlay is the host's).
        assertTrue(viewModel.emergencyState.value != null)
        // The live player's hint is still shown, so the emergency did not close the player.
        assertShown("↑ ↓  change channel")
    }

    private companion object {
        /**
         * Two live channels in one group, 101 World News and 102 Sport One. The guide's count of 2
         * and the zapping order rely on them.
         */
        const val CHANNEL_GROUPS = """{"command":"SET_CHANNEL_GROUPS","groups":[{"groupId":"news","groupName":"News",
            "channels":[{"channelId":"c1","chno":101,"name":"World News","logo":"WN","thumbnail":"","type":"live",
            "url":"","description":"Headlines"},{"channelId":"c2","chno":102,"name":"Sport One","logo":"","thumbnail":"",
            "type":"live","url":"","description":"Live sport"}]}]}"""
        /**
         * Delivered as a PlayerCommand in the power test, this command sets the view model's
         * emergencyState.
         */
        const val EMERGENCY = """{"command":"EMERGENCY_ACTIVATE","id":"e1","title":"Fire alarm","body":"Leave by the stairs"}"""
    }
}
