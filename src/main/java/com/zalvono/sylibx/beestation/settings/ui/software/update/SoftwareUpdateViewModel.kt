/*
 * Drives the software update screen: it loads installed and available versions plus the
 * auto-update setting through SystemSettingRepository, and starts download, upgrade and
 * reboot-countdown work through UpgradeManager. Raw results from several web APIs come back as one
 * map keyed by the WebApi fields below and are turned into a SoftwareUpdateModel; any missing or
 * malformed entry gives SoftwareUpdateModel.default instead. Screen flags live in
 * viewModelStateFlow, and uiState merges them with the model and the manager's status and progress
 * flows. One-shot actions (navigation, opening pages, dialogs, closing the activity) go out
 * through _uiEventFlow, and the screen resets each one after handling it. init() seeds the station
 * name and starts the status collector, and pullRefresh then fills the model.
 */
package com.zalvono.sylibx.beestation.settings.ui.software.update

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
import com.zalvono.sylibx.beestation.settings.datasource.remote.api.CorePackage
import com.zalvono.sylibx.beestation.settings.datasource.remote.api.CorePackageServer
import com.zalvono.sylibx.beestation.settings.datasource.remote.api.CorePackageSetting
import com.zalvono.sylibx.beestation.settings.datasource.remote.api.CoreUpgradeServer
import com.zalvono.sylibx.beestation.settings.datasource.remote.api.CoreUpgradeSetting
import com.zalvono.sylibx.beestation.settings.datasource.remote.model.BeeAdminCenterSystemInfoVo
import com.zalvono.sylibx.beestation.settings.datasource.remote.model.CorePackageListVo
import com.zalvono.sylibx.beestation.settings.datasource.remote.model.CorePackageSettingGetVo
import com.zalvono.sylibx.beestation.settings.datasource.remote.model.CoreUpgradeServerCheckVo
import com.zalvono.sylibx.beestation.settings.datasource.remote.model.CoreUpgradeSettingGetVo
import com.zalvono.sylibx.beestation.settings.datasource.repo.AuthRepository
import com.zalvono.sylibx.beestation.settings.datasource.repo.SystemSettingRepository
import com.zalvono.sylibx.beestation.settings.datasource.repo.SystemSettingRepository.FetchStrategy
import com.zalvono.sylibx.beestation.settings.datasource.repo.SystemSettingRepository.FetchStrategy.LOCAL
import com.zalvono.sylibx.beestation.settings.datasource.repo.SystemSettingRepository.FetchStrategy.REMOTE
import com.zalvono.sylibx.beestation.settings.datasource.repo.UpgradeRepository
import com.zalvono.sylibx.beestation.settings.domain.model.PreCheckStage
import com.zalvono.sylibx.beestation.settings.domain.model.UpgradeInfo
import com.zalvono.sylibx.beestation.settings.domain.software.upgrade.UpgradeManager
import com.zalvono.sylibx.beestation.settings.ui.SystemSettingUiEvent
import com.zalvono.sylibx.beestation.settings.ui.base.BaseViewModel
import com.zalvono.sylibx.beestation.settings.ui.settings.NavItem
import com.zalvono.sylibx.beestation.settings.ui.software.update.SoftwareUpdateVersion.SoftwareName
import com.zalvono.sylibx.beestation.settings.utils.BSMUtils
import com.zalvono.sylibx.beestation.settings.utils.Utils
import com.zalvono.sylibx.beestation.settings.utils.isApiRawDataMapContainNull
import com.zalvono.sylibx.synowebapi.data.WebApi
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update

/**
 * ViewModel for the Software Update screen.
 * Manages the state of the software version, update settings, and download progress.
 *
 * @param [systemSettingRepository] Repository for system settings and BeeStation data.
 * @param [upgradeManager] Manager for software upgrade operations.
 * @param [ioDispatcher] Dispatcher for IO operations, defaults to Dispatchers.IO.
 */
