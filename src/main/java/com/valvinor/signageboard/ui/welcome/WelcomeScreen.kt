/*
 * Renders a full-screen welcome page asking the user to grant a permission, with a brand column on
 * the left and an instruction card on the right. WelcomeScreen stacks the shared background and
 * brand header, then a row holding WelcomeLeft and WelcomeCard. The card passes the caller's two
 * callbacks straight to its buttons. Its numbered steps come from permissionSteps, which parses
 * one multi-line string resource. TvButton keeps its own focus flag and restyles itself from it.
 */
package com.valvinor.signageboard.ui.welcome

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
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
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text
import com.valvinor.signageboard.R
import com.valvinor.signageboard.ui.common.TellyboardBackground
import com.valvinor.signageboard.ui.common.TellyboardBrandHeader
import com.valvinor.signageboard.ui.theme.accent
import com.valvinor.signageboard.ui.theme.accentSoft
import com.valvinor.signageboard.ui.theme.hair
import com.valvinor.signageboard.ui.theme.hairStrong
import com.valvinor.signageboard.ui.theme.muted
import com.valvinor.signageboard.ui.theme.surface1
import com.valvinor.signageboard.ui.theme.tbText

/**
 * Nothing here requests a permission; onAllowPermission and onSkip are only wired to the card's
 * Allow and Skip buttons, so the caller decides what each one does.
 */
@Composable
fun WelcomeScreen(
    onAllowPermission: () -> Unit,
    onSkip: () -> Unit,
    modifier: Modifier = Modifier
) {
    Box(modifier = modifier.fillMaxSize()) {
        // Box draws its children in order, so the background comes first and the Column is drawn
        // on top of it.
        TellyboardBackground()
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 36.dp, vertical = 24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            TellyboardBrandHeader()

            // weight(1f) gives the row all the height left below the header, so CenterVertically
            // centres the content in that space rather than on the whole screen.
            Row(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The card and spacer have fixed widths of 420dp and 65dp, so only this column
                // shrinks when the screen is narrow.
                WelcomeLeft(modifier = Modifier.weight(1f))
                Spacer(modifier = Modifier.width(65.dp))
                WelcomeCard(
                    onAllow = onAllowPermission,
                    onDeny = onSkip,
                    modifier = Modifier.width(420.dp)
                )
            }
        }
    }
}

@Composable
private fun WelcomeLeft(modifier: Modifier = Modifier) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Logo mark: two overlapping frames
        Box(modifier = Modifier.size(62.dp)) {
            // Both frames are 54x42 inside a 62dp box, so pinning one to the bottom end and one to
            // the top start offsets them by 8dp across and 20dp down; this back frame is drawn
            // first so the accent frame overlaps it.
            Box(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .size(54.dp, 42.dp)
                    .border(1.5.dp, hairStrong, RoundedCornerShape(8.dp))
                    .background(Color(0x08FFFFFF), RoundedCornerShape(8.dp))
            )
            // Gradient offsets are in pixels, not dp, so the 200-pixel fade covers more or less of
            // the 54dp frame depending on screen density.
            Box(
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .size(54.dp, 42.dp)
                    .border(1.5.dp, accent, RoundedCornerShape(8.dp))
                    .background(
                        Brush.linearGradient(
                            colors = listOf(Color(0x3854E0C4), Color(0x0F54E0C4)),
                            start = Offset(0f, 0f),
                            end = Offset(200f, 200f)
                        ),
                        RoundedCornerShape(8.dp)
                    )
            ) {
                // Box overlays its children, so the two bars are placed only by their top padding:
                // this one at 8dp and the next at 16dp, leaving a 5dp gap below this 3dp bar.
                Box(
                    modifier = Modifier
                        .padding(start = 8.dp, top = 8.dp)
                        .size(20.dp, 3.dp)
                        .background(accent.copy(alpha = 0.85f), RoundedCornerShape(2.dp))
                )
                Box(
                    modifier = Modifier
                        .padding(start = 8.dp, top = 16.dp)
                        .size(32.dp, 3.dp)
                        .background(Color(0x38FFFFFF), RoundedCornerShape(2.dp))
                )
            }
        }

        Spacer(modifier = Modifier.height(19.dp))

        Text(
            text = stringResource(R.string.welcome_eyebrow),
            color = muted,
            fontSize = 19.sp,
            fontWeight = FontWeight.Medium
        )
        // The negative letter spacing and a line height (49sp) below the font size (52sp) pack the
        // large title tightly under the eyebrow text.
        Text(
            text = stringResource(R.string.app_name),
            color = tbText,
            fontSize = 52.sp,
            fontWeight = FontWeight.ExtraBold,
            letterSpacing = (-2).sp,
            lineHeight = 49.sp
        )
    }
}

