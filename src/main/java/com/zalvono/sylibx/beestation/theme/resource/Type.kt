/*
 * Defines one font family from four bundled font resources and fifteen Compose TextStyle values,
 * one for each Material 3 type-scale role name, all built on that family. Each style fixes its
 * weight, size, line height and letter spacing in sp. Each weight a style asks for is looked up
 * among the four weights the family registers.
 */
package com.zalvono.sylibx.beestation.theme.resource

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.zalvono.sylibx.beestation.theme.R

/**
 * Each weight maps to its own font file. The styles below use only Normal and Medium, so the Bold
 * and SemiBold files go unused by them.
 */
private val BeeFontFamily = FontFamily(
    Font(R.font.lib_theme_inter_bold, FontWeight.Bold),
    Font(R.font.lib_theme_inter_medium, FontWeight.Medium),
    Font(R.font.lib_theme_inter_regular, FontWeight.Normal),
    Font(R.font.lib_theme_inter_semi_bold, FontWeight.SemiBold)
)

/**
 * This is the only style with negative letter spacing: -2.25 sp tightens the tracking at the
 * largest size, 57 sp.
 */
val displayLarge = TextStyle(
    fontFamily = BeeFontFamily,
    fontWeight = FontWeight.Normal,
    fontSize = 57.sp,
    lineHeight = 64.sp,
    letterSpacing = (-2.25).sp,
)

val displayMedium = TextStyle(
    fontFamily = BeeFontFamily,
    fontWeight = FontWeight.Normal,
    fontSize = 45.sp,
    lineHeight = 52.sp,
    letterSpacing = 0.sp,
)

val displaySmall = TextStyle(
    fontFamily = BeeFontFamily,
    fontWeight = FontWeight.Normal,
    fontSize = 36.sp,
    lineHeight = 44.sp,
    letterSpacing = 0.sp,
)

val headlineLarge = TextStyle(
    fontFamily = BeeFontFamily,
    fontWeight = FontWeight.Normal,
    fontSize = 32.sp,
    lineHeight = 40.sp,
    letterSpacing = 0.sp,
)

val headlineMedium = TextStyle(
    fontFamily = BeeFontFamily,
    fontWeight = FontWeight.Normal,
    fontSize = 28.sp,
    lineHeight = 36.sp,
    letterSpacing = 0.sp,
)

val headlineSmall = TextStyle(
    fontFamily = BeeFontFamily,
    fontWeight = FontWeight.Normal,
    fontSize = 24.sp,
    lineHeight = 32.sp,
    letterSpacing = 0.sp,
)

/**
 * Medium weight sets titleLarge apart from titleMedium and titleSmall, which both use Normal.
 */
val titleLarge = TextStyle(
    fontFamily = BeeFontFamily,
    fontWeight = FontWeight.Medium,
    fontSize = 20.sp,
    lineHeight = 24.sp,
    letterSpacing = 0.sp,
)

val titleMedium = TextStyle(
    fontFamily = BeeFontFamily,
    fontWeight = FontWeight.Normal,
    fontSize = 16.sp,
    lineHeight = 24.sp,
    letterSpacing = (0.15).sp,
)

val titleSmall = TextStyle(
    fontFamily = BeeFontFamily,
    fontWeight = FontWeight.Normal,
    fontSize = 14.sp,
    lineHeight = 20.sp,
    letterSpacing = (0.1).sp,
)

/**
 * Size, line height and spacing match titleSmall (14/20/0.1 sp), so the Medium weight is the only
 * difference between them.
 */
val labelLarge = TextStyle(
    fontFamily = BeeFontFamily,
    fontWeight = FontWeight.Medium,
    fontSize = 14.sp,
    lineHeight = 20.sp,
    letterSpacing = (0.1).sp,
)

val labelMedium = TextStyle(
    fontFamily = BeeFontFamily,
    fontWeight = FontWeight.Medium,
    fontSize = 12.sp,
    lineHeight = 16.sp,
    letterSpacing = (0.5).sp,
)

/**
 * At 11 sp this is the smallest size, yet it keeps labelMedium's 16 sp line height, leaving 5 sp
 * of leading instead of 4.
 */
val labelSmall = TextStyle(
    fontFamily = BeeFontFamily,
    fontWeight = FontWeight.Medium,
    fontSize = 11.sp,
    lineHeight = 16.sp,
    letterSpacing = (0.5).sp,
)

/**
 * This shares titleMedium's 16 sp size and 24 sp line height, and differs only by 0.25 sp tracking
 * against 0.15 sp.
 */
val bodyLarge = TextStyle(
    fontFamily = BeeFontFamily,
    fontWeight = FontWeight.Normal,
    fontSize = 16.sp,
    lineHeight = 24.sp,
    letterSpacing = (0.25).sp,
)

val bodyMedium = TextStyle(
    fontFamily = BeeFontFamily,
    fontWeight = FontWeight.Normal,
    fontSize = 14.sp,
    lineHeight = 20.sp,
    letterSpacing = (0.25).sp,
)

val bodySmall = TextStyle(
    fontFamily = BeeFontFamily,
    fontWeight = FontWeight.Normal,
    fontSize = 12.sp,
    lineHeight = 16.sp,
    letterSpacing = (0.4).sp,
)