class SoftwareUpdateViewModel(
    private val systemSettingRepository: SystemSettingRepository,
    internal val upgradeManager: UpgradeManager,
    ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : BaseViewModel(ioDispatcher) {
    /**
     * Each API descriptor is created once and kept as a field, because the lookups in
     * covertWebApisToSoftwareUpdateModel and getUpgradeAndPackageState use these same fields as
     * keys into the returned raw-data map.
     */
    private val beeAdminCenterSystemInfo: WebApi<BeeAdminCenterSystemInfoVo> = BeeAdminCenterSystem.info()
    private val corePackageList: WebApi<CorePackageListVo> = CorePackage.list()
    private val coreUpgradeSettingGet: WebApi<CoreUpgradeSettingGetVo> = CoreUpgradeSetting.get()
    private val corePackageSettingGet: WebApi<CorePackageSettingGetVo> = CorePackageSetting.get()
    private val corePackageServerList: WebApi<CorePackageListVo> = CorePackageServer.list()
    private val coreUpgradeServerCheck: WebApi<CoreUpgradeServerCheckVo> = CoreUpgradeServer.check()
    /**
     * The five APIs whose results together build a SoftwareUpdateModel. corePackageSettingGet is
     * not in this list. A null result for any one of the five discards the whole model in
     * getSoftwareUpdateModel.
     */
    private val softwareUpdateApiList = listOf<WebApi<Any>>(
        beeAdminCenterSystemInfo,
        corePackageList,
        coreUpgradeSettingGet,
        corePackageServerList,
        coreUpgradeServerCheck
    )
    /**
     * Used only by getUpgradeAndPackageState, and always fetched with REMOTE. It shares the
     * coreUpgradeSettingGet descriptor with the list above.
     */
    private val upgradeAndPackageStateApiList =
        listOf<WebApi<Any>>(coreUpgradeSettingGet, corePackageSettingGet)
    /**
     * Internal so helpers outside this class, such as the init collector and updateNowTask, which
     * both receive the ViewModel, can update screen flags directly.
     */
    internal val viewModelStateFlow = MutableStateFlow(ViewModelState.default)
    /**
     * SoftwareUpdateModel.default doubles as the "nothing loaded" marker. pullRefresh reads the
     * local cache only while this still equals default, and getSoftwareUpdateModel returns default
     * on any failure.
     */
    private val softwareUpdateModelStateFlow = MutableStateFlow(SoftwareUpdateModel.default)
    /**
     * These three flows belong to UpgradeManager. This class only reads them, through uiState and
     * the init collector.
     */
    private val currentUpdateStatusFlow = upgradeManager.currentUpgradeStatus
    private val downloadProgressFlow = upgradeManager.downloadProgress
    private val upgradeProgressFlow = upgradeManager.upgradeProgress

    /**
     * Lets at most one countdown loop run. startCountdownIfNeed claims it with compareAndSet and
     * releases it in its finally block.
     */
    private val isCountDownRunning = AtomicBoolean(false)

    /**
     * Rebuilds the UI state whenever any of the five sources emits. Eagerly starts collecting as
     * soon as the ViewModel is built. The initial value is computed synchronously from the
     * sources' current values, so collectors see real progress and status before the combine first
     * runs.
     */
    val uiState: StateFlow<SoftwareUpdateUiState> = combine(
        flow = viewModelStateFlow,
        flow2 = softwareUpdateModelStateFlow,
        flow3 = currentUpdateStatusFlow,
        flow4 = downloadProgressFlow,
        flow5 = upgradeProgressFlow,
        transform = ::uiStateOf
    ).stateIn(
        viewModelScope, SharingStarted.Eagerly,
        ViewModelState.default.toUiState(
            softwareUpdateModelStateFlow.value,
            upgradeManager.currentUpgradeStatus.value,
            upgradeManager.downloadProgress.value,
            upgradeManager.upgradeProgress.value
        )
    )

    /**
     * Holds one pending event at a time, and a new event replaces one that has not been handled.
     * Because a StateFlow skips values equal to the current one, the screen must call
     * resetSoftwareUpdateUiEvent after handling an event. Otherwise, for example, a second
     * NavigateTo(NavItem.SoftwareUpgrading) would not be delivered.
     */
    internal val _uiEventFlow = MutableStateFlow<SystemSettingUiEvent.SoftwareUpdate>(SystemSettingUiEvent.SoftwareUpdate.NoEvent)
    val uiEventState = _uiEventFlow.stateIn(
        viewModelScope, SharingStarted.Eagerly, SystemSettingUiEvent.SoftwareUpdate.NoEvent
    )

    /**
     * Every call launches another collector on currentUpdateStatusFlow, so repeated calls stack
     * collectors.
     */
    fun init() {
        // A null station name is stored as an empty string.
        systemSettingRepository.beeStation.name.let { name ->
            val softwareUpgrading = viewModelStateFlow.value.softwareUpgrading
            viewModelStateFlow.update {
                it.copy(softwareUpgrading = softwareUpgrading.copy(stationName = name ?: ""))
            }
        }
        launchOnIO {
            // The collector is given the ViewModel itself, so it can turn status changes into
            // state and event updates here.
            currentUpdateStatusFlow.collect(SoftwareUpdateViewModelInitCollector(this@SoftwareUpdateViewModel))
        }
    }

    /**
     * Refreshes the software update screen data.
     */
    fun pullRefresh(init: Boolean) {
        // Order matters. The step shows cached data if nothing is loaded, then leaves for the
        // upgrading screen if an upgrade or forced reboot wait is under way, and stops on a Failed
        // status. Only after those checks does it fetch remote data, and on the first load (init =
        // true) it also aligns the two auto-update settings.
        launchOnIO {
            // enableUIAction goes back to true only on a successful remote load. On navigation, a
            // Failed status or a failed fetch it stays false.
            viewModelStateFlow.update { it.copy(isSoftwareInfoLoading = true, enableUIAction = false) }
            // The local cache is read only when no model has been shown yet. A later
            // pull-to-refresh keeps the last remote data on screen rather than falling back to the
            // cache.
            if (softwareUpdateModelStateFlow.value == SoftwareUpdateModel.default) {
                getSoftwareUpdateModel(LOCAL).let { softwareUpdateModel ->
                    softwareUpdateModelStateFlow.update { softwareUpdateModel }
                }
            }

            val isPackageUpgrading = upgradeManager.isPackageUpgrading()
            val preUpgradeForceWaitRemainingTime = upgradeManager.getRebootRemainingTime()
            // Either condition is enough. For example, a remaining reboot wait of 120 navigates to
            // the upgrading screen without checking status or fetching anything.
            if (isPackageUpgrading || preUpgradeForceWaitRemainingTime > 0) {
                viewModelStateFlow.update { it.copy(isSoftwareInfoLoading = false, isInitCompleted = true) }
                _uiEventFlow.update { SystemSettingUiEvent.SoftwareUpdate.NavigateTo(NavItem.SoftwareUpgrading) }
                return@launchOnIO
            }

            // The when lists every UpgradeState, so adding a new state forces a decision here.
            val upgradeStatus = upgradeManager.checkUpgradeStatus()
            when (upgradeStatus) {
                UpgradeState.PackageUpgrading, UpgradeState.Upgrading, UpgradeState.Restarting -> {
                    viewModelStateFlow.update { it.copy(isSoftwareInfoLoading = false, isInitCompleted = true) }
                    _uiEventFlow.update { SystemSettingUiEvent.SoftwareUpdate.NavigateTo(NavItem.SoftwareUpgrading) }
                    return@launchOnIO
                }
                // Failed shows the loading error and skips the remote fetch, so the model keeps
                // whatever it already held, which may be cached data.
                UpgradeState.Failed -> {
                    viewModelStateFlow.update {
                        it.copy(
                            isSoftwareInfoLoading = false,
                            isInitCompleted = true,
                            snakeBarMessageRes = R.string.lib_bssettings_err_loading_data
                        )
                    }
                    return@launchOnIO
                }
                // Idle, download and finished states fall through to the remote fetch below.
                UpgradeState.Init, UpgradeState.PrepareDownloading,
                UpgradeState.Downloading, UpgradeState.PrepareUpgrading, UpgradeState.Finished -> {
                }
            }

            // A default model here means an exception, a null map, a null entry or a parse
            // failure.
            getSoftwareUpdateModel(REMOTE).let { softwareUpdateModel ->
                val isModelValid = softwareUpdateModel != SoftwareUpdateModel.default
                // On failure the previously shown model is kept and only the snack bar message is
                // set.
                if (isModelValid) {
                    softwareUpdateModelStateFlow.update { softwareUpdateModel }
                    viewModelStateFlow.update {
                        it.copy(
                            isSoftwareInfoLoading = false,
                            isInitCompleted = true,
                            isRemoteDataLoaded = true,
                            enableUIAction = true,
                        )
                    }
                } else {
                    viewModelStateFlow.update {
                        it.copy(
                            isSoftwareInfoLoading = false,
                            isInitCompleted = true,
                            snakeBarMessageRes = R.string.lib_bssettings_err_loading_data
                        )
                    }
                }
            }

            // This reconciliation runs on the first load only, and it runs even when the remote
            // model fetch above failed. For example, autoupdateType "hotfix" (true) together with
            // enableAutoUpdate false leads to setAutoUpdatePackage(true). Matching values, or a
            // null state, lead to no call.
            if (!init) return@launchOnIO
            getUpgradeAndPackageState()?.let { state ->
                if (state.hasStateDifference()) {
                    systemSettingRepository.setAutoUpdatePackage(state.upgradeState)
                }
            }
        }
    }

    /**
     * This method only ever returns a model and never throws, except to rethrow cancellation.
     * Every failure becomes SoftwareUpdateModel.default.
     */
    private suspend fun getSoftwareUpdateModel(fetchStrategy: FetchStrategy): SoftwareUpdateModel {
        val softwareUpdateApiRawDataMap: Map<WebApi<Any>, Any?>? = try {
            systemSettingRepository.getApiRawDataMap(softwareUpdateApiList, fetchStrategy)
        } catch (cancelled: CancellationException) {
            throw cancelled
        } catch (e: Exception) {
            Utils.debug("BSSystemSetting", "getSoftwareUpdateModel: ${e.message}")
            return SoftwareUpdateModel.default
        }
        // The null-check helper is given the same list that was requested, so its check covers
        // exactly the five fetched APIs.
        return if (softwareUpdateApiRawDataMap == null ||
            isApiRawDataMapContainNull(softwareUpdateApiRawDataMap, softwareUpdateApiList)
        ) {
            SoftwareUpdateModel.default
        } else {
            covertWebApisToSoftwareUpdateModel(softwareUpdateApiRawDataMap)
        }
    }

    /**
     * Each entry is cast to its expected type. A missing or wrongly typed entry throws a
     * NullPointerException, which the catch at the bottom turns into the default model, so one bad
     * entry discards all four versions.
     */
    private fun covertWebApisToSoftwareUpdateModel(
        apiRawDataMap: Map<WebApi<Any>, Any?>
    ): SoftwareUpdateModel {
        return try {
            val beeAdminCenterSystemInfoVo = apiRawDataMap[beeAdminCenterSystemInfo] as? BeeAdminCenterSystemInfoVo
                ?: throw NullPointerException(
                    "key $beeAdminCenterSystemInfo is missing or not of type " +
                        "${BeeAdminCenterSystemInfoVo::class.simpleName}"
                )
            val installedCorePackageListVo = apiRawDataMap[corePackageList] as? CorePackageListVo
                ?: throw NullPointerException(
                    "key $corePackageList is missing or not of type ${CorePackageListVo::class.simpleName}"
                )
            val coreUpgradeSettingGetVo = apiRawDataMap[coreUpgradeSettingGet] as? CoreUpgradeSettingGetVo
                ?: throw NullPointerException(
                    "key $coreUpgradeSettingGet is missing or not of type ${CoreUpgradeSettingGetVo::class.simpleName}"
                )
            val newCorePackageServerListVo = apiRawDataMap[corePackageServerList] as? CorePackageListVo
                ?: throw NullPointerException(
                    "key $corePackageServerList is missing or not of type ${CorePackageListVo::class.simpleName}"
                )
            val coreUpgradeServerCheckVo = apiRawDataMap[coreUpgradeServerCheck] as? CoreUpgradeServerCheckVo
                ?: throw NullPointerException(
                    "key $coreUpgradeServerCheck is missing or not of type " +
                        "${CoreUpgradeServerCheckVo::class.simpleName}"
                )
            // The new OS version is an empty string when the server check has no update or no
            // versionDetails.
            val beeStationOSVersion = coreUpgradeServerCheckVo.update?.versionDetails?.let {
                UpgradeInfo.getBeeStationOSVersion(it)
            } ?: ""
            // The device model is shared by all four version entries. It is also used in the
            // release-note query for the BSM entry.
            val model = beeAdminCenterSystemInfoVo.deviceModel ?: ""
            val dsm = beeAdminCenterSystemInfoVo.dsmVersion ?: ""
            // The OS entry compares the DSM version from the system info with the version reported
            // by the upgrade server check.
            val beeStationSoftwareVersion = SoftwareUpdateVersion(
                softwareName = SoftwareName.BSM,
                model = model,
                softwareVersion = dsm,
                newSoftwareVersion = beeStationOSVersion
            )
            // Each package entry takes its installed version from the installed-package list and
            // its new version from the server package list, both looked up by package id.
            val mangoDriveVersion = SoftwareUpdateVersion(
                softwareName = SoftwareName.MANGO_DRIVE,
                model = model,
                softwareVersion = BSMUtils.getPackageVersion(
                    installedCorePackageListVo.packages, "MangoDrive"
                ),
                newSoftwareVersion = BSMUtils.getPackageVersion(
                    newCorePackageServerListVo.packages, "MangoDrive"
                )
            )
            val beePhotosVersion = SoftwareUpdateVersion(
                softwareName = SoftwareName.BEE_PHOTOS,
                model = model,
                softwareVersion = BSMUtils.getPackageVersion(
                    installedCorePackageListVo.packages, "BeePhotos"
                ),
                newSoftwareVersion = BSMUtils.getPackageVersion(
                    newCorePackageServerListVo.packages, "BeePhotos"
                )
            )
            val beeCamVersion = SoftwareUpdateVersion(
                softwareName = SoftwareName.BEE_CAM,
                model = model,
                softwareVersion = BSMUtils.getPackageVersion(
                    installedCorePackageListVo.packages, "BeeCam"
                ),
                newSoftwareVersion = BSMUtils.getPackageVersion(
                    newCorePackageServerListVo.packages, "BeeCam"
                )
            )
            // autoUpdateState comes from the upgrade setting's type and not from the package
            // setting.
            SoftwareUpdateModel(
                beeStationSoftwareVersion = beeStationSoftwareVersion,
                beeFilesSoftwareVersion = mangoDriveVersion,
                beePhotosSoftwareVersion = beePhotosVersion,
                beeCamSoftwareVersion = beeCamVersion,
                autoUpdateState = isAutoUpdate(coreUpgradeSettingGetVo)
            )
        } catch (e: Exception) {
            // This catch also absorbs the NullPointerExceptions thrown for missing keys above.
            SoftwareUpdateModel.default
        }
    }

    private fun isAutoUpdate(upgradeSetting: CoreUpgradeSettingGetVo): Boolean {
        // Only "hotfix" counts as enabled. "notify", null and any other value all map to false.
        return when (upgradeSetting.autoupdateType) {
            "hotfix" -> true
            "notify" -> false
            else -> false
        }
    }

    /**
     * While a request is pending, further calls return at once. The model changes only after the
     * repository answers. On failure it is set to the opposite of the request, so a failed attempt
     * to enable leaves the switch off, and an error message is shown. The loading flag is cleared
     * on both paths.
     */
    fun setAutoUpdate(enable: Boolean) {
        if (viewModelStateFlow.value.isAutoUpdateSettingLoading) return
        viewModelStateFlow.update { it.copy(isAutoUpdateSettingLoading = true) }
        launchOnIO {
            val success = systemSettingRepository.setAutoUpdateSettings(enable)
            if (success) {
                softwareUpdateModelStateFlow.update { it.copy(autoUpdateState = enable) }
            } else {
                softwareUpdateModelStateFlow.update { it.copy(autoUpdateState = !enable) }
                viewModelStateFlow.update {
                    it.copy(snakeBarMessageRes = R.string.lib_bssettings_auto_update_setting_fail)
                }
            }
            viewModelStateFlow.update { it.copy(isAutoUpdateSettingLoading = false) }
        }
    }

    /**
     * Pairs the upgrade-side and package-side auto-update flags, so the two can be compared after
     * both are fetched remotely.
     */
    private data class UpgradeAndPackageState(
        val upgradeState: Boolean,
        val packageState: Boolean
    ) {
        fun hasStateDifference(): Boolean = upgradeState != packageState
    }

    /**
     * Returns null when the fetch throws, when the map or any entry is null, or when the package
     * setting's enableAutoUpdate is null.
     */
    private suspend fun getUpgradeAndPackageState(): UpgradeAndPackageState? {
        val softwareUpdateApiRawDataMap: Map<WebApi<Any>, Any?>? = try {
            systemSettingRepository.getApiRawDataMap(upgradeAndPackageStateApiList, REMOTE)
        } catch (e: Exception) {
            Utils.debug("BSSystemSetting", "getUpgradeAndPackageState: ${e.message}")
            return null
        }
        return if (softwareUpdateApiRawDataMap == null ||
            isApiRawDataMapContainNull(softwareUpdateApiRawDataMap, upgradeAndPackageStateApiList)
        ) {
            null
        } else {
            val coreUpgradeSettingGetVo = softwareUpdateApiRawDataMap[coreUpgradeSettingGet] as? CoreUpgradeSettingGetVo
                ?: throw NullPointerException(
                    "key $coreUpgradeSettingGet is missing or not of type ${CoreUpgradeSettingGetVo::class.simpleName}"
                )
            val corePackageSettingGetVo = softwareUpdateApiRawDataMap[corePackageSettingGet] as? CorePackageSettingGetVo
                ?: throw NullPointerException(
                    "key $corePackageSettingGet is missing or not of type ${CorePackageSettingGetVo::class.simpleName}"
                )
            UpgradeAndPackageState(
                upgradeState = isAutoUpdate(coreUpgradeSettingGetVo),
                packageState = corePackageSettingGetVo.enableAutoUpdate ?: return null
            )
        }
    }

    /**
     * The screen calls this after showing a message. Because a StateFlow drops equal values, the
     * same message resource could not be shown again without this reset.
     */
    fun resetSnakeBar() {
        viewModelStateFlow.update { it.copy(snakeBarMessageRes = null) }
    }

    /**
     * Stores the version the detail screen shows.
     */
    fun setCurrentDetailVersion(currentVersion: SoftwareUpdateVersion) {
        viewModelStateFlow.update { it.copy(currentSoftVersion = currentVersion) }
    }

    /**
     * The URL is built inside the IO coroutine and handed to the screen as an OpenReleaseNotePage
     * event.
     */
    fun openReleaseNotePage(isCurrentVersion: Boolean, softwareVersion: SoftwareUpdateVersion) {
        launchOnIO {
            val releaseNoteUrl = buildReleaseNoteUrl(isCurrentVersion, softwareVersion)
            _uiEventFlow.update { SystemSettingUiEvent.SoftwareUpdate.OpenReleaseNotePage(releaseNoteUrl) }
        }
    }

    fun resetSoftwareUpdateUiEvent() {
        _uiEventFlow.update { SystemSettingUiEvent.SoftwareUpdate.NoEvent }
    }

    /**
     * The URL path is the software name's value. Only the BSM entry adds a model query. A "#ver_"
     * fragment with the build number is appended when BSMUtils.getBuildNumber finds one. For
     * example, a BSM entry with model "M" and a parsed build 12345 gives the base URL plus the
     * name, then "?model=M#ver_12345". With no parsed build, the URL stops after the name or the
     * query.
     */
    private fun buildReleaseNoteUrl(isCurrentVersion: Boolean, softwareVersion: SoftwareUpdateVersion): String {
        val baseUrl = "https://vendor.${systemSettingRepository.getReleaseNoteTLD()}/releaseNote/"
        val urlWithVersionName = baseUrl +
            "${softwareVersion.softwareName.value}" +
            "${"?model=${softwareVersion.model}".takeIf { softwareVersion.softwareName == SoftwareName.BSM } ?: ""}"
        // isCurrentVersion chooses between the installed version and the offered version.
        val versionString = if (isCurrentVersion) softwareVersion.softwareVersion else softwareVersion.newSoftwareVersion
        val buildNumberStr = BSMUtils.getBuildNumber(versionString) ?: return urlWithVersionName
        return "$urlWithVersionName#ver_$buildNumberStr"
    }

    /**
     * While a start is pending, further calls return at once. Success clears the snack bar
     * message, which also drops any message that had not yet been shown.
     */
    fun downloadNewVersion() {
        if (viewModelStateFlow.value.isUpgradeLoading) return
        viewModelStateFlow.update { it.copy(isUpgradeLoading = true) }
        launchOnIO {
            val success = upgradeManager.startDownload()
            viewModelStateFlow.update {
                it.copy(
                    isUpgradeLoading = false,
                    snakeBarMessageRes = if (success) {
                        null
                    } else {
                        R.string.lib_bssettings_upgrade_download_fail
                    }
                )
            }
        }
    }

    /**
     * Unlike downloadNewVersion, this has no pending-request guard. It only marks loading around
     * the manager's cancel call.
     */
    fun cancelDownload() {
        launchOnIO {
            viewModelStateFlow.update { it.copy(isUpgradeLoading = true) }
            upgradeManager.cancelDownload()
            viewModelStateFlow.update { it.copy(isUpgradeLoading = false) }
        }
    }

    /**
     * Replaces every screen flag with the defaults. That includes the pre-check stage, any pending
     * message and the station name init stored.
     */
    fun resetSoftUpdateUiState() {
        viewModelStateFlow.update { ViewModelState.default }
    }

    /**
     * The screen is marked as upgrading with zero progress before the manager is asked.
     * PackageUpgrading, Upgrading and Restarting count as started and navigate to the upgrading
     * screen. Every other returned state counts as a failure: isUpgrading is switched back off and
     * an error message is shown.
     */
    fun startUpgrade() {
        launchOnIO {
            val serverName = systemSettingRepository.beeStation.name ?: ""
            viewModelStateFlow.update {
                it.copy(
                    isUpgradeLoading = true,
                    softwareUpgrading = SoftwareUpgrading(
                        stationName = serverName,
                        isUpgrading = true,
                        upgradingProgress = 0,
                        countdownTime = 0L
                    )
                )
            }
            when (upgradeManager.startUpgrade()) {
                UpgradeState.PackageUpgrading,
                UpgradeState.Upgrading, UpgradeState.Restarting -> {
                    viewModelStateFlow.update { it.copy(isUpgradeLoading = false) }
                    _uiEventFlow.update { SystemSettingUiEvent.SoftwareUpdate.NavigateTo(NavItem.SoftwareUpgrading) }
                }

                UpgradeState.Init, UpgradeState.PrepareDownloading, UpgradeState.Downloading,
                UpgradeState.PrepareUpgrading, UpgradeState.Failed, UpgradeState.Finished -> {
                    viewModelStateFlow.update {
                        it.copy(
                            isUpgradeLoading = false,
                            snakeBarMessageRes = R.string.lib_bssettings_upgrade_fail,
                            softwareUpgrading = SoftwareUpgrading(
                                stationName = serverName,
                                isUpgrading = false,
                                upgradingProgress = 0,
                                countdownTime = 0L
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * The loop polls the manager once per second rather than counting down locally, so the shown
     * value follows the manager's stored restart time. At zero it clears that time and asks the
     * activity to finish. If no time remains at the start, nothing happens.
     */
    fun startCountdownIfNeed() {
        if (!isCountDownRunning.compareAndSet(false, true)) return
        launchOnIO {
            try {
                val preUpgradeForceWaitRemainingTime = upgradeManager.getRebootRemainingTime()
                if (preUpgradeForceWaitRemainingTime <= 0) return@launchOnIO

                val serverName = systemSettingRepository.beeStation.name ?: ""
                var hasTriggeredAlert = false
                var timeRemaining = upgradeManager.getRebootRemainingTime()
                while (timeRemaining > 0) {
                    viewModelStateFlow.update {
                        it.copy(
                            softwareUpgrading = SoftwareUpgrading(
                                stationName = serverName,
                                isUpgrading = false,
                                countdownTime = timeRemaining
                            )
                        )
                    }
                    // The alert check fires once, on the first poll at or below 300. For example,
                    // readings of 302, 301 and 300 trigger it on the third poll. It runs in its
                    // own coroutine so the one-second loop keeps going.
                    if (!hasTriggeredAlert && timeRemaining <= 300) {
                        launchOnIO {
                            startCountdownIfNeedCheck()
                        }
                        hasTriggeredAlert = true
                    }
                    delay(1000)
                    timeRemaining = upgradeManager.getRebootRemainingTime()
                }
                upgradeManager.clearUpgradeRestartTime()
                _uiEventFlow.update { SystemSettingUiEvent.SoftwareUpdate.FinishSystemSettingActivity }
            } finally {
                isCountDownRunning.set(false)
            }
        }
    }

    /**
     * Only the guard and the loading flag live here. The update work and its later state changes
     * are in updateNowTask, which receives this ViewModel.
     */
    fun updateNow(language: String, isRetry: Boolean) {
        if (viewModelStateFlow.value.isUpgradeLoading) return
        viewModelStateFlow.update { it.copy(isUpgradeLoading = true) }
        launchOnIO { updateNowTask(this@SoftwareUpdateViewModel, isRetry, language) }
    }

    /**
     * Each call handles one stage. It opens the pre-check screen with the current state and
     * records the next stage straight away, before the user finishes that screen. The order is
     * EULA, then PRECHECK if shouldShowPreCheck, then COMPLETE. For example, with EULA on and
     * pre-check off, the first call opens the EULA and moves to COMPLETE. The next call starts the
     * upgrade directly if an OS update is available; otherwise it asks for the update-now dialog.
     */
    fun processPreCheckStage() {
        val preCheckState = viewModelStateFlow.value.preCheckState
        when (preCheckState.stage) {
            PreCheckStage.COMPLETE -> {
                val isUpdateAvailable = softwareUpdateModelStateFlow.value.beeStationSoftwareVersion.isUpdateAvailable
                val hasPreCheckOrEula = preCheckState.shouldShowEula || preCheckState.shouldShowPreCheck
                if (isUpdateAvailable && hasPreCheckOrEula) {
                    startUpgrade()
                } else {
                    _uiEventFlow.update { SystemSettingUiEvent.SoftwareUpdate.ShowUpdateNowDialog }
                }
            }

            PreCheckStage.EULA -> {
                _uiEventFlow.update { SystemSettingUiEvent.SoftwareUpdate.OpenPreCheckScreen(preCheckState) }
                val newPreCheckState = preCheckState.copy(
                    stage = if (preCheckState.shouldShowPreCheck) PreCheckStage.PRECHECK else PreCheckStage.COMPLETE
                )
                viewModelStateFlow.update { it.copy(preCheckState = newPreCheckState) }
            }

            PreCheckStage.PRECHECK -> {
                _uiEventFlow.update { SystemSettingUiEvent.SoftwareUpdate.OpenPreCheckScreen(preCheckState) }
                val newPreCheckState = preCheckState.copy(stage = PreCheckStage.COMPLETE)
                viewModelStateFlow.update { it.copy(preCheckState = newPreCheckState) }
            }
        }
    }

    fun showSoftWareDialog() {
        viewModelStateFlow.update { it.copy(showSoftUpdateDialog = true) }
    }

    fun dismissSoftwareUpdateDialog() {
        viewModelStateFlow.update { it.copy(showSoftUpdateDialog = false) }
    }

    /**
     * Builds the dependency chain from the shared repository and manager instances. checkNotNull
     * throws if the creation extras lack APPLICATION_KEY. The IO dispatcher keeps its default
     * here, so a different dispatcher needs the constructor used directly.
     */
    companion object {
        /**
         * Factory for creating [SoftwareUpdateViewModel] instances along with its dependencies.
         */
        val Factory: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                val application =
                    checkNotNull(this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY])
                val authRepository = AuthRepository.getInstance()
                val localDataSource = LocalDataSource.getInstance(application)
                val remoteDataSource = RemoteDataSource.getInstance(authRepository)
                val systemSettingRepository = SystemSettingRepository.getInstance(
                    localDataSource,
                    remoteDataSource,
                    authRepository
                )
                val upgradeRepository = UpgradeRepository.getInstance(
                    dataSource = remoteDataSource,
                    authRepository = authRepository
                )
                val upgradeManager = UpgradeManager.getInstance(
                    context = application,
                    systemSettingPreferences = SystemSettingPreferences.getInstance(application),
                    upgradeRepository = upgradeRepository
                )
                SoftwareUpdateViewModel(
                    systemSettingRepository,
                    upgradeManager
                )
            }
        }
    }
}
