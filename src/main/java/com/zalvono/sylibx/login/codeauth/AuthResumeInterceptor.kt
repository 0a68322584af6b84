/*
 * An OkHttp interceptor that keeps a login session alive and replays requests that failed because
 * the session expired. When hashing is supported, each request gets an X-SYNO-HASH header taken
 * from the current noise handshake. Successful JSON responses are parsed for timeout, missing-SID
 * or caller-listed error codes; on a match the session is resumed and the request is sent once
 * more. The noiseHelper and resumedTime fields are shared across calls and only updated inside
 * synchronized(this), so concurrent failures do not each start a resume.
 */
package com.zalvono.sylibx.login.codeauth

import android.util.Log
import com.google.gson.Gson
import com.zalvono.sylibx.login.util.SynoLoginUtil
import com.zalvono.sylibx.webapi.ConnectionManager
import com.zalvono.sylibx.webapi.interfaces.LogInterface
import com.zalvono.sylibx.webapi.throwable.WebApiErrorCode
import com.zalvono.sylibx.webapi.throwable.WebApiException
import com.zalvono.sylibx.webapi.vo.BaseVo
import java.io.IOException
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer

internal class AuthResumeInterceptor(
    private val conn: ConnectionManager,
    private val account: String,
    private val noise: NoiseData,
    private val sessionName: String,
    private val extraAuthExpiredErrorCodes: List<Int>? = null
) : Interceptor, LogInterface {
    /**
     * Used only when hashing is unsupported. Holds the wall-clock time of the last resume, set
     * after resumeSession returns.
     */
    private var resumedTime: Long? = null
    private val gson by lazy { Gson() }
    private val isSupportSynoHash by lazy { SynoLoginUtil.isSupportSynoHash(conn.context) }
    /**
     * Stays null until the first getSynoHashHeader call. After that it is replaced only by a
     * resumeSession that succeeds.
     */
    private var noiseHelper: NoiseHelper? = null

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
        var request = chain.request()
        // Auth-resume and API-info requests pass through untouched, with no hash header and no
        // expiry check.
        if (isResuming(request)) {
            return chain.proceed(request)
        }

        if (isSupportSynoHash) {
            val hash = getSynoHashHeader()

            if (hash != null) {
                request = request.newBuilder().addHeader(HEADER_SYNO_HASH, hash).build()
            }
        }

        val nh = noiseHelper
        val response = chain.proceed(request)

        // Parse JSON responses to detect an expired session
        if (response.isSuccessful) {
            val mediaType = response.body?.contentType()
            if (mediaType?.subtype == "json") {
                // string() consumes the body, so the text is rebuilt into a new body before
                // returning.
                val respBody = response.body!!.string()
                try {
                    val vo = gson.fromJson<BaseVo<*>>(respBody, BaseVo::class.java)
                    vo.error?.code?.let {
                        val wc = WebApiException(it).webApiErrorCode
                        if (wc == WebApiErrorCode.WEBAPI_ERR_SESSION_TIMEOUT ||
                            (wc == WebApiErrorCode.WEBAPI_ERR_SID_NOT_FOUND) ||
                            (extraAuthExpiredErrorCodes?.contains(it) == true)
                        ) {
                            // The expired response is discarded, so it is closed before the retry.
                            response.close()
                            Log.d(TAG, "Session expired")
                            var hash: String? = null
                            if (isSupportSynoHash) {
                                hash = getSynoHashHeader(nh == noiseHelper)
                            } else {
                                // 避免因頻繁發現自動重連導致大量重複的重連
                                val ts = System.currentTimeMillis()
                                // ts is taken before entering the lock. Example: threads stamp
                                // 1000 and 1001, and the first resumes and sets 1005. The second
                                // then sees 1005 < 1001 as false and retries without resuming.
                                synchronized(this) {
                                    if ((resumedTime == null) || resumedTime!! < ts) {
                                        Log.d(TAG, "Start resume session")
                                        resumeSession(noise)
                                        resumedTime = System.currentTimeMillis()
                                    } else {
                                        // well, just retry
                                    }
                                }
                            }
                            val builder = request.newBuilder()
                            if (isSupportSynoHash && hash != null) {
                                builder.removeHeader(HEADER_SYNO_HASH)
                                builder.addHeader(HEADER_SYNO_HASH, hash)
                            }

                            // The retried response is returned as is, with no second expiry check.
                            return chain.proceed(builder.build())
                        }
                    }
                } catch (e: WebApiException) {
                    val wc = e.webApiErrorCode
                    // Invalid auth, such as from a failed resume's validate, reaches the caller.
                    // Other WebApiExceptions are only logged, and the original body is returned.
                    if (wc == WebApiErrorCode.WEBAPI_AUTH_ERR_INVALID) {
                        throw e
                    }
                    Log.e(TAG, "intercept() failed: $respBody", e)
                } catch (e: Exception) {
                    Log.e(TAG, "intercept() failed: $respBody", e)
                }

                // response.body cannot be read twice...
                val reBody = respBody.toResponseBody(mediaType)
                return response.newBuilder()
                    .body(reBody)
                    .build()
            }
        }
        return response
    }

    @Throws(IOException::class)
    private fun printBody(request: Request) {
        val body = request.body
        val buffer = Buffer()
        if (body is FormBody) {
            val content = body.value(0)
            Log.d(TAG, "body: $content (hash :${hashCode()})")
        } else {
            body?.let {
                it.writeTo(buffer)
                val content = buffer.readUtf8()
                Log.d(TAG, "body: $content (hash :${hashCode()})")
            }
        }
    }

    @Throws(IOException::class)
    private fun isResuming(request: Request): Boolean {
        val body = request.body
        val buffer = Buffer()
        // Form bodies are never treated as resume calls. Other bodies are serialized and matched
        // by prefix.
        return if (body is FormBody) {
            false
        } else {
            body?.let {
                it.writeTo(buffer)
                val content = buffer.readUtf8()
                content.startsWith("api=SYNO.API.Auth&method=resume") ||
                    content.startsWith("api=SYNO.API.Info&method=query")
            } ?: false
        }
    }

    /**
     * Returns the handshake hash of the current noise session, resuming the session first if needed.
     */
    @Throws(IOException::class)
    private fun getSynoHashHeader(forceResume: Boolean = false): String? {
        synchronized(this) {
            // Resumes when forced or when no handshake exists yet. Otherwise it reuses the current
            // helper's hash.
            if (forceResume || noiseHelper == null) {
                Log.d(TAG, "Start Resume session")
                resumeSession(noise)
            }
            return noiseHelper?.let {
                try {
                    it.getHandshakeHash()
                } catch (e: Exception) {
                    Log.w(TAG, "Failed to get handshake hash")
                    throw e
                }
            }
        }
    }

    @Throws(IOException::class)
    private fun resumeSession(noiseData: NoiseData) {
        // Writes the initiator handshake message, sends it with the account, session name and did,
        // and reads the server's kkMessage to finish. noiseHelper is assigned last, so any
        // exception keeps the previous helper.
        val nh = NoiseHelper().init(noiseData)
        val noise = nh.write()
        val resp = AuthV7WebApi.resumeCall(conn, noise, account, sessionName, noiseData.did)
            .execute()
        val vo = resp.body()
        conn.validate(vo)
        nh.read(vo!!.data.kkMessage!!)
        noiseHelper = nh
    }

    companion object {
        private const val HEADER_SYNO_HASH = "X-SYNO-HASH"
    }
}
