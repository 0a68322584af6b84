/*
 * After agreement, opens ProfileListActivity in "activating" mode with history only. It passes on
 * this activity's activateMode extra, which defaults to true when absent.
 */
package com.zalvono.dscam.activities

import android.content.Intent
import com.zalvono.dscam.utils.SynoUtils

class LicenseAgreementOfflineActivity : LicenseAgreementBaseActivity() {
    override fun goNext() {
        SynoUtils.startActivityWithFlag(
            tagName,
            this,
            Intent(
                this,
                ProfileListActivity::class.java
            ).apply {
                action = "activating"
                putExtra("historyOnly", true)
                putExtra("activateMode", intent.getBooleanExtra("activateMode", true))
            }
        )
    }

}
