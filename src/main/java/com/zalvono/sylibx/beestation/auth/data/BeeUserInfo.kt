/*
 * Holds a user's profile fields and derives a manage-account URL from the account region string.
 */
package com.zalvono.sylibx.beestation.auth.data

import com.zalvono.sylibx.beestation.auth.BSAuthConfiguration.RegionType

data class BeeUserInfo(val id: String,
                       val name: String?,
                       val email: String?,
                       val avatar: String?,
                       val accountRegion: String?) {

    /**
     * Only the exact, case-sensitive strings "global" and "cn" map to a region's account URL, and
     * any other value, including null, yields null.
     */
    val manageAccountUrl: String?
        get() = when (accountRegion) {
            ACCOUNT_REGION_GLOBAL -> RegionType.GLOBAL.getAccountUrl()
            ACCOUNT_REGION_CN -> RegionType.CHINA.getAccountUrl()
            else -> null
        }

    companion object {
        private const val ACCOUNT_REGION_GLOBAL = "global"
        private const val ACCOUNT_REGION_CN = "cn"
    }
}
