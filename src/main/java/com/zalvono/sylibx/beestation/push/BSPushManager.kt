/*
 * Process-wide entry point that pairs and unpairs the signed-in user's stations with the push
 * service, tracks each station's pair state, and exposes notification history, read status and
 * email-notification settings. The companion's initialize builds one instance per process from a
 * shared push database and preferences, and getInstance returns that instance. Most calls read the
 * current station and user from AuthRepository, take a Connection for the station, hand the remote
 * work to PushUseCase, and record progress and failure counts in PushStatusRepository. A
 * background pair-all run is gated by an AtomicBoolean, a stored last-check time and the
 * unpair-all-failed flag. It walks every station and pairs the ones that qualify. The exposed Flow
 * properties are cold, so each collection reads the user or station again and passes null
 * downstream when that read fails.
 */
package com.zalvono.sylibx.beestation.push

import android.content.Context
import android.content.Intent
import com.zalvono.sylibx.beestation.auth.data.BeeStation
import com.zalvono.sylibx.beestation.auth.data.BeeUserInfo
import com.zalvono.sylibx.beestation.push.data.extension.identifier
import com.zalvono.sylibx.beestation.push.data.local.factory.AuthDatabaseFactory
import com.zalvono.sylibx.beestation.push.data.local.factory.PushDatabaseFactory
import com.zalvono.sylibx.beestation.push.data.local.preference.PushPreferences
import com.zalvono.sylibx.beestation.push.data.repository.AuthRepository
import com.zalvono.sylibx.beestation.push.data.repository.PushStatusRepository
import com.zalvono.sylibx.beestation.push.domain.DefaultPushNotifier
import com.zalvono.sylibx.beestation.push.domain.DefaultPushUtilCallback
import com.zalvono.sylibx.beestation.push.domain.PushNotifier
import com.zalvono.sylibx.beestation.push.domain.PushUseCase
import com.zalvono.sylibx.beestation.push.domain.PushUtilCallback
import com.zalvono.sylibx.beestation.push.domain.exception.PushNeedReAuthException
import com.zalvono.sylibx.beestation.push.domain.factory.PushUseCaseFactory
import com.zalvono.sylibx.beestation.push.domain.model.BSPushConfiguration
import com.zalvono.sylibx.beestation.push.domain.model.NotificationReadStatus
import com.zalvono.sylibx.beestation.push.domain.model.StationPairState
import com.zalvono.sylibx.beestation.push.domain.model.UserStatus
import com.zalvono.sylibx.beestation.push.domain.model.sns.Notification
import com.zalvono.sylibx.beestation.push.domain.model.sns.NotificationHistory
import com.zalvono.sylibx.beestation.push.presentation.navigation.NotificationRoute
import com.zalvono.sylibx.beestation.push.presentation.ui.NotificationActivity
import com.zalvono.sylibx.beestation.push.utils.ProcessUtils
import com.zalvono.sylibx.synowebapi.Connection
import com.zalvono.sylibx.synowebapi.data.exception.WebApiErrorException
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
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch

