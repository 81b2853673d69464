/*
 * Renders the hotel TV home screen as one vertical list, with a rotating hero banner as item 0 and
 * one shelf row per entry of hotelTvShelves after it. HotelTvHomeContent owns the shared focus
 * state: the active row and card are written by the hero and the shelves as focus moves, and are
 * read back when focus re-enters the list. Automatic scroll on focus is switched off for the whole
 * list, so the list only scrolls where code asks it to, as the hero does when its CTA gains focus.
 * Card clicks turn into reel openings or detail requests, and hero clicks into channel or toast
 * callbacks.
 */
package com.valvinor.signageboard.ui.hoteltv

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.BringIntoViewSpec
import androidx.compose.foundation.gestures.LocalBringIntoViewSpec
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.font.FontWeight
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import com.valvinor.signageboard.ui.theme.hankenGrotesk
import com.valvinor.signageboard.utils.Logger
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay

/**
 * Layout sizes in the units taken by htvDp; the hero reads HeroHeight, HeroInsetX and
 * HeroInsetBottom.
 */
private const val CardGap = 61
private const val CardHeight = 266
private const val CardWidth = 472
private const val ContentInsetX = 73
private const val HeroHeight = 826
private const val HeroInsetBottom = 96
private const val HeroInsetX = 73
private const val ReelCardGap = 48
private const val ReelCardWidth = 340
private const val ReelsShelfGapTop = 72
private const val ShelfGapTop = 42

// Never scrolls on its own when a focused child is brought into view.
@OptIn(ExperimentalFoundationApi::class)
val NoAutoBringIntoViewSpec =
    object : BringIntoViewSpec {
        // Returning 0 for every offset and size means a newly focused child is never scrolled into
        // view by the container, so scrolling is left to explicit calls such as
        // animateScrollToItem in the hero.
        override fun calculateScrollDistance(
            offset: Float,
            size: Float,
            containerSize: Float,
        ): Float = 0f
    }

@Composable
fun HotelTvHomeContent(
    heroCtaFocusRequester: FocusRequester,
    onWatchChannel: (Int) -> Unit,
    onOpenReels: (String) -> Unit,
    onOpenDetail: (HotelTvDetailRequest) -> Unit,
    onToast: (String, String) -> Unit,
) {
    // One list state is shared with the hero and every shelf row, so they all scroll the same
    // list.
    val listState = rememberLazyListState()

    // Row 0 is the hero and row n is the shelf at list index n; the hero resets this to 0 when its
    // CTA is focused.
    val activeRowIndex = remember { mutableIntStateOf(0) }
    val activeCardIndex = remember { mutableIntStateOf(0) }
    // Holds (row, card) only between the list being re-entered and the matching shelf reporting
    // that its initial focus was handled, after which it is null again.
    val reentryTarget = remember { mutableStateOf<Pair<Int, Int>?>(null) }
    val reentryFocusRequester = remember { FocusRequester() }

    // Installs the no-scroll spec for everything inside the list, shelf rows included.
    CompositionLocalProvider(
        LocalBringIntoViewSpec provides NoAutoBringIntoViewSpec,
    ) {
        LazyColumn(
            modifier = Modifier.fillMaxSize().focusProperties {
                // Entering the list goes back to the hero CTA on the first row, otherwise to the last active card.
                onEnter = {
                    if (activeRowIndex.intValue == 0) {
                        // The hero CTA has its own requester from the caller, so re-entry on row 0
                        // does not touch reentryTarget.
                        heroCtaFocusRequester.requestFocus()
                    } else {
                        // Setting this state recomposes the shelves, and only the one whose row
                        // matches picks up the reentry requester for this column.
                        reentryTarget.value = activeRowIndex.intValue to activeCardIndex.intValue
                    }
                }
            },
            state = listState,
            contentPadding = PaddingValues(bottom = htvDp(48)),
        ) {
            item {
                // The focus callback is remembered once, so the same lambda instance is passed on
                // every recomposition.
                HotelTvHero(
                    heroCtaFocusRequester,
                    listState = listState,
                    onWatchChannel = onWatchChannel,
                    onToast = onToast,
                    onFocused = remember { { activeRowIndex.intValue = 0 } },
                )
            }

            val shelves = hotelTvShelves
            // Shelf items sit at list indices 1 and up because the hero takes index 0.
            itemsIndexed(shelves) { shelfIndex, _ ->
                HotelTvShelfSection(
                    shelves = shelves,
                    listState = listState,
                    reentryFocusRequester = reentryFocusRequester,
                    reentryTarget = reentryTarget,
                    activeRowIndex = activeRowIndex,
                    activeCardIndex = activeCardIndex,
                    onOpenReels = onOpenReels,
                    onToast = onToast,
                    onOpenDetail = onOpenDetail,
                    shelfIndex = shelfIndex,
                )
            }
        }
    }
}

