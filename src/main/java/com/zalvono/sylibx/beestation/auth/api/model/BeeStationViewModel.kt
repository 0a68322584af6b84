/*
 * Runs login and logout for one BeeStation on the IO dispatcher inside the view model's scope.
 * Login first tries to resume from stored login info, falls back to a fresh login, saves the
 * resulting session and posts it to the auth-state LiveData held by BSAuthManager. Failures are
 * sorted by exception type into events on the shared event LiveData. Certificate errors are the
 * exception: they go to a local single-shot channel read through observeCertificateIssue. isLogin
 * and beeStation read the current auth state, so logout acts only after a session has been posted.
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
import com.zalvono.sylibx.beestation.auth.data.BeeStation
import com.zalvono.sylibx.beestation.auth.data.BeeStationSession
import com.zalvono.sylibx.beestation.auth.util.BSAuthEvent
import com.zalvono.sylibx.beestation.auth.util.BSAuthException
import com.zalvono.sylibx.beestation.auth.util.SingleLiveEvent
import com.zalvono.sylibx.beestation.auth.util.Utils
import com.zalvono.sylibx.syhttp3.relay.RelayException
import com.zalvono.sylibx.synowebapi.data.exception.HttpErrorCodeException
import com.zalvono.sylibx.synowebapi.data.exception.WebApiErrorException
import java.util.concurrent.CancellationException
import javax.net.ssl.SSLHandshakeException
import javax.net.ssl.SSLPeerUnverifiedException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class BeeStationViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Taken from BSAuthManager, so events and auth state posted here reach every observer of those
     * objects, not only observers of this view model.
     */
    private val mEventLiveData = BSAuthManager.eventLiveData
    private val mAuthStateLiveData = BSAuthManager.stationAuthStateLiveData
    /**
     * Pairs the failing station with its SSL error so the observer knows which station the
     * certificate problem belongs to.
     */
    private val mCertificateIssueLiveData = SingleLiveEvent<Pair<BeeStation, Throwable>>()

    /**
     * Each start of login or logout cancels the previous job of the same kind.
     */
    private var loginJob: Job? = null
    private var logoutJob: Job? = null

    private val appType: BSAuthConfiguration.AppType
        get() = BSAuthManager.configuration.appType

    /**
     * True only once a posted session carries a station; a null state reads as logged out.
     */
    val isLogin: Boolean
        get() = mAuthStateLiveData.value?.beeStation != null

    val beeStation: BeeStation?
        get() = mAuthStateLiveData.value?.beeStation

    internal fun observeCertificateIssue(
        owner: LifecycleOwner,
        observer: Observer<Pair<BeeStation, Throwable>>
    ) {
        mCertificateIssueLiveData.observe(owner, observer)
    }

    /*
     *============================================================================*
     * Public methods
     *============================================================================*
     */

    fun login(beeStation: BeeStation) {
        // Cancels any login still in flight so two attempts do not run side by side.
        loginJob?.cancel()
        loginJob = viewModelScope.launch(Dispatchers.IO) {
            try {
                getApplication<Application>().let { context ->
                    var beeStationSession: BeeStationSession? =
                        BSAuthPreference.Station.retrieveLoginInfo(context, beeStation)
                            ?.let { loginInfo ->
                                // A failed resume falls back to a fresh login
                                try {
                                    BSAuthUseCase.resumeStationIfNeed(context, appType, beeStation, loginInfo)
                                } catch (e: CancellationException) {
                                    // Rethrown so the outer handler swallows the cancellation,
                                    // instead of it being treated as a failed resume and starting
                                    // a fresh login.
                                    throw e
                                } catch (e: Exception) {
                                    null
                                }
                            }

                    // Null here means there was no stored info, or the resume returned null or
                    // threw.
                    if (beeStationSession == null) {
                        beeStationSession = BSAuthUseCase.loginStation(context, appType, beeStation)
                    }

                    beeStationSession?.let {
                        // replace = true overwrites any earlier record for this station; a null
                        // session from loginStation posts a bare StationAuthFail instead.
                        BSAuthPreference.Station.saveLoginInfo(
                            ctx = context,
                            beeStation = it.beeStation,
                            loginInfo = it.beeStationLoginInfo,
                            replace = true,
                        )
                        mAuthStateLiveData.postValue(it)
                    } ?: mEventLiveData.postValue(BSAuthEvent.BSLocalEvent.StationAuthFail())
                }
            } catch (e: CancellationException) {
                // Cancellation Exception
            } catch (e: WebApiErrorException) {
                // Passes the web API error code along with StationAuthFail.
                mEventLiveData.postValue(BSAuthEvent.BSLocalEvent.StationAuthFail(with(Utils) { e.getMessageOrSimpleName() }, e.code))
            } catch (e: HttpErrorCodeException) {
                mEventLiveData.postValue(BSAuthEvent.UNKNOWN(with(Utils) { e.getMessageOrSimpleName() }, e.code))
            } catch (e: Exception) {
                // For example, an SSLHandshakeException goes to the certificate channel and not
                // the event stream, so no UNKNOWN event is posted for it.
                when (e) {
                    is SSLHandshakeException,
                    is SSLPeerUnverifiedException,
                    -> {
                        mCertificateIssueLiveData.postValue(Pair(beeStation, e))
                    }
                    is RelayException -> {
                        if (isNeedRealNameVerify(e)) {
                            // 30 is the same errno value that isNeedRealNameVerify matches.
                            mEventLiveData.postValue(BSAuthEvent.BSLocalEvent.StationQuickConnectFail(beeStation, 30))
                        } else {
                            e.printStackTrace()
                            mEventLiveData.postValue(BSAuthEvent.UNKNOWN(with(Utils) { e.getMessageOrSimpleName() }))
                        }
                    }
                    is BSAuthException -> {
                        // BSAuthException already carries its event, which is posted unchanged.
                        mEventLiveData.postValue(e.bsAuthEvent)
                    }
                    else -> {
                        e.printStackTrace()
                        mEventLiveData.postValue(BSAuthEvent.UNKNOWN(with(Utils) { e.getMessageOrSimpleName() }))
                    }
                }
            }
        }
    }

    fun logout() {
        // Does nothing when no station is logged in.
        beeStation?.let {
            logoutJob?.cancel()
            logoutJob = viewModelScope.launch(Dispatchers.IO) {
                getApplication<Application>().let { context ->
                    BSAuthUseCase.logoutStation(context, station = it)
                    BSAuthPreference.Station.clearLoginInfo(context, it)
                    mAuthStateLiveData.postValue(null)
                }
            }
        }
    }

    fun cancelLoginBSM() {
        // Cancels only the login; its CancellationException is caught silently, so no event is
        // posted.
        loginJob?.cancel()
    }

    private fun isNeedRealNameVerify(relayException: RelayException): Boolean {
        // Searches the causes depth first and returns true if this exception or any nested
        // RelayException cause has errno 30. For example, errno 5 with a RelayException cause of
        // errno 30 returns true; causes that are not RelayException are skipped and not searched
        // further.
        return relayException.errno == 30||
                relayException.causes?.find { throwable ->
            if (throwable is RelayException) isNeedRealNameVerify(throwable) else false
        } != null
    }
}
