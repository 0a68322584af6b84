/*
 * Starts a firmware upgrade for one camera through a web API task, then follows its progress by
 * matching polled install statuses against the uuid the task returns. checkToUpgradeFirmware,
 * retryUpgradeFirmware and upgradeFirmware launch the work on IO. upgradeFirmwareInternal turns
 * the task's callbacks into a suspend call that yields that uuid, which is saved as an FtiStatus
 * record and put into viewModelState. observeInstallStatus, started from init, copies the polled
 * status for that uuid into the state and ignores updates while a launch is in progress or has
 * failed. uiState and shouldFinish are both derived from the one viewModelState.
 */
package com.zalvono.bee.cam.ui.firmware.update

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.zalvono.bee.cam.data.local.BCDatabaseManager
import com.zalvono.bee.cam.data.local.FtiStatusRepository
import com.zalvono.bee.cam.domain.polling.PollingDataManager
import com.zalvono.bee.cam.ui.fti.model.FtiStatus
import com.zalvono.bee.cam.ui.fti.model.InstallStatus
import com.zalvono.bee.cam.ui.fti.model.InstallStatus.Status.Add
import com.zalvono.bee.cam.ui.fti.model.InstallStatus.Status.FirmwareUpdating
import com.zalvono.dscam.tasks.camera.firmware.BeeCamCameraUpgradeFirmwareTask
import com.zalvono.dscam.webapi.param.camera.firmware.BeeCamCameraUpgradeFirmwareParam
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update

