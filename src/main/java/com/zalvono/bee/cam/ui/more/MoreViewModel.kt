/*
 * Builds the state for a "More" screen from one account StateFlow. The quota and station-status
 * flows are derived from that account, and the status, certificate errors and push notifications
 * are merged into a single badge flag. Callers run init to seed the account from local data, then
 * load or the individual loaders to refresh it. The loaders do not read the results of their
 * repository calls; only the repository flows observed in quotaFlow and stationStatusFlow reach
 * the UI. Every loader runs on the IO dispatcher and swallows its errors. One-shot events go out
 * through uiAction.
 */
package com.zalvono.bee.cam.ui.more

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.zalvono.bee.cam.data.local.BCSystemDataManager
import com.zalvono.bee.cam.data.remote.BeeCamApiManager
import com.zalvono.bee.cam.data.remote.SystemRepository
import com.zalvono.bee.cam.data.remote.UserRepository
import com.zalvono.bee.cam.data.remote.model.QuotaModel
import com.zalvono.bee.cam.domain.auth.BCCertificateManager
import com.zalvono.bee.cam.ui.more.model.BCAccountInfo
import com.zalvono.bee.cam.ui.more.model.BCSystemStatus
import com.zalvono.dscam.misc.App
import com.zalvono.sylibx.beestation.auth.BSAuthManager
import com.zalvono.sylibx.beestation.auth.util.BSAuthEvent
import com.zalvono.sylibx.beestation.auth.util.BSAuthException
import com.zalvono.sylibx.beestation.push.BSPushManager
import javax.net.ssl.SSLException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update

