package com.zalvono.bee.cam.ui.settings.sdcard

import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.data.local.ResourceRepository
import com.zalvono.bee.cam.data.remote.model.SDCardModel
import com.zalvono.bee.cam.ui.more.MangoDriveStorageHelper
import com.zalvono.dscam.models.CamModel
import com.zalvono.svslib.core.define.CamDefine

/**
 * SD Card core statuses
 *
 * @param sdCardAction The action that the SD card does.
 * @param sdCardModel The SD card data during operation.
 * @param isInitial The flag of initial state.
 * @param isPreparing The flag of operation is processing.
 * @param isRefreshing The flag of refreshing SD card storage.
 * @param isMountedSucceed The flag of mounting mSD card succeeded.
 * @param isShowFormatSuccessDialog The flag of showing that format SD card is successful.
 * @param isVideoRetrieving The flag of retrieving videos.
 */
internal data class ViewModelState(
    val sdCardModel: SDCardModel?,
    val isInitial: Boolean,
    val isPreparing: Boolean,
    val isRefreshing: Boolean,
    val isVideoRetrieving: Boolean,
    var isMountedSucceed: Boolean?,
    var isShowFormatSuccessDialog: Boolean,
    val sdCardAction: CamSDCardUiState.SDCardAction?
) {
    fun toUiState(resourceRepository: ResourceRepository, camModel: CamModel?): CamSDCardUiState {
        // An explicit mount failure or a read-only card makes the card abnormal; a mount result
        // of null (not yet known) alone never does.
        val isAbnormalState = isMountedSucceed == false || sdCardModel?.blReadOnly == true
        // Sizes are multiplied by 1024 before formatting. The progress is the used fraction in
        // 0..1, e.g. usedSize 256 and size 1024 give 0.25. A zero size gives 0 instead of dividing
        // by zero, and a missing model gives an empty status and 0.
        val (usageText, usageProgress) = sdCardModel?.run {
            String.format(
                resourceRepository.getString(R.string.storage_usage_format_limited),
                MangoDriveStorageHelper.getFileSizeStringWithThreeDigits(usedSize * 1024L),
                MangoDriveStorageHelper.getFileSizeStringWithThreeDigits((size - usedSize) * 1024L)
            ) to if (size > 0L) usedSize.toFloat() / size else 0.0f
        } ?: "" to 0.0f

        val isShowProcessingDialog = sdCardAction != null
        // Empty when there is no action, but null when the action has no display resource.
        val processingText = if (sdCardAction != null) {
            sdCardAction.displayResId?.let { resourceRepository.getString(it) }
        } else {
            ""
        }

        // Branch order matters. Initial wins over everything, and a mount action shows Preparing
        // regardless of other flags. Abnormal is checked before isNormal, so a card whose mount
        // failed never reaches Critical or InUse.
        return when {
            isInitial -> CamSDCardUiState.Initial
            isPreparing || sdCardAction is CamSDCardUiState.SDCardAction.MountSDCard -> CamSDCardUiState.Preparing

            isAbnormalState -> CamSDCardUiState.Abnormal(
                recordingType = camModel?.edgeRecordingType,
                isShowFormatSuccessDialog = isShowFormatSuccessDialog,
                isShowProcessingDialog = isShowProcessingDialog,
                processingText = processingText,
                isRefreshing = isRefreshing
            )

            // Passing this check means sdCardModel is non-null, so it is used below without a safe
            // call.
            sdCardModel?.isNormal == true -> when {
                sdCardModel.isCritical -> CamSDCardUiState.Critical(
                    isAllVideoRetrieving = isVideoRetrieving,
                    recordingType = camModel?.edgeRecordingType,
                    usageText = usageText,
                    usageProgress = usageProgress,
                    isShowFormatSuccessDialog = isShowFormatSuccessDialog,
                    isShowProcessingDialog = isShowProcessingDialog,
                    processingText = processingText,
                    isRefreshing = isRefreshing
                )

                else -> CamSDCardUiState.InUse(
                    isAllVideoRetrieving = isVideoRetrieving,
                    recordingType = camModel?.edgeRecordingType,
                    usageText = usageText,
                    usageProgress = usageProgress,
                    isShowFormatSuccessDialog = isShowFormatSuccessDialog,
                    isShowProcessingDialog = isShowProcessingDialog,
                    processingText = processingText,
                    isRefreshing = isRefreshing
                )
            }

            else -> CamSDCardUiState.NotReady(
                isShowProcessingDialog = isShowProcessingDialog,
                processingText = processingText,
                isRefreshing = isRefreshing
            )
        }
    }
    companion object {
        /**
         * Not initial and no model, so DEFAULT maps to NotReady.
         */
        val DEFAULT = ViewModelState(
            sdCardModel = null,
            isInitial = false,
            isPreparing = false,
            isRefreshing = false,
            isVideoRetrieving = false,
            isMountedSucceed = null,
            isShowFormatSuccessDialog = false,
            sdCardAction = null
        )
    }
}
