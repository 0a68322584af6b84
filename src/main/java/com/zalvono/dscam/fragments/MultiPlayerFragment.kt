/*
 * Plays recordings from one or more cameras in a grid, driving playback through the inherited
 * timelinePlayerManager and showing player state in a range-export OSD and the multi-player view.
 * onViewCreated attaches one player per slot. The first onResume loads camera models from camIds
 * and fromTimeMs, and every resume restarts playback and live-data polling, which onPause stops
 * again. The timeline's play listener matches each incoming config to a slot by camera id, then
 * switches over WebSocket, seeks, or starts a fresh play. One shared player event listener turns
 * each player's status into loading state, masks, OSD style and PIP actions.
 */
package com.zalvono.dscam.fragments

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.zalvono.bee.cam.domain.camera.CameraStatus
import com.zalvono.bee.cam.ui.synoplayer.SynoPlayerUtils
import com.zalvono.dscam.R
import com.zalvono.dscam.databinding.FragmentRangeExportPlayerViewBinding
import com.zalvono.dscam.debug.DebugUtility
import com.zalvono.dscam.misc.LogCategory
import com.zalvono.dscam.models.CameraDataManager
import com.zalvono.dscam.pip.PIPManager
import com.zalvono.dscam.synoplayer.SVSPlayerBaseConfig
import com.zalvono.dscam.utils.PrefUtils
import com.zalvono.dscam.widgets.RangeExportPlayerOSD
import com.zalvono.svs.synoplayer.SynoPlayer
import com.zalvono.svslib.core.util.SVSPkgVersionUtils
import com.zalvono.svslibx.log.SLog
import java.util.Date

class MultiPlayerFragment(cameraAmount: Int = 1) : PlayerFragment() {

    /**
     * Read only on the first resume; ids that CameraDataManager cannot resolve are dropped by
     * mapNotNull.
     */
    var camIds = ArrayList<Int>() // initial cam ids

    /**
     * 0 means no start time, so updateCamModel receives null instead of a Date.
     */
    var fromTimeMs: Long = 0

    /**
     * addPlayers and onStop loop over this count, and refreshPlayers can replace it.
     */
    override var cameraAmount: Int = cameraAmount

    /**
     * Sound is offered only for a single player; with playerAmount 4 this is false, so setFocus in
     * the PLAY branch never requests focus.
     */
    private fun isSoundAvailable() = timelinePlayerManager.playerAmount == 1

    /**
     * Lazy because requireView throws until the view exists, so it must not be touched before
     * onViewCreated.
     */
    private val binding: FragmentRangeExportPlayerViewBinding by lazy { FragmentRangeExportPlayerViewBinding.bind(requireView()) }
    /**
     * Built on first access, so isSoundAvailable is captured once and later changes to
     * playerAmount do not update it.
     */
    private val osd: RangeExportPlayerOSD by lazy {
        val playerOSD = binding.playerOsd
        playerOSD.timelinePlayerManager = timelinePlayerManager
        playerOSD.isSoundAvailable = isSoundAvailable()
        // With no control panel, the OSD is left without one.
        playerControlPanel?.let {
            it.setPlayPauseEnabled(true)
            playerOSD.playerControlPanel = it
        }
        return@lazy playerOSD
    }

    override fun getRootLayoutId(): Int {
        return R.layout.fragment_range_export_player_view
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        initOnClickEvent()
        // One player is attached per slot here, before any resume plays them.
        addPlayers()
        playSpeed = 1.0f
    }

    override fun onPause() {
        super.onPause()
        // onResume undoes each of these steps: it restarts playback and polling, and PLAY events
        // set the timer again.
        timelinePlayerManager.removeTimer()
        timelinePlayerManager.stop()
        timelinePlayerManager.stopPollingLiveData()
    }

    override fun onResume() {
        super.onResume()
        // The listener is reinstalled on every resume, not only the first.
        initTimelineListener()

        // Only load the cameras on the first resume
        if (isFirstLoading) {
            isFirstLoading = false

            // Models load once; later resumes only resume the players already set up.
            timelinePlayerManager.initFixedAspectRatio(isFullscreen())
            timelinePlayerManager.updateCamModel(camIds.mapNotNull {
                CameraDataManager.getInstance().getCameraById(it)
            }, if (fromTimeMs != 0L) Date(fromTimeMs) else null)
        }

        timelinePlayerManager.play()
        timelinePlayerManager.pollingLiveData()
        updateOSDTitle()

        // A single camera needs no per-player info bar.
        if (timelinePlayerManager.playerAmount == 1) {
            setInfoBarVisibility(false)
        }
    }

