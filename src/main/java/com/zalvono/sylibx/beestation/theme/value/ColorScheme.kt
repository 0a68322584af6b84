/*
 * Builds a single Material 3 ColorScheme from BeeColor.Light entries plus a few literal ARGB
 * values, so every slot is tied to the light palette.
 */
package com.zalvono.sylibx.beestation.theme.value

import androidx.compose.material3.ColorScheme
import androidx.compose.ui.graphics.Color

import com.zalvono.sylibx.beestation.theme.resource.BeeColor

/**
 * Every slot is passed explicitly, so none falls back to a library default. Many roles share one
 * value and will look identical: primary, onPrimaryContainer, inversePrimary, surfaceTint and
 * tertiaryContainer all use AC4. Background, surface, surfaceVariant, surfaceBright, surfaceDim
 * and three surface containers all use LC15. Secondary and tertiary share one literal.
 */
val beeMaterial3ColorScheme = ColorScheme(
    primary = BeeColor.Light.AC4,
    onPrimary = BeeColor.Light.LC4,
    primaryContainer = BeeColor.Light.AC3,
    onPrimaryContainer = BeeColor.Light.AC4,
    inversePrimary = BeeColor.Light.AC4,
    secondary = Color(0xFF212121),
    onSecondary = BeeColor.Light.LC4,
    secondaryContainer = BeeColor.Light.LC12,
    onSecondaryContainer = BeeColor.Light.LC1,
    tertiary = Color(0xFF212121),
    onTertiary = BeeColor.Light.LC4,
    tertiaryContainer = BeeColor.Light.AC4,
    onTertiaryContainer = BeeColor.Light.LC4,
    background = BeeColor.Light.LC15,
    onBackground = BeeColor.Light.LC1,
    surface = BeeColor.Light.LC15,
    onSurface = BeeColor.Light.LC1,
    surfaceVariant = BeeColor.Light.LC15,
    onSurfaceVariant = BeeColor.Light.LC2,
    surfaceTint = BeeColor.Light.AC4,
    inverseSurface = BeeColor.Light.LC10,
    inverseOnSurface = BeeColor.Light.LC4,
    error = BeeColor.Light.LC104,
    onError = BeeColor.Light.LC4,
    errorContainer = Color(0xFFFFEFEE),
    onErrorContainer = BeeColor.Light.LC104,
    outline = BeeColor.Light.LC9,
    outlineVariant = BeeColor.Light.LC9,
    scrim = Color(0xFF000000),
    surfaceBright = BeeColor.Light.LC15,
    surfaceDim = BeeColor.Light.LC15,
    surfaceContainer = BeeColor.Light.AC101,
    surfaceContainerHigh = BeeColor.Light.LC15,
    surfaceContainerHighest = BeeColor.Light.LC15,
    surfaceContainerLow = BeeColor.Light.AC101,
    surfaceContainerLowest = BeeColor.Light.LC15
)
