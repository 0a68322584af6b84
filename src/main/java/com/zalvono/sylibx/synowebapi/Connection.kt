/*
 * Sends web API requests through a Retrofit service built on the given OkHttpClient: API calls go
 * to /webapi/{path}, and the ping probe goes to /webman/{path}. The get, post and postEncrypted
 * overloads all funnel into getInternal, postInternal or the four-argument postEncrypted. Each of
 * those checks the output target and, for the first two, fills an empty ApiManager map and checks
 * the API against it. They then call doGet, doPost or doMultipart and wrap the raw Response in a
 * WebApiResult. The ApiManager is shared state: fetchQueryAll replaces its map, and every request
 * path is looked up through it.
 */
package com.zalvono.sylibx.synowebapi

import com.google.gson.Gson
import com.zalvono.sylibx.synowebapi.api.ApiInfo
import com.zalvono.sylibx.synowebapi.data.WebApi
import com.zalvono.sylibx.synowebapi.data.exception.CheckApiFailedException
import com.zalvono.sylibx.synowebapi.data.result.WebApiResult
import com.zalvono.sylibx.synowebapi.data.vo.PingPongVo
import com.zalvono.sylibx.synowebapi.data.vo.QueryAllResult
import com.zalvono.sylibx.synowebapi.interfaces.IApiMapStore
import com.zalvono.sylibx.synowebapi.ktx.asRequestBody
import java.io.File
import java.io.IOException
import java.io.OutputStream
import java.util.concurrent.CancellationException
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import okio.BufferedSink
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.QueryMap

/**
 * Setting disableApiCheck to true makes checkWithApiMap return null at once, so requests go out
 * without checking the API name or version against the map.
 */
