/*
 * Drives a device software upgrade as one state machine exposed through StateFlows.
 * checkUpgradeStatus asks UpgradeRepository for the remote status and maps it to an UpgradeState,
 * and startDownload, cancelDownload and startUpgrade move that state forward from there. When the
 * state becomes Downloading or Upgrading, startMonitorIfNeed launches a polling loop in the
 * manager's own coroutine scope; the loop publishes progress about once per second and changes the
 * state when the remote side finishes, fails or restarts. The most recently fetched UpgradeInfo is
 * cached, and startUpgrade depends on an earlier successful check having set it. A restart
 * timestamp kept in SystemSettingPreferences feeds the reboot countdown, and cancelCoroutineJobs
 * replaces the scope under a write lock, which cancels every loop and job launched in it.
 */
package com.zalvono.sylibx.beestation.settings.domain.software.upgrade

import android.content.Context
import com.zalvono.sylibx.beestation.settings.BSSystemSettingManager
import com.zalvono.sylibx.beestation.settings.UpgradeState
import com.zalvono.sylibx.beestation.settings.datasource.local.preference.SystemSettingPreferences
import com.zalvono.sylibx.beestation.settings.datasource.remote.model.CoreUpgradeServerDownloadProgressVo
import com.zalvono.sylibx.beestation.settings.datasource.remote.model.CoreUpgradeSettingBasicStatusVo
import com.zalvono.sylibx.beestation.settings.datasource.remote.model.CoreUpgradeSettingBasicStatusVo.CoreUpgradeStatus
import com.zalvono.sylibx.beestation.settings.datasource.remote.model.CoreUpgradeSettingPreCheckStartVo
import com.zalvono.sylibx.beestation.settings.datasource.repo.UpgradeRepository
import com.zalvono.sylibx.beestation.settings.domain.model.BSSProgress
import com.zalvono.sylibx.beestation.settings.domain.model.UpgradeInfo
import com.zalvono.sylibx.beestation.settings.domain.model.UpgradeType
import com.zalvono.sylibx.beestation.settings.exception.BSFetchRemoteException
import com.zalvono.sylibx.beestation.settings.exception.BSUpdateRemoteException
import java.util.LinkedHashSet
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.withLock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Only getInstance can build it, so the polling loops, monitoring flags and flows below are shared
 * by every caller in the process.
 */
