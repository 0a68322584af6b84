/*
 * Gson target for the station's load state; the property stays null when "load_avg_state" is
 * missing or holds an unmatched string.
 */
package com.zalvono.bee.cam.data.remote.model

import com.google.gson.annotations.SerializedName

class SystemLoadAvgModel {
    @SerializedName("load_avg_state")
    var loadAvgState: LoadAvgState? = null
        private set

    enum class LoadAvgState {
        @SerializedName("busy")
        BUSY,

        @SerializedName("idle")
        IDLE,
    }
}
