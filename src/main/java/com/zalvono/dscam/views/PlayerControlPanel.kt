/*
 * Implements a collapsible playback control panel for a floating player, with a timeline row and a
 * shortcut row. It expands and collapses by setting or animating its layout height between 0 and
 * panelHeight. After inflation it finds its child buttons and builds a TimelineController around
 * itself, then syncs the speed button and wires every click to the listeners, the controller or
 * the player. Callers push fullscreen, maximize, multi-view and live state in through setState,
 * enterMultiViewMode and setLiveView, and updateShowState then decides visibility. In landscape,
 * fadeout schedules a delayed collapse on a main-thread handler that cancelFadeout or a newer
 * fadeout clears.
 */
package com.zalvono.dscam.views

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.os.Message
import com.zalvono.dscam.R
import com.zalvono.dscam.misc.LogCategory
import com.zalvono.dscam.pip.PIPManager
import com.zalvono.dscam.timeline.TimelineController
import com.zalvono.dscam.utils.PrefUtils
import com.zalvono.dscam.utils.SynoUtils
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslib.core.util.SVSPkgVersionUtils
import com.zalvono.svslib.ui.TimelineView
import com.zalvono.svslib.ui.utils.SVSUiUtils
import com.zalvono.svslibx.log.SLog
import java.util.Vector

class PlayerControlPanel : LinearLayout, TagName {

    /**
     * Main-looper handler used only to post the delayed collapse from fadeout, so removing all of
     * its callbacks cancels that collapse.
     */
    private val fadeoutHandler: Handler
    private var mPlayPauseListener: PlayPauseListener? = null

    var player: NewFloatingPlayer? = null

    private var mPlaySpeedChangeListener: OnPlaySpeedChangeListener? = null

    lateinit var mTimelineView: TimelineView
    var mShortcutPanel: ShortcutPanel? = null

    var mTimelineGoto: FrameLayout? = null
    var mTimelineLive: LinearLayout? = null
    var mTimelinePlayPause: FrameLayout? = null
    var mTimelinePlayPauseImage: ImageView? = null

    var mShortcutLive: FrameLayout? = null
    var mShortcutPlayPause: FrameLayout? = null
    var mShortcutPlayPauseImage: ImageView? = null
    var mTimelineSpeed: FrameLayout? = null

    var mShortcutSpeed: LinearLayout? = null
    var mShortcutGoto: FrameLayout? = null
    private lateinit var mTimelineController: TimelineController

    val timelineController: TimelineController
        get() = mTimelineController

    /**
     * Play state as last set by setPlayPauseImg or flipped by a click; a click reports the flipped
     * value.
     */
    private var mPlay: Boolean = false
    private var mFullscreen: Boolean = false
    private var mMultiViewMode: Boolean = false

    /**
     * When true, updateShowState leaves the height untouched and setSpeedButton skips saving the
     * speed globally.
     */
    var isRangeDownload: Boolean = false
    /**
     * Decides visibility in portrait fullscreen; set through setState.
     */
    private var mMaximize = true
    /**
     * In landscape fullscreen the panel shows only while this is true; fadeout and toggleShow
     * change it.
     */
    var shouldShowInLandscape = true

    /**
     * Timeline height for the current orientation plus the shortcut row height. isIconOnly is
     * forced true when not portrait, so landscape always uses the icon-only row; portrait follows
     * the preference.
     */
    val panelHeight: Int
        get() {
            val isPortrait = SynoUtils.isPortrait()
            val isIconOnly = PrefUtils.isShortcutIconOnly() || !isPortrait
            val timelineHeight = SynoUtils.getDimension(if (isPortrait) R.dimen.timeline_portrait_height else R.dimen.timeline_landscape_height)
            val panelHeight = SynoUtils.getDimension(if (isIconOnly) {
                if (isPortrait) {
                    R.dimen.shortcut_panel_portrait_icon_only_height
                } else {
                    R.dimen.shortcut_panel_icon_only_height
                }
            } else R.dimen.shortcut_panel_height)
            return timelineHeight + panelHeight
        }

    /**
     * Compares the measured height, so this is false mid-animation and after a rotation changes
     * panelHeight until the panel is resized.
     */
    val isOpened: Boolean
        get() {
            val height = height
            return height == panelHeight
        }

