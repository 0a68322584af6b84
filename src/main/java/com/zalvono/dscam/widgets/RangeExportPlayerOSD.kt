/*
 * Shows player controls for a range-export timeline, sending play/pause and mute actions to a
 * TimelinePlayerManager and keeping fullscreen state on the parent PlayerView. Both lateinit
 * properties must be assigned before any button handler or updatePlayPauseButton runs, and the
 * view must sit inside a PlayerView, or these calls throw.
 */
package com.zalvono.dscam.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.zalvono.dscam.R
import com.zalvono.dscam.timeline.TimelinePlayerManager
import com.zalvono.dscam.views.PlayerControlPanel
import com.zalvono.dscam.views.PlayerView
import com.zalvono.svs.synoplayer.SynoPlayer.PlayerStatus
import com.zalvono.svslib.core.util.SVSUtils

class RangeExportPlayerOSD @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : PlayerOSD(context, attrs, defStyle) {

    /**
     * No backing field: reads and writes go straight to the parent PlayerView, so the cast fails
     * when the view is detached or has another kind of parent.
     */
    override var isFullscreen: Boolean
        get() = getParentView().isFullscreen
        set(value) {
            getParentView().isFullscreen = value
        }

    override var isLoading = false

    lateinit var timelinePlayerManager: TimelinePlayerManager

    lateinit var playerControlPanel: PlayerControlPanel

    private fun getParentView() = parent as PlayerView

    override fun updateFullscreenButton() {
        super.updateFullscreenButton()
        binding.playerOsdFullscreen.isVisible = SVSUtils.isPortrait()

        binding.playerOsdFullscreen.setImageResource(
            if (isFullscreen)
                R.drawable.bc_ic_corner_4_inverse
            else
                R.drawable.bc_ic_corner_4
        )
    }

    override fun performFullScreenClick() {
        super.performFullScreenClick()
        isFullscreen = !isFullscreen
        updateStyle()
    }

    override fun performPlayPauseClick() {
        super.performPlayPauseClick()
        // Passes the opposite of the current playing state, so a playing timeline is paused and a
        // paused one is resumed.
        timelinePlayerManager.pauseResume(isBtnPlay = !timelinePlayerManager.isPlaying())
        cancelFadeout()
    }

    override fun updatePlayerMute(isMute: Boolean, saveToPref: Boolean) {
        //we override this function and set focus instead
        timelinePlayerManager.setAllFocus(focus = !isMute)
    }

    override fun updatePlayPauseButton() {
        binding.playerOsdPlaypause.isVisible = timelinePlayerManager.isRunning()
        binding.playerOsdPlaypause.isClickable = timelinePlayerManager.isRunning()
        setPlayPauseImg(if (timelinePlayerManager.isPlaying()) PlayerStatus.PLAY else PlayerStatus.PAUSE)
    }

    /**
     * PLAY shows the pause icon because tapping it pauses; any status other than PLAY or PAUSE
     * gives resource 0 here, yet counts as playing for the control panel.
     */
    private fun setPlayPauseImg(playerStatus: PlayerStatus) {
        binding.playerOsdPlaypauseImg.setImageResource(
            when (playerStatus) {
                PlayerStatus.PLAY -> R.drawable.bc_ic_player_pause
                PlayerStatus.PAUSE -> R.drawable.bc_ic_player_play
                else -> 0
            }
        )

        playerControlPanel.setPlayPauseImg(
            play = (playerStatus != PlayerStatus.PAUSE)
        )
    }

    /**
     * Hides the back, setting and stream buttons and starts the overlay hidden.
     */
    init {
        binding.apply {
            floatingPlayerOsdBack.isGone = true
            floatingPlayerOsdSetting.isGone = true
            floatingPlayerOsdStream.isGone = true
        }
        dismiss()
    }
}
