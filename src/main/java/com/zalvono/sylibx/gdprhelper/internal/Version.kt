package com.zalvono.sylibx.gdprhelper.internal

import com.zalvono.sylibx.gdprhelper.AppType

/**
 * The current versions of the privacy statement and of the usage-data consent; raising one asks
 * every user again.
 */
internal object Version {
    const val globalPrivacyVersion = 1
    const val chinaPrivacyVersion = 1
    const val globalUdcVersion = 1
    const val chinaUdcVersion = 1

    fun getPrivacyVersion(appType: AppType) = if (appType.isChina) chinaPrivacyVersion else globalPrivacyVersion

    fun getUdcVersion(appType: AppType) = if (appType.isChina) chinaUdcVersion else globalUdcVersion
}
