/*
 * A preference category header with its own layout and three display properties. Each property
 * setter calls notifyChanged so the row is rebound, and onBindViewHolder applies them: the color
 * goes to the title, showText controls the whole header's visibility, and showLoading controls the
 * progress indicator. Attribute values are read in init, each falling back to the property's
 * current default.
 */
package com.zalvono.svslib.ui.preference

import android.content.Context
import android.util.AttributeSet
import androidx.core.view.isVisible
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceViewHolder
import com.zalvono.svslib.ui.R
import com.zalvono.svslib.ui.databinding.WidgetPreferenceTitleBinding
import com.zalvono.svslib.ui.utils.color

class SVSPreferenceCategory @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = androidx.preference.R.attr.preferenceCategoryStyle,
    defStyleRes: Int = 0
) : PreferenceCategory(context, attributeSet, defStyleAttr, defStyleRes) {

    var showLoading = false
        set(value) {
            field = value
            // Triggers a rebind so the indicator's visibility follows this value.
            notifyChanged()
        }

    var textColor = context.color(R.color.AC4)
        set(value) {
            field = value
            notifyChanged()
        }

    var showText = true
        set(value) {
            field = value
            notifyChanged()
        }

    init {
        initValueAttribute(attributeSet)
        initLayout()
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // A new binding is created on each bind, so all three properties are reapplied every time.
        WidgetPreferenceTitleBinding.bind(holder.itemView).let { binding ->
            binding.title.setTextColor(textColor)
            // Hiding the root hides the whole header, including the title and the progress
            // indicator.
            binding.root.isVisible = showText
            binding.progressCircular.isVisible = showLoading
        }
    }

    private fun initValueAttribute(attributeSet: AttributeSet?) {
        context.obtainStyledAttributes(attributeSet, R.styleable.SVSPreferenceCategory)
            .let { array ->
                textColor = array.getInt(
                    R.styleable.SVSPreferenceCategory_android_titleTextColor,
                    textColor
                )
                showText = array.getBoolean(
                    R.styleable.SVSPreferenceCategory_android_showText,
                    showText
                )
                showLoading = array.getBoolean(R.styleable.SVSPreferenceCategory_showLoading, showLoading)
                array.recycle()
            }
    }

    private fun initLayout() {
        layoutResource = R.layout.widget_preference_title
    }
}