    override fun onStop() {
        super.onStop()
        timelinePlayerManager.releasePlayer(emptySet())
        // Each slot's loading indicator is cleared after the release so no spinner stays visible.
        for(i in 0 until cameraAmount) {
            setLoading(i, false)
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // refreshPlayers runs without an amount, so only the shortcut panel's reverse state is
        // reapplied.
        if(requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            refreshPlayers()
        }
    }

    private fun addPlayers() {
        for(i in 0 until cameraAmount) {
            timelinePlayerManager.setPlayerToFragment(this, i, getPlayerEventListener(), false)
        }
    }

    private fun refreshPlayers(amount: Int? = null) {
        // A non-null amount resizes the grid: the count, the manager's player amount and its
        // players change together.
        if (amount != null) {
            cameraAmount = amount
            timelinePlayerManager.playerAmount = amount
            timelinePlayerManager.initPlayers()
        }
        // update UI
        shortcutPanel.setReverse(shortcutPanel.isReverse)
    }

    private fun setPlayerVisibility(index: Int, visible: Boolean) {
        multiPlayerView.setPlayerVisibility(index, visible)
    }

    private fun setPlayerMask(index: Int, bitmap: Bitmap?) {
        multiPlayerView.setPlayerMask(index, bitmap)
    }

    private fun setLoading(index: Int, isLoading: Boolean) {
        multiPlayerView.setLoading(index, isLoading)
    }

    private fun setIsNotLiveView(index: Int) {
        multiPlayerView.setIsNotLiveView(index)
    }

    private fun setPlayerStatus(index: Int, status: CameraStatus) {
        multiPlayerView.setPlayerStatus(index, status)
    }

    private fun setInfoBarVisibility(visibility: Boolean) {
        multiPlayerView.setInfoBarVisibility(visibility)
    }

    private fun initOnClickEvent() {
        setTopContainerOnClick()
    }

    private fun setTopContainerOnClick() {
        binding.topContainer.setOnClickListener {
            osd.toggleShow(true)
        }
    }

    private fun initTimelineListener() {
        // The timer is removed before any new config is applied.
        timelinePlayerManager.setOnPlayListener { configs, isAchievedLocalFrame ->
            timelinePlayerManager.removeTimer()

            if (configs != null) {
                var hasPerformedConfig = false
                for (i in 0 until timelinePlayerManager.playerAmount) {
                    timelinePlayerManager.getCamModel(i)?.let { camModel ->
                        val camId = camModel.id
                        try {
                            setPlayerVisibility(i, true)
                            // first throws when no config has this camId. The catch hides the slot
                            // unless camId is -1. Example: slots for cams 3 and 7 with configs
                            // only for 3 leave slot 7 hidden.
                            configs.first { it.camId == camId }.run {
                                performConfigFromTimeline(i, this)
                                hasPerformedConfig = true
                            }
                        } catch (e: Exception) {
                            if (camId != -1) {
                                setPlayerVisibility(i, false)
                            }
                        }
                    }
                }
                // no player got a config to play
                if (!hasPerformedConfig) {
                    // No player was started, so no status event will arrive to clear the OSD's
                    // loading state.
                    osd.isLoading = false
                }
            } else {
                // A null config list hides every slot and stops playback.
                for (i in 0 until timelinePlayerManager.playerAmount) {
                    setPlayerVisibility(i, false)
                }
                timelinePlayerManager.stop()
                osd.isLoading = false
            }

            osd.updateStyle()
        }
    }

    private fun performConfigFromTimeline(index: Int, config: SVSPlayerBaseConfig) {
        // True when the manager's current config belongs to the same camera as the new one.
        val isCurCam =
            (timelinePlayerManager.config as? SVSPlayerBaseConfig)?.camId == config.camId

        setPlayerStatus(index, CameraStatus.NORMAL)
        //Switch rec by WebSocket
        if (SVSPkgVersionUtils.isAllowWebSocketStreaming && timelinePlayerManager.isRunning() && isCurCam) {
            // On the WebSocket path, a different recording shows the loading indicator and a mask
            // of the current frame before the stream parameters change. The same recording only
            // updates the parameters.
            if(!isSameRecAsCurrent(config)) {
                setLoading(index, true)
                setPlayerMaskWithPlayerScreen(index)
            }

            timelinePlayerManager.updateWebSocketParam(config)
        } else if (isSameRecAsCurrent(config) && timelinePlayerManager.isRunning()) {//The rec is same as current one
            // The same recording is already running, so seeking avoids restarting the stream.
            timelinePlayerManager.seekTime(config.seekTimeMs)
        } else {
            playVideo(index, config)
        }
    }

    private fun setPlayerMaskWithPlayerScreen(index: Int) {
        setPlayerMask(index, timelinePlayerManager.getSnapshotImg())
    }

    private fun playVideo(index: Int, config: SVSPlayerBaseConfig) {
        // The config's snapshot, if any, covers the slot until the first frame arrives.
        config.snapshot ?.let { setPlayerMask(index, it) }
        osd.updateStyle()
        timelinePlayerManager.setHWDecodeEnabled(PrefUtils.isSettingHWDecodeEnabled(), index)
        timelinePlayerManager.setDebugInfoEnabled(PrefUtils.isShowCameraAdvanceInfo(), index)
        timelinePlayerManager.setEventListener(getPlayerEventListener())
        // Loading is shown before play; the event listener clears it once the status is no longer
        // abnormal.
        setLoading(index, true)
        timelinePlayerManager.play(config, index)
    }

    private fun getPlayerEventListener(): ((player: SynoPlayer, status: SynoPlayer.PlayerStatus) -> Unit) {
        return { player, status ->
            SLog.d(LogCategory.Download, "player status: ${status.name}, focusDate: ${timelinePlayerManager.focusDate}")
            // Any abnormal status is treated as loading.
            val isLoading = SynoPlayerUtils.isPlayerStatusAbnormal(status)
            // The current frame is frozen as a mask only when loading starts; while already
            // loading, or when playback recovers, the mask is cleared.
            if (isLoading && osd.isLoading.not()) {
                setPlayerMaskWithPlayerScreen(timelinePlayerManager.getIndexOfPlayer(player))
            } else {
                setPlayerMask(timelinePlayerManager.getIndexOfPlayer(player), null)
            }

            setLoading(timelinePlayerManager.getIndexOfPlayer(player), isLoading)
            osd.isLoading = isLoading
            when (status) {
                SynoPlayer.PlayerStatus.PLAY -> {
                    // Settings are reapplied each time the player enters PLAY, so speed, volume
                    // and focus follow the current state.
                    timelinePlayerManager.setTimerIfNeeded(player)
                    timelinePlayerManager.initFixedAspectRatio(isFullscreen(), player)
                    timelinePlayerManager.config?.let {
                        if (it is SVSPlayerBaseConfig) {
                            SLog.d(LogCategory.Download, "player config: ${timelinePlayerManager.config?.url}")
                            timelinePlayerManager.setPlayRate(timelinePlayerManager.playSpeed.toDouble(), player)
                            timelinePlayerManager.setAudioVolume(player)
                            timelinePlayerManager.setFocus(isSoundAvailable() && osd.isMute.not(), player)
                        }
                    }

                    // With WebSocket forcibly disabled by the debug setting, reverse playback is
                    // switched off.
                    if (DebugUtility.isForceDisableWebSocket()) {
                        toggleReverse(isToggled = false)
                    }
                }
                // Pausing stops the timer; the next PLAY event sets it again.
                SynoPlayer.PlayerStatus.PAUSE -> {
                    timelinePlayerManager.removeTimer()
                }
                else -> { }
            }

            osd.updateStyle()
            // The PIP actions are rebuilt after every status change so they match the player's
            // state.
            PIPManager.updatePIPActionAndBuild()
        }
    }

    private fun toggleReverse(isToggled: Boolean) {
        // The flag is reset before toggling.
        timelinePlayerManager.isNoMoreAction = false

        timelinePlayerManager.toggleReverse(isToggled)
    }

    private fun isSameRecAsCurrent(config: SVSPlayerBaseConfig): Boolean {
        // Live views never count as the same recording, so they never take the seek branch.
        return config.isLiveView.not() && timelinePlayerManager.isSameMediaUrl(config)
    }

    /**
     * Always false, so aspect ratio setup always uses the non-fullscreen layout.
     */
    private fun isFullscreen(): Boolean = false

    private fun updateOSDTitle () {
        // Several players share a generic title; one player shows its camera's name, or empty text
        // when no model is found.
        osd.findViewById<TextView>(R.id.player_osd_title).text = when {
            timelinePlayerManager.playerAmount > 1 -> getString(R.string.str_multiple_liveview)
            else -> timelinePlayerManager.getCamModel() ?.name.orEmpty()
        }
    }

    /**
     * Stays false for the life of this fragment instance once the first resume has run.
     */
    private var isFirstLoading: Boolean = true

}
