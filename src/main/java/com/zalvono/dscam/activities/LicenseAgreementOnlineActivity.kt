/*
 * After agreement, sends the user to LicenseOnlineServerActivity when CmsListModel reports a CMS
 * host, and otherwise to LicenseKeyOnlineActivity. Both screens start through
 * SynoUtils.startActivityWithFlag with this activity's tag.
 */
package com.zalvono.dscam.activities

import android.content.Intent
import com.zalvono.dscam.models.CmsListModel
import com.zalvono.dscam.utils.SynoUtils

class LicenseAgreementOnlineActivity : LicenseAgreementBaseActivity() {
    override fun goNext() {
        if (CmsListModel.getInstance().isCmsHost()) {
            SynoUtils.startActivityWithFlag(
                tagName,
                this,
                Intent(
                    this,
                    LicenseOnlineServerActivity::class.java
                )
            )
        } else {
            SynoUtils.startActivityWithFlag(
                tagName,
                this,
                Intent(
                    this,
                    LicenseKeyOnlineActivity::class.java
                )
            )
        }
    }
}
