/*
 * Builds three font families and the app-wide Typography. The two variable families each load one
 * upright and one italic resource and list a Font per weight tick. The mono family instead lists a
 * separate static file for every weight and style pair. Typography is derived from a default TV
 * Material 3 Typography instance and is the object the app theme hands to MaterialTheme.
 */
package com.valvinor.signageboard.ui.theme

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontVariation
import androidx.compose.ui.text.font.FontWeight
import androidx.tv.material3.Typography
import com.valvinor.signageboard.R

// Weight ticks for the variable font families. One Font is exposed per
// weight, each pinned to the matching wght axis value.
private val VariableWeights = listOf(400, 500, 600, 700, 800)

/**
 * Holds ten entries, five upright then five italic, each pair sharing one resource and differing
 * only in FontWeight and the wght setting. Compose matches a requested weight to the nearest
 * listed entry, so a request for 300 resolves to 400, since nothing lighter exists, and 900
 * resolves to 800.
 */
val InterTight: FontFamily = FontFamily(
    VariableWeights.map { w ->
        Font(R.font.inter_tight, FontWeight(w), FontStyle.Normal,
            variationSettings = FontVariation.Settings(FontVariation.weight(w)))
    } + VariableWeights.map { w ->
        Font(R.font.inter_tight_italic, FontWeight(w), FontStyle.Italic,
            variationSettings = FontVariation.Settings(FontVariation.weight(w)))
    }
)

/**
 * Has the same ten-entry layout as InterTight with different resources, so it follows the same
 * fallback rules: weights below 400 resolve to 400 and above 800 to 800.
 */
val hankenGrotesk: FontFamily = FontFamily(
    VariableWeights.map { w ->
        Font(R.font.hanken_grotesk, FontWeight(w), FontStyle.Normal,
            variationSettings = FontVariation.Settings(FontVariation.weight(w)))
    } + VariableWeights.map { w ->
        Font(R.font.hanken_grotesk_italic, FontWeight(w), FontStyle.Italic,
            variationSettings = FontVariation.Settings(FontVariation.weight(w)))
    }
)

/**
 * Lists fourteen static files covering seven weights from Thin to Bold, each in upright and
 * italic. No variationSettings are passed because each file carries a fixed weight. With no
 * ExtraBold or Black entries, heavier requests fall back to the Bold files.
 */
val IBMPlexMono: FontFamily = FontFamily(
    Font(R.font.ibm_plex_mono_thin,           FontWeight.Thin,       FontStyle.Normal),
    Font(R.font.ibm_plex_mono_thin_italic,    FontWeight.Thin,       FontStyle.Italic),
    Font(R.font.ibm_plex_mono_extralight,     FontWeight.ExtraLight, FontStyle.Normal),
    Font(R.font.ibm_plex_mono_extralight_italic, FontWeight.ExtraLight, FontStyle.Italic),
    Font(R.font.ibm_plex_mono_light,          FontWeight.Light,      FontStyle.Normal),
    Font(R.font.ibm_plex_mono_light_italic,   FontWeight.Light,      FontStyle.Italic),
    Font(R.font.ibm_plex_mono_regular,        FontWeight.Normal,     FontStyle.Normal),
    Font(R.font.ibm_plex_mono_italic,         FontWeight.Normal,     FontStyle.Italic),
    Font(R.font.ibm_plex_mono_medium,         FontWeight.Medium,     FontStyle.Normal),
    Font(R.font.ibm_plex_mono_medium_italic,  FontWeight.Medium,     FontStyle.Italic),
    Font(R.font.ibm_plex_mono_semibold,       FontWeight.SemiBold,   FontStyle.Normal),
    Font(R.font.ibm_plex_mono_semibold_italic, FontWeight.SemiBold,  FontStyle.Italic),
    Font(R.font.ibm_plex_mono_bold,           FontWeight.Bold,       FontStyle.Normal),
    Font(R.font.ibm_plex_mono_bold_italic,    FontWeight.Bold,       FontStyle.Italic),
)

// Apply Inter Tight to every Material 3 TV typography slot; each slot keeps
// its default size and weight.
private val DefaultTypography = Typography()

/**
 * Only fontFamily changes per slot; size, weight, line height and letter spacing stay at the TV
 * Material 3 defaults. hankenGrotesk and IBMPlexMono appear in no slot and take effect only where
 * a text style names them directly.
 */
val Typography: Typography = DefaultTypography.copy(
    displayLarge   = DefaultTypography.displayLarge.copy(fontFamily = InterTight),
    displayMedium  = DefaultTypography.displayMedium.copy(fontFamily = InterTight),
    displaySmall   = DefaultTypography.displaySmall.copy(fontFamily = InterTight),
    headlineLarge  = DefaultTypography.headlineLarge.copy(fontFamily = InterTight),
    headlineMedium = DefaultTypography.headlineMedium.copy(fontFamily = InterTight),
    headlineSmall  = DefaultTypography.headlineSmall.copy(fontFamily = InterTight),
    titleLarge     = DefaultTypography.titleLarge.copy(fontFamily = InterTight),
    titleMedium    = DefaultTypography.titleMedium.copy(fontFamily = InterTight),
    titleSmall     = DefaultTypography.titleSmall.copy(fontFamily = InterTight),
    bodyLarge      = DefaultTypography.bodyLarge.copy(fontFamily = InterTight),
    bodyMedium     = DefaultTypography.bodyMedium.copy(fontFamily = InterTight),
    bodySmall      = DefaultTypography.bodySmall.copy(fontFamily = InterTight),
    labelLarge     = DefaultTypography.labelLarge.copy(fontFamily = InterTight),
    labelMedium    = DefaultTypography.labelMedium.copy(fontFamily = InterTight),
    labelSmall     = DefaultTypography.labelSmall.copy(fontFamily = InterTight),
)
