/*
 * Builds a multipart request body from parallel lists of part headers and part bodies. Each part
 * is written as a dash-dash boundary line, its header lines, an optional Content-Type line, a
 * blank line, the body and a CRLF, and a closing boundary ends the body. One routine does both
 * jobs: writeTo streams bytes to the caller's sink, and contentLength runs it in counting mode and
 * caches the total. Both lists are copied at construction, so later changes to the caller's lists
 * do not change this body.
 */
package com.zalvono.sylibx.syhttp3.requestBody

import java.util.Collections
import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ByteString

/**
 * Customized RequestBody.
 * Decide the header and body by yourself.
 */
class MultipartRequestBody(
    type: MediaType,
    private val boundary: ByteString,
    partHeaders: List<Headers>,
    partBodies: List<RequestBody>,
) : SyRequestBody() {
    /**
     * The boundary is added as a media type parameter; for example, type multipart/form-data with
     * boundary abc gives "multipart/form-data; boundary=abc".
     */
    private val contentType: MediaType = "$type; boundary=${boundary.utf8()}".toMediaType()
    private val partHeaderList: List<Headers> = Collections.unmodifiableList(ArrayList(partHeaders))
    private val partBodyList: List<RequestBody> = Collections.unmodifiableList(ArrayList(partBodies))
    /**
     * -1 means not yet computed; if counting itself returns -1, the cache stays unset and the next
     * call counts again.
     */
    private var contentLength: Long = -1L

    companion object {
        private val COLON_SPACE = byteArrayOf(':'.code.toByte(), ' '.code.toByte())
        private val CRLF = byteArrayOf('\r'.code.toByte(), '\n'.code.toByte())
        private val DASH_DASH = byteArrayOf('-'.code.toByte(), '-'.code.toByte())
    }

    override fun contentType(): MediaType = contentType

    override fun contentLength(): Long {
        val cachedContentLength = contentLength
        if (cachedContentLength != -1L) return cachedContentLength
        contentLength = writeOrCountBytes(null, true)
        return contentLength
    }

    // When counting, everything except the part bodies is written to a scratch buffer and measured.
    private fun writeOrCountBytes(bufferedSink: BufferedSink?, countBytes: Boolean): Long {
        var byteCount = 0L
        // In counting mode the caller's sink is ignored, and all framing bytes go into this
        // scratch buffer so they can be measured.
        val buffered: Buffer? = if (countBytes) Buffer() else null
        val sink: BufferedSink? = if (countBytes) buffered else bufferedSink
        // Bodies are read by the same index, so the bodies list needs at least as many entries as
        // the headers list, or indexing throws.
        for (i in 0 until partHeaderList.size) {
            val headers: Headers? = partHeaderList[i]
            val body: RequestBody = partBodyList[i]
            sink?.let {
                it.write(DASH_DASH)
                it.write(boundary)
                it.write(CRLF)
            }
            if (headers != null) {
                headers.forEach { pair ->
                    sink?.let {
                        it.writeUtf8(pair.first)?.write(COLON_SPACE)?.writeUtf8(pair.second)?.write(CRLF)
                    }
                }
            }
            val contentType = body.contentType()
            contentType?.let {
                sink?.let {
                    it.writeUtf8("Content-Type: ")?.writeUtf8(contentType.toString())?.write(CRLF)
                }
            }
            val contentLength = body.contentLength()
            // One body of unknown length makes the whole total unknown, so counting stops early
            // and discards the scratch bytes.
            if (contentLength == -1L && countBytes) {
                buffered?.clear()
                return -1L // Total length is unknown.
            }
            sink?.write(CRLF)
            if (countBytes) {
                // Body bytes are added from their declared length rather than written; for
                // example, a 10-byte body adds 10 while its framing goes to the buffer.
                byteCount += contentLength
            } else {
                sink?.let {
                    body.writeTo(it)
                }
            }
            sink?.write(CRLF)
        }
        sink?.let {
            it.write(DASH_DASH)
            it.write(boundary)
            it.write(DASH_DASH)
            it.write(CRLF)
        }
        if (countBytes) {
            // The total is the declared body lengths plus the measured framing bytes.
            byteCount += buffered?.size ?: 0L
            buffered?.clear()
        }
        return byteCount
    }

    override fun writeTo(bufferedSink: BufferedSink) {
        writeOrCountBytes(bufferedSink, false)
    }

    fun getPartHeaders(): List<Headers> = ArrayList(partHeaderList)

    fun getPartBodies(): List<RequestBody> = ArrayList(partBodyList)
}
