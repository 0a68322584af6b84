package com.zalvono.svslib.bleconnector

import com.zalvono.svslib.core.define.TagName
import java.util.Arrays
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Provide basic buffer and also provide some tool functions.
 *
 * @property size buffer size in bytes, [BYTES_256] by default
 */
internal abstract class BleBuffer(size: Int = BYTES_256) : TagName {

    /**
     * Stays null when the size passed in is negative, so subclasses must handle a null buffer.
     */
    protected var buffer: ByteArray? = createBuffer(size)
    private val atomicHasMoreData = AtomicBoolean(true)

    val hasNext: Boolean
        get() = atomicHasMoreData.get()

    /**
     * By default, buffer will be filled with default byte 0x00.
     *
     * @param size buffer size in bytes
     * @return ByteArray buffer, or null if size is negative
     */
    protected fun createBuffer(size: Int): ByteArray? {
        if (size >= 0) {
            return ByteArray(size) { 0x00 }
        }

        return null
    }

    protected fun compareAndSetHasMoreData(expect: Boolean, update: Boolean) = atomicHasMoreData.compareAndSet(expect, update)

    protected fun setHasMoreData(flag: Boolean) = atomicHasMoreData.set(flag)

    /**
     * It is essential to call copyOf first before use.
     * Accessing with property buffer directly could result in NPE due to nullability.
     *
     * @param argIndex number of bytes kept from the current buffer (zero-filled when buffer is not initialized)
     * @param argSize added to [defaultSize] to give the new buffer size
     * @param defaultSize added to [argSize] to give the new buffer size
     */
    protected fun wrapBuffer(argIndex: Int, argSize: Int, defaultSize: Int) {
        val originArray = buffer?.copyOf(argIndex) ?: ByteArray(argIndex)
        // The new size is defaultSize + argSize, and the first argIndex bytes are kept. For
        // example, argIndex 19, argSize 19 and defaultSize 256 give a 275-byte buffer that starts
        // with the old 19 bytes. A negative total leaves buffer null. A total smaller than
        // argIndex makes copyInto throw.
        buffer = createBuffer(defaultSize + argSize)?.let { buffer ->
            originArray.copyInto(buffer, endIndex = originArray.size)
        }
    }

    /**
     * The low 7 bits of a segment header hold its sequence, from 0 to 127.
     */
    protected val Byte.getSequence: Int
        get() = toInt() and MAXIMUM_SEQUENCE

    /**
     * The top bit marks that more segments follow. Masking with 0xff first stops sign extension,
     * so shr(7) yields exactly 0 or 1. For example, 0x83 means more segments follow and the
     * sequence is 3.
     */
    protected val Byte.hasMoreMessage: Boolean
        get() = (toInt() and 0xff).shr(7) == 1

    /**
     * Sequences start at 1, so sequence 3 starts at byte 38.
     */
    protected fun getSegmentOffset(sequence: Int): Int = (sequence - 1) * MAXIMUM_PAYLOAD_SIZE

    companion object {
        const val MAXIMUM_SEQUENCE = 0x7f

        const val MAXIMUM_PAYLOAD_SIZE = 19

        const val BYTES_256 = 0x100
        private const val MORE_MESSAGE = 1
    }
}
