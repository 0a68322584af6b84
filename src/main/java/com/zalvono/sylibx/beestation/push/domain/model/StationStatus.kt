/*
 * Per-station record of whether the update-BSM dialog was shown; createDefault starts it as not
 * shown.
 */
package com.zalvono.sylibx.beestation.push.domain.model

data class StationStatus(
    val stationID: String,
    val hasUpdateBSMDialogShown: Boolean
) {
    companion object {
        fun createDefault(stationID: String): StationStatus =
            StationStatus(
                stationID = stationID,
                hasUpdateBSMDialogShown = false
            )
    }
}
