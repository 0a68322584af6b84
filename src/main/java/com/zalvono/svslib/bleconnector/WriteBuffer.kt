/*
 * Splits a byte array into BLE packets of one header byte and up to 19 data bytes. setData must
 * run first: it resets the sequence and fills the inherited buffer, and each later write call
 * returns the next packet.
 */
package com.zalvono.svslib.bleconnector

internal class WriteBuffer : BleBuffer() {
    private var sequence: Int = 0
    private var dataSize: Int = 0

    @Throws(IllegalArgumentException::class)
    fun setData(data: ByteArray) {
        // init sequence
        sequence = 0
        dataSize = data.size
        // max sequence of assigned data
        val maxSeq: Int = dataSize / 19
        // At 19 bytes a packet, 2432 bytes gives 2432 / 19 = 128 and fails, while 2431 bytes gives
        // 127 and passes.
        if (maxSeq > 127) {
            error("The maximum sequence of assigned data exceeds 127")
        }
        if (256 < dataSize) {
            wrapBuffer(256, dataSize, 0)
        } else {
            buffer = createBuffer(256)
        }
        buffer?.run {
            data.copyInto(this, destinationOffset = 0, startIndex = 0, endIndex = dataSize)
        }
    }

    fun write(): ByteArray? {
        buffer?.let { data ->
            sequence++
            val offset = getSegmentOffset(sequence)
            if ((offset + 19) >= dataSize) {
                setHasMoreData(false)
            }
            // calculate suitable data size from buffer
            val realSize: Int = (dataSize - offset).coerceAtMost(19)
            // copy seq and calculate index to copy valid data
            val result = ByteArray(realSize + 1)
            // The low 7 bits carry the sequence and the top bit marks that more packets follow, so
            // sequence 3 becomes 0x83.
            result[0] = (sequence and 0x007F).toByte()
            if (hasNext) {
                result[0] = (result[0] + 0x80).toByte()
            }
            data.copyInto(destination = result,
                destinationOffset = 1,
                startIndex = offset,
                endIndex = realSize + offset)
            return result
        }
        return null
    }
}
