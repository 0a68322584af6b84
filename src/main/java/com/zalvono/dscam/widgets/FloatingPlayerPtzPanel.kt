/*
 * A touch overlay for a full-screen floating player that shows pan/tilt, home and zoom controls
 * and turns presses into start and stop commands sent through a PtzController. init must run
 * first: it stores the player that the lazy controller and update() read, and it wires the
 * listeners. update() decides which controls are visible from preferences, player state and the
 * CameraInfoModel singleton's capability flags. show(), fadeout() and cancelFadeout() drive the
 * panel's alpha, with a delayed fade that is held off while isTouchOnPanel is true, and every
 * press hides the player's OSD and restarts the fade timer on release.
 */
package com.zalvono.dscam.widgets

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.zalvono.dscam.R
import com.zalvono.dscam.databinding.WidgetPtzPanelBinding
import com.zalvono.dscam.models.CamModel
import com.zalvono.dscam.models.CameraInfoModel
import com.zalvono.dscam.models.CameraInfoModel.PtzCapability.DONT_SUPPORT
import com.zalvono.dscam.models.PtzController
import com.zalvono.dscam.tasks.camera.ptz.SrvPtzMoveTask
import com.zalvono.dscam.tasks.camera.ptz.SrvPtzZoomTask
import com.zalvono.dscam.utils.PrefUtils
import com.zalvono.dscam.views.NewFloatingPlayer
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslib.core.util.AnimatorParams
import com.zalvono.svslib.ui.utils.inflater

class FloatingPlayerPtzPanel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyle, defStyleRes), TagName {

    /**
     * field
     */
    private lateinit var floatingPlayer: NewFloatingPlayer
    private val ptzPanelBinding by lazy { WidgetPtzPanelBinding.inflate(inflater, this) }
    /**
     * Built on first use from floatingPlayer, so touching it before init() fails because the
     * lateinit field is not yet set.
     */
    private val ptzController: PtzController by lazy {
        PtzController(floatingPlayer, CameraInfoModel.getInstance())
    }

    /**
     * True while a finger is down on a control; fadeout() returns early while it is set, so the
     * panel never fades mid-press.
     */
    var isTouchOnPanel = false
    private val ptzFadeoutHandler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * Direction picked on ACTION_DOWN and kept so the matching UP or CANCEL sends the STOP for
     * that same direction; null until the first press.
     */
    private var ptzDirectStart: SrvPtzMoveTask.PtzMoveDirection? = null

    /**
     * public method
     */
    fun init(player: NewFloatingPlayer) {
        // Must be called before update(), fetchCameraInfo() or any touch, since all of them read
        // floatingPlayer.
        floatingPlayer = player
        initOnClickEvent()
    }

    fun fetchCameraInfo(camModel: CamModel) {
        ptzController.fetchCameraInfo(camModel)
    }

    fun stopPolling() {
        ptzController.stopPolling()
    }

    fun update() {
        val cameraInfoModel = CameraInfoModel.getInstance()
        // All four controls are hidden if PTZ is off in preferences, the player is not fullscreen,
        // is in rec mode, is in cam mode but not live, is not playing, or no camera info exists.
        if (!PrefUtils.isPTZEnabled()
            || !floatingPlayer.isFullscreen
            || floatingPlayer.isRecMode
            || (floatingPlayer.isCamMode
                    && !floatingPlayer.isLiveView
                    )
            || !floatingPlayer.timelinePlayerManager.isPlaying()
            || cameraInfoModel == null
        ) {
            ptzPanelBinding.floatingPlayerOsdPtzPanel.visibility = View.GONE
            ptzPanelBinding.floatingPlayerOsdPtzPanelHome.visibility = View.GONE
            ptzPanelBinding.floatingPlayerOsdZoomIn.visibility = View.GONE
            ptzPanelBinding.floatingPlayerOsdZoomOut.visibility = View.GONE
            return
        }

        if (DONT_SUPPORT != cameraInfoModel.ptzDir) {
            ptzPanelBinding.floatingPlayerOsdPtzPanel.visibility = View.VISIBLE
        } else {
            ptzPanelBinding.floatingPlayerOsdPtzPanel.visibility = View.GONE
        }

        if (DONT_SUPPORT != cameraInfoModel.ptzHome) {
            ptzPanelBinding.floatingPlayerOsdPtzPanelHome.visibility = View.VISIBLE
        } else {
            ptzPanelBinding.floatingPlayerOsdPtzPanelHome.visibility = View.GONE
        }

        // Zoom in and zoom out share the single ptzZoom flag.
        if (DONT_SUPPORT != cameraInfoModel.ptzZoom) {
            ptzPanelBinding.floatingPlayerOsdZoomIn.visibility = View.VISIBLE
            ptzPanelBinding.floatingPlayerOsdZoomOut.visibility = View.VISIBLE
        } else {
            ptzPanelBinding.floatingPlayerOsdZoomIn.visibility = View.GONE
            ptzPanelBinding.floatingPlayerOsdZoomOut.visibility = View.GONE
        }
    }

