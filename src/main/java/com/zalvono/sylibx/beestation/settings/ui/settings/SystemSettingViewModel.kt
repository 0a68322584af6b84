/*
 * Backs the system settings screen: it loads device information from six web APIs and turns it
 * into one SystemInfoModel, and it runs restart and shut-down requests. Loading goes through
 * getSystemInfoModel, which asks the repository for the cached (LOCAL) results first and then the
 * REMOTE results, and writes any usable result into systemSettingFlow. uiState combines that data
 * with the flags held in viewModelStateFlow (loading, failures, dialogs, snackbar, navigation), so
 * the UI reads a single stream. One-shot events such as navigation or a started power action go
 * through _uiEventFlow and stay there until the UI calls resetUiEvent. A started power action is
 * saved in preferences and drives a countdown that keeps the power buttons disabled until the
 * expected duration has passed, even after the view model is recreated.
 */
package com.zalvono.sylibx.beestation.settings.ui.settings

import android.app.Application
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.zalvono.sylibx.beestation.resource.R
import com.zalvono.sylibx.beestation.settings.UpgradeState
import com.zalvono.sylibx.beestation.settings.datasource.local.LocalDataSource
import com.zalvono.sylibx.beestation.settings.datasource.local.preference.SystemSettingPreferences
import com.zalvono.sylibx.beestation.settings.datasource.remote.RemoteDataSource
import com.zalvono.sylibx.beestation.settings.datasource.remote.api.BeeAdminCenterSystem
import com.zalvono.sylibx.beestation.settings.datasource.remote.api.CoreHardwareBeepControl
import com.zalvono.sylibx.beestation.settings.datasource.remote.api.CoreHardwareHibernation
import com.zalvono.sylibx.beestation.settings.datasource.remote.api.CoreNetwork
import com.zalvono.sylibx.beestation.settings.datasource.remote.api.CoreSystem
import com.zalvono.sylibx.beestation.settings.datasource.remote.api.MangoDriveStorage
import com.zalvono.sylibx.beestation.settings.datasource.remote.model.BeeAdminCenterSystemInfoVo
import com.zalvono.sylibx.beestation.settings.datasource.remote.model.CoreHardwareBeepControlGetVo
import com.zalvono.sylibx.beestation.settings.datasource.remote.model.CoreHardwareHibernationGetVo
import com.zalvono.sylibx.beestation.settings.datasource.remote.model.CoreNetworkGetVo
import com.zalvono.sylibx.beestation.settings.datasource.remote.model.CoreSystemInfoNetworkVo
import com.zalvono.sylibx.beestation.settings.datasource.remote.model.MangoDriveStorageInfoVo
import com.zalvono.sylibx.beestation.settings.datasource.repo.AuthRepository
import com.zalvono.sylibx.beestation.settings.datasource.repo.SystemSettingRepository
import com.zalvono.sylibx.beestation.settings.datasource.repo.SystemSettingRepository.FetchStrategy
import com.zalvono.sylibx.beestation.settings.datasource.repo.UpgradeRepository
import com.zalvono.sylibx.beestation.settings.domain.model.PowerAction
import com.zalvono.sylibx.beestation.settings.domain.software.upgrade.UpgradeManager
import com.zalvono.sylibx.beestation.settings.ui.SystemSettingActivity.PageType
import com.zalvono.sylibx.beestation.settings.ui.SystemSettingUiEvent
import com.zalvono.sylibx.beestation.settings.ui.base.BaseViewModel
import com.zalvono.sylibx.beestation.settings.ui.info.BeepAlert
import com.zalvono.sylibx.beestation.settings.ui.info.BeepReason
import com.zalvono.sylibx.beestation.settings.ui.info.SystemInfoModel
import com.zalvono.sylibx.beestation.settings.utils.Utils
import com.zalvono.sylibx.beestation.settings.utils.isApiRawDataMapContainNull
import com.zalvono.sylibx.synowebapi.data.WebApi
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import com.zalvono.sylibx.beestation.auth.R as LibBsAuthR

