/*
 * Turns raw MotionEvents for one overlay element into press, click, double click, drag and release
 * callbacks. Each event first goes to an Android GestureDetectorCompat. Its scroll reports drive a
 * drag state held in isDragging, and ACTION_UP or ACTION_CANCEL then ends any drag and fires
 * release. Owners set the public listener properties; a null listener counts as not handled.
 */
package com.zalvono.svs.synoplayer.overlay

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.core.view.GestureDetectorCompat
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslib.core.util.LogUtility

class OverlayGestureDetector(context: Context, val element: OverlayElement) : TagName {
    private var isDragging = false
    private var scrollAccumulateDistance = 0f
    /**
     * Built during construction from createGestureListener, whose callbacks call back into this
     * instance. Long press is turned off so holding a finger still does not stop scroll reports.
     */
    private val gestureDetector: GestureDetectorCompat = GestureDetectorCompat(context, this.createGestureListener()).apply {
        this.setIsLongpressEnabled(false)
    }

    var onPressListener: ((MotionEvent) -> Boolean)? = null
    var onClickListener: ((MotionEvent) -> Boolean)? = null
    var onDoubleClickListener: ((MotionEvent) -> Boolean)? = null
    var onDragStartListener: ((MotionEvent) -> Boolean)? = null
    var onDragListener: ((Float, Float) -> Boolean)? = null
    var onDragEndListener: (() -> Boolean)? = null
    var onReleaseListener: ((MotionEvent) -> Boolean)? = null

    fun onTouchEvent(event: MotionEvent) {
        // An exception from the detector or any listener is logged and dropped here. Release runs
        // after the detector, so a drag end follows the final scroll.
        try {
            this.gestureDetector.onTouchEvent(event)

            when (event.action) {
                // Check if finger is up or gesture cancel
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> {
                    this.onRelease(event)
                }
            }
        } catch (e: Exception) {
            LogUtility.e(this.tagName, "Get exception when touch")
        }
    }

    private fun onPress(e: MotionEvent): Boolean {
        this.onPressListener?.invoke(e)
        // Returns false whatever the listener returns, and the detector passes this back from
        // onDown.
        return false
    }

    private fun onClick(e: MotionEvent): Boolean {
        return this.onClickListener?.invoke(e) ?: false
    }

    private fun onDoubleClick(e: MotionEvent): Boolean {
        return this.onDoubleClickListener?.invoke(e) ?: false
    }

    private fun onScroll(e1: MotionEvent?, dx: Float, dy: Float) {
        // The first scroll tries to start a drag using the down event e1. If that is refused, each
        // later scroll asks again; once dragging, the deltas go to onDrag. distanceX and distanceY
        // are the previous position minus the current one, so a finger moving right by 5 px gives
        // dx = -5.
        if (this.isDragging) {
            this.onDrag(dx, dy)
        } else {
            if (e1 != null) {
                this.isDragging = this.onDragStart(e1)
            }
        }
    }

    private fun onRelease(e: MotionEvent): Boolean {
        // Clears the drag state before calling the listener so the next gesture starts fresh;
        // onDragEnd fires only if a drag had started.
        this.scrollAccumulateDistance = 0f
        if (this.isDragging) {
            this.isDragging = false
            this.onDragEnd()
        }

        return this.onReleaseListener?.invoke(e) ?: false
    }

    private fun onDragStart(e: MotionEvent): Boolean {
        return this.onDragStartListener?.invoke(e) ?: false
    }

    private fun onDrag(dx: Float, dy: Float): Boolean {
        return this.onDragListener?.invoke(dx, dy) ?: false
    }

    private fun onDragEnd(): Boolean {
        return this.onDragEndListener?.invoke() ?: false
    }

    private fun createGestureListener(): GestureDetector.SimpleOnGestureListener {
        return object : GestureDetector.SimpleOnGestureListener() {
            override fun onDown(e: MotionEvent): Boolean {
                return onPress(e)
            }

            /**
             * The detector confirms a single tap only after the double-tap timeout, so a double
             * tap gives onDoubleClick and no click.
             */
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                return onClick(e)
            }

            override fun onDoubleTap(e: MotionEvent): Boolean {
                return onDoubleClick(e)
            }

            override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                this@OverlayGestureDetector.onScroll(e1, distanceX, distanceY)
                return true
            }
        }
    }
}
