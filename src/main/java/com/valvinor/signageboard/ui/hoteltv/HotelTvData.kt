/*
 * Holds the fixed content for the hotel TV interface: the navigation entries, the hero carousel
 * slides, the home screen shelves, a master pool of short clips, and the concierge sections. The
 * Reels category rows are not written out by hand. They are built from the clip pool at
 * initialisation by matching each clip's category against a fixed list of keys. Home shelf items
 * point at pool clips through clipId strings such as "jazz-night". Two extension functions on
 * HotelTvClip work out the call-to-action type and the long description from a clip's kind, and
 * the CTA type can be replaced per clip by ctaOverride.
 */
package com.valvinor.signageboard.ui.hoteltv

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Cast
import androidx.compose.material.icons.outlined.CleaningServices
import androidx.compose.material.icons.outlined.DesktopWindows
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.LocalCafe
import androidx.compose.material.icons.outlined.LocalPizza
import androidx.compose.material.icons.outlined.PlayCircleOutline
import androidx.compose.material.icons.outlined.RoomService
import androidx.compose.material.icons.outlined.Spa
import androidx.compose.material.icons.outlined.SupportAgent

/**
 * Each entry pairs a string id with a visible label and an outlined Material icon. The list order
 * is the order the five entries appear in, from "home" to "concierge".
 */
val hotelTvNavItems: List<HotelTvNavItem> = listOf(
    HotelTvNavItem("home", "Home", Icons.Outlined.Home),
    HotelTvNavItem("reels", "Short Videos", Icons.Outlined.PlayCircleOutline),
    HotelTvNavItem("guide", "Channel Guide", Icons.Outlined.DesktopWindows),
    HotelTvNavItem("cast", "Cast to TV", Icons.Outlined.Cast),
    HotelTvNavItem("concierge", "Concierge", Icons.Outlined.RoomService),
)

/** Hero carousel slides. */
val hotelTvFeaturedItems: List<HotelTvFeatured> = listOf(
    HotelTvFeatured(
        badge = "10 CHANNELS · LIVE NOW",
        title = "Live TV",
        meta = listOf("Live Channels", "News · Sports · Entertainment"),
        sub = "Jump straight into live channels — global news, sport and entertainment, plus hotel channels for spa, dining and your stay.",
        tag = "On now: CNN International · World Headlines",
        cta = "Watch TV",
        subCaption = "Free for guests · 10 channels",
        gradientKey = 7,
        live = true,
        action = HotelTvHeroAction.LIVE_TV,
    ),
    HotelTvFeatured(
        badge = "LIVE EVENT · TONIGHT",
        title = "Jazz Night at Sky Bar",
        meta = listOf("Scheduled Live", "Sky Bar · 26F", "20:00"),
        sub = "Live music under the Bangkok skyline, streamed straight to your room.",
        tag = "Live tonight from 20:00",
        cta = "Watch Live",
        subCaption = "Live stream · free for guests",
        gradientKey = 4,
        live = true,
        action = HotelTvHeroAction.LIVE,
    ),
    HotelTvFeatured(
        badge = "ON DEMAND · CINEMA",
        title = "The Brutalist",
        meta = listOf("Film", "Drama", "3h 35m"),
        sub = "An award-winning epic of ambition and reinvention, now streaming in your room in 4K HDR.",
        tag = "Now streaming · included with your stay",
        cta = "▶ Play",
        subCaption = "Apple TV · 4K HDR · Dolby Atmos",
        gradientKey = 2,
        live = false,
        action = HotelTvHeroAction.PLAY,
    ),
    HotelTvFeatured(
        badge = "ON DEMAND · CINEMA",
        title = "Dune: Part Two",
        meta = listOf("Film", "Sci-Fi", "2h 46m"),
        sub = "The saga continues across the dunes of Arrakis — epic scale, now playing in 4K HDR.",
        tag = "Now streaming · included with your stay",
        cta = "▶ Play",
        subCaption = "Apple TV · 4K HDR · Dolby Atmos",
        gradientKey = 9,
        live = false,
        action = HotelTvHeroAction.PLAY,
    ),
)

