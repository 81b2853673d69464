/*
 * Draws a full-screen idle display for a TV. A header shows the logo, a connection icon and the
 * device name, and a bottom row holds a live clock-and-calendar card and a version label. Behind
 * both, a background crossfades through four drawn patterns. Every size is given in pixels of a
 * 1920x1080 design and passed through fdp/fsp, which multiply by a scale that StandbyScreen works
 * out from its constraints and provides through LocalStandbyScale. Two endless LaunchedEffect
 * loops drive the changing state: one re-reads the time every second, and one advances the
 * background slide every 20 seconds.
 */
package com.valvinor.signageboard.ui.standby

import android.os.Build
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lan
import androidx.compose.material.icons.filled.Wifi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Icon
import androidx.tv.material3.Text
import com.valvinor.signageboard.R
import com.valvinor.signageboard.mqtt.ConnectionStatus
import com.valvinor.signageboard.ui.theme.hankenGrotesk
import com.valvinor.signageboard.ui.theme.IBMPlexMono
import com.valvinor.signageboard.utils.ConnectionType
import com.valvinor.signageboard.utils.getConnectionType
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.TextStyle
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.delay

/**
 * Fill colours for the four background slides, in slide order. StandbyBg0 is also the screen's
 * base fill and the text colour of today's calendar cell.
 */
private val StandbyBg0 = Color(0xFF0D1330)
private val StandbyBg1 = Color(0xFF0A0E24)
private val StandbyBg2 = Color(0xFF121838)
private val StandbyBg3 = Color(0xFF14182C)

/**
 * Shared by the card border and the vertical divider between the clock and the calendar.
 */
private val StandbyLine = Color(0x24ffffff)
private val StandbyCardBg = Color(0x800A0E24)

private val StandbyTextPrimary = Color(0xFFEAEDF5)
private val StandbyTextMuted = Color(0xFF9AA1B0)
private val StandbyTextSubtle = Color(0xFF5C657F)

private val StandbyGreen = Color(0xFF10B981)
private val StandbyDanger = Color(0xFFE2483D)

/**
 * Headers start on Monday to match the Monday-first offset in buildCalendarCells. Reordering one
 * without the other would put dates under the wrong weekday.
 */
private val Weekdays = listOf("MO", "TU", "WE", "TH", "FR", "SA", "SU")

/**
 * Time between background slide changes. The 1400 ms crossfade runs at the start of each interval.
 */
private const val SLIDE_INTERVAL_MS = 20_000L

/**
 * Design canvas size that every fdp/fsp value is written against.
 */
private const val REFERENCE_WIDTH = 1920f
private const val REFERENCE_HEIGHT = 1080f

/**
 * Scale factor derived from how the actual screen compares to the 1920x1080
 * reference design. [fdp]/[fsp] multiply design pixels by this CompositionLocal.
 */
private val LocalStandbyScale = compositionLocalOf { 1f }

/**
 * Multiplies by the nearest provided scale, or by the default 1 outside StandbyScreen's provider.
 * Example: a 1920x1080 px panel at density 2 gives 960x540 dp, so the scale is 0.5 and fdp(72)
 * becomes 36 dp.
 */
@Composable
private fun fdp(designPx: Number): Dp = (designPx.toFloat() * LocalStandbyScale.current).dp

/**
 * Same scaling as fdp but for text sizes, so text grows and shrinks with the layout.
 */
@Composable
private fun fsp(designPx: Number): TextUnit = (designPx.toFloat() * LocalStandbyScale.current).sp

/**
 * Root of the idle display. Layers the animated background under a column that holds the header at
 * the top and the clock card plus version label at the bottom.
 */
