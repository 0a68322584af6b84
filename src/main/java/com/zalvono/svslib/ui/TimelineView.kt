/*
 * Hosts the timeline layout inside a FrameLayout and keeps it in step with a set of public flags.
 * Each setter stores its value, then pushes it to the canvas child or to one button's visibility
 * or style. Orientation and theme changes rerun updateView, which resets top padding, background
 * and all four buttons' visibility. Focus time and scale are not stored here but pass straight
 * through to the canvas. The view's height is set from orientation and enabled state when attached
 * and on configuration changes.
 */
package com.zalvono.svslib.ui

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.zalvono.svslib.core.util.SVSUtils
import com.zalvono.svslib.ui.databinding.TimelineBinding
import com.zalvono.svslib.ui.utils.inflater
import java.util.Date

class TimelineView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated and attached to this view on first access, which happens in init, so every later
     * setter finds the children in place.
     */
    private val binding: TimelineBinding by lazy {
        TimelineBinding.inflate(inflater, this, true)
    }

    var isDarkTheme = false
        set(value) {
            field = value
            // The canvas gets the theme before updateView redraws the background and buttons.
            binding.timelineCanvas.isDarkTheme = value
            updateView()
        }

    var isSpeedToggle = false
        set(value) {
            field = value
            updateSpeedButtonStyle()
        }

    /**
     * Being lateinit, reading it before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var timelineController: TimelineControllerInterface

    /**
     * The starting value comes from SVSUtils rather than from a configuration; the setter updates
     * padding and buttons, but the height only changes through updateLayoutHeight.
     */
    var isPortrait = SVSUtils.isPortrait()
        set(value) {
            field = value
            binding.timelineCanvas.isPortrait = value
            updateView()
        }

    var isPlay = true
        set(value) {
            field = value
            // Shows the pause icon while playing and the play icon while paused.
            binding.timelinePlaypauseImg.setImageResource(if (isPlay) R.drawable.ic_player_pause else R.drawable.ic_player_play)
        }

    var isLiveView = true
        set(value) {
            field = value
            updateLiveButtonStyle()
        }

    var isShowPlayPause = true
        set(value) {
            field = value
            // Shows or hides the button, applying the same portrait rule as updateView.
            binding.timelinePlaypause.visibility = if (value && isPortrait) View.VISIBLE else View.GONE
        }

    var isShowSpeed = true
        set(value) {
            field = value
            binding.timelineSpeed.visibility = if (value && isPortrait) View.VISIBLE else View.GONE
        }

    var isShowGoto = true
        set(value) {
            field = value
            binding.timelineGoto.visibility = if (value && isPortrait) View.VISIBLE else View.GONE
        }

    var isShowLive = true
        set(value) {
            field = value
            binding.timelineLive.visibility = if (value && isPortrait) View.VISIBLE else View.GONE
        }

    /**
     * Converts between Date and the canvas's epoch milliseconds; each read builds a new Date.
     */
    var focusDate: Date
        get() = Date(binding.timelineCanvas.focusTime)
        set(value) {
            binding.timelineCanvas.focusTime = value.time
        }

    var scale: Float
        get() = binding.timelineCanvas.getCurrentScale()
        set(value) {
            binding.timelineCanvas.setScale(value)
        }

    init {
        // Gives the canvas a back-reference to this view before the first updateView.
        binding.timelineCanvas.timelineView = this
        updateView()
    }

    fun setSpeedText(text: String) {
        binding.timelineSpeedText.text = text
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The height is applied on attach, once a parent has given the view its layout params.
        updateLayoutHeight()
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // A null configuration counts as landscape, since the comparison is then false.
        isPortrait = newConfig?.orientation == Configuration.ORIENTATION_PORTRAIT
        updateLayoutHeight()
    }

    private fun updateView() {
        val topPadding = SVSUtils.getDimension(
            if (isPortrait) {
                R.dimen.timeline_portrait_top_padding
            } else {
                R.dimen.timeline_landscape_top_padding
            }
        )
        // Only top padding is set; the other three sides are reset to zero.
        setPadding(0, topPadding, 0, 0)

        updateBackgroundColor()
        // Control buttons are only shown in portrait orientation
        binding.timelinePlaypause.visibility = if (isShowPlayPause && isPortrait) View.VISIBLE else View.GONE
        binding.timelineSpeed.visibility = if (isShowSpeed && isPortrait) View.VISIBLE else View.GONE
        binding.timelineGoto.visibility = if (isShowGoto && isPortrait) View.VISIBLE else View.GONE
        binding.timelineLive.visibility = if (isShowLive && isPortrait) View.VISIBLE else View.GONE
        updateAllButtonsStyle()
        requestLayout()
    }

    private fun updateBackgroundColor() {
        setBackgroundColor(SVSUtils.getColor(R.color.AC308))
    }

    private fun updateLayoutHeight() {
        // A disabled view collapses to height 0 whatever the orientation; for example, isEnabled
        // false and portrait still gives 0.
        layoutParams.height =
            if (isEnabled) {
                SVSUtils.getDimension(
                    if (isPortrait) {
                        R.dimen.timeline_portrait_height
                    } else {
                        R.dimen.timeline_landscape_height
                    }
                )
            } else {
                0
            }
    }

    private fun updateAllButtonsStyle() {
        updatePlayPauseButtonStyle()
        updateSpeedButtonStyle()
        updateGotoButtonStyle()
        updateLiveButtonStyle()
    }

    private fun updatePlayPauseButtonStyle() { }

    private fun updateSpeedButtonStyle() { }

    private fun updateGotoButtonStyle() { }

    private fun updateLiveButtonStyle() {
        // Tints the live status dot with one colour while showing live view and another otherwise.
        val color = if (isLiveView) SVSUtils.getColor(R.color.LC104) else SVSUtils.getColor(R.color.AC306)
        binding.timelineLiveStatusDot.setColorFilter(color)
    }
}
