/*
 * Pairs each push provider with the sdk value and registration id key it reports; all three
 * entries use the same key.
 */
package com.zalvono.sylibx.pushutil.pair.data

import com.zalvono.sylibx.pushutil.common.ServiceProviderType

enum class SdkInfo(val sdkValue: String, val registrationIdKey: String) {
    FCM("GCM", "registration_id"),
    GETUI("GETUI", "registration_id"),
    XIAOMI("XMPUSH", "registration_id");

    companion object {
        /**
         * Every provider type other than XIAOMI and GETUI resolves to FCM.
         */
        fun getInstance(type: ServiceProviderType) : SdkInfo = when (type) {
            ServiceProviderType.XIAOMI -> XIAOMI
            ServiceProviderType.GETUI -> GETUI
            else -> FCM
        }
    }
}
