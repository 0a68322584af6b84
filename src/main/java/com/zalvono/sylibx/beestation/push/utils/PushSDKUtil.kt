/*
 * Maps the push service provider reported by PushUtil to a fixed string label, falling back to
 * UNKNOWN for any provider other than FCM or GETUI.
 */
package com.zalvono.sylibx.beestation.push.utils

import com.zalvono.sylibx.pushutil.common.PushUtil
import com.zalvono.sylibx.pushutil.common.ServiceProviderType

object PushSDKUtil {
    /**
     * The FCM provider is labelled "GCM", not "FCM", so comparisons must use this constant.
     */
    const val SDK_FCM = "GCM"

    const val SDK_GETUI = "GETUI"

    const val SDK_UNKNOWN = "UNKNOWN"

    fun getSDK(): String {
        return when (PushUtil.getServiceProviderType()) {
            ServiceProviderType.FCM -> {
                SDK_FCM
            }
            ServiceProviderType.GETUI -> {
                SDK_GETUI
            }
            else -> {
                SDK_UNKNOWN
            }
        }
    }
}
