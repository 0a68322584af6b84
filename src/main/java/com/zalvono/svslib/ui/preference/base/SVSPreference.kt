/*
 * A preference that holds a title colour, an icon tint and movement methods for the title and
 * summary, and applies them to its bound row. Each setter stores the value and then calls its
 * update method. onBindViewHolder binds the row and calls all four update methods, so values set
 * before any bind take effect then. If the row layout cannot be bound as
 * WidgetSvsPreferenceBinding, binding stays null and the updates do nothing.
 */
package com.zalvono.svslib.ui.preference.base

import android.content.Context
import android.content.res.ColorStateList
import android.text.method.MovementMethod
import android.util.AttributeSet
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.zalvono.svslib.ui.R
import com.zalvono.svslib.ui.databinding.WidgetSvsPreferenceBinding
import com.zalvono.svslib.ui.preference.SVSPreferenceHelperInterface

open class SVSPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.preference.R.attr.preferenceStyle,
    defStyleRes: Int = 0
) : Preference(context, attrs, defStyleAttr, defStyleRes), SVSPreferenceHelperInterface {

    /**
     * Holds the last bound row. It is null before the first bind and after a failed bind.
     */
    private var binding: WidgetSvsPreferenceBinding? = null

    /*****************
     * Preferences
     *****************/

    open var textColorTitle = context.getColor(R.color.LC1)
        set(value) {
            // The value is stored before the update runs, because the update method reads the
            // field and not the argument.
            field = value
            updateTextColorTitle()
        }

    open var iconTint: ColorStateList? = null
        set(value) {
            field = value
            updateIconTint()
        }

    open var titleMovementMethod: MovementMethod? = null
        set(value) {
            field = value
            updateTitleMovementMethod()
        }

    open var summaryMovementMethod: MovementMethod? = null
        set(value) {
            field = value
            updateSummaryMovementMethod()
        }

    /**
     * The setters run here while binding is still null, so nothing is drawn until a view is bound.
     */
    init {
        val ta = context.obtainStyledAttributes(
            attrs,
            R.styleable.SVSPreference,
            0, 0
        )
        // When the attribute is missing, the default keeps the LC1 colour loaded above.
        textColorTitle = ta.getInt(R.styleable.SVSPreference_textColorTitle, textColorTitle)
        // A missing attribute gives null, which leaves the icon's tint unchanged.
        iconTint = ta.getColorStateList(R.styleable.SVSPreference_iconTint)
        ta.recycle()
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super<Preference>.onBindViewHolder(holder)
        super<SVSPreferenceHelperInterface>.onBindViewHolder(holder)

        // Any Throwable during binding is caught and gives null, so a layout without the expected
        // views still binds without error.
        binding = try {
            WidgetSvsPreferenceBinding.bind(holder.itemView)
        } catch (_: Throwable) {
            null
        }

        // These values are applied again on every bind, because each bind can hand over a
        // different view that has not received them.
        updateTextColorTitle()
        updateIconTint()
        updateTitleMovementMethod()
        updateSummaryMovementMethod()
    }

    protected open fun updateTextColorTitle() {
        binding?.title?.setTextColor(textColorTitle)
    }

    protected open fun updateIconTint() {
        // A null tint skips the call, unlike the movement methods below, where null is written to
        // the view.
        iconTint?.also {
            binding?.icon?.imageTintList = it
        }
    }

    protected open fun updateTitleMovementMethod() {
        binding?.title?.movementMethod = titleMovementMethod
    }

    protected open fun updateSummaryMovementMethod() {
        binding?.summary?.movementMethod = summaryMovementMethod
    }
}
