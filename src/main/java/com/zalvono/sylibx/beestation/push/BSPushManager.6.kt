package com.zalvono.sylibx.beestation.push

import com.zalvono.sylibx.beestation.auth.data.BeeStation
import com.zalvono.sylibx.beestation.auth.data.BeeUserInfo
import com.zalvono.sylibx.beestation.push.data.extension.getIdentifier
import com.zalvono.sylibx.beestation.push.data.repository.AuthRepository
import com.zalvono.sylibx.beestation.push.data.repository.PushStatusRepository
import com.zalvono.sylibx.beestation.push.domain.PushUseCase
import com.zalvono.sylibx.beestation.push.domain.exception.PushNeedReAuthException
import com.zalvono.sylibx.beestation.push.domain.model.BSPushConfiguration
import com.zalvono.sylibx.synowebapi.Connection
import com.zalvono.sylibx.synowebapi.data.exception.WebApiErrorException
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class BSPushManager private constructor(
    internal val configuration: BSPushConfiguration,
    private val authRepository: AuthRepository,
    internal val pushStatusRepository: PushStatusRepository,
    val pushUseCase: PushUseCase,
    private val coroutineScope: CoroutineScope,
) {

    val isUnpairAllFailed: Flow<Boolean> = pushUseCase.isUnpairAllFailed()

    private lateinit var isParingAllStations: AtomicBoolean

    private suspend fun isPaired(beeStation: BeeStation, connection: Connection): Boolean {
        val token = try {
            pushUseCase.getDSMToken(beeStation, connection)
        } catch (e: Throwable) {
            // Only Web API errors count as not paired; any other failure, such as cancellation,
            // propagates to the caller.
            when (e) {
                is WebApiErrorException -> return false
                else -> throw e
            }
        }
        return pushUseCase.isPairedWithSNS(token)
    }

    /*================================= BSM Code ========================================*/

    suspend fun checkToPairAllStations(beeStations: List<BeeStation>, shouldSkipCheckingLastTime: Boolean) {
        // The early returns leave the whole function, and any failure inside is swallowed after
        // the in-progress flag is cleared.
        runCatching {
            if (beeStations.isEmpty()) return
            // No pairing is attempted while the last unpair-all is marked as failed.
            if (pushUseCase.isUnpairAllFailed().first()) return
            val shouldCheckPairingAllStations = shouldCheckPairingAllStations()
            // The last-check-time gate applies unless the caller asks to skip it.
            if (!shouldSkipCheckingLastTime && shouldCheckPairingAllStations.not()) return
            // This avoids starting a second pairing pass while one is still running.
            if (isParingAllStations.get()) return
            isParingAllStations.set(true)
            pairAllStations(beeStations)
            // The time is recorded only when pairing finished without throwing, so a failed pass
            // is retried on the next check.
            pushStatusRepository.setLastCheckPairingAllStationsTime(System.currentTimeMillis())
            isParingAllStations.set(false)
            // A failure while fetching the history does not reset the pairing state.
            runCatching { fetchNotificationHistory() }
        }.onFailure {
            // This clears the flag on any failure so that later calls are not blocked.
            isParingAllStations.set(false)
        }
    }

    /**
     * Records that the update bsm dialog has been shown for the given user and station.
     */
    suspend fun setHasUpdateBSMDialogShown(beeUserInfo: BeeUserInfo, beeStation: BeeStation) {
        pushStatusRepository.setHasUpdateBSMDialogShown(beeUserInfo, beeStation)
    }

    /**
     * Check if bsm has been launched, the user dismissed the update bsm dialog.
     */
    suspend fun getHasUpdateBSMDialogShown(beeUserInfo: BeeUserInfo, beeStation: BeeStation): Flow<Boolean> {
        val beeStationIdentifier = beeStation.getIdentifier()
        return getUserStatus(beeUserInfo).map { userStatus ->
            userStatus.hasUpdateBSMDialogShown.contains(beeStationIdentifier)
        }
    }

    suspend fun getBeeStation(): BeeStation {
        return authRepository.getBeeStation()
    }

    suspend fun getBeeStations(useCache: Boolean = false): List<BeeStation> {
        return if (useCache) {
            authRepository.getBeeStationsFromCache()
        } else {
            try {
                authRepository.getBeeStationsFromRemote()
            } catch (e: Throwable) {
                // A re-auth requirement must reach the caller instead of being hidden by cached
                // stations; other remote failures fall back to the cache.
                if (e is PushNeedReAuthException) throw e
                authRepository.getBeeStationsFromCache()
            }
        }
    }

    suspend fun setBeeStationToBeeStationsCache(beeStation: BeeStation) {
        authRepository.setBeeStationToBeeStationsCache(beeStation)
    }

    suspend fun getBeeUserInfo(): BeeUserInfo {
        return authRepository.getBeeUserInfo()
    }

    fun getEventCategory(): String {
        return configuration.eventCategory
    }

    private fun observeToRetryUnpairAllStations() {
        coroutineScope.launch {
            // Repeated equal values do not trigger again; only a change to true acts.
            pushUseCase.isUnpairAllFailed().distinctUntilChanged().collect { value ->
                if (value.not()) return@collect
                checkToPairAllStations()
            }
        }
    }
}