@Composable
private fun WelcomeCard(onAllow: () -> Unit, onDeny: () -> Unit, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier
            .background(surface1, RoundedCornerShape(16.dp))
            .border(1.dp, hair, RoundedCornerShape(16.dp))
            .padding(horizontal = 27.dp, vertical = 24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(R.string.permission_required_title),
            modifier = Modifier.padding(bottom = 10.dp),
            color = tbText,
            fontSize = 19.sp,
            fontWeight = FontWeight.Bold
        )
        Text(
            text = stringResource(R.string.permission_required_description),
            color = muted,
            fontSize = 13.sp,
            lineHeight = 19.sp
        )

        // Padding comes before height in the chain, so the background fills only the inner 1dp,
        // leaving a thin line with 15dp of space above and below it.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 15.dp)
                .height(1.dp)
                .background(hair)
        )

        Text(
            text = stringResource(R.string.how_to_grant),
            modifier = Modifier.padding(bottom = 14.dp),
            color = muted,
            fontSize = 10.sp,
            fontWeight = FontWeight.SemiBold,
            letterSpacing = 0.16.sp
        )
        Column(
            modifier = Modifier.padding(bottom = 20.dp),
            verticalArrangement = Arrangement.spacedBy(11.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // The shown numbers come from list position, not from the resource text, so if the
            // first matching line reads "3. Open", it is still shown as step 1.
            permissionSteps().forEachIndexed { index, step ->
                WelcomeStep(num = (index + 1).toString(), text = step)
            }
        }

        Row(
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Both buttons take weight 1f, so they split the row width equally whatever their
            // labels.
            TvButton(stringResource(R.string.allow_permission), modifier = Modifier.weight(1f), onClick = onAllow)
            TvButton(stringResource(R.string.skip), modifier = Modifier.weight(1f), onClick = onDeny)
        }

        Spacer(modifier = Modifier.height(14.dp))

        Text(
            text = stringResource(R.string.skip_warning),
            color = muted,
            fontSize = 11.sp,
            lineHeight = 15.sp
        )
    }
}

/**
 * This is composable only because stringResource needs a composition, and it parses the string
 * again on every recomposition.
 */
@Composable
private fun permissionSteps(): List<String> {
    val instruction = stringResource(R.string.permission_required_instruction)
    val steps = mutableListOf<String>()

    // Each line is trimmed and kept only if it starts with digits and a period; for example "2.
    // Open Settings" gives "Open Settings" and "2.Tap" gives "Tap", since \s* allows zero spaces.
    // "Note" and "2." alone are dropped, because .+ needs at least one character after the number.
    instruction.split("\n").forEach { line ->
        val regex = Regex("^\\d+\\.\\s*(.+)$")
        val match = regex.find(line.trim())

        if (match != null) {
            // groupValues[1] is the captured text after the number, without the leading digits,
            // period or spaces.
            steps.add(match.groupValues[1])
        }
    }

    // If no line matches, the list is empty and the step Column shows nothing but still adds its
    // 20dp bottom padding.
    return steps
}

@Composable
private fun WelcomeStep(num: String, text: String) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Box(
            modifier = Modifier
                .size(26.dp)
                .background(accentSoft, RoundedCornerShape(7.dp))
                .border(1.dp, accent.copy(alpha = 0.3f), RoundedCornerShape(7.dp)),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = num,
                color = accent,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold
            )
        }
        Text(
            text = text,
            color = tbText,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
            lineHeight = 19.sp
        )
    }
}

@Composable
private fun TvButton(label: String, modifier: Modifier = Modifier, onClick: () -> Unit) {
    // Each button remembers its own focus flag, which onFocusChanged sets, so only the focused
    // button shows the filled style.
    var focused by remember { mutableStateOf(false) }
    val bgColor = if (focused) accent else Color.Transparent
    // When focused, the text uses a fixed dark colour to stand out against the accent fill;
    // otherwise it uses the muted colour on a transparent background.
    val textColor = if (focused) Color(0xFF06251E) else muted
    // The outline appears only when the button is unfocused; when focused, the accent fill marks
    // it instead.
    val borderMod = if (focused) Modifier
    else Modifier.border(1.dp, hairStrong, RoundedCornerShape(9.dp))

    // onFocusChanged sits before clickable because it reports the focus of focus targets later in
    // the chain, and clickable supplies that target; if the order were swapped, the flag would
    // never change.
    Box(
        modifier = modifier
            .height(44.dp)
            .background(bgColor, RoundedCornerShape(9.dp))
            .then(borderMod)
            .onFocusChanged { focused = it.isFocused }
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Text(text = label, color = textColor, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
    }
}
