/*
 * Retries server logouts that failed earlier, for sessions saved in a persistent queue. Callers
 * add an entry with retryLogoutLater, and a later retryLogout call runs on the IO dispatcher under
 * one shared mutex and walks every queued entry. Entries whose login data is signed in again are
 * dropped. The rest are handled by resuming the saved auth session through a fresh connection with
 * a private cookie jar, revoking through the amfa helper when one is set, logging out and removing
 * the entry. Failures are recorded until the count reaches LIMIT_RETRY_TIME, while auth-invalid
 * and unexpected errors drop the entry at once.
 */
package com.zalvono.sylibx.login.logout

import android.content.Context
import android.util.Log
import com.franmontiel.persistentcookiejar.ClearableCookieJar
import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.CookiePersistor
import com.zalvono.sylibx.login.LoginManager
import com.zalvono.sylibx.login.WebApiLoginManager
import com.zalvono.sylibx.login.api.DeskTimeoutApi
import com.zalvono.sylibx.login.codeauth.AuthResumeInterceptor
import com.zalvono.sylibx.login.model.ConnectionInfoProvider
import com.zalvono.sylibx.login.model.LoginData
import com.zalvono.sylibx.login.util.SynoLoginUtil
import com.zalvono.sylibx.webapi.ConnectionManager
import com.zalvono.sylibx.webapi.EncryptedSharedPrefsCookiePersistor
import com.zalvono.sylibx.webapi.throwable.WebApiErrorCode
import com.zalvono.sylibx.webapi.throwable.WebApiException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import okhttp3.HttpUrl

class RetryLogoutManager(private val context: Context) {

    companion object {
        private const val TAG = "RetryLogoutManager"

        /**
         * Shared by every instance, so two passes over the queue cannot run at the same time in
         * this process.
         */
        internal val mutex = Mutex()
        const val LIMIT_RETRY_TIME = 10

        /**
         * The call returns at once, and by default the work runs in GlobalScope, so it is not tied
         * to the caller's lifecycle.
         */
        fun retryLogout(context: Context, coroutineScope: CoroutineScope = GlobalScope) {
            coroutineScope.launch(Dispatchers.IO) {
                mutex.withLock {
                    RetryLogoutManager(context).retryLogout(context)
                }
            }
        }

        fun retryLogoutLater(context: Context, loginData: LoginData, authenticatorId: String? = null) {
            Log.w(TAG, "add retry logout (${loginData.userInputAddress})")
            RetryLogoutRepository(context).add(loginData, authenticatorId)
        }

        private fun removeRetryLogout(context: Context, loginData: LoginData) {
            RetryLogoutRepository(context).remove(loginData)
        }

        private fun recordRetryLogoutFail(context: Context, data: RetryLogoutData) {
            RetryLogoutRepository(context).recordRetryLogoutFail(data)
        }
    }

    private val libCookieName = "cookie-loginmanager"

    /**
     * Built lazily on first use and backed by encrypted shared preferences under libCookieName, so
     * the retry connections keep their cookies apart from other connections.
     */
    private val cookiePersistor by lazy<CookiePersistor> {
        EncryptedSharedPrefsCookiePersistor(context.applicationContext, libCookieName)
    }
    private val cookieJar by lazy<ClearableCookieJar> {
        PersistentCookieJar(SetCookieCache(), cookiePersistor)
    }

    suspend fun retryLogout(context: Context) {
        val retryList = RetryLogoutRepository(context).getAll()
        for (e in retryList) {
            try {
                val loginData = e.loginData
                // Check re-login
                val noiseData = LoginManager.getNoiseDataFromSwitchAccount(loginData)
                // A non-null noise means this login data has a live session again, so logging out
                // here would end it.
                if (noiseData != null) {
                    // Logged in with this loginData, do not retry logout
                    removeRetryLogout(context, e.loginData)
                    continue
                }

                doLogout(e)
            }
            catch (exception: Exception) {
                exception.printStackTrace()
                Log.w(TAG, "Unexpected error encountered while doing logout, just abort and remove")
                removeRetryLogout(context, e.loginData)
            }

        }
    }

    private fun createConnectionManager(
        baseUrl: HttpUrl, account: String, userInputAddress: String,
        cookieJar: ClearableCookieJar? = null
    ): ConnectionManager {
        return ConnectionManager(context, baseUrl, account, userInputAddress, cookieJar)
    }

    private suspend fun doLogout(retryData: RetryLogoutData) {
        val loginData = retryData.loginData
        val baseUrl = loginData.baseUrl ?: return
        val noise = loginData.noise ?: return // no auth noise, skip it
        val account = loginData.account
        val userInputAddress = loginData.userInputAddress

        // One cookie jar serves every entry in a pass, so it is emptied first and no cookies carry
        // over from the previous entry's session.
        cookieJar.clear()

        val connectionMgr = createConnectionManager(baseUrl, account, userInputAddress, cookieJar)
        val authSessionName = SynoLoginUtil.getAuthSessionName(context)
        // The interceptor resumes the saved auth session from the account and noise, so the calls
        // below run authenticated.
        connectionMgr.addInterceptor(
            AuthResumeInterceptor(connectionMgr, loginData.account, noise, authSessionName)
        )

        val loginMgr = WebApiLoginManager(context, connectionMgr)

        try {
            // These steps run in order, and the entry is removed only if all of them finish
            // without throwing.
            connectionMgr.checkAndQueryAllAsync()

            DeskTimeoutApi.checkAsync(connectionMgr).await()

            LoginManager.amfaHelper?.revoke(
                context,
                loginData as ConnectionInfoProvider,
                connectionMgr,
                retryData.authenticatorId
            )

            loginMgr.logout(authSessionName)

            Log.w(TAG, "Retry logout success (${retryData.loginData.userInputAddress})")
            removeRetryLogout(context, loginData)
        }
        catch (exception: WebApiException) {
            // An invalid-auth error means the session cannot be resumed, and a later retry would
            // fail the same way.
            if (exception.webApiErrorCode == WebApiErrorCode.WEBAPI_AUTH_ERR_INVALID) {
                // Resuming the auth session failed, abort retry logout
                Log.w(TAG, "Resume failure (${retryData.loginData.userInputAddress}), abort retry logout")
                removeRetryLogout(context, loginData)
            }
            else {
                exception.printStackTrace()
                onLogoutFail(retryData)
            }
        }
        catch (exception: Exception) {
            exception.printStackTrace()
            onLogoutFail(retryData)
        }
        finally {
            // Runs on success and on every failure, so each entry's connection data is cleared
            // before the next entry.
            connectionMgr.clearData()
        }

    }

    private fun onLogoutFail(retryData: RetryLogoutData) {
        // retryTime counts earlier failures, so this failure is number retryTime + 1. With a limit
        // of 10, retryTime 8 gives 9 and the failure is recorded, while retryTime 9 gives 10 and
        // the entry is removed.
        if (retryData.retryTime + 1 >= LIMIT_RETRY_TIME) {
            Log.w(TAG, "Reach the limit of retry failure (${retryData.loginData.userInputAddress})")
            removeRetryLogout(context, retryData.loginData)
        }
        else {
            Log.w(TAG, "Retry logout fail (${retryData.loginData.userInputAddress}), ${retryData.retryTime + 1}")
            recordRetryLogoutFail(context, retryData)
        }
    }
}
