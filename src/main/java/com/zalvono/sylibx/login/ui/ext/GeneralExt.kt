/*
 * Turns resource ids, such as those from the UI constant classes, into view tints, switch color
 * lists and system bar settings. Colors are resolved against the view's own Context, so the
 * current theme and configuration qualifiers apply. setSwitchTint changes only the enabled-checked
 * colors and keeps the other three states. addInsetsPaddingAndSetBackgroundTint chooses which view
 * gets inset padding by platform version.
 */
package com.zalvono.sylibx.login.ui.ext

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.google.android.material.color.MaterialColors
import com.google.android.material.switchmaterial.SwitchMaterial
import com.zalvono.sylibx.login.util.InsetUtil
import kotlin.math.roundToInt

private const val DISABLED_ALPHA_SWITCH_TRACK = 0.54f

/**
 * This is a getter, so each access builds fresh arrays. Row order matters, because setSwitchTint
 * indexes rows 1 to 3 to read the existing colors, and ColorStateList uses the first row that
 * matches.
 */
private val ENABLED_CHECKED_STATES: Array<IntArray>
    get() = arrayOf(
        intArrayOf(android.R.attr.state_enabled, android.R.attr.state_checked),
        intArrayOf(android.R.attr.state_enabled, -android.R.attr.state_checked),
        intArrayOf(-android.R.attr.state_enabled, android.R.attr.state_checked),
        intArrayOf(-android.R.attr.state_enabled, -android.R.attr.state_checked)
    )

/**
 * 0.54f * 255 = 137.7, which rounds to 138.
 */
private val ALPHA_SWITCH_TRACK: Int = (DISABLED_ALPHA_SWITCH_TRACK * 255).roundToInt()

/**
 * On API 33 and later this uses the typed overload; older versions use the deprecated untyped
 * call. Either way it returns null when the key is missing.
 */
internal inline fun <reified T : Parcelable> Bundle.getCompatParcelable(key: String): T? {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) getParcelable(key, T::class.java) else {
        @Suppress("DEPRECATION") getParcelable(key)
    }
}

internal fun View.setBackgroundTintByRes(@ColorRes colorRes: Int) {
    backgroundTintList = context.getColorStateListByRes(colorRes)
}

internal fun SwitchMaterial.setSwitchTint(@ColorRes colorRes: Int) {
    val colorByRes = context.getColorByRes(colorRes)
    // Returns without changes when either tint list is missing, since there are then no existing
    // state colors to keep.
    val thumbTintList = thumbTintList ?: return
    val trackTintList = trackTintList ?: return

    // Only the first row, enabled and checked, takes the new color. The other rows are copied from
    // the current list, falling back to white or light gray when a state has no match.
    val thumbColors = intArrayOf(
        colorByRes,
        thumbTintList.getColorForState(ENABLED_CHECKED_STATES[1], Color.WHITE),
        thumbTintList.getColorForState(ENABLED_CHECKED_STATES[2], Color.LTGRAY),
        thumbTintList.getColorForState(ENABLED_CHECKED_STATES[3], Color.LTGRAY)
    )

    // Scales the new color's own alpha by 138/255, so an opaque color ends up at alpha 138 on the
    // checked track.
    val trackColors = intArrayOf(
        MaterialColors.compositeARGBWithAlpha(colorByRes, ALPHA_SWITCH_TRACK),
        trackTintList.getColorForState(ENABLED_CHECKED_STATES[1], Color.DKGRAY),
        trackTintList.getColorForState(ENABLED_CHECKED_STATES[2], Color.DKGRAY),
        trackTintList.getColorForState(ENABLED_CHECKED_STATES[3], Color.DKGRAY)
    )

    this.thumbTintList = ColorStateList(ENABLED_CHECKED_STATES, thumbColors)
    this.trackTintList = ColorStateList(ENABLED_CHECKED_STATES, trackColors)
}

internal fun ProgressBar.setIndeterminateTintByRes(
    @ColorRes colorRes: Int
) {
    indeterminateTintList = context.getColorStateListByRes(colorRes)
}

@Suppress("DEPRECATION")
internal fun WindowInsetsControllerCompat.systemBarsToDark() {
    isAppearanceLightStatusBars = false
    isAppearanceLightNavigationBars = false
}

@Suppress("DEPRECATION")
internal fun WindowInsetsControllerCompat.systemBarsToLight() {
    isAppearanceLightStatusBars = true
    isAppearanceLightNavigationBars = true
}

internal fun Context.getColorStateListByRes(@ColorRes colorRes: Int) =
    ContextCompat.getColorStateList(this, colorRes)

/**
 * A null id gives 0f without touching resources; otherwise the dimension is returned in pixels.
 */
internal fun Context.getDimensionOrZero(@DimenRes dimenRes: Int?) =
    dimenRes?.let { resources.getDimension(it) } ?: 0f

@ColorInt
internal fun Context.getColorByRes(@ColorRes colorRes: Int) = ContextCompat.getColor(this, colorRes)

internal fun TextView.setTextColorByRes(@ColorRes colorRes: Int) {
    setTextColor(context.getColorByRes(colorRes))
}

internal fun ImageView.setTintColorByRes(
    @ColorRes colorRes: Int,
    mode: PorterDuff.Mode = PorterDuff.Mode.SRC_ATOP
) {
    setColorFilter(context.getColorByRes(colorRes), mode)
}

/**
 * On API 35 and later, the root view gets the inset padding and no tint is applied. On earlier
 * versions, the window's decor view gets the padding and its background is tinted with
 * backgroundColorRes.
 */
internal fun Activity.addInsetsPaddingAndSetBackgroundTint(root: View, @ColorRes backgroundColorRes: Int) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
        InsetUtil.addInsetsPadding(root)
    } else {
        InsetUtil.addInsetsPadding(window.decorView)
        window.decorView.setBackgroundTintByRes(backgroundColorRes)
    }
}
