/*
 * Glide data fetcher that loads an image as an InputStream through a web API call. Subclasses
 * supply the WebApi and the image model. loadData launches an IO coroutine that sends the API into
 * an in-memory buffer and checks the bytes for a JSON error body. It then reports either a fresh
 * stream or an exception to Glide's callback. The launched Job is the only mutable state, and both
 * cancel and cleanup cancel it and drop it.
 */
package com.zalvono.bee.cam.data.remote.glide

import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.data.DataFetcher
import com.google.gson.Gson
import com.zalvono.bee.cam.data.remote.BeeCamApiManager
import com.zalvono.bee.cam.data.remote.exception.UnknownReasonException
import com.zalvono.bee.cam.data.remote.model.GlideImageModel
import com.zalvono.sylibx.beestation.auth.data.BeeStation
import com.zalvono.sylibx.synowebapi.Connection
import com.zalvono.sylibx.synowebapi.data.WebApi
import com.zalvono.sylibx.synowebapi.data.base.BaseVo
import com.zalvono.sylibx.synowebapi.data.exception.WebApiErrorException
import com.zalvono.sylibx.synowebapi.data.result.WebApiResult
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.io.InputStreamReader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

abstract class SynoApiStreamFetcher(
    private val coroutineScope: CoroutineScope,
    private val apiManager: BeeCamApiManager
) : DataFetcher<InputStream> {
    /**
     * Holds the coroutine started by the latest loadData, so cancel and cleanup can stop it.
     */
    private var loadDataJob: Job? = null
    /**
     * Created on the first readImage call, not when the fetcher is built.
     */
    private val gson: Gson by lazy { Gson() }

    /**
     * Called on the IO dispatcher from sendApi, before the connection is fetched.
     */
    abstract suspend fun getWebApi(): WebApi<*>
    abstract fun getImageModel(): GlideImageModel

    override fun loadData(
        priority: Priority, callback: DataFetcher.DataCallback<in InputStream>
    ) {
        loadDataJob = coroutineScope.launch(Dispatchers.IO) {
            // Any throw from sending or reading, including the error result rethrown below, ends
            // up in onFailure, so each run makes a single callback call.
            runCatching {
                // The body becomes one byte array so it can be read once for the JSON error check
                // and again as the returned stream.
                sendApi().toByteArray().let { byteArray -> readImage(byteArray) }
                    .let { imageReadResult ->
                        when (imageReadResult) {
                            is ReadImageResult.Success -> imageReadResult.stream
                            is ReadImageResult.Error -> throw imageReadResult.exception
                        }
                    }
            }.onSuccess {
                callback.onDataReady(it)
            }.onFailure {
                // A Throwable that is not an Exception is replaced by UnknownReasonException,
                // because onLoadFailed only accepts an Exception.
                callback.onLoadFailed((it as? Exception) ?: UnknownReasonException())
            }
        }
    }

    override fun cleanup() {
        loadDataJob?.cancel()
        loadDataJob = null
    }

    override fun cancel() {
        loadDataJob?.cancel()
        loadDataJob = null
    }


    override fun getDataClass(): Class<InputStream> {
        return InputStream::class.java
    }

    override fun getDataSource(): DataSource {
        return DataSource.REMOTE
    }

    protected suspend fun getConnection(beeStation: BeeStation): Connection {
        return apiManager.getConnection(beeStation)
    }

    //region Utils

    /**
     * try to use vo response to parse if it is error
     * since stream should be only read once, pass bytearray instead
     */
    protected fun readImage(byteArray: ByteArray): ReadImageResult {
        // Parsing is attempted on every response. Image bytes that Gson cannot parse give null
        // here, and a null result counts as success below.
        val responseVo: BaseVo? = runCatching {
            gson.fromJson(InputStreamReader(ByteArrayInputStream(byteArray)), BaseVo::class.java)
        }.getOrNull()

        // A body of {"success":false} with no error object yields UnknownReasonException. When an
        // error object is present, its code and errors go into WebApiErrorException.
        return if (responseVo != null && !responseVo.success) {
            ReadImageResult.Error(
                responseVo.error?.let { errorVo ->
                    WebApiErrorException(
                        errorVo.code, errorVo.errors
                    )
                } ?: UnknownReasonException()
            )
        } else ReadImageResult.Success(ByteArrayInputStream(byteArray))
    }

    /**
     * try get image from api
     */
    private suspend fun sendApi(): ByteArrayOutputStream {
        val api = getWebApi()
        val connection = getConnection(getImageModel().beeStation)

        ByteArrayOutputStream().let { outputStream ->
            val webApiResult: WebApiResult<*>? = api.send(connection, outputStream)
            // A null result, or one whose isApiSuccess is false or null, is a failure. Its
            // throwable is rethrown when it has one.
            if (webApiResult?.isApiSuccess != true) {
                throw webApiResult?.throwable ?: UnknownReasonException()
            }
            return outputStream
        }
    }

    //endregion
}
