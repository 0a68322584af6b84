package com.zalvono.sylibx.beestation.push

import android.content.Context
import android.content.Intent
import com.zalvono.sylibx.beestation.auth.data.BeeUserInfo
import com.zalvono.sylibx.beestation.push.data.local.factory.AuthDatabaseFactory
import com.zalvono.sylibx.beestation.push.data.local.factory.PushDatabaseFactory
import com.zalvono.sylibx.beestation.push.data.local.preference.PushPreferences
import com.zalvono.sylibx.beestation.push.data.repository.AuthRepository
import com.zalvono.sylibx.beestation.push.data.repository.PushStatusRepository
import com.zalvono.sylibx.beestation.push.domain.DefaultPushNotifier
import com.zalvono.sylibx.beestation.push.domain.PushNotifier
import com.zalvono.sylibx.beestation.push.domain.PushUseCase
import com.zalvono.sylibx.beestation.push.domain.factory.PushUseCaseFactory
import com.zalvono.sylibx.beestation.push.domain.model.BSPushConfiguration
import com.zalvono.sylibx.beestation.push.domain.model.StationPairState
import com.zalvono.sylibx.beestation.push.domain.model.UserStatus
import com.zalvono.sylibx.beestation.push.domain.model.sns.Notification
import com.zalvono.sylibx.beestation.push.domain.model.sns.NotificationHistory
import com.zalvono.sylibx.beestation.push.presentation.navigation.NotificationRoute
import com.zalvono.sylibx.beestation.push.presentation.ui.NotificationActivity
import com.zalvono.sylibx.beestation.push.utils.ProcessUtils
import java.io.Serializable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

class BSPushManager private constructor(
    private val pushNotifier: PushNotifier<Notification>,
    private val context: Context,
    internal val configuration: BSPushConfiguration,
    private val authRepository: AuthRepository,
    internal val pushStatusRepository: PushStatusRepository,
    private val pushUseCase: PushUseCase,
) {

    /**
     * Unpairs all paired stations internally
     */
    internal suspend fun unpairAllInternal() {
        // getLastSNSSite runs inside runCatching, so a failure there also records the unpair-all
        // as failed. Either way the flag is overwritten with this run's outcome.
        runCatching { pushUseCase.unpairAll(configuration.eventCategory, pushUseCase.getLastSNSSite()) }
            .onSuccess { pushUseCase.setUnpairAllFailed(false) }
            .onFailure { pushUseCase.setUnpairAllFailed(true) }
    }

    /**
     * The two failure limits come from the configuration, so each host app sets its own
     * thresholds.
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
        // Returning here on null or empty history skips the per-station pair-state lookups.
        if (rawEvents.isNullOrEmpty()) return
        // Map the SN to the paired time.
        val eventTimeBySn = getPairedTimeBySn(beeUserInfo)
        // Filter the events that are older than the paired time.
        val newEvents = ArrayList<NotificationHistory.Event>()
        rawEvents.forEach { newEvent ->
            val pairedTime = eventTimeBySn[newEvent.sn]
            // Events whose SN has no paired time (unknown station or not currently paired) are
            // never passed on. Of the rest, only those with serverTime strictly before the paired
            // time are kept.
            if (pairedTime != null && newEvent.serverTime < pairedTime) newEvents.add(newEvent)
        }
        readNotificationHistory(newEvents)
    }

    /**
     * Returns a map of the SN to the paired time.
     */
    private suspend fun getPairedTimeBySn(beeUserInfo: BeeUserInfo): Map<String, Long> {
        // Stations without an SN cannot be keyed and are skipped.
        val pairs = getBeeStations(true).mapNotNull { station ->
            val sn = station.sn ?: return@mapNotNull null
            val eventCategory = configuration.eventCategory
            // first() takes the pair state current at this moment instead of waiting for later
            // emissions.
            val statInfo = pushStatusRepository.getPushPairState(beeUserInfo, station, eventCategory).first()
            when (statInfo) {
                is StationPairState.Paired -> sn to statInfo.pairedTime
                else -> null
            }
        }
        // If two stations report the same SN, toMap keeps the last one's paired time.
        return pairs.toMap()
    }

    /**
     * The hint for the notification list screen.
     */
    val customNotificationListHint: CharSequence get() = configuration.customNotificationListHint

    /**
     * The hint for the notification list screen when the list is empty.
     */
    val customNotificationEmptyHint: CharSequence get() = configuration.customNotificationEmptyHint

    /**
     * The hint for the device list screen.
     */
    val customNotificationDeviceListHint: CharSequence get() = configuration.customNotificationDeviceListHint

    /**
     * The hint for the device list screen when the list is empty.
     */
    val customNotificationDeviceListEmptyHint: CharSequence get() = configuration.customNotificationDeviceListEmptyHint

    companion object {

        /**
         * Only read or written inside synchronized(this) on the companion. Each process holds its
         * own copy.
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
            return synchronized(this) {
                // A second initialize returns the first instance; its configuration and notifier
                // are not replaced.
                INSTANCE ?: run {
                    // Only the application context is kept, so the singleton never holds on to an
                    // Activity.
                    val applicationContext = context.applicationContext
                    // Initialize the push service manager.
                    val pushServiceManager = PushServiceManager.initialize(applicationContext)
                    // Initialize the push database.
                    val pushDatabase = PushDatabaseFactory.create(applicationContext)
                    // Initialize the push preferences.
                    val pushPreferences = PushPreferences(applicationContext)
                    // Initialize the push use case.
                    val puc = PushUseCaseFactory.create(
                        applicationContext = applicationContext,
                        configuration = configuration,
                        pushServiceManager = pushServiceManager,
                        pushDatabase = pushDatabase,
                        pushPreferences = pushPreferences,
                        pushNotifier = pushNotifier,
                    )
                    // Initialize the auth repository.
                    val authRepository = AuthRepository(authDatabase = AuthDatabaseFactory.create(applicationContext))
                    // Initialize the push status repository.
                    val pushStatusRepository = PushStatusRepository(
                        pushDatabase = pushDatabase,
                        pushPreferences = pushPreferences
                    )
                    BSPushManager(pushNotifier, applicationContext, configuration, authRepository, pushStatusRepository, puc)
                        .also { manager -> INSTANCE = manager }
                }
            }
        }

        fun getInstance(): BSPushManager {
            return synchronized(this) {
                // The message names the process because each process needs its own initialize
                // call.
                INSTANCE ?: throw IllegalStateException(
                    "Default BSPushManager is not initialized in this process ${ProcessUtils.getProcessName()}." +
                            " Make sure to call BSPushManager.initialize(Context) first."
                )
            }
        }

        fun createDefaultNavigateIntent(context: Context, route: NotificationRoute): Intent {
            return createCustomNavigateIntent(context, route, NotificationActivity::class.java)
        }

        fun createCustomNavigateIntent(context: Context, route: NotificationRoute, clazz: Class<out NotificationActivity>): Intent {
            return Intent(context, clazz).apply {
                // The action string and extra key must stay in step with whatever reads this
                // intent.
                action = "action_navigate"
                // Throws ClassCastException if the route type does not implement Serializable.
                putExtra("navigation_route", route as Serializable)
            }
        }
    }

}
