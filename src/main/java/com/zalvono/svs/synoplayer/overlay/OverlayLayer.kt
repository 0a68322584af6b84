/*
 * Wraps one overlay element in a view: touch and draw go straight to the content, and focus
 * requests go up to the parent SynoPlayerOverlay, which pushes changes back through onFocusChange.
 */
package com.zalvono.svs.synoplayer.overlay

import android.content.Context
import android.graphics.Canvas
import android.view.MotionEvent
import android.view.View

class OverlayLayer(val content: OverlayElement, context: Context) : View(context) {
    init {
        content.layer = this
    }

    val isFocus: Boolean
        get() = content.isFocus

    override fun onTouchEvent(event: MotionEvent) = content.dispatchTouch(event)
    override fun onDraw(canvas: Canvas) = content.dispatchDraw(canvas)
    /**
     * Does nothing unless the parent is a SynoPlayerOverlay.
     */
    fun onFocus(element: OverlayElement) {
        (parent as? SynoPlayerOverlay)?.notifyFocus(this, element)
    }

    fun onFocusChange(element: OverlayElement) {
        content.onFocusChange(element)
    }
}
