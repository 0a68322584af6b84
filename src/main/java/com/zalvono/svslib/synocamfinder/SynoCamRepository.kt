/*
 * Listens for UDP broadcasts on a port that subclasses choose and emits the filtered results as a
 * Flow. find() binds a socket, retrying until it succeeds, and passes it to startSearch. It then
 * receives packets in a loop. Each packet is parsed and filtered in its own coroutine on
 * coroutineScope, and any non-null result is sent into the flow. The socket is shared through
 * clientSocket so that abort() can close it from outside the flow.
 */
package com.zalvono.svslib.synocamfinder

import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslibx.log.SLog
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.flowOn

abstract class SynoCamRepository<DataType : SynoCamBroadcastResult>(
    protected val coroutineScope: CoroutineScope
) : TagName {
    private var clientSocket: DatagramSocket? = null
    /**
     * Backs isFinding so the flag can be read and set from different threads without locking.
     */
    private val isFindingField = AtomicBoolean(false)
    protected var isFinding: Boolean
        get() = isFindingField.get()
        set(value) = isFindingField.set(value)

    protected abstract val receiveBufferSize: Int
    protected abstract val listenPort: Int

    open fun startSearch(socket: DatagramSocket) {}
    abstract suspend fun parseResult(packet: DatagramPacket): DataType?
    abstract suspend fun filterSynocam(result: DataType?): SynoCamBroadcastResult?

    open fun abort() {
        stopSocket()
        SLog.v(LogCategory.SynoCamFinder, "Find end")
    }

    fun find(): Flow<SynoCamBroadcastResult> = channelFlow {
        val socket = createSocket()
        clientSocket = socket
        SLog.v(LogCategory.SynoCamFinder, "Start finding")
        startSearch(socket)

        try {
            do {
                // A null packet comes from a timeout after SocketTimeout milliseconds or from a
                // receive error. It is skipped and the loop waits for the next packet.
                receiveResult(socket)?.let {
                    // Parsing runs in coroutineScope rather than in the flow's own scope, so a
                    // slow parse does not hold up the next receive.
                    coroutineScope.launch(Dispatchers.IO) {
                        parseResult(it).let {
                            filterSynocam(it)?.run {
                                send(this)
                            }
                        }
                    }
                }
            } while (true)
        } catch (e: CancellationException) {
            // Don't log cancellation exception.
        } catch (e: Exception) {
            SLog.e(LogCategory.SynoCamFinder, "Catch exception when find", e)
        } finally {
            socket.close()
            // The field is cleared only if no later find() has replaced it, so when an older
            // collection ends it does not drop a newer socket.
            if (clientSocket === socket) clientSocket = null
        }
    }.flowOn(Dispatchers.IO)

    private suspend fun createSocket(): DatagramSocket {
        // Retry every second until the socket can be bound.
        while (true) {
            withContext(Dispatchers.IO) {
                try {
                    // Binding to the wildcard address accepts broadcasts on any interface. The
                    // timeout makes receive return within 30 seconds instead of blocking forever.
                    DatagramSocket(listenPort, WildcardAddress).apply { soTimeout = SocketTimeout }
                } catch (e: Exception) {
                    SLog.e(LogCategory.SynoCamFinder, "create socket failed", e)
                    delay(1000)
                    null
                }
            }?.let { return it }
        }
    }

    private suspend fun receiveResult(socket: DatagramSocket): DatagramPacket? {
        // Each call needs a fresh buffer because the packet goes to a launched coroutine while the
        // next receive is already running. A shared buffer would be overwritten.
        val receiveBuff = ByteArray(receiveBufferSize)
        val packet = DatagramPacket(receiveBuff, receiveBuff.size)

        return withContext(Dispatchers.IO) {
            try {
                socket.receive(packet)
                packet
            } catch (e: Exception) {
                null
            }
        }
    }

    private fun stopSocket() {
        SLog.v(LogCategory.SynoCamFinder, "stop socket")
        clientSocket?.close()
        clientSocket = null
    }

    private fun notifyResult(
        listener: (SynoCamBroadcastResult) -> Unit,
        result: SynoCamBroadcastResult
    ) {
        coroutineScope.launch {
            listener(result)
        }
    }

    companion object {
        const val SocketTimeout = 30_000
        val WildcardAddress: InetAddress = InetAddress.getByName("0.0.0.0")
    }
}
