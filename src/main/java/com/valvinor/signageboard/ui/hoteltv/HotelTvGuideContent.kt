/*
 * Renders a TV channel guide: a page header, a row of category chips, and a lazy vertical list
 * with one section per category, each a horizontal shelf of channel cards. HotelTvGuideContent
 * shows a centred message when there are no channels and otherwise hands the channels to
 * HotelTvGuideList, which owns the selected-category state and filters the sections. Focus is
 * routed through FocusRequesters: one enters the list at the first card, one per chip is keyed by
 * category id with null for All, and one per section puts focus back on a card the caller names by
 * channel index. Chips select on focus as well as on click, so D-pad movement across them
 * refilters the list at once. Cards animate scale, lift and opacity with their own focus state.
 */
package com.valvinor.signageboard.ui.hoteltv

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import com.valvinor.signageboard.ui.theme.IBMPlexMono
import com.valvinor.signageboard.ui.theme.hankenGrotesk
import com.valvinor.signageboard.utils.Logger

/**
 * Sizes are design units that are passed through htvDp or htvSp where they are used; ContentInsetX
 * pads both sides of the header block.
 */
private const val ContentInsetX = 73
private const val ChannelCardWidth = 472
private const val ChannelCardHeight = 266

@Composable
fun HotelTvGuideContent(
    uiState: ChannelGuideUiState,
    onWatchChannel: (Int) -> Unit,
    returnFocusChannelIndex: Int? = null,
    onReturnFocusConsumed: () -> Unit = {},
) {
    // This returns early, so with no channels the list and its focus wiring are never composed and
    // returnFocusChannelIndex is not acted on.
    if (uiState.channels.isEmpty()) {
        HotelTvGuideMessage(text = "No channels available yet")
        return
    }
    HotelTvGuideList(
        channels = uiState.channels,
        categories = uiState.categories,
        onWatchChannel = onWatchChannel,
        returnFocusChannelIndex = returnFocusChannelIndex,
        onReturnFocusConsumed = onReturnFocusConsumed,
    )
}

@Composable
private fun HotelTvGuideMessage(text: String) {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Text(
            text = text,
            color = htvMuted,
            fontSize = htvSp(20),
            fontFamily = hankenGrotesk,
        )
    }
}