@Composable
fun StandbyScreen(
    connectionStatus: ConnectionStatus,
    deviceName: String?,
    modifier: Modifier = Modifier
) {
    // maxWidth and maxHeight arrive in dp, so the scale compares dp against the design's pixel
    // numbers.
    BoxWithConstraints(modifier = modifier.fillMaxSize().background(StandbyBg0)) {
        // Example: a 1024x768 dp area gives widthScale 0.533 and heightScale 0.711. minOf then
        // picks 0.533, which leaves spare vertical space instead of overflowing horizontally.
        val widthScale = maxWidth.value / REFERENCE_WIDTH
        val heightScale = maxHeight.value / REFERENCE_HEIGHT
        // Fit-both so nothing ever crops. On 16:9 panels widthScale == heightScale anyway.
        val scale = minOf(widthScale, heightScale)

        // The background is emitted first so it paints beneath the Column. Both read the same
        // provided scale.
        CompositionLocalProvider(LocalStandbyScale provides scale) {
            StandbyBackground()

            // SpaceBetween pins the header to the top and the bottom row to the bottom, whatever
            // the screen height.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = fdp(72), vertical = fdp(52)),
                verticalArrangement = Arrangement.SpaceBetween,
                horizontalAlignment = Alignment.Start
            ) {
                StandbyHeader(
                    connectionStatus = connectionStatus,
                    deviceName = deviceName
                )

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Bottom
                ) {
                    ClockCalendarCard()
                    VersionLabel()
                }
            }
        }
    }
}

@Composable
private fun StandbyHeader(
    connectionStatus: ConnectionStatus,
    deviceName: String?
) {
    val context = LocalContext.current
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The logo height is a fixed 32.dp rather than fdp(32), so it does not follow the screen
        // scale.
        Image(
            painter = painterResource(id = R.drawable.logo_brand),
            contentDescription = null,
            modifier = Modifier.height(32.dp)
        )

        Row(
            horizontalArrangement = Arrangement.spacedBy(fdp(16)),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The when is used as a value, so it has to cover every status. CONNECTING shares the
            // green of CONNECTED but is told apart by the pulse below.
            val color = when (connectionStatus) {
                ConnectionStatus.CONNECTED, ConnectionStatus.CONNECTING -> StandbyGreen
                ConnectionStatus.DISCONNECTED, ConnectionStatus.ERROR -> StandbyDanger
            }

            // The pulse runs for as long as the header is shown, fading from 1 to 0.35 and back
            // over 900 ms each way. Its value is only applied while connecting.
            val infiniteTransition = rememberInfiniteTransition(label = "connPulse")
            val pulseAlpha by infiniteTransition.animateFloat(
                initialValue = 1f,
                targetValue = 0.35f,
                animationSpec = infiniteRepeatable(
                    animation = tween(durationMillis = 900, easing = FastOutSlowInEasing),
                    repeatMode = RepeatMode.Reverse
                ),
                label = "pulseAlpha"
            )

            val alpha = if (connectionStatus == ConnectionStatus.CONNECTING) pulseAlpha else 1f

            // The network type is read during composition and is not observed as state. The icon
            // therefore updates only when the header recomposes, and any type other than WIFI
            // shows the LAN icon.
            val connectionIcon = if (context.getConnectionType() == ConnectionType.WIFI) {
                Icons.Default.Wifi
            } else {
                Icons.Default.Lan
            }

            Icon(
                imageVector = connectionIcon,
                contentDescription = null,
                modifier = Modifier.size(fdp(32)).alpha(alpha),
                tint = color
            )

            // A null name leaves only the icon. Uppercasing with Locale.ROOT keeps the result the
            // same on every device language.
            deviceName?.let {
                Text(
                    text = it.uppercase(Locale.ROOT),
                    color = StandbyTextMuted,
                    fontSize = fsp(24),
                    fontWeight = FontWeight.Medium,
                    fontFamily = IBMPlexMono,
                    letterSpacing = fsp(2)
                )
            }
        }
    }
}

