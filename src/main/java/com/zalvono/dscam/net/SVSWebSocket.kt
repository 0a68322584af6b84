/*
 * Opens an OkHttp WebSocket to the web streaming endpoint on the host that WebAPI currently holds,
 * and replays every socket callback on a coroutine scope supplied by the caller. For five fixed
 * method names it also sends a keep-alive text frame every ten seconds while the socket is open. A
 * Builder collects path segments, the method, query parameters and listener lists. Its connect()
 * opens the socket once, while bindWithLifecycle() makes ON_RESUME open it and ON_PAUSE close it.
 * The webSocket field is the shared connection state: createConnection sets it, close() clears it,
 * and both send methods return null while it is null.
 */
package com.zalvono.dscam.net

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.zalvono.dscam.misc.LogCategory
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslib.core.util.SVSNetworkUtils
import com.zalvono.svslibx.log.SLog
import com.zalvono.sylibx.syhttp3.SyHttpClient
import java.security.InvalidParameterException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import okhttp3.HttpUrl
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString

/**
 * A WebSocket implement that used to connect DSCAM Web API
 *
 * This class sends and receives the binary data by okhttp3.WebSocket, and enables the SVS keep alive mechanism.
 *
 * This class enables SVS keep alive mechanism for AlertStream, AudioRecord, FaceResult, IVAResult and InstantSearch
 */
