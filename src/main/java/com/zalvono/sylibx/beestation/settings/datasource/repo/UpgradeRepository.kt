/*
 * Upgrade and package operations for a station, each built from one request sent through the
 * remote data source over a connection from the auth repository. Most public suspend methods get a
 * fresh connection, call a private overload that takes that connection, and turn a thrown
 * exception into a failed Result. checkUpgradeStatus instead runs six read requests concurrently
 * on one shared connection and gathers them into an UpgradeInfo. getUpgradeIncludeDependencies
 * then reads that UpgradeInfo's local and server package lists and compares build numbers to
 * decide which dependencies need upgrading. One shared instance is handed out by getInstance.
 */
package com.zalvono.sylibx.beestation.settings.datasource.repo

import com.zalvono.sylibx.beestation.auth.data.BeeStation
import com.zalvono.sylibx.beestation.settings.datasource.remote.RemoteDataSource
import com.zalvono.sylibx.beestation.settings.datasource.remote.api.BeeAdminCenterSystem
import com.zalvono.sylibx.beestation.settings.datasource.remote.api.CorePackage
import com.zalvono.sylibx.beestation.settings.datasource.remote.api.CorePackageServer
import com.zalvono.sylibx.beestation.settings.datasource.remote.api.CoreUpgrade
import com.zalvono.sylibx.beestation.settings.datasource.remote.api.CoreUpgradePreCheck
import com.zalvono.sylibx.beestation.settings.datasource.remote.api.CoreUpgradeServer
import com.zalvono.sylibx.beestation.settings.datasource.remote.api.CoreUpgradeServerDownload
import com.zalvono.sylibx.beestation.settings.datasource.remote.model.BeeAdminCenterSystemInfoVo
import com.zalvono.sylibx.beestation.settings.datasource.remote.model.CorePackageListVo
import com.zalvono.sylibx.beestation.settings.datasource.remote.model.CoreUpgradeProcessVo
import com.zalvono.sylibx.beestation.settings.datasource.remote.model.CoreUpgradeServerCheckVo
import com.zalvono.sylibx.beestation.settings.datasource.remote.model.CoreUpgradeServerDownloadProgressVo
import com.zalvono.sylibx.beestation.settings.datasource.remote.model.CoreUpgradeSettingBasicStatusVo
import com.zalvono.sylibx.beestation.settings.datasource.remote.model.CoreUpgradeSettingPreCheckStartVo
import com.zalvono.sylibx.beestation.settings.datasource.remote.model.EmptyVo
import com.zalvono.sylibx.beestation.settings.domain.model.UpgradeInfo
import com.zalvono.sylibx.beestation.settings.exception.BSCheckUpgradeStatusException
import com.zalvono.sylibx.beestation.settings.exception.BSFetchRemoteException
import com.zalvono.sylibx.beestation.settings.exception.BSSessionNotFoundException
import com.zalvono.sylibx.beestation.settings.exception.BSStationInformationNotFoundException
import com.zalvono.sylibx.beestation.settings.utils.BSMUtils
import com.zalvono.sylibx.synowebapi.Connection
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async

/**
 * The constructor is private, so instances come only from getInstance in the companion object.
 */
