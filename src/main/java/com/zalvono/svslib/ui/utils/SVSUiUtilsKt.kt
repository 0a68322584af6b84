@file:JvmName("SVSUiUtilsKt")

package com.zalvono.svslib.ui.utils

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.zalvono.svslib.ui.R

// region <View>

/**
 * Make the text of this [TextView] clickable
 */
fun TextView.setContentClickable() {
    // Without LinkMovementMethod, ClickableSpan.onClick never fires. The highlight color is used
    // for the pressed link.
    movementMethod = LinkMovementMethod.getInstance()
    highlightColor = context.color(R.color.AC3)
}
// endregion

// region <Context>

fun Context.color(@ColorRes resId: Int) = getColor(resId)

fun Context.colorStateList(@ColorRes resId: Int): ColorStateList = getColorStateList(resId)

fun Context.dimen(@DimenRes resId: Int) = resources.getDimension(resId)
// endregion

// region <LiveData>

/**
 * Trigger the liveData to broadcast its value to all of its observers.
 * This MutableLiveData object must has an initial or default value.
 */
fun <T> MutableLiveData<T>.update() {
    // Assigning the current value makes every active observer receive it again, even though it is
    // unchanged. This is setValue, so call it on the main thread.
    value = value
}
// endregion

// region <View>

/**
 * Get x, y location in the window of [this] [View]
 */
val View.locationInWindow: IntArray
    get() = IntArray(2).also {
        // Index 0 is x and index 1 is y.
        getLocationInWindow(it)
    }

val View.yInWindow: Int
    get() = locationInWindow[1]

val View.inflater get() = LayoutInflater.from(context)
// endregion

// region <RecyclerView.ViewHolder>

val RecyclerView.ViewHolder.context: Context get() = itemView.context
// endregion

// region <ImageView>
inline fun ImageView.setImageBitmapWithErrorCheck(bitmap: Bitmap?) {
    // A recycled bitmap cannot be drawn, so null is set instead, which clears the image.
    setImageBitmap(bitmap?.takeIf { !it.isRecycled })
}
// endregion