internal class FirmwareUpdateViewModel(
    private val cameraId: Int,
    private val pollingDataManager: PollingDataManager,
    private val ftiStatusRepository: FtiStatusRepository,
) : ViewModel() {

    companion object {
        private const val TAG = "FirmwareUpdateViewModel"

        /**
         * Builds each view model with the shared PollingDataManager instance and a repository over
         * the shared database manager, so only the camera id varies per screen.
         */
        fun createViewModelFactory(cameraId: Int): ViewModelProvider.Factory {
            return viewModelFactory {
                initializer {
                    FirmwareUpdateViewModel(
                        cameraId = cameraId,
                        pollingDataManager = PollingDataManager.getInstance(),
                        ftiStatusRepository = FtiStatusRepository(BCDatabaseManager.getInstance())
                    )
                }
            }
        }
    }

    private val coroutineName = CoroutineName("FirmwareUpdateViewModel")

    /**
     * Single source of truth; with SharingStarted.Eagerly both derived flows start computing at
     * once, even before anything collects them.
     */
    private val viewModelState = MutableStateFlow(ViewModelState.DEFAULT)
    val uiState = viewModelState
        .map { it.toUiState() }
        .flowOn(Dispatchers.Default)
        .stateIn(viewModelScope, SharingStarted.Eagerly, ViewModelState.DEFAULT.toUiState())

    /**
     * Becomes true only when the tracked status reaches one of the three success values listed in
     * shouldFinish.
     */
    val shouldFinish = viewModelState
        .map { shouldFinish(it.installStatus?.status) }
        .flowOn(Dispatchers.Default)
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    init {
        observeInstallStatus()
    }

    fun checkToUpgradeFirmware(isRetryByAdd: Boolean) {
        viewModelScope.launch(coroutineName + Dispatchers.IO) {
            // Reuses an upgrade that is already downloading or updating instead of starting
            // another one; marking Success lets the observer accept polled statuses for that uuid.
            val upgradingStatus = findUpgradingStatus(cameraId)
            if (upgradingStatus != null) {
                viewModelState.update {
                    it.copy(
                        uuid = upgradingStatus.uuid,
                        installStatus = upgradingStatus,
                        launchUpgradeTaskState = LaunchUpgradeTaskState.Success
                    )
                }
            } else if (isRetryByAdd) {
                upgradeFirmware(InstallStatus.TriggerCause.RETRY_BY_ADD)
            } else {
                upgradeFirmware(InstallStatus.TriggerCause.UPGRADE_BY_USER)
            }
        }
    }

    /**
     * The retry cause follows the type of the last seen status, so this must only be called after
     * a status has arrived; a null status or any other type throws.
     */
    fun retryUpgradeFirmware() {
        val status = viewModelState.value.installStatus
        when (status?.type) {
            InstallStatus.Type.ADD -> upgradeFirmware(InstallStatus.TriggerCause.RETRY_BY_ADD)
            InstallStatus.Type.UPGRADE_FIRMWARE -> upgradeFirmware(InstallStatus.TriggerCause.RETRY_BY_UPGRADE)
            else -> throw IllegalStateException("Cannot retry upgrade firmware for install status: $status")
        }
    }

    fun upgradeFirmware(triggerCause: InstallStatus.TriggerCause) {
        viewModelScope.launch(coroutineName + Dispatchers.IO) {
            // Clearing installStatus and setting Launching makes the observer drop polled
            // statuses, which still match the old uuid, until the new uuid is stored below.
            viewModelState.update {
                it.copy(installStatus = null, launchUpgradeTaskState = LaunchUpgradeTaskState.Launching)
            }

            // Every failure lands here, including an IllegalArgumentException from
            // getTriggerCauseString for UPGRADE_BY_ADD, because that call runs inside
            // upgradeFirmwareInternal.
            val result = runCatching { upgradeFirmwareInternal(triggerCause) }

            if (result.exceptionOrNull() != null) {
                viewModelState.update { it.copy(launchUpgradeTaskState = LaunchUpgradeTaskState.Failure) }
            }

            // On failure getOrNull is null, so the launch ends with the state left at Failure.
            val uuid = result.getOrNull() ?: return@launch
            // The record keyed by the new uuid is stored before the uuid reaches the state, so
            // checkToRecordShowFwUpdateError can find it once polling reports a failure.
            ftiStatusRepository.insert(FtiStatus(uuid, cameraId, false, false))
            viewModelState.update { it.copy(uuid = uuid, launchUpgradeTaskState = LaunchUpgradeTaskState.Success) }
        }
    }

    private fun observeInstallStatus() {
        viewModelScope.launch(coroutineName + Dispatchers.Default) {
            pollingDataManager.installStatuses.collect { installStatuses ->
                val launchUpgradeTaskState = viewModelState.value.launchUpgradeTaskState
                // Skip install status updates while the upgrade task is launching or has failed to launch.
                if ((launchUpgradeTaskState == LaunchUpgradeTaskState.Launching) ||
                    (launchUpgradeTaskState == LaunchUpgradeTaskState.Failure)
                ) {
                    return@collect
                }

                // Only the status whose uuid matches the tracked task is used; statuses of other
                // tasks and cameras are skipped.
                val currentStatus = installStatuses.firstOrNull { it.uuid == viewModelState.value.uuid } ?: return@collect
                // The failure flag is written before the state update that shows the failure.
                checkToRecordShowFwUpdateError(currentStatus)
                viewModelState.update { it.copy(installStatus = currentStatus) }
            }
        }
    }

    /**
     * When the firmware update has failed, marks the stored [FtiStatus] of the task so that the error is shown.
     */
    private suspend fun checkToRecordShowFwUpdateError(installStatus: InstallStatus) {
        val status = installStatus.status
        // Only the two failure statuses are recorded; every other status returns without touching
        // storage.
        if (status != Add.FirmwareUpdating.FailureButAddSuccess && status != FirmwareUpdating.Failure) {
            return
        }

        // Reads one emission of the stored record; if none exists for the uuid, nothing is
        // written.
        ftiStatusRepository.getFtiStatusByUuid(installStatus.uuid).firstOrNull()?.let {
            ftiStatusRepository.insert(it.copy(hasShownFailureInFwUpdatePage = true))
        }
    }

    private fun findUpgradingStatus(cameraId: Int): InstallStatus? {
        // Picks the newest status for this camera, e.g. entries created at 1000 and 2000 ms give
        // the 2000 one; with no entries the method returns null.
        val latestInstallStatus = pollingDataManager.installStatuses.value
            .filter { it.cameraId == cameraId }
            .maxByOrNull { it.createdAtTimeMilliseconds }
            ?: return null

        // Only the four downloading and updating states count as in progress; success and failure
        // states give null.
        val isUpgrading = when (latestInstallStatus.status) {
            is Add.FirmwareUpdating.Downloading,
            is Add.FirmwareUpdating.Updating,
            is FirmwareUpdating.Downloading,
            is FirmwareUpdating.Updating -> true

            else -> false
        }

        return if (isUpgrading) {
            latestInstallStatus
        } else {
            null
        }
    }

    /**
     * Like findUpgradingStatus, takes the newest status of the camera, but keeps it only when it
     * is FailureButAddSuccess.
     */
    private fun findUpgradeFailedButAddSuccessStatus(cameraId: Int): InstallStatus? {
        val installStatus = pollingDataManager.installStatuses.value
            .filter { it.cameraId == cameraId }
            .maxByOrNull { it.createdAtTimeMilliseconds }
        return when (installStatus?.status) {
            Add.FirmwareUpdating.FailureButAddSuccess -> installStatus
            else -> null
        }
    }

    /**
     * Suspends until the task calls one of its listeners, resuming with the returned uuid or with
     * an exception; a missing response or uuid becomes an IllegalStateException.
     */
    private suspend fun upgradeFirmwareInternal(triggerCause: InstallStatus.TriggerCause): String =
        suspendCancellableCoroutine { continuation ->
            val task = BeeCamCameraUpgradeFirmwareTask(
                BeeCamCameraUpgradeFirmwareParam(
                    cameraId,
                    getTriggerCauseString(triggerCause)
                )
            )
            task.onCompleteListener = {
                val uuid = it?.data?.uuid
                if (uuid != null) {
                    continuation.resume(uuid)
                } else {
                    continuation.resumeWithException(IllegalStateException("Firmware upgrade failed, no UUID returned"))
                }
            }
            task.onExceptionListener = { e: Exception ->
                continuation.resumeWithException(
                    e
                )
            }
            task.execute()
        }

    /**
     * Maps the enum to the string sent with the request; UPGRADE_BY_ADD is rejected, so this
     * screen cannot start that cause.
     */
    private fun getTriggerCauseString(triggerCause: InstallStatus.TriggerCause): String {
        return when (triggerCause) {
            InstallStatus.TriggerCause.UPGRADE_BY_USER -> "upgrade_by_user"
            InstallStatus.TriggerCause.RETRY_BY_ADD -> "retry_by_add"
            InstallStatus.TriggerCause.RETRY_BY_UPGRADE -> "retry_by_upgrade"
            InstallStatus.TriggerCause.UPGRADE_BY_ADD -> throw IllegalArgumentException("The cause: $triggerCause should be triggered by package.")
        }
    }

    /**
     * True for the plain add success and for both firmware-update success statuses; null and every
     * other status give false.
     */
    private fun shouldFinish(status: InstallStatus.Status?): Boolean = status == Add.Success || status == Add.FirmwareUpdating.Success || status == FirmwareUpdating.Success
}
