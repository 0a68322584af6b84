/*
 * Keeps the login state for one cloud account and one chosen ("major") station, stores it through
 * BSAuthPreference, and exposes it to the UI through LiveData. init must run before any other
 * member, because every member reads the lateinit context. The suspend methods call BSAuthUseCase,
 * save what comes back, and post the resulting station session. They turn unexpected errors into
 * BSAuthException but let CancellationException through. The @MainThread methods only emit events
 * for the UI, and a relay callback registered in init moves station cookies when a relay address
 * changes.
 */
package com.zalvono.sylibx.beestation.auth

import android.content.Context
import android.content.Intent
import androidx.annotation.MainThread
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.zalvono.sylibx.beestation.auth.BSAuthConfiguration.AppType
import com.zalvono.sylibx.beestation.auth.BSAuthConfiguration.PackageCapability
import com.zalvono.sylibx.beestation.auth.BSAuthConfiguration.RegionType
import com.zalvono.sylibx.beestation.auth.api.BSAuthUseCase
import com.zalvono.sylibx.beestation.auth.data.BeeStation
import com.zalvono.sylibx.beestation.auth.data.BeeStationOperation
import com.zalvono.sylibx.beestation.auth.data.BeeStationSession
import com.zalvono.sylibx.beestation.auth.data.BeeStationState
import com.zalvono.sylibx.beestation.auth.data.BeeUserInfo
import com.zalvono.sylibx.beestation.auth.ui.StationFragment
import com.zalvono.sylibx.beestation.auth.util.ApiServiceManager
import com.zalvono.sylibx.beestation.auth.util.BSAuthEvent
import com.zalvono.sylibx.beestation.auth.util.BSAuthException
import com.zalvono.sylibx.beestation.auth.util.BSAuthStep
import com.zalvono.sylibx.beestation.auth.util.SingleLiveEvent
import com.zalvono.sylibx.beestation.auth.util.Utils
import com.zalvono.sylibx.beestation.auth.util.getStringExtraCompat
import com.zalvono.sylibx.beestation.auth.util.toConnection
import com.zalvono.sylibx.syhttp3.SyHttpClient
import com.zalvono.sylibx.syhttp3.relay.RelayException
import com.zalvono.sylibx.syhttp3.relay.RelayRecord
import com.zalvono.sylibx.syhttp3.relay.RelayRecordKey
import com.zalvono.sylibx.syhttp3.relay.RelayResolveManager
import com.zalvono.sylibx.synowebapi.Connection
import com.zalvono.sylibx.synowebapi.data.exception.HttpErrorCodeException
import com.zalvono.sylibx.synowebapi.data.exception.WebApiErrorException
import com.zalvono.sylibx.synowebapi.interfaces.IApiMapStore
import java.io.IOException
import java.util.concurrent.CancellationException
import javax.net.ssl.SSLException
import okhttp3.Cookie
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/**
 * The single shared instance; the three LiveData fields below are the state that every screen
 * observes.
 */
object BSAuthManager {
    internal val eventLiveData = SingleLiveEvent<BSAuthEvent>()
    /**
     * Holds the signed-in cloud user; logoutCloud posts null, so observers must handle a missing
     * user.
     */
    internal val cloudAuthStateLiveData = MutableLiveData<BeeUserInfo?>()
    /**
     * Holds only the major station's session: loginStation posts here only when replace is true,
     * and resumeStation only when the station is the major one.
     */
    internal val stationAuthStateLiveData = MutableLiveData<BeeStationSession?>()

    fun observeEvent(owner: LifecycleOwner, observer: Observer<BSAuthEvent>) {
        eventLiveData.observe(owner, observer)
    }

    internal fun observeCloudAuthState(owner: LifecycleOwner, observer: Observer<BeeUserInfo?>) {
        cloudAuthStateLiveData.observe(owner, observer)
    }

    internal fun observeStationAuthState(owner: LifecycleOwner, observer: Observer<BeeStationSession?>) {
        stationAuthStateLiveData.observe(owner, observer)
    }

    internal fun observeStationOperationChanged(owner: LifecycleOwner, observer: Observer<Boolean>) {
        operationManager.stationOperationChangedLiveData.observe(owner, observer)
    }

    internal fun observeStationOperationFinished(owner: LifecycleOwner, observer: Observer<Pair<String, BeeStationOperation>?>) {
        operationManager.stationOperationFinishedLiveData.observe(owner, observer)
    }

