/*
 * Converts the web API's install-status object into the app's InstallStatus model. toInstallStatus
 * copies each field and turns three second-based timestamps into milliseconds. It maps the nested
 * status, type, trigger cause, error code and add-camera stage to their model counterparts, and a
 * null stage stays null through the safe call. toTriggerCause maps trigger causes the same way.
 * Each when expression lists every source case with no else branch, so Kotlin requires the mapping
 * to stay exhaustive: a new case in the API type must be mapped here before the code compiles.
 */
package com.zalvono.bee.cam.ui.fti.model

import com.zalvono.bee.cam.ui.fti.model.InstallStatus.AddCameraStage.Companion.toAddCameraStage
import com.zalvono.bee.cam.ui.fti.model.InstallStatus.ErrorCode.Companion.toErrorCode
import com.zalvono.dscam.vos.svswebapi.camera.add.BCInstallStatusVo

/**
 * Map [BCInstallStatusVo.Status] to [InstallStatus].
 */
fun BCInstallStatusVo.Status.toInstallStatus(): InstallStatus {
    // Multiplying by the Long literal 1_000L makes each product a Long, so 90 seconds becomes
    // 90,000 ms. firstDisconnectDuringUpgradeAtTimeSeconds is passed through unchanged and stays
    // in seconds.
    return InstallStatus(
        afterCameraAddedAt = afterCameraAddedAtTimeSeconds * 1_000L,
        availableVersion = availableVersion,
        cameraId = cameraId,
        createdAtTimeMilliseconds = createdAtTimeSeconds * 1_000L,
        errorCode = getErrorCode().toErrorCode(),
        errorMessage = errorMessage,
        firstDisconnectDuringUpgradeAtTimeSeconds = firstDisconnectDuringUpgradeAtTimeSeconds,
        id = id,
        ip = ip,
        isFirmwareUpgradeFailed = isFirmwareUpgradeFailed,
        isOverSsl = isOverSsl,
        isSerialNumberUpdateFailed = isSerialNumberUpdateFailed,
        lastUpdateAtTimeMilliseconds = lastUpdateAtTimeSeconds * 1_000L,
        newVersion = newVersion,
        oldVersion = oldVersion,
        port = port,
        serialNumber = serialNumber,
        status = when (getStatus()) {
            // Firmware states nested under Add are kept apart from the top-level FirmwareUpdating
            // states, so a model status still shows whether the update ran inside an add.
            // FailureButAddSuccess exists only in the Add branch, and plain Failure only in the
            // standalone branch.
            BCInstallStatusVo.Status.ProgressState.Add.Adding ->
                InstallStatus.Status.Add.Adding
            BCInstallStatusVo.Status.ProgressState.Add.Success ->
                InstallStatus.Status.Add.Success
            BCInstallStatusVo.Status.ProgressState.Add.Failure ->
                InstallStatus.Status.Add.Failure
            BCInstallStatusVo.Status.ProgressState.Add.FirmwareUpdating.Downloading ->
                InstallStatus.Status.Add.FirmwareUpdating.Downloading
            BCInstallStatusVo.Status.ProgressState.Add.FirmwareUpdating.Updating ->
                InstallStatus.Status.Add.FirmwareUpdating.Updating
            BCInstallStatusVo.Status.ProgressState.Add.FirmwareUpdating.Success ->
                InstallStatus.Status.Add.FirmwareUpdating.Success
            BCInstallStatusVo.Status.ProgressState.Add.FirmwareUpdating.FailureButAddSuccess ->
                InstallStatus.Status.Add.FirmwareUpdating.FailureButAddSuccess
            BCInstallStatusVo.Status.ProgressState.FirmwareUpdating.Downloading ->
                InstallStatus.Status.FirmwareUpdating.Downloading
            BCInstallStatusVo.Status.ProgressState.FirmwareUpdating.Updating ->
                InstallStatus.Status.FirmwareUpdating.Updating
            BCInstallStatusVo.Status.ProgressState.FirmwareUpdating.Success ->
                InstallStatus.Status.FirmwareUpdating.Success
            BCInstallStatusVo.Status.ProgressState.FirmwareUpdating.Failure ->
                InstallStatus.Status.FirmwareUpdating.Failure
        },
        statusMessage = statusMessage,
        triggerCause = triggerCause.toTriggerCause(),
        type = when (getType()) {
            // Both types map one-to-one by name.
            BCInstallStatusVo.Status.Type.ADD ->
                InstallStatus.Type.ADD
            BCInstallStatusVo.Status.Type.UPGRADE_FIRMWARE ->
                InstallStatus.Type.UPGRADE_FIRMWARE
        },
        uuid = uuid,
        addCameraStage = addCameraStage?.toAddCameraStage(),
    )
}

/**
 * This is a one-to-one mapping by name with no fallback, so every API trigger cause needs its own
 * branch.
 */
fun BCInstallStatusVo.Status.TriggerCause.toTriggerCause(): InstallStatus.TriggerCause {
    return when (this) {
        BCInstallStatusVo.Status.TriggerCause.RETRY_BY_ADD ->
            InstallStatus.TriggerCause.RETRY_BY_ADD
        BCInstallStatusVo.Status.TriggerCause.RETRY_BY_UPGRADE ->
            InstallStatus.TriggerCause.RETRY_BY_UPGRADE
        BCInstallStatusVo.Status.TriggerCause.UPGRADE_BY_ADD ->
            InstallStatus.TriggerCause.UPGRADE_BY_ADD
        BCInstallStatusVo.Status.TriggerCause.UPGRADE_BY_USER ->
            InstallStatus.TriggerCause.UPGRADE_BY_USER
    }
}