/** Home screen shelves. */
val hotelTvShelves: List<HotelTvShelf> = listOf(
    HotelTvShelf(
        title = "Live Events",
        tag = "live & upcoming",
        kind = HotelTvShelfKind.EVENTS,
        items = listOf(
            HotelTvShelfItem("Jazz Night", "Sky Bar", "♪", gradientKey = 8, badge = "LIVE", live = true),
            HotelTvShelfItem("Live Cooking · Krit", "Kitchen Studio", "✦", gradientKey = 2, badge = "Sat 19:00"),
            HotelTvShelfItem("Rooftop Yoga", "Sunrise Deck", "☯", gradientKey = 5, badge = "Daily 07:00"),
            HotelTvShelfItem("Wine Tasting", "Cellar", "✦", gradientKey = 9, badge = "Fri 18:30"),
            HotelTvShelfItem("Thai Dance Show", "Lobby Stage", "✦", gradientKey = 4, badge = "Sun 19:30"),
        ),
    ),
    HotelTvShelf(
        title = "Spa & Wellness",
        tag = "QR to book",
        kind = HotelTvShelfKind.SPA,
        items = listOf(
            HotelTvShelfItem("Thai Herbal", "60 min", "❀", gradientKey = 1, price = "฿ 1,800"),
            HotelTvShelfItem("Swedish Massage", "90 min", "❀", gradientKey = 3, price = "฿ 1,500"),
            HotelTvShelfItem("Couple Package", "120 min", "❀", gradientKey = 5, price = "฿ 3,200"),
            HotelTvShelfItem("Morning Yoga", "60 min", "☯", gradientKey = 7, price = "฿ 800"),
            HotelTvShelfItem("Hot Stone", "90 min", "❀", gradientKey = 9, price = "฿ 2,200"),
            HotelTvShelfItem("Aromatherapy", "60 min", "❀", gradientKey = 6, price = "฿ 1,200"),
        ),
    ),
    HotelTvShelf(
        title = "Dine & Sip",
        tag = "QR to order",
        kind = HotelTvShelfKind.DINE,
        items = listOf(
            HotelTvShelfItem("Sky Grill Menu", "Rooftop", "✦", gradientKey = 2, price = "฿ 890"),
            HotelTvShelfItem("Breakfast Buffet", "06:30–10:30", "✦", gradientKey = 4),
            HotelTvShelfItem("Pool Bar", "All day", "✦", gradientKey = 6, price = "฿ 220+"),
            HotelTvShelfItem("Chef's Table", "By reservation", "✦", gradientKey = 8, price = "฿ 1,200"),
            HotelTvShelfItem("Cocktail Hour", "17:00–19:00", "✦", gradientKey = 10, price = "฿ 280+"),
            HotelTvShelfItem("Rooftop Dinner", "Sunset", "✦", gradientKey = 3, price = "฿ 1,600"),
        ),
    ),
    HotelTvShelf(
        title = "Short Videos",
        tag = "hotel highlights · shorts",
        items = listOf(
            HotelTvShelfItem("Rooftop Sunset", "Explore · 12K views", "✦", gradientKey = 1, clipId = "rooftop-sunset"),
            HotelTvShelfItem("Herbal Treatment", "Restore · 6.3K views", "❀", gradientKey = 5, clipId = "thai-herbal-treatment"),
            HotelTvShelfItem("Sky Grill Wagyu", "Dine & Sip · 21K views", "✦", gradientKey = 2, clipId = "sky-grill-wagyu"),
            HotelTvShelfItem("Morning Yoga", "Wellness · 5.1K views", "☯", gradientKey = 9, clipId = "morning-yoga"),
            HotelTvShelfItem("Jazz Night", "Events · 17K views", "♪", gradientKey = 4, clipId = "jazz-night"),
        ),
        true,
        kind = HotelTvShelfKind.REELS,
    ),
    HotelTvShelf(
        title = "Movies",
        tag = "on demand · 3rd party",
        kind = HotelTvShelfKind.MOVIES,
        items = listOf(
            HotelTvShelfItem("The Brutalist", "3h 35m · Drama", "▶", gradientKey = 7),
            HotelTvShelfItem("Conclave", "2h · Thriller", "▶", gradientKey = 2),
            HotelTvShelfItem("Emilia Pérez", "2h 12m · Drama", "▶", gradientKey = 5),
            HotelTvShelfItem("Anora", "2h 18m · Comedy", "▶", gradientKey = 9),
            HotelTvShelfItem("Flow", "1h 24m · Animation", "▶", gradientKey = 4),
            HotelTvShelfItem("Dune: Part Two", "2h 46m · Sci-Fi", "▶", gradientKey = 1),
        ),
    ),
)

