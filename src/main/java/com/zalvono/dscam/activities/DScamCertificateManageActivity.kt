/*
 * Supplies the certificate manager with the address the user typed at login. It is read from saved
 * login data only while WebAPI reports a login, and is an empty string otherwise.
 */
package com.zalvono.dscam.activities

import com.zalvono.dscam.misc.LogCategory
import com.zalvono.dscam.net.WebAPI
import com.zalvono.svslib.core.util.SVSPrefUtils
import com.zalvono.svslibx.log.SLog
import com.zalvono.sylibx.sycertificatemanager.ui.activity.AbstractCertificateManageActivity

class DScamCertificateManageActivity : AbstractCertificateManageActivity() {
	override fun getUserInputAddress(): String {
        val address = if (WebAPI.getInstance().isLoggedIn()) {
            SVSPrefUtils.getCurrentLoginData(this)?.userInputAddress ?: ""
        } else {
            ""
        }
        SLog.e(LogCategory.Certification, "User input address is: $address")
		return address
	}
}
