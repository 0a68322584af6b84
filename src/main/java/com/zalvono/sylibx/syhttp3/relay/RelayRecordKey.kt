package com.zalvono.sylibx.syhttp3.relay

import com.zalvono.sylibx.syhttp3.relay.utils.RelayUtil

/**
 * Identifies one relay lookup: a QuickConnect server ID and the service reached through it.
 */
data class RelayRecordKey(val serverId: String, val serviceId: String) {
    companion object {
        /**
         * Null when host is not a QuickConnect ID. The service is the one registered for the scheme.
         */
        @JvmStatic
        fun getInstance(host: String?, isHttps: Boolean): RelayRecordKey? {
            if (host == null || !RelayUtil.isQuickConnectId(host)) return null
            return RelayRecordKey(host, RelayUtil.getServiceId(isHttps))
        }

        @JvmStatic
        fun getInstance(serverId: String, serviceId: String): RelayRecordKey = RelayRecordKey(serverId, serviceId)
    }
}