/** The Reels master pool. */
val hotelTvClips: List<HotelTvClip> = listOf(
    HotelTvClip("rooftop-sunset", "Rooftop Sunset", "Explore", "Sky Bar · 18:00–22:00", "Free", 1, "✦", HotelTvClipKind.INFO, "12K", HotelTvCtaType.DETAIL),
    HotelTvClip("infinity-pool", "Infinity Pool", "Explore", "Level 26 · all day", "Free", 8, "✦", HotelTvClipKind.INFO, "9.8K"),
    HotelTvClip("swedish-massage", "Swedish Massage", "Restore", "Spa · 90 min", "฿ 1,500", 3, "❀", HotelTvClipKind.SPA, "8.4K"),
    HotelTvClip("thai-herbal-treatment", "Thai Herbal Treatment", "Restore", "Spa · 60 min", "฿ 1,800", 5, "❀", HotelTvClipKind.SPA, "6.3K"),
    HotelTvClip("morning-yoga", "Morning Yoga", "Wellness", "Rooftop · 07:00–08:00", "฿ 800", 9, "☯", HotelTvClipKind.SPA, "5.1K"),
    HotelTvClip("sky-grill-wagyu", "Sky Grill Wagyu", "Dine", "Dine & Sip · until 22:00", "฿ 890", 2, "✦", HotelTvClipKind.DINE, "21K"),
    HotelTvClip("cocktail-craft", "Cocktail Craft", "Dine", "Sky Bar · 18:00–24:00", "฿ 280+", 10, "✦", HotelTvClipKind.DINE, "14K"),
    HotelTvClip("jazz-night", "Jazz Night", "Events", "Sky Bar · tonight 20:00", "Free", 4, "♪", HotelTvClipKind.INFO, "17K"),
    HotelTvClip("thai-dance-show", "Thai Dance Show", "Events", "Lobby · Sun 19:30", "Free", 6, "♪", HotelTvClipKind.INFO, "4.7K"),

    // Tropical / lush gardens & beach ambience
    HotelTvClip("garden-walk", "Garden Walk", "Explore", "Tropical grounds · daytime", "Free", 7, "✦", HotelTvClipKind.INFO, "3.2K"),
    HotelTvClip("beach-cabana", "Beach Cabana", "Explore", "Private beach · all day", "฿ 2,500", 3, "✦", HotelTvClipKind.INFO, "7.6K", HotelTvCtaType.BOOK),

    // More spa
    HotelTvClip("hot-stone-therapy", "Hot Stone Therapy", "Restore", "Spa · 75 min", "฿ 2,200", 6, "❀", HotelTvClipKind.SPA, "4.9K"),
    HotelTvClip("aromatherapy", "Aromatherapy", "Restore", "Spa · 60 min", "฿ 1,200", 2, "❀", HotelTvClipKind.SPA, "3.8K"),
    HotelTvClip("couple-spa-ritual", "Couple Spa Ritual", "Restore", "Spa · 120 min", "฿ 3,200", 10, "❀", HotelTvClipKind.SPA, "9.1K"),

    // More Wellness
    HotelTvClip("sunrise-meditation", "Sunrise Meditation", "Wellness", "Beach deck · 06:30", "Free", 1, "☯", HotelTvClipKind.INFO, "2.7K"),
    HotelTvClip("aqua-fitness", "Aqua Fitness", "Wellness", "Main pool · 09:00", "฿ 500", 8, "☯", HotelTvClipKind.SPA, "3.5K"),

    // More dining
    HotelTvClip("breakfast-buffet", "Breakfast Buffet", "Dine", "Atrium · 06:30–10:30", "฿ 650", 4, "✦", HotelTvClipKind.DINE, "11K"),
    HotelTvClip("chefs-table", "Chef's Table", "Dine", "Kitchen Studio · by booking", "฿ 1,200", 8, "✦", HotelTvClipKind.DINE, "6.0K"),
    HotelTvClip("rooftop-dinner", "Rooftop Dinner", "Dine", "Sky deck · sunset", "฿ 1,600", 3, "✦", HotelTvClipKind.DINE, "13K"),

    // More Events
    HotelTvClip("live-cooking-krit", "Live Cooking · Krit", "Events", "Kitchen Studio · Sat 19:00", "Free", 2, "♪", HotelTvClipKind.INFO, "8.8K"),
    HotelTvClip("wine-tasting", "Wine Tasting", "Events", "Cellar · Fri 18:30", "฿ 900", 9, "♪", HotelTvClipKind.DINE, "5.4K"),
    HotelTvClip("pool-party-dj", "Pool Party DJ", "Events", "Main pool · Sat 16:00", "Free", 10, "♪", HotelTvClipKind.INFO, "19K"),
)

/** The 5 inner Reels category rows, in show order. */
private val HotelTvReelCategoryLabels: List<Pair<String, String>> = listOf(
    "Explore" to "Explore",
    "Restore" to "Restore",
    "Wellness" to "Wellness",
    "Dine" to "Dine & Sip",
    "Events" to "Events",
)

/**
 * Reels shelves — explicit per-category rows, each clip in exactly one row, in fixed order.
 * Derived from [hotelTvClips] so titles/gradients/ids stay in sync with the master pool.
 */