/**
 * Expects its collaborators to be injected. Every coroutine it starts runs on the IO dispatcher
 * passed to BaseViewModel or on Dispatchers.IO.
 */
class SystemSettingViewModel(
    private val systemSettingPreferences: SystemSettingPreferences,
    private val systemSettingRepository: SystemSettingRepository,
    private val upgradeManager: UpgradeManager,
    ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : BaseViewModel(ioDispatcher) {

    companion object {
        /**
         * Builds the whole dependency graph from the Application found in the creation extras. The
         * single authRepository built here is handed to every data source and repository, so all
         * of them share it.
         */
        val Factory: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                // checkNotNull throws IllegalStateException when the factory is used without
                // APPLICATION_KEY in the extras, for example outside the default Android provider
                // path.
                val application = checkNotNull(this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]) as Application
                val authRepository = AuthRepository.getInstance()
                // The upgrade manager gets its own UpgradeRepository over a remote data source. It
                // is used only to decide whether this screen should be bypassed for the upgrade
                // pages.
                val upgradeManager = UpgradeManager.getInstance(
                    context = application,
                    systemSettingPreferences = SystemSettingPreferences.getInstance(application),
                    upgradeRepository = UpgradeRepository.getInstance(
                        dataSource = RemoteDataSource.getInstance(authRepository),
                        authRepository = authRepository,
                    ),
                )
                SystemSettingViewModel(
                    systemSettingPreferences = SystemSettingPreferences.getInstance(application),
                    systemSettingRepository = SystemSettingRepository.getInstance(
                        localDataSource = LocalDataSource.getInstance(application),
                        remoteDataSource = RemoteDataSource.getInstance(authRepository),
                        authRepository = authRepository,
                    ),
                    upgradeManager = upgradeManager,
                )
            }
        }
    }

    /**
     * Holds the single running countdown. startPowerActionCountDown cancels it before starting a
     * new one, so at most one countdown updates isEnablePowerAction at a time.
     */
    private var powerActionCountDownJob: Job? = null

    // region APIs
    private val beeAdminCenterSystemInfo = BeeAdminCenterSystem.info()
    /**
     * These API instances serve twice: they form the request list, and they are the keys that
     * convertApiRawDataMapToSystemSettingInfoModel uses to read the results back out of the raw
     * data map.
     */
    private val coreSystemInfo = CoreSystem.info()
    private val coreNetworkGet = CoreNetwork.get()
    private val mangoDriveStorageInfo = MangoDriveStorage.info()
    private val coreHardwareHibernationGet = CoreHardwareHibernation.get()
    private val coreHardwareBeepControlGet = CoreHardwareBeepControl.get()

    /**
     * The list passed both to the repository fetch and to the null check on its result. An API
     * added here also needs a lookup and a mapping in the conversion, or its data is fetched but
     * never used.
     */
    private val systemInfoApiMethodList = listOf(
        beeAdminCenterSystemInfo,
        coreSystemInfo,
        coreNetworkGet,
        mangoDriveStorageInfo,
        coreHardwareHibernationGet,
        coreHardwareBeepControlGet,
    )
    // endregion

    // region Internal State
    private val systemSettingFlow = MutableStateFlow(SystemInfoModel.default)
    /**
     * Keeps the UI flags apart from the device data. Updates use copy, so each action changes only
     * its own fields and leaves flags set by other actions untouched.
     */
    private val viewModelStateFlow = MutableStateFlow(ViewModelState.Default)
    // endregion

    // region External State for UI
    val uiState: StateFlow<SystemSettingUiState> = combine(
        viewModelStateFlow,
        systemSettingFlow,
    ) { viewModelState, systemSettingInfo ->
        viewModelState.toUiState(systemSettingInfo)
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.Eagerly,
        initialValue = ViewModelState.Default.toUiState(systemSettingFlow.value),
    )

    /**
     * A StateFlow, so it holds the latest event rather than a queue. An event stays until
     * resetUiEvent sets NoEvent, a newer event replaces an unread one, and an update equal to the
     * current value is not emitted again.
     */
    private val _uiEventFlow = MutableStateFlow<SystemSettingUiEvent.Settings>(SystemSettingUiEvent.Settings.NoEvent)
    /**
     * Exposes the event flow read-only. Because it is started eagerly, it mirrors _uiEventFlow
     * from construction on.
     */
    val uiEventState: StateFlow<SystemSettingUiEvent.Settings> = _uiEventFlow.stateIn(
        scope = viewModelScope,
        started = SharingStarted.Eagerly,
        initialValue = SystemSettingUiEvent.Settings.NoEvent,
    )
    // endregion

    init {
        // Runs at construction so that a power action saved before the view model was recreated
        // still disables the power buttons for whatever time remains.
        startPowerActionCountDown()
    }

    /**
     * Entry point for the screen. It first decides whether an upgrade is running, and only then
     * loads data. pageType only chooses whether to jump to the software update page as well.
     */
    fun init(pageType: PageType? = null) {
        launchOnIO {
            viewModelStateFlow.update { currentState ->
                currentState.copy(isUpgradeCheckLoading = true)
            }

            val isUpgrading = upgradeManager.isPackageUpgrading()
            val remainingTime = upgradeManager.getRebootRemainingTime()
            // A package upgrade in progress, or a reboot countdown above zero milliseconds, sends
            // the UI to the upgrading page and returns before any settings data is loaded.
            if (isUpgrading || remainingTime > 0L) {
                _uiEventFlow.update { SystemSettingUiEvent.Settings.NavigateTo(NavItem.SoftwareUpgrading) }
                return@launchOnIO
            }

            // Each UpgradeState is handled by exactly one of the three branches below.
            when (upgradeManager.checkUpgradeStatus()) {
                UpgradeState.Init,
                UpgradeState.PrepareDownloading,
                UpgradeState.Downloading,
                UpgradeState.PrepareUpgrading,
                UpgradeState.Finished,
                -> {
                    // If the upgrade status is valid, proceed with the normal SystemSetting initialization
                    if (pageType == PageType.SoftwareUpdate) {
                        // This event is emitted before loading starts, so the UI can navigate
                        // while the settings data is still being fetched in this coroutine.
                        _uiEventFlow.update { SystemSettingUiEvent.Settings.NavigateTo(NavItem.SoftwareUpdate) }
                    }
                    // getSystemInfoModel catches its own repository errors and returns the
                    // default, so this catch only sees failures raised elsewhere in the block,
                    // such as while updating the flows.
                    try {
                        // API Call (Local first)
                        val localSystemSettingInfoModel = getSystemInfoModel(FetchStrategy.LOCAL)
                        // The cached data is shown first, so the screen has content while the
                        // remote call is running.
                        systemSettingFlow.update { localSystemSettingInfoModel }
                        // API Call (Single remote)
                        val singleRemoteSystemSettingInfoModel = getSystemInfoModel(FetchStrategy.REMOTE)
                        // A default result means the remote fetch or its conversion failed.
                        // Skipping it keeps the cached data on screen instead of blanking it.
                        if (singleRemoteSystemSettingInfoModel != SystemInfoModel.default) {
                            systemSettingFlow.update { singleRemoteSystemSettingInfoModel }
                        }
                    } catch (e: Exception) {
                        // Loading state is reset in finally
                    } finally {
                        // Runs on success and on failure, so the upgrade-check spinner is always
                        // cleared once the branch has loaded data.
                        viewModelStateFlow.update { currentState ->
                            currentState.copy(isUpgradeCheckLoading = false)
                        }
                    }
                }

                UpgradeState.PackageUpgrading,
                UpgradeState.Upgrading,
                UpgradeState.Restarting,
                -> {
                    // If the upgrade is in progress, navigate to the software upgrading page
                    _uiEventFlow.update { SystemSettingUiEvent.Settings.NavigateTo(NavItem.SoftwareUpgrading) }
                }

                // No remote fetch is tried here. The cached data is shown together with a generic
                // loading error.
                UpgradeState.Failed -> {
                    // If the upgrade status is failed, show the error message with the local data
                    val localSystemSettingInfoModel = getSystemInfoModel(FetchStrategy.LOCAL)
                    systemSettingFlow.update { localSystemSettingInfoModel }
                    viewModelStateFlow.update { currentState ->
                        currentState.copy(
                            isUpgradeCheckLoading = false,
                            snakeBarMessageRes = R.string.lib_bssettings_err_loading_data,
                        )
                    }
                }
            }
        }
    }

    /**
     * Shows the cached data right away through updateUI, which also clears isLoading. It then
     * turns isLoading back on for the remote call. Example: a remote result equal to the default
     * leaves the cached data visible and sets loadFailed, which the UI clears through
     * resetUiAction.
     */
    fun refreshSystemSetting() {
        launchOnIO {
            val localSystemSettingInfoModel = getSystemInfoModel(fetchStrategy = FetchStrategy.LOCAL)
            updateUI(localSystemSettingInfoModel)
            try {
                viewModelStateFlow.update { currentState ->
                    currentState.copy(isLoading = true)
                }
                // API Call (Single remote)
                val singleRemoteSystemSettingInfoModel = getSystemInfoModel(fetchStrategy = FetchStrategy.REMOTE)
                if (singleRemoteSystemSettingInfoModel != SystemInfoModel.default) {
                    updateUI(singleRemoteSystemSettingInfoModel)
                } else {
                    viewModelStateFlow.update { currentState ->
                        currentState.copy(isLoading = false, loadFailed = true)
                    }
                }
            } catch (e: Exception) {
                Utils.debug("BSSystemSetting", "refreshSystemSetting: ${e.message}")
                viewModelStateFlow.update { currentState ->
                    currentState.copy(isLoading = false, loadFailed = true)
                }
            }
        }
    }

    /**
     * Helper function to fetch the system setting information and convert it into the UI model.
     */
    private suspend fun getSystemInfoModel(fetchStrategy: FetchStrategy): SystemInfoModel {
        // Any exception thrown by the repository turns into the default model. Callers therefore
        // treat "equals SystemInfoModel.default" as "fetch failed".
        val rawDateMap = try {
            // The fetch strategy is passed through unchanged. LOCAL and REMOTE differ only inside
            // the repository.
            systemSettingRepository.getApiRawDataMap(
                webApiList = systemInfoApiMethodList,
                fetchStrategy = fetchStrategy,
            )
        } catch (e: Exception) {
            Utils.debug("BSSystemSetting", "getSystemInfoModel: ${e.message}")
            return SystemInfoModel.default
        }

        // Check if the rawDateMap is null or contains any null values
        if (rawDateMap == null || isApiRawDataMapContainNull(rawDateMap, systemInfoApiMethodList)) {
            // A null map, or one the helper reports as missing a value for any listed API, yields
            // the default. The result is all or nothing: no partial model is built.
            return SystemInfoModel.default
        }

        // Convert the rawDataMap to the UI model
        return convertApiRawDataMapToSystemSettingInfoModel(rawDateMap)
    }

    /**
     * Reads each of the six responses by its API key and demands the expected value type. A
     * missing key or a wrong type throws NullPointerException, which the catch below turns into
     * the default model. Inside the responses, nullable fields do not fail: they map to an empty
     * string or to -1L.
     */
    private fun convertApiRawDataMapToSystemSettingInfoModel(apiRawDataMap: Map<WebApi<Any>, Any?>): SystemInfoModel {
        return try {
            val responseBeeAdminCenterSystemInfo: BeeAdminCenterSystemInfoVo =
                (apiRawDataMap[beeAdminCenterSystemInfo] as? BeeAdminCenterSystemInfoVo)
                    ?: throw NullPointerException(
                        "key $beeAdminCenterSystemInfo is missing or not of type ${BeeAdminCenterSystemInfoVo::class.simpleName}",
                    )
            val responseCoreSystemInfo: CoreSystemInfoNetworkVo =
                (apiRawDataMap[coreSystemInfo] as? CoreSystemInfoNetworkVo)
                    ?: throw NullPointerException(
                        "key $coreSystemInfo is missing or not of type ${CoreSystemInfoNetworkVo::class.simpleName}",
                    )
            val responseCoreNetworkGet: CoreNetworkGetVo =
                (apiRawDataMap[coreNetworkGet] as? CoreNetworkGetVo)
                    ?: throw NullPointerException(
                        "key $coreNetworkGet is missing or not of type ${CoreNetworkGetVo::class.simpleName}",
                    )
            val responseMangoDriveStorageInfo: MangoDriveStorageInfoVo =
                (apiRawDataMap[mangoDriveStorageInfo] as? MangoDriveStorageInfoVo)
                    ?: throw NullPointerException(
                        "key $mangoDriveStorageInfo is missing or not of type ${MangoDriveStorageInfoVo::class.simpleName}",
                    )
            val responseCoreHardwareHibernation: CoreHardwareHibernationGetVo =
                (apiRawDataMap[coreHardwareHibernationGet] as? CoreHardwareHibernationGetVo)
                    ?: throw NullPointerException(
                        "key $coreHardwareHibernationGet is missing or not of type ${CoreHardwareHibernationGetVo::class.simpleName}",
                    )
            val responseCoreHardwareBeepControl: CoreHardwareBeepControlGetVo =
                (apiRawDataMap[coreHardwareBeepControlGet] as? CoreHardwareBeepControlGetVo)
                    ?: throw NullPointerException(
                        "key $coreHardwareBeepControlGet is missing or not of type ${CoreHardwareBeepControlGetVo::class.simpleName}",
                    )

            // Fields are merged from several responses. The IP address comes from the network
            // gateway info, the MAC only from the first interface of the system info, and the
            // image URL is built from the device model. capacity and hddHibernation use -1L when
            // the value is absent.
            SystemInfoModel(
                deviceImageUrl = "https://files.example/images/bee/ui-services/${responseBeeAdminCenterSystemInfo.deviceModel}.png",
                deviceName = responseBeeAdminCenterSystemInfo.deviceName.orEmpty(),
                deviceModel = responseBeeAdminCenterSystemInfo.deviceModel.orEmpty(),
                serialNumber = responseBeeAdminCenterSystemInfo.deviceSerial.orEmpty(),
                currentBeeStationOSVersion = responseBeeAdminCenterSystemInfo.dsmVersion.orEmpty(),
                capacity = responseMangoDriveStorageInfo.deviceStorage ?: -1L,
                hostName = responseCoreNetworkGet.serverName.orEmpty(),
                hddHibernation = responseCoreHardwareHibernation.internalHdIdleTime ?: -1L,
                beeAlert = getBeepAlert(responseCoreHardwareBeepControl),
                ipAddress = responseCoreNetworkGet.gatewayInfo?.ip.orEmpty(),
                macAddress = responseCoreSystemInfo.networkInterface?.firstOrNull()?.mac.orEmpty(),
                timezone = responseBeeAdminCenterSystemInfo.timeZone.orEmpty(),
                time = responseBeeAdminCenterSystemInfo.time.orEmpty(),
            )
        } catch (e: NullPointerException) {
            // Only NullPointerException is caught here. Because every lookup uses as?, a wrong
            // type also ends up on this path instead of raising a cast error.
            SystemInfoModel.default
        }
    }

    /**
     * A null beepReason means there is no alert. Otherwise the string is split on "&" and every
     * piece is sorted into a known or an unknown reason, keeping the input order. Example:
     * "k1&k2", where only k1 is known, gives matched [reason for k1], unknown ["k2"], and
     * isNormalStatus false.
     */
    private fun getBeepAlert(coreHardwareBeepControl: CoreHardwareBeepControlGetVo): BeepAlert {
        val beepReason = coreHardwareBeepControl.beepReason ?: return BeepAlert(
            isNormalStatus = true,
            matchedBeepReasons = emptyList(),
            unknownReasons = emptyList(),
        )
        val reasonKeyList = beepReason.split("&")
        val reasonList = mutableListOf<BeepReason>()
        val unknownReasonList = mutableListOf<String>()
        // The elvis branch runs only when fromKey returns null. MutableList.add returns true, so a
        // matched key never also lands in the unknown list.
        reasonKeyList.forEach { key ->
            BeepReason.fromKey(key)?.let {
                reasonList.add(it)
            } ?: unknownReasonList.add(key)
        }

        return BeepAlert(
            isNormalStatus = false,
            matchedBeepReasons = reasonList,
            unknownReasons = unknownReasonList,
        )
    }

    /**
     * Replaces the data and clears isLoading. loadFailed is left as it is, so a failure flag set
     * earlier stays until resetUiAction.
     */
    private fun updateUI(systemInfoModel: SystemInfoModel) {
        systemSettingFlow.update { systemInfoModel }
        viewModelStateFlow.update { currentState ->
            currentState.copy(isLoading = false)
        }
    }

    /**
     * Clears both failure flags at once, after the UI has shown them.
     */
    fun resetUiAction() {
        viewModelStateFlow.update { currentState ->
            currentState.copy(loadFailed = false, muteFailed = false)
        }
    }

    /**
     * Must be called after the UI handles an event. Until then the same event stays in the flow
     * and is delivered again to any new collector.
     */
    fun resetUiEvent() {
        _uiEventFlow.update { SystemSettingUiEvent.Settings.NoEvent }
    }

    /**
     * Only emits the event. Opening the system notification settings is left to whoever collects
     * uiEventState.
     */
    fun openNotificationSettings() {
        _uiEventFlow.update { SystemSettingUiEvent.Settings.OpenNotificationSettings }
    }

    /**
     * On success, refreshSystemSetting starts its own coroutine, which clears isLoading once the
     * refreshed data arrives. On failure, this method clears isLoading itself and sets muteFailed.
     */
    fun muteBeepAlert() {
        launchOnIO {
            viewModelStateFlow.update { currentState ->
                currentState.copy(isLoading = true)
            }
            systemSettingRepository.muteBeepAlert()
                .onSuccess {
                    refreshSystemSetting()
                }
                .onFailure {
                    Utils.debug("BSSystemSetting", "muteBeepAlert: ${it.message}")
                    viewModelStateFlow.update { currentState ->
                        currentState.copy(isLoading = false, muteFailed = true)
                    }
                }
        }
    }

    /**
     * Refuses to restart or shut down while a backup is running. runningAction picks the status
     * text for the chosen action and is cleared on every outcome except the one that goes on to
     * execute.
     */
    fun checkToExecutePowerManagementAction(action: PowerAction) {
        launchOnIO {
            viewModelStateFlow.update { currentState ->
                currentState.copy(
                    isLoading = true,
                    runningAction = when (action) {
                        PowerAction.Reboot -> LibBsAuthR.string.lib_bsauth_device_status_restarting
                        PowerAction.ShutDown -> LibBsAuthR.string.lib_bsauth_device_status_shutting_down
                    },
                )
            }
            // The backup check itself failing is reported as a generic loading error, and the
            // action is not attempted.
            systemSettingRepository.isBeeStationBackingUp()
                .onSuccess {
                    when (it) {
                        true -> {
                            viewModelStateFlow.update { currentState ->
                                currentState.copy(
                                    isLoading = false,
                                    runningAction = null,
                                    messageDialog = ViewModelState.MessageDialog(
                                        R.string.lib_bssettings_err_restart_or_shutdown_title,
                                        R.string.lib_bssettings_err_restart_or_shutdown_reason_backup_desc,
                                    ),
                                )
                            }
                        }

                        // executePowerManagementAction launches a separate coroutine. isLoading
                        // and runningAction stay set until that coroutine finishes.
                        false -> executePowerManagementAction(action)
                    }
                }
                .onFailure {
                    Utils.debug("BSSystemSetting", "checkToExecutePowerManagementAction: ${it.message}")
                    viewModelStateFlow.update { currentState ->
                        currentState.copy(
                            isLoading = false,
                            snakeBarMessageRes = R.string.lib_bssettings_err_loading_data,
                            runningAction = null,
                        )
                    }
                }
        }
    }

    /**
     * The value returned on success is stored as stationId. The start time is taken now, and the
     * expected minutes come from the PowerAction, so the countdown can be rebuilt from this one
     * object later.
     */
    private fun executePowerManagementAction(powerAction: PowerAction) {
        launchOnIO {
            systemSettingRepository.executePowerManagementAction(powerAction)
                .onSuccess { taskId ->
                    val powerManagementAction = SystemSettingUiEvent.Settings.PowerManagementAction(
                        stationId = taskId,
                        actionName = powerAction.name,
                        actionExpectedMinutes = powerAction.executeExpectedMinutes,
                        actionStartTime = System.currentTimeMillis(),
                    )
                    // Saves the action and restarts the countdown before the event is emitted. The
                    // countdown reads the action back from preferences, so it has to be saved
                    // first.
                    setPowerActionCountDown(powerManagementAction)
                    _uiEventFlow.update { powerManagementAction }

                    viewModelStateFlow.update { currentState ->
                        currentState.copy(
                            isLoading = false,
                            runningAction = null,
                        )
                    }
                }
                .onFailure {
                    Utils.debug("BSSystemSetting", "powerManagementAction: ${it.message}")
                    viewModelStateFlow.update { currentState ->
                        currentState.copy(
                            isLoading = false,
                            runningAction = null,
                            snakeBarMessageRes = when (powerAction) {
                                PowerAction.Reboot -> R.string.lib_bssettings_err_restart_failed
                                PowerAction.ShutDown -> R.string.lib_bssettings_err_shutdown_failed
                            },
                        )
                    }
                }
        }
    }

    // region Power Action Countdown
    private suspend fun setPowerActionCountDown(
        powerManagementAction: SystemSettingUiEvent.Settings.PowerManagementAction,
    ) {
        systemSettingPreferences.setPowerManagementAction(powerManagementAction)
        startPowerActionCountDown()
    }

    /**
     * Loads the stored action for the current station, using only the first value of the
     * preference flow. Without a stored action, it just enables the power buttons.
     */
    private fun startPowerActionCountDown() {
        powerActionCountDownJob?.cancel()
        powerActionCountDownJob = viewModelScope.launch(Dispatchers.IO) {
            val powerManagementAction = systemSettingPreferences
                .getPowerManagementAction(systemSettingRepository.beeStation.id)
                .firstOrNull()

            if (powerManagementAction != null) {
                // Example: 5 expected minutes give 300000 ms. If the action started 120000 ms ago,
                // remaining is 180000, which is inside 1..<300000, so the buttons are disabled and
                // re-enabled after 180000 ms. A remaining time of zero or less, or one outside the
                // range, skips the wait.
                val expectedDuration = powerManagementAction.actionExpectedMinutes * 60 * 1000L
                val remaining = powerManagementAction.actionStartTime + expectedDuration - System.currentTimeMillis()
                if (remaining in 1..<expectedDuration) {
                    viewModelStateFlow.update { viewModelState ->
                        viewModelState.copy(isEnablePowerAction = false)
                    }
                    // If the job is cancelled during this delay, the enable step below does not
                    // run. The countdown that replaced it sets the flag instead.
                    delay(remaining)
                }
            }

            // Reached after the wait or right away, so the buttons always end up enabled unless
            // the job is cancelled first.
            viewModelStateFlow.update { viewModelState ->
                viewModelState.copy(isEnablePowerAction = true)
            }
        }
    }
    // endregion

    fun navigateTo(navItem: NavItem) {
        // Stored in the state rather than sent as an event. It stays set until resetNavigateAction
        // clears it after the UI has navigated.
        viewModelStateFlow.update { currentState ->
            currentState.copy(navItem = navItem)
        }
    }

    fun resetNavigateAction() {
        viewModelStateFlow.update { currentState ->
            currentState.copy(navItem = null)
        }
    }

    /**
     * Clears the snackbar message after it is shown, so it does not reappear when the state is
     * collected again.
     */
    fun resetSnakeBar() {
        viewModelStateFlow.update { currentState ->
            currentState.copy(snakeBarMessageRes = null)
        }
    }

    /**
     * Closes the backup warning dialog set by checkToExecutePowerManagementAction.
     */
    fun dismissMessageDialog() {
        viewModelStateFlow.update { currentState ->
            currentState.copy(messageDialog = null)
        }
    }
}
