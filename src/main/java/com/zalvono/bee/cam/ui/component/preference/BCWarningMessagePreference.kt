/*
 * Shows a non-selectable preference row that holds a warning message and an icon. Its text and
 * color are first read from XML attributes in init and can later be replaced through the
 * properties. Each property setter calls notifyChanged, so the row is rebound. onBindViewHolder
 * then copies the current values into the views of the inflated layout.
 */
package com.zalvono.bee.cam.ui.component.preference

import android.content.Context
import android.graphics.Color
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.View
import androidx.preference.PreferenceViewHolder
import com.zalvono.bee.cam.R
import com.zalvono.dscam.databinding.BcWidgetWarningMessagePreferenceBinding
import com.zalvono.svslib.core.util.str
import com.zalvono.svslib.ui.preference.base.SVSPreference
import com.zalvono.svslib.ui.utils.color

class BCWarningMessagePreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.preferenceStyle,
    defStyleRes: Int = 0,
) : SVSPreference(context, attrs, defStyleAttr, defStyleRes) {

    var text: CharSequence = ""
        set(value) {
            field = value
            notifyChanged()
        }

    var textColor: Int = context.color(R.color.LC1)
        set(value) {
            field = value
            notifyChanged()
        }

    var iconResource: Int = R.drawable.bc_ic_warning
        set(value) {
            field = value
            notifyChanged()
        }

    init {
        layoutResource = R.layout.bc_widget_warning_message_preference
        val typeArray =
            context.obtainStyledAttributes(attrs, com.zalvono.dscam.R.styleable.SVSTextPreference, 0, 0)
        // Styleable indices: 2 = text, 1 = text color
        text = typeArray.getString(2) ?: ""
        // The current value is passed as the fallback, so the LC1 color stays in place when the
        // attribute is absent.
        textColor =
            typeArray.getInt(1, textColor)
        typeArray.recycle()
        isSelectable = false
    }

    fun setText(textResId: Int) {
        text = textResId.str(context)
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        val binding = BcWidgetWarningMessagePreferenceBinding.bind(holder.itemView)
        binding.summary.run {
            this.text = this@BCWarningMessagePreference.text
            visibility = View.VISIBLE
            // LinkMovementMethod makes link spans in the text respond to taps, and the transparent
            // highlight color hides the selection tint left after a tap.
            movementMethod = LinkMovementMethod.getInstance()
            highlightColor = Color.TRANSPARENT
            setTextColor(textColor)
        }

        binding.icon.run {
            setImageResource(iconResource)
            // An iconResource of 0 hides the icon view entirely, so setting it to 0 removes the
            // icon from the row.
            visibility = if (iconResource != 0) View.VISIBLE else View.GONE
        }
    }
}