    /**
     * Only the exact end values count, so while an alpha animation runs both isShow and isHide are
     * false.
     */
    val isShow: Boolean
        get() = (alpha == 1f)

    val isHide: Boolean
        get() = (alpha == 0f)

    fun show(switchToShow: Boolean, fast: Boolean = false) {
        // Stops any running animation and pending fade so the new animation owns the alpha.
        cancelFadeout()
        val params = AnimatorParams(if (fast) 200L else 600L)
            .setStartDelay(0L)
            .setAlpha(if (switchToShow) 1f else 0f)
        animate().alpha(params.alpha)
            .setDuration(params.duration)
            .setStartDelay(params.startDelay)
            .withStartAction {
                // Made visible at the start even when hiding, so a GONE panel can still animate
                // down from its current alpha.
                isVisible = true
            }
            .withEndAction {
                if (switchToShow) {
                    // A shown panel then schedules its own fade, so it disappears after a delay
                    // unless touched.
                    fadeout()
                } else {
                    isVisible = false
                }
            }
            .start()
    }

    fun fadeout() {
        // Nothing is scheduled while touched, already GONE or fully transparent.
        if (isTouchOnPanel || ((visibility == View.GONE) || (alpha == 0f))) return
        cancelFadeout()
        // Each call replaces earlier timers, so only the latest fade runs: 5000 ms of idle time,
        // then a 600 ms fade to 0, then the panel is made invisible.
        ptzFadeoutHandler.postDelayed({
            val params = AnimatorParams(600L)
                .setAlpha(0f).setStartDelay(0L)
            this@FloatingPlayerPtzPanel.animate().alpha(params.alpha)
                .setDuration(params.duration)
                .setStartDelay(params.startDelay)
                .withEndAction { isVisible = false }
                .start()
        }, 5000L)
    }

    private fun cancelFadeout() {
        animate().cancel()
        // A null token removes every pending callback and message on this handler.
        ptzFadeoutHandler.removeCallbacksAndMessages(null)
    }

    fun zoom(zoomIn: Boolean, start: Boolean? = null) {
        // With start given, this sends the matching START or STOP control; with start null it acts
        // as a tap: START now and STOP 500 ms later via the view's own queue, e.g. zoom(true)
        // sends IN_START, then IN_STOP half a second later.
        if (null != start) {
            if (zoomIn) {
                ptzController.zoom(if (start) SrvPtzZoomTask.PtzZoomControl.IN_START else SrvPtzZoomTask.PtzZoomControl.IN_STOP)
            } else {
                ptzController.zoom(if (start) SrvPtzZoomTask.PtzZoomControl.OUT_START else SrvPtzZoomTask.PtzZoomControl.OUT_STOP)
            }
        } else {
            zoom(zoomIn, true)
            postDelayed({ zoom(zoomIn, false) }, 500)
        }
    }

    /**
     * private method
     */
    private fun initOnClickEvent() {
        // The direction pad reads raw touches to find the direction, home is a plain click, and
        // the zoom buttons use touches for press-and-hold.
        ptzPanelBinding.floatingPlayerOsdPtzPanel.setOnTouchListener { v, event ->
            performPTZPanelTouch(v, event)
        }
        ptzPanelBinding.floatingPlayerOsdPtzPanelHome.setOnClickListener {
            performPTZHomeClick()
        }
        ptzPanelBinding.floatingPlayerOsdZoomIn.setOnTouchListener(this::performZoomInTouch)
        ptzPanelBinding.floatingPlayerOsdZoomOut.setOnTouchListener(this::performZoomOutTouch)
    }

    private fun performPTZPanelTouch(v: View, motionEvent: MotionEvent): Boolean {
        // MOVE and other actions are consumed but ignored, so dragging never changes the chosen
        // direction.
        if (!arrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL).contains(motionEvent.action)) {
            return true
        }
        val isDown = MotionEvent.ACTION_DOWN == motionEvent.action

        // The pad is treated as a square whose side is its width; height is not read.
        val length = v.width
        val x: Float = motionEvent.x
        val y: Float = motionEvent.y

