/*
 * Logs out or suspends one history record using the cookies saved for it. Both public entry points
 * call one private method and differ only in the flag they pass. That method reports false at once
 * when the cookie data is missing or unusable. Otherwise it loads the cookies into a cookie jar
 * under realUrl, points the login data at originUrl, and hands both to a new LoginManager, whose
 * handler relays the result to the optional callback.
 */
package com.zalvono.sylibx.switchaccount.core.manager.other.util

import android.content.Context

import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.zalvono.sylibx.login.LoginManager
import com.zalvono.sylibx.login.interfaces.LogoutHandler
import com.zalvono.sylibx.switchaccount.core.history.model.HistoryRecord
import com.zalvono.sylibx.switchaccount.core.manager.other.model.CookieData
import com.zalvono.sylibx.webapi.EncryptedSharedPrefsCookiePersistor

import kotlin.jvm.JvmStatic

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope

/**
 * To do light logout for specific account
 */
object LogoutUtil {

    /**
     * JvmOverloads lets Java callers leave out the trailing scope and callback, which default to
     * GlobalScope and null.
     */
    @JvmStatic
    @JvmOverloads
    fun doLogout(
        record: HistoryRecord,
        cookieData: CookieData?,
        context: Context,
        coroutineScope: CoroutineScope = GlobalScope,
        logoutFinish: ((Boolean) -> Unit)? = null
    ) {
        internalLogoutOrSuspend(record, cookieData, context, coroutineScope, logoutFinish, false)
    }

    @JvmStatic
    @JvmOverloads
    fun doSuspend(
        record: HistoryRecord,
        cookieData: CookieData?,
        context: Context,
        coroutineScope: CoroutineScope = GlobalScope,
        logoutFinish: ((Boolean) -> Unit)? = null
    ) {
        internalLogoutOrSuspend(record, cookieData, context, coroutineScope, logoutFinish, true)
    }

    private fun internalLogoutOrSuspend(
        record: HistoryRecord,
        cookieData: CookieData?,
        context: Context,
        coroutineScope: CoroutineScope,
        logoutFinish: ((Boolean) -> Unit)?,
        isSuspend: Boolean
    ) {
        // skip the request when there are no usable cookies
        if (cookieData == null || cookieData.isCookiesInValid()) {
            // In this branch the callback runs on the caller's thread before doLogout or doSuspend
            // returns.
            logoutFinish?.invoke(false)
            return
        }

        val persistentCookieJar = getPersistentCookieJar(cookieData, context)
        val loginData = record.toLoginData()
        // Requests go to originUrl, while the cookies were stored under realUrl in
        // getPersistentCookieJar.
        loginData.baseUrl = cookieData.originUrl
        val loginManager = LoginManager(
            context,
            coroutineScope,
            logoutHandler = object : LogoutHandler {
                override fun onLogoutFinish(isSuccess: Boolean) {
                    logoutFinish?.invoke(isSuccess)
                }
            }
        )
        if (isSuspend) {
            loginManager.suspend(loginData, persistentCookieJar)
        } else {
            loginManager.logout(loginData, persistentCookieJar)
        }
    }

    private fun getPersistentCookieJar(cookieData: CookieData, context: Context): PersistentCookieJar {
        // saveFromResponse adds the cookies to the jar's in-memory cache and passes them to the
        // encrypted persistor, so the jar holds them before LoginManager uses it.
        val realUrlCookieJar = PersistentCookieJar(SetCookieCache(), EncryptedSharedPrefsCookiePersistor(context))
        realUrlCookieJar.saveFromResponse(cookieData.realUrl, cookieData.cookies)
        return realUrlCookieJar
    }
}
