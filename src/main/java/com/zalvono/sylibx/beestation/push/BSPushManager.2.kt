package com.zalvono.sylibx.beestation.push

import com.zalvono.sylibx.beestation.auth.data.BeeStation
import com.zalvono.sylibx.beestation.push.data.repository.AuthRepository
import com.zalvono.sylibx.beestation.push.data.repository.PushStatusRepository
import com.zalvono.sylibx.beestation.push.domain.DefaultPushUtilCallback
import com.zalvono.sylibx.beestation.push.domain.PushNotifier
import com.zalvono.sylibx.beestation.push.domain.PushUseCase
import com.zalvono.sylibx.beestation.push.domain.PushUtilCallback
import com.zalvono.sylibx.beestation.push.domain.model.BSPushConfiguration
import com.zalvono.sylibx.beestation.push.domain.model.StationPairState
import com.zalvono.sylibx.beestation.push.domain.model.UserStatus
import com.zalvono.sylibx.beestation.push.domain.model.sns.NotificationHistory
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow

class BSPushManager(
    private val configuration: BSPushConfiguration,
    private val authRepository: AuthRepository,
    private val pushStatusRepository: PushStatusRepository,
    private val pushUseCase: PushUseCase,
    val notificationHistory: Flow<NotificationHistory>,
    val hasNewNotification: Flow<Boolean>,
    val stationPairState: Flow<StationPairState>,
    val userStatus: Flow<UserStatus>,
    val isUnpairAllFailed: Flow<Boolean>,
    dispatcher: CoroutineDispatcher,
    pushNotifier: PushNotifier
) {

    companion object {
        private var INSTANCE: BSPushManager? = null
    }

    /**
     * Built on first use rather than in the constructor. Its unpair action passes the station's
     * dsinfo serial to unpairInternal.
     */
    private val pushUtilCallback: PushUtilCallback by lazy {
        DefaultPushUtilCallback(dispatcher, configuration, pushNotifier, pushUseCase, authRepository) { station: BeeStation ->
            unpairInternal(station.dsinfo.serial)
        }
    }

    /**
     * The station and connection are looked up again on every call, so a station change is picked
     * up.
     */
    suspend fun getEmailNotificationEnableStateFromRemote(): Boolean {
        val station = authRepository.getBeeStation()
        val connection = authRepository.getConnection(station)

        return pushUseCase.getEmailNotificationEnableStateFromRemote(
            station = station,
            connection = connection
        )
    }

    suspend fun toggleEmailNotification(enable: Boolean): Boolean {
        val station = authRepository.getBeeStation()
        val connection = authRepository.getConnection(station)

        return pushUseCase.toggleEmailNotification(
            station = station,
            connection = connection,
            enable = enable
        )
    }

    suspend fun enablePushNotification(enable: Boolean) {
        // The station is needed only to look up the connection; the use case receives just the
        // connection and the flag.
        val station = authRepository.getBeeStation()
        val connection = authRepository.getConnection(station)

        pushUseCase.enablePushNotification(
            connection,
            enable
        )
    }

    suspend fun clearHostToken() {
        // Clearing the host token needs only the station, not a connection.
        val station = authRepository.getBeeStation()

        pushUseCase.clearPushHostToken(station)
    }

    /**
     * Check if the user is paired to push service
     */
    suspend fun isPaired(): Boolean {
        val station = authRepository.getBeeStation()
        val connection = authRepository.getConnection(station)

        return isPaired(station, connection)
    }

    /**
     * Pair the user to push service
     */
    suspend fun pair() {
        val station = authRepository.getBeeStation()
        // The user info is passed both to pairing and to the counter resets below.
        val userInfo = authRepository.getBeeUserInfo()

        pairInternal(userInfo, station)

        // Both failure counters are cleared only after pairInternal returns, so if pairing throws
        // they stay as they were.
        val analyticsEventCategory = configuration.eventCategory
        pushStatusRepository.clearCheckPairingFailedCount(
            userInfo,
            station,
            analyticsEventCategory
        )
        pushStatusRepository.clearPairFailedCount(
            userInfo,
            station,
            analyticsEventCategory
        )
    }

}
