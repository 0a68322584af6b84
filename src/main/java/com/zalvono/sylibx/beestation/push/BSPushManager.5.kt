package com.zalvono.sylibx.beestation.push

import com.zalvono.sylibx.beestation.auth.data.BeeStation
import com.zalvono.sylibx.beestation.push.data.repository.AuthRepository
import com.zalvono.sylibx.beestation.push.data.repository.PushStatusRepository
import com.zalvono.sylibx.beestation.push.domain.PushUseCase
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class BSPushManager(
    private val authRepository: AuthRepository,
    private val pushStatusRepository: PushStatusRepository,
    private val pushUseCase: PushUseCase,
    private val coroutineScope: CoroutineScope,
) {
    private var pairAllJob: Job? = null
    private lateinit var isParingAllStations: AtomicBoolean
    companion object {
        private var INSTANCE: BSPushManager? = null
    }

    /**
     * Cancels the job pairing all stations, marks unpair-all as failed and clears caches,
     * local push user status and the last pairing-all time. Failures of each step are ignored.
     * */
    suspend fun unpairAll() {
        // Cancelled before the clearing below, so a running pair-all job does not keep working
        // while its state is being cleared.
        cancelPairAllStations()

        // Each step has its own try, so one failing step does not skip the later ones.
        try {
            pushUseCase.setUnpairAllFailed(true)
        } catch (ignored: Throwable) {
        }

        // Clear all caches
        try {
            pushUseCase.clearAllCaches()
        } catch (ignored: Throwable) {
        }

        // Clear local push user status
        try {
            pushStatusRepository.clearAllUserStatus()
        } catch (ignored: Throwable) {
        }

        // Reset the last pairAll time
        try {
            pushStatusRepository.setLastCheckPairingAllStationsTime(0)
        } catch (ignored: Throwable) {
        }
    }

    /**
     * Check if push notification available or not
     * @return true if it's an admin user and BSM version supports in Bee Station
     */
    suspend fun isPushNotificationAvailable(beeStation: BeeStation): Boolean {
        // Non-admin users get false without any connection lookup.
        if (beeStation.isAdmin().not()) return false
        return isBSMVersionPushNotificationSupported(beeStation)
    }

    /**
     * @return true if push api available for this BSM, otherwise, return false
     */
    suspend fun isBSMVersionPushNotificationSupported(beeStation: BeeStation): Boolean {
        val authConnection = authRepository.getConnection(beeStation)
        return pushUseCase.isPushApiAvailable(authConnection)
    }

    /**
     * Pair all paired stations, unless a pairing job is already active.
     * Flow:
     * 1. Get stations without using the cache.
     * 2. Check if any new station exists.
     * 3. Run [checkToPairAllStations]
     */
    fun checkToPairAllStations() {
        // Only one pair-all job runs at a time; a call while one is active is dropped, not queued,
        // and a finished or cancelled job lets the next call start.
        if (pairAllJob?.isActive == true) return

        pairAllJob = coroutineScope.launch {
            // The cache is bypassed so stations added since the last fetch are seen.
            val useCaching = false
            val beeStations = try {
                getBeeStations(useCaching)
            } catch (e: Throwable) {
                // Just skip if getting beeStations failed.
                return@launch
            }

            // A new station skips checking the last pairing time.
            val hasNewBeeStation = hasNewBeeStation(beeStations)
            checkToPairAllStations(beeStations, hasNewBeeStation)
        }
    }

    fun cancelPairAllStations() {
        pairAllJob?.cancel()
        // Set to null so the active check in checkToPairAllStations lets the next call start a new
        // job.
        pairAllJob = null
        isParingAllStations.set(false)
    }
}
