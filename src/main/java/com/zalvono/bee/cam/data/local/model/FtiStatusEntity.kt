/*
 * Records, per uuid and camera id, whether the final result and the failure in FwUpdatePage have
 * been shown.
 */
package com.zalvono.bee.cam.data.local.model

data class FtiStatusEntity(
    val uuid: String,
    val cameraId: Int,
    val hasShownFinalResult: Boolean,
    var hasShownFailureInFwUpdatePage: Boolean
) {
    companion object {
        const val KEY_UUID = "uuid"
        const val KEY_CAMERA_ID = "camera_id"
        const val KEY_HAS_SHOWN_FINAL_RESULT = "has_shown_final_result"
        const val KEY_HAS_SHOWN_FAILURE_IN_FW_UPDATE_PAGE = "has_shown_failure_in_fw_update_page"
    }
}
