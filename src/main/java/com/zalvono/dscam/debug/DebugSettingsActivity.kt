/*
 * Shows the fragment held by NewDebugUtility in the container under a "Full Debug" title. When
 * there is none, it turns the debug flag off and closes.
 */
package com.zalvono.dscam.debug

import android.os.Bundle
import com.zalvono.dscam.R
import com.zalvono.svslib.ui.component.activity.SVSBaseActivity

class DebugSettingsActivity : SVSBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.title = "Full Debug"
        NewDebugUtility.currentFragment?.let {
            supportFragmentManager.beginTransaction().replace(R.id.container, it).commit()
        } ?: run {
            NewDebugUtility.enabled = false
            finish()
        }
    }
}
