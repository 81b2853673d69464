/*
 * Draws a titled, horizontally scrolling shelf of cards that reacts to TV focus. One flag, true
 * while the column or any descendant holds focus, drives two animations that share one tween: the
 * card gap and the title size. The same flag switches the title's alpha at once. The caller draws
 * each card through cardContent and must invoke the supplied callback on focus, which records the
 * index and forwards the row and card indices.
 */
package com.valvinor.signageboard.ui.hoteltv

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.valvinor.signageboard.ui.theme.InterTight as InterFont

/** A shelf row as [HotelTvModelShelfRow] reads it: title size in px and the title's accent colour. */
private data class HotelTvShelfRowModel(
    val id: String,
    val title: String,
    val itemCount: Int,
    val titleSizePx: Float,
    val accent: Color,
)

/** Gaps of [HotelTvModelShelfRow]: between cards, and between the title and the cards. */
private data class HotelTvUiMetrics(val shelfRowGap: Dp, val railRowGap: Dp)

/** Shared by the gap and the title so both animate together. */
private fun <T> hotelTvRowFocusSpec(): AnimationSpec<T> = tween(durationMillis = 250)

private fun Color.withAlpha(alpha: Float): Color = copy(alpha = alpha)

// Horizontal shelf of cards; the title and card spacing grow while the row holds focus,
// and each card reports its index back through onCardFocused when it gains focus.
@Composable
private fun HotelTvModelShelfRow(
    row: HotelTvShelfRowModel,
    rowIndex: Int,
    ui: HotelTvUiMetrics,
    onCardFocused: (Int, Int) -> Unit,
    cardContent: @Composable (index: Int, onFocused: () -> Unit) -> Unit,
) {
    /**
     * This flag is not keyed, so it persists across recompositions. It is set only from hasFocus
     * below, so focus on any card counts as row focus.
     */
    var rowFocused by remember { mutableStateOf(false) }
    /**
     * -1 means no card has focused yet. Keying on row.id resets the value when a different row
     * takes this slot.
     */
    var focusedCardIndex by remember(row.id) { mutableIntStateOf(-1) }
    /**
     * With a shelfRowGap of 24.dp, the spacing between cards animates to 32.dp while the row is
     * focused.
     */
    val gap by
        animateDpAsState(
            if (rowFocused) ui.shelfRowGap + 8.dp else ui.shelfRowGap,
            animationSpec = hotelTvRowFocusSpec(),
            label = "hotel_shelf_row_gap",
        )
    /**
     * A base of 20f grows to 24.4f when focused. The value is handed to fontSize as sp.
     */
    val titleSizePx by
        animateFloatAsState(
            if (rowFocused) row.titleSizePx * 1.22f else row.titleSizePx,
            animationSpec = hotelTvRowFocusSpec(),
            label = "hotel_shelf_row_title",
        )
    val itemCount = row.itemCount
    Column(
        modifier = Modifier.onFocusChanged { rowFocused = it.hasFocus },
        verticalArrangement = Arrangement.spacedBy(ui.railRowGap),
    ) {
        // The line height tracks the animated size at 1.15×, for example 24.4 becomes about 28.06
        // sp. The alpha jumps from 0.92 to 1 without animating.
        Text(
            text = row.title,
            fontFamily = InterFont,
            fontStyle = FontStyle.Normal,
            fontWeight = FontWeight.W600,
            fontSize = titleSizePx.sp,
            lineHeight = (titleSizePx * 1.15f).sp,
            letterSpacing = 0.sp,
            color = if (rowFocused) row.accent.withAlpha(1f) else row.accent.withAlpha(0.92f),
        )
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center,
        ) {
            // The edge padding stays at half the base gap (24.dp gives 12.dp at each end), so only
            // the spacing between cards animates.
            LazyRow(
                contentPadding = PaddingValues(horizontal = ui.shelfRowGap / 2),
                horizontalArrangement = Arrangement.spacedBy(gap),
                modifier = Modifier.fillMaxWidth(),
            ) {
                // An itemCount of zero leaves an empty strip, but the title still renders.
                items(itemCount) { index ->
                    cardContent(index) {
                        // The local index is stored before the caller is notified.
                        focusedCardIndex = index
                        onCardFocused(rowIndex, index)
                    }
                }
            }
        }
    }
}