@Composable
private fun HotelTvGuideList(
    channels: List<HotelTvChannel>,
    categories: List<HotelTvGuideCategory>,
    onWatchChannel: (Int) -> Unit,
    returnFocusChannelIndex: Int? = null,
    onReturnFocusConsumed: () -> Unit = {},
) {
    // Null stands for All; the state lives in this composable, so it starts at All again whenever
    // the list re-enters composition.
    var selectedCategoryId by remember { mutableStateOf<String?>(null) }
    // If the selected id is no longer among the categories, the filter yields an empty list and no
    // sections show until another chip is selected.
    val visibleCategories = remember(selectedCategoryId, categories) {
        if (selectedCategoryId == null) categories else categories.filter { it.id == selectedCategoryId }
    }
    val listState = rememberLazyListState()
    val entryFocusRequester = remember { FocusRequester() }
    // There is an entry for null plus one for each category id, so a lookup with
    // selectedCategoryId finds the selected chip; associateWith keeps one requester per distinct
    // id.
    val chipFocusRequesters = remember(categories) {
        val allCategoryIds: List<String?> = listOf(null) + categories.map { it.id }
        allCategoryIds.associateWith { FocusRequester() }
    }

    // Position of the channel card to restore focus to, as (section index, card index)
    // within `visibleCategories`; null when the channel or its category isn't visible.
    val returnTarget = remember(returnFocusChannelIndex, visibleCategories, channels) {
        // Example: channels [A(news,1), B(sport,2), C(news,3)], all categories visible as [news,
        // sport], index 2 gives C, section 0, and position 1 among the news cards, so the result
        // is (0, 1). The card is matched by number, so the first card with that number in the
        // category wins.
        returnFocusChannelIndex?.let { channelIndex ->
            val channel = channels.getOrNull(channelIndex) ?: return@let null
            val sectionIndex = visibleCategories.indexOfFirst { it.id == channel.category }
            if (sectionIndex < 0) return@let null
            val cardIndex = channels.filter { it.category == channel.category }
                .indexOfFirst { it.number == channel.number }
            if (cardIndex < 0) return@let null
            sectionIndex to cardIndex
        }
    }

    // Focus entering the screen from outside goes to the first card of the first visible section
    // rather than to the chips.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .focusGroup()
            .focusProperties { onEnter = { entryFocusRequester.requestFocus() } },
    ) {
        Column(
            modifier = Modifier.padding(start = htvDp(ContentInsetX), top = htvDp(50), end = htvDp(ContentInsetX)),
        ) {
            HotelTvPageHeader(
                title = "Channel Guide",
                subtitle = "Live now · ${channels.size} channels",
            )
            Spacer(Modifier.height(htvDp(25)))
            // Entering the chip row from outside focuses the selected chip rather than the
            // leftmost one.
            Row(
                modifier = Modifier
                    .focusProperties { onEnter = { chipFocusRequesters[selectedCategoryId]?.requestFocus() } }
                    .focusGroup(),
                horizontalArrangement = Arrangement.spacedBy(htvDp(13)),
                verticalAlignment = Alignment.Top,
            ) {
                HotelTvGenreChip(
                    label = "All",
                    selected = selectedCategoryId == null,
                    onSelect = { selectedCategoryId = null },
                    modifier = Modifier.focusRequester(chipFocusRequesters[null]!!),
                )
                categories.forEach { category ->
                    HotelTvGenreChip(
                        label = category.label,
                        selected = selectedCategoryId == category.id,
                        onSelect = { selectedCategoryId = category.id },
                        modifier = Modifier.focusRequester(chipFocusRequesters[category.id]!!),
                    )
                }
            }
        }

        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = listState,
            contentPadding = PaddingValues(top = htvDp(20), bottom = htvDp(48)),
        ) {
            // Keying by category id keeps each section's item state with its category when
            // filtering shifts indexes; LazyColumn requires these keys to be unique.
            itemsIndexed(
                items = visibleCategories,
                key = { _, category -> category.id },
            ) { sectionIndex, category ->
                HotelTvGuideCategoryItem(
                    sectionIndex = sectionIndex,
                    category = category,
                    visibleCategories = visibleCategories,
                    channels = channels,
                    returnTarget = returnTarget,
                    listState = listState,
                    entryFocusRequester = entryFocusRequester,
                    onReturnFocusConsumed = onReturnFocusConsumed,
                    chipFocusRequesters = chipFocusRequesters,
                    onWatchChannel = onWatchChannel,
                    selectedCategoryId = selectedCategoryId,
                )
            }
        }
    }
}

/**
 * One guide section: the category title over its row of channel cards. The first card of the
 * first section is where focus enters the list, Up from the first section goes to the selected
 * chip, and the card in returnTarget takes focus back after the player closes.
 */
