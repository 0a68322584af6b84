package com.zalvono.sylibx.beestation.push

import com.zalvono.sylibx.beestation.push.data.repository.AuthRepository
import com.zalvono.sylibx.beestation.push.data.repository.PushStatusRepository
import com.zalvono.sylibx.beestation.push.domain.PushUseCase
import com.zalvono.sylibx.beestation.push.domain.model.BSPushConfiguration
import com.zalvono.sylibx.beestation.push.domain.model.StationPairState
import kotlinx.coroutines.flow.first

class BSPushManager(
        private val configuration: BSPushConfiguration,
        private val authRepository: AuthRepository,
        private val pushUseCase: PushUseCase,
        private val pushStatusRepository: PushStatusRepository,
) {
    companion object {
        @Suppress("ObjectPropertyNaming") private var INSTANCE: BSPushManager? = null
    }

    /**
     * Unpairs push notifications and completely unregisters the push service for the configured
     * host
     *
     * @throws Exception Exception provides additional information on the failure of the function
     */
    suspend fun unpair() {
        // Failures while reading the user, station or pair state propagate directly, before any
        // state has been written.
        val beeUserInfo = authRepository.getBeeUserInfo()
        val beeStation = authRepository.getBeeStation()
        val eventCategory = configuration.eventCategory
        // Snapshot taken before any change, so a failed unpair can put this exact state back.
        val pairState =
                pushStatusRepository.getPushPairState(beeUserInfo, beeStation, eventCategory).first()
        val serviceOpResult =
                runCatching {
                    val connectionToken = authRepository.getConnection(beeStation)
                    pushUseCase.enablePushNotification(connectionToken, true)
                    // Marked Unpairing only after the connection and enable calls succeed. Any
                    // later failure in this block is rolled back below.
                    pushStatusRepository.setStationPairState(
                            beeUserInfo,
                            beeStation,
                            eventCategory,
                            StationPairState.Unpairing
                    )
                    val dsmToken = pushUseCase.getDSMToken(beeStation, connectionToken)
                    pushUseCase.unpairSNS(dsmToken)
                    pushUseCase.clearPushHostToken(beeStation)
                    pushStatusRepository.setTargetID(
                            beeUserInfo,
                            beeStation,
                            eventCategory,
                            null
                    )
                    // A failed target ID sync does not fail the unpairing
                    runCatching { pushUseCase.syncTargetID(connectionToken) }
                }

        serviceOpResult
                .onSuccess {
                    // Both values are written only when every step above succeeded, apart from the
                    // target ID sync, which may fail.
                    pushStatusRepository.setStationPairState(
                            beeUserInfo,
                            beeStation,
                            eventCategory,
                            StationPairState.Unpaired
                    )
                    pushStatusRepository.setUnpairedByUser(
                            beeUserInfo,
                            beeStation,
                            eventCategory,
                            true
                    )
                }
                .onFailure {
                    // Restores the state read before the attempt, undoing Unpairing, then rethrows
                    // so the caller still sees the original failure.
                    pushStatusRepository.setStationPairState(
                            beeUserInfo,
                            beeStation,
                            eventCategory,
                            pairState
                    )
                    throw it
                }
    }
}
