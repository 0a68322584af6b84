/*
 * Exposes one camera's settings state and runs control actions on it. The camera's status comes
 * from the polling manager and its model from the camera repository, both filtered by `cameraId`,
 * and they are combined with a private `ViewModelState` into `uiState`. Each action checks
 * `isLoading`, reads the camera from `cameraModel`, and marks `camAction`. It then works on an IO
 * coroutine and afterwards clears `camAction` and sets a status lock, a dialog flag, a snackbar or
 * `finishActivity`. A status lock set by an action is released inside the `cameraStatus` mapping
 * once `canUnLockCamStatus` allows it.
 */
package com.zalvono.bee.cam.ui.settings

import com.zalvono.svslib.core.vos.BasicVo
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalvono.bee.cam.data.local.ResourceRepository
import com.zalvono.bee.cam.data.remote.CameraRepository
import com.zalvono.bee.cam.domain.camera.CameraControlManager
import com.zalvono.bee.cam.domain.camera.CameraStatus
import com.zalvono.bee.cam.domain.polling.PollingDataManager
import com.zalvono.bee.cam.ui.component.snackbar.BCSnackbarState
import com.zalvono.dscam.models.CamModel
import com.zalvono.dscam.net.WebApiException
import com.zalvono.dscam.webapi.SVSCamApiBehavior
import com.zalvono.dscam.webapi.manager.SVSCamApiManager
import com.zalvono.dscam.webapi.param.camera.SVSCamSimpleIdParam
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update