@Composable
private fun HotelTvGuideCategoryItem(
    sectionIndex: Int,
    category: HotelTvGuideCategory,
    visibleCategories: List<HotelTvGuideCategory>,
    channels: List<HotelTvChannel>,
    returnTarget: Pair<Int, Int>?,
    listState: LazyListState,
    entryFocusRequester: FocusRequester,
    onReturnFocusConsumed: () -> Unit,
    chipFocusRequesters: Map<String?, FocusRequester>,
    onWatchChannel: (Int) -> Unit,
    selectedCategoryId: String?,
) {
    // Same filter as the return target's card index, so both count the same cards.
    val sectionChannels = channels.filter { it.category == category.id }
    // This is non-null only in the section the return target points to, and it gives the card's
    // column within that section.
    val returnCol = returnTarget?.takeIf { it.first == sectionIndex }?.second
    // Each section remembers its own requester, but it is only passed on and attached when
    // returnCol is set.
    val returnFocusRequester = remember { FocusRequester() }
    val firstSection = sectionIndex == 0
    // The column and its requester are passed together: both are null except in the target
    // section, and onReturnFocusConsumed goes along so the caller can clear its request.
    HotelTvShelfRow(
        title = category.label,
        tag = "",
        itemCount = sectionChannels.size,
        rowIndex = sectionIndex,
        listState = listState,
        initialFocusColIndex = returnCol,
        initialFocusRequester = returnCol?.let { returnFocusRequester },
        onInitialFocusHandled = onReturnFocusConsumed,
    ) { col, onFocused ->
        val channel = sectionChannels[col]
        var cardModifier: Modifier = Modifier
        // When the return target is the first card of the first section, that card carries both
        // this requester and the entry requester.
        if (col == returnCol) cardModifier = cardModifier.focusRequester(returnFocusRequester)
        if (firstSection) {
            if (col == 0) cardModifier = cardModifier.focusRequester(entryFocusRequester)
            // Up from any card in the first section goes to the selected chip;
            // FocusRequester.Default leaves the normal focus search in place if no requester is
            // found.
            cardModifier = cardModifier.focusProperties {
                up = chipFocusRequesters[selectedCategoryId] ?: FocusRequester.Default
            }
        }
        // onClick reports the channel's position in the full channels list, the same index space
        // as returnFocusChannelIndex; indexOf compares by equality, so an equal channel earlier in
        // the list would report that index.
        HotelTvChannelCard(
            channel = channel,
            onFocused = onFocused,
            modifier = cardModifier,
            onClick = { onWatchChannel(channels.indexOf(channel)) },
        )
    }
}

@Composable
private fun HotelTvGenreChip(
    label: String,
    selected: Boolean,
    onSelect: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The focus flag picks the label colour, which the Surface colours do not set.
    var isFocused by remember { mutableStateOf(false) }
    Surface(
        onClick = {
            Logger.i("Guide chip clicked: $label")
            onSelect()
        },
        modifier = modifier.onFocusChanged {
            // Selecting on focus refilters the list as soon as a chip is reached; a later click
            // calls onSelect again with the same id.
            isFocused = it.isFocused
            // Selecting on focus (DPAD navigation) mirrors a click.
            if (it.isFocused) onSelect()
        },
        shape = ClickableSurfaceDefaults.shape(shape = RoundedCornerShape(50)),
        colors = ClickableSurfaceDefaults.colors(
            containerColor = if (selected) htvAccent.copy(alpha = 0.16f) else Color.White.copy(alpha = 0.06f),
            focusedContainerColor = Color.White,
            pressedContainerColor = Color.White,
        ),
        scale = ClickableSurfaceDefaults.scale(focusedScale = 1f),
    ) {
        Box(modifier = Modifier.padding(horizontal = htvDp(29), vertical = htvDp(12))) {
            Text(
                text = label,
                color = if (isFocused) htvBg2 else if (selected) htvAccent else htvMuted,
                fontSize = htvSp(20),
                fontWeight = FontWeight.Medium,
                fontFamily = hankenGrotesk,
            )
        }
    }
}

