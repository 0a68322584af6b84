/*
 * A preference row shows a configurable text in its own summary view, with a chosen text
 * appearance and color. Each of the three properties calls notifyChanged when assigned, and every
 * bind copies them onto that view. The initial values come from XML attributes, falling back to
 * the field defaults.
 */
package com.zalvono.svslib.ui.preference

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import androidx.preference.PreferenceViewHolder
import com.zalvono.svslib.core.util.str
import com.zalvono.svslib.ui.R
import com.zalvono.svslib.ui.databinding.WidgetTextPreferenceBinding
import com.zalvono.svslib.ui.preference.base.SVSPreference
import com.zalvono.svslib.ui.utils.color

class SVSTextPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.preference.R.attr.preferenceStyle,
    defStyleRes: Int = 0
) : SVSPreference(context, attrs, defStyleAttr, defStyleRes) {

    @StyleRes
    @get:StyleRes
    var textAppearance: Int = R.style.LF8
        set(@StyleRes value) {
            field = value
            notifyChanged()
        }

    var text: CharSequence = ""
        set(value) {
            field = value
            notifyChanged()
        }

    /**
     * This holds a resolved color int, not a resource id. The default is looked up from LC1 at
     * construction.
     */
    var textColor: Int = context.color(R.color.LC1)
        set(value) {
            field = value
            notifyChanged()
        }

    init {
        layoutResource = R.layout.widget_text_preference
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.SVSTextPreference, 0, 0)
        // The current field value is passed as the fallback, so a missing attribute keeps LF8.
        textAppearance = typedArray.getResourceId(
            R.styleable.SVSTextPreference_android_textAppearance,
            textAppearance
        )
        // A missing android:text attribute becomes an empty string rather than null.
        text = typedArray.getString(R.styleable.SVSTextPreference_android_text) ?: ""
        textColor = typedArray.getInt(
            R.styleable.SVSTextPreference_android_textColor,
            textColor
        )
        typedArray.recycle()
    }

    fun setText(@StringRes textResId: Int) {
        // The string is resolved once at call time, and the stored text is the resolved value.
        text = textResId.str(context)
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        val widgetTextPreferenceBinding = WidgetTextPreferenceBinding.bind(holder.itemView)
        widgetTextPreferenceBinding.summary.apply {
            // The appearance is applied before setTextColor, so textColor overrides any color the
            // style sets.
            setTextAppearance(textAppearance)
            text = this@SVSTextPreference.text
            // The view is forced visible on every bind, regardless of the preference's own
            // summary.
            visibility = View.VISIBLE
            setTextColor(textColor)
        }
    }
}
