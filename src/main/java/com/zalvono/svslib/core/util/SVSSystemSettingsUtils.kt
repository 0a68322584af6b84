/*
 * Reports whether the runtime permissions and the matching system switch for location, background
 * location or Wi-Fi are in place, as a flow of SystemSettingState values that is refreshed each
 * time the activity resumes. requestWhenResume must run during onCreate because it registers a
 * permission launcher. On every resume it collects the permission check, asks the user when
 * needed, and runs the setting's enable checker only when permission is granted. Results go into a
 * replaying shared flow, which each setting's extra behavior wraps with a broadcast receiver that
 * pushes further states while the flow is collected.
 */
package com.zalvono.svslib.core.util

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.provider.Settings
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch

object SVSSystemSettingsUtils {
    /**
     * Each setting bundles the permissions it needs, a suspend check of its system switch (which
     * defaults to always on) and a wrapper over the state flow (which defaults to returning it
     * unchanged).
     */
    enum class SystemSetting(
        val permissions: Array<String>,
        val settingsEnableChecker: suspend Context.() -> Boolean = { true },
        val handleExtraBehavior: (Context, SystemSetting, MutableSharedFlow<Pair<SystemSetting, SystemSettingState>>) -> Flow<Pair<SystemSetting, SystemSettingState>> = { _, _, flow -> flow },
    ) {
        LocationBackground(
            locationPermissionBackground,
            ::isLocationEnabled,
            ::handleLocationExtraBehavior
        ),
        Location(
            locationPermission,
            ::isLocationEnabled,
            ::handleLocationExtraBehavior
        ),
        Wifi(
            wifiPermission,
            settingsEnableChecker = { SVSNetworkUtils.isConnectToWifi() },
            ::handleWifiExtraBehavior
        ),
        ;

        companion object {
            /**
             * Returns Wifi and then Location, ready for the list overload of requestWhenResume.
             */
            fun getWifiSSID(): List<SystemSetting> = listOf(Wifi, Location)
        }
    }

    /**
     * Missing permission is reported before a disabled switch, and Normal only when both checks
     * pass.
     */
    enum class SystemSettingState {
        Normal,
        NotEnabled,
        NoPermission,
    }

