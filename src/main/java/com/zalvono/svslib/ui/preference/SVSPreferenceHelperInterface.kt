/*
 * On every bind, passes the row's view and the implementer's isEnabled() result to
 * SVSUiUtils.setViewEnabled.
 */
package com.zalvono.svslib.ui.preference

import androidx.preference.PreferenceViewHolder
import com.zalvono.svslib.ui.utils.SVSUiUtils

internal interface SVSPreferenceHelperInterface {

    fun isEnabled(): Boolean

    fun onBindViewHolder(holder: PreferenceViewHolder) {
        SVSUiUtils.setViewEnabled(holder.itemView, isEnabled())
    }
}
