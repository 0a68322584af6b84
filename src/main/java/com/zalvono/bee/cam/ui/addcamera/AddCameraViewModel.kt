/*
 * Drives the add-camera screen. One MutableStateFlow of ViewModelState is filled by setters with
 * the discovered camera and the user's name and retention choices, and every exposed StateFlow is
 * derived from it. addCamera sends the add request on Dispatchers.IO and maps the response into a
 * CameraAddApiResult. On success it stores an FTI record and polls PollingDataManager's install
 * statuses for that uuid until a terminal add status appears. Outcomes reach the UI as one-shot
 * AddCameraUiAction events, and starts, successes and failures are also reported as analytics
 * events through UdcManager; a network-unreachable failure triggers one port-forwarding attempt
 * and, if punching succeeds, a second add request.
 */
package com.zalvono.bee.cam.ui.addcamera

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.data.local.BCDatabaseManager
import com.zalvono.bee.cam.data.local.FtiStatusRepository
import com.zalvono.bee.cam.data.local.ResourceRepository
import com.zalvono.bee.cam.domain.polling.PollingDataManager
import com.zalvono.bee.cam.domain.udc.UdcErrorCause
import com.zalvono.bee.cam.domain.udc.model.UdcEvent
import com.zalvono.bee.cam.domain.udc.model.UdcParameter
import com.zalvono.bee.cam.ui.addcamera.model.AddCameraUiAction
import com.zalvono.bee.cam.ui.addcamera.model.AddCameraUiState
import com.zalvono.bee.cam.ui.addcamera.model.CameraInformation
import com.zalvono.bee.cam.ui.addcamera.model.CameraSettings
import com.zalvono.bee.cam.ui.addcamera.model.RetentionDayItem
import com.zalvono.bee.cam.ui.component.snackbar.BCSnackbarState
import com.zalvono.bee.cam.ui.fti.model.FtiStatus
import com.zalvono.bee.cam.ui.fti.model.InstallStatus
import com.zalvono.dscam.camera.add.wireless.CheckPunchingStatusFailedException
import com.zalvono.dscam.camera.add.wireless.GetFwVersionFailedException
import com.zalvono.dscam.camera.add.wireless.GetPunchInfoFailedException
import com.zalvono.dscam.camera.add.wireless.NoCamPublicKeyException
import com.zalvono.dscam.camera.add.wireless.SynoCamBleInfo
import com.zalvono.dscam.camera.add.wireless.toSynoCamInfo
import com.zalvono.dscam.camera.add.wireless.WifiCamConfigStep
import com.zalvono.dscam.misc.App
import com.zalvono.dscam.misc.LogCategory
import com.zalvono.dscam.models.CamAddModel
import com.zalvono.dscam.models.SynoCamCandidate
import com.zalvono.dscam.net.ApiResponse
import com.zalvono.dscam.net.ApiResponseState
import com.zalvono.dscam.net.extension.fold
import com.zalvono.dscam.synocam.SynoCamModel
import com.zalvono.dscam.tasks.camera.save.BeeCamCameraAddTask
import com.zalvono.dscam.utils.UdcManager
import com.zalvono.dscam.vos.svswebapi.camera.add.BeeCamCameraAddVo
import com.zalvono.dscam.webapi.param.camera.save.BeeCamCameraAddParam
import com.zalvono.svslib.bleconnector.SynoWifiCamServicesDefine
import com.zalvono.svslib.core.util.isValidCameraName
import com.zalvono.svslibx.log.SLog
import java.time.Instant
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.getAndUpdate
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Instances are built through FACTORY in the companion, which supplies the shared
 * PollingDataManager and UdcManager singletons and a database-backed FtiStatusRepository.
 */
