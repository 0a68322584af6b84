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
        val appType = if (SynoUtils.isChinaApk()) BSAuthConfiguration.AppType.BEE_CAMERA_CHINA else BSAuthConfiguration.AppType.BEE_CAMERA
        BSAuthManager.configuration = BSAuthConfiguration.Builder(appType).apply {
            packageCapabilities = listOf(BSAuthConfiguration.PackageCapability.BEE_CAMERA)
            appName = context.getString(R.string.app_name)
            appIcon = R.drawable.login_logo
            showSetting = true
        }.build()
    }

    /**
     * The sign-in page reads these flags when it is shown; the rest of the app's configuration is kept.
     */
    fun init(context: Context, autoLogin: Boolean, showPromote: Boolean, showManageAccount: Boolean) {
        val current = BSAuthManager.configuration
        BSAuthManager.configuration = BSAuthConfiguration.Builder(current.appType).apply {
            packageCapabilities = current.packageCapabilities
            appName = current.appName
            appIcon = current.appIcon
            appNameImage = current.appNameImage
            promoteIcon = current.promoteIcon
            promoteDescription = current.promoteDescription
            showSetting = current.showSetting
            showCreateAccount = current.showCreateAccount
            showAllBeeStation = current.showAllBeeStation
            debugMode = current.debugMode
            allowChangeRegionType = current.allowChangeRegionType
            cloudHttpPostProcess = current.cloudHttpPostProcess
            webApiSyHttpPostProcess = current.webApiSyHttpPostProcess
            authTrackListener = current.authTrackListener
            this.autoLogin = autoLogin
            this.showPromote = showPromote
            this.showManageAccount = showManageAccount
        }.build()
    }

    /**
     * Logged in means a station is chosen and the camera service login on it was saved.
     */
    fun isLogin(context: Context): Boolean =
        BSAuthManager.getLocalInfo()?.second != null && SVSPrefUtils.getCurrentLoginData(context) != null
}
