/*
 * Posts form-encoded requests to one fixed address through the supplied OkHttpClient and reads the
 * JSON reply into a value object with Gson. Subclasses pass a field map to request, which builds
 * the form body, runs it through doRequest and hands successful HTTP responses to parseResponse.
 * Transport errors, non-2xx statuses, unparseable bodies and replies whose success flag is false
 * all come back as null, not as exceptions.
 */
package com.zalvono.sylibx.pushutil.pair.api

import com.google.gson.Gson
import com.zalvono.sylibx.pushutil.pair.utils.Logger
import com.zalvono.sylibx.pushutil.pair.utils.ObjectProvider
import com.zalvono.sylibx.pushutil.pair.vos.BaseVo
import java.io.IOException
import java.io.StringReader
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

internal abstract class BaseRequest(private val mAddress: String, private val mHttpClient: OkHttpClient) {

    /**
     * One Gson instance per request object, reused for every parse.
     */
    private val mGson: Gson = Gson()

    // Posts the fields as a form and returns the parsed response only when the server reports success.
    protected inline fun <reified R : BaseVo> request(fieldMap: Map<String, String> = emptyMap()): R? {
        val builder = ObjectProvider.provideFormBodyBuilder()

        fieldMap.forEach { key, value ->
            builder.add(key, value)
        }

        val response = doRequest(builder.build())
        return if (response != null && response.isSuccessful) {
            val vo = parseResponse(response, R::class.java)
            // A reply that parses but reports success false is treated the same as a failed call.
            if (vo != null && vo.success) vo else null
        } else {
            Logger.e("request() failed")
            // The failure path never reads the body, so it is closed here to release the
            // connection; on the success path string() in parseResponse reads and closes it.
            response?.close()
            null
        }
    }

    /**
     * Blocks the calling thread until the call completes; an invalid mAddress makes url() throw
     * IllegalArgumentException.
     */
    fun doRequest(formBody: FormBody): Response? {
        return try {
            val request = Request.Builder().url(mAddress).post(formBody).build()
            mHttpClient.newCall(request).execute()
        } catch (e: IllegalArgumentException) {
            Logger.e("doRequest() error", e)
            null
        } catch (e: IOException) {
            Logger.e("doRequest() error", e)
            null
        }

    }

    protected fun <R> parseResponse(response: Response?, returnType: Class<R>): R? {
        if (response == null) return null

        var content = response.body?.string()
        // A missing body is parsed as empty text, for which Gson yields null.
        if (content == null) content = ""

        val reader = StringReader(content)
        try {
            return mGson.fromJson(reader, returnType)
        } catch (t: Throwable) {
            Logger.e("parseResponse() error", t)
        }

        return null
    }
}
