/*
 * Shows a switch preference that replaces its switch with an indeterminate spinner while isBusy is
 * true, and blocks clicks on the row for that time. The isBusy setter and onBindViewHolder both
 * call updateView. updateView flips clickability immediately and queues the visibility swap on the
 * views themselves. setChecked resets isBusy before storing the value, so a checked-state change
 * always ends the busy display. Each bind also moves the single progress bar into the current item
 * view and recolours the switch thumb.
 */
package com.zalvono.svslib.ui.preference

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Switch

import androidx.core.content.ContextCompat
import androidx.preference.PreferenceViewHolder
import androidx.preference.R
import androidx.preference.SwitchPreference

import com.zalvono.svslib.ui.utils.dimen

/**
 * A preference type that can display a switch, but when it's being toggled, a busy (fake progress
 * bar) shows and freeze all the interactions.
 *
 * This preference will store a boolean into the SharedPreferences
 */
class SVSProgressSwitchPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.switchPreferenceStyle,
    defStyleRes: Int = 0
) : SwitchPreference(context, attrs, defStyleAttr, defStyleRes) {

    private var rootView: View? = null
    private var switchWidget: LinearLayout? = null
    /**
     * Created once and reused across binds, hidden until busy, with a right margin instead of the
     * left margin used by the checkbox variant.
     */
    private val progressBar = ProgressBar(context).apply {
        isIndeterminate = true
        visibility = View.GONE
        layoutParams = LinearLayout.LayoutParams(
            context.dimen(com.zalvono.svslib.ui.R.dimen.svs_progress_switch_preference_size).toInt(),
            context.dimen(com.zalvono.svslib.ui.R.dimen.svs_progress_switch_preference_size).toInt()).apply {
            setMargins(
                0,
                0,
                context.dimen(com.zalvono.svslib.ui.R.dimen.svs_progress_switch_preference_margin).toInt(),
                0
            )
        }
    }
    var isBusy: Boolean = false
        set(value) {
            field = value
            updateView()
        }

    override fun setChecked(checked: Boolean) {
        isBusy = false
        super.setChecked(checked)
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        // The item view may be a recycled row that differs from the last one, so the progress bar
        // is pulled off any old parent before being appended here.
        rootView = holder.itemView
        (progressBar.parent as? ViewGroup)?.removeView(progressBar)
        (rootView as ViewGroup).addView(progressBar)
        // The widget frame is what gets hidden while busy. The thumb tint list matches the first
        // state set that fits, so a checked thumb uses colour AC4 and an unchecked one
        // (-state_checked) is white. The tint step is skipped when the view is not a Switch.
        switchWidget = rootView!!.findViewById<LinearLayout>(android.R.id.widget_frame)
        (rootView!!.findViewById<View>(android.R.id.switch_widget) as? Switch)?.thumbTintList =
            ColorStateList(arrayOf(
                intArrayOf(android.R.attr.state_checked),
                intArrayOf(-android.R.attr.state_checked)),
                intArrayOf(ContextCompat.getColor(context, com.zalvono.svslib.ui.R.color.AC4), Color.WHITE)
            )
        updateView()
    }

    private fun updateView() {
        rootView?.isClickable = !isBusy
        // Before any bind there is nothing to swap, so only clickability changes.
        if (switchWidget == null) {
            return
        }

        if (isBusy) {
            switchWidget!!.post { switchWidget!!.visibility = View.GONE }
            progressBar.post { progressBar.visibility = View.VISIBLE }
        } else {
            // The restore runs after DELAY_MS and checks isBusy again. If busy was turned back on
            // within those 500 ms, the switch stays hidden and the spinner stays visible.
            switchWidget!!.postDelayed({ if (!isBusy) { switchWidget!!.visibility = View.VISIBLE } }, DELAY_MS)
            progressBar.postDelayed({ if (!isBusy) { progressBar.visibility = View.GONE } }, DELAY_MS)
        }
    }

    companion object {
        private const val DELAY_MS = 500L
    }
}
