/*
 * Hosts the auto-switch preference fragment. When it closes, it reports RESULT_OK if the fragment
 * says its settings were saved, and RESULT_CANCELED otherwise.
 */
package com.zalvono.dscam.homemode

import android.app.Activity
import com.zalvono.dscam.R
import com.zalvono.svslib.ui.component.activity.SVSBaseActivity

class HomeModeAutoSwitchActivity : SVSBaseActivity() {
    override val titleResId: Int = R.string.auto_switch_auto_switch
    override val childFragmentClass = HomeModeAutoSwitchPreferenceFragment::class.java

    override fun finish() {
        val isSettingChanged =
                (getChildFragment() as? HomeModeAutoSwitchPreferenceFragment)?.isAutoSwitchSettingSaved()

        // If the child fragment is missing or of another type, no result is set and the default
        // stays.
        isSettingChanged?.let {
            setResult(if (it) Activity.RESULT_OK else Activity.RESULT_CANCELED)
        }

        super.finish()
    }
}
