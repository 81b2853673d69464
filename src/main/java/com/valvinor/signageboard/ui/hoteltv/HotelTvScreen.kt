package com.valvinor.signageboard.ui.hoteltv

import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.BlurredEdgeTreatment
import androidx.compose.ui.draw.blur
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.tv.material3.Text
import com.valvinor.signageboard.ui.theme.IBMPlexMono
import java.time.LocalDateTime
import java.time.format.TextStyle
import java.util.Locale
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.seconds

/** Reference canvas the design was authored at. Design values are scaled by
 *  [LocalHotelTvScale] = min(screenW/1920, screenH/1080) so the whole UI
 *  scales uniformly to fit the screen. */
private const val HTV_REF_WIDTH = 1920f
private const val HTV_REF_HEIGHT = 1080f

/**
 * Outside a provider the scale is 1, so htvDp(10) equals 10.dp.
 */
val LocalHotelTvScale = compositionLocalOf { 1f }

/** Scaled dp — replaces `dp` for geometry/padding/toast sizes inside Hotel TV. */
@Composable
fun htvDp(designPx: Number): Dp = (designPx.toFloat() * LocalHotelTvScale.current).dp

/** Scaled sp — replaces `sp` for fonts inside Hotel TV. */
@Composable
fun htvSp(designPx: Number) = (designPx.toFloat() * LocalHotelTvScale.current).sp

/** Root state holder for the Hotel TV. Owns nav selection, the full-screen
 *  player, the detail overlay and the confirmation toast. Shows a black screen while
 *  the channel guide is powered off.
 */
@Composable
fun HotelTvScreen(
    onBack: () -> Unit,
    channelGuideViewModel: ChannelGuideViewModel = hiltViewModel(),
) {
    // Back is registered before the power check, so it still leaves the screen while the black
    // screen shows.
    BackHandler(onBack = onBack)

    var selectedNavId by remember { mutableStateOf("home") }

    // An expanded nav rail dims the main surface to 0.7 so focus reads on the rail,
    // not on content showing through it.
    var railExpanded by remember { mutableStateOf(false) }
    val mainDimAlpha by animateFloatAsState(
        targetValue = if (railExpanded) 0.7f else 1f,
        animationSpec = tween(300),
        label = "mainDimAlpha",
    )

    // Home hero's primary CTA — owned here so it can be focused on entry.
    val heroCtaFocusRequester = remember { FocusRequester() }

    val isPoweredOn by channelGuideViewModel.isPoweredOn.collectAsState()
    // Focus the hero CTA on first entry and on power-on: it is built only while powered on.
    LaunchedEffect(isPoweredOn) {
        if (isPoweredOn) heroCtaFocusRequester.requestFocus()
    }
    
    val channelGuideUiState by channelGuideViewModel.uiState
    val channels = channelGuideUiState.channels
    val emergencyActive by channelGuideViewModel.emergencyState.collectAsState()

    // Channel shown in the full-screen player; null shows the nav rail and tabs.
    var playingChannelIndex by remember { mutableStateOf<Int?>(null) }
    // Guide channel to refocus after leaving the full-screen player.
    var returnFocusChannelIndex by remember { mutableStateOf<Int?>(null) }
    // Reel clip to open once the Reels tab is shown; cleared when consumed.
    var pendingReelClipId by remember { mutableStateOf<String?>(null) }

    // Detail overlay
    var activeDetail by remember { mutableStateOf<HotelTvDetailRequest?>(null) }

    // Confirmation toast (id-keyed so repeats re-fire)
    var toast by remember { mutableStateOf<HotelTvToast?>(null) }
    // The sequence number makes every toast a new value, so two toasts with the same title and
    // subtitle still re-fire. Three confirmations give ids 1, 2 and 3.
    var toastSeq by remember { mutableStateOf(0) }
    val showToast = remember {
        { title: String, subtitle: String ->
            toastSeq += 1
            toast = HotelTvToast(title, subtitle, toastSeq)
        }
    }

    // On power-on, reset to the Home tab
    LaunchedEffect(isPoweredOn) {
        // Only the transition to on resets state. Going off keeps the selection until the next
        // power-on clears it.
        if (isPoweredOn) {
            selectedNavId = "home"
            playingChannelIndex = null
            returnFocusChannelIndex = null
            pendingReelClipId = null
            activeDetail = null
        }
    }

    // Powered off returns before the scaled tree is built. The power-on effect above has already
    // been registered, so turning back on still resets navigation. The toast is not cleared by
    // that reset.
    if (!isPoweredOn) {
        // Powered off: show a black screen.
        Box(Modifier.fillMaxSize().background(Color.Black))
        return
    }

    BoxWithConstraints(Modifier.fillMaxSize().background(htvBg)) {
        // Uniform fit to the 1920x1080 design canvas (never stretch anisotropically) —
        // see [LocalHotelTvScale].
        val scale = minOf(maxWidth.value / HTV_REF_WIDTH, maxHeight.value / HTV_REF_HEIGHT)
        // Atmosphere: two blurred radial gradients bleeding from the corners.
        Box(
            Modifier
                .offset(x = -maxWidth * 0.05f, y = -maxHeight * 0.1f)
                .size(maxWidth * 0.8f, maxHeight * 0.9f)
                .blur(32.dp, BlurredEdgeTreatment.Unbounded)
                .background(
                    Brush.radialGradient(listOf(Color(0x8C232C55), Color.Transparent)),
                ),
        )
        Box(
            Modifier
                .align(Alignment.BottomEnd)
                .offset(x = maxWidth * 0.1f, y = maxHeight * 0.15f)
                .size(maxWidth * 0.7f, maxHeight * 0.8f)
                .blur(32.dp, BlurredEdgeTreatment.Unbounded)
                .background(
                    Brush.radialGradient(listOf(Color(0x47173F9C), Color.Transparent)),
                ),
        )

        // The atmosphere boxes above sit outside this provider and size from raw
        // maxWidth/maxHeight, so they always cover the screen whatever the scale.
        CompositionLocalProvider(LocalHotelTvScale provides scale) {
        // This is keyed on channels so the bounds check always sees the current list. An index
        // outside 0 until channels.size is ignored, and the player stays closed.
        val watchChannel = remember(channels) {
            { index: Int ->
                if (index >= 0 && index < channels.size) {
                    playingChannelIndex = index
                }
            }
        }

        // The delegated state is copied to a local so the null check smart-casts. The exit lambda
        // then captures this exact index for refocusing.
        val channelIndex = playingChannelIndex
        if (channelIndex != null) {
            // Full-screen player replaces the nav rail and tabs.
            HotelTvLivePlayerContent(
                channels = channels,
                channelIndex = channelIndex,
                onChannelIndexChange = { playingChannelIndex = it },
                onExit = {
                    returnFocusChannelIndex = channelIndex
                    playingChannelIndex = null
                    selectedNavId = "guide"
                },
                paused = emergencyActive != null,
            )
        } else {
            Row(Modifier.fillMaxSize()) {
                HotelTvNavRail(
                    selectedId = selectedNavId,
                    onSelect = { selectedNavId = it },
                    modifier = Modifier.fillMaxHeight(),
                    onExpandedChange = { railExpanded = it },
                )
                // Alpha is applied in the graphics layer, so the dim animation redraws without
                // recomposing the tab content.
                Box(Modifier.fillMaxSize().graphicsLayer { alpha = mainDimAlpha }) {
                    // Both "home" and any unrecognised id fall through to the Home tab.
                    when (selectedNavId) {
                        "guide" -> HotelTvGuideContent(
                            uiState = channelGuideUiState,
                            onWatchChannel = watchChannel,
                            returnFocusChannelIndex = returnFocusChannelIndex,
                            onReturnFocusConsumed = { returnFocusChannelIndex = null },
                        )
                        "reels" -> HotelTvReelsContent(
                            initialClipId = pendingReelClipId,
                            onInitialClipConsumed = { pendingReelClipId = null },
                            onOpenDetail = { activeDetail = it },
                            onToast = showToast,
                        )
                        "concierge" -> HotelTvConciergeContent()
                        "cast" -> HotelTvCastContent()
                        else -> HotelTvHomeContent(
                            heroCtaFocusRequester = heroCtaFocusRequester,
                            onWatchChannel = watchChannel,
                            onOpenReels = { clipId ->
                                pendingReelClipId = clipId
                                selectedNavId = "reels"
                            },
                            onOpenDetail = { activeDetail = it },
                            onToast = showToast,
                        )
                    }
                    HotelTvStatusBar(Modifier.align(Alignment.TopEnd))
                }
            }
        }
        // Detail overlay / toast sit above the nav rail.
        activeDetail?.let { request ->
            HotelTvDetailOverlay(
                request = request,
                onConfirm = {
                    activeDetail = null
                    showToast(request.confirmTitle, request.confirmSubtitle)
                },
                onDismiss = { activeDetail = null },
            )
        }
        // The toast host is composed after the detail overlay, so it draws above it.
        HotelTvToastHost(toast, Modifier.fillMaxSize())
        } // CompositionLocalProvider(LocalHotelTvScale)
    }
}

