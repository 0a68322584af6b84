/*
 * A bottom-menu list row whose properties write their values straight into bound child views: an
 * optional tinted icon, a check marker, a description, an optional custom widget and a divider.
 * The text color depends on both defaultTextColorId and the enabled state, so the color setter and
 * setEnabled both recompute it through updateTextColor.
 */
package com.zalvono.dscam.views

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT

import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible

import com.zalvono.dscam.R
import com.zalvono.dscam.databinding.ItemBottomMenuListBinding
import com.zalvono.dscam.utils.SynoUtils

class BottomMenuListItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : ConstraintLayout(context, attrs, defStyle) {
    private val binding by lazy { ItemBottomMenuListBinding.bind(this) }

    var iconTint: ColorStateList? = null
        set(value) {
            field = value
            binding.icon.imageTintList = value
        }

    var isChecked: Boolean = false
        set(value) {
            field = value
            binding.iconChecker.isVisible = value
        }

    var text: CharSequence = ""
        set(value) {
            field = value
            binding.textDesc.text = value
        }

    /**
     * The initial value is not applied by the setter, so the text keeps its layout color until
     * this is assigned or setEnabled runs.
     */
    var defaultTextColorId: Int = R.color.LC1
        set(value) {
            field = value
            updateTextColor()
        }

    @DrawableRes
    var iconResId: Int = -1
        set(value) {
            field = value
            // A value of -1 hides the icon and leaves its previous image in place, while any other
            // value shows the icon and loads that drawable.
            binding.icon.isVisible = field != -1
            if (field != -1) binding.icon.setImageResource(field)
        }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        updateTextColor()
    }

    fun setCustomWidget(view: View) {
        binding.customWidget.isVisible = true
        // Old children are removed first, so calling this more than once leaves only the latest
        // widget in the container.
        binding.customWidget.removeAllViews()
        binding.customWidget.addView(view, ViewGroup.LayoutParams(WRAP_CONTENT, WRAP_CONTENT))
    }

    fun setDividerVisible(isVisible: Boolean) {
        binding.divider.isVisible = isVisible
    }

    private fun updateTextColor() {
        // A disabled row always uses LC7, whatever defaultTextColorId is.
        binding.textDesc.setTextColor(SynoUtils.getColor(if (isEnabled) defaultTextColorId else R.color.LC7))
    }
}
