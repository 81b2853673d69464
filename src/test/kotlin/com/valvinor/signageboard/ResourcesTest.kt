/*
 * Checks that resource ids compiled into the test build resolve to the expected values. It covers
 * the app's own strings, font and drawable, and the PlayerPlus library's string and view id. The
 * last check shows the library's player view id is merged under the app's package name.
 */
package com.valvinor.signageboard

import android.app.Application
import androidx.core.content.res.ResourcesCompat
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ResourcesTest {
    private val context: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun committedIdsResolveInTheResourceApk() {
        assertEquals("SignageBoard", context.getString(R.string.app_name))
        // code_expires_in takes the remaining time as its format argument.
        assertEquals("Code expires in 4:59", context.getString(R.string.code_expires_in, "4:59"))
        assertNotNull(ResourcesCompat.getFont(context, R.font.hanken_grotesk))
        // intrinsicWidth is in pixels for the current density, so the expected 64 holds for the
        // density this test runs with.
        assertEquals(64, context.resources.getDrawable(R.drawable.logo, null).intrinsicWidth)
        assertEquals("Downloads", context.getString(com.valvinor.playerplus.R.string.download_notification_channel_name))
        assertEquals("com.valvinor.signageboard:id/playerplus_internal_player_view",
            context.resources.getResourceName(com.valvinor.playerplus.R.id.playerplus_internal_player_view))
    }
}
