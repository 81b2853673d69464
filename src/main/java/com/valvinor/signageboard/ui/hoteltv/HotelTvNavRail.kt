/*
 * Implements the left navigation rail, which widens when focus enters it and collapses back to
 * icons when focus leaves. One railFocused flag, set from the column's focus changes, drives the
 * animated width, the logo swap, the row labels and the bottom room band, and is also reported
 * through onExpandedChange. Entering the rail focuses the item matching selectedId. After that,
 * each item calls onSelect as soon as it gains focus, so moving through the rail switches pages
 * without pressing OK. The caller holds the selection and passes it back as selectedId.
 */
package com.valvinor.signageboard.ui.hoteltv

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.BlurredEdgeTreatment
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.Icon
import androidx.tv.material3.Surface
import androidx.tv.material3.Text

import com.valvinor.signageboard.R
import com.valvinor.signageboard.ui.theme.hankenGrotesk
import com.valvinor.signageboard.utils.Logger

/**
 * Sizes in design units, converted with htvDp or htvSp where they are used.
 */
private const val NavIconSize = 33
private const val NavLabelFontSize = 26
private const val NavLogoCollapsedSize = 50
private const val NavLogoExpandedHeight = 40

@Composable
fun HotelTvNavRail(
    selectedId: String,
    onSelect: (String) -> Unit,
    modifier: Modifier = Modifier,
    onExpandedChange: (Boolean) -> Unit = {}
) {
    // The rail stays collapsed (icon-only) until focus enters it; the expanded
    // state widens it and reveals the labels, the brand logo and the bottom band.
    var railFocused by remember { mutableStateOf(false) }
    // Animates between 135 collapsed and 403 expanded whenever railFocused flips. The labels and
    // band fade in while the width is still growing.
    val railWidth by animateDpAsState(
        targetValue = if (railFocused) htvDp(403) else htvDp(135),
        label = "railWidth"
    )

    // One FocusRequester per nav item so focus can jump straight to the
    // currently selected item when it first enters the rail.
    val focusRequesters = remember(hotelTvNavItems) {
        // Maps each item id to its requester, rebuilt only if the item list changes. associate
        // keeps the last entry for a repeated id, so items with the same id would share one
        // requester.
        hotelTvNavItems.associate { it.id to FocusRequester() }
    }

    // Modifier order matters. The focus listener sits before focusProperties and focusGroup, so it
    // reports the group's state, and the onEnter hook sends focus arriving from outside to the
    // selected item. If selectedId matches no item, the lookup yields null and no request is made.
    Column(
        modifier = modifier
            .width(railWidth)
            .fillMaxSize()
            .background(Brush.horizontalGradient(listOf(Color(0xFC0A0E16), Color(0xE60A0E16))))
            .onFocusChanged {
                // hasFocus is true while any item inside the group is focused, so the rail stays
                // expanded as focus moves between items.
                railFocused = it.hasFocus
                onExpandedChange(it.hasFocus)
            }
            // Entering the rail focuses the selected item.
            .focusProperties { onEnter = { focusRequesters[selectedId]?.requestFocus() } }
            .focusGroup()
            .padding(top = htvDp(42), bottom = htvDp(35)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        HotelTvBrand(expanded = railFocused)
        Spacer(Modifier.height(htvDp(54)))

        Column(
            modifier = Modifier.padding(horizontal = htvDp(21)),
            verticalArrangement = Arrangement.spacedBy(htvDp(10)),
            horizontalAlignment = Alignment.Start
        ) {
            hotelTvNavItems.forEach { item ->
                val selected = item.id == selectedId
                // getValue throws on a missing key, but the map is built from this same list, so
                // every item id is present.
                val focusRequester = focusRequesters.getValue(item.id)
                // Remembered per item position and keyed on onSelect and the item, so each row
                // keeps a stable click lambda across recompositions.
                val onClick = remember(onSelect, item) { { onSelect(item.id) } }
                HotelTvNavRow(
                    item = item,
                    expanded = railFocused,
                    selected = selected,
                    focusRequester = focusRequester,
                    onSelect = onClick
                )
            }
        }

        // The weighted spacer takes the remaining height and pushes the room band to the bottom of
        // the rail.
        Spacer(Modifier.weight(1f))

        // Shown only while the rail is expanded.
        AnimatedVisibility(
            visible = railFocused,
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            // The band gets 15 units of padding here and adds 33 of its own on each side.
            HotelTvRoomBand(modifier = Modifier.padding(horizontal = htvDp(15)))
        }
    }
}

@Composable
private fun HotelTvBrand(expanded: Boolean) {
    // The 39-unit padding equals the nav column's 21 plus the row's 18, so the logo's left edge
    // lines up with the item icons.
    Row(
        modifier = Modifier
            .padding(horizontal = htvDp(39))
            .height(htvDp(NavLogoCollapsedSize)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The logo swap is immediate when railFocused flips; only the rail width and the fading
        // parts animate.
        if (expanded) {
            // Full brand logo.
            Image(
                painter = painterResource(R.drawable.logo_brand),
                contentDescription = null,
                modifier = Modifier.height(htvDp(NavLogoExpandedHeight)),
                contentScale = ContentScale.FillHeight
            )
        } else {
            // Collapsed rail: the square dark logo mark with a shadow and an edge glow.
            Box(contentAlignment = Alignment.Center) {
                // Blurred drop shadow so the mark doesn't sit flat.
                Box(
                    modifier = Modifier
                        .offset(y = htvDp(5))
                        .size(htvDp(NavLogoCollapsedSize))
                        .blur(htvDp(14), edgeTreatment = BlurredEdgeTreatment.Unbounded)
                        .background(Color.Black.copy(alpha = 0.4f), RoundedCornerShape(htvDp(9)))
                )
                // Blurred glow behind the mark
                Box(
                    modifier = Modifier
                        .size(htvDp(NavLogoCollapsedSize))
                        .blur(htvDp(17), edgeTreatment = BlurredEdgeTreatment.Unbounded)
                        .background(htvLogoGlow.copy(alpha = 0.35f), RoundedCornerShape(htvDp(9)))
                )
                // Drawn last so it sits above the shadow and glow boxes; the clip gives it the
                // same 9-unit corners as the blurred shapes beneath.
                Image(
                    painter = painterResource(R.drawable.logo_dark),
                    contentDescription = null,
                    modifier = Modifier
                        .size(htvDp(NavLogoCollapsedSize))
                        .clip(RoundedCornerShape(htvDp(9)))
                )
            }
        }
    }
}

/**
 * Draws one rail entry: a clickable surface with icon and label, plus a side marker while its item
 * is selected.
 */
@Composable
private fun HotelTvNavRow(
    item: HotelTvNavItem,
    expanded: Boolean,
    selected: Boolean,
    focusRequester: FocusRequester,
    onSelect: () -> Unit
) {
    // Each row tracks its own focus, separately from the rail-wide flag.
    var itemFocused by remember { mutableStateOf(false) }
    // Selection takes precedence over focus, so a focused selected item keeps the accent tint.
    val tint = when {
        selected -> htvAccent       // item's page is open
        itemFocused -> htvText      // item has focus, but its page isn't open
        else -> htvMuted            // item has no focus
    }
    // Unlike the tint, the label uses the same bright color for the selected and the focused
    // state.
    val labelColor = when {
        selected -> htvText
        itemFocused -> htvText
        else -> htvMuted
    }

    // Subtle fill on the focused item, accent or white depending on whether it is selected.
    val highlight = if (selected) htvAccent.copy(alpha = 0.14f) else Color.White.copy(alpha = 0.08f)

    // The outer box lets the selection marker be drawn outside the surface's bounds.
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopStart
    ) {
        if (selected) {
            // The marker is shifted 16 units left of the row. With the nav column's 21-unit
            // padding it lands 21 − 16 = 5 units from the rail's left edge.
            Box(
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .offset(x = -htvDp(16))
                    .size(width = htvDp(8), height = htvDp(20))
                    .background(
                        htvAccent,
                        RoundedCornerShape(topEnd = htvDp(4), bottomEnd = htvDp(4))
                    )
            )
        }
        Surface(
            onClick = {
                Logger.i("Nav item clicked: ${item.label}")
                onSelect()
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(htvDp(75))
                .focusRequester(focusRequester)
                .onFocusChanged {
                    itemFocused = it.isFocused
                    // Gaining focus selects the item. Because onEnter focuses the already selected
                    // item, entering the rail does not change the page, while each move inside it
                    // does; a click calls onSelect again with the same id.
                    if (it.isFocused) onSelect()
                },
            colors = ClickableSurfaceDefaults.colors(
                containerColor = Color.Transparent,
                contentColor = htvMuted,
                focusedContainerColor = highlight,
                focusedContentColor = htvText,
                pressedContainerColor = highlight,
                pressedContentColor = htvText
            ),
            scale = ClickableSurfaceDefaults.scale(focusedScale = 1f)
        ) {
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = htvDp(18)),
                horizontalArrangement = Arrangement.spacedBy(htvDp(22)),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The icon's description is the label, so the row still has a spoken name while
                // the collapsed rail hides the text.
                Icon(
                    imageVector = item.icon,
                    contentDescription = item.label,
                    modifier = Modifier.size(htvDp(NavIconSize)),
                    tint = tint
                )
                // When the rail collapses the label fades out and is then removed, leaving only
                // the icon in the row.
                AnimatedVisibility(
                    visible = expanded,
                    enter = fadeIn(),
                    exit = fadeOut()
                ) {
                    // maxLines 1 keeps labels on a single line while the rail width animates;
                    // longer labels are cut off rather than wrapped.
                    Text(
                        text = item.label,
                        color = labelColor,
                        fontSize = htvSp(NavLabelFontSize),
                        fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Medium,
                        fontFamily = hankenGrotesk,
                        maxLines = 1
                    )
                }
            }
        }
    }
}
