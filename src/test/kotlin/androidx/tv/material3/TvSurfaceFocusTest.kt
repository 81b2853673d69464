/*
 * Checks the TV Material Surface under the app theme. Two clickable surfaces sit in a row, and the
 * test moves focus between them by D-pad and reads each surface's centre pixel to see which one
 * shows the focused container colour. It then presses the centre key to click. Native graphics
 * mode makes the captured images hold rendered pixels, and a rule chain registers the host
 * activity before the compose rule starts.
 */
package androidx.tv.material3

import android.app.Application
import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.assertIsFocused
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.pressKey
import androidx.compose.ui.unit.dp
import androidx.test.core.app.ApplicationProvider
import com.valvinor.signageboard.ui.theme.SignageBoardTheme
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TvSurfaceFocusTest {
    private val rule = createComposeRule()

    // The manifest declares no ComponentActivity for the compose rule to host its content in.
    private val hostActivity = TestRule { base, _ ->
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        base
    }

    /**
     * outerRule(hostActivity).around(rule) makes the registration run before the compose rule
     * starts its activity; in the other order the activity would launch first.
     */
    @get:Rule val rules: RuleChain = RuleChain.outerRule(hostActivity).around(rule)

    /**
     * Samples the pixel at the centre of the node's captured image, away from the edges where the
     * surface's shape may clip. For example, a 40 by 40 image yields pixel (20, 20).
     */
    private fun colorOf(tag: String): Color =
        rule.onNodeWithTag(tag).captureToImage().toPixelMap().let { it[it.width / 2, it.height / 2] }

    @Test
    fun dpadMovesFocusColourAndCentreKeyClicks() {
        val clicks = mutableListOf<String>()
        val first = FocusRequester()
        rule.setContent {
            SignageBoardTheme {
                Row {
                    for (tag in listOf("a", "b")) {
                        // With focusedScale at 1f the focused surface is not enlarged, so both
                        // captures cover the same 40 dp box and their centre pixels are
                        // comparable.
                        Surface(
                            onClick = { clicks += tag },
                            modifier = Modifier.size(40.dp).testTag(tag)
                                .then(if (tag == "a") Modifier.focusRequester(first) else Modifier),
                            colors = ClickableSurfaceDefaults.colors(
                                containerColor = Color.Blue,
                                focusedContainerColor = Color.Red,
                            ),
                            scale = ClickableSurfaceDefaults.scale(focusedScale = 1f),
                        ) {}
                    }
                }
            }
        }
        // Focus is requested inside runOnIdle so the composition, and the requester attached to
        // "a", exist before the request.
        rule.runOnIdle { first.requestFocus() }
        rule.onNodeWithTag("a").assertIsFocused()
        assertEquals(Color.Red, colorOf("a"))
        assertEquals(Color.Blue, colorOf("b"))

        // The key goes to the focused node "a". DirectionRight moves focus to its right neighbour
        // "b", so the two colours swap.
        rule.onNodeWithTag("a").performKeyInput { pressKey(Key.DirectionRight) }
        rule.onNodeWithTag("b").assertIsFocused()
        assertEquals(Color.Blue, colorOf("a"))
        assertEquals(Color.Red, colorOf("b"))

        rule.onNodeWithTag("b").performKeyInput { pressKey(Key.DirectionCenter) }
        // Only "b" may be recorded, because the earlier focus moves click nothing. runOnIdle reads
        // the list after the click has been handled.
        rule.runOnIdle { assertEquals(listOf("b"), clicks) }
    }
}