val hotelTvReelShelves: List<HotelTvShelf> = HotelTvReelCategoryLabels.map { (key, label) ->
    val rowItems = hotelTvClips.filter { it.category == key }.map { clip ->
        HotelTvShelfItem(
            name = clip.title,
            meta = "#${key.lowercase()}",
            glyph = clip.glyph,
            gradientKey = clip.gradientKey,
            clipId = clip.id,
        )
    }
    // One shelf is built per category pair, so the rows follow the order of
    // HotelTvReelCategoryLabels. Inside a row, clips keep their order in hotelTvClips. The filter
    // compares category to the key exactly and is case-sensitive. A clip whose category matches
    // none of the five keys appears in no row. A key with no matching clips still yields a shelf,
    // tagged "0 reels" with an empty item list. With the current pool the tags come out as Explore
    // 4 (rooftop-sunset, infinity-pool, garden-walk, beach-cabana), Restore 5, Wellness 3, Dine 5
    // and Events 5, which accounts for all 22 clips. Each item's meta is built from the key, not
    // the label, so the Dine row shows "#dine" rather than "#dine & sip". The positional true sits
    // in the same parameter position as in the home "Short Videos" shelf.
    HotelTvShelf(
        title = label,
        tag = "${rowItems.size} reels",
        items = rowItems,
        true,
        kind = HotelTvShelfKind.REELS,
    )
}

/**
 * Sections and their tiles are listed in the order they are shown. Each tile takes an outlined
 * icon, a title and a one-line detail string. The room number in the first label is part of the
 * literal text and is not computed from anything.
 */
val HotelTvConciergeSections: List<HotelTvConciergeSection> = listOf(
    HotelTvConciergeSection(
        label = "IN-ROOM DINING · TO ROOM 1201",
        tiles = listOf(
            HotelTvConciergeTile(Icons.Outlined.RoomService, "All-Day Dining", "International · 24 hours · 20–35 min"),
            HotelTvConciergeTile(Icons.Outlined.LocalPizza, "Trattoria Sole", "Italian · 11:30–22:30 · 25–40 min"),
            HotelTvConciergeTile(Icons.Outlined.LocalCafe, "Maison V", "Pastry · coffee · 10–20 min"),
        ),
    ),
    HotelTvConciergeSection(
        label = "CONCIERGE · MESSAGE, CALL OR BOOK",
        tiles = listOf(
            HotelTvConciergeTile(Icons.Outlined.CleaningServices, "Housekeeping", "Towels, amenities, turndown · ~4 min"),
            HotelTvConciergeTile(Icons.Outlined.SupportAgent, "Front Desk · Concierge", "Bookings, transport, requests · ~2 min"),
            HotelTvConciergeTile(Icons.Outlined.Spa, "Spa & Bookings", "Treatments, dining reservations · ~6 min"),
        ),
    ),
)

/** CTA type resolved from a clip, default by kind. */
fun HotelTvClip.cta(): HotelTvCtaType =
    ctaOverride ?: when (kind) {
        // A non-null ctaOverride always wins, and the kind-based default applies only when it is
        // null. For example, beach-cabana is an INFO clip, so its default would be DETAIL, but its
        // override makes it BOOK. rooftop-sunset also sets an override, DETAIL, which is the same
        // as its INFO default, so the result does not change. This when is used as an expression
        // and has no else branch, so adding a new clip kind will not compile until a branch is
        // added here.
        HotelTvClipKind.SPA -> HotelTvCtaType.BOOK
        // Every DINE clip in the pool resolves to BUY, because none of them sets an override. That
        // includes wine-tasting, even though it sits in the Events category.
        HotelTvClipKind.DINE -> HotelTvCtaType.BUY
        // INFO is the default for most Explore and Events clips without an override, for example
        // jazz-night, pool-party-dj and sunrise-meditation.
        HotelTvClipKind.INFO -> HotelTvCtaType.DETAIL
    }

/** Kind-based detail long description. */
fun HotelTvClip.description(): String =
    when (kind) {
        // The description depends only on kind and never reads ctaOverride. Every SPA clip,
        // including aqua-fitness in the Wellness row, gets this booking sentence.
        HotelTvClipKind.SPA -> "Relax and restore with a signature treatment. Reserve your slot from this TV."
        // DINE clips get the room-bill wording whatever their category. So wine-tasting in the
        // Events row shows this text instead of the INFO sentence.
        HotelTvClipKind.DINE -> "Order to your room or table — charged to your room bill, settle at check-out."
        // INFO clips with an override still get this text. beach-cabana, for example, resolves to
        // BOOK through cta() yet shows this general highlight sentence, because only its kind is
        // checked here.
        HotelTvClipKind.INFO -> "A hotel highlight to explore during your stay."
    }