class CamSettingsViewModel(
    cameraId: Int,
    private val pollingDataManager: PollingDataManager,
    private val cameraControlManager: CameraControlManager,
    private val resourceRepository: ResourceRepository,
    private val cameraRepository: CameraRepository,
) : ViewModel() {

    /**
     * Added to every coroutine this class launches, so each one carries the class tag as its name.
     */
    private val coroutineName = CoroutineName(TAG)

    /**
     * The only writable state here: actions write `camAction`, `lockCamStatus`, `routeAction` and
     * the dialog flags, and `uiState` is derived from it.
     */
    internal val viewModelState = MutableStateFlow(ViewModelState.DEFAULT)

    /**
     * Holds null until the first polling emission reaches a subscriber; after that it is never
     * null, because a missing entry becomes `UNKNOWN`.
     */
    val cameraStatus: StateFlow<CameraStatus?> = pollingDataManager.camStatusList
        .map {
            // Entries are pairs of camera id and status; the result is null when this camera has
            // no entry in the current polling list.
            val status = it.find { s -> s.first == cameraId }?.second
            // `canUnLockCamStatus` gets the raw, possibly null status before it is defaulted, and
            // updating state here makes `uiState` recombine with the cleared lock.
            if (viewModelState.value.canUnLockCamStatus(status)) {
                // unlock CamStatus lock after polling done.
                viewModelState.update { state -> state.copy(lockCamStatus = null) }
            }
            // `UNKNOWN` is what `uiState` uses to trigger the removed-camera check below.
            status ?: CameraStatus.UNKNOWN
        }
        .flowOn(Dispatchers.IO)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    /**
     * Null both before the repository emits and when no camera has this id. Every action returns
     * early while it is null, so actions do nothing until `uiState` (its only collector) is
     * subscribed and has a matching camera.
     */
    private val cameraModel: StateFlow<CamModel?> = cameraRepository.cameraList
        .map { camList -> camList.find { it.id == cameraId } }
        .flowOn(Dispatchers.IO)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    /**
     * `combine` waits for a first value from all three sources; the two `stateIn` flows supply an
     * initial null at once, so the first value is produced as soon as `viewModelState` emits.
     */
    val uiState: StateFlow<CamSettingsUiState> = combine(
        viewModelState,
        cameraModel,
        cameraStatus
    ) { state, camera, status ->
        val isCamRemoved = if (status == CameraStatus.UNKNOWN) {
            // if the camera is not found in the list, it means the camera has been removed
            camera == null || cameraRepository.getCameraList().find { it.id == camera.id } == null
        } else {
            false
        }
        state.toUiState(resourceRepository, camera, status, isCamRemoved)
    }.flowOn(Dispatchers.IO)
        .stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(5000),
            ViewModelState.DEFAULT.toUiState(resourceRepository, null, null, false)
        )

    /**
     * No replay: a snackbar emitted while nothing collects is lost. The one-slot buffer lets
     * `emit` return without waiting for a slow collector.
     */
    private val _snackBarAction = MutableSharedFlow<BCSnackbarState>(extraBufferCapacity = 1)
    val snackBarAction = _snackBarAction.asSharedFlow()

    /**
     * Only a successful restart sets this to true; nothing in this class resets it.
     */
    private val _finishActivity = MutableStateFlow(false)
    val finishActivity = _finishActivity.asStateFlow()

    /**
     * Turns the camera on through `cameraControlManager.enableCameras`. A `false` result and a
     * thrown exception end in the same failure snackbar.
     */
    fun enableCamera() {
        if (isLoading()) return

        val camera = cameraModel.value ?: return

        // Every outcome path below sets `camAction` back to null.
        viewModelState.update { it.copy(camAction = CamSettingsUiState.CamAction.EnableCamera) }

        viewModelScope.launch(coroutineName + Dispatchers.IO) {
            runCatching {
                // `runCatching` catches exceptions thrown by the call, while a returned failed
                // `Result` becomes `false` here and is handled in the else branch.
                cameraControlManager.enableCameras(listOf(camera), true).isSuccess
            }.onSuccess {
                if (it) {
                    // Locking the status to `SETTING` keeps it fixed until polling reports a
                    // status that `canUnLockCamStatus` accepts.
                    viewModelState.update { state ->
                        state.copy(
                            camAction = null,
                            lockCamStatus = CameraStatus.SETTING
                        )
                    }
                    showSnackbar(BCSnackbarState.CamSetting.EnableCamera(true))
                } else {
                    viewModelState.update { state -> state.copy(camAction = null) }
                    showSnackbar(BCSnackbarState.CamSetting.EnableCamera(false))
                }
            }.onFailure {
                viewModelState.update { state -> state.copy(camAction = null) }
                showSnackbar(BCSnackbarState.CamSetting.EnableCamera(false))
            }
        }
    }

    /**
     * Mirror of `enableCamera`, passing `false` and locking the status to `DISABLED` on success.
     */
    fun disableCamera() {
        if (isLoading()) return

        val camera = cameraModel.value ?: return

        viewModelState.update { it.copy(camAction = CamSettingsUiState.CamAction.DisableCamera) }

        viewModelScope.launch(coroutineName + Dispatchers.IO) {
            runCatching {
                cameraControlManager.enableCameras(listOf(camera), false).isSuccess
            }.onSuccess {
                if (it) {
                    viewModelState.update { state ->
                        state.copy(
                            camAction = null,
                            lockCamStatus = CameraStatus.DISABLED
                        )
                    }
                    showSnackbar(BCSnackbarState.CamSetting.DisableCamera(true))
                } else {
                    viewModelState.update { state -> state.copy(camAction = null) }
                    showSnackbar(BCSnackbarState.CamSetting.DisableCamera(false))
                }
            }.onFailure {
                viewModelState.update { state -> state.copy(camAction = null) }
                showSnackbar(BCSnackbarState.CamSetting.DisableCamera(false))
            }
        }
    }

    /**
     * Sends the restart request through `SVSCamApiManager` directly. A null response counts as
     * failure because of the `== true` comparison.
     */
    fun restartCamera() {
        if (isLoading()) return

        val camera = cameraModel.value ?: return

        viewModelState.update { it.copy(camAction = CamSettingsUiState.CamAction.RestartCamera) }

        viewModelScope.launch(coroutineName + Dispatchers.IO) {
            runCatching {
                SVSCamApiManager.query<BasicVo>(
                    behavior = SVSCamApiBehavior.RESTART,
                    param = SVSCamSimpleIdParam(camera.id)
                ).response?.isSuccess == true
            }.onSuccess {
                if (it) {
                    viewModelState.update { state -> state.copy(camAction = null) }
                    // After a successful restart the screen is asked to close, and no success
                    // snackbar is shown.
                    _finishActivity.update { true }
                } else {
                    viewModelState.update { state -> state.copy(camAction = null) }
                    showSnackbar(BCSnackbarState.CamSetting.RestartCamera(false))
                }
            }.onFailure {
                viewModelState.update { state -> state.copy(camAction = null) }
                showSnackbar(BCSnackbarState.CamSetting.RestartCamera(false))
            }
        }
    }

    /**
     * Resets the camera, optionally keeping its network configuration. On success the status is
     * locked to `DISCONNECTED` and an explanatory dialog is raised instead of a snackbar.
     */
    fun resetCamera(keepNetworkConfig: Boolean) {
        if (isLoading()) return

        val camera = cameraModel.value ?: return

        viewModelState.update { it.copy(camAction = CamSettingsUiState.CamAction.ResetCamera) }

        viewModelScope.launch(coroutineName + Dispatchers.IO) {
            runCatching {
                cameraControlManager.resetCamera(
                    camModel = camera,
                    needKeepNetworkConfig = keepNetworkConfig
                ).isSuccess
            }.onSuccess {
                if (it) {
                    viewModelState.update { state ->
                        state.copy(
                            camAction = null,
                            lockCamStatus = CameraStatus.DISCONNECTED,
                            showCamResetLearnMoreDialog = true
                        )
                    }
                } else {
                    viewModelState.update { state -> state.copy(camAction = null) }
                    showSnackbar(BCSnackbarState.CamSetting.ResetCamera(false))
                }
            }.onFailure {
                viewModelState.update { state -> state.copy(camAction = null) }
                showSnackbar(BCSnackbarState.CamSetting.ResetCamera(false))
            }
        }
    }

    /**
     * Deletes the camera through `deleteCamera`, passing `keepFiles` along. Success raises a
     * dialog, and failure shows a snackbar.
     */
    fun removeCamera(keepFiles: Boolean) {
        if (isLoading()) return

        val camera = cameraModel.value ?: return

        viewModelState.update { it.copy(camAction = CamSettingsUiState.CamAction.RemoveCamera) }

        viewModelScope.launch(coroutineName + Dispatchers.IO) {
            runCatching {
                cameraControlManager.deleteCamera(camera, keepFiles).isSuccess
            }.onSuccess {
                if (it) {
                    viewModelState.update { state ->
                        state.copy(
                            camAction = null,
                            showCamRemovedSuccessDialog = true
                        )
                    }
                } else {
                    viewModelState.update { state -> state.copy(camAction = null) }
                    showSnackbar(BCSnackbarState.CamSetting.RemoveCamera(false))
                }
            }.onFailure {
                viewModelState.update { state -> state.copy(camAction = null) }
                showSnackbar(BCSnackbarState.CamSetting.RemoveCamera(false))
            }
        }
    }

    /**
     * Two steps: reset first, then delete only if the reset succeeded. A `WebApiException` from
     * the reset opens a dialog offering to remove anyway and stores `keepFiles` for
     * `continueRemoveCamera`. Any other reset error shows a snackbar, and both cases end in the
     * else branch that clears `camAction`.
     */
    fun removeAndResetCamera(keepFiles: Boolean, keepNetworkConfig: Boolean = false) {
        if (isLoading()) return

        val camera = cameraModel.value ?: return

        viewModelState.update { it.copy(camAction = CamSettingsUiState.CamAction.RemoveCamera) }

        viewModelScope.launch(coroutineName + Dispatchers.IO) {
            runCatching {
                // The `also` block inspects the returned `Result` before it is turned into a
                // Boolean, so it can tell the kinds of failure apart.
                cameraControlManager.resetCamera(
                    camModel = camera,
                    needKeepNetworkConfig = keepNetworkConfig
                ).also { result ->
                    val e = result.exceptionOrNull()

                    when (e) {
                        is WebApiException -> {
                            viewModelState.update { state ->
                                state.copy(
                                    showCamResetFailedAndContinueRemoveDialog = true,
                                    keepFilesWhenContinueRemove = keepFiles
                                )
                            }
                        }

                        null -> Unit // Success
                        else -> {
                            showSnackbar(BCSnackbarState.CamSetting.RemoveAndResetCamera(false))
                        }
                    }
                }.isSuccess
            }.onSuccess { isSucceed ->
                if (isSucceed) {
                    // From here on the reset has already happened.
                    runCatching {
                        cameraControlManager.deleteCamera(camera, keepFiles).isSuccess
                    }.onSuccess {
                        if (it) {
                            viewModelState.update { state ->
                                state.copy(
                                    camAction = null,
                                    showCamRemovedSuccessDialog = true
                                )
                            }
                        } else {
                            // A failed delete after a successful reset still locks the status to
                            // `DISCONNECTED`, since the device was reset, and reports the partial
                            // success in a dialog.
                            viewModelState.update { state ->
                                state.copy(
                                    camAction = null,
                                    lockCamStatus = CameraStatus.DISCONNECTED,
                                    showCamResetSuccessButRemoveFailedDialog = true
                                )
                            }
                        }
                    }.onFailure {
                        viewModelState.update { state ->
                            state.copy(
                                camAction = null,
                                lockCamStatus = CameraStatus.DISCONNECTED,
                                showCamResetSuccessButRemoveFailedDialog = true
                            )
                        }
                    }
                } else {
                    viewModelState.update { state -> state.copy(camAction = null) }
                }
            }.onFailure {
                // A reset that throws outright only clears `camAction`, without a snackbar or
                // dialog.
                viewModelState.update { state -> state.copy(camAction = null) }
            }
        }
    }

    /**
     * Reuses the `keepFiles` value stored by `removeAndResetCamera`, and goes through
     * `removeCamera`, so the loading guard and the need for `cameraModel` still apply.
     */
    fun continueRemoveCamera() {
        removeCamera(viewModelState.value.keepFilesWhenContinueRemove)
    }

    /**
     * Calls the same `deleteCamera` as `removeCamera`, with `keepFiles` fixed to `false`, and on
     * success raises its own dialog flag.
     */
    fun deleteRecordings() {
        if (isLoading()) return

        val camera = cameraModel.value ?: return

        viewModelState.update { it.copy(camAction = CamSettingsUiState.CamAction.DeleteRecordings) }

        viewModelScope.launch(coroutineName + Dispatchers.IO) {
            runCatching {
                cameraControlManager.deleteCamera(camera, false).isSuccess
            }.onSuccess {
                if (it) {
                    viewModelState.update { state ->
                        state.copy(
                            camAction = null,
                            showCamDeleteRecordingsSuccessDialog = true
                        )
                    }
                } else {
                    viewModelState.update { state -> state.copy(camAction = null) }
                    showSnackbar(BCSnackbarState.CamSetting.DeleteRecordings(false))
                }
            }.onFailure {
                viewModelState.update { state -> state.copy(camAction = null) }
                showSnackbar(BCSnackbarState.CamSetting.DeleteRecordings(false))
            }
        }
    }

    fun navigate(route: CamSettingsScreenRoute) {
        // The UI is expected to act on `routeAction` and then call `clearNavigate`; until then the
        // route stays in state.
        viewModelState.update { it.copy(routeAction = route) }
    }

    fun clearNavigate() {
        viewModelState.update { it.copy(routeAction = null) }
    }

    /**
     * Clears all five dialog flags but leaves `keepFilesWhenContinueRemove` as it is, so
     * `continueRemoveCamera` can still read it after the dialog closes.
     */
    fun clearDialog() {
        viewModelState.update {
            it.copy(
                showCamResetLearnMoreDialog = false,
                showCamRemovedSuccessDialog = false,
                showCamResetSuccessButRemoveFailedDialog = false,
                showCamDeleteRecordingsSuccessDialog = false,
                showCamResetFailedAndContinueRemoveDialog = false,
            )
        }
    }

    /**
     * Relies on `ViewModelState.isLoading()`, which every public action checks first, so a second
     * action is ignored while that check holds.
     */
    private fun isLoading() = viewModelState.value.isLoading()

    private fun showSnackbar(snackbarState: BCSnackbarState) {
        // Emitting in a separate coroutine keeps the calling action coroutine from waiting on
        // snackbar delivery.
        viewModelScope.launch(coroutineName + Dispatchers.Default) {
            _snackBarAction.emit(snackbarState)
        }
    }

    companion object {
        private const val TAG = "CamSettingsViewModel"
    }
}
