package com.zalvono.stubs.app

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Shadows.shadowOf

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

/** A finger's [action] at ([x], [y]) inside the view (its centre by default), sent through its window's root view as the
 *  touch screen sends it: a view of no size, or one under another, misses it. */
internal fun View.touch(action: Int, x: Float = width / 2f, y: Float = height / 2f) {
    val at = IntArray(2).also { getLocationInWindow(it) }
    val time = SystemClock.uptimeMillis()
    rootView.dispatchTouchEvent(MotionEvent.obtain(time, time, action, at[0] + x, at[1] + y, 0))
    shadowOf(Looper.getMainLooper()).idle()
}

/** A tap on the view's centre, as the touch screen sends it ([touch]). */
internal fun View.tap() = listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { touch(it) }

/** The row of preference [key] on this page, its list scrolled to show it whole. */
internal fun androidx.preference.PreferenceFragmentCompat.row(key: String): View {
    val list = listView
    val at = (list.adapter as androidx.preference.PreferenceGroup.PreferencePositionCallback).getPreferenceAdapterPosition(key)
    (list.layoutManager as androidx.recyclerview.widget.LinearLayoutManager).scrollToPositionWithOffset(at, 0)  // the whole row in view
    list.measure(View.MeasureSpec.makeMeasureSpec(list.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(list.height, View.MeasureSpec.EXACTLY))
    list.layout(list.left, list.top, list.right, list.bottom)
    return list.findViewHolderForAdapterPosition(at)!!.itemView
}

/** A finger's tap ([tap]) on the row of preference [key] on this page, its list first scrolled to show it. */
internal fun androidx.preference.PreferenceFragmentCompat.tap(key: String) = row(key).tap()

/** A finger's tap at the right end of the row's slider, where its highest value is. */
internal fun View.tapSliderEnd() = findViewById<View>(com.zalvono.svslib.ui.R.id.slider).let { slider ->
    listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { slider.touch(it, slider.width - 1f) }
}