    /**
     * Reading this before init throws UninitializedPropertyAccessException, so init must be called
     * before anything else.
     */
    private lateinit var context: Context
    internal fun init(context: Context) {
        // Keeps the application context so this long-lived singleton does not hold on to a
        // short-lived Activity.
        this.context = context.applicationContext

        // resolveCallback is declared later in the object, but it is already set by the time init
        // can be called.
        RelayResolveManager.getInstance().registerCallback(resolveCallback)
    }

    /**
     * Publishes the stored state only when it differs from the current values, which avoids
     * needless observer updates. It uses the value setter, so it must run on the main thread. The
     * station part compares only the station, so new login info for the same station is not
     * republished.
     */
    internal fun load() {
        var cloudAuthState = cloudAuthStateLiveData.value
        BSAuthPreference.Cloud.retrieveLoginInfo(context)?.let { info ->
            if (info != cloudAuthState) {
                cloudAuthState = info.also {
                    cloudAuthStateLiveData.value = it
                }
            }
        }

        var stationAuthState = stationAuthStateLiveData.value
        val station = stationAuthState?.beeStation
        // Destructures the stored pair of station and station login info.
        BSAuthPreference.Station.retrieveLoginInfo(context)?.let { (s, u) ->
            if (s != station) stationAuthStateLiveData.value = BeeStationSession(
                s,
                u,
                ApiServiceManager.Station.getStationService(context, s).cookieJar,
            )
        }
    }

    fun getStationFragment(pageType: StationFragment.PageType, title: String? = null): Fragment {
        return StationFragment.newInstance(pageType, title)
    }

    /**
     * Checks only the stored login info and makes no network call.
     */
    fun isLoginCloud(): Boolean = BSAuthPreference.Cloud.hasLoginInfo(context)

    /**
     * Is false when no major station is stored, or when a station is stored but the cloud login is
     * gone.
     */
    val isLoginStation: Boolean
        get() = BSAuthPreference.Station.retrieveLoginInfo(context)
            ?.let { isLoginStation(it.first) }
            ?: false

    /**
     * Needs both a cloud login and stored info for this particular station, so a station left over
     * after a cloud logout counts as logged out.
     */
    fun isLoginStation(beeStation: BeeStation): Boolean {
        return isLoginCloud() && BSAuthPreference.Station.retrieveLoginInfo(context, beeStation) != null
    }

    /**
     * Returns null when there is no cloud login; the station half is null when no major station is
     * stored.
     */
    fun getLocalInfo(): Pair<BeeUserInfo, BeeStation?>? {
        if (!isLoginCloud()) {
            return null
        }
        val user = BSAuthPreference.Cloud.retrieveLoginInfo(context) ?: return null
        val station = BSAuthPreference.Station.retrieveLoginInfo(context)?.first
        return user to station
    }

    @Throws(BSAuthException::class, CancellationException::class)
    suspend fun getRemoteInfo(): Pair<BeeUserInfo, BeeStation?>? {
        try {
            val user = BSAuthUseCase.getUserInfo(context, true) ?: return null
            BSAuthPreference.Cloud.saveLoginInfo(context, user)
            var (station, loginInfo) = BSAuthPreference.Station.retrieveLoginInfo(context)
                ?: return user to null

            station = BSAuthUseCase.getStationInfo(context, station)?.also { updatedStation ->
                BSAuthPreference.Station.saveLoginInfo(
                    context,
                    updatedStation,
                    loginInfo,
                    true,
                )
                stationAuthStateLiveData.postValue(
                    BeeStationSession(
                        updatedStation,
                        loginInfo,
                        ApiServiceManager.Station.getStationService(context, updatedStation).cookieJar,
                    ),
                )
            } ?: station
            return user to station
        } catch (e: Exception) {
            // CancellationException is rethrown so coroutine cancellation keeps working, and
            // BSAuthException passes through. Anything else is printed and wrapped as UNKNOWN,
            // using its message or its class's simple name. The methods below map errors the same
            // way.
            throw e.let {
                if (it is CancellationException) {
                    it
                } else if (it is BSAuthException) {
                    it
                } else {
                    it.printStackTrace()
                    BSAuthException(BSAuthEvent.UNKNOWN(with(Utils) { it.getMessageOrSimpleName() }))
                }
            }
        }
    }

