/*
 * Shows a fixed list of choices as radio buttons in a RadioGroup and remembers which one is
 * selected. Subclasses supply `options`. On each bind, `onBindViewHolder` finds the group, links a
 * checked button back to its option by its child index, and then rebuilds the buttons. Assigning a
 * different `option` notifies `onSelectionChangeListener`. The summary provider displays the text
 * of the current option.
 */
package com.zalvono.bee.cam.ui.settings

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RadioGroup
import androidx.annotation.DrawableRes
import androidx.annotation.IntRange
import androidx.annotation.StringRes
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.zalvono.bee.cam.R
import com.zalvono.dscam.databinding.BcWidgetIconSelectionItemBinding
import com.zalvono.svslib.core.util.str
import com.zalvono.svslib.ui.preference.SVSSelectableOptionPreference
import com.zalvono.svslib.ui.preference.base.SVSPreference

abstract class BeeCamSelectableOptionPreference @JvmOverloads constructor(
    context: Context, set: AttributeSet? = null,
    defStyleAttr: Int = R.attr.preferenceStyle, defStyleRes: Int = 0
) : SVSPreference(context, set, defStyleAttr, defStyleRes) {
    /**
     * Set again on every bind. It stays null if the layout has no `radio_group`, and then
     * `updateOptionButtons` does nothing.
     */
    private var container: RadioGroup? = null
    var onSelectionChangeListener: ((SelectionOption?) -> Unit)? = null
    var option: SelectionOption? = null
        /**
         * The equality check means the listener fires only on an actual change. Reassigning the
         * same option is ignored.
         */
        protected set(value) {
            if (field != value) {
                field = value
                onSelectionChangeListener?.invoke(field)
            }
        }

    init {
        setLayoutResource(R.layout.bc_widget_icon_selection_preference)
        summaryProvider = SelectionSummaryProvider
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        container = holder.itemView.findViewById<RadioGroup>(R.id.radio_group)?.apply {
            setOnCheckedChangeListener { radioGroup, checkedId ->
                val index = radioGroup.indexOfChild(radioGroup.findViewById(checkedId))
                // This relies on children being added in the same order as `options`, one per
                // option. For example, checking the third button gives index 2, which maps to
                // `options[2]`.
                option = options[index]
            }
        }
        // Called after the listener is attached, so the buttons are rebuilt against the current
        // `option`.
        updateOptionButtons()
    }

    // Rebuilds one button per option, checking the one matching the current selection
    private fun updateOptionButtons() {
        container?.let { container ->
            container.removeAllViews()
            options.forEachIndexed { _, selectionOption ->
                selectionOption.updateButtonContent(container, option == selectionOption)
            }
        }
    }

    /**
     * The list order sets both the button order and the index mapping used by the checked-change
     * listener.
     */
    protected abstract val options: List<SelectionOption>

    object SelectionSummaryProvider : Preference.SummaryProvider<BeeCamSelectableOptionPreference> {
        override fun provideSummary(preference: BeeCamSelectableOptionPreference): String? {
            // Returns null when nothing is selected. Otherwise it uses the literal summary first,
            // then the string resource unless it is -1, and an empty string if neither is set.
            return preference.option?.let {
                it.summary ?: if (it.summaryResId != -1) it.summaryResId.str(
                    preference.context
                ) else ""
            }
        }
    }

    interface SelectionOption {
        val summary: String?
        val summaryResId: Int
        val value: Int
        /**
         * Each call must add exactly one child to `radioGroup`, because selection is resolved by
         * child index.
         */
        fun updateButtonContent(radioGroup: RadioGroup, isCheck: Boolean)
    }

    /**
     * The private constructor uses -1 to mean "no summary resource". The public constructors set
     * either no summary, a resource summary or a literal summary, never both.
     */
    class IconOption private constructor(
        override val value: Int,
        @param:DrawableRes val iconResId: Int,
        override val summary: String? = null,
        override val summaryResId: Int = -1,
    ) : SelectionOption {
        constructor(@IntRange(from = 0, to = 1) value: Int, @DrawableRes iconResId: Int) :
                this(value, iconResId, null, -1)

        constructor(@IntRange(from = 0, to = 1) value: Int, @DrawableRes iconResId: Int, @StringRes summaryResId: Int) :
                this(value, iconResId, null, summaryResId)

        constructor(@IntRange(from = 0, to = 1) value: Int, @DrawableRes iconResId: Int, summary: String) :
                this(value, iconResId, summary, -1)

        override fun updateButtonContent(radioGroup: RadioGroup, isCheck: Boolean) {
            // Inflating with `attachToRoot` set to true appends the button as the last child,
            // which keeps its position in line with its option.
            val binding =
                BcWidgetIconSelectionItemBinding.inflate(
                    LayoutInflater.from(radioGroup.context),
                    radioGroup,
                    true
                )
            binding.root.apply {
                isChecked = isCheck
                if (summary != null) text = summary else setText(summaryResId)
                // Removes the standard radio circle. The option's icon goes on the left and the
                // selection indicator on the right.
                buttonDrawable = null
                setCompoundDrawablesWithIntrinsicBounds(
                    iconResId,
                    0,
                    R.drawable.bc_selector_ic_select,
                    0
                )
            }
        }
    }
}
