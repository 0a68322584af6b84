/*
 * Shows player diagnostics (FPS, bit rate, resolutions, codec and streaming transport) as text
 * lines that are refreshed from a player's time-changed callbacks. startUpdateVideoInfo attaches
 * one shared listener to the current player and detaches it from the previous one. Each callback
 * posts to this view and refreshes the text only while the player is playing and advanced info is
 * enabled. The view's own visibility is recomputed whenever isMaximum or isInstantSearch changes,
 * combined with the preference.
 */
package com.zalvono.dscam.widgets

import android.content.Context
import android.util.AttributeSet
import android.util.Size
import android.view.View
import android.widget.LinearLayout
import com.zalvono.dscam.databinding.WidgetPlayerDebugInfoViewBinding
import com.zalvono.dscam.debug.DebugUtility
import com.zalvono.dscam.misc.LogCategory
import com.zalvono.dscam.utils.PrefUtils
import com.zalvono.svs.synoplayer.SynoPlayer
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslib.core.util.SVSPkgVersionUtils
import com.zalvono.svslib.ui.utils.inflater
import com.zalvono.svslibx.log.SLog

class PlayerDebugInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle), TagName {
    companion object {
        const val FPS_DEFAULT = 1
        /**
         * Demux FPS above this is shown as FPS_DEFAULT, so 300 shows 1, while 240 shows 240.
         */
        const val FPS_THRESHOLD = 240
    }
    var isMaximum: Boolean = true
        set(value) {
            field = value
            updateVisibility()
        }
    var isInstantSearch: Boolean = false
        set(value) {
            field = value
            updateVisibility()
        }
    private var synoPlayer: SynoPlayer? = null

    /**
     * Created once, so startUpdateVideoInfo adds and removes the very same lambda instance.
     */
    private val timeChangedListener: (time: Long) -> Unit by lazy { createTimeChangedListener() }

    private val binding by lazy { WidgetPlayerDebugInfoViewBinding.inflate(inflater, this, true) }

    init {
        // Inflate the layout eagerly
        binding
    }

    private fun updateVideoInfo(player: SynoPlayer?) {
        if (player == null) {
            SLog.e(LogCategory.SingleView, "Update video info, player is null.")
            return
        }
        // A null resolution is shown as 0x0.
        val videoResolution = player.resolution ?: Size(0, 0)
        // Unreasonably high demux FPS values are shown as the default
        val fps: Int = player.demuxFps

        binding.displayFpsTextview.text = "FPS: ${player.displayFps}"
        binding.demuxFpsTextview.text = "Demux FPS: ${if (fps > FPS_THRESHOLD) FPS_DEFAULT else fps}"
        binding.bitRateTextView.text = "Bit Rate: ${player.bitRate} Kbps"
        binding.videoResoTextview.text = "Video Reso: ${videoResolution.width}x${videoResolution.height}"
        binding.displayResoTextview.text = "Display Reso: ${player.width}x${player.height}"
        binding.codecTextview.text = "Codec: ${player.codecName}"
        binding.streamingType.text = "Streaming type: ${ if (SVSPkgVersionUtils.isAllowWebSocketStreaming) "WebSocket" else "Webapi"}"

    }

    private fun createTimeChangedListener(): (time: Long) -> Unit {
        return {
            // post queues the refresh on this view's message queue, so the text views are updated
            // on the UI thread.
            post {
                synoPlayer?.run {
                    if (!isPlaying) {
                        return@run
                    } else if (PrefUtils.isShowCameraAdvanceInfo()) {
                        // With video debug info off, only display FPS, bit rate and video
                        // resolution stay shown.
                        val visible = if (DebugUtility.isShowVideoDebugInfo()) View.VISIBLE else View.GONE
                        with(this@PlayerDebugInfoView.binding) {
                            demuxFpsTextview.visibility = visible
                            displayResoTextview.visibility = visible
                            codecTextview.visibility = visible
                            streamingType.visibility = visible
                        }
                        updateVideoInfo(synoPlayer)
                    }
                }
            }
        }
    }

    fun updateVisibility() {
        // isInstantSearch true, isMaximum false or the preference off each hides the view.
        visibility = if (PrefUtils.isShowCameraAdvanceInfo() && isMaximum && !isInstantSearch) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    fun startUpdateVideoInfo(player: SynoPlayer) {
        // Passing the current player again does nothing, so the listener is not added twice to one
        // player.
        if (synoPlayer != player) {
            synoPlayer?.removeTimeChangedListener(timeChangedListener)
            synoPlayer = player
            player.addTimeChangedListener(timeChangedListener)
        }
    }
}
