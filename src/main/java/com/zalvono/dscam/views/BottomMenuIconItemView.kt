/*
 * A frame layout that binds to an already inflated icon-menu item and lets callers set its icon,
 * its description text and, optionally, the description's color.
 */
package com.zalvono.dscam.views

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

import com.zalvono.dscam.databinding.ItemBottomMenuIconBinding

class BottomMenuIconItemView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0,
) :
        FrameLayout(context, attrs, defStyle) {

    /**
     * The binding is created on the first setter call, so the child views must already be attached
     * to this view by then.
     */
    private val binding by lazy { ItemBottomMenuIconBinding.bind(this) }

    fun setIcon(@DrawableRes resId: Int) = binding.menuIcon.setImageResource(resId)

    fun setIconDesc(strDesc: CharSequence) {
        binding.menuIconDesc.text = strDesc
    }

    fun setDescColor(@ColorRes colorResId: Int) {
        // A value of -1 means no color, and the current text color is kept.
        if (colorResId != -1) {
            binding.menuIconDesc.setTextColor(context.getColor(colorResId))
        }
    }
}
