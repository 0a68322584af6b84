/*
 * Holds the add-camera screen's internal state and turns it into the display-ready
 * AddCameraUiState, with every user-facing string looked up through ResourceRepository. toUiState
 * reads only cameraInformation, cameraSettings and cameraNameErrorCause.
 */
package com.zalvono.bee.cam.ui.addcamera

import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.data.local.ResourceRepository
import com.zalvono.bee.cam.ui.addcamera.model.AddCameraUiState
import com.zalvono.bee.cam.ui.addcamera.model.CameraInformation
import com.zalvono.bee.cam.ui.addcamera.model.CameraSettings
import com.zalvono.bee.cam.ui.fti.model.InstallStatus
import com.zalvono.dscam.cameraadd.productImgRes
import com.zalvono.dscam.synocam.SynoCamModel

internal data class ViewModelState(
    val isLoading: Boolean,
    val hasPortForwarding: Boolean,
    val stage: InstallStatus.AddCameraStage?,
    val cameraInformation: CameraInformation,
    val cameraSettings: CameraSettings,
    val cameraNameErrorCause: CameraNameErrorCause?,
) {
    fun toUiState(
        resourceRepository: ResourceRepository,
    ): AddCameraUiState {
        val model = cameraInformation.model
        // An empty serial becomes null, so the model lookup receives null and serialNumberText is
        // null rather than "".
        val serialNumber = model?.serialNumber?.takeIf { it.isNotEmpty() }

        // UNKNOWN is folded into null, so an unrecognised serial falls back to the generic camera
        // label and gets no product image.
        val synoCamModel = SynoCamModel.getBySerialNum(serialNumber).takeIf { it != SynoCamModel.UNKNOWN }
        val cameraModelName = when (synoCamModel) {
            null -> resourceRepository.getString(R.string.str_camera)
            else -> synoCamModel.name
        }

        val wifiSsid = model?.wifiSSID?.takeIf { it.isNotEmpty() }?.let { "($it)" } ?: ""
        val networkInfo = model?.let { "${it.host}:${it.port} $wifiSsid" } ?: ""

        val cameraProductImage = synoCamModel?.productImgRes

        val cameraName = cameraSettings.cameraName.orEmpty()
        // Only the Duplicated and FormatInvalid causes produce error text; a null cause produces
        // none.
        val cameraNameError = when (cameraNameErrorCause) {
            is CameraNameErrorCause.Duplicated -> resourceRepository.getString(R.string.error_duplicate_camera_name_footer_desc)
            is CameraNameErrorCause.FormatInvalid -> resourceRepository.getString(R.string.invalid_name)
            else -> null
        }
        // The localized string is used as a format pattern and filled with retentionDays.
        val recordRetentionDaysDesc = resourceRepository.getString(R.string.str_days)
            .format(cameraSettings.retentionDays)
        // A name of only spaces still disables Done, even when no error cause is set.
        val isCameraNameValid = cameraNameError == null && cameraName.isNotBlank()

        return AddCameraUiState(
            modelNameText = cameraModelName,
            serialNumberText = serialNumber,
            networkInfoText = networkInfo,
            cameraImage = cameraProductImage,
            cameraName = cameraName,
            cameraNameErrorText = cameraNameError,
            isRetentionByTimeSwitchChecked = cameraSettings.enableRetentionByTime,
            retentionDaysText = recordRetentionDaysDesc,
            isDaysVisible = cameraSettings.enableRetentionByTime,
            isDoneButtonEnable = isCameraNameValid,
        )
    }

    companion object {
        /**
         * This is the starting state: not loading, no stage, default camera info and settings, and
         * no name error.
         */
        val DEFAULT = ViewModelState(
            isLoading = false,
            hasPortForwarding = false,
            stage = null,
            cameraInformation = CameraInformation.DEFAULT,
            cameraSettings = CameraSettings.DEFAULT,
            cameraNameErrorCause = null,
        )
    }
}
