/*
 * Builds a ConnectionManager from login data on the shared SVS cookie jar and adds a blocking way
 * to run its asynchronous check-and-query step.
 */
package com.zalvono.svslib.core.net

import android.content.Context
import com.zalvono.svslib.core.util.SVSNetworkUtils
import com.zalvono.svslibx.log.SLog
import com.zalvono.sylibx.login.model.LoginData
import com.zalvono.sylibx.webapi.ConnectionManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import okhttp3.HttpUrl

/**
 * ConnectionManager that uses the shared SVS cookie jar.
 */
internal class SVSConnectionManager : ConnectionManager {

    /**
     * Every instance shares the SVSNetworkUtils cookie jar.
     */
    private constructor(
        context: Context,
        baseUrl: HttpUrl,
        account: String?,
        userInputAddress: String?,
    ) : super(
        context,
        baseUrl,
        account,
        userInputAddress,
        SVSNetworkUtils.cookieJar)

    /**
     * Throws a NullPointerException when loginData.baseUrl is null; account and userInputAddress
     * may be null.
     */
    constructor(
        context: Context,
        loginData: LoginData
    ) : this(
        context,
        loginData.baseUrl!!,
        loginData.account,
        loginData.userInputAddress,
    )

    /**
     * Blocks the calling thread until checkAndQueryAllAsync finishes on the IO dispatcher; any
     * Exception is logged and printed, not rethrown.
     */
    fun checkAndQueryAllBlocking() = runBlocking(Dispatchers.IO) {
        try {
            checkAndQueryAllAsync()
        } catch (e: Exception) {
            SLog.e(NetLogCat.ConnectionManager, "checkAndQueryAllBlocking failed")
            e.printStackTrace()
        }
    }
}
