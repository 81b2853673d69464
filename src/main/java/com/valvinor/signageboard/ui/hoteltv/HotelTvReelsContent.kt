/*
 * Shows a short-video section that swaps between a browse screen of category shelves and a
 * full-screen clip player, both driven by one nullable clip id held in HotelTvReelsContent.
 * Opening a card sets that id; leaving the player records the id so the browse screen can map it
 * back to a (row, card) pair and give focus to that card through one shared FocusRequester. The
 * browse screen keeps the last focused row and card and re-targets them whenever focus enters it
 * as a group. The player steps through clips with up and down, exits on left or back, and its
 * buttons either show a toast or open a detail request built from the clip.
 */
package com.valvinor.signageboard.ui.hoteltv

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.LocalBringIntoViewSpec
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.EventAvailable
import androidx.compose.material.icons.outlined.FavoriteBorder
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material.icons.outlined.ShoppingBag
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.font.FontWeight
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.Icon
import androidx.tv.material3.Surface
import androidx.tv.material3.Text

import com.valvinor.signageboard.ui.theme.hankenGrotesk
import com.valvinor.signageboard.utils.Logger

/**
 * Horizontal inset, in htvDp units, applied to both the start and the end of the page header.
 */
private const val ContentInsetX = 73

/**
 * Chooses between player and browse purely by whether playingClipId is null, so exactly one of
 * them is composed at a time. Because the state is remembered without keys, only the initialClipId
 * seen on first composition can start playback; later values passed in are ignored.
 */
@Composable
fun HotelTvReelsContent(
    initialClipId: String? = null,
    onInitialClipConsumed: () -> Unit = {},
    onOpenDetail: (HotelTvDetailRequest) -> Unit,
    onToast: (String, String) -> Unit,
) {
    // Starts straight in the player when a clip id is handed in.
    var playingClipId by remember { mutableStateOf(initialClipId) }
    // Remember which thumb the player was on so we can put focus back there after exit.
    var returnFocusClipId by remember { mutableStateOf<String?>(null) }

    // Tell the caller the initial clip has been used.
    LaunchedEffect(Unit) {
        // The effect is keyed on Unit, so it runs once when this composable enters composition,
        // and the caller is only told when there was a clip to consume.
        if (initialClipId != null) {
            onInitialClipConsumed()
        }
    }

    // A delegated var cannot be smart-cast, so it is copied to a local val. The onExit lambda
    // captures this copy, and every clip change recomposes, so exit always records the clip shown
    // at that moment.
    val currentPlaying = playingClipId
    if (currentPlaying != null) {
        HotelTvReelPlayer(
            clipId = currentPlaying,
            onClipIdChange = { playingClipId = it },
            onExit = {
                returnFocusClipId = currentPlaying
                playingClipId = null
            },
            onOpenDetail = onOpenDetail,
            onToast = onToast,
        )
    } else {
        // Browse reads the clip id left by the player and clears it through the callback once it
        // has turned it into a focus target.
        HotelTvReelBrowse(
            onOpenClip = { playingClipId = it },
            returnFocusClipId = returnFocusClipId,
            onReturnFocusConsumed = { returnFocusClipId = null },
        )
    }
}

/**
 * Keeps focus memory across visits to the player: every card focus updates the active row and
 * card, and both the returning clip id and group re-entry turn that memory into reentryTarget,
 * which decides which single card carries the shared requester.
 */
