/*
 * Holds the settings a push setup is created with: app version and event category, pairing-check
 * timing and failure limits, and optional hint texts that stay null unless supplied.
 */
package com.zalvono.sylibx.beestation.push.domain.model

data class BSPushConfiguration(
    val appVersion: String,
    val eventCategory: String,
    val checkPairingAllStationsDuration: Long = DEFAULT_CHECK_PAIRING_ALL_STATIONS_DURATION,
    val maxCheckPairingFailedCount: Int = DEFAULT_MAX_CHECK_PAIRING_FAILED_COUNT,
    val maxPairFailedCount: Int = DEFAULT_MAX_PAIR_FAILED_COUNT,
    val customNotificationListHint: CharSequence? = null,
    val customNotificationEmptyHint: CharSequence? = null,
    val customNotificationDeviceListHint: CharSequence? = null,
    val customNotificationDeviceListEmptyHint: CharSequence? = null,
) {
    companion object {
        /**
         * 24 h × 60 min × 60 s × 1000 ms = 86,400,000 milliseconds, one day.
         */
        private const val DEFAULT_CHECK_PAIRING_ALL_STATIONS_DURATION: Long = 24 * 60 * 60 * 1000
        private const val DEFAULT_MAX_CHECK_PAIRING_FAILED_COUNT: Int = 5
        private const val DEFAULT_MAX_PAIR_FAILED_COUNT: Int = 2
    }
}
