/*
 * A singleton repository for station system settings that reads raw web API data from a local
 * store or from the station, and sends setting, beep, power and backup queries. Remote reads go
 * through one compound request; the successful values are saved locally, and a failed save is only
 * logged. Each action method gets a connection from the auth repository, sends one API and turns
 * the outcome into a Boolean or a Result. CancellationException is rethrown so that coroutine
 * cancellation still propagates. The auth configuration's region picks the TLD used for release
 * notes.
 */
package com.zalvono.sylibx.beestation.settings.datasource.repo

import com.zalvono.sylibx.beestation.auth.BSAuthConfiguration
import com.zalvono.sylibx.beestation.auth.data.BeeStation
import com.zalvono.sylibx.beestation.settings.datasource.local.LocalDataSource
import com.zalvono.sylibx.beestation.settings.datasource.remote.RemoteDataSource
import com.zalvono.sylibx.beestation.settings.datasource.remote.api.BackupTask
import com.zalvono.sylibx.beestation.settings.datasource.remote.api.CoreHardwareBeepControl
import com.zalvono.sylibx.beestation.settings.datasource.remote.api.CorePackageSetting
import com.zalvono.sylibx.beestation.settings.datasource.remote.api.CoreSystem
import com.zalvono.sylibx.beestation.settings.datasource.remote.api.CoreUpgradeSetting
import com.zalvono.sylibx.beestation.settings.datasource.remote.model.BackupTaskListVo
import com.zalvono.sylibx.beestation.settings.datasource.remote.model.EmptyVo
import com.zalvono.sylibx.beestation.settings.domain.model.PowerAction
import com.zalvono.sylibx.beestation.settings.exception.BSApiActionException
import com.zalvono.sylibx.beestation.settings.exception.BSFetchRemoteAndSaveDataException
import com.zalvono.sylibx.beestation.settings.exception.BSFetchRemoteException
import com.zalvono.sylibx.beestation.settings.utils.Utils
import com.zalvono.sylibx.synowebapi.Connection
import com.zalvono.sylibx.synowebapi.data.WebApi
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext

/**
 * The constructor is private, so instances come only from getInstance.
 */