@Composable
internal fun HotelTvChannelCard(
    channel: HotelTvChannel,
    onFocused: () -> Unit = {},
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
) {
    var isFocused by remember { mutableStateOf(false) }
    // A focused card scales by 1.085, so a card 472 units wide is drawn about 512 units wide;
    // unfocused cards fade to 0.62 opacity.
    val scale by animateFloatAsState(if (isFocused) 1.085f else 1f, label = "channelCardScale")
    val lift by animateDpAsState(if (isFocused) -htvDp(8) else 0.dp, label = "channelCardLift")
    val dim by animateFloatAsState(if (isFocused) 1f else 0.62f, label = "channelCardDim")
    // The graphics layer sits on the outer column, so scale, lift and dimming move the artwork,
    // name and description together without changing the layout size.
    Column(
        modifier = Modifier
            .width(htvDp(ChannelCardWidth))
            .graphicsLayer {
                scaleX = scale
                scaleY = scale
                translationY = lift.toPx()
                alpha = dim
            },
    ) {
        // The caller's modifier goes onto the focusable Surface, so focus requesters and focus
        // properties from the section act on it and not on the column.
        Surface(
            onClick = {
                Logger.i("Channel card clicked: ${channel.name} (CH ${channel.number})")
                onClick()
            },
            modifier = modifier
                .size(htvDp(ChannelCardWidth), htvDp(ChannelCardHeight))
                .then(
                    if (isFocused) {
                        // The white border is drawn only while the card holds focus and follows
                        // the card's rounded shape.
                        Modifier.border(
                            width = htvDp(3),
                            color = Color.White.copy(alpha = 0.95f),
                            shape = RoundedCornerShape(htvDp(16)),
                        )
                    } else {
                        Modifier
                    },
                )
                .onFocusChanged {
                isFocused = it.isFocused
                // onFocused runs only when focus is gained, not when it is lost.
                if (it.isFocused) onFocused()
            },
            shape = ClickableSurfaceDefaults.shape(shape = RoundedCornerShape(htvDp(16))),
            colors = ClickableSurfaceDefaults.colors(
                containerColor = Color.Transparent,
                focusedContainerColor = Color.Transparent,
                pressedContainerColor = Color.Transparent,
            ),
            scale = ClickableSurfaceDefaults.scale(focusedScale = 1f),
        ) {
            // The background gradient is chosen by the channel's gradientKey, and the logo text is
            // drawn faintly over its centre.
            Box(modifier = Modifier.fillMaxSize().background(hotelTvGradient(channel.gradientKey))) {
                Text(
                    text = channel.logo,
                    modifier = Modifier.align(Alignment.Center),
                    color = htvGlyphFaint,
                    fontSize = htvSp(30),
                    fontWeight = FontWeight.Medium,
                    fontFamily = IBMPlexMono,
                )
                // The LIVE pill sits in the top-left corner: outer padding places it, and inner
                // padding sizes the pill around its dot and label.
                Row(
                    modifier = Modifier
                        .align(Alignment.TopStart)
                        .padding(htvDp(11))
                        .background(htvPillLiveBg, RoundedCornerShape(htvDp(9)))
                        .padding(horizontal = htvDp(12), vertical = htvDp(6)),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(htvDp(6)),
                ) {
                    Box(
                        modifier = Modifier
                            .size(htvDp(6))
                            .background(Color.White, CircleShape),
                    )
                    Text(
                        text = "LIVE",
                        color = Color.White,
                        fontSize = htvSp(18),
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = hankenGrotesk,
                    )
                }
                // The channel number pill sits in the bottom-left corner and uses the same outer
                // padding as the LIVE pill.
                Text(
                    text = "CH ${channel.number}",
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .padding(htvDp(11))
                        .background(htvPillDarkBg, RoundedCornerShape(htvDp(8)))
                        .padding(horizontal = htvDp(11), vertical = htvDp(5)),
                    color = Color.White.copy(alpha = 0.65f),
                    fontSize = htvSp(18),
                    fontFamily = hankenGrotesk,
                )
            }
        }
        Spacer(Modifier.height(htvDp(13)))
        // The channel name is cut to one line with an ellipsis so that long names do not push the
        // description down.
        Text(
            text = channel.name,
            color = htvText,
            fontSize = htvSp(18),
            fontWeight = FontWeight.SemiBold,
            fontFamily = hankenGrotesk,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
        // The description has no line limit, so long text wraps and makes this card taller than
        // its neighbours.
        Text(text = channel.description, color = htvFaint, fontSize = htvSp(18), fontFamily = hankenGrotesk)
    }
}
