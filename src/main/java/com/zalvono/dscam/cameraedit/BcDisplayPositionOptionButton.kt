/*
 * A selection button whose background is one of three layers (left-rounded, right-rounded or
 * square), picked by the button's position in a row of options and by whether it is selected. The
 * init block clears the inherited elevation, tint and stroke. It then loads two layer drawables,
 * one for the selected state and one for the unselected state. updateBackground reads type and
 * isSelected only when it runs, so a caller sets type, for example from Type.getType, and calls it
 * again after either value changes.
 */
package com.zalvono.dscam.cameraedit

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import androidx.appcompat.content.res.AppCompatResources
import com.zalvono.dscam.R
import com.zalvono.svslib.ui.component.button.SVSSelectionButton

class BcDisplayPositionOptionButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.materialButtonStyle
) :
    SVSSelectionButton(
        context, attrs,
        defStyleAttr
    ) {
    enum class Type {
        FIRST, LAST, NORMAL;

        companion object {
            /**
             * Only the ends of a row of more than one get rounded: with totalCount 3, index 0
             * gives FIRST, index 2 gives LAST and index 1 gives NORMAL, while a lone option
             * (totalCount 1) is NORMAL and square.
             */
            fun getType(index: Int, totalCount: Int): Type {
                return if (index == 0 && totalCount > 1) FIRST
                else if (index == totalCount - 1 && totalCount > 1) LAST
                else NORMAL
            }
        }
    }

    var type: Type = Type.NORMAL

    private val bgSelectedLayerDrawable: LayerDrawable
    private val bgUnSelectedLayerDrawable: LayerDrawable

    override var defaultBgColor = ColorStateList.valueOf(Color.TRANSPARENT)
    override var defaultFgColor = context.getColorStateList(R.color.bc_selector_selection_button_fg)

    init {
        // SVSButton's init applied the colors before the defaults above were set; the background
        // stays with updateBackground, as initBackgroundColor does nothing here.
        initColors()
        elevation = 0f
        // A null tint leaves the layer drawables' own colors untinted.
        backgroundTintList = null
        strokeColor = ColorStateList.valueOf(Color.TRANSPARENT)
        strokeWidth = 0

        // The resource must be a layer-list, or this cast throws while the button is being
        // constructed.
        bgSelectedLayerDrawable =
            AppCompatResources.getDrawable(
                context,
                R.drawable.bc_bt_selectable_selected_radius_24
            ) as LayerDrawable
        bgUnSelectedLayerDrawable =
            AppCompatResources.getDrawable(
                context,
                R.drawable.bc_bt_selectable_unselected_radius_24
            ) as LayerDrawable
    }

    override fun initBackgroundColor() {
        //here we do nothing
    }

    fun updateBackground() {
        val layerDrawable = if (isSelected) bgSelectedLayerDrawable else bgUnSelectedLayerDrawable
        layerDrawable.apply {
            // If a layer id is missing from the layer-list, findDrawableByLayerId returns null and
            // the button is left with no background.
            background = when (type) {
                Type.FIRST -> findDrawableByLayerId(R.id.left_radius)
                Type.LAST -> findDrawableByLayerId(R.id.right_radius)
                Type.NORMAL -> findDrawableByLayerId(R.id.square)
            }
        }
    }
}
