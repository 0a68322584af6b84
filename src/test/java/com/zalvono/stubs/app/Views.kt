package com.zalvono.stubs.app

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/** The texts a view shows, depth first. */
internal fun View.texts(): List<String> = when (this) {
    is TextView -> listOf(text.toString())
    is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
    else -> emptyList()
}

/** Measures and lays the view out at a phone's width, as a window would, so lists bind their rows. */
internal fun <T : View> T.laidOut(height: Int = 4000) = apply {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)); layout(0, 0, 1080, height)
}
