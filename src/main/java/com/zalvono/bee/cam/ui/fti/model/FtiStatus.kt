/*
 * Setup record for one camera; only the failure-shown flag can change.
 */
package com.zalvono.bee.cam.ui.fti.model

data class FtiStatus(
    val uuid: String,
    val cameraId: Int,
    val hasShownFinalResult: Boolean,
    var hasShownFailureInFwUpdatePage: Boolean,
)
