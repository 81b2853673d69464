package com.valvinor.signageboard.ui.hoteltv

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.gestures.BringIntoViewSpec
import androidx.compose.foundation.gestures.LocalBringIntoViewSpec
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties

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
        // Returning zero for every offset means focus moving to a card never scrolls the list, so
        // scrolling stays with the code that holds listState.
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
    val listState = rememberLazyListState()

    // Row 0 is the hero and shelves start at row 1, so this index and activeCardIndex together
    // decide where focus lands when the list is entered again.
    val activeRowIndex = remember { mutableIntStateOf(0) }
    val activeCardIndex = remember { mutableIntStateOf(0) }
    // Stays null until the list is entered away from the hero; the pair is row index then card
    // index.
    val reentryTarget = remember { mutableStateOf<Pair<Int, Int>?>(null) }
    val reentryFocusRequester = remember { FocusRequester() }

    CompositionLocalProvider(
        LocalBringIntoViewSpec provides NoAutoBringIntoViewSpec,
    ) {
        LazyColumn(
            modifier = Modifier.fillMaxSize().focusProperties {
                // Entering the list goes back to the hero CTA on the first row, otherwise to the last active card.
                onEnter = {
                    if (activeRowIndex.intValue == 0) {
                        heroCtaFocusRequester.requestFocus()
                    } else {
                        // Only the target is recorded here; the shelf section holding
                        // reentryFocusRequester is expected to request focus once it sees this
                        // pair.
                        reentryTarget.value = activeRowIndex.intValue to activeCardIndex.intValue
                    }
                }
            },
            state = listState,
            contentPadding = PaddingValues(bottom = htvDp(48)),
        ) {
            item {
                HotelTvHero(
                    heroCtaFocusRequester,
                    listState = listState,
                    onWatchChannel = onWatchChannel,
                    onToast = onToast,
                    onHeroAction = remember { { activeRowIndex.intValue = 0 } },
                )
            }

            // Read once into a local so every section indexes into the same list that itemsIndexed
            // iterates over.
            val shelves = hotelTvShelves
            itemsIndexed(shelves) { shelfIndex, _ ->
                hotelTvShelfSection(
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

private fun HotelTvShelfItem.toDetailRequest(shelfKind: HotelTvShelfKind): HotelTvDetailRequest =
    HotelTvDetailRequest(
        category = when (shelfKind) {
            // Movies and reels both use the hotel category.
            HotelTvShelfKind.MOVIES -> "HOTEL"
            HotelTvShelfKind.SPA -> "SPA & WELLNESS"
            HotelTvShelfKind.DINE -> "DINE & SIP"
            HotelTvShelfKind.EVENTS -> "LIVE EVENT"
            HotelTvShelfKind.REELS -> "HOTEL"
        },
        title = name,
        subtitle = meta,
        price = price ?: badge ?: "See details",
        cta = "Booking Confirmed",
        hint = "Check your phone · enjoy your stay",
    )
