/*
 * Runs the cloud sign-in flow, station lookups and logout for a screen, working on LiveData it
 * shares with BSAuthManager. Each public action cancels its previous Job and starts a new
 * coroutine on Dispatchers.IO in viewModelScope. Failures are not thrown to callers: they become
 * BSAuthEvent posts on the shared event LiveData, and cancellation is swallowed with no event. The
 * station calls do nothing unless the cloud auth state holds a user, and startBeeCloudLogin is
 * what posts that user; logout posts null back.
 */
package com.zalvono.sylibx.beestation.auth.api.model

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.zalvono.sylibx.beestation.auth.BSAuthConfiguration
import com.zalvono.sylibx.beestation.auth.BSAuthManager
import com.zalvono.sylibx.beestation.auth.BSAuthPreference
import com.zalvono.sylibx.beestation.auth.api.BSAuthUseCase
import com.zalvono.sylibx.beestation.auth.api.cloud.data.request.LoginRequest
import com.zalvono.sylibx.beestation.auth.data.BeeStation
import com.zalvono.sylibx.beestation.auth.data.BeeStationAuthInfo
import com.zalvono.sylibx.beestation.auth.data.BeeUserInfo
import com.zalvono.sylibx.beestation.auth.util.BSAuthEvent
import com.zalvono.sylibx.beestation.auth.util.BSAuthException
import com.zalvono.sylibx.beestation.auth.util.Utils
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BeeCloudViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * These three LiveData objects come from BSAuthManager, so every value posted here reaches any
     * other observer of the manager, not only this ViewModel's observers.
     */
    private val beeCloudAuthStateLiveData = BSAuthManager.cloudAuthStateLiveData
    private val beeStationAuthStateLiveData = BSAuthManager.stationAuthStateLiveData

    private val eventLiveData = BSAuthManager.eventLiveData

    /**
     * Owned only by this ViewModel; it holds null before the first load and again after logout.
     */
    private val stationListLiveData = MutableLiveData<List<BeeStation>?>()

    private val appType get() = BSAuthManager.configuration.appType

    /**
     * When showAllBeeStation is set, an empty list is passed to getStationList in place of the
     * configured capabilities.
     */
    private val packageCapabilities
        get():  List<BSAuthConfiguration.PackageCapability> {
            return if(BSAuthManager.configuration.showAllBeeStation) emptyList()
                else BSAuthManager.configuration.packageCapabilities
        }

    /**
     * startLoginJob is shared by both login calls and both station lookups, so starting any of
     * them cancels whichever of them is still running.
     */
    private var setupLoginJob: Job? = null
    private var startLoginJob: Job? = null
    private var loadStationListJob: Job? = null

    private var logoutJob: Job? = null

    /**
     * Read from a LiveData that is only ever updated through postValue here, so right after a post
     * this can still return the previous user until the main thread applies it.
     */
    val isLogin get() = beeCloudAuthStateLiveData.value != null
    val userInfo get() = beeCloudAuthStateLiveData.value
    val stationList get() = stationListLiveData.value

    /**
     * Precedence is the global customAccountUrl, then the signed-in user's manageAccountUrl, then
     * the configuration default; e.g. with no custom URL and no user, the configuration URL is
     * returned.
     */
    fun getManageAccountUrl() : String {
        return BSAuthConfiguration.customAccountUrl
            ?: (userInfo?.manageAccountUrl ?: BSAuthManager.configuration.manageAccountUrl)

    }

    fun observeStationList(owner: LifecycleOwner, observer: Observer<List<BeeStation>?>) {
        stationListLiveData.observe(owner, observer)
    }

    /**
     * A null auth info posts CloudAuthFail and skips the block; otherwise the block runs on the
     * main thread with the result.
     */
    fun setupBeeCloudLogin(block: (BeeStationAuthInfo) -> Unit) {
        setupLoginJob?.cancel()

        setupLoginJob = viewModelScope.launch(Dispatchers.IO) {
            try {
                val authInfo = BSAuthUseCase.setupCloudLogin(getApplication(), appType)

                if (authInfo == null) {
                    eventLiveData.postValue(BSAuthEvent.BSLocalEvent.CloudAuthFail)
                    return@launch
                }

                withContext(Dispatchers.Main) {
                    block(authInfo)
                }
            } catch (e: BSAuthException) {
                eventLiveData.postValue(e.bsAuthEvent)
            } catch (ignored: CancellationException) {
            } catch (e: Exception) {
                e.printStackTrace()
                eventLiveData.postValue(BSAuthEvent.UNKNOWN(with(Utils) { e.getMessageOrSimpleName() }))
            }
        }
    }

    /**
     * The use case returns a pair; a null first value ends with CloudAuthFail before anything is
     * saved.
     */
    fun startBeeCloudLogin(loginParams: LoginRequest) {
        startLoginJob?.cancel()

        startLoginJob = viewModelScope.launch(Dispatchers.IO) {
            val context = getApplication<Application>()

            try {
                val (sid, token) = BSAuthUseCase.startCloudLogin(context, loginParams)

                if(sid == null) {
                    eventLiveData.postValue(BSAuthEvent.BSLocalEvent.CloudAuthFail)
                    return@launch
                }

                // Once the cloud login succeeded, errors are reported as plain auth events
                try {
                    // The second value of the pair is written into accountRegion; if no user info
                    // comes back, one is built from sid and token with the other three arguments
                    // null.
                    val bsUserInfo = BSAuthUseCase.getUserInfo(context, false)?.copy(accountRegion = token)
                        ?: BeeUserInfo(sid, null, null, null, token)

                    // Order matters: the user is saved and posted before the station list is
                    // fetched, so a failing list fetch leaves the user signed in but posts an
                    // error instead of CloudLoginSuccess.
                    BSAuthPreference.Cloud.saveLoginInfo(context, bsUserInfo)
                    beeCloudAuthStateLiveData.postValue(bsUserInfo)

                    stationListLiveData.postValue(BSAuthUseCase.getStationList(context, packageCapabilities))
                    eventLiveData.postValue(BSAuthEvent.BSLocalEvent.CloudLoginSuccess)
                } catch (e: BSAuthException) {
                    eventLiveData.postValue(e.bsAuthEvent)
                } catch (ignored: CancellationException) {
                } catch (e: Exception) {
                    e.printStackTrace()
                    eventLiveData.postValue(BSAuthEvent.BSLocalEvent.CloudLoginError(with(Utils) { e.getMessageOrSimpleName() }, 0))
                }
            } catch (e: BSAuthException) {
                // Errors from startCloudLogin itself are rewrapped as CloudLoginError carrying the
                // original message and code, unlike the inner catch, which posts the event
                // unchanged.
                eventLiveData.postValue(BSAuthEvent.BSLocalEvent.CloudLoginError(e.bsAuthEvent.message, e.bsAuthEvent.code))
            } catch (ignored: CancellationException) {
            } catch (e: Exception) {
                e.printStackTrace()
                eventLiveData.postValue(BSAuthEvent.BSLocalEvent.CloudLoginError(with(Utils) { e.getMessageOrSimpleName() }, 0))
            }
        }
    }

    /**
     * Reuses the current cloud user; with no user it posts CloudAuthFail without calling the use
     * case.
     */
    fun resumeBeeCloudLogin(loginParams: LoginRequest) {
        startLoginJob?.cancel()
        startLoginJob = viewModelScope.launch(Dispatchers.IO) {
            val cloudUserInfo = userInfo
            if(cloudUserInfo == null) {
                eventLiveData.postValue(BSAuthEvent.BSLocalEvent.CloudAuthFail)
                return@launch
            }
            try {
                BSAuthUseCase.resumeCloudLogin(getApplication(), cloudUserInfo, loginParams)

                eventLiveData.postValue(BSAuthEvent.BSLocalEvent.CloudReAuthSuccess)
            } catch (e: BSAuthException) {
                eventLiveData.postValue(BSAuthEvent.BSLocalEvent.CloudLoginError(e.bsAuthEvent.message, e.bsAuthEvent.code))
            } catch (ignored: CancellationException) {
            } catch (e: Exception) {
                e.printStackTrace()
                eventLiveData.postValue(BSAuthEvent.UNKNOWN(with(Utils) { e.getMessageOrSimpleName() }))
            }
        }
    }

    /**
     * When not signed in, onResult(null) runs at once on the caller's thread; otherwise it runs
     * later on the main thread, with null after any error.
     */
    fun getStationById(beeStationId: String, onResult: (BeeStation?) -> Unit) {
        if(!isLogin) {
            onResult(null)
            return
        }

        startLoginJob?.cancel()

        startLoginJob = viewModelScope.launch(Dispatchers.IO) {
            val context = getApplication<Application>()
            var beeStation: BeeStation? = null
            try {
                beeStation = BSAuthUseCase.getStationInfo(context, beeStationId)
            } catch (e: BSAuthException) {
                eventLiveData.postValue(e.bsAuthEvent)
            } catch (ignored: CancellationException) {
            } catch (e: Exception) {
                e.printStackTrace()
                eventLiveData.postValue(
                    BSAuthEvent.UNKNOWN(with(Utils) { e.getMessageOrSimpleName() })
                )
            }

            // If the job was cancelled, withContext throws on entry, so onResult is never called
            // for a cancelled lookup.
            withContext(Dispatchers.Main) {
                onResult(beeStation)
            }
        }
    }

    /**
     * Starts from the cached list, but a successful refresh replaces that answer, so a station
     * missing from the refreshed list yields null even if it was cached.
     */
    fun getStationByList(beeStationId: String, onResult: (BeeStation?) -> Unit) {
        if(!isLogin) {
            onResult(null)
            return
        }

        startLoginJob?.cancel()

        startLoginJob = viewModelScope.launch(Dispatchers.IO) {
            val context = getApplication<Application>()
            var beeStation: BeeStation? = stationList?.find { it.id == beeStationId }
            try {
                val refreshList = BSAuthUseCase.getStationList(context, packageCapabilities)
                beeStation = refreshList?.find { it.id == beeStationId }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            withContext(Dispatchers.Main) {
                onResult(beeStation)
            }
        }
    }

    /**
     * Returns silently when not signed in; it uses its own Job, so it never cancels a login or
     * lookup in progress.
     */
    fun loadStationList() {
        if(!isLogin) {
            return
        }

        loadStationListJob?.cancel()

        loadStationListJob = viewModelScope.launch(Dispatchers.IO) {
            try {
                val stationList = BSAuthUseCase.getStationList(getApplication(), packageCapabilities)

                stationListLiveData.postValue(stationList)
            } catch (e: BSAuthException) {
                eventLiveData.postValue(
                    e.bsAuthEvent
                )
            } catch (ignored: CancellationException) {
            } catch (e: Exception) {
                e.printStackTrace()
                eventLiveData.postValue(
                    BSAuthEvent.UNKNOWN(with(Utils) { e.getMessageOrSimpleName() })
                )
            }
        }
    }

    fun logout(event : BSAuthEvent.BSLocalEvent.LOGOUT? = null) {
        logoutJob?.cancel()
        logoutJob = viewModelScope.launch(Dispatchers.IO) {
            val context = getApplication<Application>()

            // The station is logged out remotely only when saved station login info has a non-null
            // first value; its local data is cleared either way.
            BSAuthPreference.Station.retrieveLoginInfo(context)?.first?.let {
                BSAuthUseCase.logoutStation(context, it)
            }

            // Nothing here catches exceptions, so a throw from any step skips all later steps,
            // including the null posts at the end.
            BSAuthPreference.Station.clearLoginInfo(context)
            BSAuthManager.clearStationOperation()

            BSAuthUseCase.logoutCloud(context)

            BSAuthPreference.Cloud.clearLoginInfo(context)

            // Switch to the cloud region requested by the logout event
            event?.toRegion?.let {
                BSAuthManager.setCloudRegion(it)
            }

            // LiveData are cleared last, after stored login data and the region switch, so
            // observers see the signed-out state only once cleanup has run.
            beeStationAuthStateLiveData.postValue(null)

            beeCloudAuthStateLiveData.postValue(null)
            stationListLiveData.postValue(null)
        }
    }

    /**
     * Because startLoginJob is shared, this also cancels a pending getStationById or
     * getStationByList, whichever was started most recently.
     */
    fun cancelLoginBSM() {
        startLoginJob?.cancel()
    }
}
