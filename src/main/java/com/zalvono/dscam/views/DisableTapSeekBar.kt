/*
 * A seek bar that consumes touch-up events when no progress change has happened since tracking
 * last stopped. It installs its own change listener on the base class and forwards every callback
 * to the listener assigned through setOnSeekBarChangeListener. Those callbacks also maintain
 * mIsDragging.
 */
package com.zalvono.dscam.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.SeekBar

import com.zalvono.dscam.R

/**
 * disabled seekBar tap event
 *
 */
class DisableTapSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = R.attr.seekBarStyle
) : SeekBar(context, attrs, defStyle) {
    var listener: OnSeekBarChangeListener? = null
    /**
     * This flag is set by any progress change, including programmatic ones, and cleared when
     * tracking stops.
     */
    var mIsDragging: Boolean = false

    init {
        // The listener is registered through super because the override below only stores the
        // caller's listener and never reaches the base class.
        super.setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                mIsDragging = true
                listener?.onProgressChanged(seekBar, progress, fromUser)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                listener?.onStartTrackingTouch(seekBar)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                mIsDragging = false
                listener?.onStopTrackingTouch(seekBar)
            }
        })
    }

    override fun setOnSeekBarChangeListener(l: SeekBar.OnSeekBarChangeListener?) {
        // This replaces the forwarding target. Passing null silences the callbacks, while
        // mIsDragging is still updated.
        listener = l
    }


    override fun onTouchEvent(event: MotionEvent): Boolean {

        // An up event is consumed here, without reaching SeekBar,
        // when the progress hasn't changed since tracking last stopped.

        return (event.action == MotionEvent.ACTION_UP && !mIsDragging) || super.onTouchEvent(event)
    }

}
