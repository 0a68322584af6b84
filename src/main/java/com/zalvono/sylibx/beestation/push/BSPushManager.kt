package com.zalvono.sylibx.beestation.push

import android.content.Context
import com.zalvono.sylibx.beestation.auth.data.BeeStation
import com.zalvono.sylibx.beestation.auth.data.BeeUserInfo
import com.zalvono.sylibx.beestation.push.data.repository.AuthRepository
import com.zalvono.sylibx.beestation.push.data.repository.PushStatusRepository
import com.zalvono.sylibx.beestation.push.domain.PushNotifier
import com.zalvono.sylibx.beestation.push.domain.PushUseCase
import com.zalvono.sylibx.beestation.push.domain.model.BSPushConfiguration
import com.zalvono.sylibx.beestation.push.domain.model.StationPairState
import com.zalvono.sylibx.beestation.push.domain.model.UserStatus
import com.zalvono.sylibx.beestation.push.domain.model.sns.Notification
import com.zalvono.sylibx.beestation.push.domain.model.sns.NotificationHistory
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow

@OptIn(ExperimentalCoroutinesApi::class)
class BSPushManager private constructor(
    ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    pushNotifier: PushNotifier<Notification>,
    private val context: Context,
    private val configuration: BSPushConfiguration,
    private val authRepository: AuthRepository,
    private val pushStatusRepository: PushStatusRepository,
    val pushUseCase: PushUseCase,
) {
    private var pairAllJob: Job? = null

    /**
     * SupervisorJob keeps one failing child coroutine from cancelling the scope and its other
     * jobs.
     */
    private val coroutineScope =
        CoroutineScope(CoroutineName(TAG) + SupervisorJob() + ioDispatcher)

    // A failed station lookup is emitted as null instead of failing the flow
    val isEmailNotificationOn: Flow<Boolean> = flow {
        emit(runCatching { authRepository.getBeeStation() }.getOrNull())
    }.flatMapLatest { beeStation ->
        pushUseCase.isEmailNotificationOn(beeStation)
    }

    val providerToken: Flow<String> = pushUseCase.getProviderToken()

    /**
     * With no replay and no buffer, a late subscriber misses earlier notifications, and an emit
     * with no subscribers is dropped.
     */
    private val _receivedNotification = MutableSharedFlow<Notification>()
    val receivedNotification: SharedFlow<Notification> = _receivedNotification

    val notificationHistory: Flow<NotificationHistory> = flow {
        // The outer flow emits once, so flatMapLatest follows a single history flow, even for a
        // null user.
        emit(runCatching { authRepository.getBeeUserInfo() }.getOrNull())
    }.flatMapLatest { userInfo ->
        pushStatusRepository.getNotificationHistory(userInfo)
    }

    val hasNewNotification: Flow<Boolean> = flow {
        emit(runCatching { authRepository.getBeeUserInfo() }.getOrNull())
    }.flatMapLatest { userInfo ->
        pushStatusRepository.hasNewNotification(userInfo)
    }

    val stationPairState: Flow<StationPairState> = flow {
        // Each lookup fails on its own, so a missing user still lets the station through, and the
        // reverse.
        val userInfo: BeeUserInfo? = runCatching { authRepository.getBeeUserInfo() }.getOrNull()
        val beeStation: BeeStation? = runCatching { authRepository.getBeeStation() }.getOrNull()
        emit(userInfo to beeStation)
    }.flatMapLatest { (userInfo, beeStation) ->
        pushUseCase.getStationPairState(userInfo, beeStation)
    }

    val userStatus: Flow<UserStatus> = flow {
        emit(runCatching { authRepository.getBeeUserInfo() }.getOrNull())
    }.flatMapLatest { userInfo ->
        pushUseCase.getUserStatus(userInfo)
    }

    val isUnpairAllFailed: Flow<Boolean> = pushUseCase.isUnpairAllFailed()

    private val pushUtilCallback: PushUtilCallback by lazy {
        DefaultPushUtilCallback(ioDispatcher, this, pushNotifier)
    }

    private var isParingAllStations = AtomicBoolean(false)

    /**
     * Properties declared above this block are already initialized here, so the retry observer
     * sees isParingAllStations; a property declared below init would still be null at this point.
     */
    init {
        // Reading pushUtilCallback here creates the lazy callback on first use.
        pushUseCase.startPushService(pushUtilCallback)
        observeToRetryUnpairAllStations()
    }

    companion object {
        private const val TAG = "BSPushManager"

        private const val UNPAIR_ALL_RETRY_DURATION = 60_000L

        private var INSTANCE: BSPushManager? = null
    }
}
