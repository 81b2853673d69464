package com.valvinor.signageboard.ui.hoteltv

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.unit.Dp

// Focus and animation state helpers used by the hotel TV reel card.

private fun reelCardFocused(focused: State<Boolean>): Boolean = focused.value
private fun setReelCardFocused(focused: MutableState<Boolean>, value: Boolean) {
    focused.value = value
}

private fun reelCardScale(scale: State<Float>): Float = scale.value
/**
 * Returns the raw number from the Dp, so a lift of 8.dp comes back as 8f, not converted to pixels.
 */
private fun reelCardLift(lift: State<Dp>): Float = lift.value.value
private fun reelCardDim(dim: State<Float>): Float = dim.value

// Stores the new focus state and runs the callback when the card gains focus.
private fun onReelCardFocusChanged(
    focused: MutableState<Boolean>,
    onFocused: () -> Unit,
    focusState: FocusState,
) {
    // Stored before the callback runs, so onFocused already sees the card as focused; losing focus
    // stores false and skips the callback.
    setReelCardFocused(focused, focusState.isFocused)
    if (focusState.isFocused) {
        onFocused()
    }
}
