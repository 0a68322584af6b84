/*
 * A preference row whose layout holds one SVSButton. Colours and style are read from XML once in
 * init. Every bind creates a new view binding and copies the title, icon, colours, style and click
 * forwarding onto the button. onButtonClickListener is read at click time, so it can be set or
 * replaced after binding.
 */
package com.zalvono.svslib.ui.preference

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import androidx.preference.PreferenceViewHolder
import com.zalvono.svslib.ui.R
import com.zalvono.svslib.ui.component.button.SVSButton.ButtonStyle
import com.zalvono.svslib.ui.databinding.WidgetSvsButtonPreferenceBinding
import com.zalvono.svslib.ui.preference.base.SVSPreference

open class SVSButtonPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.preference.R.attr.preferenceStyle,
    defStyleRes: Int = 0
) : SVSPreference(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * Null until the first bind, then points at the views of the row bound most recently.
     */
    var binding: WidgetSvsButtonPreferenceBinding? = null
    private var bgColor: ColorStateList? = null
    private var fgColor: ColorStateList? = null

    var onButtonClickListener: View.OnClickListener? = null
    /**
     * Updates an already bound button at once; before the first bind only the field is stored, and
     * updateButton applies it later.
     */
    var buttonStyle: ButtonStyle = ButtonStyle.Medium
        set(value) {
            field = value
            binding?.svsButton?.buttonStyle = value
        }

    init {
        layoutResource = R.layout.widget_svs_button_preference

        val ta = context.obtainStyledAttributes(attrs, R.styleable.SVSButtonPreference)

        // Colours are read only when the attribute is written in the XML under the android
        // namespace; otherwise bgColor and fgColor stay null.
        if (attrs?.getAttributeValue(
                "http://schemas.android.com/apk/res/android",
                "colorBackground"
            ) != null
        ) {
            bgColor = ta.getColorStateList(R.styleable.SVSButton_android_colorBackground)
        }

        if (attrs?.getAttributeValue(
                "http://schemas.android.com/apk/res/android",
                "colorForeground"
            ) != null
        ) {
            fgColor = ta.getColorStateList(R.styleable.SVSButton_android_colorForeground)
        }

        // Falls back to Medium's ordinal when the attribute is absent.
        buttonStyle = ButtonStyle.get(
            ta.getInt(
                R.styleable.SVSButton_svsButtonStyle,
                ButtonStyle.Medium.ordinal
            )
        )

        ta.recycle()
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        binding = WidgetSvsButtonPreferenceBinding.bind(holder.itemView)
        updateButton()
    }

    protected open fun updateButton() {
        binding?.svsButton?.apply {
            // The lambda reads onButtonClickListener on each tap, so while it is null, taps do
            // nothing.
            setOnClickListener { v ->
                onButtonClickListener?.onClick(v)
            }
            bgColor = this@SVSButtonPreference.bgColor
            fgColor = this@SVSButtonPreference.fgColor
            text = this@SVSButtonPreference.title
            icon = this@SVSButtonPreference.icon
            buttonStyle = this@SVSButtonPreference.buttonStyle
        }
    }
}
