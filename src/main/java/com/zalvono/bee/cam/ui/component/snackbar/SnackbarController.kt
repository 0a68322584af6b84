/*
 * Shows Material snackbars over a given view, one at a time, with a rounded coloured background,
 * margins and text colours that are computed once at construction. Construction also ties the
 * controller to a lifecycle: any open snackbar is dismissed on destroy, and while the owner is at
 * least STARTED each value from BCSnackbarState.state is passed to onCollectState. Each show call
 * dismisses the previous snackbar, then builds, anchors, styles and shows a new one. hide
 * dismisses the snackbar and drops the reference.
 */
package com.zalvono.bee.cam.ui.component.snackbar

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.material.snackbar.Snackbar
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.extension.dpToPx
import com.zalvono.dscam.misc.App
import kotlinx.coroutines.launch

class SnackbarController(
    lifecycleOwner: LifecycleOwner,
    private val view: View,
    private val anchorView: View? = null,
    private val onCollectState: (BCSnackbarState) -> Unit = {}
) {

    companion object {
        private const val MARGIN_VERTICAL = 12
        private const val MARGIN_HORIZONTAL = 16
        private const val SHAPE = 8
    }

    private var currentSnackbar: Snackbar? = null
    private var radiusPx: Float = 0f
    private var density = 0f
    private var marginVertical = 0
    private var marginHorizontal = 0
    private var backgroundColor = 0
    private var contentColor = 0
    private var actionColor = 0
    // One drawable is shared by every snackbar this controller shows and is set up only in
    // initStyleParams, so a change to it affects all later snackbars.
    private val backgroundDrawable: GradientDrawable = GradientDrawable()

    init {
        initStyleParams()
        lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                super.onDestroy(owner)
                hide()
            }
        })
        lifecycleOwner.lifecycleScope.launch {
            // repeatOnLifecycle cancels collection when the owner drops below STARTED and restarts
            // it on return, so onCollectState is not called while the owner is stopped.
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                BCSnackbarState.state
                    .collect { cardState: BCSnackbarState ->
                        onCollectState(cardState)
                    }
            }
        }
    }

    private fun initStyleParams() {
        density = view.resources.displayMetrics.density
        marginVertical = MARGIN_VERTICAL.dpToPx(view.context)
        marginHorizontal = MARGIN_HORIZONTAL.dpToPx(view.context)
        // These colours are resolved through the application context, not the view's context.
        backgroundColor = ContextCompat.getColor(App.getContext(), R.color.AC318)
        contentColor = ContextCompat.getColor(App.getContext(), R.color.LC4)
        actionColor = ContextCompat.getColor(App.getContext(), R.color.AC1)
        // SHAPE is in dp, so at a density of 2.75 the corner radius is 8 × 2.75 = 22 px.
        radiusPx = SHAPE * density
        backgroundDrawable.shape = GradientDrawable.RECTANGLE
        backgroundDrawable.cornerRadius = radiusPx
        backgroundDrawable.setColor(backgroundColor)
        backgroundDrawable.alpha = 255
    }

    fun show(
        message: String,
        actionLabel: String? = null,
        actionOnClick: () -> Unit = {}
    ) {
        // This overload always uses Snackbar.LENGTH_SHORT.
        show(message, actionLabel, Snackbar.LENGTH_SHORT, actionOnClick)
    }

    fun show(
        message: String,
        actionLabel: String? = null,
        duration: Int,
        actionOnClick: () -> Unit = {}
    ) {
        // Dismissing first keeps at most one snackbar from this controller visible, so a new call
        // replaces the old one.
        currentSnackbar?.dismiss()
        currentSnackbar = Snackbar.make(view, message, duration).also { snackbar ->
            if (actionLabel != null) {
                snackbar.setAction(actionLabel) {
                    actionOnClick()
                }
            }
        }
        anchorView?.let {
            currentSnackbar?.anchorView = it
        }
        currentSnackbar?.let {
            applyStyle(it)
        }
        currentSnackbar?.show()
    }

    fun hide() {
        currentSnackbar?.dismiss()
        currentSnackbar = null
    }

    private fun applyStyle(snackbar: Snackbar) {
        snackbar.view.apply {
            (layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                it.setMargins(marginHorizontal, marginVertical, marginHorizontal, marginVertical)
                layoutParams = it
            }
            background = backgroundDrawable
            findViewById<TextView>(R.id.snackbar_text).apply {
                setTextColor(contentColor)
                alpha = 1f
                // Long messages wrap to at most five lines.
                maxLines = 5
            }
            findViewById<TextView>(R.id.snackbar_action).apply {
                setTextColor(actionColor)
                alpha = 1f
            }
        }
    }
}
