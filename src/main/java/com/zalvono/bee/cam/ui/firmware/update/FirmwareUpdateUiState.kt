package com.zalvono.bee.cam.ui.firmware.update

/**
 * Data class representing the UI state of the Firmware Update screen.
 */
data class FirmwareUpdateUiState(
    val updateStatus: UpdateStatus,
) {
    /**
     * Only these three statuses exist. No completed state is represented.
     */
    enum class UpdateStatus { Downloading, Updating, Failure }
}