    @Throws(BSAuthException::class, CancellationException::class)
    suspend fun getStationList(packageCapabilities: List<PackageCapability> = configuration.packageCapabilities): List<BeeStation>? {
        try {
            return BSAuthUseCase.getStationList(context, packageCapabilities)
        } catch (e: Exception) {
            throw e.let {
                if (it is CancellationException) {
                    it
                } else if (it is BSAuthException) {
                    it
                } else {
                    it.printStackTrace()
                    BSAuthException(BSAuthEvent.UNKNOWN(with(Utils) { it.getMessageOrSimpleName() }))
                }
            }
        }
    }

    @Throws(BSAuthException::class, CancellationException::class)
    suspend fun getStationState(): BeeStationState? {
        val station = BSAuthPreference.Station.retrieveLoginInfo(context)?.first ?: return null
        return getStationState(station)
    }

    @Throws(BSAuthException::class, CancellationException::class)
    suspend fun getStationState(station: BeeStation): BeeStationState? {
        try {
            return BSAuthUseCase.getStationState(context, station)
        } catch (e: Exception) {
            throw e.let {
                if (it is CancellationException) {
                    it
                } else if (it is BSAuthException) {
                    it
                } else {
                    it.printStackTrace()
                    BSAuthException(BSAuthEvent.UNKNOWN(with(Utils) { it.getMessageOrSimpleName() }))
                }
            }
        }
    }

    @Throws(BSAuthException::class, CancellationException::class)
    suspend fun getStationConnection(
        connectionTimeout: Long = 60,
        readTimeout: Long = 60,
        apiMapStore: IApiMapStore = IApiMapStore.MemoryStore(),
        disableApiCheck: Boolean = true,
    ): Connection? {
        // This overload does not forward refreshApiMapStore, so the overload below always falls
        // back to its default refresh rule.
        val station = BSAuthPreference.Station.retrieveLoginInfo(context)?.first ?: return null
        return getStationConnection(station, connectionTimeout, readTimeout, apiMapStore, disableApiCheck = disableApiCheck)
    }

    @Throws(BSAuthException::class, CancellationException::class)
    suspend fun getStationConnection(
        station: BeeStation,
        connectionTimeout: Long = 60,
        readTimeout: Long = 60,
        apiMapStore: IApiMapStore = IApiMapStore.MemoryStore(),
        refreshApiMapStore: Boolean? = null,
        disableApiCheck: Boolean = true,
    ): Connection? {
        try {
            val loginInfo = BSAuthPreference.Station.retrieveLoginInfo(context, station)
            // With stored login info it resumes the session if needed. Otherwise it logs in fully
            // with replace false, so the major station and the LiveData stay as they are.
            val session = if (loginInfo != null) {
                BSAuthUseCase.resumeStationIfNeed(context, configuration.appType, station, loginInfo)
            } else {
                loginStation(station, false)
            } ?: return null
            val conn = session.toConnection(context, connectionTimeout, readTimeout, apiMapStore, disableApiCheck)
            return conn?.apply {
                val isRefresh = refreshApiMapStore
                    ?: if (apiMapStore.loadApiMap().isEmpty() && !disableApiCheck) true else null
                if (isRefresh == true) {
                    fetchQueryAll()
                }
            }
        } catch (e: Exception) {
            // Web API errors become StationAuthFail and HTTP errors become UNKNOWN, both keeping
            // the server's code.
            throw e.let {
                if (it is CancellationException) {
                    it
                } else if (it is WebApiErrorException) {
                    BSAuthException(BSAuthEvent.BSLocalEvent.StationAuthFail(with(Utils) { it.getMessageOrSimpleName() }, it.code))
                } else if (it is HttpErrorCodeException) {
                    BSAuthException(BSAuthEvent.UNKNOWN(with(Utils) { it.getMessageOrSimpleName() }, it.code))
                } else if (it is BSAuthException) {
                    it
                } else {
                    it.printStackTrace()
                    BSAuthException(BSAuthEvent.UNKNOWN(with(Utils) { it.getMessageOrSimpleName() }))
                }
            }
        }
    }

    @Deprecated(message = "Please get StationSession")
    fun getStationSyHttpClient(connectionTimeout: Long = 60, readTimeout: Long = 60): SyHttpClient? {
        // Returns null when no major station is stored.
        val station = BSAuthPreference.Station.retrieveLoginInfo(context)?.first ?: return null
        return getStationSyHttpClient(station, connectionTimeout, readTimeout)
    }

