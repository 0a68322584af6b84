/*
 * Offers a preference with two icon options, two-way and one-way detection direction, each keyed
 * by its DetectionDirection ordinal. setSelectionMode selects the option that matches a direction.
 * The constructors chain down to the four-argument super constructor, with defStyleAttr defaulting
 * to preferenceStyle and defStyleRes to 0.
 */
package com.zalvono.dscam.cameraedit

import android.content.Context
import android.util.AttributeSet
import com.zalvono.dscam.R
import com.zalvono.svslib.ui.preference.SVSSelectableOptionPreference

class DetectDirectionIconOptionPreference : SVSSelectableOptionPreference {

    constructor(context: Context) : this(context, null) {}
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, R.attr.preferenceStyle) {}
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : this(context, attrs, defStyleAttr, 0) {
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
    }

    override val options = listOf(
        IconOption(CamEditDefine.DetectionDirection.TwoWay.ordinal, R.drawable.bt_twoway, R.string.two_way),
        IconOption(CamEditDefine.DetectionDirection.OneWay.ordinal, R.drawable.bt_oneway, R.string.one_way)
    )
    /**
     * This initializer runs after options because of declaration order, and setSelectionMode gets
     * null for any ordinal that is not listed in options.
     */
    private val selectionMap = options.associateBy { it.value }

    fun setSelectionMode(mode: CamEditDefine.DetectionDirection) {
        option = selectionMap[mode.ordinal]
    }
}
