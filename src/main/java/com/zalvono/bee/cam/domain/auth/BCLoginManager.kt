package com.zalvono.bee.cam.domain.auth

import android.content.Context
import com.zalvono.bee.cam.R
import com.zalvono.dscam.utils.SynoUtils
import com.zalvono.svslib.core.util.SVSPrefUtils
import com.zalvono.sylibx.beestation.auth.BSAuthConfiguration
import com.zalvono.sylibx.beestation.auth.BSAuthManager

/**
 * Sets up the bee station sign-in for this app and tells whether a camera service session exists.
 */
object BCLoginManager {
    fun init(context: Context) {
        init(context, autoLogin = false, showPromote = false, showManageAccount = false)
    }

    /**
     * The sign-in page reads the configuration when it is shown, so the page's flags are set here.
     */
    fun init(context: Context, autoLogin: Boolean, showPromote: Boolean, showManageAccount: Boolean) {
        val appType = if (SynoUtils.isChinaApk()) BSAuthConfiguration.AppType.BEE_CAMERA_CHINA else BSAuthConfiguration.AppType.BEE_CAMERA
        BSAuthManager.configuration = BSAuthConfiguration.Builder(appType).apply {
            packageCapabilities = listOf(BSAuthConfiguration.PackageCapability.BEE_CAMERA)
            appName = context.getString(R.string.app_name)
            appIcon = R.drawable.login_logo
            showSetting = true
            this.showPromote = showPromote
            this.showManageAccount = showManageAccount
            this.autoLogin = autoLogin
        }.build()
    }

    /**
     * Logged in means a station is chosen and the camera service login on it was saved.
     */
    fun isLogin(context: Context): Boolean =
        BSAuthManager.getLocalInfo()?.second != null && SVSPrefUtils.getCurrentLoginData(context) != null
}