@Composable
private fun ClockCalendarCard() {
    // Holds the current time. Replacing it each second recomposes the whole card.
    var now by remember { mutableStateOf(LocalDateTime.now()) }

    // Keyed on Unit, so the loop starts once and is cancelled when the card leaves composition.
    // Each pass reads the clock and then waits a second.
    LaunchedEffect(Unit) {
        while (true) {
            now = LocalDateTime.now()
            delay(1_000)
        }
    }

    // IntrinsicSize.Min sizes the row to its tallest child, which lets the divider's fillMaxHeight
    // match the clock or calendar instead of stretching to the screen.
    Row(
        modifier = Modifier
            .height(IntrinsicSize.Min)
            .background(StandbyCardBg, shape = RoundedCornerShape(fdp(16)))
            .border(fdp(1), StandbyLine, RoundedCornerShape(fdp(16)))
            .padding(horizontal = fdp(36), vertical = fdp(26)),
        horizontalArrangement = Arrangement.spacedBy(fdp(44)),
        verticalAlignment = Alignment.Top
    ) {
        ClockBlock(now)
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .width(fdp(1))
                .background(StandbyLine)
        )
        CalendarPanel(now.toLocalDate())
    }
}

/**
 * Shows the time in 12-hour form with the seconds and AM/PM beside it, plus a timezone line and a
 * long date line.
 */
@Composable
private fun ClockBlock(now: LocalDateTime) {
    val hour24 = now.hour
    // Example: hour 0 shows 12 AM, hour 12 shows 12 PM and hour 15 shows 3 PM.
    val hour12 = (hour24 % 12).let { if (it == 0) 12 else it }
    val ampm = if (hour24 >= 12) "PM" else "AM"

    // Only minutes and seconds are zero-padded, so 9:05 reads as "9:05", not "09:05".
    val timeStr = "$hour12:${pad(now.minute)}"
    val secondsStr = ":${pad(now.second)}"
    // Keyed on the date, so the long date string is rebuilt once a day rather than on every
    // one-second tick.
    val dateStr = remember(now.toLocalDate()) { formatDate(now.toLocalDate()) }

    Column(
        verticalArrangement = Arrangement.spacedBy(fdp(14)),
        horizontalAlignment = Alignment.Start
    ) {
        // Computed on each recomposition, so the label follows a change to the default zone or to
        // daylight saving within a second.
        Text(
            text = timezoneLabel(),
            color = StandbyTextSubtle,
            fontSize = fsp(13),
            fontWeight = FontWeight.Medium,
            fontFamily = IBMPlexMono,
            letterSpacing = fsp(2)
        )

        Row(
            horizontalArrangement = Arrangement.spacedBy(fdp(16)),
            verticalAlignment = Alignment.Bottom
        ) {
            Text(
                text = timeStr,
                color = StandbyTextPrimary,
                fontSize = fsp(112),
                fontWeight = FontWeight.SemiBold,
                fontFamily = IBMPlexMono,
                letterSpacing = fsp(-1)
            )
            Column(
                verticalArrangement = Arrangement.spacedBy(fdp(5)),
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = ampm,
                    color = StandbyGreen,
                    fontSize = fsp(26),
                    fontWeight = FontWeight.Medium,
                    fontFamily = IBMPlexMono
                )
                Text(
                    text = secondsStr,
                    color = StandbyTextMuted,
                    fontSize = fsp(26),
                    fontFamily = IBMPlexMono
                )
            }
        }

        Text(
            text = dateStr,
            color = StandbyTextMuted,
            fontSize = fsp(28),
            fontWeight = FontWeight.Medium,
            fontFamily = hankenGrotesk
        )
    }
}

/**
 * Renders a month header, the weekday headers and six rows of seven day cells for the month
 * containing today.
 */
