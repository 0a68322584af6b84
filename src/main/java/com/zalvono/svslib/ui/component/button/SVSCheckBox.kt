/*
 * AppCompat checkbox whose left padding comes from the medium button padding dimension.
 */
package com.zalvono.svslib.ui.component.button

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.R
import androidx.appcompat.widget.AppCompatCheckBox
import com.zalvono.svslib.ui.utils.dimen
import com.zalvono.svslib.ui.R as UiR

class SVSCheckBox @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.checkboxStyle
) : AppCompatCheckBox(context, attrs, defStyleAttr) {

    init {
        context.dimen(UiR.dimen.svs_button_padding_medium).toInt().let {
            // Only the first (left) argument changes; top, right and bottom pass their current
            // values back.
            setPadding(it, paddingTop, paddingRight, paddingBottom)
        }
    }
}
