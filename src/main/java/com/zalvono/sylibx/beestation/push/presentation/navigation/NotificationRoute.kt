/*
 * Declares the notification screens' navigation destinations as a sealed, kotlinx-serializable
 * route hierarchy.
 */
package com.zalvono.sylibx.beestation.push.presentation.navigation

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

sealed class NotificationRoute : java.io.Serializable {
    @Serializable
    data object DeviceList : NotificationRoute()

    /**
     * Only History carries an argument, encoded under the station_id key.
     */
    @Serializable
    data class History(
        @SerialName("station_id") val stationID: String,
    ) : NotificationRoute()

    @Serializable
    data object Settings : NotificationRoute()
}