    @Deprecated(message = "Please get StationSession")
    fun getStationSyHttpClient(station: BeeStation, connectionTimeout: Long = 60, readTimeout: Long = 60): SyHttpClient {
        // Reuses the station service's cookie jar, so the new client sends the same session
        // cookies.
        val cookieJar = ApiServiceManager.Station.getStationService(context, station).cookieJar
        return ApiServiceManager.Station.createStationSyHttpClient(
            context,
            station,
            cookieJar,
            connectionTimeout,
            readTimeout,
        )
    }

    @Throws(BSAuthException::class, CancellationException::class, SSLException::class, RelayException::class)
    suspend fun loginStation(station: BeeStation, replace: Boolean = false): BeeStationSession? {
        try {
            val appType = configuration.appType
            val session = BSAuthUseCase.loginStation(context, appType, station) ?: return null
            BSAuthPreference.Station.saveLoginInfo(
                context,
                session.beeStation,
                session.beeStationLoginInfo,
                replace,
            )
            if (replace) stationAuthStateLiveData.postValue(session)
            return session
        } catch (e: Exception) {
            throw e.let {
                if (it is CancellationException) {
                    it
                } else if (it is WebApiErrorException) {
                    BSAuthException(BSAuthEvent.BSLocalEvent.StationAuthFail(with(Utils) { it.getMessageOrSimpleName() }, it.code))
                } else if (it is HttpErrorCodeException) {
                    BSAuthException(BSAuthEvent.UNKNOWN(with(Utils) { it.getMessageOrSimpleName() }, it.code))
                } else if (it is BSAuthException || it is SSLException || it is RelayException) {
                    it
                } else {
                    it.printStackTrace()
                    BSAuthException(BSAuthEvent.UNKNOWN(with(Utils) { it.getMessageOrSimpleName() }))
                }
            }
        }
    }

    @Throws(BSAuthException::class, CancellationException::class)
    suspend fun resumeStation(): BeeStationSession? {
        // Returns null when no major station is stored.
        val station = BSAuthPreference.Station.retrieveLoginInfo(context)?.first ?: return null
        return resumeStation(station)
    }

    @Throws(BSAuthException::class, CancellationException::class)
    suspend fun resumeStation(station: BeeStation): BeeStationSession? {
        try {
            val appType = configuration.appType
            // Returns null without a network call when this station has no stored login info.
            val loginInfo = BSAuthPreference.Station.retrieveLoginInfo(context, station) ?: return null
            val updatedSession = BSAuthUseCase.resumeStation(context, appType, station, loginInfo) ?: return null
            // The station's major status is read before saving and passed along, so resuming never
            // promotes or demotes a station.
            val isMajorStation = BSAuthPreference.Station.isMajorStation(context, station)
            BSAuthPreference.Station.saveLoginInfo(
                context,
                updatedSession.beeStation,
                updatedSession.beeStationLoginInfo,
                isMajorStation,
            )
            if (isMajorStation) stationAuthStateLiveData.postValue(updatedSession)
            return updatedSession
        } catch (e: Exception) {
            throw e.let {
                if (it is CancellationException) {
                    it
                } else if (it is WebApiErrorException) {
                    BSAuthException(BSAuthEvent.BSLocalEvent.StationAuthFail(with(Utils) { it.getMessageOrSimpleName() }, it.code))
                } else if (it is HttpErrorCodeException) {
                    BSAuthException(BSAuthEvent.UNKNOWN(with(Utils) { it.getMessageOrSimpleName() }, it.code))
                } else if (it is BSAuthException) {
                    it
                } else {
                    it.printStackTrace()
                    BSAuthException(BSAuthEvent.UNKNOWN(with(Utils) { it.getMessageOrSimpleName() }))
                }
            }
        }
    }

    suspend fun logoutStation() {
        // Does nothing when no major station is stored.
        BSAuthPreference.Station.retrieveLoginInfo(context)?.first?.let { logoutStation(it) }
    }

