/*
 * Describes one web API call by api name, method, version and HTTP verb, and collects its query,
 * form-field and multipart parameters through chained builder calls that return the same instance.
 * The getters hand out copies of these collections, optionally with the api info added.
 * doQuoteParameter JSON-encodes String values before sending, deciding per key from forceQuoteKeys
 * or else from the ApiManager's requireJsonFormat flag. The send overloads pass the whole object
 * to Connection.get or Connection.post according to requestMethod.
 */
package com.zalvono.sylibx.synowebapi.data

import com.google.gson.Gson
import com.zalvono.sylibx.synowebapi.ApiManager
import com.zalvono.sylibx.synowebapi.Connection
import com.zalvono.sylibx.synowebapi.data.result.WebApiResult
import java.io.File
import java.io.InputStream
import java.io.OutputStream

/**
 * respClazz carries the runtime class of the response type T.
 */
open class WebApi<out T>(val api: String,
                         val method: String,
                         val version: Int,
                         val requestMethod: RequestMethod,
                         val respClazz: Class<out T>) {

    private val gson: Gson by lazy { Gson() }

    private val queryParameter = HashMap<String, Any>()
    private val fieldParameter = HashMap<String, Any>()

    /**
     * Turns true once any file or stream is added; both lists are only appended to, so it never
     * turns back to false.
     */
    val isRequireMultiPart: Boolean
        get() = multipartFile.isNotEmpty() || multipartStream.isNotEmpty()

    private val multipartFile = ArrayList<Pair<String, FileTypeInfo>>()
    private val multipartStream = ArrayList<Pair<String, InputStreamInfo>>()

    /**
     * Per-key override for doQuoteParameter: true forces JSON quoting of a String value, false
     * turns it off, and a missing key uses the api default.
     */
    internal val forceQuoteKeys = HashMap<String, Boolean>()
    /**
     * Files and streams go to the multipart lists instead of the field map; a stream is named
     * file_ plus the field name, e.g. field("data", stream) uploads as file_data.
     */
    fun field(name: String, value: Any): WebApi<T> {
        if (value is File) {
            return file(name, value)
        }
        if (value is InputStream) {
            return inputStream(name, value, "file_$name")
        }
        fieldParameter[name] = value
        return this
    }

    fun query(name: String, value: Any): WebApi<T> {
        if (value is File || value is InputStream) {
            throw IllegalArgumentException("Query parameter not support File and InputStream")
        }
        queryParameter[name] = value
        return this
    }

    /**
     * Unlike fields and queries, adding the same name twice keeps both entries.
     */
    fun file(name: String, file: File, mimeType: String? = null): WebApi<T> {
        val info = FileTypeInfo(file, mimeType)
        multipartFile.add(name to info)
        return this
    }

    fun inputStream(name: String, inputStream: InputStream, fileName: String): WebApi<T> {
        val info = InputStreamInfo(inputStream, fileName)
        multipartStream.add(name to info)
        return this
    }

    /**
     * Returns a new map, so callers can't alter the stored queries; with withApiInfo, api, method
     * and version are added as strings and replace any query of the same name.
     */
    fun getQueries(withApiInfo: Boolean): Map<String, Any> {
        val map = HashMap<String, Any>()
        queryParameter.forEach {
            map[it.key] = it.value
        }
        if (withApiInfo) {
            appendApiInfo(map)
        }
        return map
    }

    fun getFields(withApiInfo: Boolean): Map<String, Any> {
        val map = HashMap<String, Any>()
        fieldParameter.forEach {
            map[it.key] = it.value
        }
        if (withApiInfo) {
            appendApiInfo(map)
        }
        return map
    }

    /**
     * Returns a copy in insertion order.
     */
    fun getFiles(): List<Pair<String, FileTypeInfo>> {
        return multipartFile.toMutableList()
    }

    fun getStreams(): List<Pair<String, InputStreamInfo>> {
        return multipartStream.toMutableList()
    }

    /**
     * Queries and fields are merged with a field replacing a same-named query, then api info is
     * added; unlike appendApiInfo, version stays an Int here.
     */
    val allParameter: HashMap<String, Any>
        get() {
            val map = HashMap(queryParameter)
            map.putAll(fieldParameter)
            map.put(API, api)
            map.put(METHOD, method)
            map.put(VERSION, version)
            return map
        }

    private fun appendApiInfo(map: HashMap<String, Any>) {
        map.put(API, api)
        map.put(METHOD, method)
        map.put(VERSION, version.toString())
    }

    /**
     * Returns parameters unchanged for SYNO.Entry.Request; otherwise builds a new map in which
     * String values are JSON-encoded, e.g. abc becomes "abc" with quotes, while other types pass
     * through unchanged.
     */
    internal fun doQuoteParameter(apiManager: ApiManager?, parameters: Map<String, Any>): Map<String, Any> {
        if (api == "SYNO.Entry.Request") {
            return parameters
        }

        val map = HashMap<String, Any>()
        // With no ApiManager or no info for this api, quoting is on.
        val requireJsonOrDefault = (apiManager?.getApiInfo(api)?.requireJsonFormat ?: true)

        // The api info keys are never quoted
        forceQuoteKeys[API] = false
        forceQuoteKeys[METHOD] = false
        forceQuoteKeys[VERSION] = false

        parameters.forEach {
            var value = it.value
            // An explicit forceQuoteKeys entry decides first; only keys without one fall back to
            // requireJsonOrDefault.
            if (value is String && forceQuoteKeys[it.key] ?: requireJsonOrDefault) {
                value = gson.toJson(value)
            }

            map[it.key] = value
        }
        return map
    }

    /**
     * The when covers both enum values, so no else branch is needed.
     */
    suspend fun send(connection: Connection): WebApiResult<out T> {
        return when (requestMethod) {
            RequestMethod.GET -> connection.get(this)
            RequestMethod.POST -> connection.post(this)
        }
    }

    /**
     * Passes outputStream on to Connection for the response; the unchecked cast widens T to Any
     * for that call.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun send(connection: Connection, outputStream: OutputStream): WebApiResult<out Any>? {
        return when (requestMethod) {
            RequestMethod.GET -> connection.get(this as WebApi<Any>, outputStream)
            RequestMethod.POST -> connection.post(this as WebApi<Any>, outputStream)
        }
    }

    /**
     * Same dispatch, but the response is handed to Connection together with file.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun send(connection: Connection, file: File): WebApiResult<out Any>? {
        return when (requestMethod) {
            RequestMethod.GET -> connection.get(this as WebApi<Any>, file)
            RequestMethod.POST -> connection.post(this as WebApi<Any>, file)
        }
    }

    /**
     * Gives api::method::version, e.g. SYNO.Entry.Request::request::1.
     */
    override fun toString(): String {
        return "$api::$method::$version"
    }

    companion object {
        const val API = "api"
        const val METHOD = "method"
        const val VERSION = "version"

        val HTTP_GET = RequestMethod.GET
        val HTTP_POST = RequestMethod.POST
    }

    enum class RequestMethod {
        GET,
        POST
    }
}