internal class AddCameraViewModel(
    private val pollingDataManager: PollingDataManager,
    private val convertCamAddModelHelper: ConvertCamAddModelHelper,
    private val portForwardingHelper: CameraPortForwardingHelper,
    private val ftiStatusRepository: FtiStatusRepository,
    internal val resourceRepository: ResourceRepository,
    private val udcManager: UdcManager,
) : ViewModel() {

    /**
     * All writes go through update or getAndUpdate, which apply their change atomically, so
     * coroutines running on Dispatchers.IO do not overwrite each other's changes.
     */
    private val viewModelState = MutableStateFlow(ViewModelState.DEFAULT)

    /**
     * Recomputed through toUiState on every change of viewModelState. Eagerly starts collecting in
     * viewModelScope at construction, so the value is current before the UI subscribes, and
     * AddCameraUiState.DEFAULT shows only until the first mapping runs.
     */
    val uiState: StateFlow<AddCameraUiState> = viewModelState
        .map { state -> state.toUiState(resourceRepository) }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.Eagerly,
            initialValue = AddCameraUiState.DEFAULT,
        )

    /**
     * Carries one-shot events such as snackbars, dialogs and navigation. With no replay, an event
     * emitted while nothing collects is lost. The extra buffer of 2 lets emit return at once while
     * up to two events are still waiting for a slow collector.
     */
    private val _uiAction = MutableSharedFlow<AddCameraUiAction>(extraBufferCapacity = 2)
    val uiAction = _uiAction.asSharedFlow()

    /**
     * True from the moment addCamera claims the request until its whole flow has returned,
     * including install-status polling and any port-forwarding retry.
     */
    val isLoadingDialogVisible: StateFlow<Boolean> = viewModelState
        .map { it.isLoading }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.Eagerly,
            initialValue = ViewModelState.DEFAULT.isLoading,
        )

    /**
     * Starts at str_adding_camera and switches only once polling writes a stage. A stage other
     * than CHECKING_FIRMWARE or CONFIGURING, or no stage at all, keeps the adding-camera text.
     */
    val loadingDialogMessageResourceId: StateFlow<Int> = viewModelState
        .map {
            // The loading message follows the current stage of adding the camera
            when (it.stage) {
                InstallStatus.AddCameraStage.CHECKING_FIRMWARE -> R.string.str_checking_firmware
                InstallStatus.AddCameraStage.CONFIGURING -> R.string.str_configuring_camera
                else -> R.string.str_adding_camera
            }
        }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.Eagerly,
            initialValue = R.string.str_adding_camera,
        )

    /**
     * Exposed on its own so retentionDayItem reacts to the day count alone. As a StateFlow it
     * skips values equal to the current one.
     */
    val retentionDays: StateFlow<Int> = viewModelState
        .map { it.cameraSettings.retentionDays }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.Eagerly,
            initialValue = ViewModelState.DEFAULT.cameraSettings.retentionDays,
        )

    /**
     * The initial value is computed from retentionDays.value at construction, so the picker entry
     * matches the default settings from the start.
     */
    val retentionDayItem = retentionDays
        .map { it.findRetentionDayItem() }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.Eagerly,
            initialValue = retentionDays.value.findRetentionDayItem(),
        )

    /**
     * Normalises the discovered candidate into a CamAddModel and stamps it with the current time.
     * It replaces cameraInformation wholesale, so a later call discards the earlier model.
     */
    fun setCameraModel(candidate: SynoCamCandidate) {
        viewModelState.update {
            // A BLE discovery result is first converted to its SynoCamInfo form. Any other
            // candidate type, or a BLE result whose conversion yields null, goes to the parser
            // unchanged.
            val discoveryInfo =
                (candidate as? SynoCamBleInfo)?.toSynoCamInfo ?: candidate
            val camAddModel = convertCamAddModelHelper.parseCamAddModel(discoveryInfo)
            val cameraInformation = CameraInformation(
                model = camAddModel,
                updatedTime = Instant.now(),
            )

            it.copy(cameraInformation = cameraInformation)
        }
    }

    /**
     * The name is stored even when invalid, so the field keeps what was typed; only
     * cameraNameErrorCause reflects validity.
     */
    fun setCameraName(name: String) {
        val isValidCameraName = name.isValidCameraName()

        viewModelState.update {
            it.copy(
                cameraSettings = it.cameraSettings.copy(cameraName = name),
                cameraNameErrorCause = when {
                    // An empty name gets no error here, because addCamera refuses an empty name on
                    // its own. A valid name resets the cause to null, which also clears a
                    // Duplicated error left by a failed add. For example, an invalid name sets
                    // FormatInvalid, and deleting it to empty clears the error again.
                    name.isNotEmpty() && !isValidCameraName -> CameraNameErrorCause.FormatInvalid
                    else -> null
                },
            )
        }
    }

    fun setEnableRetentionByTime(enableRetentionByTime: Boolean) {
        viewModelState.update {
            it.copy(cameraSettings = it.cameraSettings.copy(enableRetentionByTime = enableRetentionByTime))
        }
    }

    /**
     * @param days Retention days.
     */
    fun setRetentionDays(days: Int) {
        // No range check is applied. The stored count is sent as retentionDays in the add request
        // and also drives retentionDayItem.
        viewModelState.update { it.copy(cameraSettings = it.cameraSettings.copy(retentionDays = days)) }
    }

    /**
     * Builds the request from a snapshot of the current state. The coroutine stays busy through
     * polling and any retry, and isLoading is cleared only after all of that returns.
     */
    fun addCamera(context: Context, lifecycleOwner: LifecycleOwner) {
        viewModelScope.launch(Dispatchers.IO) {
            // getAndUpdate claims the request atomically and returns the state from before the
            // claim, so two quick calls cannot both proceed. The first call sees isLoading false
            // and sets it to true; the second sees true and leaves the state as it is.
            // hasPortForwarding is reset so each new attempt may try port forwarding once.
            val state = viewModelState.getAndUpdate {
                if (it.isLoading ||
                    it.cameraInformation.model == null ||
                    it.cameraSettings.cameraName.isNullOrEmpty()
                ) it else it.copy(isLoading = true, hasPortForwarding = false)
            }
            val cameraInformation = state.cameraInformation
            val cameraSettings = state.cameraSettings

            // Checks the pre-claim snapshot. If a request was already running, or the model or
            // name was missing, nothing was claimed and the coroutine ends without touching
            // isLoading.
            if (state.isLoading ||
                cameraInformation.model == null ||
                cameraSettings.cameraName.isNullOrEmpty()
            ) return@launch
            viewModelState.update { it.copy(isLoading = true, hasPortForwarding = false) }

            val cameraName = cameraSettings.cameraName

            // The start event is sent before the request, so attempts that later fail are counted
            // too.
            sendUdcAddCamera()

            // Send camera add api
            val cameraAddApiResult = sendBeeCamCameraAddApi(
                cameraName = cameraName,
                enableRetentionByTime = cameraSettings.enableRetentionByTime,
                retentionDays = cameraSettings.retentionDays,
                camAddModel = cameraInformation.model,
            )
            // Handle API result
            handleCameraAddApiResult(context, lifecycleOwner, cameraAddApiResult)
            // Reached once handleCameraAddApiResult returns, whichever outcome it handled.
            viewModelState.update { it.copy(isLoading = false) }
        }
    }

    /**
     * Lets the UI push its own events into the same flow. Emitting inside a launched coroutine
     * means the caller never waits on a full buffer.
     */
    fun sendUiAction(action: AddCameraUiAction) {
        viewModelScope.launch(Dispatchers.IO) {
            _uiAction.emit(action)
        }
    }

    /**
     * Builds the add parameters from the given model and settings, runs the task's query, and
     * converts the ApiResponse through createCameraAddApiResult.
     */
    private suspend fun sendBeeCamCameraAddApi(
        cameraName: String,
        enableRetentionByTime: Boolean,
        retentionDays: Int,
        camAddModel: CamAddModel,
    ): CameraAddApiResult {
        // Logs the state and the model's connection fields before each attempt, including the
        // resend after port forwarding.
        SLog.e(
            LogCategory.AddCam,
            "sendBeeCamCameraAddApi, viewModelState: ${viewModelState.value}, " +
                "serialNumber: ${camAddModel.serialNumber}, " +
                "host: ${camAddModel.host}, " +
                "port: ${camAddModel.port}, " +
                "mediaPort: ${camAddModel.mediaPort}, " +
                "vendor: ${camAddModel.vendor}, " +
                "deviceModel: ${camAddModel.deviceModel}, " +
                "isConnectionOverSSL: ${camAddModel.isConnectionOverSSL}",
        )
        // The model name is sent only when it is known: a null deviceModel, or one equal to the
        // modelName of SynoCamModel.UNKNOWN, becomes an empty string. host, port and mediaPort
        // come from the model passed in, which after port forwarding is the updated one.
        val task = BeeCamCameraAddTask(
            param = BeeCamCameraAddParam(
                connectionOverSsl = camAddModel.isConnectionOverSSL,
                enableRetentionByTime = enableRetentionByTime,
                ip = camAddModel.host,
                model = camAddModel.deviceModel?.takeIf { it != SynoCamModel.UNKNOWN.modelName }.orEmpty(),
                name = cameraName,
                port = camAddModel.port,
                mediaPort = camAddModel.mediaPort,
                retentionDays = retentionDays,
                serialNumber = camAddModel.serialNumber,
                vendor = camAddModel.vendor,
            ),
        )
        return createCameraAddApiResult(task.query())
    }

    /**
     * Reduces the four folded response states to either a success carrying a uuid or a failure
     * carrying an analytics error type and cause string.
     */
    private fun createCameraAddApiResult(apiResponse: ApiResponse<BeeCamCameraAddVo>): CameraAddApiResult {
        return when (val result = apiResponse.fold()) {
            is ApiResponseState.Success -> {
                val uuid = result.response?.data?.uuid
                // A success without a uuid cannot be polled, so it becomes a Local failure with a
                // fixed cause string.
                if (uuid != null) {
                    CameraAddApiResult.Success(uuid = uuid)
                } else {
                    CameraAddApiResult.Failure(
                        errorType = UdcParameter.ErrorType.Value.Local.toString(),
                        errorCause = "UnknownReasonException",
                    )
                }
            }

            is ApiResponseState.WebApiError -> {
                // Web API errors map their error code through UdcErrorCause, while HTTP errors
                // below map their status code.
                CameraAddApiResult.Failure(
                    errorType = UdcParameter.ErrorType.Value.WebApi.toString(),
                    errorCause = UdcErrorCause.fromErrorCode(result.error.errorInfo.errorCode),
                )
            }

            is ApiResponseState.HttpError -> {
                CameraAddApiResult.Failure(
                    errorType = UdcParameter.ErrorType.Value.Http.toString(),
                    errorCause = UdcErrorCause.fromHttpStatusCode(result.code),
                )
            }

            is ApiResponseState.LocalError -> {
                // The cause is the simple class name of the error object. For example, an error of
                // class SocketTimeoutException gives the string "SocketTimeoutException".
                CameraAddApiResult.Failure(
                    errorType = UdcParameter.ErrorType.Value.Local.toString(),
                    errorCause = result.error::class.java.simpleName,
                )
            }
        }
    }

    /**
     * On success, the uuid leads into FTI bookkeeping and polling. A failed request is reported
     * and shown as the unexpected-failure snackbar, without navigating away.
     */
    private suspend fun handleCameraAddApiResult(
        context: Context,
        lifecycleOwner: LifecycleOwner,
        cameraAddApiResult: CameraAddApiResult,
    ) {
        when (cameraAddApiResult) {
            is CameraAddApiResult.Success -> {
                val uuid = cameraAddApiResult.uuid
                // The FTI record is written before polling starts. It is keyed by the new uuid,
                // with cameraId -1 and both shown-flags false.
                setFtiStatus(uuid, -1)
                // Polling, and any port forwarding it leads to, receive the application context
                // rather than the context passed in.
                startCheckingInstallStatus(
                    context = context.applicationContext,
                    lifecycleOwner = lifecycleOwner,
                    uuid = uuid,
                )
            }

            is CameraAddApiResult.Failure -> {
                sendUdcAddCameraFailed(
                    errorType = cameraAddApiResult.errorType,
                    errorCause = cameraAddApiResult.errorCause,
                )
                onFailedToAddCameraWithUnexpectedReason()
            }
        }
    }

    /**
     * Both flags start false, so neither the final result nor the firmware-update failure counts
     * as already shown for this uuid.
     */
    private suspend fun setFtiStatus(uuid: String, cameraId: Int) {
        ftiStatusRepository.insert(
            FtiStatus(
                uuid = uuid,
                cameraId = cameraId,
                hasShownFinalResult = false,
                hasShownFailureInFwUpdatePage = false,
            ),
        )
    }

    /**
     * Checks every POLLING_INSTALL_STATUS_TIME ms and returns only on Success, FirmwareUpdating or
     * Failure. While no matching entry exists, or its status is any other Add subtype, the loop
     * keeps waiting with no upper bound, and the loading dialog stays visible.
     */
    private suspend fun startCheckingInstallStatus(
        context: Context,
        lifecycleOwner: LifecycleOwner,
        uuid: String,
    ) {
        while (true) {
            val cameraStatus =
                pollingDataManager.installStatuses
                    .value
                    .firstOrNull { it.uuid == uuid && it.status is InstallStatus.Status.Add }

            if (cameraStatus != null) {
                val status = cameraStatus.status
                val addCameraStage = cameraStatus.addCameraStage

                // Each poll copies the reported stage, so loadingDialogMessageResourceId can
                // switch, for example to str_checking_firmware when the stage is
                // CHECKING_FIRMWARE.
                viewModelState.update { it.copy(stage = addCameraStage) }

                when (status) {
                    is InstallStatus.Status.Add.Success -> {
                        sendUdcAddCameraSucceed()
                        _uiAction.emit(AddCameraUiAction.FinishFlow)
                        return
                    }

                    is InstallStatus.Status.Add.FirmwareUpdating -> {
                        // A firmware update in progress is still reported as a successful add. The
                        // UI is sent to the firmware page with the camera id taken from the status
                        // entry.
                        sendUdcAddCameraSucceed()
                        _uiAction.emit(AddCameraUiAction.OpenFirmwareUpdatePage(cameraId = cameraStatus.cameraId))
                        return
                    }

                    is InstallStatus.Status.Add.Failure -> {
                        // Every failure code except CAMERA_NETWORK_UNREACHABLE is reported as a
                        // WebApi failure before the UI is told. For unreachable,
                        // onCameraNetworkUnreachable reports the failure only if port forwarding
                        // was already tried.
                        when (cameraStatus.errorCode) {
                            InstallStatus.ErrorCode.CAMERA_DEVICE_LIMIT_EXCEEDED -> {
                                sendUdcAddCameraFailed(
                                    errorType = UdcParameter.ErrorType.Value.WebApi.toString(),
                                    errorCause = UdcErrorCause.fromErrorCode(cameraStatus.errorCode.code),
                                )
                                onCameraDeviceLimitExceeded()
                                return
                            }

                            InstallStatus.ErrorCode.CAMERA_DUPLICATE_NAME -> {
                                sendUdcAddCameraFailed(
                                    errorType = UdcParameter.ErrorType.Value.WebApi.toString(),
                                    errorCause = UdcErrorCause.fromErrorCode(cameraStatus.errorCode.code),
                                )
                                onCameraDuplicateName()
                                return
                            }

                            InstallStatus.ErrorCode.CAMERA_UNSUPPORTED_MODEL -> {
                                sendUdcAddCameraFailed(
                                    errorType = UdcParameter.ErrorType.Value.WebApi.toString(),
                                    errorCause = UdcErrorCause.fromErrorCode(cameraStatus.errorCode.code),
                                )
                                onCameraUnsupportedModel()
                                return
                            }

                            // The three detection failures show the unexpected-failure snackbar
                            // rather than the failed-to-add page.
                            InstallStatus.ErrorCode.SYNOCAM_DETECTION_TIMEOUT,
                            InstallStatus.ErrorCode.SYNOCAM_DETECTION_INVALID_RESPONSE,
                            InstallStatus.ErrorCode.SYNOCAM_DETECTION_CONNECTION_FAILED -> {
                                sendUdcAddCameraFailed(
                                    errorType = UdcParameter.ErrorType.Value.WebApi.toString(),
                                    errorCause = UdcErrorCause.fromErrorCode(cameraStatus.errorCode.code),
                                )
                                onFailedToAddCameraWithUnexpectedReason()
                                return
                            }

                            InstallStatus.ErrorCode.CAMERA_NETWORK_UNREACHABLE -> {
                                onCameraNetworkUnreachable(context, lifecycleOwner)
                                return
                            }

                            else -> {
                                // Any unlisted code is reported and then navigates to the
                                // FAILED_TO_ADD_CAMERA step.
                                sendUdcAddCameraFailed(
                                    errorType = UdcParameter.ErrorType.Value.WebApi.toString(),
                                    errorCause = UdcErrorCause.fromErrorCode(cameraStatus.errorCode.code),
                                )
                                onFailedToAddCamera()
                                return
                            }
                        }
                    }

                    else -> Unit
                }
            }

            // 5_000 ms between checks, so a status change is picked up up to about five seconds
            // after it appears.
            delay(POLLING_INSTALL_STATUS_TIME)
        }
    }

    private suspend fun onFailedToAddCameraWithUnexpectedReason() {
        _uiAction.emit(value = AddCameraUiAction.ShowSnackbar(snackbarState = BCSnackbarState.AddCamera.UnexpectedFailure))
    }

    private suspend fun onCameraDeviceLimitExceeded() {
        _uiAction.emit(value = AddCameraUiAction.ShowSnackbar(snackbarState = BCSnackbarState.AddCamera.LimitReached))
    }

    /**
     * Allows one port-forwarding round per addCamera call. The first unreachable result sets
     * hasPortForwarding and tries to punch. A second unreachable result, after the resend, is
     * reported and sent to the failure page.
     */
    private suspend fun onCameraNetworkUnreachable(context: Context, lifecycleOwner: LifecycleOwner) {
        val state = viewModelState.value
        if (state.hasPortForwarding) {
            sendUdcAddCameraFailed(
                errorType = UdcParameter.ErrorType.Value.WebApi.toString(),
                errorCause = UdcErrorCause.fromErrorCode(InstallStatus.ErrorCode.CAMERA_NETWORK_UNREACHABLE.code),
            )
            onFailedToAddCamera()
        } else {
            // The flag is set before forwarding starts. Any later event is then reported with
            // PortForwarding true, and a repeat unreachable status takes the failure branch.
            viewModelState.update { it.copy(hasPortForwarding = true) }
            // state is the snapshot read before the flag was set; only its cameraInformation is
            // used here.
            val cameraInformation = state.cameraInformation
            // An exception thrown by forwarding is reported as a punch failure and turned into the
            // original model with a null punch state, which onPortForwardingResult treats as
            // failure.
            val (updatedModel, punchingState) =
                runCatching {
                    portForwardingHelper.doPortForwarding(
                        context = context,
                        lifecycleOwner = lifecycleOwner,
                        throwException = true,
                        model = cameraInformation.model!!,
                    )
                }.getOrElse { e ->
                    sendUdcPunchFailed(e as Exception)
                    cameraInformation.model!! to null
                }

            onPortForwardingResult(
                context = context,
                lifecycleOwner = lifecycleOwner,
                updatedModel = updatedModel,
                punchingState = punchingState,
            )
        }
    }

    /**
     * Also marks the name as Duplicated, so the field shows the error until setCameraName receives
     * a valid or empty name.
     */
    private suspend fun onCameraDuplicateName() {
        _uiAction.emit(value = AddCameraUiAction.ShowDuplicateNameDialog)
        viewModelState.update { it.copy(cameraNameErrorCause = CameraNameErrorCause.Duplicated) }
    }

    private suspend fun onCameraUnsupportedModel() {
        _uiAction.emit(value = AddCameraUiAction.ShowUnsupportedModelDialog)
    }

    private suspend fun onFailedToAddCamera() {
        _uiAction.emit(AddCameraUiAction.Navigate(WifiCamConfigStep.FAILED_TO_ADD_CAMERA))
    }

    /**
     * Stores whatever model forwarding returned, then retries the request only when punching
     * reported SUCCESS; null or any other state goes to the failure page.
     */
    private suspend fun onPortForwardingResult(
        context: Context,
        lifecycleOwner: LifecycleOwner,
        updatedModel: CamAddModel,
        punchingState: SynoWifiCamServicesDefine.SynocamPunchState?,
    ) {
        // Update the viewModelState with the new CamAddModel and startTime.
        viewModelState.update {
            it.copy(
                cameraInformation = CameraInformation(
                    model = updatedModel,
                    updatedTime = Instant.now(),
                ),
            )
        }

        if (punchingState == SynoWifiCamServicesDefine.SynocamPunchState.SUCCESS) {
            resendBeeCamCameraAddApi(context, lifecycleOwner)
        } else {
            onFailedToAddCamera()
        }
    }

    /**
     * The retry is rebuilt from current state. It uses the model stored by onPortForwardingResult
     * and the name and retention settings held now. The !! operators rely on the model and name
     * that addCamera required still being present.
     */
    private suspend fun resendBeeCamCameraAddApi(context: Context, lifecycleOwner: LifecycleOwner) {
        val state = viewModelState.value
        val cameraInformation = state.cameraInformation
        val cameraSettings = state.cameraSettings

        val cameraAddApiResult = sendBeeCamCameraAddApi(
            cameraName = cameraSettings.cameraName!!,
            enableRetentionByTime = cameraSettings.enableRetentionByTime,
            retentionDays = cameraSettings.retentionDays,
            camAddModel = cameraInformation.model!!,
        )

        // Runs the retry through the same handler. A success polls again, and a second
        // network-unreachable status now ends in failure because hasPortForwarding is true.
        handleCameraAddApiResult(
            context = context,
            lifecycleOwner = lifecycleOwner,
            cameraAddApiResult = cameraAddApiResult,
        )
    }

    /**
     * Returns the first Normal item whose days equal the receiver, else CUSTOM. For example, if
     * ITEMS held a Normal item for 30 days, 30 would select it and 45 would fall back to CUSTOM.
     */
    internal fun Int?.findRetentionDayItem(): RetentionDayItem {
        return RetentionDayItem.ITEMS.firstOrNull {
            it is RetentionDayItem.Normal &&
                it.days == this
        } ?: RetentionDayItem.CUSTOM
    }

    // UDC Area Start --------- >>>
    private fun sendUdcAddCamera() {
        // Only the camera model is reported at start, because the port-forwarding outcome is not
        // known yet.
        val cameraModel = getCameraModel()
        val event = UdcEvent.AddCamera.toString()

        val params = Bundle().apply {
            putString(UdcParameter.CameraModel.toString(), cameraModel)
        }
        udcManager.sendAnalyticsLogEvent(event, params)
    }

    private fun sendUdcAddCameraSucceed() {
        val cameraModel = getCameraModel()
        // Reports whether this attempt went through port forwarding, sent as the string "true" or
        // "false".
        val portForwarding = viewModelState.value.hasPortForwarding
        val event = UdcEvent.AddCameraSucceed.toString()

        val params = Bundle().apply {
            putString(UdcParameter.CameraModel.toString(), cameraModel)
            putString(UdcParameter.PortForwarding.toString(), portForwarding.toString())
        }
        udcManager.sendAnalyticsLogEvent(event, params)
    }

    private fun sendUdcAddCameraFailed(
        errorType: String,
        errorCause: String,
    ) {
        // Every failure event has the same shape: model, error type, error cause and the
        // port-forwarding flag as a string.
        val cameraModel = getCameraModel()
        val portForwarding = viewModelState.value.hasPortForwarding
        val event = UdcEvent.AddCameraFailed.toString()

        val params = Bundle().apply {
            putString(UdcParameter.CameraModel.toString(), cameraModel)
            putString(UdcParameter.ErrorType.toString(), errorType)
            putString(UdcParameter.ErrorCause.toString(), errorCause)
            putString(UdcParameter.PortForwarding.toString(), portForwarding.toString())
        }
        udcManager.sendAnalyticsLogEvent(event, params)
    }

    /**
     * The reported model is derived from the serial number, not from the discovered deviceModel. A
     * serial that maps to SynoCamModel.UNKNOWN is reported as AddManually.
     */
    private fun getCameraModel(): String {
        val camAddModel = viewModelState.value.cameraInformation.model
        val synoCamModel = SynoCamModel.getBySerialNum(camAddModel?.serialNumber)

        return if (synoCamModel == SynoCamModel.UNKNOWN) {
            UdcParameter.CameraModel.Value.AddManually.toString()
        } else {
            synoCamModel.modelName
        }
    }

    private fun sendUdcPunchFailed(exception: Exception) {
        // Each listed forwarding exception maps to a fixed cause string. Unlisted exceptions share
        // "punch_port_punch_failed" with PunchFailedException. The first matching branch wins,
        // which matters only if one of these types extends another.
        val errorCause = when (exception) {
            is NoCamBleAddressException -> "punch_no_bt_data"
            is CreateCamBtConnectionFailedException -> "punch_bt_connection_failed"
            is GetFwVersionFailedException -> "punch_get_fw_version_failed"
            is NoSupportPunchException -> "punch_fw_version_not_supported"
            is NoCamPublicKeyException -> "punch_get_public_key_failed"
            is PunchTimeoutException -> "punch_timeout"
            is CheckPunchingStatusFailedException -> "punch_check_punching_status_failed"
            is GetPunchInfoFailedException -> "punch_get_punch_info_failed"
            is PunchFailedException -> "punch_port_punch_failed"
            else -> "punch_port_punch_failed"
        }

        // Punch failures are reported with the Local error type and the cause chosen above.
        sendUdcAddCameraFailed(
            errorType = UdcParameter.ErrorType.Value.Local.toString(),
            errorCause = errorCause,
        )
    }
    // <<< --------- UDC Area End

    companion object {

        /**
         * Milliseconds between install-status checks in startCheckingInstallStatus.
         */
        private const val POLLING_INSTALL_STATUS_TIME = 5_000L

        /**
         * Creates the ViewModel with the shared singletons, fresh helper instances, and a
         * ResourceRepository built on App's context.
         */
        val FACTORY: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                AddCameraViewModel(
                    pollingDataManager = PollingDataManager.getInstance(),
                    convertCamAddModelHelper = ConvertCamAddModelHelper(),
                    portForwardingHelper = CameraPortForwardingHelper(),
                    ftiStatusRepository = FtiStatusRepository(BCDatabaseManager.getInstance()),
                    resourceRepository = ResourceRepository(App.getContext()),
                    udcManager = UdcManager.getInstance(),
                )
            }
        }
    }
}