class UpgradeRepository private constructor(
    private val remoteDataSource: RemoteDataSource,
    private val authRepository: AuthRepository
) {


    // Coroutine scope for launching background tasks
    @Throws(BSFetchRemoteException::class)
    suspend fun checkUpgradeStatus(
        asyncScope: CoroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    ): Result<UpgradeInfo> {
        // The default scope is created anew on each call and uses a SupervisorJob, so a failure in
        // one async child does not cancel its siblings. The default scope is not cancelled here,
        // so children that are still running keep running after this method throws.
        return try {
            // One connection is resolved up front and shared by all six requests. If resolving it
            // throws, the request is never sent and the error goes to the generic catch below.
            val connection = getConnection()

            // All six requests are started before the first await, so they run at the same time.
            // The await order below only decides which thrown exception surfaces first.
            val systemInfo =
                asyncScope.async { getBeeAdminCenterSystemInfo(connection) }
            val upgradeCheck =
                asyncScope.async { checkUpgradeStatus(connection) }
            val downloadProgress =
                asyncScope.async { getDownloadProgress(connection) }
            val serverPackage =
                asyncScope.async { getServerPackages(connection) }
            val basicStatus =
                asyncScope.async { getUpgradeSettingBasicStatus(connection) }
            val localPackage =
                asyncScope.async { getLocalPackages(connection) }

            // getOrNull turns a returned failure into null, so any subset of UpgradeInfo's fields
            // may be null while the call as a whole still succeeds. An exception thrown inside an
            // async block is rethrown by await and ends in the catch below, and the remaining
            // awaits are skipped.
            val systemInfoResult = systemInfo.await().getOrNull()
            val upgradeCheckResult = upgradeCheck.await().getOrNull()

            val downloadProgressResult = downloadProgress.await().getOrNull()

            val serverPackageResult = serverPackage.await().getOrNull()

            val localPackageResult = localPackage.await().getOrNull()

            val basicStatusResult = basicStatus.await().getOrNull()
            Result.success(
                UpgradeInfo(
                    systemInfoResult,
                    upgradeCheckResult,
                    downloadProgressResult,
                    serverPackageResult,
                    localPackageResult,
                    basicStatusResult
                )
            )
        } catch (e: CancellationException) {
            // Cancellation is rethrown unchanged so that it still cancels the caller's coroutine
            // instead of being reported as an upgrade-check failure.
            throw e
        } catch (e: Exception) {
            // Every other exception is wrapped with the original as its cause. The method
            // therefore never returns Result.failure: callers get either a success or a thrown
            // BSCheckUpgradeStatusException.
            throw BSCheckUpgradeStatusException("checkUpgradeStatus failed ", e)
        }
    }

    suspend fun getUpgradeSettingBasicStatus(): Result<CoreUpgradeSettingBasicStatusVo> {
        // Exceptions from getConnection, or from a send that throws instead of returning a
        // failure, are caught and returned as Result.failure. The wrappers below follow the same
        // pattern.
        return try {
            val connection = getConnection()
            getUpgradeSettingBasicStatus(connection)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * 開始下載更新 packages
     *
     */
    suspend fun startDownload(): Result<EmptyVo> {
        // Returns the download start response unchanged. Its progress is read separately through
        // getDownloadProgress.
        return try {
            val connection = getConnection()
            startDownload(connection)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * 查詢更新 packages 下載進度
     *
     */
    suspend fun getDownloadProgress(): Result<CoreUpgradeServerDownloadProgressVo> {
        return try {
            val connection = getConnection()
            getDownloadProgress(connection)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * 取消 core package 下載
     *
     */
    suspend fun cancelDownload(): Result<EmptyVo> {
        return try {
            val connection = getConnection()
            cancelDownload(connection)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * 進行升級前的檢查
     *
     */
    suspend fun getPreCheck(
        language: String
    ): Result<CoreUpgradeSettingPreCheckStartVo> {
        // language is passed through unchanged to the pre-check start request.
        return try {
            val connection = getConnection()
            getPreCheck(connection, language)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * 觸發系統升級。
     *
     */
    suspend fun performUpgrade(): Result<EmptyVo> {
        // A successful result only means the start request was accepted. Progress comes from
        // getUpgradingProgress.
        return try {
            val connection = getConnection()
            performUpgrade(connection)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * 獲得升級中的進度資訊
     */
    suspend fun getUpgradingProgress(): Result<CoreUpgradeProcessVo> {
        return try {
            val connection = getConnection()
            getUpgradingProgress(connection)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * 取得升級清單（含需要升級的相依套件）
     */
    @Throws(IllegalStateException::class)
    fun getUpgradeIncludeDependencies(
        upgradeInfo: UpgradeInfo,
        packageId: String
    ): LinkedHashSet<String> {
        // A linked set keeps the order in which dependencies are visited and ignores repeated IDs.
        val upgradeList = linkedSetOf<String>()
        // The server package list must be present and be a JSON array. If the server-package fetch
        // in checkUpgradeStatus failed and left it null, this throws IllegalStateException with no
        // message.
        val packagesDependencies = BSMUtils.findPackagesDependencies(
            packageId, upgradeInfo.serverPackageList?.packages?.takeIf { it.isJsonArray }?.asJsonArray
                ?: throw IllegalStateException()
        )
        // A null dependency result yields an empty set. Otherwise each ID is kept only when the
        // server offers a newer build than the local one.
        packagesDependencies?.forEach { pkgId ->
            if (isUpgradeRequired(upgradeInfo, pkgId)) {
                upgradeList.add(pkgId)
            }
        }
        return upgradeList
    }

    /**
     * A version that is missing from a list becomes an empty string before parsing. Examples:
     * server build 42 and local build 40 gives true; server 42 and no local build number gives
     * true, which is treated as not installed; server 42 and local 42 gives false; and if no
     * server build number can be parsed, the result is false.
     */
    private fun isUpgradeRequired(upgradeInfo: UpgradeInfo, packageId: String): Boolean {
        val localVersion = BSMUtils.getPackageVersion(
            upgradeInfo.localPackageList?.packages,
            packageId
        ) ?: ""
        val serverVersion = BSMUtils.getPackageVersion(
            upgradeInfo.serverPackageList?.packages, packageId
        ) ?: ""
        return BSMUtils.getBuildNumber(serverVersion)?.let { serverBuildNumber ->
            val localBuildNumber = BSMUtils.getBuildNumber(localVersion)
            localBuildNumber == null || serverBuildNumber > localBuildNumber
        } ?: false

    }

    /**
     * Only the success flag is returned, so the failure's cause is lost. This method has no try,
     * so exceptions from getConnection reach the caller.
     */
    suspend fun installPackage(packageId: String): Boolean {
        val connection = getConnection()
        return installPackage(connection, listOf(packageId)).isSuccess
    }

    /**
     * Starts three fixed package IDs with one bulkStart request. As with installPackage,
     * exceptions from getConnection are not caught.
     */
    suspend fun startBeePackages(): Boolean {
        val targets = listOf("MangoDrive", "BeePhotos", "BeeCam")
        val connection = getConnection()
        return startPackages(connection, targets).isSuccess
    }

    /**
     * Each private overload takes a connection that is already resolved, so checkUpgradeStatus can
     * share one connection across several requests. The public wrappers resolve a connection for
     * each operation.
     */
    @Throws(BSSessionNotFoundException::class, BSFetchRemoteException::class)
    private suspend fun startDownload(connection: Connection): Result<EmptyVo> {
        return remoteDataSource.send(
            connection,
            CoreUpgradeServerDownload.start()
        )
    }


    @Throws(BSSessionNotFoundException::class, BSFetchRemoteException::class)
    private suspend fun getDownloadProgress(connection: Connection): Result<CoreUpgradeServerDownloadProgressVo> {
        return remoteDataSource.send(
            connection,
            CoreUpgradeServerDownload.progress()
        )
    }

    @Throws(BSSessionNotFoundException::class, BSFetchRemoteException::class)
    private suspend fun cancelDownload(connection: Connection): Result<EmptyVo> {
        return remoteDataSource.send(
            connection,
            CoreUpgradeServerDownload.cancel()
        )
    }

    @Throws(BSSessionNotFoundException::class, BSFetchRemoteException::class)
    private suspend fun getUpgradeSettingBasicStatus(connection: Connection): Result<CoreUpgradeSettingBasicStatusVo> {
        return remoteDataSource.send(
            connection,
            CoreUpgrade.basicStatus()
        )
    }

    @Throws(BSSessionNotFoundException::class, BSFetchRemoteException::class)
    private suspend fun getLocalPackages(connection: Connection): Result<CorePackageListVo> {
        return remoteDataSource.send(
            connection,
            CorePackage.list()
        )
    }

    @Throws(BSSessionNotFoundException::class, BSFetchRemoteException::class)
    private suspend fun getServerPackages(connection: Connection): Result<CorePackageListVo> {
        return remoteDataSource.send(
            connection,
            CorePackageServer.list()
        )
    }

    @Throws(BSSessionNotFoundException::class, BSFetchRemoteException::class)
    private suspend fun getBeeAdminCenterSystemInfo(connection: Connection): Result<BeeAdminCenterSystemInfoVo> {
        return remoteDataSource.send(
            connection,
            BeeAdminCenterSystem.info()
        )
    }

    @Throws(BSSessionNotFoundException::class, BSFetchRemoteException::class)
    private suspend fun checkUpgradeStatus(connection: Connection): Result<CoreUpgradeServerCheckVo> {
        return remoteDataSource.send(
            connection,
            CoreUpgradeServer.check()
        )
    }

    @Throws(BSSessionNotFoundException::class, BSFetchRemoteException::class)
    private suspend fun getPreCheck(
        connection: Connection,
        language: String
    ): Result<CoreUpgradeSettingPreCheckStartVo> {
        return remoteDataSource.send(
            connection,
            CoreUpgradePreCheck.start(language)
        )
    }

    @Throws(BSSessionNotFoundException::class, BSFetchRemoteException::class)
    private suspend fun performUpgrade(connection: Connection): Result<EmptyVo> {
        return remoteDataSource.send(
            connection,
            CoreUpgrade.start()
        )
    }

    @Throws(BSSessionNotFoundException::class, BSFetchRemoteException::class)
    private suspend fun installPackage(
        connection: Connection,
        packageIds: List<String>
    ): Result<EmptyVo> {
        // Every ID in the list goes into a single bulkInstall request. The public installPackage
        // passes a one-element list.
        return remoteDataSource.send(
            connection,
            CorePackage.bulkInstall(packageIds)
        )
    }

    @Throws(BSSessionNotFoundException::class, BSFetchRemoteException::class)
    private suspend fun startPackages(
        connection: Connection,
        packageIds: List<String>
    ): Result<EmptyVo> {
        return remoteDataSource.send(
            connection,
            CorePackage.bulkStart(packageIds)
        )
    }

    @Throws(BSSessionNotFoundException::class, BSFetchRemoteException::class)
    private suspend fun getUpgradingProgress(connection: Connection): Result<CoreUpgradeProcessVo> {
        return remoteDataSource.send(
            connection,
            CoreUpgrade.progress()
        )
    }

    @Throws(BSStationInformationNotFoundException::class, BSSessionNotFoundException::class)
    private suspend fun getConnection(): Connection {
        return authRepository.getConnection(authRepository.beeStation, false)
    }

    @Throws(BSStationInformationNotFoundException::class)
    fun getBeeStation(): BeeStation {
        return authRepository.beeStation
    }

    companion object {
        @Volatile
        private var instance: UpgradeRepository? = null

        fun getInstance(
            dataSource: RemoteDataSource,
            authRepository: AuthRepository,
        ): UpgradeRepository {
            // Double-checked locking: the first read avoids the lock once an instance exists, and
            // the second check inside synchronized stops two racing threads from each creating
            // one. After the first instance exists, later arguments are ignored.
            return instance ?: synchronized(this) {
                instance ?: UpgradeRepository(dataSource, authRepository).also {
                    instance = it
                }
            }
        }
    }
}
