package com.zalvono.dscam.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.preference.PreferenceViewHolder
import com.zalvono.dscam.R
import com.zalvono.dscam.databinding.ViewImageChoiceBinding
import com.zalvono.svslib.ui.preference.base.SVSPreference
import com.zalvono.svslib.ui.utils.inflater

/**
 * Shows one image choice per ChoiceBundle. isSingleChoice and atLeastOneChecked come from XML and
 * together decide which clicks setCheck accepts.
 */
class ImageChoicePreference(
    context: Context,
    attributeSet: AttributeSet
) : SVSPreference(context, attributeSet) {

    /**
     * Check if this preference can have just one checked item.
     * true: Ensure only one checked item, false: Not ensure the amount of checked items.
     */
    private val isSingleChoice: Boolean

    /**
     * Check if this preference can have zero checked items.
     * Different from isSingleChoice, if atLeastOneChecked is true but isSingleChoice is false,
     * the preference still can have many checked items, so the purpose of atLeastOneChecked is
     * just to ensure at least one checked item.
     * true: Ensure at least one item is checked, false: Can make "NO ITEM BE CHECKED".
     */
    private val atLeastOneChecked: Boolean

    private val choiceBindings = ArrayList<ViewImageChoiceBinding>()

    data class ChoiceBundle(
        val iconCheckedImageId: Int,
        val iconUnCheckedImageId: Int,
        val text: String,
        val onCheckedChangeListener: ((Boolean) -> Unit)? = null,
        var isChecked: Boolean = false
    )

    // These choices are used for init state before PreferenceViewHolder.
    // These init choices only be applied once at first initialisation. Further changes are handled be PreferenceViewHolder
    lateinit var choices: List<ChoiceBundle>

    init {
        layoutResource = R.layout.preference_image_choice_layout
        isSingleChoice = attributeSet.getAttributeBooleanValue(
            "http://schemas.android.com/apk/res-auto",
            "isSingleChoice",
            false
        )
        atLeastOneChecked = attributeSet.getAttributeBooleanValue(
            "http://schemas.android.com/apk/res-auto",
            "atLeastOneChecked",
            true
        )
    }

    private fun getCheckedCount(): Int {
        // Returns 0 until choices has been assigned.
        return if (this::choices.isInitialized) choices.filter { it.isChecked }.size else 0
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // Views are inflated on the first bind that happens after choices is set, and again when
        // bound to a different view. Later binds to the same view only refresh icons and
        // checkboxes, so choices must be assigned before the first bind.
        val rootLayout = holder.itemView as? LinearLayoutCompat
        if (choiceBindings.isNotEmpty() && choiceBindings[0].root.parent !== rootLayout) {
            choiceBindings.forEach { (it.root.parent as? ViewGroup)?.removeView(it.root) }
            choiceBindings.clear()
        }
        if (choiceBindings.isEmpty() && this::choices.isInitialized) {
            initChoiceViews(rootLayout)
        }
        updateViewChecked()
    }

    /**
     * isForce skips the atLeastOneChecked check. Checking an item is always accepted, and in
     * single-choice mode it also clears every other item.
     */
    fun setCheck(choiceIndex: Int, isChecked: Boolean, isForce: Boolean = false) {
        if (!this::choices.isInitialized) return
        choices.forEachIndexed { index, choice ->
            choice.isChecked = if (choiceIndex == index) {
                // for this checkbox.
                if (isSettingValid(isChecked) || isForce) isChecked else choice.isChecked
            } else {
                // for other checkbox.
                if (isSingleChoice && isChecked) false else choice.isChecked
            }
        }
        updateViewChecked()
    }

    private fun isSettingValid(isChecked: Boolean): Boolean {
        // An uncheck is refused only when atLeastOneChecked is set and exactly one item is
        // checked. For example, with one of three checked, unchecking it is refused, while with
        // two checked it is allowed.
        return isChecked || !atLeastOneChecked || getCheckedCount() != 1
    }

    private fun initChoiceViews(rootLayout: ViewGroup?) {
        if (context == null || rootLayout == null) return
        choices.forEachIndexed { index, choice ->
            inflateChoice(rootLayout, index, choice).also { choiceBindings.add(it) }
        }
    }

    private fun inflateChoice(
        rootLayout: ViewGroup,
        index: Int,
        choiceBundle: ChoiceBundle
    ): ViewImageChoiceBinding {
        val binding = ViewImageChoiceBinding.inflate(rootLayout.inflater, rootLayout, true)
        with(binding) {
            imageChoice.setImageResource(
                (if (choiceBundle.isChecked) choiceBundle.iconCheckedImageId else choiceBundle.iconUnCheckedImageId)
            )
            textChoice.setText(choiceBundle.text)
            checkbox.isChecked = choiceBundle.isChecked
            (root.layoutParams as? LinearLayoutCompat.LayoutParams)?.gravity = Gravity.CENTER
            root.setOnClickListener { onChoiceCheckedListener(index, choiceBundle) }
        }
        return binding
    }

    private fun onChoiceCheckedListener(index: Int, choiceBundle: ChoiceBundle) {
        // The listener fires only if the state really changed, so a refused uncheck stays silent.
        // Items cleared by single-choice mode do not get their own listeners called.
        val beforeChecked = choices[index].isChecked
        setCheck(index, !beforeChecked)
        val afterChecked = choices[index].isChecked
        if (beforeChecked != afterChecked) {
            choiceBundle.onCheckedChangeListener?.invoke(afterChecked)
        }
    }

    private fun updateViewChecked() {
        // Assumes bindings were created in choices order, one per choice.
        choiceBindings.forEachIndexed { index, binding ->
            binding.imageChoice.setImageResource(
                if (choices[index].isChecked) {
                    choices[index].iconCheckedImageId
                } else {
                    choices[index].iconUnCheckedImageId
                }
            )
            binding.checkbox.isChecked = choices[index].isChecked
        }
    }
}