class SystemSettingRepository private constructor(
    private val localDataSource: LocalDataSource,
    private val remoteDataSource: RemoteDataSource,
    private val authRepository: AuthRepository
) {

    enum class FetchStrategy {
        REMOTE, LOCAL
    }

    companion object {
        private const val CHINA_TLD = "cn"
        private const val GLOBAL_TLD = "com"
        /**
         * Volatile makes a write in one thread visible to the unlocked first read in another
         * thread.
         */
        @Volatile
        private var instance: SystemSettingRepository? = null

        fun getInstance(
            localDataSource: LocalDataSource,
            remoteDataSource: RemoteDataSource,
            authRepository: AuthRepository
        ): SystemSettingRepository {
            // Double-checked locking. The first call's data sources are kept, and arguments passed
            // to later calls are ignored.
            return instance ?: synchronized(this) {
                instance ?: SystemSettingRepository(
                    localDataSource,
                    remoteDataSource,
                    authRepository
                ).also {
                    instance = it
                }
            }
        }
    }

    /**
     * Read through to the auth repository on every access, so the station is never cached here.
     */
    val beeStation: BeeStation
        get() = authRepository.beeStation

    private suspend fun getConnection() = authRepository.getConnection(beeStation, false)

    /**
     * LOCAL reads without any connection and never returns null. REMOTE throws
     * BSFetchRemoteException when the compound request fails.
     */
    suspend fun getApiRawDataMap(
        webApiList: List<WebApi<out Any>>,
        fetchStrategy: FetchStrategy
    ): Map<WebApi<Any>, Any?>? {
        // The station id is read once, before the suspending connection call, so the fetch and the
        // save both use the same id.
        val stationId = beeStation.id

        return when (fetchStrategy) {
            FetchStrategy.LOCAL -> {
                getLocalApiRawDataMap(stationId, webApiList)
            }

            FetchStrategy.REMOTE -> {
                val connection = getConnection()
                fetchRemoteApiRawData(connection, stationId, webApiList)
            }
        }
    }

    private suspend fun fetchRemoteApiRawData(
        connection: Connection,
        stationId: String,
        webApiList: List<WebApi<out Any>>
    ): Map<WebApi<Any>, Any?>? {
        val result = remoteDataSource.sendCompound(
            connection = connection,
            webApiList = webApiList,
        )

        val remoteException = result.exceptionOrNull()
        if (remoteException != null) throw BSFetchRemoteException(cause = remoteException)

        // Only per-API successes are kept for saving. For example, with APIs a, b and c where b
        // failed, the saved map holds just a and c.
        val webApiMap: Map<WebApi<Any>, Any>? = result.getOrNull()
            ?.mapValues { entry -> entry.value.getOrNull() }
            ?.mapNotNull { (key, value) -> value?.let { key to it } }
            ?.toMap()
        // A null map skips the save and returns null.
        return if (webApiMap != null) {
            // Caching is best effort, and a failed save still returns the fetched data.
            try {
                saveRemoteWebApiMap(stationId, webApiMap)
            } catch (e: BSFetchRemoteAndSaveDataException) {
                Utils.debug("BSSystemSetting", "Failed to save remote data: $e")
            }

            // The returned map keeps every key from the response, with failed APIs mapped to null.
            // In the example above, the result is {a: value, b: null, c: value}.
            result.getOrNull()?.mapValues { entry -> entry.value.getOrNull() }
        } else {
            null
        }
    }

    private suspend fun saveRemoteWebApiMap(
        stationId: String,
        webApiMap: Map<WebApi<Any>, Any>,
    ) {
        // Every exception is wrapped, so the caller can catch this one type to tell save failures
        // apart.
        try {
            localDataSource.setApiRawData(stationId = stationId, webApiMap = webApiMap)
        } catch (e: Exception) {
            throw BSFetchRemoteAndSaveDataException(e)
        }
    }

    /**
     * The unchecked cast widens the out-projected keys to WebApi<Any> to match the public return
     * type.
     */
    @Suppress("UNCHECKED_CAST")
    private fun getLocalApiRawDataMap(
        stationId: String,
        webApiList: List<WebApi<out Any>>
    ): Map<WebApi<Any>, Any?> {
        // Duplicates would merge into one key in associateWith, so they are rejected with an
        // IllegalArgumentException. For the list [a, b, a], the message names a.
        webApiList
            .groupBy { it }
            .filter { it.value.size > 1 }
            .let { duplicates ->
                require(duplicates.isEmpty()) {
                    "Duplicate APIs found: ${duplicates.keys.joinToString(", ")}"
                }
            }

        // Each API gets its own local lookup, and the value is null when the local source returns
        // null.
        return webApiList.associateWith { api ->
            localDataSource.getLocalApiRawData(
                stationId = stationId,
                webApi = api
            )
        } as Map<WebApi<Any>, Any?>
    }

    /**
     * Any non-cancellation failure, including failure to get a connection, is printed and turned
     * into false.
     */
    suspend fun setAutoUpdateSettings(enable: Boolean): Boolean {
        return try {
            setAutoUpdateSettings(getConnection(), enable)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            e.printStackTrace()
            Utils.debug("BSSystemSetting", "setBeeStationAutoUpdate: $Unit")
            return false
        }
    }

    // Package and upgrade settings are sent in parallel; both must succeed.
    private suspend fun setAutoUpdateSettings(connection: Connection, enable: Boolean): Boolean =
        withContext(Dispatchers.IO) {
            // Both sends run at the same time on the IO dispatcher. If either one throws, the
            // other is cancelled and the exception reaches the public overload's catch.
            listOf(
                async { setAutoUpdatePackageSetting(connection, enable) },
                async { setAutoUpdateUpgradeSetting(connection, enable) }
            ).awaitAll().all { it.isSuccess }
        }

    private suspend fun setAutoUpdateUpgradeSetting(connection: Connection, enable: Boolean): Result<EmptyVo> =
        remoteDataSource.send(
            connection = connection,
            api = CoreUpgradeSetting.set(enable)
        )

    private suspend fun setAutoUpdatePackageSetting(connection: Connection, enable: Boolean): Result<EmptyVo> =
        remoteDataSource.send(
            connection = connection,
            api = CorePackageSetting.set(enable),
        )

    /**
     * Only the package setting is changed here. The upgrade setting is left untouched.
     */
    suspend fun setAutoUpdatePackage(enable: Boolean): Boolean {
        return try {
            setAutoUpdatePackageSetting(
                connection = getConnection(),
                enable = enable
            ).isSuccess
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            e.printStackTrace()
            Utils.debug("BSSystemSetting", "setAutoUpdatePackageSetting: $Unit")
            return false
        }
    }

    /**
     * On success this yields true. A failed send keeps its own exception, and the
     * BSApiActionException is used only if the failure has none.
     */
    suspend fun muteBeepAlert(): Result<Boolean> {
        return try {
            val connection = getConnection()
            val currentResult = executeMuteBeepAlert(connection = connection)

            if (currentResult.isSuccess) {
                Result.success(true)
            } else {
                Result.failure(currentResult.exceptionOrNull() ?: BSApiActionException("muteBeepAlert action failed"))
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    private suspend fun executeMuteBeepAlert(connection: Connection): Result<EmptyVo> {
        return remoteDataSource.send(
            connection = connection,
            api = CoreHardwareBeepControl.stopBeep()
        )
    }

    /**
     * Success carries the station id of the device that was acted on. recoverCatching replaces any
     * send failure with a BSApiActionException naming the action.
     */
    suspend fun executePowerManagementAction(action: PowerAction): Result<String> {
        return try {
            val connection = getConnection()
            when (action) {
                PowerAction.Reboot -> reboot(connection = connection).map { beeStation.id }
                    .recoverCatching { error -> throw BSApiActionException("Failed to restart") }

                PowerAction.ShutDown -> shutdown(connection = connection).map { beeStation.id }
                    .recoverCatching { error -> throw BSApiActionException("Failed to shutdown") }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Sends the system shutdown API and returns its raw Result.
     */
    private suspend fun shutdown(connection: Connection): Result<EmptyVo> {
        return remoteDataSource.send(
            connection = connection,
            api = CoreSystem.shutdown()
        )
    }

    /**
     * Sends the system reboot API and returns its raw Result.
     */
    private suspend fun reboot(connection: Connection): Result<EmptyVo> {
        return remoteDataSource.send(
            connection = connection,
            api = CoreSystem.reboot()
        )
    }

    /**
     * Any task list from the station is read, and the answer is whether at least one task is
     * backing up.
     */
    suspend fun isBeeStationBackingUp(): Result<Boolean> {
        return try {
            val connection = getConnection()
            val currentResult = getBeeStationBackupTaskList(connection = connection)

            if (currentResult.isSuccess) {
                // A successful but null list counts as not backing up.
                Result.success(currentResult.getOrNull()?.hasTaskBackingUp() ?: false)
            } else {
                Result.failure(currentResult.exceptionOrNull() ?: BSApiActionException("getBeeStationBackupTaskList failed"))
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    private suspend fun getBeeStationBackupTaskList(connection: Connection): Result<BackupTaskListVo> {
        return remoteDataSource.send(
            connection = connection,
            api = BackupTask.list()
        )
    }

    /**
     * The China region maps to "cn", and every other region maps to "com".
     */
    fun getReleaseNoteTLD(): String {
        return when (authRepository.configuration.regionType) {
            BSAuthConfiguration.RegionType.CHINA -> CHINA_TLD
            else -> GLOBAL_TLD
        }
    }
}