        // The two diagonals split the square into four triangles. With width 200: (150,40) gives
        // UP, (40,150) gives LEFT, (150,160) gives DOWN and (160,150) gives RIGHT. Points on a
        // diagonal go to UP or DOWN first.
        if (isDown) {
            // up
            ptzDirectStart = if ((x >= y) && (x + y <= length)) {
                SrvPtzMoveTask.PtzMoveDirection.UP
            }
            // down
            else if ((x <= y) && (x + y >= length)) {
                SrvPtzMoveTask.PtzMoveDirection.DOWN
            }
            // left
            else if ((x < y) && (x + y < length)) {
                SrvPtzMoveTask.PtzMoveDirection.LEFT
            }
            // right
            else {
                SrvPtzMoveTask.PtzMoveDirection.RIGHT
            }
        }
        // On UP or CANCEL the stored direction restores its normal image and sends its STOP; with
        // no stored direction nothing is sent and the OSD is left alone.
        when (ptzDirectStart) {
            SrvPtzMoveTask.PtzMoveDirection.UP -> {
                ptzPanelBinding.floatingPlayerOsdPtzPanelUp
                    .setImageResource(if (isDown) R.drawable.bt_ptz_up_press else R.drawable.bt_ptz_up)
                ptzController.move(if (isDown) SrvPtzMoveTask.PtzMoveDirection.UP_START else SrvPtzMoveTask.PtzMoveDirection.UP_STOP)
            }

            SrvPtzMoveTask.PtzMoveDirection.DOWN -> {
                ptzPanelBinding.floatingPlayerOsdPtzPanelDown
                    .setImageResource(if (isDown) R.drawable.bt_ptz_down_press else R.drawable.bt_ptz_down)
                ptzController.move(if (isDown) SrvPtzMoveTask.PtzMoveDirection.DOWN_START else SrvPtzMoveTask.PtzMoveDirection.DOWN_STOP)
            }

            SrvPtzMoveTask.PtzMoveDirection.LEFT -> {
                ptzPanelBinding.floatingPlayerOsdPtzPanelLeft
                    .setImageResource(if (isDown) R.drawable.bt_ptz_left_press else R.drawable.bt_ptz_left)
                ptzController.move(if (isDown) SrvPtzMoveTask.PtzMoveDirection.LEFT_START else SrvPtzMoveTask.PtzMoveDirection.LEFT_STOP)
            }

            SrvPtzMoveTask.PtzMoveDirection.RIGHT -> {
                ptzPanelBinding.floatingPlayerOsdPtzPanelRight
                    .setImageResource(if (isDown) R.drawable.bt_ptz_right_press else R.drawable.bt_ptz_right)
                ptzController.move(if (isDown) SrvPtzMoveTask.PtzMoveDirection.RIGHT_START else SrvPtzMoveTask.PtzMoveDirection.RIGHT_STOP)
            }

            else -> return true
        }

        showHideOSDForPTZPress(motionEvent.action)

        return true
    }

    private fun performPTZHomeClick() {
        // The flag is set only around the OSD hide, so any fadeout() reached during that call
        // returns early; the later fadeout() then starts a fresh timer.
        isTouchOnPanel = true
        floatingPlayer.osd.hide(true)
        isTouchOnPanel = false
        fadeout()
        // HOME is one command with no matching stop.
        ptzController.move(SrvPtzMoveTask.PtzMoveDirection.HOME)
    }

    private fun performZoomInTouch(v: View, motionEvent: MotionEvent): Boolean {
        // Down shows the pressed background, hides the OSD and sends IN_START; UP or CANCEL
        // restores it and sends IN_STOP, so zoom lasts as long as the press.
        when (motionEvent.action) {
            MotionEvent.ACTION_DOWN -> {
                showHideOSDForPTZPress(motionEvent.action)
                v.setBackgroundResource(R.drawable.bt_zoom_press)
                zoom(zoomIn = true, start = true)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                showHideOSDForPTZPress(motionEvent.action)
                v.setBackgroundResource(R.drawable.bt_zoom)
                zoom(zoomIn = true, start = false)
            }
        }
        return true
    }

    private fun performZoomOutTouch(v: View, motionEvent: MotionEvent): Boolean {
        // Same press-and-hold flow as zoom in, with OUT_START and OUT_STOP.
        when (motionEvent.action) {
            MotionEvent.ACTION_DOWN -> {
                showHideOSDForPTZPress(motionEvent.action)
                v.setBackgroundResource(R.drawable.bt_zoom_out_press)
                zoom(zoomIn = false, start = true)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                showHideOSDForPTZPress(motionEvent.action)
                v.setBackgroundResource(R.drawable.bt_zoom_out)
                zoom(zoomIn = false, start = false)
            }
        }
        return true
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Starts the idle timer as soon as the panel is attached, so a visible panel fades out if
        // it is never touched.
        fadeout()
    }

    private fun showHideOSDForPTZPress(eventAction: Int) {
        // Every action cancels the pending fade first; DOWN marks the panel touched, and UP or
        // CANCEL clears the mark and restarts the full countdown.
        cancelFadeout()
        when (eventAction) {
            MotionEvent.ACTION_DOWN -> {
                isTouchOnPanel = true
                // Hide the player OSD
                floatingPlayer.osd.hide(true)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                isTouchOnPanel = false
                fadeout()
            }
        }
    }
}
