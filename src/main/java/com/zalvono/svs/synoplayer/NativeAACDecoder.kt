package com.zalvono.svs.synoplayer

import android.media.AudioFormat
import android.media.AudioTrack
import android.media.MediaCodec
import android.media.MediaCodecList
import android.media.MediaFormat
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslib.core.util.LogUtility
import java.nio.BufferOverflowException
import java.nio.ByteBuffer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class NativeAACDecoder(private val sampleRate: Int, private val channelCount: Int, private val extraData: ByteArray?) : TagName {

    private var mediaCodec : MediaCodec? = null
    private var audioTrack : AudioTrack? = null

    private var dequeueFromMediaCodec: Job? = null

    @Volatile
    private var needAbort: Boolean = false
    var isAborted: Boolean = false
        private set

    private val audioFormat = AudioFormat.ENCODING_PCM_16BIT
    private val currentTime: Long
        get() = System.currentTimeMillis()

    /**
     * The stream format (ADTS or raw) and the channel mask come from this first buffer. The output
     * loop starts only if both the codec and the track were created.
     */
    fun initDecoder(buffer: ByteArray): Boolean {
        val isADTS = isADTSFormat(buffer)

        if (!initMediaCodec(isADTS))
            return false

        val isAudioTrackInit = initAudioTrack(buffer)

        if(isAudioTrackInit)
            startDequeueFromMediaCodec()

        return isAudioTrackInit
    }

    fun decode(buffer: ByteArray) {
        // Do nothing if it is aborted
        if (needAbort)
            return

        mediaCodec?.let { codec ->
            try {
                // Blocks until the codec frees an input buffer.
                val inputBufIndex = codec.dequeueInputBuffer(-1)
                if (inputBufIndex >= 0) {
                    val aacFrame = codec.getInputBuffer(inputBufIndex)
                    aacFrame?.apply {
                        clear()
                        // A buffer larger than the codec input throws here. The exception is
                        // logged below and the frame is dropped.
                        try {
                            put(buffer)
                        } catch (ex: BufferOverflowException) {
                            codec.queueInputBuffer(inputBufIndex, 0, 0, currentTime, 0)
                            throw ex
                        }
                    }
                    val dataLen = buffer.size
                    // An empty buffer queues END_OF_STREAM, and the output loop then aborts the
                    // whole decoder.
                    if (dataLen <= 0) {
                        codec.queueInputBuffer(inputBufIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                    } else {
                        codec.queueInputBuffer(inputBufIndex, 0, dataLen, currentTime, 0)
                    }
                }
            }
            catch (ex: Exception) {
                LogUtility.e(tagName, "Decode failed" ,ex)
            }
        }
    }

    fun flush() {
        try {
            mediaCodec?.flush()
        }
        catch (ex: Exception) {

        }

        try {
            audioTrack?.flush()
        }
        catch (ex: Exception) {

        }
    }

    /**
     * Abort the decoder in the IO dispatcher.
     * Set the needAbort be true at first to abort the decode suddenly,
     * then in background abort MediaCodec, wait dequeueFromMediaCodec be finished,
     * and finally abort AudioTrack.
     */
    fun abort() {
        // needAbort > MediaCodec > dequeueFromMediaCodec > AudioTrack > isAborted
        needAbort = true
        GlobalScope.launch(Dispatchers.IO) {
            abortMediaCodec()
            dequeueFromMediaCodec?.join()
            abortAudioTrack()
            isAborted = true
        }
    }

    private fun initMediaCodec(isADTS: Boolean = false): Boolean {
        try {
            // Re-initialising releases any earlier codec first.
            abortMediaCodec()
            mediaCodec = createMediaCodec(isADTS)
        }
        catch (ex: Exception) {
            LogUtility.e(tagName, "Create MediaCodec failed." , ex)
            return false
        }

        return (mediaCodec != null)
    }

    private fun initAudioTrack(buffer: ByteArray): Boolean {
        return try {
            abortAudioTrack()
            audioTrack = createAudioTrack(buffer)
            audioTrack != null
        }
        catch (ex: Exception) {
            LogUtility.e(tagName, "Create AudioTrack failed." , ex)
            false
        }
    }


    private fun abortMediaCodec() {
        try {
            // The field is cleared before stop/release so other threads read null and stop using
            // it. An IllegalStateException from an already stopped codec is ignored.
            mediaCodec?.apply {
                mediaCodec = null
                stop()
                release()
            }
        }
        catch (ex: IllegalStateException) {
            //
        }
    }

    private fun abortAudioTrack() {
        try {
            // Same ordering as abortMediaCodec: the field is cleared first, then the track is
            // stopped.
            audioTrack?.let {
                audioTrack = null

                it.stop()
                it.release()
            }
        }
        catch (ex: IllegalStateException) {
            //
        }
    }

    /**
     * New a coroutine to dequeue data from MediaCodec and write it to audioTrack.
     */
    private fun startDequeueFromMediaCodec() {
        dequeueFromMediaCodec = GlobalScope.launch(Dispatchers.IO) {
            var isEOS = false
            val bufferInfo = MediaCodec.BufferInfo()
            //loop until isEOS or abort
            while (!isEOS && !needAbort) {
                // The field is read once per pass, so a concurrent abort cannot null it
                // mid-iteration.
                mediaCodec.let { codec ->
                    //when abortMedia, the mediaCodec will be null
                    if (codec != null) {
                        try {
                            val outputBufIndex = codec.dequeueOutputBuffer(bufferInfo, -1)
                            when {
                                outputBufIndex >= 0 -> {
                                    val outputBuf = codec.getOutputBuffer(outputBufIndex) ?: return@let

                                    when {
                                        bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0 -> {
                                            isEOS = true
                                            //방금 STREAM_END 가 호출된 경우, abort 해줘야 한다.
                                            //it will be abort at while loop next round
                                            abort()
                                        }
                                        else -> {
                                            writeAudioBuffer(bufferInfo, outputBuf)
                                        }
                                    }

                                    /* After consuming the buffer, we release it */
                                    codec.releaseOutputBuffer(outputBufIndex, false)
                                }
                                // The track keeps the format it was built with.
                                outputBufIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED -> {
                                    /* Subsequent data will conform to new format.
                                       Can ignore this special case*/
                                    LogUtility.e(tagName, "INFO_OUTPUT_FORMAT_CHANGED")
                                }
                                else -> {
                                    // Other negative indices, such as try-again-later, are only
                                    // logged, and the loop retries.
                                    LogUtility.e(tagName, "decodeAudio fail with outputBufIdx: $outputBufIndex")
                                }
                            }
                        }
                        catch(ex: MediaCodec.CodecException) {
                            // A codec in the error state throws this on every call. A flush (on
                            // pause) only interrupts the pending call, which the loop retries.
                            LogUtility.e(tagName, "Dequeue from MediaCodec failed", ex)
                            abort()
                        }
                        catch(ex: Exception) {
                            //
                        }
                    }
                }
            }
            LogUtility.d(tagName, "Stop dequeue from MediaCodec")
        }
    }

    private fun writeAudioBuffer(bufferInfo: MediaCodec.BufferInfo, outputBuf: ByteBuffer) {
        audioTrack?.apply {
            val chunk = ByteArray(bufferInfo.size)
            outputBuf.get(chunk)
            outputBuf.clear()
            write(chunk, 0, chunk.size)
        }
    }

    private fun createMediaCodec(isADTS: Boolean): MediaCodec?
    {
        val format = getMediaFormat(isADTS)

        // No matching decoder gives null, so initDecoder returns false.
        val codecName = MediaCodecList(MediaCodecList.REGULAR_CODECS).findDecoderForFormat(format)
                ?: return null
        val codec: MediaCodec

        try {
            codec = MediaCodec.createByCodecName(codecName)
        }
        catch (ex: Exception) {
            LogUtility.e(tagName, "createMediaCodec failed" ,ex)
            return null
        }

        try {
            codec.configure(format, null, null, 0)
            codec.start()
        }
        catch(ex: Exception) {
            LogUtility.e(tagName, "createMediaCodec start failed" , ex)
            // Released on configure/start failure so a half-started codec isn't left open.
            codec.release()
            return null
        }

        return codec
    }

    private fun getMediaFormat(isADTS: Boolean): MediaFormat {
        return MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channelCount).apply {
            setInteger(MediaFormat.KEY_IS_ADTS, if(isADTS) 1 else 0 ) //1: ADTS 0: non ADTS
            // csd-0 is set only when extra data was given.
            extraData?.let { setByteBuffer("csd-0", ByteBuffer.wrap(extraData)) }
        }
    }

    private fun createAudioTrack(buffer: ByteArray): AudioTrack?
    {
        val format = AudioFormat.Builder()
                .setChannelMask(getChannelMask(buffer, channelCount))
                .setEncoding(audioFormat)
                .setSampleRate(sampleRate).build()

        val audioTrack : AudioTrack
        try {
            audioTrack = AudioTrack.Builder().setAudioFormat(format).setTransferMode(AudioTrack.MODE_STREAM).build()
        }
        catch (ex: Exception) {
            LogUtility.e(tagName, "createAudioTrack failed" ,ex)
            return null
        }

        try {
            audioTrack.play()
        }
        catch (ex: Exception) {
            LogUtility.e(tagName, "createAudioTrack play failed" ,ex)
            // Released on play failure so the caller never gets a stopped track.
            audioTrack.release()
            return null
        }

        return audioTrack
    }

    /* AAC header composition
           byte 0 : 0xFF (syncword)
           byte 1 : 1111 2-bits is layer, and 1-bit 0 is protection_absent
           byte 2 : profile : 1-2
                    sampling frequency index : 3-6
                    private bit : 7
                    channel configuration : 8
           byte 3 : channel configuration : 1-2
                    original/copy : 3
                    home : 4
                    copyright id bit : 5
                    copy right id start : 6
                    frame length : 7-8
           byte 4 + byte 5 : frame length : 1-12
                    ADTS buffer fullness : 13-16
           byte 6 : 1
                    number of AAC frame : 7-8
        */
    private fun isADTSFormat(bytes: ByteArray) = bytes.size >= 2 && bytes[0] == 0xFF.toByte() && (bytes[1].toInt() and 9.inv()).toByte() == 0xF0.toByte()
    /**
     * In ADTS, protection_absent = 0 means a 2-byte CRC follows the 7-byte header.
     */
    private fun isCRCFormat(bytes: ByteArray) = (isADTSFormat(bytes) && (bytes[1].toInt() and 1) == 0)


    /* 4.6.9.2
        "1"   1 channel: front-center
        "2"   2 channels: front-left, front-right
        "3"   3 channels: front-center, front-left, front-right
        "4"   4 channels: front-center, front-left, front-right, back-center
        "5"   5 channels: front-center, front-left, front-right, back-left, back-right
        "6"   6 channels: front-center, front-left, front-right, back-left, back-right, LFE-channel
        "7"   7 channels: front-center, front-left, front-right, side-left, side-right, back-left, back-right
        "8"   7.1 channels: front-center, front-left, front-right, side-left, side-right, back-left, back-right, LFE-Channel
        "9"-"15"   reserved
    */
    private fun getChannelMask(bytes: ByteArray, extraDataChannelCount: Int): Int
    {
        // Any count other than 1 maps to stereo, including 6 or 8.
        return if (getChannelCount(bytes, extraDataChannelCount) == 1)
            AudioFormat.CHANNEL_OUT_MONO
        else
            AudioFormat.CHANNEL_OUT_STEREO
    }

    /*
    *   4.3.2.3.2
    *    Element_ID   No of bits 3  Name of the Element
    *       0                       SCE   single_channel_element()
    *       1                       CPE   channel_pair_element()
    *       2                       CCE   coupling_channel_element()
    *       3                       LFE   lfe_channel_element()
    *       4                       DSE   data_stream_element()
    *       5                       PCE   program_config_element()
    *       6                       FIL   fill_element()
    *       7                       END   end of raw_data_block()
    */
    private fun getChannelCount(bytes: ByteArray, extraDataChannelCount: Int): Int
    {
        // Buffers shorter than 10 bytes keep the configured count. This length also guarantees
        // byte index 9 exists below.
        if (IgnoreAACPatchFrameSize > bytes.size)
            return extraDataChannelCount

        // The ADTS check accepts 0xFF followed by 0xF1 or 0xF9, because mask ~9 clears bits 0 and
        // 3. With CRC the header is 56 + 16 = 72 bits, so index = 9. Without CRC it is 7, and raw
        // data gives 0.
        var headerSize = if (isADTSFormat(bytes)) ADTSSizeBits else 0
        headerSize = if (isCRCFormat(bytes)) headerSize + CRCSizeBits else headerSize

        val index = headerSize / 8
        // The top 3 bits of the first raw byte are the element ID: 0 = SCE, 1 = CPE.
        val channels = bytes[index].toUInt() shr 5
        // This only corrects a 2↔1 mismatch. Configured 2 with an SCE first gives 1, configured 1
        // with a CPE gives 2, and anything else is kept.
        return if (extraDataChannelCount == 2 && channels == SCE.toUInt()) 1 else if (extraDataChannelCount == 1 && channels == CPE.toUInt()) 2 else extraDataChannelCount
    }

    companion object {
        private const val ADTSSizeBits = 7 * 8
        private const val CRCSizeBits = 2 * 8
        private const val IgnoreAACPatchFrameSize = 5 * 2
        private const val SCE = 0
        private const val CPE = 1
    }
}