@Composable
private fun HotelTvReelBrowse(
    onOpenClip: (String) -> Unit,
    returnFocusClipId: String? = null,
    onReturnFocusConsumed: () -> Unit = {},
) {
    // Hoisted here and handed to every shelf row, so all rows work against the same vertical list
    // state.
    val listState = rememberLazyListState()

    // Track the thumb the user last had focus on so we can re-focus it when they come
    // back from the player.
    var activeRowIndex by remember { mutableStateOf(0) }
    // Column index within the active row; it starts at 0, so the first card of the first shelf is
    // the default target.
    var activeCardIndex by remember { mutableStateOf(0) }
    // Row and card that should carry reentryFocusRequester; it stays null until a clip id is
    // returned or focus re-enters the group.
    var reentryTarget by remember { mutableStateOf<Pair<Int, Int>?>(null) }

    // One requester for the whole screen, attached to at most one card: the one matching
    // reentryTarget.
    val reentryFocusRequester = remember { FocusRequester() }

    // When the player hands us a clip id, find its (row, card) in the shelves and
    // use that as the re-entry focus target.
    LaunchedEffect(returnFocusClipId) {
        // A null id means nothing to restore, and in that case the consumed callback is not called
        // either.
        val clipId = returnFocusClipId ?: return@LaunchedEffect
        // The first shelf containing the clip wins, so a clip listed on several shelves maps to
        // the earliest one. For example, a clip held by shelf 2 at position 3 gives rowIdx 2 and
        // then cardIdx 3.
        val rowIdx = hotelTvReelShelves.indexOfFirst { shelf ->
            shelf.items.any { it.clipId == clipId }
        }
        val cardIdx = if (rowIdx >= 0) {
            hotelTvReelShelves[rowIdx].items.indexOfFirst { it.clipId == clipId }
        } else {
            -1
        }
        // If the clip is on no shelf, the previous active row and card and the target are kept
        // unchanged.
        if (rowIdx >= 0 && cardIdx >= 0) {
            activeRowIndex = rowIdx
            activeCardIndex = cardIdx
            reentryTarget = rowIdx to cardIdx
        }
        // Clearing the id lets the same clip returned again later change the effect key from null
        // back to the id and restart the effect.
        onReturnFocusConsumed()
    }

    // onEnter only updates state; the shelf whose row matches the new target then attaches the
    // shared requester to the remembered card.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .focusGroup()
            .focusProperties {
                // When focus re-enters this whole group, target the thumb the user last visited.
                onEnter = {
                    reentryTarget = activeRowIndex to activeCardIndex
                }
            },
    ) {
        // The title and subtitle sit above the list, so they are not part of the lazily composed
        // shelves.
        HotelTvPageHeader(
            "Short Videos",
            "Hotel highlights & shorts \u00b7 browse by category",
            Modifier.padding(start = htvDp(ContentInsetX), top = htvDp(50), end = htvDp(ContentInsetX)),
        )
        // The shelves are composed lazily, with automatic bring-into-view scrolling turned off.
        CompositionLocalProvider(
            LocalBringIntoViewSpec provides NoAutoBringIntoViewSpec,
        ) {
            // Only shelves near the viewport are composed, so a shelf's cards exist as focus
            // targets only while that shelf is composed.
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                state = listState,
                contentPadding = PaddingValues(
                    top = htvDp(20),
                    bottom = htvDp(48),
                ),
            ) {
                // rowIndex is the shelf's position in hotelTvReelShelves, the same index the clip
                // lookup above produces.
                itemsIndexed(hotelTvReelShelves) { rowIndex, shelf ->
                    HotelTvReelBrowseShelf(
                        rowIndex = rowIndex,
                        shelf = shelf,
                        listState = listState,
                        reentryFocusRequester = reentryFocusRequester,
                        reentryTarget = reentryTarget,
                        activeRowIndex = activeRowIndex,
                        activeCardIndex = activeCardIndex,
                        onOpenClip = onOpenClip,
                        onCardFocused = { row, col ->
                            activeRowIndex = row
                            activeCardIndex = col
                        },
                    )
                }
            }
        }
    }
}

/**
 * One Reels category row of reel cards. The card at reentryTarget takes the shared re-entry
 * requester; OK on a card opens its clip in the player.
 */
@Composable
private fun HotelTvReelBrowseShelf(
    rowIndex: Int,
    shelf: HotelTvShelf,
    listState: LazyListState,
    reentryFocusRequester: FocusRequester,
    reentryTarget: Pair<Int, Int>?,
    activeRowIndex: Int,
    activeCardIndex: Int,
    onOpenClip: (String) -> Unit,
    onCardFocused: (Int, Int) -> Unit,
) {
    // Non-null only for the shelf in the target row. For example, a target of (2, 3) gives this
    // value 3 on shelf 2 and null on every other shelf.
    val reentryCol = reentryTarget?.takeIf { it.first == rowIndex }?.second
    HotelTvShelfRow(
        title = shelf.title,
        tag = shelf.tag,
        itemCount = shelf.items.size,
        rowIndex = rowIndex,
        listState = listState,
        isReelStyle = shelf.isReels,
        initialFocusColIndex = reentryCol,
        initialFocusRequester = reentryCol?.let { reentryFocusRequester },
        onCardFocused = onCardFocused,
    ) { col, onFocused ->
        val item = shelf.items[col]
        // A card with a null clipId does nothing on click, so it never reaches the player.
        HotelTvReelCard(
            item = item,
            onFocused = onFocused,
            onClick = { item.clipId?.let(onOpenClip) },
            modifier = if (col == reentryCol) Modifier.focusRequester(reentryFocusRequester) else Modifier,
        )
    }
}