    constructor(context: Context) : super(context) {
        fadeoutHandler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                // Only used for delayed callbacks; no messages are handled.
            }
        }
        // Start maximized and allowed to show in landscape; the other two constructors set the
        // same defaults.
        mMaximize = true
        shouldShowInLandscape = true
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        fadeoutHandler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                // Only used for delayed callbacks; no messages are handled.
            }
        }
        mMaximize = true
        shouldShowInLandscape = true
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        fadeoutHandler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                // Only used for delayed callbacks; no messages are handled.
            }
        }
        mMaximize = true
        shouldShowInLandscape = true
    }

    /**
     * Children must be found before the controller is built from this panel, and init runs last
     * because it reads the controller and binds clicks on the child views.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        initView(this)

        mTimelineController = TimelineController(this)

        init()
    }

    /**
     * Nullable fields stay null when an id is absent, and later safe calls skip them;
     * mTimelineView is non-null, so the timeline id must be in the layout.
     */
    private fun initView(root: View) {
        mTimelineView = root.findViewById(R.id.timeline)
        mShortcutPanel = root.findViewById(R.id.shortcut_panel)
        mTimelineGoto = root.findViewById(R.id.timeline_goto)
        mTimelineLive = root.findViewById(R.id.timeline_live)
        mTimelinePlayPause = root.findViewById(R.id.timeline_playpause)
        mTimelinePlayPauseImage = root.findViewById(R.id.timeline_playpause_img)
        mShortcutLive = root.findViewById(R.id.shortcut_live)
        mShortcutPlayPause = root.findViewById(R.id.shortcut_playpause)
        mShortcutPlayPauseImage = root.findViewById(R.id.shortcut_playpause_image)
        mTimelineSpeed = root.findViewById(R.id.timeline_speed)
        mShortcutSpeed = root.findViewById(R.id.shortcut_speed)
        mShortcutGoto = root.findViewById(R.id.shortcut_goto)
    }

    /**
     * A null token removes every pending callback and message on the handler, which here is only
     * the scheduled collapse.
     */
    fun cancelFadeout() {
        fadeoutHandler.removeCallbacksAndMessages(null)
    }


    /**
     * Each call restarts the 5000 ms timer. When it fires, it clears shouldShowInLandscape even in
     * portrait, so a later rotation into landscape fullscreen stays hidden. The 600 ms collapse
     * runs only if the device is currently landscape.
     */
    fun fadeout() {
        cancelFadeout()
        fadeoutHandler.postDelayed({
            shouldShowInLandscape = false
            if (!SynoUtils.isPortrait()) {
                show(false, true, 600)
            }
        }, 5000)
    }

    /**
     * Multi-view wins and follows the panel preference. Otherwise portrait fullscreen uses
     * mMaximize, landscape fullscreen hides once shouldShowInLandscape is false, and every other
     * case shows. None of these are animated.
     */
    fun updateShowState() {
        val inPIP = PIPManager.isInPIPMode()
        // In picture-in-picture or range download the current height is kept as is.
        if (inPIP || this.isRangeDownload) {
            return
        }
        if (mMultiViewMode) {
            val needShow = PrefUtils.isPlayerControlPanelEnabled()
            show(needShow, false)
        } else if (mFullscreen && SynoUtils.isPortrait()) {
            show(mMaximize, false)
        } else if (mFullscreen && !SynoUtils.isPortrait() && !shouldShowInLandscape) {
            show(false, false)
        } else {
            show(true, false)
        }
        if (mShortcutPanel != null) {
            mShortcutPanel?.refresh()
        }
    }

    /**
     * Stores the landscape wish and applies it animated only in landscape; in portrait only the
     * flag changes. Hiding cancels a pending fadeout, while showing leaves one in place.
     */
    fun toggleShow(shouldShow: Boolean) {
        shouldShowInLandscape = shouldShow
        if (!SynoUtils.isPortrait()) {
            show(shouldShow, true)

            if (!shouldShow)
                cancelFadeout()
        }
    }

    /**
     * Java callers also get a two-argument form that uses the 200 ms default.
     */
    @JvmOverloads
    fun show(needShow: Boolean, needAnimation: Boolean, duration: Long = 200) {
        // && binds tighter than ||, so this returns when layoutParams.height already equals the
        // target (panelHeight to show, 0 to hide).
        if (needShow && layoutParams.height == panelHeight || !needShow && layoutParams.height == 0) {
            return
        }

        // A GONE panel would not lay out after a height change; alpha is reset as well before
        // resizing.
        if (visibility == View.GONE) {
            visibility = View.VISIBLE
        }
        alpha = 1f
        if (needAnimation) {
            val animator: ValueAnimator
            // Animates from an end value, not the current height; with panelHeight 300, hiding
            // runs 300 down to 0 over the duration.
            animator = if (needShow) {
                ValueAnimator.ofInt(0, panelHeight)
            } else {
                ValueAnimator.ofInt(panelHeight, 0)
            }
            animator.duration = duration
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                }
            })

            // Each frame sets the height and requests layout, then lets the player's timeline
            // manager resize so the video area follows the panel.
            animator.addUpdateListener { animation ->
                layoutParams.height = animation.animatedValue as Int
                requestLayout()
                player?.timelinePlayerManager?.adjustSize()
            }
            animator.start()
        } else {
            layoutParams.height = if (needShow) panelHeight else 0
            requestLayout()
            player?.timelinePlayerManager?.adjustSize()
        }
    }

    /**
     * Resets the header container to WRAP_CONTENT, then toggles the list header; both are looked
     * up in the player's view tree, and missing ones are skipped.
     */
    fun showInstantSearchHeader(needShow: Boolean) {
        val floatingPlayer = player
        if (floatingPlayer != null) {
            val listHeader = floatingPlayer.findViewById<View>(R.id.floating_player_list_header)
            val header = floatingPlayer.findViewById<View>(R.id.header_container)
            val param = header?.layoutParams

            param?.height = LayoutParams.WRAP_CONTENT
            header?.layoutParams = param

            when (needShow) {
                false -> listHeader?.visibility = View.GONE
                else -> listHeader?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Toggles only the list header and leaves the header container's size alone.
     */
    fun showHeader(needShow: Boolean) {
        val floatingPlayer = player
        if (floatingPlayer != null) {
            val header = floatingPlayer.findViewById<View>(R.id.floating_player_list_header)
            when (needShow) {
                false -> header.visibility = View.GONE
                else -> header.visibility = View.VISIBLE
            }
        }
    }

    /**
     * False only for a single view in portrait that is not fullscreen.
     */
    val isAtBottom: Boolean
        get() = mMultiViewMode || mFullscreen || !SynoUtils.isPortrait()

    /**
     * Nothing in this class clears mMultiViewMode again. The speed buttons are hidden unless
     * SVSPkgVersionUtils.isSlaveRecLogSyncRemoved is true.
     */
    fun enterMultiViewMode() {
        mMultiViewMode = true
        timelineController.isMultiView = true

        if (mShortcutPanel != null) {
            mShortcutPanel!!.enterMultiViewMode()
        }

        if (!SVSPkgVersionUtils.isSlaveRecLogSyncRemoved) {
            mTimelineSpeed?.visibility = View.GONE
            mShortcutSpeed?.visibility = View.GONE
        }
    }

    fun setPlayPauseListener(listener: PlayPauseListener) {
        mPlayPauseListener = listener
    }

    fun setPlaySpeedChangeListener(listener: OnPlaySpeedChangeListener) {
        mPlaySpeedChangeListener = listener
    }

    /**
     * Forwards fullscreen to the controller and shortcut row, then recomputes visibility so the
     * new state applies at once.
     */
    fun setState(isFullscreen: Boolean, isMaximize: Boolean) {
        mFullscreen = isFullscreen
        mMaximize = isMaximize
        timelineController.isFullscreen = isFullscreen
        mShortcutPanel?.setFullscreen(isFullscreen)

        updateShowState()
    }

    /**
     * The pause icon shows while playing and the play icon while paused; mPlay is updated so the
     * next click toggles from this state.
     */
    fun setPlayPauseImg(play: Boolean) {
        mPlay = play
        mTimelinePlayPauseImage?.setImageResource(if (mPlay) R.drawable.ic_player_pause else R.drawable.ic_player_play)
        mShortcutPlayPauseImage?.setImageResource(if (mPlay) R.drawable.ic_player_pause else R.drawable.ic_player_play)
    }

    fun setPlayPauseEnabled(enabled: Boolean) {
        SVSUiUtils.setViewEnabled(mTimelinePlayPauseImage, enabled)
        mTimelinePlayPause?.isEnabled = enabled
        SVSUiUtils.setViewEnabled(mShortcutPlayPause, enabled)
        mShortcutPanel?.setPlayPauseEnable(enabled)
    }

    /**
     * @param toggle When set true, means "Speed button in ON state".
     */
    fun setSpeedButtonToggle(toggle: Boolean) {
        // The controller returns the state it actually applied, and the shortcut row mirrors that
        // value rather than the requested one.
        val isToggled = timelineController.setSpeedButtonToggle(toggle)
        mShortcutPanel?.setSpeedButtonToggle(isToggled)
    }

    /**
     * For speed 2.0: saved globally unless range download or opened from multi-view, applied
     * through the controller, shown on the shortcut row, and the toggle turns on because it
     * differs from 1.0; at 1.0 it turns off.
     */
    fun setSpeedButton(speed: Float) {
        // A missing player counts as not opened from multi-view, so the speed is still saved.
        if (!isRangeDownload && !(player?.isOpenFromMultiView ?:false)) {
            // Save playback speed as global value
            TimelineController.setGlobalPlaySpeed(speed)
        }
        val currentSpeed = timelineController.setSpeedButton(speed)
        mShortcutPanel?.setSpeedButton(currentSpeed)
        setSpeedButtonToggle(currentSpeed != 1.0f)
    }

    /**
     * Reapplies the controller's current speed, which may also save it globally.
     */
    fun updateSpeedButton() {
        val speed = timelineController.getCurrentPlayerSpeed()
        setSpeedButton(speed)
    }

    /**
     * No-op when unchanged. Entering live turns the speed toggle off; leaving live turns it on and
     * stops two-way audio.
     */
    fun setLiveView(liveView: Boolean) {
        if (timelineController.isLiveView != liveView) {
            timelineController.isLiveView = liveView
            mShortcutPanel?.setLiveView(liveView)
            this.setSpeedButtonToggle(!liveView)
            if (!liveView) {
                player?.stopTwoWayAudio()
            }
        }
    }

    val isReverse: Boolean
        get() = mShortcutPanel?.isReverse ?: false

    private fun init() {
        updateSpeedButton()
        bindButtonOnclick()
    }

    private fun bindButtonOnclick() {
        mTimelinePlayPause?.setOnClickListener {
            performPlayPauseOnclick()
        }

        mShortcutPlayPause?.setOnClickListener {
            performPlayPauseOnclick()
        }

        mTimelineSpeed?.setOnClickListener {
            performSpeedOnclick()
        }

        mShortcutSpeed?.setOnClickListener {
            performSpeedOnclick()
        }

        mTimelineGoto?.setOnClickListener {
            performGotoOnclick()
        }

        mShortcutGoto?.setOnClickListener {
            performGotoOnclick()
        }

        mTimelineLive?.setOnClickListener {
            performLiveOnclick()
        }

        mShortcutLive?.setOnClickListener {
            performLiveOnclick()
        }
    }

    /**
     * Only flips and reports the state; the icons change only through setPlayPauseImg.
     */
    private fun performPlayPauseOnclick() {
        SLog.i(LogCategory.SingleView, "PlayPause clicked", null)
        mPlay = !mPlay
        mPlayPauseListener?.onStateChanged(mPlay)
    }

    /**
     * The speed window opens only when a speed listener is set; that listener is handed to the
     * controller.
     */
    private fun performSpeedOnclick() {
        SLog.i(LogCategory.SingleView, "Speed clicked", null)
        mPlaySpeedChangeListener?.run {
            timelineController.openSpeedWindow(this)
        }
    }

    private fun performGotoOnclick() {
        SLog.i(LogCategory.SingleView, "Goto clicked", null)
        timelineController.openGotoDatePicker()
        this.player?.hideInstantSearchAreaGrid()
    }

    /**
     * Live playback starts only if not already live; either way the instant search grid is hidden,
     * as with goto.
     */
    private fun performLiveOnclick() {
        SLog.i(LogCategory.SingleView, "Live clicked", null)
        if (!timelineController.isLiveView) {
            timelineController.playLiveView()
        }
        this.player?.hideInstantSearchAreaGrid()
    }

    interface PlayPauseListener {
        fun onStateChanged(isPlaying: Boolean)
    }

    interface OnPlaySpeedChangeListener {
        fun onSpeedChanged(speed: Float)
    }

    companion object {
        /**
         * Shared by every panel instance; notifyShowHideListeners runs each stored runnable in
         * insertion order on the calling thread.
         */
        private val mShowHideListeners = Vector<Runnable>()

        @JvmStatic
        fun notifyShowHideListeners() {
            for (listener in mShowHideListeners) {
                listener.run()
            }
        }
    }
}