@Composable
private fun CalendarPanel(today: LocalDate) {
    val monthLabel = remember(today) {
        "${today.month.getDisplayName(TextStyle.FULL, Locale.ENGLISH).uppercase(Locale.ENGLISH)} ${today.year}"
    }
    // Example: month value 3 gives "03 / 12".
    val monthIndex = "${pad(today.monthValue)} / 12"
    // Rebuilt only when the date changes, not on every clock tick.
    val cells = remember(today) { buildCalendarCells(today) }

    val cellSize = fdp(38)
    val cellSpacing = fdp(4)
    // 7×38 + 6×4 = 290 design px, which is the exact width of a cell row, so the month header
    // lines up with the grid. This holds only while the rows keep spacedBy(4) and CalendarCell
    // stays 38 wide.
    val gridWidth = cellSize * 7 + cellSpacing * 6

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.width(gridWidth),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Bottom
        ) {
            Text(
                text = monthLabel,
                color = StandbyTextPrimary,
                fontSize = fsp(15),
                fontWeight = FontWeight.SemiBold,
                fontFamily = IBMPlexMono,
                letterSpacing = fsp(2)
            )
            Text(
                text = monthIndex,
                color = StandbyTextSubtle,
                fontSize = fsp(12),
                fontFamily = IBMPlexMono,
                letterSpacing = fsp(1)
            )
        }

        Spacer(modifier = Modifier.height(fdp(14)))

        Row(
            horizontalArrangement = Arrangement.spacedBy(fdp(4)),
            verticalAlignment = Alignment.Top
        ) {
            Weekdays.forEach { day ->
                Text(
                    text = day,
                    modifier = Modifier.width(cellSize),
                    color = StandbyTextSubtle,
                    fontSize = fsp(10),
                    fontFamily = IBMPlexMono,
                    letterSpacing = fsp(1),
                    textAlign = TextAlign.Center
                )
            }
        }

        Spacer(modifier = Modifier.height(fdp(8)))

        // 42 cells split into six weeks of seven.
        cells.chunked(7).forEach { week ->
            Row(
                horizontalArrangement = Arrangement.spacedBy(fdp(4)),
                verticalAlignment = Alignment.Top
            ) {
                week.forEach { cell -> CalendarCell(cell) }
            }
        }
    }
}

/**
 * Returns 42 cells covering six full Monday-first weeks that contain the whole month. firstDow
 * runs from 0 for Monday to 6 for Sunday. Example: if the 1st is a Wednesday (value 3), (3-1+7)%7
 * = 2, so the grid starts on the Monday two days earlier. Six rows always suffice, because the
 * largest lead-in (6) plus 31 days is 37 ≤ 42, and the remaining cells come from the next month.
 */
private fun buildCalendarCells(today: LocalDate): List<CalendarCell> {
    val firstOfMonth = today.withDayOfMonth(1)
    val firstDow = (firstOfMonth.dayOfWeek.value - DayOfWeek.MONDAY.value + 7) % 7
    val gridStart = firstOfMonth.minusDays(firstDow.toLong())

    return (0 until 42).map { offset ->
        val date = gridStart.plusDays(offset.toLong())
        CalendarCell(
            label = date.dayOfMonth.toString(),
            isToday = date == today,
            isCurrentMonth = date.month == today.month && date.year == today.year
        )
    }
}

@Composable
private fun CalendarCell(cell: CalendarCell) {
    // The 38-wide outer box matches the weekday header width, and the 32 px inner box carries
    // today's highlight.
    val cellSize = fdp(38)
    Box(
        modifier = Modifier.size(cellSize, fdp(34)),
        contentAlignment = Alignment.Center
    ) {
        Box(
            modifier = Modifier
                .size(fdp(32))
                .then(
                    if (cell.isToday) Modifier.background(StandbyGreen, shape = RoundedCornerShape(fdp(8)))
                    else Modifier
                ),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = cell.label,
                color = when {
                    cell.isToday -> StandbyBg0
                    cell.isCurrentMonth -> StandbyTextPrimary
                    else -> StandbyTextSubtle.copy(alpha = 0.55f)
                },
                fontSize = fsp(14),
                fontWeight = if (cell.isToday) FontWeight.Bold else FontWeight.Normal,
                fontFamily = IBMPlexMono
            )
        }
    }
}