/**
 * flatMapLatest and transformLatest are experimental coroutine APIs, which is why the class opts
 * in. The constructor is private, so instances come only from the companion's initialize.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class BSPushManager private constructor(
    pushNotifier: PushNotifier<Notification>,
    private val context: Context,
    internal val configuration: BSPushConfiguration,
    private val authRepository: AuthRepository,
    internal val pushStatusRepository: PushStatusRepository,
    val pushUseCase: PushUseCase,
    ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) {
    /**
     * Holds the job started by checkToPairAllStations(). A non-null job that is still active makes
     * later calls return at once, so only one background pair-all run is queued at a time.
     */
    private var pairAllJob: Job? = null

    /**
     * Owns every background coroutine of the manager. Because of SupervisorJob, a failing child
     * such as the unpair-all observer does not cancel its siblings. The work runs on the injected
     * dispatcher, which is IO by default.
     */
    private val coroutineScope =
        CoroutineScope(CoroutineName(TAG) + SupervisorJob() + ioDispatcher)

    // A failed station lookup is emitted as null instead of failing the flow
    val isEmailNotificationOn: Flow<Boolean> = flow {
        emit(runCatching { authRepository.getBeeStation() }.getOrNull())
    }.transformLatest { beeStation ->
        BSPushManagerEmailNotificationFlatMap(this@BSPushManager)(this, beeStation)
    }

    /**
     * Passed through unchanged from the use case, so its emissions and errors are the use case's.
     */
    val providerToken: Flow<String?> = pushUseCase.providerToken

    /**
     * Internal so that other code in the module can emit into it. A default MutableSharedFlow has
     * no replay and no buffer. A notification emitted while nobody collects is dropped, and a late
     * subscriber never sees earlier notifications.
     */
    internal val _receivedNotification = MutableSharedFlow<Notification>()
    val receivedNotification: SharedFlow<Notification> = _receivedNotification

    /**
     * Each new collector triggers a fresh getBeeUserInfo call. A failure becomes a null user, and
     * the transform step turns that null into its own output instead of ending the flow with an
     * exception.
     */
    val notificationHistory: Flow<NotificationHistory?> = flow {
        emit(runCatching { authRepository.getBeeUserInfo() }.getOrNull())
    }.transformLatest { userInfo ->
        BSPushManagerNotificationHistoryFlatMap(this@BSPushManager)(this, userInfo)
    }

    /**
     * A Kotlin property with this name gets a JVM getter called getNotificationReadStatus(), which
     * would clash with the no-argument function of the same name below. The JvmName annotation
     * renames the getter, so Java callers see notificationReadStatusOrDefault().
     */
    @get:JvmName("notificationReadStatusOrDefault")
    val notificationReadStatus: Flow<NotificationReadStatus> = flow {
        emit(runCatching { authRepository.getBeeUserInfo() }.getOrNull())
    }.transformLatest { userInfo ->
        with(NotificationReadStatusTransform(this@BSPushManager)) { transform(userInfo) }
    }

    /**
     * Follows the same pattern as the other user-based flows. The user is read once per
     * collection, and emitHasNewNotification decides what to emit, including when the user is
     * null.
     */
    val hasNewNotification: Flow<Boolean> = flow {
        emit(runCatching { authRepository.getBeeUserInfo() }.getOrNull())
    }.transformLatest { userInfo ->
        emitHasNewNotification(this@BSPushManager, userInfo)
    }

    /**
     * The user and the station are read independently. One can fail and become null while the
     * other succeeds, so the pair passed on may be (user, null), (null, station), both null or
     * both set.
     */
    val stationPairState: Flow<StationPairState> = flow {
        val userInfo: BeeUserInfo? = runCatching { authRepository.getBeeUserInfo() }.getOrNull()
        val beeStation: BeeStation? = runCatching { authRepository.getBeeStation() }.getOrNull()
        emit(userInfo to beeStation)
    }.transformLatest { userAndStation ->
        emitStationPairState(this@BSPushManager, userAndStation)
    }

    /**
     * Used by hasNewBeeStation, which takes only its first value to learn which station IDs are
     * already registered.
     */
    val userStatus: Flow<UserStatus?> = flow {
        emit(runCatching { authRepository.getBeeUserInfo() }.getOrNull())
    }.transformLatest { userInfo ->
        emitUserStatus(this@BSPushManager, userInfo)
    }

    /**
     * A true value blocks every pair-all run in checkToPairAllStations until unpairAllInternal
     * succeeds and writes false.
     */
    val isUnpairAllFailed: Flow<Boolean> = pushUseCase.isUnpairAllFailed()

    /**
     * Built lazily, but the init block touches it right away through startPushService, so in
     * practice it is created during construction. Each notification the callback receives is
     * forwarded to BSPushManagerPushUtilCallback together with this manager.
     */
    private val pushUtilCallback: PushUtilCallback by lazy {
        DefaultPushUtilCallback(ioDispatcher, configuration, pushNotifier, pushUseCase, authRepository) { notification ->
            BSPushManagerPushUtilCallback(this)(notification)
        }
    }

    /**
     * The compare-and-set guard for pairing all stations. It is set to true only by a successful
     * compareAndSet in checkToPairAllStations, and set back to false after a run, on any failure
     * of a run, and by cancelPairAllStations.
     */
    private var isParingAllStations = AtomicBoolean(false)

    /**
     * The push service is started with the callback before the unpair-all observer launches. Both
     * use fields declared above this block, so those fields are already initialized when it runs.
     */
    init {
        pushUseCase.startPushService(pushUtilCallback)
        observeToRetryUnpairAllStations()
    }

    /**
     * The remote answer comes from the use case using the current station and a fresh Connection.
     * Errors from reading the station or connection propagate to the caller.
     */
    suspend fun getEmailNotificationEnableStateFromRemote(): Boolean {
        val station = authRepository.getBeeStation()
        val connection = authRepository.getConnection(station)

        return pushUseCase.getEmailNotificationEnableStateFromRemote(
            beeStation = station,
            connection = connection
        )
    }

    /**
     * Returns whatever the use case reports after asking the station to switch email
     * notifications. It reads the current station and connection on every call.
     */
    suspend fun toggleEmailNotification(enable: Boolean): Boolean {
        val station = authRepository.getBeeStation()
        val connection = authRepository.getConnection(station)

        return pushUseCase.toggleEmailNotification(
            beeStation = station,
            connection = connection,
            enable = enable
        )
    }

    /**
     * Fetches the current station only to build a Connection, because the use case call takes just
     * the connection and the flag.
     */
    suspend fun enablePushNotification(enable: Boolean) {
        val station = authRepository.getBeeStation()
        val connection = authRepository.getConnection(station)

        pushUseCase.enablePushNotification(
            connection,
            enable
        )
    }

    /**
     * Clears the host token kept for the current station. No connection is needed.
     */
    suspend fun clearHostToken() {
        val station = authRepository.getBeeStation()

        pushUseCase.clearPushHostToken(station)
    }

    /**
     * Check if the user is paired to push service
     */
    suspend fun isPaired(): Boolean {
        // The private overload below turns a WebApiErrorException from the token request into
        // false, so only other errors reach the caller.
        val station = authRepository.getBeeStation()
        val connection = authRepository.getConnection(station)

        return isPaired(station, connection)
    }

    /**
     * Pair the user to push service
     */
    suspend fun pair() {
        // Both reads happen before any pairing step. If either throws, no pair state is written.
        val station = authRepository.getBeeStation()
        val userInfo = authRepository.getBeeUserInfo()

        // pairInternal rethrows on failure, so the counter resets below run only after a
        // successful pair.
        pairInternal(userInfo, station)

        // A manual successful pair resets both failure counters that pairAllStations increments,
        // so this station starts fresh in later background checks.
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

    /**
     * Unpairs push notifications and completely unregisters the push service for the configured
     * host
     *
     * @throws Exception Exception provides additional information on the failure of the function
     */
    suspend fun unpair() {
        // Reading the user and station first means a failure there leaves the stored state
        // untouched.
        val beeUserInfo = authRepository.getBeeUserInfo()
        val beeStation = authRepository.getBeeStation()
        val eventCategory = configuration.eventCategory
        // Snapshot of the pair state before anything changes. The failure branch writes it back so
        // a failed unpair does not leave the station stuck in Unpairing.
        val pairState =
                pushStatusRepository.getPushPairState(beeUserInfo, beeStation, eventCategory).first()
        val serviceOpResult =
                runCatching {
                    // Steps run in order: get the connection, call the DSM notification toggle,
                    // mark the station Unpairing, get the DSM token, unpair from SNS, clear the
                    // host token, and drop the stored target ID. The first step that throws skips
                    // all later ones.
                    val connectionToken = authRepository.getConnection(beeStation)
                    pushUseCase.enablePushNotification(connectionToken, true)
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

        // The outcome decides the final state. Success writes Unpaired and sets the
        // unpaired-by-user flag. Failure restores the snapshot and rethrows.
        serviceOpResult
                .onSuccess {
                    pushStatusRepository.setStationPairState(
                            beeUserInfo,
                            beeStation,
                            eventCategory,
                            StationPairState.Unpaired
                    )
                    // shouldPairStation reads this flag and returns false, so background pair-all
                    // runs leave this station unpaired.
                    pushStatusRepository.setUnpairedByUser(
                            beeUserInfo,
                            beeStation,
                            eventCategory,
                            true
                    )
                }
                .onFailure {
                    pushStatusRepository.setStationPairState(
                            beeUserInfo,
                            beeStation,
                            eventCategory,
                            pairState
                    )
                    // Rethrows the original exception after the state is restored, so callers see
                    // why the unpair failed.
                    throw it
                }
    }

    /**
     * Fetches the notification history from remote.
     */
    suspend fun fetchNotificationHistory() {
        // The read status is taken once with first() and passed along with the last SNS site to
        // the remote fetch. Any failure here propagates to the caller.
        val beeUserInfo = authRepository.getBeeUserInfo()
        val notificationReadStatus = pushUseCase.getNotificationReadStatus(beeUserInfo).first()
        val lastSNSSite = pushUseCase.getLastSNSSite()
        val notificationHistory = pushUseCase.getNotificationHistoryFromRemote(beeUserInfo, lastSNSSite, notificationReadStatus)
        // Events created before each station was paired are then marked as read, so history from
        // before pairing does not show as new.
        readNotificationHistoryByPairedTime(beeUserInfo, notificationHistory)
    }

    /**
     * Gets the notification history for the specified read status.
     *
     * @param readStatus The read status applied to the notification history.
     * @return A Flow containing the notification history.
     */
    fun getNotificationHistory(readStatus: NotificationReadStatus): Flow<NotificationHistory?> {
        // The user is read only to decide between null and history. When the user read fails, each
        // history emission is replaced by null.
        return flow { emit(runCatching { authRepository.getBeeUserInfo() }.getOrNull()) }
            .flatMapLatest { beeUserInfo ->
                notificationHistory.map { history ->
                    if (beeUserInfo == null) {
                        null
                    } else {
                        // Each event's isRead is overwritten from the given readStatus by event
                        // ID, whatever value the history carried.
                        history?.copy(events = history.events.map { event ->
                            event.copy(isRead = readStatus.hasRead(event.eventID))
                        })
                    }
                }
            }
    }

    /**
     * Reads all notifications in the notification history.
     */
    suspend fun readNotificationHistory() {
        // Takes one snapshot of the history flow. A null history becomes an empty list, which is
        // still passed on to the use case.
        readNotificationHistory(notificationHistory.first()?.events.orEmpty())
    }

    /**
     * Reads the specified list of notification history events.
     *
     * @param events The list of notification history events to read.
     */
    suspend fun readNotificationHistory(events: List<NotificationHistory.Event>) {
        // The user is read again here instead of being taken from the events, so this call fails
        // if the user cannot be read.
        val beeUserInfo = authRepository.getBeeUserInfo()
        pushUseCase.readNotificationHistory(beeUserInfo, events)
    }

    /**
     * Retrieves the notification read status.
     *
     * @return A Flow that emits the notification read status.
     */
    fun getNotificationReadStatus(): Flow<NotificationReadStatus?> {
        // A failed user read gives a single null instead of an error. Otherwise the use case's
        // read-status flow is followed for that user.
        return flow { emit(runCatching { authRepository.getBeeUserInfo() }.getOrNull()) }
            .flatMapLatest { beeUserInfo ->
                if (beeUserInfo == null) {
                    flowOf(null)
                } else {
                    pushUseCase.getNotificationReadStatus(beeUserInfo)
                }
            }
    }

    /**
     * Cancels the job pairing all stations, marks unpair-all as failed and clears caches,
     * local push user status and the last pairing-all time. Failures of each step are ignored.
     * */
    suspend fun unpairAll() {
        // Cancelling first stops a running pair-all job, so it cannot re-pair stations while their
        // state is being cleared.
        cancelPairAllStations()

        try {
            // Marking unpair-all as failed blocks new pair-all runs and, through the observer
            // started in init, drives the retry of the unpair-all.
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
            // Storing 0 makes the next shouldCheckPairingAllStations measure the gap from 0, so
            // the next run is not held back by the time gate.
            pushStatusRepository.setLastCheckPairingAllStationsTime(0)
        } catch (ignored: Throwable) {
        }
    }

    /**
     * Check if push notification available or not
     * @return true if it's an admin user and BSM version supports in Bee Station
     */
    suspend fun isPushNotificationAvailable(beeStation: BeeStation): Boolean {
        // A non-admin station returns false without making any network call.
        if (beeStation.isAdmin().not()) return false
        return isBSMVersionPushNotificationSupported(beeStation)
    }

    /**
     * @return true if push api available for this BSM, otherwise, return false
     */
    suspend fun isBSMVersionPushNotificationSupported(beeStation: BeeStation): Boolean {
        // A new Connection is requested on each call, and its result decides availability by
        // asking the use case about the push API.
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
        // Only an active job blocks a new run. A finished or cancelled job is replaced by the next
        // call.
        if (pairAllJob?.isActive == true) return

        pairAllJob = coroutineScope.launch {
            // Forces a remote fetch. getBeeStations still falls back to the cache when the remote
            // call fails, except for PushNeedReAuthException, which the catch here swallows as
            // well.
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

    /**
     * Resetting the flag matters because a job cancelled inside the guarded section could
     * otherwise leave it true and block every later run.
     */
    fun cancelPairAllStations() {
        pairAllJob?.cancel()
        pairAllJob = null
        isParingAllStations.set(false)
    }

    /**
     * Only a WebApiErrorException from the token request counts as not paired. Any other error,
     * including a cancellation, is rethrown.
     */
    private suspend fun isPaired(beeStation: BeeStation, connection: Connection): Boolean {
        val token = try {
            pushUseCase.getDSMToken(beeStation, connection)
        } catch (e: Throwable) {
            when (e) {
                is WebApiErrorException -> return false
                else -> throw e
            }
        }
        // The SNS check uses the token just fetched for this station.
        return pushUseCase.isPairedWithSNS(token)
    }

    /*================================= BSM Code ========================================*/

    suspend fun checkToPairAllStations(beeStations: List<BeeStation>, shouldSkipCheckingLastTime: Boolean) {
        // runCatching is inline, so each return inside it leaves the whole function, not just the
        // lambda.
        runCatching {
            // Guards run from cheapest to most exclusive: an empty list, then the
            // unpair-all-failed flag, then the time gate unless it is skipped, then the
            // compare-and-set that lets only one caller proceed.
            if (beeStations.isEmpty()) return
            if (pushUseCase.isUnpairAllFailed().first()) return
            val shouldCheckPairingAllStations = shouldCheckPairingAllStations()
            if (!shouldSkipCheckingLastTime && shouldCheckPairingAllStations.not()) return
            if (!isParingAllStations.compareAndSet(false, true)) return
            pairAllStations(beeStations)
            // The last-check time is stored only after every station has been processed. A run
            // that throws before this line leaves the old time, so the next call may try again.
            pushStatusRepository.setLastCheckPairingAllStationsTime(System.currentTimeMillis())
            isParingAllStations.set(false)
            // A failure while fetching the history does not reset the pairing state.
            runCatching { fetchNotificationHistory() }
        }.onFailure {
            // Catches throws from the guards or from pairAllStations, including the user read and
            // a cancellation, so the flag never stays true after a failed run.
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
        // The identifier is computed once. Each UserStatus emission is then mapped to that
        // station's hasUpdateBSMDialogShown value.
        val beeStationIdentifier = beeStation.identifier
        return getUserStatus(beeUserInfo).map { userStatus ->
            userStatus.getStationStatus(beeStationIdentifier).hasUpdateBSMDialogShown
        }
    }

    suspend fun getBeeStation(): BeeStation {
        return authRepository.getBeeStation()
    }

    /**
     * With useCache true, only the cache is read. Otherwise a remote failure falls back to the
     * cache, except PushNeedReAuthException, which is rethrown so the caller can ask the user to
     * sign in again.
     */
    suspend fun getBeeStations(useCache: Boolean = false): List<BeeStation> {
        return if (useCache) {
            authRepository.getBeeStationsFromCache()
        } else {
            try {
                authRepository.getBeeStationsFromRemote()
            } catch (e: Throwable) {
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

    /**
     * The same category string is passed to every PushStatusRepository call, so stored state is
     * kept separately per category.
     */
    fun getEventCategory(): String {
        return configuration.eventCategory
    }

    /**
     * distinctUntilChanged hands the collector only real changes of the failed flag, not repeated
     * identical values. The collector gets both the manager and the launching coroutine scope.
     */
    private fun observeToRetryUnpairAllStations() {
        coroutineScope.launch {
            pushUseCase.isUnpairAllFailed().distinctUntilChanged()
                .collect(BSPushManagerObserveRetryUnpairCollector(this@BSPushManager, this))
        }
    }

    /**
     * A station counts as new when its id is not among the stationID values already stored in the
     * user status.
     */
    private suspend fun hasNewBeeStation(beeStations: List<BeeStation>): Boolean {
        // When userStatus has no value or the read gives null, the ID list is null and every
        // station counts as new. For example, two stations with no stored status give true.
        val registeredStationIds = userStatus.firstOrNull()?.stationPairStatuses?.values?.map {
            it.stationID
        }

        val newStations = beeStations.filter {
            registeredStationIds?.contains(it.id) != true
        }

        return newStations.isNotEmpty()
    }

    /**
     * 전체 BeeStation 을 확인해서 페어링이 이루어졌는지 확인할 시점인지 확인한다.
     */
    private suspend fun shouldCheckPairingAllStations(): Boolean {
        // Example: with a duration of 1000 and a last check 1500 earlier, the gap 1500 is at least
        // 1000, so the check runs. With a last check 400 earlier, the gap 400 gives false.
        val lastCheckTime = pushStatusRepository.getLastCheckPairingAllStationsTime()
        val timeGap = System.currentTimeMillis() - lastCheckTime
        // When the stored time is ahead of the clock, the gap is negative. Resetting it to 0 means
        // the next call measures from 0 instead of waiting until the clock catches up. A stored 0
        // is never rewritten.
        return (timeGap >= configuration.checkPairingAllStationsDuration).also {
            // A negative gap means the stored time lies in the future; reset it
            if (!it && timeGap < 0 && lastCheckTime != 0L) {
                pushStatusRepository.setLastCheckPairingAllStationsTime(0L)
            }
        }
    }

    private suspend fun pairAllStations(beeStations: List<BeeStation>) {
        // A failed user read throws out of the whole loop before any station is touched. The
        // caller's onFailure then clears the running flag.
        val beeUserInfo = authRepository.getBeeUserInfo()

        val eventCategory = configuration.eventCategory
        beeStations.forEach { beeStation ->
            val canBePaired = runCatching { shouldPairStation(beeUserInfo, beeStation) }
            // Any completed eligibility check, true or false, clears the check-failed count. Only
            // a thrown exception adds to it.
            if (canBePaired.isSuccess) {
                pushStatusRepository.clearCheckPairingFailedCount(
                    beeUserInfo,
                    beeStation,
                    eventCategory
                )
            } else {
                pushStatusRepository.addCheckPairingFailedCount(
                    beeUserInfo,
                    beeStation,
                    eventCategory
                )
            }

            // Pairing is attempted only when the check succeeded and returned true. A failed pair
            // only bumps this station's counter, and the loop goes on to the next station.
            if (canBePaired.getOrNull() == true) {
                val result = runCatching { pairInternal(beeUserInfo, beeStation) }
                if (result.isSuccess) {
                    pushStatusRepository.clearPairFailedCount(
                        beeUserInfo,
                        beeStation,
                        eventCategory
                    )
                } else {
                    pushStatusRepository.addPairFailedCount(
                        beeUserInfo,
                        beeStation,
                        eventCategory
                    )
                }
            }
        }
    }

    /**
     * 페어링을 해야 하는지 확인
     * @return 페어링을 해야 하면 true
     *          그렇지않으면 false
     */
    @Suppress("ReturnCount")
    private suspend fun shouldPairStation(
        beeUserInfo: BeeUserInfo,
        beeStation: BeeStation,
    ): Boolean {
        // Cheap local checks come first, so offline, busy or non-admin stations return false
        // without any storage or network access.
        if (!beeStation.isOnline() || beeStation.isBusy || !beeStation.isAdmin()) return false

        val stationIdentifier = beeStation.identifier
        val eventCategory = configuration.eventCategory
        // getUserStatus is given the configured maximum failure counts, and the station's status
        // is looked up by identifier and event category.
        val stationPairStatus =
            getUserStatus(beeUserInfo).first().getStationPairStatus(
                stationIdentifier,
                eventCategory,
            )

        // A station the user unpaired by hand through unpair() is never paired again in the
        // background.
        if (stationPairStatus.isUnpairedByUser) return false

        // Checked before the pairing lookup, so a station without push support never gets a token
        // request.
        if (!isPushNotificationAvailable(beeStation)) return false

        // 이미 페어링이 된 디바이스인지 확인
        val connection = authRepository.getConnection(beeStation)
        return !isPaired(beeStation, connection)
    }

    private suspend fun pairInternal(beeUserInfo: BeeUserInfo, beeStation: BeeStation) {
        // Tracks the last step reached, so a failure can be reported with the right step. For
        // example, a throw from getDSMToken records PairFailed with the GettingHostToken name. A
        // throw from getConnection or getProviderToken records the Unpaired name.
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
            // The stored host token for the station is cleared just before a DSM token is
            // requested, so the pairing uses the token obtained on the next line.
            pushUseCase.clearPushHostToken(beeStation)
            val remoteDsmToken = pushUseCase.getDSMToken(beeStation, connection)
            // 4. Pair SNS
            currentStepState = StationPairState.Pairing.PairingSNS
            pushStatusRepository.setStationPairState(beeUserInfo, beeStation, eventCategory, currentStepState)
            val pairSNSResult = pushUseCase.pairSNS(remoteProviderToken, remoteDsmToken)
            // The target ID returned by SNS is stored before the sync step, so it is kept even
            // when the sync fails.
            pushStatusRepository.setTargetID(beeUserInfo, beeStation, eventCategory, pairSNSResult.targetID)
            // 5. Sync target ID; a failure here does not fail the pairing
            runCatching { pushUseCase.syncTargetID(connection) }
        }.onSuccess {
            // Record Paired
            pushStatusRepository.setStationPairState(beeUserInfo, beeStation, eventCategory, StationPairState.Paired(System.currentTimeMillis()))
            // A successful pair clears the unpaired-by-user flag, so background runs treat this
            // station normally again.
            pushStatusRepository.setUnpairedByUser(beeUserInfo, beeStation, eventCategory, false)
        }.onFailure {
            // A failure with no message is recorded as Unknown error. The exception is then
            // rethrown so pair() and pairAllStations can count the failure.
            pushStatusRepository.setStationPairState(beeUserInfo, beeStation, eventCategory, StationPairState.PairFailed(currentStepState.serializeName, it.message ?: "Unknown error"))
            throw it
        }
    }

    /**
     * Unpairs all paired stations internally
     */
    internal suspend fun unpairAllInternal() {
        // The outcome sets the unpair-all-failed flag: false on success, which again allows
        // pair-all runs, and true on failure.
        runCatching { pushUseCase.unpairAll(configuration.eventCategory, pushUseCase.getLastSNSSite()) }
            .onSuccess { pushUseCase.setUnpairAllFailed(false) }
            .onFailure { pushUseCase.setUnpairAllFailed(true) }
    }

    /**
     * Passes along the configured maximum failure counts, so every caller reads the status with
     * the same limits.
     */
    internal fun getUserStatus(beeUserInfo: BeeUserInfo): Flow<UserStatus> =
        pushStatusRepository.getUserStatus(
            beeUserInfo,
            configuration.maxCheckPairingFailedCount,
            configuration.maxPairFailedCount
        )

    private suspend fun readNotificationHistoryByPairedTime(
        beeUserInfo: BeeUserInfo,
        history: NotificationHistory?
    ) {
        val rawEvents = history?.events
        // A null history or one with no events returns without calling readNotificationHistory.
        if (rawEvents.isNullOrEmpty()) return
        // Map the SN to the paired time.
        val eventTimeBySn = getPairedTimeBySn(beeUserInfo)
        // Filter the events that are older than the paired time.
        val newEvents = ArrayList<NotificationHistory.Event>()
        rawEvents.forEach { newEvent ->
            val pairedTime = eventTimeBySn[newEvent.sn]
            // Events from a serial number with no Paired state are skipped. Example: a station
            // paired at time 1000 gets its event at 900 marked read, while its event at 1100 stays
            // unread.
            if (pairedTime != null && newEvent.serverTime < pairedTime) newEvents.add(newEvent)
        }
        readNotificationHistory(newEvents)
    }

    /**
     * Returns a map of the SN to the paired time.
     */
    private suspend fun getPairedTimeBySn(beeUserInfo: BeeUserInfo): Map<String, Long> {
        // Uses the cached station list only. Stations with no serial number, or whose stored state
        // is anything other than Paired, are left out of the map.
        val pairs = getBeeStations(true).mapNotNull { station ->
            val sn = station.sn ?: return@mapNotNull null
            val eventCategory = configuration.eventCategory
            val statInfo = pushStatusRepository.getPushPairState(beeUserInfo, station, eventCategory).first()
            when (statInfo) {
                is StationPairState.Paired -> sn to statInfo.pairedTime
                else -> null
            }
        }
        // If two stations share a serial number, toMap keeps the later one's paired time.
        return pairs.toMap()
    }

    /**
     * The hint for the notification list screen.
     */
    val customNotificationListHint: CharSequence? get() = configuration.customNotificationListHint

    /**
     * The hint for the notification list screen when the list is empty.
     */
    val customNotificationEmptyHint: CharSequence? get() = configuration.customNotificationEmptyHint

    /**
     * The hint for the device list screen.
     */
    val customNotificationDeviceListHint: CharSequence? get() = configuration.customNotificationDeviceListHint

    /**
     * The hint for the device list screen when the list is empty.
     */
    val customNotificationDeviceListEmptyHint: CharSequence? get() = configuration.customNotificationDeviceListEmptyHint

    companion object {
        private const val TAG = "BSPushManager"

        internal const val UNPAIR_ALL_RETRY_DURATION = 60_000L

        /**
         * Each process has its own copy of this static field, which is why getInstance names the
         * process in its error.
         */
        private var INSTANCE: BSPushManager? = null

        /**
         * Initializes the [BSPushManager]. This should be called before any other method is called.
         *
         * @param context A context whose application context is used.
         */
        fun initialize(
            context: Context,
            configuration: BSPushConfiguration,
            pushNotifier: PushNotifier<Notification> = DefaultPushNotifier(context.applicationContext),
        ): BSPushManager {
            // Synchronizing on the companion makes concurrent first calls build a single instance.
            // Later calls return the existing instance and ignore the configuration and notifier
            // they were given.
            return synchronized(this) {
                INSTANCE ?: run {
                    // Only the application context is passed to the long-lived singleton and its
                    // dependencies.
                    val applicationContext = context.applicationContext
                    // Initialize the push service manager.
                    val pushServiceManager = PushServiceManager.initialize(applicationContext)
                    // Initialize the push database.
                    val pushDatabase = PushDatabaseFactory.create(applicationContext)
                    // Initialize the push preferences.
                    val pushPreferences = PushPreferences(applicationContext)
                    // Initialize the push use case.
                    val puc = PushUseCaseFactory.create(
                        context = applicationContext,
                        configuration = configuration,
                        pushServiceManager = pushServiceManager,
                        database = pushDatabase,
                        preferences = pushPreferences,
                        pushNotifier = pushNotifier,
                    )
                    // Initialize the auth repository.
                    val authRepository = AuthRepository(authDatabase = AuthDatabaseFactory.create(applicationContext))
                    // Initialize the push status repository.
                    val pushStatusRepository = PushStatusRepository(
                        database = pushDatabase,
                        preferences = pushPreferences
                    )
                    // The same push database and preferences objects are shared by the use case
                    // and the status repository, so both see the same stored state.
                    BSPushManager(pushNotifier, applicationContext, configuration, authRepository, pushStatusRepository, puc)
                        .also { manager -> INSTANCE = manager }
                }
            }
        }

        fun getInstance(): BSPushManager {
            return synchronized(this) {
                // Fails fast when initialize has not run in this process. For example, code
                // running in a separate process from the one that called initialize reaches this
                // error.
                INSTANCE ?: throw IllegalStateException(
                    "Default BSPushManager is not initialized in this process ${ProcessUtils.getProcessName()}." +
                            " Make sure to call BSPushManager.initialize(Context) first."
                )
            }
        }

        fun createDefaultNavigateIntent(context: Context, route: NotificationRoute): Intent {
            return createCustomNavigateIntent(context, route, NotificationActivity::class.java)
        }

        /**
         * The route travels as the navigation_route extra. The receiving activity class must be
         * NotificationActivity or a subclass of it.
         */
        fun createCustomNavigateIntent(context: Context, route: NotificationRoute, clazz: Class<out NotificationActivity>): Intent {
            return Intent(context, clazz).apply {
                action = "action_navigate"
                putExtra("navigation_route", route)
            }
        }
    }
}
