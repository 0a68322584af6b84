/*
 * Pairs stations with a remote push service, reports their pair state, and keeps one shared
 * instance per process, built by initialize and fetched by getInstance. AuthRepository supplies
 * users, stations and connections, and SVSPushRepository supplies register tokens. PushUseCase
 * does the pairing, unpairing and the unpair-all-failed flag, and PushStatusRepository stores
 * per-station states, failure counts, target IDs and the last pair-all check time. Pair and unpair
 * move a station through states written to PushStatusRepository, rolling back or marking
 * PairFailed when a step fails. Construction starts the push service and a watcher that retries a
 * failed unpair-all each minute and then checks pairing for all stations.
 */
package com.zalvono.bee.cam.domain

import android.content.Context
import com.zalvono.bee.cam.data.local.BCNotificationRepository
import com.zalvono.bee.cam.data.local.BCPushDataManager
import com.zalvono.bee.cam.data.local.extension.identifier
import com.zalvono.bee.cam.data.remote.SVSPushRepository
import com.zalvono.bee.cam.domain.extension.toPushHostToken
import com.zalvono.dscam.misc.LogCategory
import com.zalvono.dscam.sns.EncryptionManager
import com.zalvono.dscam.sns.EventCategory
import com.zalvono.svslibx.log.SLog
import com.zalvono.sylibx.beestation.auth.data.BeeStation
import com.zalvono.sylibx.beestation.auth.data.BeeUserInfo
import com.zalvono.sylibx.beestation.push.PushServiceManager
import com.zalvono.sylibx.beestation.push.data.local.factory.AuthDatabaseFactory
import com.zalvono.sylibx.beestation.push.data.local.factory.PushDatabaseFactory
import com.zalvono.sylibx.beestation.push.data.local.preference.PushPreferences
import com.zalvono.sylibx.beestation.push.data.repository.AuthRepository
import com.zalvono.sylibx.beestation.push.data.repository.PushStatusRepository
import com.zalvono.sylibx.beestation.push.domain.DefaultPushUtilCallback
import com.zalvono.sylibx.beestation.push.domain.PushNotifier
import com.zalvono.sylibx.beestation.push.domain.PushUseCase
import com.zalvono.sylibx.beestation.push.domain.PushUtilCallback
import com.zalvono.sylibx.beestation.push.domain.exception.PushNeedReAuthException
import com.zalvono.sylibx.beestation.push.domain.exception.PushNoProviderTokenException
import com.zalvono.sylibx.beestation.push.domain.factory.PushUseCaseFactory
import com.zalvono.sylibx.beestation.push.domain.model.BSPushConfiguration
import com.zalvono.sylibx.beestation.push.domain.model.StationPairState
import com.zalvono.sylibx.beestation.push.domain.model.UserStatus
import com.zalvono.sylibx.beestation.push.domain.model.sns.Notification
import com.zalvono.sylibx.beestation.push.domain.model.sns.NotificationHistory
import com.zalvono.sylibx.beestation.push.utils.ProcessUtils
import com.zalvono.sylibx.synowebapi.data.exception.WebApiErrorException
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Manager for BeeCam Push Notification and Push Pairing
 */
