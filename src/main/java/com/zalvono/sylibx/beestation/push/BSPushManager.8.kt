package com.zalvono.sylibx.beestation.push

import com.zalvono.sylibx.beestation.auth.data.BeeStation
import com.zalvono.sylibx.beestation.auth.data.BeeUserInfo
import com.zalvono.sylibx.beestation.push.data.repository.AuthRepository
import com.zalvono.sylibx.beestation.push.data.repository.PushStatusRepository
import com.zalvono.sylibx.beestation.push.domain.PushUseCase
import com.zalvono.sylibx.beestation.push.domain.model.BSPushConfiguration
import com.zalvono.sylibx.beestation.push.domain.model.StationPairState

class BSPushManager(
    private val configuration: BSPushConfiguration,
    private val authRepository: AuthRepository,
    private val pushStatusRepository: PushStatusRepository,
    private val pushUseCase: PushUseCase,
) {
    private suspend fun pairInternal(beeUserInfo: BeeUserInfo, beeStation: BeeStation) {
        // Tracks the last step entered. It is set before each step's work so that a failure
        // records the step that threw, and stays Unpaired if getConnection or getProviderToken
        // fails.
        var currentStepState: StationPairState = StationPairState.Unpaired
        val eventCategory = configuration.eventCategory

        runCatching {
            // 스테이션 페어링 성공 및 실패 조건
            val connection = authRepository.getConnection(beeStation)
            pushStatusRepository.setStationPairState(beeUserInfo, beeStation, eventCategory, currentStepState)

            // 1. Get provider token
            val remoteProviderToken = pushUseCase.getProviderToken()
            // 2. Enable DSM PushNotification
            currentStepState = StationPairState.Pairing.EnablingDSMPushNotification
            pushStatusRepository.setStationPairState(beeUserInfo, beeStation, eventCategory, currentStepState)
            pushUseCase.enablePushNotification(connection, true)
            // 3. Get Host Token
            currentStepState = StationPairState.Pairing.GettingHostToken
            pushStatusRepository.setStationPairState(beeUserInfo, beeStation, eventCategory, currentStepState)
            pushUseCase.clearPushHostToken(beeStation)
            val remoteDsmToken = pushUseCase.getDSMToken(beeStation, connection)
            // 4. Pair SNS
            currentStepState = StationPairState.Pairing.PairingSNS
            pushStatusRepository.setStationPairState(beeUserInfo, beeStation, eventCategory, currentStepState)
            val pairSNSResult = pushUseCase.pairSNS(remoteProviderToken, remoteDsmToken)
            // The target ID is stored before the sync, so it is kept even when the sync fails.
            pushStatusRepository.setTargetID(beeUserInfo, beeStation, eventCategory, pairSNSResult.targetID)
            // 5. Sync target ID; a failure here does not fail the pairing
            runCatching { pushUseCase.syncTargetID(connection) }
        }.onSuccess {
            // Record Paired
            pushStatusRepository.setStationPairState(beeUserInfo, beeStation, eventCategory, StationPairState.Paired(System.currentTimeMillis()))
            // The unpaired-by-user flag is cleared only after a successful pairing.
            pushStatusRepository.setUnpairedByUser(beeUserInfo, beeStation, eventCategory, false)
        }.onFailure {
            // A failure with a null message is stored as "Unknown error".
            pushStatusRepository.setStationPairState(beeUserInfo, beeStation, eventCategory, StationPairState.PairFailed(currentStepState.serializeName, it.message ?: "Unknown error"))
            // Rethrows after recording PairFailed, so callers still see the failure.
            throw it
        }
    }
}