    suspend fun logoutStation(station: BeeStation) {
        // Observers are cleared first. The stored login info is removed only after the remote
        // logout returns, so an exception from it leaves the stored info in place.
        if (BSAuthPreference.Station.isMajorStation(context, station)) stationAuthStateLiveData.postValue(null)
        BSAuthUseCase.logoutStation(context, station)
        BSAuthPreference.Station.clearLoginInfo(context, station)
    }

    @Throws(BSAuthException::class, CancellationException::class)
    suspend fun resumeCloud() {
        try {
            BSAuthUseCase.resumeCloud(context)
        } catch (e: Exception) {
            throw e.let {
                if (it is CancellationException) {
                    it
                } else if (it is BSAuthException) {
                    it
                } else {
                    it.printStackTrace()
                    BSAuthException(BSAuthEvent.UNKNOWN(with(Utils) { it.getMessageOrSimpleName() }))
                }
            }
        }
    }

    /**
     * Signs out of the station first, then clears all stored station info and operations, and only
     * then ends the cloud session. Nothing here is wrapped in try, so errors reach the caller. The
     * given event's toRegion, if set, switches the region, and observers get that event or a
     * default LOGOUT.
     */
    suspend fun logoutCloud(event: BSAuthEvent.BSLocalEvent.LOGOUT? = null) {
        logoutStation()
        BSAuthPreference.Station.clearLoginInfo(context)
        clearStationOperation()

        cloudAuthStateLiveData.postValue(null)
        BSAuthUseCase.logoutCloud(context)
        BSAuthPreference.Cloud.clearLoginInfo(context)

        event?.toRegion?.let { setCloudRegion(it) }
        eventLiveData.postValue(event ?: BSAuthEvent.BSLocalEvent.LOGOUT())
    }

    /**
     * Public and replaceable; until the host app sets it, it is built with AppType.NULL.
     */
    var configuration: BSAuthConfiguration =
        BSAuthConfiguration.Builder(AppType.NULL).build()
    /**
     * Does nothing if the region is unchanged. Otherwise it saves the region and rebuilds the
     * configuration, copying each builder field listed below. A field added to the builder but not
     * copied here falls back to its default after a region change.
     */
    internal fun setCloudRegion(newRegionType: RegionType) {
        val oldConfig = configuration
        if (oldConfig.regionType == newRegionType) return

        BSAuthConfiguration.saveRegionType(context, newRegionType)
        configuration = BSAuthConfiguration.Builder(oldConfig.appType).apply {
            regionType = newRegionType
            packageCapabilities = oldConfig.packageCapabilities
            appName = oldConfig.appName
            appIcon = oldConfig.appIcon
            appNameImage = oldConfig.appNameImage
            promoteIcon = oldConfig.promoteIcon
            promoteDescription = oldConfig.promoteDescription
            showPromote = oldConfig.showPromote
            showSetting = oldConfig.showSetting
            showCreateAccount = oldConfig.showCreateAccount
            showManageAccount = oldConfig.showManageAccount
            showAllBeeStation = oldConfig.showAllBeeStation
            autoLogin = oldConfig.autoLogin
            debugMode = oldConfig.debugMode
        }.build()

        // Runs after the new configuration is assigned, so cloud services are rebuilt for the new
        // region.
        ApiServiceManager.Cloud.clear()
    }

    /**
     * Refers to the BSAuthOperationManager object; it also backs the two operation observers
     * above.
     */
    private val operationManager = BSAuthOperationManager

    fun setStationOperation(beeStationId: String, operation: BeeStationOperation, force: Boolean = true) {
        // Updates the UI only when the operation manager accepts the change. The BeeStation inside
        // the current session is changed in place and the same object is posted again, so
        // observers fire only if the ids match.
        if (operationManager.setStationOperation(beeStationId, operation, force)) {
            stationAuthStateLiveData.value?.takeIf { it.beeStation.id == beeStationId }?.let { prev ->
                prev.beeStation.operation = operation
                stationAuthStateLiveData.postValue(prev)
            }
        }
    }

    fun getStationOperation(beeStationId: String): BeeStationOperation? {
        return operationManager.getStationOperation(beeStationId)
    }

    fun removeStationOperation(beeStationId: String) {
        operationManager.removeStationOperation(beeStationId)

        // Posts again only when the current session is for this station and still shows an
        // operation, which avoids an empty update.
        stationAuthStateLiveData.value?.takeIf { it.beeStation.id == beeStationId && it.beeStation.operation != null }
            ?.let { prev ->
                prev.beeStation.operation = null
                stationAuthStateLiveData.postValue(prev)
            }
    }

