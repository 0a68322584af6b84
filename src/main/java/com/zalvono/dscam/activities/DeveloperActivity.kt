package com.zalvono.dscam.activities

import com.zalvono.svslib.ui.component.activity.SVSBaseActivity

/**
 * Hosts the developer page (version, connection and log rows; entries to the debug pages).
 */
class DeveloperActivity : SVSBaseActivity() {
    override val childFragmentClass: Class<DeveloperFragment> = DeveloperFragment::class.java
}
