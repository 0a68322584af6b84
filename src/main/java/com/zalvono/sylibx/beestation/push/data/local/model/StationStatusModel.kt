/*
 * Gson-serialized per-station record, under snake_case keys, of whether the update BSM dialog has
 * already been shown for that station ID.
 */
package com.zalvono.sylibx.beestation.push.data.local.model

import com.google.gson.annotations.SerializedName

data class StationStatusModel(
        @SerializedName("station_id") val stationID: String,
        @SerializedName("has_update_bsm_dialog_shown") val hasUpdateBSMDialogShown: Boolean
) {
    companion object {
        /**
         * Used when a station has no stored record, so its dialog counts as not yet shown.
         */
        fun createDefault(stationID: String): StationStatusModel {
            return StationStatusModel(
                    stationID = stationID,
                    hasUpdateBSMDialogShown = false
            )
        }
    }
}
