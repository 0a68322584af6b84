package com.zalvono.dscam.activities

import com.zalvono.dscam.R
import com.zalvono.svslib.ui.component.activity.SVSBaseActivity

/**
 * Hosts the password-protected debug page of the developer page.
 */
class DebugActivity : SVSBaseActivity() {
    override val titleResId: Int = R.string.str_debug

    override val childFragmentClass: Class<DebugSettingFragment> = DebugSettingFragment::class.java
}