@Composable
private fun VersionLabel() {
    val context = LocalContext.current
    // Package info is read once per composition of the label. Any failure falls back to "1.0" and
    // 1, and a null versionName becomes an empty string.
    val (versionName, versionCode) = remember {
        runCatching {
            val info = context.packageManager.getPackageInfo(context.packageName, 0)
            (info.versionName ?: "") to info.longVersionCode
        }.getOrDefault("1.0" to 1L)
    }

    Text(
        text = "TellyBoard · Android ${Build.VERSION.RELEASE} · v$versionName ($versionCode)",
        color = StandbyTextSubtle,
        fontSize = fsp(15),
        fontWeight = FontWeight.Medium,
        fontFamily = IBMPlexMono,
        letterSpacing = fsp(2)
    )
}

/**
 * Left-pads to two digits: 5 becomes "05", while 12 and 123 are unchanged.
 */
private fun pad(value: Int): String = value.toString().padStart(2, '0')

/**
 * Uses English names whatever the device language, giving for example "Monday, 3 March" followed
 * by the year.
 */
private fun formatDate(date: LocalDate): String {
    val weekday = date.dayOfWeek.getDisplayName(TextStyle.FULL, Locale.ENGLISH)
    val month = date.month.getDisplayName(TextStyle.FULL, Locale.ENGLISH)
    return "$weekday, ${date.dayOfMonth} $month ${date.year}"
}

/**
 * Builds a label such as "AMERICA/NEW YORK · UTC-05:00" from the default zone. The offset comes
 * from getOffset at the current instant, so it includes daylight saving.
 */
private fun timezoneLabel(): String {
    val tz = TimeZone.getDefault()
    val id = tz.id.replace('_', ' ').uppercase(Locale.ROOT)
    // Example: -18,000,000 ms gives -300 minutes, which becomes sign "-", hours 05 and minutes 00.
    // An offset of +330 minutes gives "UTC+05:30".
    val offsetMinutes = tz.getOffset(System.currentTimeMillis()) / 60_000
    val sign = if (offsetMinutes >= 0) "+" else "-"
    val absMinutes = kotlin.math.abs(offsetMinutes)
    val hours = absMinutes / 60
    val minutes = absMinutes % 60
    return "$id · UTC$sign${pad(hours)}:${pad(minutes)}"
}

// -----------------------------------------------------------------------------
//  MARK: -- Animated backgrounds (crossfade between pattern styles)
// -----------------------------------------------------------------------------

