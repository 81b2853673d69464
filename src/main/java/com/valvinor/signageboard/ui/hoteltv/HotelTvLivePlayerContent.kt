/*
 * Plays a hotel TV live channel full screen. The picture sits on the channel's gradient, under a
 * vignette, fading metadata and key hints, and a centred overlay shown after each channel change.
 * Remote keys reach one focused Box: up and down step through the list with wrap-around via
 * onChannelIndexChange, OK toggles the clean view, and left or Back calls onExit. The caller owns
 * the channel index; this code only reports new values and redraws when channelIndex changes. The
 * private video surface builds one player per URL, mirrors the paused flag into it and releases it
 * when the URL changes or the surface leaves composition.
 */
package com.valvinor.signageboard.ui.hoteltv

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.viewinterop.AndroidView
import androidx.tv.material3.Text
import com.valvinor.playerplus.player.PlayerController
import com.valvinor.playerplus.player.PlayerView
import com.valvinor.playerplus.player.configs.BufferConfig
import com.valvinor.playerplus.player.configs.PlayerConfig
import com.valvinor.signageboard.ui.theme.IBMPlexMono
import com.valvinor.signageboard.ui.theme.hankenGrotesk
import com.valvinor.signageboard.utils.Logger
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.milliseconds

/**
 * channels must be non-empty and channelIndex in range, because channels[channelIndex] is read
 * directly and zap takes a modulo by channels.size.
 */
@Composable
fun HotelTvLivePlayerContent(
  channels: List<HotelTvChannel>,
  channelIndex: Int,
  onChannelIndexChange: (Int) -> Unit,
  onExit: () -> Unit,
  paused: Boolean = false,
) {
  // Starts false, so the metadata and hints are visible on entry; true fades them out through
  // infoAlpha.
  var immersive by remember { mutableStateOf(false) }
  var showZap by remember { mutableStateOf(false) }
  val focusRequester = remember { FocusRequester() }

  BackHandler(onBack = onExit)

  // Adding channels.size before the modulo keeps the result non-negative for delta -1. With 5
  // channels, from index 0: (0 - 1 + 5) % 5 = 4, the last channel; from index 4 with +1: (4 + 1 +
  // 5) % 5 = 0. Wrap-around holds only while delta is no larger than the list size.
  fun zap(delta: Int) {
    onChannelIndexChange((channelIndex + delta + channels.size) % channels.size)
    // A channel change switches to the clean (info-hidden) view.
    immersive = true
    // The name comes from the same formula because channelIndex still holds the old value until
    // the caller recomposes with the new one.
    Logger.i("Live player zapped: ${channels[(channelIndex + delta + channels.size) % channels.size].name}")
  }

  // Focus is requested once, on first composition, so remote keys reach the Box's onKeyEvent
  // without any prior navigation.
  LaunchedEffect(Unit) { focusRequester.requestFocus() }

  // This effect restarts on every index change and cancels the pending hide. Rapid zaps therefore
  // keep the overlay up until 2.6 s after the last change. It also runs on first composition, so
  // the overlay shows on entry.
  LaunchedEffect(channelIndex) {
    showZap = true
    delay(2600.milliseconds)
    showZap = false
  }

  val channel = channels[channelIndex]
  // One 300 ms fade drives both the metadata and the hints through graphicsLayer, so the hidden
  // text keeps its layout.
  val infoAlpha by animateFloatAsState(
    targetValue = if (immersive) 0f else 1f,
    animationSpec = tween(300),
    label = "liveInfoAlpha",
  )

  // focusRequester comes before focusable so the requester attaches to this Box's focus target,
  // which is the one that receives onKeyEvent.
  Box(
    modifier = Modifier
      .fillMaxSize()
      .background(hotelTvGradient(channel.gradientKey))
      .focusRequester(focusRequester)
      .focusable()
      .onKeyEvent { event ->
        if (event.type != KeyEventType.KeyDown) return@onKeyEvent false
        // Key-up events are ignored so each press acts once. Handled keys return true to consume
        // the event; others return false and pass on.
        when (event.key) {
          Key.DirectionUp -> { zap(-1); true }
          Key.DirectionDown -> { zap(1); true }
          // This toggles the clean view. A zap always forces it on.
          Key.DirectionCenter, Key.Enter -> { immersive = !immersive; true }
          Key.DirectionLeft -> { onExit(); true }
          else -> false
        }
      },
    contentAlignment = Alignment.TopStart,
  ) {
    // With a blank URL no player is created, and only the gradient background shows beneath the
    // overlays.
    if (channel.playbackUrl.isNotBlank()) {
      // Keyed on the URL so a new channel gets a fresh player.
      key(channel.playbackUrl) {
        HotelTvLiveVideoSurface(
          url = channel.playbackUrl,
          paused = paused,
          modifier = Modifier.fillMaxSize(),
        )
      }
    }

    // Edge vignette over the picture.
    Box(
      modifier = Modifier
        .fillMaxSize()
        .background(
          Brush.radialGradient(
            colors = listOf(Color.Transparent, Color.Black.copy(alpha = 0.45f)),
            radius = 1400f,
          ),
        ),
    )

    // Metadata block — bottom-left, hidden in immersive mode.
    Column(
      modifier = Modifier
        .align(Alignment.BottomStart)
        .padding(start = htvDp(73), bottom = htvDp(69))
        .graphicsLayer { alpha = infoAlpha },
      verticalArrangement = Arrangement.Top,
    ) {
      // Header row: the LIVE badge, then the channel number.
      Row(
        horizontalArrangement = Arrangement.spacedBy(htvDp(15)),
        verticalAlignment = Alignment.CenterVertically,
      ) {
        Row(
          modifier = Modifier
            .background(htvLive, RoundedCornerShape(htvDp(9)))
            .padding(horizontal = htvDp(13), vertical = htvDp(7)),
          horizontalArrangement = Arrangement.spacedBy(htvDp(6)),
          verticalAlignment = Alignment.CenterVertically,
        ) {
          Box(
            modifier = Modifier
              .size(htvDp(9))
              .background(Color.White, CircleShape),
          )
          Text(
            "LIVE",
            color = Color.White,
            fontSize = htvSp(18),
            fontWeight = FontWeight.Bold,
            fontFamily = hankenGrotesk,
          )
        }
        Text(
          "CH ${channel.number}",
          color = htvFaint,
          fontSize = htvSp(18),
          fontFamily = IBMPlexMono,
          letterSpacing = htvSp(1.9f),
        )
      }
      Spacer(Modifier.height(htvDp(10)))
      Text(
        channel.name,
        color = htvText,
        fontSize = htvSp(50),
        fontWeight = FontWeight.Bold,
        fontFamily = hankenGrotesk,
        letterSpacing = htvSp(-0.6f),
      )
      Spacer(Modifier.height(htvDp(7)))
      Text(
        "${channel.groupName} · ${channel.description}",
        color = htvMuted,
        fontSize = htvSp(18),
        fontFamily = hankenGrotesk,
      )
    }

    // Key hints — bottom-right.
    Column(
      modifier = Modifier
        .align(Alignment.BottomEnd)
        .padding(end = htvDp(73), bottom = htvDp(73))
        .graphicsLayer { alpha = infoAlpha },
      horizontalAlignment = Alignment.End,
    ) {
      Text("↑ ↓  change channel", color = htvFaint, fontSize = htvSp(18), fontFamily = IBMPlexMono, textAlign = TextAlign.End)
      Text("OK  clean view", color = htvFaint, fontSize = htvSp(18), fontFamily = IBMPlexMono, textAlign = TextAlign.End)
      Text("←  back to guide", color = htvFaint, fontSize = htvSp(18), fontFamily = IBMPlexMono, textAlign = TextAlign.End)
    }

    // Big centred zap overlay on channel change.
    AnimatedVisibility(
      visible = showZap,
      modifier = Modifier.align(Alignment.Center),
      enter = fadeIn(tween(220)) + scaleIn(tween(260), initialScale = 0.9f),
      exit = fadeOut(tween(200)) + scaleOut(tween(200), targetScale = 0.94f),
    ) {
      // The inner Column sets the size; matchParentSize lets the rounded backdrop cover the Column
      // and its padding without taking part in measurement.
      Box(contentAlignment = Alignment.Center) {
        Box(
          modifier = Modifier
            .matchParentSize()
            .background(Color.Black.copy(alpha = 0.62f), RoundedCornerShape(htvDp(32))),
        )
        Column(
          modifier = Modifier.padding(horizontal = htvDp(56), vertical = htvDp(36)),
          horizontalAlignment = Alignment.CenterHorizontally,
        ) {
          Text(
            "NOW SHOWING",
            color = htvMuted,
            fontSize = htvSp(18),
            fontFamily = IBMPlexMono,
            letterSpacing = htvSp(3.5f),
          )
          Spacer(Modifier.height(htvDp(10)))
          Text(
            "CH ${channel.number}",
            color = htvText,
            fontSize = htvSp(80),
            fontWeight = FontWeight.SemiBold,
            fontFamily = IBMPlexMono,
          )
          Spacer(Modifier.height(htvDp(7)))
          Text(channel.name, color = htvMuted, fontSize = htvSp(23), fontFamily = hankenGrotesk)
        }
      }
    }
  }
}