    private val locationPermission = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    )

    /**
     * Adds background location to the two foreground permissions. checkPermission asks for it in a
     * separate request.
     */
    private val locationPermissionBackground = locationPermission + Manifest.permission.ACCESS_BACKGROUND_LOCATION

    private val wifiPermission = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_WIFI_STATE
    )

    /**
     * LocationManager.isLocationEnabled reads the device-wide location switch and exists from API
     * level 28.
     */
    fun isLocationEnabled(context: Context): Boolean =
        (context.getSystemService(Context.LOCATION_SERVICE) as LocationManager).isLocationEnabled

    /**
     * For the two location settings this opens the app's settings screen rather than the
     * permission dialog, and requestCode is not used for a result there.
     */
    fun requestPermission(context: FragmentActivity, setting: SystemSetting, requestCode: Int = 0) {
        when (setting) {
            SystemSetting.Location,
            SystemSetting.LocationBackground -> requestLocationPermission(context, requestCode)
            else -> TODO("Not implemented")
        }
    }

    /**
     * The combined list follows the order of settings. It is first emitted only after every
     * setting has produced a state, then again whenever any of them changes. Each element
     * registers its own launcher, so this overload must also run during onCreate.
     */
    suspend fun requestWhenResume(settings: List<SystemSetting>, context: FragmentActivity): Flow<List<Pair<SystemSetting, SystemSettingState>>> =
        settings.map {
            requestWhenResume(it, context)
        }.toTypedArray().let { flows ->
            combine(*flows) { it.toList() }
        }

    /**
     * use case: [SVSSystemSettingsUtils.requestWhenResume(SystemSetting, context)]
     * same usage as [requestWhenResume], without multiple settings
     */
    suspend fun requestWhenResume(setting: SystemSetting, context: FragmentActivity): Flow<Pair<SystemSetting, SystemSettingState>> {
        // replay = 1 hands the latest state to late collectors. With one extra slot and
        // DROP_OLDEST, emit never suspends and tryEmit from the receivers always succeeds.
        val flow: MutableSharedFlow<Pair<SystemSetting, SystemSettingState>> = MutableSharedFlow(
            replay = 1,
            extraBufferCapacity = 1,
            onBufferOverflow = BufferOverflow.DROP_OLDEST
        )

        // registerForActivityResult in checkPermission must run before the activity is STARTED, so
        // any later call throws IllegalStateException here.
        check(context.lifecycle.currentState == Lifecycle.State.INITIALIZED) { "Should only call at Activity onCreate" }

        val checkPermissionFlow = checkPermission(setting, context)

        context.lifecycleScope.launch {
            // The block is cancelled on pause and restarted on each resume, so permission and
            // switch are checked again whenever the user returns, for example from the settings
            // screen.
            context.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                checkPermissionFlow.collect { permission ->
                    if (!permission) {
                        flow.emit(setting to SystemSettingState.NoPermission)
                    } else {
                        // Runs only when permissions are granted, and the enable checker runs once
                        // per resume.
                        checkEnable(setting, context).collect { enabled ->
                            flow.emit(setting to if (enabled) SystemSettingState.Normal else SystemSettingState.NotEnabled)
                        }
                    }
                }
            }
        }

        // For all three settings this wraps the flow with a broadcast receiver that reports
        // changes between resumes.
        return setting.handleExtraBehavior(context, setting, flow)
    }

    private suspend fun checkPermission(settings: SystemSetting, context: FragmentActivity): Flow<Boolean> {
        // Captured by both the launcher and the callbackFlow, so it lasts across resumes. After
        // one denial, later resumes send false without asking again, unless the permissions were
        // granted in the meantime, for example in app settings.
        var permissionDenied = false
        var callback: ((Boolean) -> Unit)? = null
        val launcher = context.registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
            val allGranted = result.values.all { it }
            if (!allGranted) { permissionDenied = true }
            callback?.invoke(allGranted)
        }
        // Each collection sends one result and then stays open in awaitClose until
        // repeatOnLifecycle cancels it on pause.
        return callbackFlow {
            if (SVSUtils.hasPermissions(settings.permissions)) {
                send(true)
            } else if (permissionDenied) {
                send(false)
            } else {
                // Suspends until the launcher result arrives. The callback is replaced on every
                // launch, so only the newest request is resumed.
                // Background location is asked for alone, once the foreground ones are granted: the
                // dialog pauses the activity, so the next resume asks for it.
                val foreground = settings.permissions.filter { it != Manifest.permission.ACCESS_BACKGROUND_LOCATION }.toTypedArray()
                // Example for LocationBackground: without fine and coarse location it asks for
                // those two, and once they are granted it asks only for background. For Location
                // and Wifi nothing is filtered out, so foreground holds every permission.
                val request = if (SVSUtils.hasPermissions(foreground)) settings.permissions.filter { it !in foreground }.toTypedArray() else foreground
                send(suspendCoroutine { callback = it::resume; launcher.launch(request) })
            }
            awaitClose()
        }
    }

    /**
     * A cold flow: every collection calls the setting's checker once, with the activity as
     * receiver, and emits its single result.
     */
    internal fun checkEnable(settings: SystemSetting, context: FragmentActivity): Flow<Boolean> = flow {
        emit(settings.settingsEnableChecker(context))
    }

    private fun requestLocationPermission(context: FragmentActivity, requestCode: Int = 0) {

        // Opens this app's details page in system settings. The outcome is seen only through the
        // next resume check, not through a callback.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.packageName))
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // FLAG_ACTIVITY_NO_USER_ACTION keeps the current activity from getting onUserLeaveHint for
        // this switch.
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION))
    }

    internal fun handleLocationExtraBehavior(
        context: Context,
        settings: SystemSetting,
        flow: MutableSharedFlow<Pair<SystemSetting, SystemSettingState>>
    ): Flow<Pair<SystemSetting, SystemSettingState>> {
        return flow.addReceiver(context, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Reads the overall location state rather than the single changed provider.
                val enable = isLocationEnabled(context)

                // Same precedence as requestWhenResume: permission first, then the location
                // switch.
                val state = when {
                    !SVSUtils.hasPermissions(settings.permissions) -> SystemSettingState.NoPermission
                    !enable -> SystemSettingState.NotEnabled
                    else -> SystemSettingState.Normal
                }

                // onReceive runs on the main thread outside a coroutine, so the non-suspending
                // tryEmit is used, and the buffer settings make it succeed.
                flow.tryEmit(settings to state)
            }
        }, IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION))
    }

    internal fun handleWifiExtraBehavior(
        context: Context,
        settings: SystemSetting,
        flow: MutableSharedFlow<Pair<SystemSetting, SystemSettingState>>
    ): Flow<Pair<SystemSetting, SystemSettingState>> {
        return flow.addReceiver(context, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                @Suppress("DEPRECATION")
                val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                // Counts as disconnected when there is no active network, no capabilities for it,
                // or the active network is not Wi-Fi. For example, mobile data alone gives
                // NotEnabled.
                val disconnected = connectivity.getNetworkCapabilities(connectivity.activeNetwork)?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) != true

                val state = when {
                    !SVSUtils.hasPermissions(settings.permissions) -> SystemSettingState.NoPermission
                    disconnected -> SystemSettingState.NotEnabled
                    else -> SystemSettingState.Normal
                }

                flow.tryEmit(settings to state)
            }
        }, @Suppress("DEPRECATION") IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    /**
     * Registers the receiver as not exported when a collector starts and unregisters it when that
     * collection ends or is cancelled, so broadcasts are heard only while the flow is being
     * collected.
     */
    private fun MutableSharedFlow<Pair<SystemSetting, SystemSettingState>>.addReceiver(context: Context, receiver: BroadcastReceiver, intentFilter: IntentFilter) =
        onStart { ContextCompat.registerReceiver(context, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED) }
                .onCompletion { context.unregisterReceiver(receiver) }
}