/**
 * Back and the left key both lead to onExit, so either one returns to browse, with focus restored
 * to the card that matches the clip.
 */
@Composable
private fun HotelTvReelPlayer(
    clipId: String,
    onClipIdChange: (String) -> Unit,
    onExit: () -> Unit,
    onOpenDetail: (HotelTvDetailRequest) -> Unit,
    onToast: (String, String) -> Unit,
) {
    BackHandler(onBack = onExit)
    // Looked up again whenever clipId changes; first throws if the id is missing, so every id
    // passed in must exist in hotelTvClips.
    val clip = remember(clipId) { hotelTvClips.first { it.id == clipId } }
    val rootFocus = remember { FocusRequester() }
    // Focus is requested once, on entry, so the root Box receives key events; later clip changes
    // keep the same Box and its focus.
    LaunchedEffect(Unit) { rootFocus.requestFocus() }

    // Steps through the clip list, wrapping around at both ends.
    fun move(delta: Int) {
        val clips = hotelTvClips
        val currentIndex = clips.indexOfFirst { it.id == clipId }
        val nextIndex = (currentIndex + delta + clips.size) % clips.size
        onClipIdChange(clips[nextIndex].id)
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
            .focusRequester(rootFocus)
            .focusable()
            .onKeyEvent { event ->
                if (event.type != KeyEventType.KeyDown) return@onKeyEvent false
                when (event.key) {
                    // Keys that are handled return true to consume the event; any other key
                    // returns false so other handlers may still receive it.
                    Key.DirectionLeft -> { onExit(); true }
                    Key.DirectionUp -> {
                        move(-1)
                        true
                    }
                    Key.DirectionDown -> {
                        move(1)
                        true
                    }
                    else -> false
                }
            },
    ) {
        // The clip's gradient fills the screen, and a half-transparent black layer on top darkens
        // it behind the frame and the text.
        Box(Modifier.fillMaxSize().background(hotelTvGradient(clip.gradientKey)))
        Box(Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.5f)))

        Row(
            Modifier
                .fillMaxSize()
                .padding(horizontal = htvDp(110)),
            horizontalArrangement = Arrangement.spacedBy(htvDp(90)),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Height is 78% of the row, and width follows as 0.5625 times that height.
            Box(
                Modifier
                    .fillMaxHeight(0.78f)
                    .aspectRatio(0.5625f) // 9:16 portrait frame.
                    .clip(RoundedCornerShape(htvDp(21)))
                    .background(hotelTvGradient(clip.gradientKey)),
                contentAlignment = Alignment.Center,
            ) {
                Text(clip.glyph, color = htvGlyphFaint, fontSize = htvSp(84))
            }

            // Takes the width that remains beside the frame, capped at 460 htvDp.
            Column(Modifier.weight(1f).widthIn(max = htvDp(460))) {
                Text(
                    text = "#" + clip.category.lowercase(),
                    modifier = Modifier
                        .background(htvAccent.copy(alpha = 0.14f), RoundedCornerShape(50))
                        .padding(horizontal = htvDp(15), vertical = htvDp(7)),
                    color = htvAccent,
                    fontSize = htvSp(18),
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = hankenGrotesk,
                )
                Spacer(Modifier.height(htvDp(17)))
                Text(
                    clip.title,
                    color = htvText,
                    fontSize = htvSp(40),
                    fontWeight = FontWeight.Bold,
                    fontFamily = hankenGrotesk,
                )
                Spacer(Modifier.height(htvDp(7)))
                Text(
                    "${clip.sub}  \u00b7  ${clip.views} views",
                    color = htvMuted,
                    fontSize = htvSp(18),
                    fontFamily = hankenGrotesk,
                )
                Spacer(Modifier.height(htvDp(13)))
                Text(
                    text = clip.description(),
                    color = htvMuted,
                    fontSize = htvSp(18),
                    fontFamily = hankenGrotesk,
                    lineHeight = htvSp(28),
                )
                Spacer(Modifier.height(htvDp(17)))
                Text(
                    clip.price,
                    color = htvAccent,
                    fontSize = htvSp(29),
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = hankenGrotesk,
                )
                Spacer(Modifier.height(htvDp(17)))
                Row(horizontalArrangement = Arrangement.spacedBy(htvDp(27))) {
                    // The clip's own cta() picks the button kind, which sets its icon, its label
                    // and what a click does.
                    val ctaType = clip.cta()
                    HotelTvReelActionButton(
                        icon = ctaIcon(ctaType),
                        label = ctaType.label,
                        primary = true,
                    ) {
                        Logger.i("Reel action clicked: ${ctaType.label} (${clip.title})")
                        // DETAIL clips only show a toast. BOOK and BUY clips open a detail request
                        // built from the section label, title, subtitle, price and the confirm
                        // texts of that CTA kind.
                        if (ctaType == HotelTvCtaType.DETAIL) {
                            // Informational fact: just confirm, don't start a booking/purchase flow.
                            onToast(clip.title, "${clip.sub} \u00b7 full details on your phone")
                        } else {
                            onOpenDetail(
                                HotelTvDetailRequest(
                                    clip.sectionLabel(),
                                    clip.title,
                                    clip.sub,
                                    clip.price,
                                    ctaType.confirmTitle,
                                    ctaType.confirmSubtitle,
                                ),
                            )
                        }
                    }
                    // The like button shows the view count as its label and only shows a toast; no
                    // liked state is kept.
                    HotelTvReelActionButton(
                        icon = Icons.Outlined.FavoriteBorder,
                        label = clip.views,
                        primary = false,
                    ) {
                        Logger.i("Reel liked: ${clip.title}")
                        onToast("Liked", clip.title)
                    }
                }
            }
        }
    }
}

