package com.zalvono.dscam.widgets

import android.content.Context
import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.zalvono.dscam.R
import com.zalvono.dscam.databinding.WidgetPlayerOsdBinding
import com.zalvono.dscam.misc.LogCategory
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslib.core.util.AnimatorParams
import com.zalvono.svslib.core.util.SVSPrefUtils
import com.zalvono.svslib.ui.utils.SVSUiUtils
import com.zalvono.svslib.ui.utils.inflater
import com.zalvono.svslibx.log.SLog

/**
 * OSD (On Screen Display) Android Widget Controller
 * Android View Controller. This lets you display a widget to control the player on the front of the surface view.
 * This control can display playButton/pauseButton, fullScreenButton, muteButton, and streamButton.
 * For this control, there are several API to help control the display state.
 * For `show ability`, please check the following API.
 *    [toggleShow], [fadeout], [isHide], [isShow]
 * For `style`, please check the following API.
 *    [updateStyle]
 * For `play/pause button`, please check the following API.
 *    [updatePlayPauseButton]
 * For `full screen button`, please check the following API.
 *    [isFullscreen]
 * For `mute button`, please check the following API.
 *    [isSoundAvailable], [isMute]
 * For `loading state`, please check the following API.
 *    [isLoading], [setLoading]
 * For `visibility`, please check the following API.
 *    [dismiss], [show]
 * For `click event`, please override the following API.
 *    [performTitleClick], [performPlayPauseClick], [performFullScreenClick]
 *
 */
abstract class PlayerOSD @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle), TagName {

    companion object {
        const val HIDE_SLOW = 600L
        const val HIDE_FAST = 200L
        const val DISPLAY_DURATION = 5000L
    }

    /**
     * Starts from the saved preference.
     */
    private var _isMute = SVSPrefUtils.getPlayerMute()
    var isSoundAvailable: Boolean = true
        set(value) {
            field = value
            // Force mute while sound is unavailable, without saving it
            if (value) {
                // When sound returns, the user's own choice is applied again, still without
                // writing the preference.
                updatePlayerMute(isMute, false)
            } else {
                updatePlayerMute(true, false)
            }
            updateMuteButton()
        }
    var isMute: Boolean
        get() = _isMute
        private set(value) {
            _isMute = value
            // While sound is unavailable, the choice is only stored here. The player stays muted
            // and nothing is saved until availability returns.
            if (isSoundAvailable) {
                updatePlayerMute(_isMute)
            }
            updateMuteButton()
        }

    private val osdFadeoutHandler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    val binding: WidgetPlayerOsdBinding by lazy {
        WidgetPlayerOsdBinding.inflate(inflater, this)
    }

    /**
     * Click listeners are set during construction, so the lazy binding is inflated here.
     */
    init {
        initOnClickEvent()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Starts the auto-hide timer. It does nothing if the view is already gone or fully
        // transparent.
        fadeout()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        updateStyle()
    }

    protected open fun initOnClickEvent() {
        binding.playerOsdTitle.setOnClickListener {
            performTitleClick()
        }
        binding.playerOsdPlaypause.setOnClickListener {
            performPlayPauseClick()
        }
        binding.playerOsdFullscreen.setOnClickListener {
            performFullScreenClick()
        }
        binding.playerOsdMute.setOnClickListener {
            performMuteClick()
        }
    }

    protected open fun performFullScreenClick() {
        SLog.i(LogCategory.SingleView, "FullScreen clicked")
    }

    protected open fun performTitleClick() {
        SLog.i(LogCategory.SingleView, "Title clicked")
    }

    protected open fun performPlayPauseClick() {
        SLog.i(LogCategory.SingleView, "PlayPause clicked")
    }

    fun performMuteClick() {
        SLog.i(LogCategory.SingleView, "Mute clicked")
        isMute = !isMute
    }

    open fun updateStyle() {
        updateTimeButton()
        updatePlayPauseButton()
        updateFullscreenButton()
        updateMuteButton()
        updateAMEButton()
    }

    protected open fun updateTimeButton() {
    }

    abstract fun updatePlayPauseButton()

    protected open fun updateFullscreenButton() {
    }

