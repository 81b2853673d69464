// Stand-in for androidx.tv:tv-material (no registry here serves it): only the parts the app calls,
// written from its callers. Text, Icon, MaterialTheme, darkColorScheme and Typography hand on to
// Compose material3; Surface is a focusable, clickable box whose scale, colours and shape follow
// its focus and press state as given by ClickableSurfaceDefaults.
package androidx.tv.material3

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.LocalTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit

typealias Typography = androidx.compose.material3.Typography

/**
 * All seven colours are required here and the rest take Compose material3's dark defaults; the
 * library's darkColorScheme gives every colour a default.
 */
fun darkColorScheme(
    primary: Color,
    secondary: Color,
    tertiary: Color,
    background: Color,
    onBackground: Color,
    surface: Color,
    onSurface: Color,
): ColorScheme = androidx.compose.material3.darkColorScheme(
    primary = primary,
    secondary = secondary,
    tertiary = tertiary,
    background = background,
    onBackground = onBackground,
    surface = surface,
    onSurface = onSurface,
)

@Composable
fun MaterialTheme(colorScheme: ColorScheme, typography: Typography, content: @Composable () -> Unit) =
    androidx.compose.material3.MaterialTheme(colorScheme = colorScheme, typography = typography, content = content)

object MaterialTheme {
    val colorScheme: ColorScheme
        @Composable get() = androidx.compose.material3.MaterialTheme.colorScheme
    val typography: Typography
        @Composable get() = androidx.compose.material3.MaterialTheme.typography
}

@Composable
fun Text(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontWeight: FontWeight? = null,
    fontFamily: FontFamily? = null,
    letterSpacing: TextUnit = TextUnit.Unspecified,
    textAlign: TextAlign? = null,
    lineHeight: TextUnit = TextUnit.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    onTextLayout: (TextLayoutResult) -> Unit = {},
    style: TextStyle = LocalTextStyle.current,
) = androidx.compose.material3.Text(
    text = text, modifier = modifier, color = color, fontSize = fontSize, fontWeight = fontWeight,
    fontFamily = fontFamily, letterSpacing = letterSpacing, textAlign = textAlign, lineHeight = lineHeight,
    overflow = overflow, maxLines = maxLines, onTextLayout = onTextLayout, style = style,
)

@Composable
fun Text(
    text: AnnotatedString,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontWeight: FontWeight? = null,
    fontFamily: FontFamily? = null,
    lineHeight: TextUnit = TextUnit.Unspecified,
) = androidx.compose.material3.Text(
    text = text, modifier = modifier, color = color, fontSize = fontSize, fontWeight = fontWeight,
    fontFamily = fontFamily, lineHeight = lineHeight,
)

@Composable
fun Icon(imageVector: ImageVector, contentDescription: String?, modifier: Modifier = Modifier, tint: Color = LocalContentColor.current) =
    androidx.compose.material3.Icon(imageVector, contentDescription, modifier, tint)

/** Shape of a clickable [Surface]; the same in every state. */
class ClickableSurfaceShape internal constructor(val shape: Shape)

/** Container and content colours of a clickable [Surface] at rest, focused and pressed. */
class ClickableSurfaceColors internal constructor(
    val containerColor: Color,
    val contentColor: Color,
    val focusedContainerColor: Color,
    val focusedContentColor: Color,
    val pressedContainerColor: Color,
    val pressedContentColor: Color,
)

/** Scale of a clickable [Surface]: 1 at rest, [focusedScale] while focused or pressed. */
class ClickableSurfaceScale internal constructor(val focusedScale: Float)

object ClickableSurfaceDefaults {
    fun shape(shape: Shape = RectangleShape) = ClickableSurfaceShape(shape)

    // Unset colours come from the theme: surface at rest, its inverse while focused; a press keeps
    // the focused colours.
    @Composable
    fun colors(
        containerColor: Color = MaterialTheme.colorScheme.surface,
        contentColor: Color = MaterialTheme.colorScheme.onSurface,
        focusedContainerColor: Color = MaterialTheme.colorScheme.inverseSurface,
        focusedContentColor: Color = MaterialTheme.colorScheme.inverseOnSurface,
        pressedContainerColor: Color = focusedContainerColor,
        pressedContentColor: Color = focusedContentColor,
    ) = ClickableSurfaceColors(containerColor, contentColor, focusedContainerColor, focusedContentColor,
        pressedContainerColor, pressedContentColor)

    fun scale(focusedScale: Float = 1.1f) = ClickableSurfaceScale(focusedScale)
}

/**
 * A TV surface: takes D-pad focus, runs [onClick] on the centre/enter key (or a tap), and draws its
 * container in the colour, shape and scale of its current state. [content] sees the state's
 * content colour as LocalContentColor.
 */
@Composable
fun Surface(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    shape: ClickableSurfaceShape = ClickableSurfaceDefaults.shape(),
    colors: ClickableSurfaceColors = ClickableSurfaceDefaults.colors(),
    scale: ClickableSurfaceScale = ClickableSurfaceDefaults.scale(),
    content: @Composable BoxScope.() -> Unit,
) {
    val interactionSource = remember { MutableInteractionSource() }
    val focused by interactionSource.collectIsFocusedAsState()
    val pressed by interactionSource.collectIsPressedAsState()
    val containerColor = when {
        pressed -> colors.pressedContainerColor
        focused -> colors.focusedContainerColor
        else -> colors.containerColor
    }
    val contentColor = when {
        pressed -> colors.pressedContentColor
        focused -> colors.focusedContentColor
        else -> colors.contentColor
    }
    val drawnScale by animateFloatAsState(if (focused || pressed) scale.focusedScale else 1f, label = "surfaceScale")
    Box(
        modifier = modifier
            .graphicsLayer { scaleX = drawnScale; scaleY = drawnScale }
            .clip(shape.shape)
            .background(containerColor, shape.shape)
            // Always focusable, as on a TV, not only outside touch mode as a plain clickable is.
            .focusProperties { canFocus = true }
            .clickable(interactionSource = interactionSource, indication = null, onClick = onClick),
        propagateMinConstraints = true,
    ) {
        // Compose material3's LocalContentColor, which the Text and Icon here read; the library
        // keeps its own, separate from material3's.
        CompositionLocalProvider(LocalContentColor provides contentColor) { content() }
    }
}