class BCPushManager private constructor(
    ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    pushNotifier: PushNotifier<Notification>,
    internal val configuration: BSPushConfiguration,
    private val authRepository: AuthRepository,
    internal val pushStatusRepository: PushStatusRepository,
    private val pushRepository: SVSPushRepository,
    internal val pushUseCase: PushUseCase,
) {
    /**
     * Holds the per-process singleton and the constants that every pairing and unpairing call
     * below shares.
     */
    companion object {
        private const val TAG = "BCPushManager"

        /**
         * Base site handed to toPushHostToken and to unpairAll; every host token built in this
         * class uses this same value.
         */
        private const val SNS_PRODUCTION_SITE = "https://sns.example/api/"

        /**
         * Wait in milliseconds before each unpair-all retry in observeToRetryUnpairAllStations;
         * 60_000 ms is one minute.
         */
        private const val UNPAIR_ALL_RETRY_DURATION = 60_000L

        /**
         * Read and written only inside synchronized(this) blocks in initialize and getInstance, so
         * two threads cannot build two managers.
         */
        private var instance: BCPushManager? = null

        /**
         * Initializes the BCPushManager singleton with the necessary dependencies.
         */
        fun initialize(
            context: Context
        ): BCPushManager =
            synchronized(this) {
                // Only the first call builds the object graph; later calls return the stored
                // instance and ignore their context argument.
                if (instance == null) {
                    // The event category set here keys every station state, token, count and
                    // target ID read or written by this manager.
                    val configuration = BSPushConfiguration(
                        appVersion = "1.0.0-252",
                        eventCategory = EventCategory.BEECAM.categoryName
                    )
                    val pushServiceManager = PushServiceManager.instance
                    // One push database is shared by the use case, PushStatusRepository and
                    // SVSPushRepository (through its hostTokenDAO), so their records live in the
                    // same store.
                    val pushDatabase = PushDatabaseFactory.create(context, "bc-push-lib-database")
                    // The same preferences object is given to both the use case and
                    // PushStatusRepository.
                    val pushPreferences = PushPreferences(context, "bc_push_lib_preferences")
                    // This notifier reaches both the use case and, through the constructor, the
                    // DefaultPushUtilCallback created in pushUtilCallback.
                    val pushNotifier = BeeCamPushNotifier(
                        context,
                        BCNotificationRepository(),
                        BCPushDataManager.getInstance()
                    )

                    val pushUseCase = PushUseCaseFactory.create(
                        context = context,
                        configuration = configuration,
                        pushServiceManager = pushServiceManager,
                        database = pushDatabase,
                        preferences = pushPreferences,
                        pushNotifier = pushNotifier
                    )

                    // Auth data is kept in a separate database from the push data created above.
                    val authDatabase = AuthDatabaseFactory.create(context, "bc-push-lib-auth-database")
                    val authRepository = AuthRepository(authDatabase = authDatabase)
                    val pushStatusRepository = PushStatusRepository(database = pushDatabase, preferences = pushPreferences)
                    val pushRepository = SVSPushRepository(pushDatabase.hostTokenDAO())

                    // Constructing runs the init block, so the push service and the retry watcher
                    // start while the companion lock is still held.
                    BCPushManager(
                        pushNotifier = pushNotifier,
                        configuration = configuration,
                        authRepository = authRepository,
                        pushStatusRepository = pushStatusRepository,
                        pushRepository = pushRepository,
                        pushUseCase = pushUseCase
                    ).also { instance = it }
                } else {
                    // The non-null assertion holds because instance is assigned only in the branch
                    // above, under the same lock.
                    instance!!
                }
            }

        /**
         * Gets the singleton instance of BCPushManager.
         *
         * @throws IllegalStateException if BCPushManager is not initialized in the current process
         * @return The singleton BCPushManager instance
         */
        fun getInstance(): BCPushManager = synchronized(this) {
            if (instance != null) {
                instance!!
            } else {
                // Each process has its own static instance, so any process that has not called
                // initialize ends up here.
                throw IllegalStateException(
                    "Default BCPushManager is not initialized in this process ${ProcessUtils.getProcessName()}. " +
                    "Make sure to call BCPushManager.initialize(Context) first."
                )
            }
        }
    }

    /**
     * Job started by the no-argument checkToPairAllStations; while it is active, later calls
     * return early, and cancelPairAllStations cancels and clears it.
     */
    private var pairAllJob: Job? = null

    // SupervisorJob() ensures that the failure of one job does not cancel others
    private val coroutineScope =
        CoroutineScope(CoroutineName(TAG) + SupervisorJob() + ioDispatcher)

    /**
     * Receive all notifications passed to the pushNotifier
     */
    internal val _receivedNotification = MutableSharedFlow<Notification>()
    /**
     * Read-only view of the flow fed by pushUtilCallback; with default MutableSharedFlow settings
     * there is no replay, so a notification emitted while no one collects is lost.
     */
    val receivedNotification: SharedFlow<Notification> = _receivedNotification

    /**
     * Get the Station pairing state of the specific event category
     *
     * Example:
     * - Paired: Paired to SNS Remote Server
     * - Unpaired: Unpaired or never paired before
     * - Pairing: Pairing in progress
     * - Unpairing: Unpairing in progress
     * - PairFailed: Unknown pair fail error (e.g. network error)
     */
    val stationPairState: Flow<StationPairState> = flow {
        // Null if the user info cannot be loaded
        val beeUserInfo = runCatching { authRepository.getBeeUserInfo() }.getOrNull()
        // Null if the station cannot be loaded
        val beeStation = runCatching { authRepository.getBeeStation() }.getOrNull()
        // The flow is cold, so each collector reloads user and station once and flatMapLatest
        // turns that pair into a state stream.
        emit(beeUserInfo to beeStation)
    }.flatMapLatest { (beeUserInfo, beeStation) ->
        if (beeUserInfo == null || beeStation == null) {
            // A user or station that cannot be loaded is shown as Unpaired rather than as an
            // error.
            flowOf(StationPairState.Unpaired)
        } else {
            val eventCategory = configuration.eventCategory
            val stationId = beeStation.id

            // combine waits for each source's first value, then emits on any change; for example,
            // flag true, station unpaired by the user and stored state Paired yield Unpairing.
            combine(
                pushUseCase.isUnpairAllFailed(),
                pushStatusRepository.getUserStatus(
                    beeUserInfo,
                    configuration.maxCheckPairingFailedCount,
                    configuration.maxPairFailedCount
                ),
                pushStatusRepository.getPushPairState(beeUserInfo, beeStation, eventCategory = eventCategory)
            ) { isUnpairAllFailed, userStatus, pairState ->
                val stationPairStatus = userStatus.getStationPairStatus(stationID = stationId, eventCategory = eventCategory)

                // Show unpairing while an unpair-all retry is pending for a station unpaired by the user
                if (isUnpairAllFailed && stationPairStatus.isUnpairedByUser) {
                    StationPairState.Unpairing
                } else {
                    pairState
                }
            }
        }
    }

    /**
     * Get the user status of the specific event category
     */
    val userStatus: Flow<UserStatus> = flow {
        // Null if the user info cannot be loaded
        val beeUserInfo = runCatching { authRepository.getBeeUserInfo() }.getOrNull()
        // A single emission of the loaded user, or null, drives the switch below.
        emit(beeUserInfo)
    }.flatMapLatest { beeUserInfo ->
        if (beeUserInfo == null) {
            // An empty flow completes with no value, so firstOrNull callers such as getTargetId
            // and hasNewBeeStation get null.
            emptyFlow()
        } else {
            getUserStatus(beeUserInfo)
        }
    }

    /**
     * The user status failed to unpair all or not
     */
    val isUnpairAllFailed: Flow<Boolean> = pushUseCase.isUnpairAllFailed()

    /**
     * Set by compareAndSet in the suspend checkToPairAllStations so that overlapping calls return
     * instead of pairing twice; cleared on completion, on failure and by cancelPairAllStations.
     */
    private val isParingAllStations = AtomicBoolean(false)

    /**
     * First accessed in init, so it is created during construction; its lambda forwards each
     * received notification to _receivedNotification.
     */
    private val pushUtilCallback: PushUtilCallback by lazy {
        DefaultPushUtilCallback(
            ioDispatcher,
            configuration,
            pushNotifier,
            pushUseCase,
            authRepository
        ) { notification ->
            // Forward received notifications to receivedNotification
            _receivedNotification.emit(notification)
        }
    }

    /**
     * Runs after the property initializers above, so coroutineScope, the flows and the fields
     * pushUtilCallback needs are already set.
     */
    init {
        // Start watching push related services, including pair, unpair, push notification
        pushUseCase.startPushService(pushUtilCallback)
        // Start watching unpair-all-failed status to auto retry
        observeToRetryUnpairAllStations()
    }

    /**
     * Check whether the station is paired or not
     */
    suspend fun isPaired(): Boolean {
        // Errors loading the station propagate; the private overload turns a web API error or a
        // missing cached token into false.
        val beeStation = authRepository.getBeeStation()
        return isPaired(beeStation)
    }

    /**
     * Force to pair with current station.
     */
    suspend fun pair() {
        val beeStation = authRepository.getBeeStation()
        val beeUserInfo = authRepository.getBeeUserInfo()

        // The failure is rethrown, so the two counters below are reset only after a successful
        // pair; pairInternal has already stored PairFailed and attempted an unpair.
        runCatching { pairInternal(beeUserInfo, beeStation) }
            .onFailure { throw it }

        val eventCategory = configuration.eventCategory
        // Resets both counters that getUserStatus evaluates against the configured maxima.
        pushStatusRepository.clearCheckPairingFailedCount(
            beeUserInfo,
            beeStation,
            eventCategory
        )
        pushStatusRepository.clearPairFailedCount(
            beeUserInfo,
            beeStation,
            eventCategory
        )
    }

    /**
     * Force to unpair with current station and the state will be set to unpaired
     */
    suspend fun unpair() {
        val beeStation = authRepository.getBeeStation()
        val beeUserInfo = authRepository.getBeeUserInfo()

        // A successful unpair sets unpairedByUser, which shouldPairStation checks, so pair-all
        // skips this station until pair succeeds; failures are rethrown before the counters are
        // reset.
        runCatching { unpairInternal(beeUserInfo, beeStation) }
            .onFailure { throw it }

        val eventCategory = configuration.eventCategory
        pushStatusRepository.clearCheckPairingFailedCount(
            beeUserInfo,
            beeStation,
            eventCategory
        )
        pushStatusRepository.clearPairFailedCount(
            beeUserInfo,
            beeStation,
            eventCategory
        )
    }

    /**
     * Mark the given notification history events as read for the current user
     */
    suspend fun readNotificationHistory(events: List<NotificationHistory.Event>) {
        val beeUserInfo = authRepository.getBeeUserInfo()
        // The history is marked read for the user loaded above; failures propagate to the caller.
        pushUseCase.readNotificationHistory(beeUserInfo, events)
    }

    /**
     * Mark all stations to be unpaired from server and clear the local push data (allow failed)
     */
    suspend fun unpairAll() {
        // Stop pairing all
        cancelPairAllStations()

        // Set unpair all state and retry later (allow failed)
        runCatching { pushUseCase.setUnpairAllFailed(true) }
        // Each step has its own runCatching, so one failure does not skip the rest; the true flag
        // set just above is what observeToRetryUnpairAllStations reacts to, calling
        // unpairAllInternal after a one-minute wait.
        runCatching { pushUseCase.clearAllCaches() }
        runCatching { pushStatusRepository.clearAllUserStatus() }
        // With the mark at 0 the next check measures from the epoch, so
        // shouldCheckPairingAllStations normally passes its duration test.
        runCatching { pushStatusRepository.setLastCheckPairingAllStationsTime(0) }
    }

    /**
     * Check to pair with all stations if needed
     *
     * NOTE: Ignore if already pairing all stations
     */
    fun checkToPairAllStations() {
        // A finished or cancelled job, or none, allows a new launch; an active one means a pass is
        // already fetching stations or pairing.
        if (pairAllJob?.isActive == true) {
            return
        }

        pairAllJob = coroutineScope.launch {
            // A failed station load, including PushNeedReAuthException from getBeeStations, ends
            // the job with no pairing.
            val beeStations = runCatching { getBeeStations() }.getOrElse {
                return@launch
            }

            // A station missing from the stored user status makes the pass skip the
            // last-check-time limit.
            val hasNewBeeStation = hasNewBeeStation(beeStations)

            checkToPairAllStations(beeStations, hasNewBeeStation)
        }
    }

    /**
     * Stop pairing all stations
     */
    fun cancelPairAllStations() {
        // Cancellation takes effect at the job's next suspension point; the flag is reset here so
        // a new pass can start without waiting for the cancelled one to unwind.
        pairAllJob?.cancel()
        pairAllJob = null
        isParingAllStations.set(false)
    }

    /**
     * Check to pair with all stations if needed
     */
    suspend fun checkToPairAllStations(beeStations: List<BeeStation>, shouldSkipCheckingLastTime: Boolean = false) {
        // runCatching is inline, so each return inside leaves the whole method; all of them happen
        // before the flag is taken, or when another caller owns it, so none must clear it.
        runCatching {
            if (beeStations.isEmpty()) {
                return
            }

            // Pairing is held off while an unpair-all is pending; the observer starts a new check
            // once the flag clears.
            val isUnpairAllFailed = pushUseCase.isUnpairAllFailed().first()
            if (isUnpairAllFailed) {
                return
            }

            // Called before the skip test so that its reset of a future-dated mark still runs when
            // shouldSkipCheckingLastTime is true.
            val shouldCheckPairingAllStations = shouldCheckPairingAllStations()
            // skip checking lastCheckPairingAllStationsTime if shouldSkipCheckingLastTime
            if (!shouldSkipCheckingLastTime && !shouldCheckPairingAllStations) {
                return
            }

            // Only one caller can flip false to true; the others return without touching the flag.
            if (!isParingAllStations.compareAndSet(false, true)) {
                return
            }

            // Per-station errors are caught inside, but a failure to load the user lands in
            // onFailure, so the time below is not written and the next call tries again.
            pairAllStations(beeStations)
            // Recorded only after a full pass, which starts the wait measured by
            // shouldCheckPairingAllStations.
            pushStatusRepository.setLastCheckPairingAllStationsTime(System.currentTimeMillis())
            isParingAllStations.set(false)
        }.onFailure {
            isParingAllStations.set(false)
        }
    }

    /**
     * Delegates to PushStatusRepository for the given user and station.
     */
    suspend fun setHasUpdateBSMDialogShown(beeUserInfo: BeeUserInfo, beeStation: BeeStation) {
        pushStatusRepository.setHasUpdateBSMDialogShown(beeUserInfo, beeStation)
    }

    /**
     * Get the current station from auth library
     */
    suspend fun getBeeStation(): BeeStation = authRepository.getBeeStation()

    /**
     * @param useCache If true, use cached BeeStations, otherwise get new BeeStations from remote
     */
    suspend fun getBeeStations(useCache: Boolean = false): List<BeeStation> {
        // The cache path has no fallback; its errors reach the caller.
        return if (useCache) {
            authRepository.getBeeStationsFromCache()
        } else {
            // The return inside onSuccess is a non-local return from getBeeStations, so a remote
            // success never reaches the cache read below.
            runCatching { authRepository.getBeeStationsFromRemote() }
                .onSuccess { beeStations -> return beeStations }
                .onFailure { exception ->
                    // Re-authentication errors are passed on, others fall back to the cache
                    if (exception is PushNeedReAuthException) {
                        throw exception
                    }
                }

            // Reached only after a remote failure other than PushNeedReAuthException.
            return authRepository.getBeeStationsFromCache()
        }
    }

    /**
     * Replace current beeStation with new one in CachedBeeStationList
     */
    suspend fun setBeeStationToBeeStationsCache(beeStation: BeeStation) {
        authRepository.setBeeStationToBeeStationsCache(beeStation)
    }

    suspend fun getBeeUserInfo(): BeeUserInfo = authRepository.getBeeUserInfo()

    /**
     * The event category of the push configuration
     */
    val eventCategory: String
        get() = configuration.eventCategory

    /**
     * The uuid of this app
     */
    fun getUUID(): String = runBlocking {
        // runBlocking holds the calling thread until the IO read finishes; an empty string is
        // returned when no UUID is found.
        withContext(Dispatchers.IO) {
            getUuidFirstOrNull() ?: ""
        }
    }

    suspend fun getProviderToken(): String? = pushUseCase.getProviderToken()

    suspend fun getTargetId(stationId: String): Int? {
        // Uses the first user status emitted; null when the user cannot be loaded or the station
        // has no target ID.
        return userStatus.firstOrNull()
            ?.getStationPairStatus(stationID = stationId, eventCategory = eventCategory)
            ?.targetID
    }

    /**
     * If the user status failed to unpair all, need to retry later
     */
    private fun observeToRetryUnpairAllStations() {
        // Launched once from init and collects for the lifetime of coroutineScope.
        coroutineScope.launch {
            // distinctUntilChanged drops repeated values, and collect runs sequentially, so the
            // retry loop below holds up further values until it ends.
            pushUseCase.isUnpairAllFailed()
                .distinctUntilChanged()
                .collect { isFailed ->
                    val isUnpairAllFailed = isFailed == true

                    SLog.d(LogCategory.Notification, "BCPushManager.observeToRetryUnpairAllStations(), isUnpairAllFailed: $isUnpairAllFailed")

                    if (isUnpairAllFailed) {
                        // Rereads the latest flag each round; unpairAllInternal sets it false on
                        // success, so two failed tries followed by a success take three minutes.
                        while (pushUseCase.isUnpairAllFailed().first() == true) {
                            kotlinx.coroutines.delay(UNPAIR_ALL_RETRY_DURATION)
                            runCatching { unpairAllInternal() } // It will set isUnpairAllFailed() when failed

                            // User status is cleared after every attempt, whether or not it
                            // succeeded.
                            pushStatusRepository.clearAllUserStatus()
                        }

                        // Starts a pair-all job once unpair-all has finally succeeded.
                        checkToPairAllStations()
                    }
                }
        }
    }

    /**
     * Check whether the station is paired or not
     */
    private suspend fun isPaired(beeStation: BeeStation): Boolean {
        val eventCategory = configuration.eventCategory

        // Uses only the cached register token; no remote fetch happens here.
        val hostToken = runCatching {
            pushRepository.getRegisterTokenFromCache(
                stationId = beeStation.identifier,
                eventCategory = eventCategory
            )
                .firstOrNull()
                ?.token
                ?.toPushHostToken(SNS_PRODUCTION_SITE)
                ?: throw PushNoProviderTokenException()
        }.getOrElse {
            // A web API error or a missing token means not paired; any other error propagates.
            when (it) {
                is WebApiErrorException -> return false
                is PushNoProviderTokenException -> return false
                else -> throw it
            }
        }

        // With a host token in hand, the use case decides whether the pairing still exists.
        return pushUseCase.isPairedWithSNS(hostToken)
    }

    /**
     * Check whether it has new station which is not in the user pair status list
     */
    private suspend fun hasNewBeeStation(beeStations: List<BeeStation>): Boolean {
        // Null when no user status is emitted, for example when the user cannot be loaded.
        val stationIds = userStatus.firstOrNull()?.stationPairStatuses?.values?.map { it.stationID }

        // With null IDs every station counts as new; with stored IDs [A] and stations [A, B], B
        // remains and the result is true.
        return beeStations
            .filterNot { beeStation -> stationIds?.contains(beeStation.id) ?: false }
            .isNotEmpty()
    }

    /**
     * Check whether the user should pair all stations or not
     */
    private suspend fun shouldCheckPairingAllStations(): Boolean {
        val localDataLastCheckAllStationsTime = pushStatusRepository.getLastCheckPairingAllStationsTime()
        val currentTime = System.currentTimeMillis()

        // Example: mark 1000 and now 500 give -500, which fails the test and resets the mark to 0,
        // so the next call passes.
        val timeSinceLastCheck = currentTime - localDataLastCheckAllStationsTime
        val shouldPair = timeSinceLastCheck >= configuration.checkPairingAllStationsDuration

        // A negative gap means the clock went behind the stored mark; without the reset the check
        // would stay blocked until the clock caught up.
        if (!shouldPair && timeSinceLastCheck < 0) {
            // The device time may have been adjusted to an earlier point backward after the latest recorded mark,
            // so reset to 0 to force an update
            if (localDataLastCheckAllStationsTime != 0L) {
                pushStatusRepository.setLastCheckPairingAllStationsTime(0L)
            }
        }

        return shouldPair
    }

    private suspend fun pairAllStations(beeStations: List<BeeStation>) {
        // Failing to load the user throws out of the loop, into the caller's runCatching.
        val beeUserInfo = authRepository.getBeeUserInfo()
        val eventCategory = configuration.eventCategory

        SLog.d(LogCategory.Notification, "pairAllStations(), station: ${beeStations.map { it.name }}")

        for (beeStation in beeStations) {
            // Count failed checks and reset the count when the check succeeds
            val shouldPairStationResult = runCatching {
                shouldPairStation(
                    beeUserInfo = beeUserInfo,
                    beeStation = beeStation
                )
            }.onSuccess {
                pushStatusRepository.clearCheckPairingFailedCount(beeUserInfo, beeStation, eventCategory)
            }.onFailure {
                pushStatusRepository.addCheckPairingFailedCount(beeUserInfo, beeStation, eventCategory)
            }

            // A failed check defaults to not pairing, so the loop moves on to the next station.
            val shouldPairStation = shouldPairStationResult.getOrDefault(false)

            SLog.d(LogCategory.Notification, "pairAllStations(), name: ${beeStation.name}, shouldPairStation: $shouldPairStation")

            if (shouldPairStation) {
                // pairInternal rethrows, but the error is caught here so the remaining stations
                // are still handled.
                runCatching {
                    pairInternal(
                        beeUserInfo = beeUserInfo,
                        beeStation = beeStation
                    )
                }.onSuccess {
                    pushStatusRepository.clearPairFailedCount(beeUserInfo, beeStation, eventCategory)
                }.onFailure {
                    pushStatusRepository.addPairFailedCount(beeUserInfo, beeStation, eventCategory)
                }
            }
        }
    }

    private suspend fun shouldPairStation(
        beeUserInfo: BeeUserInfo,
        beeStation: BeeStation
    ): Boolean {
        // Offline or busy stations are skipped before any status or token lookup.
        if (!beeStation.isOnline() || beeStation.isBusy) {
            return false
        }

        val stationId = beeStation.identifier
        val eventCategory = configuration.eventCategory

        val userStatus = getUserStatus(beeUserInfo).first()
        // Stations the user unpaired are never paired automatically.
        if (userStatus.getStationPairStatus(stationID = stationId, eventCategory = eventCategory).isUnpairedByUser) {
            return false
        }

        // A missing cached token makes isPaired false, so such stations are paired.
        return !isPaired(beeStation)
    }

    private suspend fun pairInternal(
        beeUserInfo: BeeUserInfo,
        beeStation: BeeStation
    ) {
        // Tracks the last step reached; PairFailed stores its serializeName so the saved failure
        // shows which step failed.
        var currentState: StationPairState = StationPairState.Unpaired
        val eventCategory = configuration.eventCategory

        runCatching {
            SLog.d(LogCategory.Notification, "BCPushManager.pairInternal(), name: ${beeStation.name}")

            // Fetched before any state write, so a failure here still goes to onFailure with state
            // Unpaired.
            val connection = authRepository.getConnection(beeStation)

            pushStatusRepository.setStationPairState(beeUserInfo, beeStation, eventCategory, currentState)
            val fcmToken = pushUseCase.getProviderToken()

            currentState = StationPairState.Pairing.GettingHostToken
            pushStatusRepository.setStationPairState(beeUserInfo, beeStation, eventCategory, currentState)

            // The old cached token is cleared before the remote fetch, so a failed fetch leaves no
            // cached token for the cleanup unpair to find.
            pushRepository.clearRegisterToken(stationId = beeStation.identifier, eventCategory = eventCategory)

            val registerToken = pushRepository.getRegisterTokenFromRemote(
                connection = connection,
                stationId = beeStation.identifier,
                eventCategory = eventCategory
            )
            val hostToken = registerToken.toPushHostToken(SNS_PRODUCTION_SITE)

            currentState = StationPairState.Pairing.PairingSNS
            pushStatusRepository.setStationPairState(beeUserInfo, beeStation, eventCategory, currentState)
            // Pairs this device's provider token with the station's host token; the response
            // carries the target ID.
            val pairResponse = pushUseCase.pairSNS(providerToken = fcmToken, hostToken = hostToken)
            val targetId = pairResponse.targetID

            // The target ID is stored locally first and then sent to the station over the
            // connection.
            pushStatusRepository.setTargetID(beeUserInfo, beeStation, eventCategory, targetId)

            pushRepository.setTargetID(connection = connection, targetId = targetId)

            // Key exchange is the last step; a false result goes through the same failure path as
            // any other error.
            if (!EncryptionManager.requireNewSharedKeyIfNeeded(
                    userId = beeUserInfo.identifier,
                    beeStation = beeStation
                )
            ) {
                error("Failed to exchange shared key")
            }
        }.onSuccess {
            // Paired carries the time of success.
            pushStatusRepository.setStationPairState(
                beeUserInfo,
                beeStation,
                eventCategory,
                StationPairState.Paired(System.currentTimeMillis())
            )
            // Clears the user-unpaired flag so pair-all may repair this station later.
            pushStatusRepository.setUnpairedByUser(beeUserInfo, beeStation, eventCategory, false)
        }.onFailure {
            SLog.d(LogCategory.Notification, "BCPushManager.pairInternal() failed, name: ${beeStation.name}, exception: $it")

            it.printStackTrace()

            // Example: a failure during pairSNS stores PairFailed with the serializeName of
            // Pairing.PairingSNS and the error message.
            currentState = StationPairState.PairFailed(currentState.serializeName, it.message ?: "Unknown error")
            pushStatusRepository.setStationPairState(beeUserInfo, beeStation, eventCategory, currentState)

            // Undoes partial registration; if this unpair succeeds, it replaces PairFailed with
            // Unpaired and sets unpairedByUser, and if it throws, that error leaves this method
            // instead of the pairing error.
            unpairInternal(
                beeUserInfo = beeUserInfo,
                beeStation = beeStation
            )

            throw it
        }
    }

    private suspend fun unpairInternal(
        beeUserInfo: BeeUserInfo,
        beeStation: BeeStation
    ) {
        val eventCategory = configuration.eventCategory
        // Kept to restore the pair state if unpairing fails
        val nonCancelStationPairState = pushStatusRepository.getPushPairState(beeUserInfo, beeStation, eventCategory).first()

        runCatching {
            SLog.d(LogCategory.Notification, "unpairInternal(), name: ${beeStation.name}")
            val connection = authRepository.getConnection(beeStation)

            // Marked Unpairing before any remote call so observers of stationPairState see
            // progress.
            pushStatusRepository.setStationPairState(beeUserInfo, beeStation, eventCategory, StationPairState.Unpairing)

            // With no cached token the unpair fails at once and the earlier state is restored.
            val registerToken = pushRepository.getRegisterTokenFromCache(
                stationId = beeStation.identifier,
                eventCategory = eventCategory
            )
                .firstOrNull()
                ?.token
                ?.toPushHostToken(SNS_PRODUCTION_SITE)
                ?: throw PushNoProviderTokenException()

            // The remote unpair happens before the cached token is cleared, so a failed remote
            // call keeps the token for a later try.
            pushUseCase.unpairSNS(hostToken = registerToken)

            pushRepository.clearRegisterToken(stationId = beeStation.identifier, eventCategory = eventCategory)

            // Read before setTargetID(null) below clears it, so the station can still be told
            // which target to drop.
            val targetId = getUserStatus(beeUserInfo).first()
                .getStationPairStatus(stationID = beeStation.identifier, eventCategory = eventCategory)
                .targetID

            pushStatusRepository.setTargetID(beeUserInfo, beeStation, eventCategory, null)

            // With no stored target ID the station call is skipped.
            targetId?.let {
                pushRepository.unpairTargetID(
                    connection = connection,
                    targetId = it
                )
            }

            // The shared key is deleted only after both the remote and station sides are unpaired.
            EncryptionManager.deleteEncodedKey(
                userId = beeUserInfo.identifier,
                stationId = beeStation.identifier
            )
        }.onSuccess {
            // Reached only when every step above completed.
            pushStatusRepository.setStationPairState(beeUserInfo, beeStation, eventCategory, StationPairState.Unpaired)
            // Set unpairedByUser flag to restrict auto pairing
            pushStatusRepository.setUnpairedByUser(beeUserInfo, beeStation, eventCategory, true)
        }.onFailure {
            SLog.d(LogCategory.Notification, "unpairInternal() failed, name: ${beeStation.name}, exception: $it")
            // Restores the state read at the start, then rethrows to the caller.
            pushStatusRepository.setStationPairState(beeUserInfo, beeStation, eventCategory, nonCancelStationPairState)
            throw it
        }
    }

    /**
     * Unpair all stations from server and record whether it failed
     */
    internal suspend fun unpairAllInternal() {
        // Errors are not rethrown; the outcome is recorded only in the unpair-all-failed flag,
        // which drives the retry loop.
        runCatching {
            val eventCategory = configuration.eventCategory
            SLog.d(LogCategory.Notification, "BCPushManager.unpairAllInternal()")
            pushUseCase.unpairAll(eventCategory, SNS_PRODUCTION_SITE)
        }
            .onSuccess { pushUseCase.setUnpairAllFailed(false) }
            .onFailure {
                SLog.d(LogCategory.Notification, "BCPushManager.unpairAllInternal() failed, exception: $it")
                pushUseCase.setUnpairAllFailed(true)
            }
    }

    /**
     * The single source of user status for this class, always using the configured maxima for both
     * failure counters.
     */
    internal fun getUserStatus(beeUserInfo: BeeUserInfo): Flow<UserStatus> =
        pushStatusRepository.getUserStatus(
            beeUserInfo,
            configuration.maxCheckPairingFailedCount,
            configuration.maxPairFailedCount
        )
}
