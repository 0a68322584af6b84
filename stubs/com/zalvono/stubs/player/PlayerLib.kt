// A stand-in for the player's native library (libplayerlib, the JNI side of
// com.zalvono.svs.synoplayer.SynoPlayerWrapper), which is not in the tree and would not load on a
// host JVM. It keeps one player per handle, opens the stream URL with the session cookie and the
// user agent, reads it on its own thread and calls the wrapper back as the native code does:
// eventListener(status) with SynoPlayer.PlayerStatus codes (-1 NONE, 0 PLAY, 1 PAUSE, 2 STOP,
// 4 EOF, 5 ERROR, 6 RESOLUTION_CHANGED) and playerTimeMsChanged(ms). It decodes no video: JPEG
// frames in the stream (MJPEG, snapshots) give the snapshot image and the resolution; any other
// bytes are read through to the end of the stream. The snapshot is handed out as the native library
// does: the frame's ARGB_8888 pixels (bytes R, G, B, A) at the frame's size.
package com.zalvono.stubs.player

import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

object PlayerLib {
    private const val PLAY = 0
    private const val PAUSE = 1
    private const val STOP = 2
    private const val EOF = 4
    private const val ERROR = 5
    private const val RESOLUTION_CHANGED = 6

    class Player(val owner: Any, val url: String, val cookie: String?, val userAgent: String?, val isLive: Boolean) {
        @Volatile internal var thread: Thread? = null
        @Volatile internal var connection: HttpURLConnection? = null
        @Volatile internal var paused = false
        @Volatile var snapshot: ByteArray? = null
        @Volatile var width = 0
        @Volatile var height = 0
        @Volatile var playTimeMs = 0L
        @Volatile var startTimeMs = 0L
        @Volatile var recStartMs = 0L
        @Volatile var volume = 0
        @Volatile var rate = 1.0
        @Volatile var reverse = false

        internal fun event(code: Int) = call("eventListener", Int::class.javaPrimitiveType!!, code)
        internal fun time(ms: Long) {
            playTimeMs = ms
            call("playerTimeMsChanged", Long::class.javaPrimitiveType!!, ms)
        }

        private fun call(name: String, type: Class<*>, arg: Any) {
            owner.javaClass.getDeclaredMethod(name, type).apply { isAccessible = true }.invoke(owner, arg)
        }
    }

    private val players = ConcurrentHashMap<Long, Player>()
    private val handles = AtomicLong(0)

    fun player(handle: Long): Player? = players[handle]

    /** getLiveviewPlayerByUrl / getRecPlayerByUrl / getSnapshotPlayerByUrl: a new handle, 0 for none. */
    fun open(owner: Any, url: String?, cookie: String?, userAgent: String?, isLive: Boolean): Long {
        if (url.isNullOrEmpty()) return 0L
        val handle = handles.incrementAndGet()
        players[handle] = Player(owner, url, cookie, userAgent, isLive)
        return handle
    }

    /** updateRecInfo: the recording's start, to which the play offsets are added. */
    fun updateRecInfo(handle: Long, startTimeMs: Long) {
        players[handle]?.recStartMs = startTimeMs
    }

    /** doPlay / doPlayWithTime: starts reading the stream; a recording starts [fromMs] in. */
    fun play(handle: Long, fromMs: Long): Int {
        val p = players[handle] ?: return -1
        if (p.thread != null) return 0
        p.startTimeMs = fromMs
        p.thread = Thread({ run(p) }, "playerlib-$handle").apply { isDaemon = true; start() }
        return 0
    }

    fun pauseResume(handle: Long): Int {
        val p = players[handle] ?: return -1
        p.paused = !p.paused
        p.event(if (p.paused) PAUSE else PLAY)
        return 0
    }

    fun stop(handle: Long): Int {
        val p = players[handle] ?: return -1
        p.close()
        p.event(STOP)
        return 0
    }

    fun free(handle: Long) {
        players.remove(handle)?.close()
    }