@Composable
private fun StandbyBackground() {
    // Index of the visible pattern, from 0 to 3.
    var slide by remember { mutableIntStateOf(0) }

    // Waits first, so slide 0 stays up for a full interval, then cycles 0→1→2→3→0.
    LaunchedEffect(Unit) {
        while (true) {
            delay(SLIDE_INTERVAL_MS)
            slide = (slide + 1) % 4
        }
    }

    // Each layer targets full opacity only on its own slide. On a change, the outgoing layer fades
    // out while the incoming one fades in over the same 1400 ms, so the two overlap partly
    // transparent.
    val a0 by animateFloatAsState(
        targetValue = if (slide == 0) 1f else 0f,
        animationSpec = tween(1400, easing = FastOutSlowInEasing),
        label = "slide0"
    )
    val a1 by animateFloatAsState(
        targetValue = if (slide == 1) 1f else 0f,
        animationSpec = tween(1400, easing = FastOutSlowInEasing),
        label = "slide1"
    )
    val a2 by animateFloatAsState(
        targetValue = if (slide == 2) 1f else 0f,
        animationSpec = tween(1400, easing = FastOutSlowInEasing),
        label = "slide2"
    )
    val a3 by animateFloatAsState(
        targetValue = if (slide == 3) 1f else 0f,
        animationSpec = tween(1400, easing = FastOutSlowInEasing),
        label = "slide3"
    )

    // Sizes are resolved here because fdp reads a CompositionLocal and cannot be called inside the
    // Canvas draw lambdas. They are converted with toPx in draw scope.
    val spacing0 = fdp(96)
    val spacing1 = fdp(88)
    val spacing2 = fdp(52)
    val dotRadius2 = fdp(1.5f)
    val spacing3 = fdp(240)

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // Later canvases stack on top. Each paints an opaque fill, so a fully visible layer hides
        // everything beneath it.
        Canvas(modifier = Modifier.fillMaxSize().alpha(a0)) {
            drawGrid(
                background = StandbyBg0,
                spacing = spacing0.toPx(),
                lineColor = Color.White.copy(alpha = 0.03f)
            )
        }
        Canvas(modifier = Modifier.fillMaxSize().alpha(a1)) {
            drawDiagonalHatch(
                background = StandbyBg1,
                spacing = spacing1.toPx(),
                lineColor = Color.White.copy(alpha = 0.028f)
            )
        }
        Canvas(modifier = Modifier.fillMaxSize().alpha(a2)) {
            drawDotGrid(
                background = StandbyBg2,
                spacing = spacing2.toPx(),
                dotRadius = dotRadius2.toPx(),
                dotColor = Color.White.copy(alpha = 0.05f)
            )
        }
        Canvas(modifier = Modifier.fillMaxSize().alpha(a3)) {
            drawGrid(
                background = StandbyBg3,
                spacing = spacing3.toPx(),
                lineColor = Color.White.copy(alpha = 0.026f)
            )
        }
    }
}

/**
 * Draws vertical and then horizontal lines from 0 in steps of spacing, including one on the far
 * edge when it lands exactly. Example: width 1920 with spacing 96 gives 21 vertical lines. spacing
 * must be positive, or the loops never end.
 */
private fun DrawScope.drawGrid(background: Color, spacing: Float, lineColor: Color) {
    drawRect(background)
    var x = 0f
    while (x <= size.width) {
        drawLine(lineColor, start = Offset(x, 0f), end = Offset(x, size.height))
        x += spacing
    }
    var y = 0f
    while (y <= size.height) {
        drawLine(lineColor, start = Offset(0f, y), end = Offset(size.width, y))
        y += spacing
    }
}

/**
 * Dots start half a spacing in from the top-left edges. With spacing 52 the first dot sits at (26,
 * 26), the next at 78.
 */
private fun DrawScope.drawDotGrid(
    background: Color,
    spacing: Float,
    dotRadius: Float,
    dotColor: Color
) {
    drawRect(background)
    var y = spacing / 2f
    while (y <= size.height) {
        var x = spacing / 2f
        while (x <= size.width) {
            drawCircle(dotColor, radius = dotRadius, center = Offset(x, y))
            x += spacing
        }
        y += spacing
    }
}

/**
 * Each line runs size.height across while dropping size.height, which makes it a 45° diagonal.
 * Starting offsets at -size.height lets lines that begin left of the screen still fill the
 * bottom-left corner. Example: for 1920x1080, start points run from -1080 to 1920.
 */
private fun DrawScope.drawDiagonalHatch(background: Color, spacing: Float, lineColor: Color) {
    drawRect(background)
    var offset = -size.height
    while (offset <= size.width) {
        drawLine(
            lineColor,
            start = Offset(offset, 0f),
            end = Offset(offset + size.height, size.height)
        )
        offset += spacing
    }
}

/**
 * Renders the screen on a 1080p TV preview device with a connected status and a sample name.
 */
@Preview(device = Devices.TV_1080p)
@Composable
private fun PreviewStandbyScreen() {
    StandbyScreen(
        connectionStatus = ConnectionStatus.CONNECTED,
        deviceName = "Test"
    )
}
