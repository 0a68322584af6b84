/*
 * Sets up microphone capture for two-way camera audio and tears down the audio state around it.
 * createAudioRecorder builds an 8 kHz mono 16-bit PCM recorder. When the AEC preference is on, it
 * first switches the system audio mode to communication, records from the voice-communication
 * source and attaches an echo canceler to the recorder's session. closeTwoWayAudio releases that
 * canceler and puts the mode back to normal, so it must follow createAudioRecorder. Subclasses
 * implement startTwoWayAudio, keep the task in twoWayAudioTask and use showOccupiedAlert to report
 * failures.
 */
package com.zalvono.dscam.camera

import android.content.Context
import android.media.AudioManager
import android.media.AudioRecord
import android.media.MediaRecorder
import android.media.audiofx.AcousticEchoCanceler

import androidx.appcompat.app.AlertDialog

import com.zalvono.dscam.R
import com.zalvono.dscam.misc.LogCategory
import com.zalvono.dscam.models.CamModel
import com.zalvono.dscam.tasks.camera.SrvTwoWayAudioTask
import com.zalvono.dscam.utils.PrefUtils
import com.zalvono.dscam.vos.svswebapi.camera.SrvTwoWayAudioCheckOccupiedVo
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslib.core.model.SVSManager
import com.zalvono.svslib.ui.component.activity.SVSBaseActivity
import com.zalvono.svslibx.log.SLog

abstract class BaseTwoWayAudioController : TagName {
    protected var twoWayAudioTask: SrvTwoWayAudioTask? = null
    /**
     * Holds the canceler bound to the most recent recorder so that closeTwoWayAudio can release
     * it; null when AEC is off or the device gave none.
     */
    private var echoCanceler: AcousticEchoCanceler? = null

    /**
     * Returns the buffer size alongside the recorder so callers can size their reads to match the
     * recorder's internal buffer.
     */
    data class AudioRecordResult(val audioRecord: AudioRecord, val bufferSize: Int)

    internal fun createAudioRecorder(): AudioRecordResult {
        val enableAEC = PrefUtils.isEnableAEC()

        if (enableAEC) {
            val mAudioManager = SVSManager.context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

            try {
                // A failure here is only logged, and recording still goes ahead in the current
                // mode.
                mAudioManager.mode = AudioManager.MODE_IN_COMMUNICATION
            } catch (e: Exception) {
                SLog.e(LogCategory.Audio, "Failed to set AudioManager mode")
            }
        }

        val audioSource = if (enableAEC) MediaRecorder.AudioSource.VOICE_COMMUNICATION else MediaRecorder.AudioSource.MIC

        val samplingRate = 8000
        /**
         * The same rate, channel and encoding are passed to the constructor below, so the minimum
         * buffer size matches the recorder's format.
         */
        val bufferSize = AudioRecord.getMinBufferSize(samplingRate, android.media.AudioFormat.CHANNEL_IN_MONO, android.media.AudioFormat.ENCODING_PCM_16BIT)

        return AudioRecordResult(AudioRecord(audioSource, samplingRate, android.media.AudioFormat.CHANNEL_IN_MONO, android.media.AudioFormat.ENCODING_PCM_16BIT, bufferSize), bufferSize).apply {
            if (enableAEC) {
                // The canceler is tied to the recorder's audio session ID, so it can only be
                // created after the recorder exists.
                enableEchoCanceler(audioRecord)
            }
        }
    }

    internal open fun closeTwoWayAudio() {
        echoCanceler?.release()
        echoCanceler = null
        // Reads the preference again instead of remembering what createAudioRecorder saw.
        if (PrefUtils.isEnableAEC()) {
            val mAudioManager = SVSManager.context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

            try {
                mAudioManager.mode = AudioManager.MODE_NORMAL
            } catch (e: Exception) {
                SLog.e(LogCategory.Audio, "Failed to set AudioManager mode")
            }
        }
    }

    protected fun showOccupiedAlert(activity: SVSBaseActivity, checkOccupiedResult: SrvTwoWayAudioCheckOccupiedVo?): AlertDialog {
        // A null result or null data gives the generic unknown-error text; only a non-null data
        // field gives the occupied message.
        val messageResId = if (checkOccupiedResult?.data != null) R.string.audio_output_occupied else R.string.error_unknow

        return AlertDialog.Builder(activity)
            .setTitle(R.string.str_error)
            .setMessage(messageResId)
            .setPositiveButton(R.string.str_ok, null)
            .show()
    }

    private fun enableEchoCanceler(audioRecord: AudioRecord) {
        // Releases any earlier canceler first, so repeated recorder creation keeps at most one
        // effect alive.
        echoCanceler?.release()
        // create returns null when the device has no echo canceler, and recording then continues
        // without one.
        echoCanceler = AcousticEchoCanceler.create(audioRecord.audioSessionId)?.apply { setEnabled(true) }
    }

    abstract fun startTwoWayAudio(camModel: CamModel, activity: SVSBaseActivity, callback: (() -> Unit)?)
}