class SVSWebSocket private constructor(private val coroutineScope: CoroutineScope,
                                       lifecycleOwner: LifecycleOwner?,
                                       private val endpointPathList: List<String>,
                                       private val method: String?,
                                       private val params: ArrayList<Pair<String, String>>,
                                       private val onOpenListeners: List<(WebSocket, Response) -> Unit>,
                                       private val onMessageListeners: List<(WebSocket, ByteString) -> Unit>,
                                       private val onClosedListeners: List<(WebSocket, Int, String) -> Unit>,
                                       private val onFailedListeners: List<(WebSocket, Throwable, Response?) -> Unit>,
                                       private val bindWithLifecycle:Boolean
): TagName {

    companion object {
        /**
         * The single path segment used when the builder's setEndPointList is never called.
         */
        const val DEFAULT_WEB_SOCKET_URL = "ss_webstream_task"

        /**
         * Name of the query parameter that carries the method; it is added only when a method was
         * set.
         */
        private const val METHOD = "method"
        /**
         * The exact text frame that startSVSKeepAlive sends on every tick.
         */
        private const val KeepAlive = "keepAlive" //DO NOT MODIFY!!!

    }

    /**
     * Job of the running keep-alive loop, or null when none runs. startSVSKeepAlive sets it, and
     * stopSVSKeepAlive cancels and clears it.
     */
    private var keepAliveJob: Job? = null
    /**
     * Current connection. It is null before the first createConnection, after close(), and when
     * createConnection threw. The ON_RESUME branch opens a socket only while this is null.
     */
    private var webSocket: WebSocket? = null
    /**
     * Custom getter, so every connection attempt reads whichever client SVSNetworkUtils holds at
     * that moment instead of caching one.
     */
    private val syHttpClient: SyHttpClient
        get() = SVSNetworkUtils.syHttpClient

    /**
     * Re-read on every access. It throws IllegalStateException when WebAPI holds no URL, and
     * createConnection catches and logs that.
     */
    private val baseUrl: HttpUrl
        get() = WebAPI.getInstance().httpUrl ?: throw IllegalStateException("Get connection failed")


    private val requestUrl: HttpUrl
        get() = HttpUrl.Builder().apply{
            scheme(baseUrl.scheme)
            host(baseUrl.host)
            port(baseUrl.port)
            endpointPathList.forEach { addPathSegment(it) }
            addPathSegment("")

            method?.let { addQueryParameter(METHOD, method) }
            params.forEach { addQueryParameter(it.first, it.second) }
        }.build()

    /**
     * A plain request with no extra headers, rebuilt for every connection attempt.
     */
    private val connectRequest: Request
        get() = Request.Builder().url(requestUrl).build()

    /**
     * Fixed once at construction. It is true only for these five exact, case-sensitive names:
     * "AlertStream" enables keep-alive, while "alertstream", any other name or a null method does
     * not.
     */
    internal val needEnableSVSKeepAlive = when(method) {
        "FaceResult",
        "AlertStream",
        "IVAResult",
        "InstantSearch",
        "AudioRecord"
            -> true
        else
            -> false
    }

    /**
     * It lists several core events that related with WebSocket's lifecycle.
     * WebSocketListener's method will run at background thread,
     * please use 'addOnOpenListener' or other related method to register the callback functions.
     * They will dispatch the events on the given coroutine scope
     */
    private val webSocketListener: WebSocketListener = createWebSocketListener()

    /**
     * Without an owner, a bound socket is rejected at construction. With an owner, the observer
     * handles both events even for an unbound socket.
     */
    init {
        lifecycleOwner?.let {
            // Lifecycle replays the events up to the owner's current state to a newly added
            // observer. A socket bound while its owner is already resumed therefore connects at
            // once, inside build().
            it.lifecycle.addObserver( LifecycleEventObserver { _, event ->
                when (event) {
                    Lifecycle.Event.ON_RESUME ->  {
                        // The null check means repeated resumes without a pause in between never
                        // stack a second connection.
                        if (bindWithLifecycle && this.webSocket == null) {
                            SLog.v(LogCategory.WebSocket, "resume")
                            createConnection()

                        }
                    }
                    // Runs on every pause, bound or not. A socket opened with connect() on an
                    // owner-based builder is therefore closed at pause and is not reopened on
                    // resume.
                    Lifecycle.Event.ON_PAUSE -> close()
                    else -> { }
                }
            })
        } ?: run {
            // A Builder made from a plain CoroutineScope has no owner, so calling
            // bindWithLifecycle() on it throws here.
            if (bindWithLifecycle) throw InvalidParameterException("Need LifecycleOwner to observer event.")
        }
    }

    /**
     * Only for unbound sockets, because a bound socket's opening belongs to the observer. It
     * returns this even if createConnection failed and only logged, so the result may hold no
     * connection.
     */
    fun connect() : SVSWebSocket {
        if (bindWithLifecycle) throw RuntimeException("Should not directly call connect() when bind with lifecycle")
        createConnection()

        return this
    }

    /**
     * Send a text (as opposed to binary) message
     * @param command command that will be send
     * @return true if message was enqueued or false if either the message push was cancelled, or the web socket already closed (okhttp's
     * send() returning false)
     */
    fun send(command: String) : Boolean? {
        // Null rather than false means no connection is held: before connecting, after close(), or
        // after a failed attempt.
        return this.webSocket?.send(command)
    }

    /**
     * Send a binary (as opposed to text) message
     * @param bytes data that will be send
     * @return true if message was enqueued or false if either the message push was cancelled, or the web socket already closed (okhttp's
     * send() returning false)
     */
    fun send(bytes: ByteString) : Boolean? {
        // Same null rule as the text overload, for binary frames.
        return this.webSocket?.send(bytes)
    }


    /**
     * Sends close code 1000 with an empty reason and drops the reference at once, so the next
     * ON_RESUME may reconnect. Keep-alive only stops later, when the onClosed or onFailure
     * callback runs stopSVSKeepAlive.
     */
    fun close() {
        // status: sending close frame
        this.webSocket?.close(1000, "")
        this.webSocket = null
    }

    /**
     * Wraps the current client in a new factory on each attempt. Any exception, including a
     * missing base URL, is logged and leaves webSocket as it was, because the assignment happens
     * only after newWebSocket returns.
     */
    private fun createConnection() {
        try {
            val client = StethoWebSocketFactory(syHttpClient.client)
            // OkHttp returns the socket at once and connects in the background; onOpen or
            // onFailure reports the outcome later.
            this.webSocket = client.newWebSocket(connectRequest, webSocketListener).also {
                SLog.v(LogCategory.WebSocket, "start, ${it.request().url}")
            }
        }
        catch (e: Exception) {
            SLog.e(LogCategory.WebSocket, "Failed to create connection", e)
        }
    }


    /**
     * OkHttp calls these methods on its own threads. Each body is launched on coroutineScope, so
     * listeners run on that scope's dispatcher, and nothing runs once the scope is cancelled.
     */
    private fun createWebSocketListener(): WebSocketListener {
        return object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {

                coroutineScope.launch {
                    SLog.v(LogCategory.WebSocket, "onOpen, $response")

                    if (needEnableSVSKeepAlive) {
                        // Keep-alive starts before the open listeners run, so the first keepAlive
                        // frame is launched ahead of any listener's first message.
                        startSVSKeepAlive(webSocket)
                    }

                    onOpenListeners.forEach { it(webSocket, response) }
                }

            }

            override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
                coroutineScope.launch {
                    SLog.v(LogCategory.WebSocket, "onMessage = " + bytes.utf8())

                    onMessageListeners.forEach { it(webSocket, bytes) }
                }
            }

            /**
             * Text frames are only logged. Only binary frames reach onMessageListeners.
             */
            override fun onMessage(webSocket: WebSocket, text: String) {
                coroutineScope.launch {
                    SLog.v(LogCategory.WebSocket, "onMessage = $text")
                }
            }

            /**
             * Only logged; listeners are told later, at onClosed.
             */
            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                coroutineScope.launch {
                    SLog.v(LogCategory.WebSocket, "onClosing, code: $code, reason: $reason")
                }
            }

            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                coroutineScope.launch {
                    SLog.v(LogCategory.WebSocket, "onClosed, code: $code, reason: $reason")
                    // Keep-alive is cancelled before listeners run, so no further keepAlive frames
                    // target the closed socket.
                    stopSVSKeepAlive()
                    onClosedListeners.forEach { it(webSocket, code, reason) }
                }
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                coroutineScope.launch {
                    SLog.e(
                        LogCategory.WebSocket,
                        "onFailure = $t, response = $response"
                    )
                    // OkHttp reports a failed socket here rather than through onClosed, so
                    // keep-alive has to be stopped on this path too.
                    stopSVSKeepAlive()
                    onFailedListeners.forEach { it(webSocket, t, response) }
                }
            }
        }
    }

    /**
     * Need to send 'keepAlive' message to server periodically(10 sec).
     *
     * After sends the valid WebAPI to server, try to enable this mechanism.
     */
    internal fun startSVSKeepAlive(webSocket: WebSocket) {
        // Launched on the shared scope, so cancelling that scope also ends the loop. The first
        // frame goes out at once, then one every 10000 ms. It sends on the socket passed in from
        // onOpen rather than the field, so it keeps running after close() clears the field.
        this.keepAliveJob = coroutineScope.launch {
            SLog.v(LogCategory.WebSocket, "start keepAlive")
            while (this.isActive) {
                SLog.v(LogCategory.WebSocket, "keepAlive")
                webSocket.send(KeepAlive)
                delay(10000)
            }
            SLog.v(LogCategory.WebSocket, "stop keepAlive")
        }
    }

    /**
     * Does nothing when no job is running.
     */
    internal fun stopSVSKeepAlive() {
        this.keepAliveJob?.cancel()
        this.keepAliveJob = null
    }

    /**
     * build() hands these very ArrayLists to the socket without copying them. Listeners added or
     * removed on the builder after build() are therefore seen by the built socket and by any other
     * socket built from it.
     */
    class Builder {
        private val coroutineScope: CoroutineScope
        private var lifecycleOwner: LifecycleOwner? = null

        /**
         * Replaced as a whole by setEndPointList.
         */
        private var endpointPathList: List<String> = listOf(DEFAULT_WEB_SOCKET_URL)
        private var method: String? = null
        private var params = ArrayList<Pair<String, String>>()
        private var onOpenListeners = ArrayList<(WebSocket, Response) -> Unit>()
        private var onMessageListeners = ArrayList<(WebSocket, ByteString) -> Unit>()
        private var onClosedListeners = ArrayList<(WebSocket, Int, String) -> Unit>()
        private var onFailedListeners = ArrayList<(WebSocket, Throwable, Response?) -> Unit>()

        private var bindWithLifecycle = false

        /**
         * No lifecycle owner is kept, so only connect() or build() are usable from this builder.
         */
        constructor(coroutineScope: CoroutineScope) {
            this.coroutineScope = coroutineScope
        }

        /**
         * Uses the owner's lifecycleScope, so callbacks run on the main dispatcher and stop once
         * the owner is destroyed.
         */
        constructor(lifecycleOwner: LifecycleOwner) :
                this(lifecycleOwner.lifecycleScope) {
            this.lifecycleOwner = lifecycleOwner
        }

        /**
         * Replaces the default segment list rather than appending to it.
         */
        fun setEndPointList(vararg endpointPath: String) = apply { endpointPathList = endpointPath.toList() }
        fun setMethod(method: String) = apply { this.method = method }
        /**
         * Appends to the list, so repeated calls accumulate. A repeated key is kept and sent as
         * its own query parameter.
         */
        fun putParams(param: List<Pair<String, String>>) = apply { this.params.addAll(param) }

        // open callback
        fun addOnOpenListener(listener: (WebSocket, Response) -> Unit) = apply { this.onOpenListeners.add(listener) }
        /**
         * Removal matches by equality, so for a lambda it takes effect only with the same instance
         * that was added.
         */
        fun removeOnOpenListener(listener: (WebSocket, Response) -> Unit) = apply { this.onOpenListeners.remove(listener) }
        fun clearOnOpenListener() = apply { this.onOpenListeners.clear() }

        // message callback
        fun addOnMessageListener(listener: (WebSocket, ByteString) -> Unit) = apply { this.onMessageListeners.add(listener) }
        fun removeOnMessageListener(listener: (WebSocket, ByteString) -> Unit) = apply { this.onMessageListeners.remove(listener) }
        fun clearOnMessageListener() = apply { this.onMessageListeners.clear() }

        // close callback
        fun addOnClosedListener(listener: (WebSocket, Int, String) -> Unit) = apply { this.onClosedListeners.add(listener) }
        fun removeOnClosedListener(listener: (WebSocket, Int, String) -> Unit) = apply { this.onClosedListeners.remove(listener) }
        fun clearOnClosedListener() = apply { this.onClosedListeners.clear() }

        // failed callback
        fun addOnFailedListener(listener: (WebSocket, Throwable, Response?) -> Unit) = apply { this.onFailedListeners.add(listener) }
        fun removeOnFailedListener(listener: (WebSocket, Throwable, Response?) -> Unit) = apply { this.onFailedListeners.remove(listener) }
        fun clearOnFailedListener() = apply { this.onFailedListeners.clear() }

        fun build(): SVSWebSocket {
            return SVSWebSocket(coroutineScope, lifecycleOwner, endpointPathList, method, params,
                onOpenListeners, onMessageListeners, onClosedListeners, onFailedListeners,
                bindWithLifecycle)
        }

        /**
         * Builds and opens at once; this throws if bindWithLifecycle() was already called on this
         * builder.
         */
        fun connect(): SVSWebSocket {
            return build().connect()
        }

        /**
         * Sets the flag and builds without connecting. The socket opens on the next ON_RESUME, or
         * immediately if the owner is already resumed.
         */
        fun bindWithLifecycle(): SVSWebSocket {
            this.bindWithLifecycle = true
            return build()
        }
    }

}