/**
 * Builds the detail overlay request; MOVIES and REELS both get the label HOTEL. For priceOrTime,
 * an item with no price but badge "New" yields "New", and one with neither yields "See details".
 */
private fun HotelTvShelfItem.toDetailRequest(shelfKind: HotelTvShelfKind): HotelTvDetailRequest =
    HotelTvDetailRequest(
        sectionLabel = when (shelfKind) {
            HotelTvShelfKind.MOVIES -> "HOTEL"
            HotelTvShelfKind.SPA -> "SPA & WELLNESS"
            HotelTvShelfKind.DINE -> "DINE & SIP"
            HotelTvShelfKind.EVENTS -> "LIVE EVENT"
            HotelTvShelfKind.REELS -> "HOTEL"
        },
        title = name,
        subtitle = meta,
        priceOrTime = price ?: badge ?: "See details",
        confirmTitle = "Booking Confirmed",
        confirmSubtitle = "Check your phone · enjoy your stay",
    )

/**
 * One shelf of the home list: its row sits at list index shelfIndex + 1, under the hero. Reel
 * shelves open the clip in Reels, the others open the detail overlay. The card the list should
 * re-enter on takes reentryFocusRequester, and focus moves are recorded as the active row and card.
 */
@Composable
private fun HotelTvShelfSection(
    shelves: List<HotelTvShelf>,
    listState: LazyListState,
    reentryFocusRequester: FocusRequester,
    reentryTarget: MutableState<Pair<Int, Int>?>,
    activeRowIndex: MutableIntState,
    activeCardIndex: MutableIntState,
    onOpenReels: (String) -> Unit,
    onToast: (String, String) -> Unit,
    onOpenDetail: (HotelTvDetailRequest) -> Unit,
    shelfIndex: Int,
) {
    // rowIndex is offset by one for the hero, matching the row numbers stored in activeRowIndex.
    val shelf = shelves[shelfIndex]
    val rowIndex = shelfIndex + 1
    // Only the shelf named by the pending target gets a column: for target (3, 2), shelfIndex 2
    // gets 2 and every other shelf gets null.
    val reentryCol = reentryTarget.value?.takeIf { it.first == rowIndex }?.second
    HotelTvShelfRow(
        title = shelf.title,
        tag = shelf.tag,
        itemCount = shelf.items.size,
        rowIndex = rowIndex,
        listState = listState,
        isReelStyle = shelf.isReels,
        initialFocusColIndex = reentryCol,
        initialFocusRequester = reentryCol?.let { reentryFocusRequester },
        onInitialFocusHandled = { reentryTarget.value = null },
        onCardFocused = { row, col ->
            activeRowIndex.intValue = row
            activeCardIndex.intValue = col
        },
    ) { col, onFocused ->
        val item = shelf.items[col]
        // Only the card at reentryCol carries the reentry requester, so it is attached to at most
        // one card at a time.
        val modifier = if (col == reentryCol) Modifier.focusRequester(reentryFocusRequester) else Modifier
        val clipId = item.clipId
        // A reel-shelf item without a clipId falls back to an ordinary card that opens the detail
        // overlay with the REELS section label.
        if (shelf.isReels && clipId != null) {
            HotelTvReelCard(item, onFocused = onFocused, onClick = { onOpenReels(clipId) }, modifier = modifier)
        } else {
            HotelTvShelfCard(
                item,
                onFocused = onFocused,
                onClick = { onOpenDetail(item.toDetailRequest(shelf.kind)) },
                modifier = modifier,
            )
        }
    }
}