    fun clearStationOperation() {
        operationManager.clear()

        // Same in-place update as above, but for whichever station is current, whatever its id.
        stationAuthStateLiveData.value?.takeIf { it.beeStation.operation != null }?.let { prev ->
            prev.beeStation.operation = null
            stationAuthStateLiveData.postValue(prev)
        }
    }

    @MainThread
    fun reAuthCloud() {
        // Uses the synchronous value setter, which is why these event methods are marked
        // @MainThread.
        eventLiveData.value = BSAuthEvent.BSLocalEvent.CloudReAuth
    }

    @MainThread
    fun switch(current: BeeStation?, next: BeeStation) {
        eventLiveData.value = BSAuthEvent.BSLocalEvent.LOGIN(current, next)
    }

    @MainThread
    fun cancel(step: BSAuthStep?) {
        eventLiveData.value = BSAuthEvent.BSLocalEvent.CANCEL(step)
    }

    @MainThread
    fun refreshStationList() {
        eventLiveData.value = BSAuthEvent.BSLocalEvent.RefreshStationList
    }

    @MainThread
    fun redirect(intent: Intent): Boolean {
        // The id and name extras are required; user_id and region may be null. For example, action
        // "beestation", id "A" and current station "B" emit LOGINById and return true, while a
        // current station "A" returns false.
        if (!isNeedRedirect(intent)) return false
        val id = intent.getStringExtraCompat("id") ?: return false
        val name = intent.getStringExtraCompat("name") ?: return false
        val userId = intent.getStringExtraCompat("user_id")
        val regionToken = intent.getStringExtraCompat("region")

        val currentStation = BSAuthPreference.Station.retrieveLoginInfo(context)?.first
        eventLiveData.value = BSAuthEvent.BSLocalEvent.LOGINById(
            currentStation,
            id,
            name,
            userId,
            regionToken,
        )
        return true
    }

    fun isNeedRedirect(intent: Intent): Boolean {
        val action = intent.getStringExtraCompat("action")
        val id = intent.getStringExtraCompat("id")
        val currentStation = BSAuthPreference.Station.retrieveLoginInfo(context)?.first
        // With no stored station, currentStation is null, so any non-null id with the right action
        // needs a redirect.
        return action == "beestation" && id != null && id != currentStation?.id
    }

    // Moves the station's cookies to the new address when a relay connection switches hosts.
    private val resolveCallback = object : RelayResolveManager.Callback {
        override fun onConnectFail(ioe: IOException, recordKey: RelayRecordKey, record: RelayRecord) {
        }

        override fun onPunchTimeout(serverID: String, serviceID: String, port: Int) {
        }

        override fun onConnectivityChanged(recordKey: RelayRecordKey, oldRecord: RelayRecord, newRecord: RelayRecord) {
            // Stops if either address is missing or not a valid HTTP URL.
            val oldURL = oldRecord.realURL?.toHttpUrlOrNull() ?: return
            val newURL = newRecord.realURL?.toHttpUrlOrNull() ?: return

            // Finds the station in the stored cloud station list whose qcId equals the relay
            // server id; nothing happens if it is not in that list.
            val beeStation = BSAuthPreference.Cloud.retrieveStationList(context)?.firstOrNull { it.qcId == recordKey.serverId } ?: return
            val service = ApiServiceManager.Station.getStationService(context, beeStation)
            val cookieJar = service.cookieJar ?: return
            // Loads the cookies the old host would have been sent, to rebuild them for the new
            // host.
            val cookies = cookieJar.loadForRequest(oldURL)
            cookieJar.saveFromResponse(
                newURL,
                cookies.map { c ->
                    Cookie.Builder().apply {
                        name(c.name)
                        value(c.value)
                        // Session cookies are built without an expiry, so they stay session
                        // cookies on the new host.
                        if (c.persistent) expiresAt(c.expiresAt)
                        path(c.path)
                        // Keep the host-only flag while pointing the cookie at the new host
                        if (c.hostOnly) hostOnlyDomain(newURL.host) else domain(newURL.host)
                        // Copies the httpOnly and secure flags so the moved cookie keeps the same
                        // limits.
                        if (c.httpOnly) httpOnly()
                        if (c.secure) secure()
                    }.build()
                },
            )
        }
    }
}
