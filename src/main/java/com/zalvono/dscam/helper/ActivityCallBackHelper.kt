/*
 * Implements ActivityCallBack so the login and account-switching library opens this app's own
 * screens for certificate management, login, the all-connection list and the login portal. Each
 * getter returns one fixed activity class. The library builds no intents or screens itself; it
 * gets them from these classes. Callers reach the helper through the shared companion instance
 * rather than creating their own.
 */
package com.zalvono.dscam.helper

import com.zalvono.dscam.activities.DScamAllConnectionActivity
import com.zalvono.dscam.activities.DScamCertificateManageActivity
import com.zalvono.dscam.activities.DScamLoginActivity
import com.zalvono.dscam.activities.DScamLoginPortalActivity
import com.zalvono.sylibx.login.ui.BaseLoginActivity
import com.zalvono.sylibx.switchaccount.core.ui.activity.AbstractAllConnectionActivity
import com.zalvono.sylibx.switchaccount.core.ui.activity.AbstractSwitchLoginPortalActivity
import com.zalvono.sylibx.switchaccount.core.ui.interfaces.ActivityCallBack
import com.zalvono.sylibx.sycertificatemanager.ui.activity.AbstractCertificateManageActivity

class ActivityCallBackHelper : ActivityCallBack {
    override fun getCertificateManageActivityClass(): Class<out AbstractCertificateManageActivity> {
        return DScamCertificateManageActivity::class.java
    }

    override fun getLoginActivityClass(): Class<out BaseLoginActivity> {
        return DScamLoginActivity::class.java
    }

    override fun getAllConnectionActivityClass(): Class<out AbstractAllConnectionActivity> {
        return DScamAllConnectionActivity::class.java
    }

    override fun getLoginPortalActivityClass(): Class<out AbstractSwitchLoginPortalActivity> {
        return DScamLoginPortalActivity::class.java
    }

    companion object {
        /**
         * Default lazy is synchronized, so only one helper is built, on first access, even if
         * several threads read it at once.
         */
        val instance: ActivityCallBack by lazy {
            ActivityCallBackHelper()
        }
    }
}
