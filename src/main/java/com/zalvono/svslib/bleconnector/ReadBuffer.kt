/*
 * Reassembles a message split over several packets. Each packet has a one-byte header, carrying a
 * sequence number and a more-data flag, followed by payload. read places each payload at its
 * segment offset and grows the buffer as needed. isAggregated reports completion, and getData
 * copies out the assembled bytes.
 */
package com.zalvono.svslib.bleconnector

import android.util.SparseIntArray
import kotlin.ranges.coerceAtLeast

internal class ReadBuffer: BleBuffer() {
    private var packetSize: Int = 0

    /**
     * Stores each received sequence as both key and value. It is used to skip repeated packets and
     * to count the segments received.
     */
    private val sparseSequence = SparseIntArray()

    /**
     * Becomes true once no more data is expected and the number of recorded sequences equals the
     * highest one. For example, 1,2,3 gives true, while 1,3 gives size 2 against max 3, so false.
     */
    val isAggregated: Boolean
        get() {
            if (hasNext) return false
            var max = 0
            for (i in 0 until sparseSequence.size()) {
                max = max.coerceAtLeast(sparseSequence.keyAt(i))
            }
            return sparseSequence.size() == max
        }

    fun getData(): ByteArray {
        val remote = ByteArray(packetSize)
        buffer?.copyInto(remote, 0, 0, packetSize)
        return remote
    }

    fun read(data: ByteArray?) {
        if(data?.isNotEmpty() == true) {
            val packetSize = data.size
            val header = data[0]
            val sequence = header.getSequence
            if(sparseSequence.get(sequence) != 0) {
                return
            }

            val offsetSize = getSegmentOffset(sequence)
            // The covered length is the offset plus the payload, which is the packet minus its
            // header. For example, a 20-byte packet at offset 0 covers 19 bytes. Later packets can
            // only raise this length.
            this.packetSize = if (buffer == null) offsetSize + packetSize - 1 else (offsetSize + packetSize - 1).coerceAtLeast(this.packetSize)
            compareAndSetHasMoreData(!header.hasMoreMessage, header.hasMoreMessage)

            buffer?.let {
                if(it.size < this.packetSize) {
                    wrapBuffer(it.size, this.packetSize, 256)
                }
            } ?: run {
                // The first packet of a message starts a fresh buffer and forgets earlier
                // sequences.
                buffer = createBuffer(this.packetSize)
                sparseSequence.clear()
            }

            buffer?.let {
                data.copyInto(it, offsetSize, 1, packetSize)
                sparseSequence.put(sequence, sequence)
            }
        }
    }
}