// Hero banner: a composable that rotates through the featured items, handles focus and key
// presses, and lays out the badge, title, metadata, call to action and page indicator.

@Composable
private fun HotelTvHero(
    ctaFocusRequester: FocusRequester,
    listState: LazyListState,
    onWatchChannel: (Int) -> Unit,
    onToast: (title: String, sub: String) -> Unit,
    onFocused: () -> Unit = {},
) {
    // Index into hotelTvFeaturedItems, changed by the timer below and by left and right key
    // presses on the CTA.
    var index by remember { mutableIntStateOf(0) }

    // Keyed on index, so any change, including a manual key press, restarts the full 8 second wait
    // before the next advance.
    LaunchedEffect(index) {
        delay(8.seconds)
        // Wraps to the first item: with three items, index 2 becomes (2 + 1) % 3 = 0.
        index = (index + 1) % hotelTvFeaturedItems.size
    }
    val featured = hotelTvFeaturedItems[index]

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(htvDp(HeroHeight))
            .background(hotelTvGradient(featured.gradientKey)),
    ) {
        // Horizontal scrim: solid background up to 16% of the width, fading to transparent by 78%,
        // so the left-side text stays readable over the gradient.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.horizontalGradient(
                        0.16f to htvBg,
                        0.48f to Color(0x8C070A10),
                        0.78f to Color.Transparent,
                    ),
                ),
        )
        // With startY at infinity and endY at 0 the stops run upward, so the bottom 3% is solid
        // background and the scrim is gone 46% of the way up.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        0.03f to htvBg,
                        0.26f to Color(0x33070A10),
                        0.46f to Color.Transparent,
                        startY = Float.POSITIVE_INFINITY,
                        endY = 0f,
                    ),
                ),
        )

        // Text block anchored at the bottom-left inside the hero insets, with a fixed width of
        // 690.
        Column(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .padding(start = htvDp(HeroInsetX), end = htvDp(HeroInsetX), bottom = htvDp(HeroInsetBottom))
                .width(htvDp(690)),
        ) {
            // Live items get the live colour for their badge; all others use the accent colour.
            Text(
                text = featured.badge,
                color = if (featured.live) htvLive else htvAccent,
                fontSize = htvSp(18),
                fontWeight = FontWeight.Medium,
                fontFamily = hankenGrotesk,
                letterSpacing = htvSp(1.8f),
            )
            Spacer(Modifier.height(htvDp(14)))
            Text(
                text = featured.title,
                color = htvText,
                fontSize = htvSp(72),
                fontWeight = FontWeight.Bold,
                fontFamily = hankenGrotesk,
                letterSpacing = htvSp(-1.1f),
                lineHeight = htvSp(76),
            )
            Spacer(Modifier.height(htvDp(20)))
            Row(horizontalArrangement = Arrangement.spacedBy(htvDp(10))) {
                // The dot goes only between parts: meta ["2h", "PG"] renders as 2h · PG, with no
                // leading or trailing dot.
                featured.meta.forEachIndexed { i, part ->
                    if (i > 0) {
                        Text("·", color = htvFaint, fontSize = htvSp(18))
                    }
                    Text(
                        text = part,
                        color = htvMuted,
                        fontSize = htvSp(18),
                        fontFamily = hankenGrotesk,
                    )
                }
            }
            Spacer(Modifier.height(htvDp(18)))
            Text(
                text = featured.sub,
                color = htvMuted,
                fontSize = htvSp(20),
                fontFamily = hankenGrotesk,
                lineHeight = htvSp(30),
            )
            Spacer(Modifier.height(htvDp(14)))
            Text(
                text = featured.tag,
                color = htvText,
                fontSize = htvSp(19),
                fontWeight = FontWeight.SemiBold,
                fontFamily = hankenGrotesk,
            )
            Spacer(Modifier.height(htvDp(25)))

            // Drives both the CTA colours and the scroll-to-top below.
            var ctaFocused by remember { mutableStateOf(false) }
            // Because the list never scrolls on focus by itself, gaining CTA focus scrolls the
            // list back to item 0 so the hero is fully shown.
            LaunchedEffect(ctaFocused) {
                if (ctaFocused) listState.animateScrollToItem(0)
            }
            // Keyed on featured so the click logs and acts on the item shown now rather than the
            // one shown when the lambda was first created.
            val onCta = remember(featured, onWatchChannel, onToast) {
                {
                    Logger.i("Hero CTA clicked: ${featured.cta} (${featured.title})")
                    when (featured.action) {
                        HotelTvHeroAction.LIVE_TV -> onWatchChannel(0)
                        HotelTvHeroAction.LIVE -> onToast("Joining live stream", "Live now · ${featured.title}")
                        HotelTvHeroAction.PLAY -> onToast("Starting playback", "Now playing · ${featured.title}")
                    }
                }
            }
            // Besides tracking CTA focus, reports the hero as the active row, which makes the next
            // list re-entry go to the CTA.
            val onFocus = remember(onFocused) {
                { state: FocusState ->
                    ctaFocused = state.isFocused
                    if (state.isFocused) onFocused()
                }
            }
            // Remembered without keys, yet it reads index through the state delegate, so each
            // press sees the current value.
            val onKey = remember {
                { event: KeyEvent ->
                    when {
                        // Only key-down is handled; key-up and other types return false and pass
                        // on.
                        event.type != KeyEventType.KeyDown -> false
                        // Right is consumed even on the last item, where index stays put, so focus
                        // cannot move right off the CTA.
                        event.key == Key.DirectionRight -> {
                            if (index < hotelTvFeaturedItems.size - 1) index++
                            true
                        }
                        // Left at index 0 is not consumed, so focus handling can still move left
                        // from the CTA.
                        event.key == Key.DirectionLeft && index > 0 -> {
                            index--
                            true
                        }
                        else -> false
                    }
                }
            }
            // The CTA carries the caller's requester, which lets HotelTvHomeContent send re-entry
            // focus here.
            Surface(
                onClick = onCta,
                modifier = Modifier
                    .focusRequester(ctaFocusRequester)
                    .onFocusChanged(onFocus)
                    .onKeyEvent(onKey),
                shape = ClickableSurfaceDefaults.shape(shape = RoundedCornerShape(50)),
            ) {
                // Solid white when focused and 16% white otherwise; the label colour swaps to
                // match.
                Box(
                    modifier = Modifier
                        .background(
                            if (ctaFocused) Color.White else Color.White.copy(alpha = 0.16f),
                        )
                        .padding(horizontal = htvDp(44), vertical = htvDp(17)),
                ) {
                    Text(
                        text = featured.cta,
                        color = if (ctaFocused) htvBg2 else htvText,
                        fontSize = htvSp(20),
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = hankenGrotesk,
                    )
                }
            }
            Spacer(Modifier.height(htvDp(14)))
            Text(
                text = featured.subCaption,
                color = htvFaint,
                fontSize = htvSp(18),
                fontFamily = hankenGrotesk,
            )
        }

        // Page indicator with one pill per featured item; the current one is drawn 22 wide in the
        // accent colour, the rest 7 wide in the line colour.
        Row(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = htvDp(28)),
            horizontalArrangement = Arrangement.spacedBy(htvDp(8)),
        ) {
            hotelTvFeaturedItems.indices.forEach { i ->
                val active = i == index
                Box(
                    modifier = Modifier
                        .size(width = if (active) htvDp(22) else htvDp(7), height = htvDp(7))
                        .background(
                            color = if (active) htvAccent else htvLine,
                            shape = RoundedCornerShape(50),
                        ),
                )
            }
        }
    }
}
