package com.zalvono.sylibx.login.util

import com.google.gson.Gson
import com.zalvono.sylibx.webapi.ConnectionManager
import com.zalvono.sylibx.webapi.throwable.WebApiErrorCode
import com.zalvono.sylibx.webapi.vo.BaseVo
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

/**
 * For a password sign-in: when a JSON answer says the session expired (106, 119 or one of the
 * extra codes), signs in again with the password and sends the request once more.
 */
class LegacyAuthInterceptor(
    private val conn: ConnectionManager,
    private val account: String,
    private val password: String,
    private val sessionName: String,
    private val extraAuthExpiredErrorCodes: List<Int>? = null,
) : Interceptor {
    private val gson = Gson()
    private var reloginTime: Long = 0

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        val mediaType = response.body?.contentType()
        if (!response.isSuccessful || mediaType?.subtype != "json") return response
        val body = response.body!!.string()
        val code = try {
            gson.fromJson(body, BaseVo::class.java)?.error?.code
        } catch (e: Exception) {
            null
        }
        val expired = code == WebApiErrorCode.WEBAPI_ERR_SESSION_TIMEOUT.code ||
            code == WebApiErrorCode.WEBAPI_ERR_SID_NOT_FOUND.code ||
            (code != null && extraAuthExpiredErrorCodes?.contains(code) == true)
        if (!expired) {
            return response.newBuilder().body(body.toResponseBody(mediaType)).build()
        }
        response.close()
        val seen = System.currentTimeMillis()
        synchronized(this) {
            // Another request may have signed in again meanwhile; then only retry.
            if (reloginTime < seen) {
                val vo = conn.newCall(
                    "SYNO.API.Auth", "login", 6,
                    mapOf("account" to account, "passwd" to password, "session" to sessionName),
                    Any::class.java,
                ).execute().body()
                conn.validate(vo)
                reloginTime = System.currentTimeMillis()
            }
        }
        return chain.proceed(request.newBuilder().build())
    }
}
