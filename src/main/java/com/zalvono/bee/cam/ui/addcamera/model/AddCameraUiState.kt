/*
 * Bundles everything the add-camera screen displays into one immutable snapshot, so each change is
 * made by copying it.
 */
package com.zalvono.bee.cam.ui.addcamera.model

data class AddCameraUiState(
    val modelNameText: String,
    val serialNumberText: String?,
    val networkInfoText: String,
    val cameraImage: Int?,
    val cameraName: String,
    val cameraNameErrorText: String?,
    val isRetentionByTimeSwitchChecked: Boolean,
    val retentionDaysText: String,
    val isDaysVisible: Boolean,
    val isDoneButtonEnable: Boolean
) {
    companion object {
        /**
         * Starting state has retention by time on, the days field shown but empty, and Done
         * disabled; the name error starts as an empty string, not null.
         */
        val DEFAULT = AddCameraUiState(
            modelNameText = "",
            serialNumberText = null,
            networkInfoText = "",
            cameraImage = null,
            cameraName = "",
            cameraNameErrorText = "",
            isRetentionByTimeSwitchChecked = true,
            retentionDaysText = "",
            isDaysVisible = true,
            isDoneButtonEnable = false
        )
    }
}