    private fun updateMuteButton() {
        // While sound is unavailable, the icon keeps its last state and only the button's
        // visibility changes.
        if (isSoundAvailable) {
            setOSDMute(isMute)
        }
        binding.playerOsdMute.visibility = if (isSoundAvailable) View.VISIBLE else View.GONE
    }

    private fun updateAMEButton() {
        SVSUiUtils.setViewEnabled(binding.playerOsdMute, true)
        binding.playerOsdMute.isClickable = true
    }

    /**
     * This base version only persists the value. Forced mutes pass false so that the saved choice
     * survives.
     */
    open fun updatePlayerMute(mute: Boolean, saveToPref: Boolean = true) {
        if (saveToPref) {
            SVSPrefUtils.setPlayerMute(mute)
        }
    }

    abstract val isFullscreen: Boolean

    abstract var isLoading: Boolean

    protected fun setOSDStream(isHighQuality: Boolean) {
        val drawableId = if (isHighQuality) R.drawable.bc_ic_qhd else R.drawable.bc_ic_fhd
        binding.floatingPlayerOsdStream.setImageResource(drawableId)
    }

    private fun setOSDMute(mute: Boolean) {
        val drawableId = if (mute) R.drawable.bc_ic_volume_off else R.drawable.bc_ic_volume_on
        binding.playerOsdMute.setImageResource(drawableId)
    }

    /**
     * Exact comparisons: a view partway through a fade counts as neither shown nor hidden.
     */
    fun isShow(): Boolean {
        return this.alpha == 1.0f
    }

    fun isHide(): Boolean {
        return this.alpha == 0.0f
    }

    open fun toggleShow(fast: Boolean = false) {
        cancelFadeout()
        // Direction comes from visibility, not alpha. Only a GONE view fades in; any other view
        // fades out.
        val show = visibility == View.GONE
        val animatorParams = AnimatorParams(if (fast) HIDE_FAST else HIDE_SLOW)
                .setAlpha(if (show) 1.0f else 0.0f)
                .setStartDelay(0)

        animate().alpha(animatorParams.alpha)
                .setDuration(animatorParams.duration)
                .setStartDelay(animatorParams.startDelay)
                .setUpdateListener { onFadeOutUpdate() }
                .withStartAction {
                    // Sets alpha to the starting end, so a fade-in begins from 0 even after
                    // dismiss() or a cancelled animation.
                    alpha = if (show) 0f else 1f
                    visibility = View.VISIBLE
                }
                .withEndAction {
                    // After a fade-in the auto-hide timer starts; after a fade-out the view leaves
                    // the layout.
                    if (show) {
                        fadeout()
                    } else {
                        visibility = View.GONE
                    }
                }
                .start()
    }

    open fun onFadeOutUpdate() {
    }

    fun hide(fast: Boolean = false) {
        if (!isHide()) {
            toggleShow(fast)
        }
    }

    fun show(fast: Boolean = false) {
        if (!isShow()) {
            // A view partway through a fade-out is still visible; mark it gone so toggleShow fades in.
            visibility = View.GONE
            toggleShow(fast)
        }
    }

    fun dismiss() {
        // Hides immediately with no animation, dropping any pending or running fade.
        cancelFadeout()
        visibility = View.GONE
        alpha = 0f
    }

    open fun fadeout() {
        // There is nothing to fade, and the timer is not restarted.
        if (visibility == View.GONE) {
            return
        }
        if (alpha == 0f) {
            return
        }
        // Cancelling first restarts the timer: repeated calls keep the OSD up until 5000 ms after
        // the last call, with only one fade pending.
        cancelFadeout()
        osdFadeoutHandler.postDelayed({
            val animatorParams = AnimatorParams(HIDE_SLOW)
                    .setAlpha(0f)
                    .setStartDelay(0)
            animate().alpha(animatorParams.alpha)
                    .setDuration(animatorParams.duration)
                    .setStartDelay(animatorParams.startDelay)
                    .setUpdateListener { onFadeOutUpdate() }
                    .withEndAction {
                        visibility = View.GONE
                    }
                    .start()
        }, DISPLAY_DURATION)
    }

    protected fun cancelFadeout() {
        // A cancelled ViewPropertyAnimator skips its end action, so a pending GONE or timer
        // restart does not run.
        animate().cancel()
        // A null token removes every pending callback on this handler, including the delayed fade.
        osdFadeoutHandler.removeCallbacksAndMessages(null)
    }
}
