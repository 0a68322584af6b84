/*
 * Hosts AutoPIPFragment under the auto PIP mode title, using the shared base settings activity.
 */
package com.zalvono.dscam.activities

import com.zalvono.dscam.R
import com.zalvono.svslib.ui.component.activity.SVSBaseActivity

class AutoPIPModeSettingsActivity : SVSBaseActivity() {
    override val titleResId: Int = R.string.auto_pip_mode

    override val childFragmentClass: Class<AutoPIPFragment> = AutoPIPFragment::class.java
}