/**
 * Hosts one PlayerController per URL inside an AndroidView.
 */
@Composable
private fun HotelTvLiveVideoSurface(
  url: String,
  paused: Boolean,
  modifier: Modifier = Modifier,
) {
  // The holder is state keyed on url, so the factory can publish the controller it creates to the
  // pause effect and the dispose block. A new URL starts with an empty holder.
  val controller = remember(url) { mutableStateOf<PlayerController?>(null) }

  // The factory runs once per AndroidView instance. The caller keys this surface on the URL, so
  // each channel change builds a new view and player that opens the stream and starts when ready.
  // All three buffer thresholds are set to 1000 ms.
  AndroidView(
    factory = { context ->
      val playerController = PlayerController(context)
      val view = PlayerView(context, PlayerView.SurfaceType.TEXTURE_VIEW)
        .apply {
          setSecureMode(false)
          setController(playerController)
        }

      val bufferConfig = BufferConfig.Builder()
        .setMinBufferMs(1000)
        .setBufferForPlaybackMs(1000)
        .setBufferForPlaybackAfterRebufferMs(1000)
        .build()

      val config = PlayerConfig.Builder(url)
        .setBufferConfig(bufferConfig)
        .setPlayWhenReady(true)
        .build()

      playerController.open(config)
      controller.value = playerController
      view
    },
    modifier = modifier,
  )

  // This does nothing while the holder is still null. Otherwise it pauses or resumes the player on
  // each change of paused.
  LaunchedEffect(paused) {
    val current = controller.value ?: return@LaunchedEffect
    if (paused) current.pause() else current.play()
  }

  // Runs when the URL changes or the surface leaves composition. It releases the player and then
  // clears the holder, so later effect runs find null instead of a released controller.
  DisposableEffect(url) {
    onDispose {
      controller.value?.release()
      controller.value = null
    }
  }
}
