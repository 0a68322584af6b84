/*
 * Converts dp to pixels by display density. The Int version truncates, so 3 dp at density 2.625
 * gives 7.
 */
package com.zalvono.bee.cam.ui.extension

import android.content.Context

fun Int.dpToPx(context: Context) = (this * context.resources.displayMetrics.density).toInt()

fun Int.dpToPxF(context: Context) = this * context.resources.displayMetrics.density
