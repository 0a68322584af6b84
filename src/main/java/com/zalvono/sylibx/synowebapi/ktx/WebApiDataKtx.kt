/*
 * Kotlin helpers for WebApi. sendEncrypted hands the request to ApiEncryption.sendEncryptApi,
 * fields and queries fill it through a KeyValueBuilder block, and asRequestBody wraps an
 * InputStream for okhttp.
 */
package com.zalvono.sylibx.synowebapi.ktx

import com.zalvono.sylibx.synowebapi.Connection
import com.zalvono.sylibx.synowebapi.api.ApiEncryption
import com.zalvono.sylibx.synowebapi.data.WebApi
import java.io.InputStream
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okio.BufferedSink
import okio.source

suspend fun <T : Any> WebApi<T>.sendEncrypted(
    connection: Connection,
    filter: ApiEncryption.EncryptFilter = ApiEncryption.EncryptFilter.ALL,
    forceUseAes: Boolean = false
): ApiEncryption.EncryptApiResult<T> {
    return ApiEncryption.sendEncryptApi(
        connection,
        this,
        filter,
        forceUseAes,
    )
}

/**
 * Returns the same WebApi, so calls chain; the builder writes into it directly.
 */
fun <T> WebApi<T>.fields(appender: KeyValueBuilder.() -> Unit): WebApi<T> =
    apply { KeyValueBuilder(this, false).apply(appender) }

fun <T> WebApi<T>.queries(appender: KeyValueBuilder.() -> Unit): WebApi<T> =
    apply { KeyValueBuilder(this, true).apply(appender) }

/**
 * Convert an InputStream to a RequestBody for okhttp3.
 */
fun InputStream.asRequestBody(): RequestBody {
    val inputStream = this
    return object : RequestBody() {
       override fun contentType(): MediaType? = "application/octet-stream".toMediaTypeOrNull()
        /**
         * available() estimates the unread bytes at call time, so the reported length is that
         * estimate.
         */
        override fun contentLength(): Long = inputStream.available().toLong()
        override fun writeTo(sink: BufferedSink) {
            // use closes the okio source, and with it the stream, after the copy, so the first
            // write consumes the body.
            inputStream.source().use { sink.writeAll(it) }
        }
    }
}
