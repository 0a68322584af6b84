/*
 * Preference that uses the navigation preference layout, set in init when the preference is
 * created.
 */
package com.zalvono.dscam.views

import android.content.Context
import android.util.AttributeSet
import com.zalvono.dscam.R
import com.zalvono.svslib.ui.preference.base.SVSPreference

class NavigationPreference  constructor(context: Context, attrs: AttributeSet? = null) : SVSPreference(context, attrs) {

    init {
        layoutResource = R.layout.preference_navigation_layout
    }
}
