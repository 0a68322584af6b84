/*
 * A MotionLayout that lets its transitions respond only while a subclass reports the touch as on
 * its region, and that clears that flag when a gesture ends.
 */
package com.zalvono.dscam.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.constraintlayout.motion.widget.MotionLayout

abstract class RegionMotionLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : MotionLayout(context, attrs, defStyle) {
    abstract fun isTouchOnRegion(): Boolean
    abstract fun setTouchOnRegion(isTouchOnRegion: Boolean)

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            setTouchOnRegion(isTouchOnRegion = false)
            return super.onTouchEvent(event)
        }
        //isInteractionEnabled only dispatch touchEvent when touch is on region
        isInteractionEnabled = isTouchOnRegion()
        super.onTouchEvent(event)
        isInteractionEnabled = true
        // Returning false for an off-region touch reports it as unhandled, so it can reach other
        // views.
        return isTouchOnRegion()
    }
}
