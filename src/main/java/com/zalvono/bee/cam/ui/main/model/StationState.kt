package com.zalvono.bee.cam.ui.main.model

/**
 * Represents the state of a station.
 *
 * @property hasCameraAdded true if at least one camera has been added to the station
 */
data class StationState(
    val hasCameraAdded: Boolean,
) {
    companion object {
        /**
         * Starting state that assumes no camera has been added until told otherwise.
         */
        val DEFAULT = StationState(hasCameraAdded = false)
    }
}