class UpgradeManager private constructor(
    private val appContext: Context,
    private val systemSettingPreferences: SystemSettingPreferences,
    private val upgradeRepository: UpgradeRepository,
) {
    companion object {
        /**
         * Volatile so the first unsynchronized read in getInstance sees an instance that another
         * thread fully published.
         */
        @Volatile
        private var instance: UpgradeManager? = null

        /**
         * Double-checked locking creates the manager once. Any later call returns that instance
         * and ignores the preferences and repository it is passed.
         */
        internal fun getInstance(
            context: Context,
            systemSettingPreferences: SystemSettingPreferences,
            upgradeRepository: UpgradeRepository,
        ): UpgradeManager {
            // Only the application context is kept, so the singleton holds no reference to an
            // activity or service context it was called with.
            val appContext = context.applicationContext
            instance ?: synchronized(this) {
                instance ?: UpgradeManager(
                    appContext,
                    systemSettingPreferences,
                    upgradeRepository,
                ).also { instance = it }
            }

            return instance!!
        }
    }

    // For cancel coroutine to create a new coroutineScope
    private val threadLock = ReentrantReadWriteLock()
    /**
     * Every monitor loop and upgrade job is launched here. cancelCoroutineJobs cancels this scope
     * and replaces it while holding the write lock of threadLock.
     */
    private var managerCoroutineScope = createCoroutineScope()

    // Upgrade progress
    private var upgradeJob: Job? = null
    /**
     * Wall-clock millis of the last check that returned a usable status. It stays 0 until then, so
     * the first check never hits the debounce shortcut.
     */
    private var lastUpgradeCheckTime = 0L

    /**
     * Shows and dismisses the download-complete and download-failed notifications, and its
     * notification is dismissed before an upgrade starts.
     */
    private val notificationManager: DownloadNotificationManager =
        DownloadNotificationManager.getInstance(appContext)

    // Download progress
    private val _downloadProgress = MutableStateFlow(BSSProgress())
    /**
     * Read-only view of the percentage and raw status string, written only by
     * monitorDownloadProgress.
     */
    val downloadProgress: StateFlow<BSSProgress> = _downloadProgress.asStateFlow()
    /**
     * Set by compareAndSet at the start of monitorDownloadProgress and cleared in its finally
     * block, so repeated startMonitorIfNeed calls never run two download loops at once.
     */
    private val isDownloadMonitoring = AtomicBoolean(false)

    // Upgrade progress
    private var lastUpgradeInfo: UpgradeInfo? = null
    /**
     * Written by package installs, by the upgrade monitor and by resetUpgradeProgress, which
     * zeroes it before each upgrade and on cancel or failure.
     */
    private val _upgradeProgress = MutableStateFlow(BSSProgress())
    val upgradeProgress: StateFlow<BSSProgress> = _upgradeProgress.asStateFlow()
    /**
     * Same single-loop guard as isDownloadMonitoring, for monitorUpgrading.
     */
    private val isUpgradingMonitoring = AtomicBoolean(false)

    // Upgrade status
    private val _currentUpgradeStatus = MutableStateFlow<UpgradeState>(UpgradeState.Init)
    /**
     * Other methods read this flow as their precondition. The two monitor loops keep running only
     * while it stays Downloading or Upgrading.
     */
    val currentUpgradeStatus: StateFlow<UpgradeState> = _currentUpgradeStatus.asStateFlow()

    // Helper
    private val checkUpgradeStatusMutex = Mutex()

    /**
     * Holds the read lock only long enough to read the field, so a caller gets either the old
     * scope or the one created by cancelCoroutineJobs, never a half-swapped value.
     */
    private fun getCoroutineScope(): CoroutineScope {
        // 使用讀鎖確保多個線程可以同時讀取，除非被寫鎖阻塞
        return threadLock.read {
            managerCoroutineScope
        }
    }

    /**
     * True only while a Package or CU install job started by startUpgrade is running. A BSM
     * upgrade sets no job, so it does not count here.
     */
    fun isPackageUpgrading(): Boolean {
        return upgradeJob?.isActive == true
    }

    // ========== Upgrade ==========

    suspend fun checkUpgradeStatus(time: Long = System.currentTimeMillis()): UpgradeState {
        // Reduce unnecessary upgrade checks
        if (time < lastUpgradeCheckTime) {
            // For example, a caller that captured its time at 1000 while another check finished at
            // 1500 gets the cached state with no remote call.
            return _currentUpgradeStatus.value
        }

        // The mutex lets one remote check run at a time. Rechecking inside it means callers that
        // waited behind a finished check reuse that result.
        return checkUpgradeStatusMutex.withLock {
            try {
                // Repeat check for debounce
                if (time < lastUpgradeCheckTime) {
                    return@withLock _currentUpgradeStatus.value
                }

                // A failed result, a missing basic status or a missing status string returns
                // Failed without writing the state flow or the cache, so the previous state is
                // kept.
                val result = upgradeRepository.checkUpgradeStatus()
                if (result.isSuccess.not()) return@withLock UpgradeState.Failed

                val upgradeInfo = result.getOrThrow()
                val upgradeSettingBasicStatus = upgradeInfo.coreUpgradeSettingBasicStatus ?: return@withLock UpgradeState.Failed
                val status = upgradeSettingBasicStatus.status ?: return@withLock UpgradeState.Failed

                // The timestamp and cached info change only after the status string is known to
                // exist, so a partial response cannot affect the debounce or startUpgrade.
                lastUpgradeCheckTime = System.currentTimeMillis()
                lastUpgradeInfo = upgradeInfo

                // NONE maps to Init unless a new version exists: PrepareUpgrading when only
                // packages need installing, otherwise PrepareDownloading. The other remote states
                // map one to one.
                _currentUpgradeStatus.value =
                    when (CoreUpgradeStatus.fromString(status)) {
                        CoreUpgradeStatus.NONE -> {
                            if (upgradeInfo.hasNewVersion()) {
                                if (upgradeInfo.checkOnlyPackages()) {
                                    UpgradeState.PrepareUpgrading
                                } else {
                                    UpgradeState.PrepareDownloading
                                }
                            } else {
                                UpgradeState.Init
                            }
                        }

                        CoreUpgradeStatus.READY_UPGRADE -> UpgradeState.PrepareUpgrading
                        CoreUpgradeStatus.DOWNLOADING -> UpgradeState.Downloading
                        CoreUpgradeStatus.UPGRADING -> UpgradeState.Upgrading
                    }

                // Resumes the matching polling loop if the device was already downloading or
                // upgrading, for example when the check runs after the app restarts.
                startMonitorIfNeed()

                return@withLock _currentUpgradeStatus.value
            } catch (e: CancellationException) {
                // Cancellation is rethrown so the caller's coroutine still ends. Any other
                // exception becomes Failed.
                throw e
            } catch (e: Exception) {
                return@withLock UpgradeState.Failed
            }
        }
    }

    private fun startMonitorIfNeed() {
        when (_currentUpgradeStatus.value) {
            UpgradeState.Downloading ->
                getCoroutineScope().launch {
                    monitorDownloadProgress()
                }
            UpgradeState.Upgrading ->
                getCoroutineScope().launch {
                    monitorUpgrading()
                }
            else -> return
        }
    }

    // ========== Download ==========

    suspend fun startDownload(): Boolean {
        // Runs a fresh remote check first, so a download starts only when that check maps to
        // PrepareDownloading.
        if (checkUpgradeStatus() != UpgradeState.PrepareDownloading) {
            return false
        }

        val result = upgradeRepository.startDownload()
        if (result.isSuccess.not()) return false

        // The state is set before the monitor is launched, because monitorDownloadProgress loops
        // only while the state is Downloading.
        _currentUpgradeStatus.value = UpgradeState.Downloading
        startMonitorIfNeed()

        return true
    }

    /**
     * Does not check the current state. The state goes back to PrepareDownloading only when the
     * remote cancel succeeds, and that also ends a running download loop at its next check.
     */
    suspend fun cancelDownload(): Boolean {
        val result = upgradeRepository.cancelDownload()
        if (result.isSuccess.not()) return false

        _currentUpgradeStatus.value = UpgradeState.PrepareDownloading
        notificationManager.dismissNotification()

        return true
    }

    /**
     * Polls the download status until it is no longer Downloading. Finished moves to
     * PrepareUpgrading, Failed or Stopped notify the user and fall back to PrepareDownloading, and
     * any other status also falls back to PrepareDownloading.
     */
    private suspend fun monitorDownloadProgress() {
        if (isDownloadMonitoring.compareAndSet(false, true).not()) return

        try {
            // Keep `monitorDownloadProgress` alive when `UpgradeStatus` is `Downloading`
            while (_currentUpgradeStatus.value == UpgradeState.Downloading) {
                // getOrThrow turns a failed request into an exception, which the generic catch
                // below turns into PrepareDownloading.
                val downloadProgress = upgradeRepository.getDownloadProgress().getOrThrow() ?: continue

                when (downloadProgress.status) {
                    CoreUpgradeServerDownloadProgressVo.Status.Downloading.value -> {
                        _downloadProgress.value =
                            BSSProgress(
                                percentage = downloadProgress.percent,
                                status = downloadProgress.status,
                            )

                        // The one-second wait happens only while still downloading. Every other
                        // branch changes the state, so the loop ends without waiting.
                        delay(1000)
                    }

                    CoreUpgradeServerDownloadProgressVo.Status.Finished.value -> {
                        notificationManager.showDownloadCompleteNotification(
                            BSSystemSettingManager.getCustomSystemSettingActivityClass(),
                        )
                        _currentUpgradeStatus.value = UpgradeState.PrepareUpgrading
                    }

                    CoreUpgradeServerDownloadProgressVo.Status.Failed.value,
                    CoreUpgradeServerDownloadProgressVo.Status.Stopped.value,
                    -> {
                        notificationManager.showDownloadFailedNotification()
                        _currentUpgradeStatus.value = UpgradeState.PrepareDownloading
                    }

                    else -> {
                        _currentUpgradeStatus.value = UpgradeState.PrepareDownloading
                    }
                }
            }
        } catch (e: CancellationException) {
            // Cancelling the scope also leaves the state at PrepareDownloading, so the download
            // can be started again.
            _currentUpgradeStatus.value = UpgradeState.PrepareDownloading
            throw e
        } catch (e: Exception) {
            _currentUpgradeStatus.value = UpgradeState.PrepareDownloading
        } finally {
            // Cleared on every exit path, so a later startMonitorIfNeed can start a new loop.
            isDownloadMonitoring.set(false)
        }
    }

    // ========== Upgrade ==========

    suspend fun startUpgrade(): UpgradeState {
        // While a package job runs, a second call only reports the current state and launches
        // nothing.
        if (isPackageUpgrading()) return _currentUpgradeStatus.value

        // Needs the UpgradeInfo cached by an earlier successful checkUpgradeStatus, and the state
        // must be PrepareUpgrading.
        val upgradeInfo = lastUpgradeInfo ?: return UpgradeState.Failed
        // Can't upgrade from other states
        if (_currentUpgradeStatus.value != UpgradeState.PrepareUpgrading) return UpgradeState.Failed

        // Clears any download notification and zeroes the upgrade progress before any branch runs.
        notificationManager.dismissNotification()
        resetUpgradeProgress()

        when (upgradeInfo.getUpgradeType()) {
            // BSM only asks the remote side to upgrade, then follows progress through
            // monitorUpgrading.
            UpgradeType.BSM -> {
                val result = upgradeRepository.performUpgrade()

                if (result.isSuccess) {
                    _currentUpgradeStatus.value = UpgradeState.Upgrading
                    startMonitorIfNeed()
                    return UpgradeState.Upgrading
                } else {
                    return UpgradeState.Failed
                }
            }

            // The result comes later: this returns PackageUpgrading at once, and the launched job
            // sets Finished or Failed on the state flow.
            UpgradeType.Package -> {
                _currentUpgradeStatus.value = UpgradeState.PackageUpgrading

                // Upgrade through installing packages
                upgradeJob =
                    getCoroutineScope().launch {
                        try {
                            // onlyPackage = true makes installUpgradePackages publish a percentage
                            // after each install.
                            val installed = upgradePackage(upgradeInfo, onlyPackage = true)
                            _currentUpgradeStatus.value =
                                if (installed) {
                                    UpgradeState.Finished
                                } else {
                                    UpgradeState.Failed
                                }
                        } catch (e: CancellationException) {
                            // A cancelled install returns to PrepareUpgrading with zeroed
                            // progress, so startUpgrade can be called again.
                            resetUpgradeProgress()
                            _currentUpgradeStatus.value = UpgradeState.PrepareUpgrading
                            throw e
                        } catch (e: Exception) {
                            resetUpgradeProgress(UpgradeStatus.Failed)
                            _currentUpgradeStatus.value = UpgradeState.Failed
                        }
                    }

                return UpgradeState.PackageUpgrading
            }

            // CU installs packages first, without per-package progress, and then starts the remote
            // upgrade, whose progress monitorUpgrading reports.
            UpgradeType.CU -> {
                _currentUpgradeStatus.value = UpgradeState.PackageUpgrading

                // Upgrade by install packages first
                upgradeJob =
                    getCoroutineScope().launch {
                        try {
                            val installed = upgradePackage(upgradeInfo, onlyPackage = false)

                            // If any install fails, the remote upgrade is not started.
                            if (installed.not()) {
                                _currentUpgradeStatus.value = UpgradeState.Failed
                                return@launch
                            }

                            val result = upgradeRepository.performUpgrade()

                            if (result.isSuccess) {
                                _currentUpgradeStatus.value = UpgradeState.Upgrading
                                // Called from inside the job, so the monitor is launched as a
                                // separate coroutine in the current manager scope.
                                startMonitorIfNeed()
                            } else {
                                _currentUpgradeStatus.value = UpgradeState.Failed
                            }
                        } catch (e: CancellationException) {
                            resetUpgradeProgress()
                            _currentUpgradeStatus.value = UpgradeState.PrepareUpgrading
                            throw e
                        } catch (e: Exception) {
                            resetUpgradeProgress(UpgradeStatus.Failed)
                            _currentUpgradeStatus.value = UpgradeState.Failed
                        }
                    }

                return UpgradeState.PackageUpgrading
            }

            else -> {
                // Any other upgrade type, including null, is treated as a failure.
                _currentUpgradeStatus.value = UpgradeState.Failed
                return UpgradeState.Failed
            }
        }
    }

    /**
     * Upgrade packages
     *
     *      Installs the bee packages with their dependencies and
     *      starts the bee packages at the end of the process.
     */
    private suspend fun upgradePackage(upgradeInfo: UpgradeInfo, onlyPackage: Boolean): Boolean {
        // Only IllegalStateException becomes false here. Other exceptions reach the caller's
        // catch, which resets progress and sets Failed.
        try {
            // A linked set keeps the first-seen order and drops duplicates, so a dependency shared
            // by two of the three named packages is installed once, at its first position.
            val installPackages = linkedSetOf<String>()

            val mangoDrive =
                upgradeRepository.getUpgradeIncludeDependencies(
                    upgradeInfo,
                    "MangoDrive",
                )
            val beePhotos =
                upgradeRepository.getUpgradeIncludeDependencies(
                    upgradeInfo,
                    "BeePhotos",
                )
            val beeCam =
                upgradeRepository.getUpgradeIncludeDependencies(
                    upgradeInfo,
                    "BeeCam",
                )

            installPackages.addAll(mangoDrive)
            installPackages.addAll(beePhotos)
            installPackages.addAll(beeCam)

            // Install packages
            val installSuccess = installUpgradePackages(installPackages, onlyPackage)
            // The packages are started only after every install has succeeded.
            if (installSuccess.not()) return false

            // Start bee packages
            return upgradeRepository.startBeePackages()
        } catch (e: CancellationException) {
            throw e
        } catch (e: IllegalStateException) {
            return false
        }
    }

    /**
     * Installs the packages one at a time in set order and stops at the first failure, leaving any
     * later packages uninstalled.
     */
    private suspend fun installUpgradePackages(packageIds: LinkedHashSet<String>, onlyPackage: Boolean): Boolean {
        if (packageIds.isEmpty()) {
            // With nothing to install, progress goes straight to 100 and the step counts as
            // success.
            _upgradeProgress.value =
                BSSProgress(
                    percentage = 100,
                    status = UpgradeStatus.PackageUpgrading.value,
                )
            return true
        }

        // For common progress status
        packageIds.forEachIndexed { index, packageId ->
            val result = upgradeRepository.installPackage(packageId)

            if (result.not()) {
                return false
            }

            // Only for `_upgradeProgress` update
            if (onlyPackage) {
                // Integer percentage of packages installed so far. For three packages this gives
                // 33, 66 and then 100.
                val prog = (index + 1) * 100 / packageIds.size

                _upgradeProgress.value =
                    BSSProgress(
                        percentage = prog,
                        status = UpgradeStatus.PackageUpgrading.value,
                    )
            }
        }

        return true
    }

    /**
     * Polls remote upgrade progress while the state is Upgrading. A service restart sets
     * Restarting, Finish sets Finished, Failed sets Failed, and every other status is turned into
     * an overall percentage.
     */
    private suspend fun monitorUpgrading() {
        if (isUpgradingMonitoring.compareAndSet(false, true).not()) return

        try {
            // The upgrade conditions come from the cached check, so without it the upgrade is
            // reported as failed and no polling happens.
            val basicStatus = lastUpgradeInfo?.coreUpgradeSettingBasicStatus
            if (basicStatus == null) {
                resetUpgradeProgress(UpgradeStatus.Failed)
                _currentUpgradeStatus.value = UpgradeState.Failed
                return
            }

            val (isSmallUpdate, isRebootRequired, isRestartRequired) = basicStatus.generateUpgradeConditions()

            while (_currentUpgradeStatus.value == UpgradeState.Upgrading) {
                // Rebuilt on every pass from the same three flags, which are computed once before
                // the loop.
                val calculator =
                    UpgradeProgressCalculator(
                        isCU = isSmallUpdate,
                        reboot = isRebootRequired,
                        restart = isRestartRequired,
                    )

                val upgradingProgress = upgradeRepository.getUpgradingProgress().getOrThrow() ?: continue
                val upgradeStatus = upgradingProgress.getUpgradeStatus()

                when (upgradeStatus) {
                    UpgradeStatus.UpgradingRestartingService -> {
                        // Already start a new rebooting, have to wait until next reboot.
                        setUpgradeRestartTime(upgradeRepository.getBeeStation().id, System.currentTimeMillis())
                        _currentUpgradeStatus.value = UpgradeState.Restarting
                    }

                    UpgradeStatus.Finish -> {
                        // A finished upgrade removes the saved restart time, so the countdown no
                        // longer applies.
                        clearUpgradeRestartTime()
                        _currentUpgradeStatus.value = UpgradeState.Finished
                    }

                    UpgradeStatus.Failed -> {
                        resetUpgradeProgress(UpgradeStatus.Failed)
                        _currentUpgradeStatus.value = UpgradeState.Failed
                    }

                    else -> {
                        // A missing percent counts as 0, and the calculator turns the phase and
                        // that percent into one overall figure.
                        val overallPercentage = calculator.calculateOverallProgress(upgradeStatus, upgradingProgress.percent?.toInt() ?: 0)

                        _upgradeProgress.value =
                            BSSProgress(
                                percentage = overallPercentage,
                                status = upgradeStatus.value,
                            )

                        // The wait applies only in this branch. The other branches change the
                        // state and end the loop.
                        delay(1000)
                    }
                }
            }
        } catch (e: CancellationException) {
            // After cancellation the state returns to PrepareUpgrading so the upgrade can be
            // started again.
            resetUpgradeProgress()
            _currentUpgradeStatus.value = UpgradeState.PrepareUpgrading
            throw e
        } catch (e: Exception) {
            resetUpgradeProgress(UpgradeStatus.Failed)
            _currentUpgradeStatus.value = UpgradeState.Failed
        } finally {
            isUpgradingMonitoring.set(false)
        }
    }

    /**
     * Sets progress to 0 and tags it with the given status, which is None unless a failure is
     * being recorded.
     */
    private fun resetUpgradeProgress(upgradeStatus: UpgradeStatus = UpgradeStatus.None) {
        _upgradeProgress.value =
            BSSProgress(
                percentage = 0,
                status = upgradeStatus.value,
            )
    }

    /**
     * @return Triple<isSmallUpdate, isRebootRequired, isRestartRequired>
     */
    private fun CoreUpgradeSettingBasicStatusVo.generateUpgradeConditions(): Triple<Boolean, Boolean, Boolean> {
        // Example: patchInfo with upgradeType "smallupdate", reboot false and restartAll true
        // gives (true, false, true). Any other upgrade type, or no patchInfo, gives (false, true,
        // false).
        val isSmallUpdate = this.patchInfo?.upgradeType == "smallupdate"
        // A reboot is required unless this is a small update whose reboot flag is not true.
        val isRebootRequired = !(isSmallUpdate && this.patchInfo?.reboot != true)
        // A partial or full service restart only counts when no reboot is required.
        val isRestartRequired = !isRebootRequired && (this.patchInfo?.restartSome == true || this.patchInfo?.restartAll == true)

        return Triple(isSmallUpdate, isRebootRequired, isRestartRequired)
    }

    // ========== Reboot ==========

    private suspend fun setUpgradeRestartTime(deviceId: String, time: Long) {
        // Stored per device id so that getRebootRemainingTime ignores a restart recorded for a
        // different device.
        systemSettingPreferences.setRestartTime(deviceId, time)
    }

    /**
     * Reads only the first value the preference flow emits. It is null when nothing is emitted.
     */
    private suspend fun getUpgradeRestartTime(): Pair<String, Long>? {
        return systemSettingPreferences.getRestartTimeFlow().firstOrNull()
    }

    /**
     * Public so callers can drop the countdown. monitorUpgrading also calls it when the upgrade
     * finishes.
     */
    suspend fun clearUpgradeRestartTime() {
        systemSettingPreferences.setRestartTime("", null)
    }

    /**
     * Returns the seconds left in a 15-minute (900 s) reboot window. For example, a restart saved
     * 300 s ago gives 600, and one saved 1000 s ago gives -100. It returns -1 when the saved id is
     * not the current device's id.
     */
    suspend fun getRebootRemainingTime(): Long {
        val upgradeRestartTime = getUpgradeRestartTime() ?: Pair("", -1L)
        val id: String = upgradeRestartTime.first
        val startTime: Long = upgradeRestartTime.second

        if (upgradeRepository.getBeeStation().id != id) {
            return -1L
        }

        val rebootTimeout: Long = 15 * 60
        return rebootTimeout - (System.currentTimeMillis() - startTime) / 1000
    }

    // ========== Pre-Check ==========

    suspend fun getPreCheck(language: String): Pair<UpgradeType?, Result<CoreUpgradeSettingPreCheckStartVo?>> {
        // Like startDownload, this runs a fresh remote check first. Pre-check is offered only when
        // that check maps to PrepareUpgrading.
        if (checkUpgradeStatus() != UpgradeState.PrepareUpgrading) {
            return Pair(null, Result.failure(BSUpdateRemoteException()))
        }

        when (val upgradeType = lastUpgradeInfo?.getUpgradeType()) {
            // Support pre-check only for `BSM` and `CU`
            UpgradeType.BSM,
            UpgradeType.CU,
            -> {
                // The type is returned along with the result so the caller knows which kind of
                // upgrade the pre-check covers.
                return Pair(
                    first = upgradeType,
                    second = upgradeRepository.getPreCheck(language),
                )
            }

            // Package upgrades have nothing to pre-check remotely, so they report success with a
            // null body.
            UpgradeType.Package -> {
                return Pair(
                    first = upgradeType,
                    second = Result.success(null),
                )
            }

            else -> {
                // Reached when no UpgradeInfo is cached or the upgrade type is not recognised.
                return Pair(null, Result.failure(BSFetchRemoteException()))
            }
        }
    }

    /**
     * Passes the remote call straight through, without touching the cached info or the state flow.
     */
    suspend fun getUpgradeSettingBasicStatus(): Result<CoreUpgradeSettingBasicStatusVo> {
        return upgradeRepository.getUpgradeSettingBasicStatus()
    }

    /**
     * If the calling thread holds no write lock, its own read holds are released first, because a
     * ReentrantReadWriteLock thread holding a read lock would block forever waiting for the write
     * lock. Those holds are taken again once the scope has been replaced. Cancelling the scope
     * cancels the monitor loops and the upgrade job, and their cancel handlers reset the state to
     * PrepareDownloading or PrepareUpgrading.
     */
    fun cancelCoroutineJobs() {
        // 取消所有子coroutine
        val wasReadLockHeldByUsers = threadLock.writeHoldCount == 0
        val heldReadLockCount = if (wasReadLockHeldByUsers) {
            threadLock.readHoldCount
        } else {
            0
        }
        repeat(heldReadLockCount) {
            threadLock.readLock().unlock()
        }
        threadLock.writeLock().withLock {
            try {
                managerCoroutineScope.cancel()
                managerCoroutineScope = createCoroutineScope()
            } finally {
                repeat(heldReadLockCount) {
                    threadLock.readLock().lock()
                }
            }
        }
    }

    /**
     * SupervisorJob keeps one failed child from cancelling the scope or its siblings.
     * Dispatchers.IO runs the polling loops and repository calls off the main thread.
     */
    private fun createCoroutineScope(): CoroutineScope {
        return CoroutineScope(Dispatchers.IO + SupervisorJob())
    }
}