    /** Ends the reading thread; a live stream never ends by itself, so its connection is closed too. */
    private fun Player.close() {
        thread?.interrupt()
        thread = null
        connection?.disconnect()
        connection = null
    }

    fun seek(handle: Long, ms: Long): Boolean {
        val p = players[handle] ?: return false
        p.time(ms)
        return true
    }

    private fun run(p: Player) {
        try {
            val input: InputStream = if (p.url.startsWith("http")) {
                val connection = URL(p.url).openConnection() as HttpURLConnection
                p.connection = connection
                p.cookie?.let { connection.setRequestProperty("Cookie", it) }
                p.userAgent?.let { connection.setRequestProperty("User-Agent", it) }
                // A web API error envelope (JSON) in place of the stream is an error too.
                if (connection.responseCode != HttpURLConnection.HTTP_OK || connection.contentType?.contains("json") == true) {
                    p.event(ERROR)
                    return
                }
                connection.inputStream
            } else {
                java.io.File(p.url).inputStream()
            }
            p.event(PLAY)
            p.time(if (p.isLive) System.currentTimeMillis() else p.recStartMs + p.startTimeMs)
            input.use { readFrames(p, it) }
            if (!Thread.currentThread().isInterrupted) p.event(EOF)
        } catch (e: Exception) {
            if (!Thread.currentThread().isInterrupted) p.event(ERROR)
        }
    }

    /** Finds the JPEG frames (SOI FFD8 .. EOI FFD9) in the stream, one frame a second of play time. */
    private fun readFrames(p: Player, input: InputStream) {
        val frame = ByteArrayOutputStream()
        var inFrame = false
        var last = -1
        var frames = 0
        while (!Thread.currentThread().isInterrupted) {
            val b = input.read()
            if (b < 0) break
            if (!inFrame && last == 0xFF && b == 0xD8) {
                inFrame = true
                frame.reset()
                frame.write(0xFF)
            }
            if (inFrame) {
                frame.write(b)
                if (last == 0xFF && b == 0xD9) {
                    inFrame = false
                    val jpeg = frame.toByteArray()
                    p.snapshot = pixels(jpeg)
                    size(jpeg)?.let { (w, h) ->
                        if (w != p.width || h != p.height) {
                            p.width = w
                            p.height = h
                            p.event(RESOLUTION_CHANGED)
                        }
                    }
                    frames++
                    p.time(if (p.isLive) System.currentTimeMillis() else p.recStartMs + p.startTimeMs + frames * 1000L)
                }
            }
            last = b
        }
    }

    /** The decoded frame's pixels, in the byte order of an ARGB_8888 Bitmap's buffer. */
    private fun pixels(jpeg: ByteArray): ByteArray? {
        val image = javax.imageio.ImageIO.read(jpeg.inputStream()) ?: return null
        val out = ByteArray(image.width * image.height * 4)
        var i = 0
        for (y in 0 until image.height) for (x in 0 until image.width) {
            val argb = image.getRGB(x, y)
            out[i++] = (argb shr 16).toByte(); out[i++] = (argb shr 8).toByte(); out[i++] = argb.toByte(); out[i++] = (argb ushr 24).toByte()
        }
        return out
    }

    /** Width and height from the JPEG's start-of-frame marker. */
    private fun size(jpeg: ByteArray): Pair<Int, Int>? {
        var i = 2
        while (i + 8 < jpeg.size) {
            if (jpeg[i].toInt() and 0xFF != 0xFF) return null
            val marker = jpeg[i + 1].toInt() and 0xFF
            val length = ((jpeg[i + 2].toInt() and 0xFF) shl 8) or (jpeg[i + 3].toInt() and 0xFF)
            if (marker in 0xC0..0xCF && marker != 0xC4 && marker != 0xC8 && marker != 0xCC) {
                val h = ((jpeg[i + 5].toInt() and 0xFF) shl 8) or (jpeg[i + 6].toInt() and 0xFF)
                val w = ((jpeg[i + 7].toInt() and 0xFF) shl 8) or (jpeg[i + 8].toInt() and 0xFF)
                return w to h
            }
            i += 2 + length
        }
        return null
    }
}
