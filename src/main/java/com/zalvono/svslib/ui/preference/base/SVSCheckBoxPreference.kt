/*
 * A checkbox preference whose view binding runs the checkbox binding and then the binding from
 * SVSPreferenceHelperInterface.
 */
package com.zalvono.svslib.ui.preference.base

import android.content.Context
import android.util.AttributeSet
import androidx.preference.CheckBoxPreference
import androidx.preference.PreferenceViewHolder
import com.zalvono.svslib.ui.preference.SVSPreferenceHelperInterface

class SVSCheckBoxPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.preference.R.attr.checkBoxPreferenceStyle,
    defStyleRes: Int = 0
) : CheckBoxPreference(context, attrs, defStyleAttr, defStyleRes), SVSPreferenceHelperInterface {
    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        // Both supertypes supply onBindViewHolder, so Kotlin needs this override to call each one.
        // The checkbox binding runs first.
        super<CheckBoxPreference>.onBindViewHolder(holder)
        super<SVSPreferenceHelperInterface>.onBindViewHolder(holder)
    }
}