class Connection(
    private val baseUrl: String,
    private val httpClient: OkHttpClient,
    apiMapStore: IApiMapStore,
    private val disableApiCheck: Boolean = false
) {

    /**
     * Public, so callers can inspect or fill the map; request building also passes it to
     * WebApi.doQuoteParameter.
     */
    val apiManager: ApiManager = ApiManager(apiMapStore)

    /**
     * Only pingPong parses JSON here, so Gson is created on first use.
     */
    private val gson: Gson by lazy { Gson() }
    private val retrofit: Retrofit
    private val apiService: WebApiService

    // High-Level API
    // ========================================================================================================
    suspend fun fetchQueryAll() {
        // queryAll itself goes through the API check, so SYNO.API.Info must be in the map before
        // it is sent. When the send fails, the current map is kept unchanged.
        if (!apiManager.hasApi("SYNO.API.Info")) {
            apiManager.initDefaultMap()
        }
        val queryAll: WebApi<QueryAllResult> = ApiInfo.queryAll()
        val result = queryAll.send(this)
        if (result.isApiSuccess) {
            apiManager.setApiMap(result.data)
        }
    }

    /**
     * Returns null for a non-2xx status, a missing body or JSON that Gson cannot parse. IO errors
     * from the call are not caught and reach the caller. For example, quickConnect=true and
     * cors=true send quickconnect=true&action=cors to /webman/pingpong.cgi.
     */
    @Throws(IOException::class)
    suspend fun pingPong(quickConnect: Boolean = false, cors: Boolean = false): PingPongVo? {
        val queries = HashMap<String, String>()
        if (quickConnect) {
            queries[KEY_QUICK_CONNECT] = "true"
        }
        if (cors) {
            queries[KEY_ACTION] = VALUE_CORS
        }
        val response = apiService.pingPong(PATH_PING_PONG, queries)

        return if (!response.isSuccessful) {
            null
        } else {
            response.body()?.string()?.let {
                try {
                    gson.fromJson(it, PingPongVo::class.java)
                } catch (e: Throwable) {
                    null
                }
            }
        }
    }

    // Core Main API - For Coroutine
    // ========================================================================================================
    internal suspend fun <T> get(webApi: WebApi<T>): WebApiResult<T> {
        return getInternal(webApi, null)
    }

    /**
     * The stream and file overloads hand the response to WebApiResult to write into the target, so
     * the result is typed as Any.
     */
    internal suspend fun get(webApi: WebApi<Any>, outputStream: OutputStream): WebApiResult<Any> {
        return getInternal(webApi, outputStream)
    }

    internal suspend fun get(webApi: WebApi<Any>, file: File): WebApiResult<Any> {
        return getInternal(webApi, file)
    }

    internal suspend fun <T> post(webApi: WebApi<T>): WebApiResult<T> {
        return postInternal(webApi, null)
    }

    internal suspend fun post(webApi: WebApi<Any>, outputStream: OutputStream): WebApiResult<Any> {
        return postInternal(webApi, outputStream)
    }

    internal suspend fun post(webApi: WebApi<Any>, file: File): WebApiResult<Any> {
        return postInternal(webApi, file)
    }

    /**
     * The postEncrypted overloads skip the ApiManager entirely: there is no map initialisation and
     * no version check. The caller supplies the path under /webapi/ and ready-made form fields,
     * and no query parameters are sent.
     */
    suspend fun <T> postEncrypted(
        path: String,
        fieldMap: Map<String, String>,
        clazz: Class<T>
    ): WebApiResult<T> {
        return postEncrypted(path, fieldMap, clazz, null)
    }

    suspend fun postEncrypted(
        path: String,
        fieldMap: Map<String, String>,
        outputStream: OutputStream
    ): WebApiResult<Any> {
        return postEncrypted(path, fieldMap, Any::class.java, outputStream)
    }

    suspend fun postEncrypted(
        path: String,
        fieldMap: Map<String, String>,
        file: File
    ): WebApiResult<Any> {
        return postEncrypted(path, fieldMap, Any::class.java, file)
    }

    // Inner Core Main API
    // ========================================================================================================
    internal suspend fun <T> getInternal(webApi: WebApi<T>, streamOrFile: Any?): WebApiResult<T> {
        // This throws straight to the caller instead of returning an error result, and the check
        // runs before the target check.
        if (webApi.isRequireMultiPart) {
            throw IllegalArgumentException("GET method not support multipart request")
        }

        // A wrong target type throws IllegalArgumentException here rather than becoming an error
        // result, because the check sits outside the try.
        require(streamOrFile == null || streamOrFile is File || streamOrFile is OutputStream) {
            "`streamOrFile` require File or OutputStream or null"
        }

        // Default entries are loaded only when the map has no entries at all; a partly filled map
        // is used as it is.
        if (apiManager.isEmpty()) {
            apiManager.initDefaultMap()
        }
        // A failed check becomes an error result with no network call.
        checkWithApiMap(webApi)?.let { return WebApiResult.error(it, webApi.clazz) }

        return try {
            when (streamOrFile) {
                is File -> WebApiResult(doGet(webApi), streamOrFile)
                is OutputStream -> WebApiResult(doGet(webApi), streamOrFile)
                else -> WebApiResult(doGet(webApi), webApi.clazz)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (t: Throwable) {
            WebApiResult.error(t, webApi.clazz)
        }
    }

    internal suspend fun <T> postInternal(webApi: WebApi<T>, streamOrFile: Any?): WebApiResult<T> {
        require(streamOrFile == null || streamOrFile is File || streamOrFile is OutputStream) {
            "`streamOrFile` require File or OutputStream or null"
        }

        if (apiManager.isEmpty()) {
            apiManager.initDefaultMap()
        }
        checkWithApiMap(webApi)?.let { return WebApiResult.error(it, webApi.clazz) }

        return try {
            // Whether the request is sent as multipart is chosen by the WebApi's own flag, not by
            // the caller.
            val response = if (webApi.isRequireMultiPart) doMultipart(webApi) else doPost(webApi)
            when (streamOrFile) {
                is File -> WebApiResult(response, streamOrFile)
                is OutputStream -> WebApiResult(response, streamOrFile)
                else -> WebApiResult(response, webApi.clazz)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (t: Throwable) {
            WebApiResult.error(t, webApi.clazz)
        }
    }

    internal suspend fun <T> postEncrypted(
        path: String,
        fieldMap: Map<String, String>,
        clazz: Class<T>,
        streamOrFile: Any?,
    ): WebApiResult<T> {
        require(streamOrFile == null || streamOrFile is File || streamOrFile is OutputStream) {
            "`streamOrFile` require File or OutputStream or null"
        }

        return try {
            // The path is appended unchanged after /webapi/, because the Path parameter is
            // declared encoded.
            val response = apiService.post(path, emptyMap(), fieldMap)
            when (streamOrFile) {
                is File -> WebApiResult(response, streamOrFile)
                is OutputStream -> WebApiResult(response, streamOrFile)
                else -> WebApiResult(response, clazz)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (t: Throwable) {
            WebApiResult.error(t, clazz)
        }
    }

    // Core Basic API - For Coroutine
    // ========================================================================================================
    @Throws(Exception::class)
    internal suspend fun doGet(webApi: WebApi<*>): retrofit2.Response<ResponseBody> {
        // The boolean passed to getQueries and getFields differs per method. doGet passes true to
        // getQueries, doPost passes false to getQueries and true to getFields, and doMultipart
        // passes false to both. Values are stringified after doQuoteParameter runs.
        val params = webApi.doQuoteParameter(apiManager, webApi.getQueries(true)).mapValues { it.value.toString() }
        // The path segment comes from the ApiManager map entry for the API name.
        val apiPath = apiManager.getApiPath(webApi.api)

        return apiService.get(apiPath, params)
    }

    @Throws(Exception::class)
    internal suspend fun doPost(webApi: WebApi<*>): retrofit2.Response<ResponseBody> {
        val params = webApi.doQuoteParameter(apiManager, webApi.getQueries(false)).mapValues { it.value.toString() }
        val bodies = webApi.doQuoteParameter(apiManager, webApi.getFields(true)).mapValues { it.value.toString() }
        val apiPath = apiManager.getApiPath(webApi.api)

        return apiService.post(apiPath, params, bodies)
    }

    @Throws(Exception::class)
    internal suspend fun doMultipart(webApi: WebApi<*>): retrofit2.Response<ResponseBody> {
        val params = webApi.doQuoteParameter(apiManager, webApi.getQueries(false)).mapValues { it.value.toString() }
        val bodies = webApi.doQuoteParameter(apiManager, webApi.getFields(false)).mapValues { it.value.toString() }
        val streams = webApi.getStreams()
        val files = webApi.getFiles()

        // The parts are written in this order: api, method and version first, then the quoted
        // fields, then the streams, then the files.
        val partList = mutableListOf<MultipartBody.Part>()
        partList.add(createSynoFormData("api", webApi.api))
        partList.add(createSynoFormData("method", webApi.method))
        partList.add(createSynoFormData("version", webApi.version.toString()))
        for ((k, v) in bodies) {
            partList.add(createSynoFormData(k, v))
        }
        var bodyPart: MultipartBody.Part
        for ((k, stream) in streams) {
            // The stream part is given the stream's own filename and built from its input stream
            // through the package's asRequestBody extension.
            bodyPart = MultipartBody.Part.createFormData(
                k, stream.filename,
                stream.inputStream.asRequestBody()
            )
            partList.add(bodyPart)
        }
        for ((k, file) in files) {
            // If the mimeType string does not parse, toMediaTypeOrNull gives null and the file
            // part is sent with no Content-Type.
            bodyPart = MultipartBody.Part.createFormData(
                k, file.file.name,
                file.file.asRequestBody(file.mimeType.toMediaTypeOrNull())
            )
            partList.add(bodyPart)
        }
        val apiPath = apiManager.getApiPath(webApi.api)

        return apiService.multipart(apiPath, params, partList)
    }

    /**
     * This cast is unchecked: if respClazz does not match T, the mismatch surfaces later as a
     * ClassCastException where the value is used.
     */
    @Suppress("UNCHECKED_CAST")
    private val <T> WebApi<T>.clazz: Class<T> get() = respClazz as Class<T>

    private fun checkWithApiMap(webApi: WebApi<*>): CheckApiFailedException? {
        if (disableApiCheck) {
            return null
        }

        // An API missing from the map fails with a null message. The version range is inclusive:
        // with min 1 and max 3, version 3 passes and version 4 fails.
        val apiInfo = apiManager.getApiInfo(webApi.api) ?: return CheckApiFailedException(webApi, null)
        if (apiInfo.minVersion > webApi.version || webApi.version > apiInfo.maxVersion) {
            return CheckApiFailedException(
                webApi,
                "WebApi[${webApi}] v${webApi.version} not in supported version [${apiInfo.minVersion}, ${apiInfo.maxVersion}]"
            )
        }
        return null
    }

    private fun createSynoFormData(key: String, value: String): MultipartBody.Part {
        // A null filename makes this a plain form field rather than a file part.
        return MultipartBody.Part.createFormData(key, null, value.toSynoRequestBody())
    }

    /**
     * The wrapper passes on only contentType and writeTo. contentLength keeps the RequestBody
     * default of -1, so OkHttp writes no Content-Length header for the part and treats the whole
     * multipart body as being of unknown length.
     */
    private fun String.toSynoRequestBody(): RequestBody {
        val value = this
        val synoBody = value.toRequestBody()
        return object : RequestBody() {
            override fun contentType() = synoBody.contentType()

            override fun writeTo(sink: BufferedSink) {
                synoBody.writeTo(sink)
            }
        }
    }

    companion object {
        // Test
        private const val KEY_QUICK_CONNECT = "quickconnect"
        private const val KEY_ACTION = "action"
        private const val VALUE_CORS = "cors"
        private const val PATH_PING_PONG = "pingpong.cgi"

        // Web Service Path
        private const val WEBAPI_PATH = "/webapi/{path}"
        private const val WEBMAN_PATH = "/webman/{path}"
        /**
         * This name must match the {path} placeholder in both templates for Retrofit to substitute
         * it.
         */
        private const val PATH = "path"
    }

    /**
     * The paths are declared encoded, so slashes in them are not escaped. All calls return the raw
     * body, so WebApiResult or pingPong does the parsing and no converter factory is needed.
     */
    interface WebApiService {
        @GET(WEBAPI_PATH)
        suspend fun get(
            @Path(value = PATH, encoded = true) path: String?,
            @QueryMap queries: Map<String, String>
        ): Response<ResponseBody>

        @Multipart
        @POST(WEBAPI_PATH)
        suspend fun multipart(
            @Path(value = PATH, encoded = true) path: String?,
            @QueryMap queries: Map<String, String>,
            @Part partList: List<MultipartBody.Part>
        ): Response<ResponseBody>

        @GET(WEBMAN_PATH)
        suspend fun pingPong(
            @Path(value = PATH, encoded = true) path: String?,
            @QueryMap queries: Map<String, String>
        ): Response<ResponseBody> // path/pingpong.cgi

        @FormUrlEncoded
        @POST(WEBAPI_PATH)
        suspend fun post(
            @Path(value = PATH, encoded = true) path: String?,
            @QueryMap queries: Map<String, String>,
            @FieldMap fields: Map<String, String>
        ): Response<ResponseBody>
    }

    /**
     * Retrofit.Builder.baseUrl throws IllegalArgumentException if baseUrl is not a valid HTTP URL,
     * or if it has a path that does not end in '/'. In that case construction fails.
     */
    init {
        // Init Retrofit
        retrofit = Retrofit.Builder()
            .client(httpClient)
            .baseUrl(baseUrl)
            .build()
        apiService = retrofit.create(WebApiService::class.java)
    }
}
