/*
 * Shows a checkbox preference that swaps its checkbox for an indeterminate spinner while a
 * caller-set busy flag is on, and makes the row non-clickable during that time. Setting isBusy and
 * binding a row both go through updateView. updateView changes clickability at once but changes
 * visibility through runnables posted to the views. Calling setChecked clears the busy flag, so
 * storing a new checked state also ends the busy display. Because recycled rows get bound again,
 * the one progress bar is moved into whichever item view was bound last.
 */
package com.zalvono.svslib.ui.preference

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.preference.CheckBoxPreference
import androidx.preference.PreferenceViewHolder
import androidx.preference.R

import com.zalvono.svslib.ui.utils.dimen

/**
 * A preference type that can display a checkbox, but when it's being toggled, a busy (fake
 * progress bar) shows and freeze all the interactions.
 *
 * This preference will store a boolean into the SharedPreferences
 */
open class SVSProgressCheckBoxPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.checkBoxPreferenceStyle,
    defStyleRes: Int = 0
) : CheckBoxPreference(context, attrs, defStyleAttr, defStyleRes) {

    private var rootView: View? = null
    private var checkBoxWidget: LinearLayout? = null
    /**
     * One spinner per preference, hidden until busy, sized by the shared dimension and given a
     * left margin only.
     */
    private val progressBar = ProgressBar(context).apply {
        isIndeterminate = true
        visibility = View.GONE
        layoutParams = LinearLayout.LayoutParams(
            context.dimen(com.zalvono.svslib.ui.R.dimen.svs_progress_switch_preference_size).toInt(),
            context.dimen(com.zalvono.svslib.ui.R.dimen.svs_progress_switch_preference_size).toInt()).apply {
            setMargins(
                context.dimen(com.zalvono.svslib.ui.R.dimen.svs_progress_switch_preference_margin).toInt(),
                0,
                0,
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

        // A recycled row may still hold the progress bar. It is detached from its old parent
        // first, because addView throws if the child already has a parent.
        rootView = holder.itemView
        (progressBar.parent as? ViewGroup)?.removeView(progressBar)
        (rootView as ViewGroup).addView(progressBar)
        checkBoxWidget = rootView!!.findViewById<LinearLayout>(android.R.id.widget_frame)
        updateView()
    }

    private fun updateView() {
        rootView?.isClickable = !isBusy
        // Before the first bind there is no widget to hide, so only clickability is updated.
        if (checkBoxWidget == null) {
            return
        }

        if (isBusy) {
            checkBoxWidget!!.post { checkBoxWidget!!.visibility = View.GONE }
            progressBar.post { progressBar.visibility = View.VISIBLE }
        } else {
            // Restoring waits DELAY_MS (500 ms) and checks isBusy again when it runs. If busy was
            // set to true again within that window, this stale runnable does not undo it.
            checkBoxWidget!!.postDelayed({ if (!isBusy) { checkBoxWidget!!.visibility = View.VISIBLE } }, DELAY_MS)
            progressBar.postDelayed({ if (!isBusy) { progressBar.visibility = View.GONE } }, DELAY_MS)
        }
    }

    companion object {
        private const val DELAY_MS = 500L
    }
}
