/*
 * Pairs a camera's broadcast info with the IP address it came from. The raw capitalized fields
 * stay private, and lowercase getters expose them, turning the nullable SSID and activation flag
 * into non-null values.
 */
package com.zalvono.dscam.vos.svswebapi.camera.add

class SynoCamDetectVo(
    val camInfo: SynoCamBroadcastCamInfo,
    val ipAddr: String
) {
    data class SynoCamBroadcastCamInfo(
        private val HttpPort: Int,
        private val HttpsCA: Boolean,
        private val HttpsEnabled: Boolean,
        private val HttpsPort: Int,
        private val MAC: String,
        private val Model: String,
        private val SN: String,
        private val WiFiSSID: String?, // maybe null
        private val blActivated: Boolean?
    ) {
        val httpPort: Int
            get() = HttpPort

        val httpsCA: Boolean
            get() = HttpsCA

        val httpsPort: Int
            get() = HttpsPort

        val mac: String
            get() = MAC

        val deviceModel: String
            get() = Model

        val serialNumber: String
            get() = SN

        val isConnectionOverSSL: Boolean
            get() = HttpsEnabled

        /**
         * A missing SSID becomes an empty string.
         */
        val wifiSSID: String
            get() = WiFiSSID ?: ""

        /**
         * Null and false both read as not activated; only an explicit true counts.
         */
        val isActivated: Boolean
            get() = blActivated == true
    }
}