/** Live clock + date, top-right. */
@Composable
private fun HotelTvStatusBar(modifier: Modifier = Modifier) {
    var now by remember { mutableStateOf(LocalDateTime.now()) }
    LaunchedEffect(Unit) {
        while (true) {
            now = LocalDateTime.now()
            // The clock ticks every 30 seconds, so the displayed minute can lag the real one by up
            // to about 30 seconds.
            delay(30.seconds)
        }
    }
    // Hour and minute are zero-padded, so 9:05 renders as "09:05".
    val time = "${now.hour.toString().padStart(2, '0')}:${now.minute.toString().padStart(2, '0')}"
    // The date text is rebuilt only when the day or month changes, not on every clock tick.
    // English names keep the format fixed regardless of device locale, for example "MONDAY, 3
    // MAR".
    val date = remember(now.dayOfMonth, now.month) {
        "${now.dayOfWeek.getDisplayName(TextStyle.FULL, Locale.ENGLISH)}, ${now.dayOfMonth} ${now.month.getDisplayName(TextStyle.SHORT, Locale.ENGLISH)}"
    }.uppercase(Locale.ENGLISH)

    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = htvDp(46), vertical = htvDp(36)),
        horizontalArrangement = Arrangement.End,
    ) {
        Column(horizontalAlignment = Alignment.End) {
            Text(
                text = time,
                color = htvText,
                fontSize = htvSp(29),
                fontFamily = IBMPlexMono,
                fontWeight = FontWeight.Medium,
            )
            Text(
                text = date,
                color = htvFaint,
                fontSize = htvSp(18),
                fontFamily = IBMPlexMono,
                letterSpacing = htvSp(1.4f),
            )
        }
    }
}