class MoreViewModel(
    val certificateManager: BCCertificateManager,
    val systemPushManager: BSPushManager,
    val userRepository: UserRepository,
    val systemRepository: SystemRepository
) : ViewModel() {

    /**
     * The ids are read from the current account snapshot, so a loader sees whatever init or
     * loadAccount last stored, and null until one of them sets a value.
     */
    private val userId: String?
        get() = _accountFlow.value.userId

    private val stationId: String?
        get() = _accountFlow.value.stationId

    private val _accountFlow = MutableStateFlow(BCAccountInfo.DEFAULT)
    val accountFlow: StateFlow<BCAccountInfo> = _accountFlow.asStateFlow()

    /**
     * flatMapLatest cancels the previous quota flow each time the account changes, and null or
     * empty ids yield null. With WhileSubscribed(5000) the upstream stays active for 5 seconds
     * after the last collector leaves.
     */
    val quotaFlow: StateFlow<QuotaModel?> =
        _accountFlow.filterNotNull()
            .flatMapLatest {
                if (it.userId.isNullOrEmpty() || it.stationId.isNullOrEmpty()) {
                    flow { emit(null) }
                } else {
                    userRepository.getQuota(stationId = it.stationId, userId = it.userId)
                }
            }
            .flowOn(Dispatchers.IO)
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    private val _stationStatusRead = MutableStateFlow(false)
    /**
     * combine emits only once both sources have emitted. The read flag starts at false, so the
     * first status arrives as unread. A null status maps to null whatever the read flag is.
     */
    val stationStatusFlow: StateFlow<BCSystemStatus?> =
        combine(
            _accountFlow
                .filterNotNull()
                .flatMapLatest {
                    if (it.stationId.isNullOrEmpty()) {
                        flow { emit(null) }
                    } else {
                        systemRepository.getStatus(stationId = it.stationId)
                    }
                },
            _stationStatusRead
        ) { status, read ->
            status?.let {
                BCSystemStatus(
                    id = it.stationId,
                    isBusy = it.isBusy,
                    isRead = read
                )
            }
        }.flowOn(Dispatchers.IO).stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(5000),
            null
        )

    val stationCertificateExceptionFlow: StateFlow<SSLException?> =
        certificateManager.certificateExceptionFlow

    val stationHasNotificationFlow: Flow<Boolean> = systemPushManager.hasNewNotification

    /**
     * The result is true when the station is busy and unread, when a certificate exception is
     * present, or when the push flag is set. For example, isBusy=true and isRead=false gives true,
     * while setSystemStatusRead(true) with no exception and no push gives false. It starts as
     * false until all three sources have emitted.
     */
    val hasNotifyFlow: StateFlow<Boolean> = combine(
        stationStatusFlow,
        stationCertificateExceptionFlow,
        stationHasNotificationFlow
    ) { systemStatus, exception, hasNewNotification ->
        val hasBSMNotification = systemStatus?.isBusy == true && !systemStatus.isRead
        return@combine hasBSMNotification || exception != null || hasNewNotification
    }
        .flowOn(Dispatchers.IO)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), false)


    /**
     * Without replay, an action emitted while no collector is subscribed is lost, so the dialog
     * appears only while the screen is collecting. The single extra slot keeps emit from
     * suspending on one slow collector.
     */
    private val _uiAction = MutableSharedFlow<MoreUiAction>(extraBufferCapacity = 1)
    val uiAction: SharedFlow<MoreUiAction> = _uiAction.asSharedFlow()


    /**
     * The account is replaced only when local info exists, and the current hasNotify is carried
     * over. Failures leave the account unchanged.
     */
    fun init() {
        viewModelScope.launch(Dispatchers.IO) {
            runCatching {
                val localUserInfo = userRepository.getLocalUserInfo()
                if (localUserInfo != null) {
                    _accountFlow.update {
                        BCAccountInfo.create(
                            user = localUserInfo.first,
                            station = localUserInfo.second,
                            hasNotify = it.hasNotify
                        )
                    }
                }
            }
        }
    }

    /**
     * The three loaders run as separate concurrent coroutines. The storage and BSM loaders may
     * read the ids before loadAccount's remote result lands.
     */
    fun load() {
        loadAccount()

        loadStorage()

        loadSystemStatusFromBSM()
    }

    fun loadAccount() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // A successful remote fetch replaces the whole account and clears hasNotify.
                userRepository.getRemoteUserInfo()?.let { accountInfo ->
                    _accountFlow.update {
                        BCAccountInfo.create(
                            user = accountInfo.first,
                            station = accountInfo.second,
                            hasNotify = false
                        )
                    }
                }
            } catch (e: BSAuthException) {
                // When re-authentication is needed, the existing account is kept and only
                // hasNotify is raised. Any other exception is ignored.
                if (e.isNeedReAuth()) {
                    _accountFlow.update {
                        it.copy(hasNotify = true)
                    }
                }
            } catch (_: Exception) {
            }
        }
    }

    fun loadStorage() {
        viewModelScope.launch(Dispatchers.IO) {
            // If either id is null, the coroutine ends without calling loadQuota. The stationId
            // argument is evaluated first.
            runCatching {
                userRepository.loadQuota(
                    stationId = stationId ?: return@launch,
                    userId = userId ?: return@launch,
                )
            }
        }
    }

    fun loadSystemStatus() {
        loadSystemStatusFromBSM()
        loadSystemStatusFromCloud()
    }

    private fun loadSystemStatusFromBSM() {
        viewModelScope.launch(Dispatchers.IO) {
            runCatching {
                val currentStationId = stationId ?: return@launch
                // A timeout after 20000 ms is caught by runCatching, so a slow BSM request ends
                // silently.
                withTimeout(GET_SYSTEM_STATUS_TIMEOUT) {
                    systemRepository.getStatusFromBSM(stationId = currentStationId)
                }
            }
        }
    }

    private fun loadSystemStatusFromCloud() {
        viewModelScope.launch(Dispatchers.IO) {
            runCatching {
                // A null stationId returns from launch, so getOrElse is never reached in that
                // case. Among failures, only an auth error whose event is cloud NotFound produces
                // a UI action.
                systemRepository.getStatusFromCloud(stationId = stationId ?: return@launch)
            }.getOrElse { error ->
                if (error is BSAuthException &&
                    error.bsAuthEvent is BSAuthEvent.BSCloudEvent.NotFound
                ) {
                    _uiAction.emit(MoreUiAction.ShowBSMNotLinkDialog)
                }
            }
        }
    }

    /**
     * The flag feeds stationStatusFlow and, through it, the busy-unread part of hasNotifyFlow.
     */
    fun setSystemStatusRead(isRead: Boolean) {
        _stationStatusRead.update { isRead }
    }

    companion object {
        private const val GET_SYSTEM_STATUS_TIMEOUT = 20000L

        /**
         * Each ViewModel gets its own repository instances, and they share the singleton managers
         * and the application context.
         */
        val FACTORY: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                MoreViewModel(
                    certificateManager = BCCertificateManager,
                    systemPushManager = BSPushManager.getInstance(),
                    userRepository = UserRepository(
                        context = App.getContext(),
                        beeStationDataManager = BCSystemDataManager.getInstance(),
                        beeAuthManager = BSAuthManager,
                        beeCamApiManager = BeeCamApiManager
                    ),
                    systemRepository = SystemRepository(
                        context = App.getContext(),
                        beeStationDataManager = BCSystemDataManager.getInstance(),
                        beeAuthManager = BSAuthManager,
                        beeCamApiManager = BeeCamApiManager
                    )
                )
            }
        }
    }
}
