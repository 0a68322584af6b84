/*
 * A preference row shows a strip of buttons, one per entry in the subclass's options list, and
 * tracks which entry is selected. On each bind it finds the widget frame, makes it visible and
 * rebuilds the buttons. A button click assigns option, and the setter rebuilds the strip, calls
 * the listener and requests a rebind. The summary comes from the selected option's text or string
 * resource, and each option draws itself as text or as an icon.
 */
package com.zalvono.svslib.ui.preference

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.zalvono.svslib.core.util.str
import com.zalvono.svslib.ui.R
import com.zalvono.svslib.ui.component.button.SVSSelectionButton
import com.zalvono.svslib.ui.databinding.WidgetSvsIconSelectionPreferenceButtonBinding
import com.zalvono.svslib.ui.preference.base.SVSPreference
import com.zalvono.svslib.ui.utils.inflater

abstract class SVSSelectableOptionPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.preference.R.attr.preferenceStyle,
    defStyleRes: Int = 0,
) : SVSPreference(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * This is only set in onBindViewHolder, so it is null before the first bind. In that state
     * updateOptionButtons does nothing, and assigning option only fires the listener and
     * notifyChanged.
     */
    private var container: LinearLayout? = null

    /**
     * This list is read on every rebuild. A button is highlighted when its entry equals option.
     */
    protected abstract val options: List<SelectionOption>

    var onSelectionChangeListener: ((SelectionOption?) -> Unit)? = null

    var option: SelectionOption? = null
        /**
         * The setter has no equality check, so clicking the button that is already selected still
         * rebuilds the strip and calls the listener.
         */
        protected set(value) {
            field = value
            updateOptionButtons()
            onSelectionChangeListener?.invoke(value)
            notifyChanged()
        }

    init {
        // The layout must contain a LinearLayout with id android.R.id.widget_frame to hold the
        // buttons.
        layoutResource = R.layout.widget_svs_icon_selection_preference
        summaryProvider = SelectionSummaryProvider
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        container = holder.itemView.findViewById<LinearLayout>(android.R.id.widget_frame)

        initContainer()
        updateOptionButtons()
    }

    protected open fun onBindOptions(
        container: LinearLayout,
        index: Int,
        option: SelectionOption,
        optionCount: Int
    ) {
        // Attaching to the container adds each button in place and gives it
        // LinearLayout.LayoutParams, which the cast below depends on.
        val view = WidgetSvsIconSelectionPreferenceButtonBinding.inflate(
            container.inflater,
            container,
            true
        )
        val root = view.root.apply {
            option.updateButtonContent(this)
        }

        // Only the first button loses its left margin, so with three options the strip starts
        // flush and the gaps sit before buttons 1 and 2.
        if (index == 0) {
            (root.layoutParams as LinearLayout.LayoutParams).leftMargin = 0
        }

        // TextOption and IconOption do not override equals, so for them this matches only the same
        // instance held in options.
        if (this.option == option) {
            root.isSelected = true
        }

        root.setOnClickListener {
            this.option = option
        }
    }

    private fun initContainer() {
        container?.apply {
            visibility = View.VISIBLE
        }
    }

    private fun updateOptionButtons() {
        container?.apply {
            // The old buttons are removed first, so repeated binds or selections do not append
            // duplicate buttons.
            removeAllViews()
            options.forEachIndexed { index, option ->
                onBindOptions(this, index, option, options.size)
            }
        }
    }

    interface SelectionOption {
        val value: Int
        val summary: String?
        val summaryResId: Int

        fun updateButtonContent(button: SVSSelectionButton)
    }

    object SelectionSummaryProvider : Preference.SummaryProvider<SVSSelectableOptionPreference> {
        override fun provideSummary(preference: SVSSelectableOptionPreference): String? {
            val option = preference.option ?: return null
            // An option whose summary is null and whose summaryResId is -1 yields an empty
            // summary. No selection yields null. For TextOption(3, R.string.x), the string
            // resource is resolved.
            return option.summary ?: option.summaryResId.takeIf { it != -1 }?.str(preference.context)
            ?: ""
        }
    }

    class TextOption private constructor(
        override val value: Int,
        override val summary: String? = null,
        override val summaryResId: Int = -1
    ) : SelectionOption {
        /**
         * The public constructors set exactly one text source, with -1 marking the unused resource
         * id.
         */
        constructor(value: Int, summary: String) : this(value, summary, -1)

        constructor(value: Int, summaryResId: Int) : this(value, null, summaryResId)

        override fun updateButtonContent(button: SVSSelectionButton) {
            if (summary != null) {
                button.setText(summary)
            } else {
                button.setText(summaryResId)
            }
        }
    }

    class IconOption private constructor(
        override val value: Int,
        @param:DrawableRes @field:DrawableRes
        val iconResId: Int,
        override val summary: String? = null,
        override val summaryResId: Int = -1,
    ) : SelectionOption {
        constructor(value: Int, iconResId: Int) : this(value, iconResId, null, -1)

        constructor(value: Int, iconResId: Int, summaryResId: Int) : this(
            value,
            iconResId,
            null,
            summaryResId
        )

        constructor(value: Int, iconResId: Int, summary: String) : this(
            value,
            iconResId,
            summary,
            -1
        )

        override fun updateButtonContent(button: SVSSelectionButton) {
            // Only the icon is drawn, and summary or summaryResId feed just the preference
            // summary.
            button.setIconResource(iconResId)
        }
    }
}
