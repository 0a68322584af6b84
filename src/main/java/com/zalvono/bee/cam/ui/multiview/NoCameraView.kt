/*
 * Shows an empty-state panel built from its own layout and passes clicks on the add-camera button
 * to a callback the caller supplies. The click handler reads the callback when the click happens,
 * so the callback may be set before or after the handler is attached.
 */
package com.zalvono.bee.cam.ui.multiview

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zalvono.bee.cam.R
import com.zalvono.svslib.core.define.TagName

class NoCameraView(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs), TagName {

    /**
     * Stays null until the caller sets it, and clicks do nothing while it is null.
     */
    private var onAddCameraClickListener: (() -> Unit)? = null

    private val getStarted by lazy { findViewById<TextView>(R.id.get_started) }
    private val hintNoCameras by lazy { findViewById<TextView>(R.id.hint_no_cameras) }
    private val addCamera by lazy { findViewById<TextView>(R.id.add_camera_button) }

    init {
        inflate(context, R.layout.bc_no_camera_view, this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        addCamera.setOnClickListener {
            onAddCameraClickListener?.invoke()
        }
    }

    fun setOnAddCameraClickListener(listener: () -> Unit) {
        onAddCameraClickListener = listener
    }
}