/**
 * Maps the clip kind to the section heading used in detail requests; the when lists all three
 * kinds, with no fallback branch.
 */
private fun HotelTvClip.sectionLabel(): String = when (kind) {
    HotelTvClipKind.DINE -> "DINE & SIP"
    HotelTvClipKind.SPA -> "SPA & WELLNESS"
    HotelTvClipKind.INFO -> "HOTEL"
}

/** Button icon per CTA kind — a calendar for bookings, a bag for purchases, an info glyph for facts. */
private fun ctaIcon(cta: HotelTvCtaType): ImageVector = when (cta) {
    HotelTvCtaType.BOOK -> Icons.Outlined.EventAvailable
    HotelTvCtaType.BUY -> Icons.Outlined.ShoppingBag
    HotelTvCtaType.DETAIL -> Icons.Outlined.Info
}

/**
 * A round 64 htvDp clickable surface that grows by 10% on focus, with its label below. The primary
 * style keeps the same accent color focused or not, while the secondary one brightens from 7% to
 * 20% white on focus. The label also serves as the icon's content description.
 */
@Composable
private fun HotelTvReelActionButton(
    icon: ImageVector,
    label: String,
    primary: Boolean,
    onClick: () -> Unit,
) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        val shape = ClickableSurfaceDefaults.shape(shape = CircleShape)
        val scale = ClickableSurfaceDefaults.scale(focusedScale = 1.1f)
        val colors = ClickableSurfaceDefaults.colors(
            containerColor = if (primary) htvAccentStrong else Color.White.copy(alpha = 0.07f),
            contentColor = Color.White,
            focusedContainerColor = if (primary) htvAccentStrong else Color.White.copy(alpha = 0.2f),
            focusedContentColor = Color.White,
        )
        Surface(onClick = onClick, modifier = Modifier.size(htvDp(64)), shape = shape, colors = colors, scale = scale) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Icon(
                    imageVector = icon,
                    contentDescription = label,
                    modifier = Modifier.size(htvDp(29)),
                    tint = Color.White,
                )
            }
        }
        Spacer(Modifier.height(htvDp(9)))
        Text(
            text = label,
            color = htvMuted,
            fontSize = htvSp(18),
            fontWeight = FontWeight.SemiBold,
            fontFamily = hankenGrotesk,
        )
    }
}
