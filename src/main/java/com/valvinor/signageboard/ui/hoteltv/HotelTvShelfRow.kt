/*
 * Renders one shelf inside a vertically scrolling list: a title line with an optional tag above a
 * lazy horizontal row of caller-drawn cards. Focus entering the column sets rowFocused, which
 * enlarges and brightens the title, reveals the tag, widens reel gaps and scrolls the outer
 * listState to this row. Each card gets a callback to call when it gains focus; the callback
 * records the column, which scrolls the inner row to it, and reports (rowIndex, colIndex) upward.
 * When both initial-focus arguments are given, the row scrolls to that column, waits a frame,
 * requests focus, then notifies the caller.
 */
package com.valvinor.signageboard.ui.hoteltv

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.text.font.FontWeight
import androidx.tv.material3.Text
import com.valvinor.signageboard.ui.theme.hankenGrotesk

// Draws one titled, horizontally scrolling shelf of cards and handles focus,
// scrolling and initial focus placement.
@Composable
fun HotelTvShelfRow(
    title: String,
    tag: String,
    itemCount: Int,
    rowIndex: Int,
    listState: LazyListState,
    isReelStyle: Boolean = false,
    initialFocusColIndex: Int? = null,
    initialFocusRequester: FocusRequester? = null,
    onInitialFocusHandled: () -> Unit = {},
    onCardFocused: (Int, Int) -> Unit = { _, _ -> },
    cardContent: @Composable (Int, () -> Unit) -> Unit
) {
    // True while the column or any card inside it holds focus, because it is driven by hasFocus
    // rather than isFocused.
    var rowFocused by remember { mutableStateOf(false) }
    // Starts at 0, so the effect keyed on it runs once on first composition and scrolls the inner
    // row to its first item.
    var focusedCardIndex by remember { mutableIntStateOf(0) }
    val rowListState = rememberLazyListState()

    // Reel rows widen the gap between cards while the row is focused
    val baseGapPx = if (isReelStyle) 48 else 61
    // Example: a focused reel row targets 48 * 1.5 = 72 before htvDp converts it, while a non-reel
    // row stays at 61 whether or not it is focused.
    val horizontalGap by animateDpAsState(
        targetValue = htvDp(if (isReelStyle && rowFocused) baseGapPx * 1.5f else baseGapPx.toFloat()),
        label = "shelfRowGap"
    )

    val titleSizePx by animateFloatAsState(
        targetValue = if (rowFocused) 26f else 20f,
        label = "shelfTitleSize"
    )

    // Keyed on rowFocused, so the outer list scrolls only when focus enters the row; moving
    // between cards in the same row does not restart it.
    LaunchedEffect(rowFocused) {
        if (rowFocused) {
            listState.animateScrollToItem(rowIndex)
        }
    }

    // Restarts whenever a different card reports focus, cancelling any scroll still in progress.
    LaunchedEffect(focusedCardIndex) {
        rowListState.animateScrollToItem(focusedCardIndex)
    }

    // Both values must be non-null; if either is missing, the initial focus step is skipped
    // entirely.
    if (initialFocusColIndex != null && initialFocusRequester != null) {
        LaunchedEffect(initialFocusColIndex, initialFocusRequester) {
            // Jumps without animation so the target card is placed before focus is requested;
            // focus lands on whichever composable cardContent attached the requester to.
            rowListState.scrollToItem(initialFocusColIndex)
            // Wait one frame so the card is composed before requesting focus.
            withFrameNanos { }
            initialFocusRequester.requestFocus()
            // Runs only after requestFocus, so the caller can clear its initial-focus values,
            // which removes this effect from composition.
            onInitialFocusHandled()
        }
    }

    Column(
        // Reel rows get extra space above
        modifier = Modifier
            .padding(top = htvDp(if (isReelStyle) 72 else 42))
            .onFocusChanged { rowFocused = it.hasFocus }
    ) {
        Row(
            modifier = Modifier.padding(
                start = htvDp(73),
                end = htvDp(73),
                bottom = htvDp(14)
            ),
            horizontalArrangement = Arrangement.spacedBy(htvDp(14)),
            verticalAlignment = Alignment.Bottom
        ) {
            Text(
                text = title,
                color = if (rowFocused) htvText else htvMuted,
                fontSize = htvSp(titleSizePx),
                fontWeight = FontWeight.SemiBold,
                fontFamily = hankenGrotesk
            )
            // An empty tag stays hidden even while the row is focused.
            AnimatedVisibility(
                visible = rowFocused && tag.isNotEmpty(),
                enter = fadeIn(),
                exit = fadeOut()
            ) {
                Text(
                    text = tag.uppercase(),
                    color = htvFaint,
                    fontSize = htvSp(18),
                    fontFamily = hankenGrotesk,
                    letterSpacing = htvSp(1.8f)
                )
            }
        }
        LazyRow(
            modifier = Modifier
                .fillMaxWidth()
                .focusGroup(),
            state = rowListState,
            contentPadding = PaddingValues(
                horizontal = htvDp(73),
                vertical = htvDp(if (isReelStyle) 36 else 20)
            ),
            horizontalArrangement = Arrangement.spacedBy(horizontalGap)
        ) {
            // colIndex runs from 0 until itemCount; a card that never invokes the lambda it
            // receives updates neither the inner scroll position nor onCardFocused.
            items(itemCount) { colIndex ->
                cardContent(colIndex) {
                    focusedCardIndex = colIndex
                    onCardFocused(rowIndex, colIndex)
                }
            }
        }
    }
}
