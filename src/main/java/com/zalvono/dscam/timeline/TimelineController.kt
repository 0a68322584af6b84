/*
 * Drives a camera timeline view and the player attached to it. It keeps the loaded window of
 * recordings, events and instant-search hits, decides what to play at the focus time, and animates
 * the focus between items. Data flows from TimelineDataManager into three copy-on-write lists
 * bounded by leftQueryBoundDate and rightQueryBoundDate. Scrolling, focus changes and a ten-second
 * polling loop widen that window, while a forced prefetch replaces it. Playback leaves through
 * playerListener as live-view or recording configs, and the attached SynoPlayer feeds its time
 * back into the focus. Cameras must be set through updateCamModel or a prepare method first, since
 * play does nothing with no cameras.
 */
package com.zalvono.dscam.timeline

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import androidx.fragment.app.FragmentActivity
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.timepicker.MaterialTimePicker
import com.google.android.material.timepicker.TimeFormat
import com.zalvono.bee.cam.domain.auth.BCPrivilegeManager
import com.zalvono.bee.cam.domain.camera.CameraStatusUtils
import com.zalvono.bee.cam.domain.extension.isNormal
import com.zalvono.dscam.R
import com.zalvono.dscam.cameraedit.SimpleMaximumDateValidator
import com.zalvono.dscam.misc.LogCategory
import com.zalvono.dscam.models.CamModel
import com.zalvono.dscam.models.TimelineInstantSearchModel
import com.zalvono.dscam.net.DSMApiErrorInfo
import com.zalvono.dscam.reclist.RecController
import com.zalvono.dscam.synoplayer.SVSLiveViewConfig
import com.zalvono.dscam.synoplayer.SVSPlayerBaseConfig
import com.zalvono.dscam.synoplayer.SVSRecConfig
import com.zalvono.dscam.tasks.recording.SVSGetFirstRecordingTask
import com.zalvono.dscam.utils.PrefUtils
import com.zalvono.dscam.utils.RecEncryptManager
import com.zalvono.dscam.views.PlayerControlPanel
import com.zalvono.dscam.widgets.PlaySpeedWindow
import com.zalvono.svs.synoplayer.SynoPlayer
import com.zalvono.svslib.core.define.CamDefine
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslib.core.model.TimelineActionModel
import com.zalvono.svslib.core.model.TimelineModel
import com.zalvono.svslib.core.model.TimelineRecModel
import com.zalvono.svslib.core.util.Common
import com.zalvono.svslib.core.util.SVSDateUtils
import com.zalvono.svslib.core.util.SVSPkgVersionUtils
import com.zalvono.svslib.core.util.SVSUtils
import com.zalvono.svslib.ui.TimelineControllerInterface
import com.zalvono.svslib.ui.TimelineView
import com.zalvono.svslib.ui.WidgetTimelineCanvas
import com.zalvono.svslib.ui.component.activity.SVSToast
import com.zalvono.svslibx.log.SLog
import com.zalvono.sylibx.webapi.throwable.WebApiException
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import java.util.Vector
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.abs

class TimelineController(private var playerControlPanel: PlayerControlPanel) :
    TimelineControllerInterface,
    TagName {
    /**
     * Selects what the timeline plays: recordings, events only, or instant-search hits. The last
     * two both count as event-only modes in isEventOnly.
     */
    enum class PlayMode {
        PLAY_REC,
        PLAY_ACTION_ONLY,
        PLAY_INSTANT_SEARCH;

        companion object {
            fun get(type: Int): PlayMode = Common.getEnum(type, PLAY_REC)
        }
    }

    companion object {
        private const val POLLING_INTERVAL = 10 * 1000L // 10 sec
        private const val DEFAULT_POLLING_RANGE = 3600 * 1000L // 1hr
        private const val LOAD_MORE_EVENT_RANGE = 7 * 24 * 60 * 60 * 1000L // 7 days
        /**
         * In event-only modes the window keeps extending while fewer events than this are loaded.
         */
        private const val MIN_ITEM_THRESHOLD = 10

        /**
         * Ratios of pan distance to visible span that smartScale compares against.
         */
        private const val SMART_TIMESPAN_ZOOM_OUT_THRESHOLD = 0.5
        private const val SMART_TIMESPAN_ZOOM_IN_THRESHOLD = 0.02

        /**
         * Shared by every controller in the process; a new controller copies it into
         * localPlaySpeed when it is constructed.
         */
        private var globalPlaySpeed = DEFAULT_SPEED
        fun setGlobalPlaySpeed(speed: Float) {
            globalPlaySpeed = speed
        }

        /**
         * The key-frame-only rate survives only when WebSocket streaming is allowed. Otherwise the
         * stored value itself is reset to 1x, so later reads also see 1x.
         */
        fun getGlobalPlaySpeed(): Float {
            if (globalPlaySpeed == KEY_FRAME_ONLY_RATE && !SVSPkgVersionUtils.isAllowWebSocketStreaming) {
                globalPlaySpeed = DEFAULT_SPEED
            }
            return globalPlaySpeed
        }

        const val DEFAULT_SPEED = 1f

        const val KEY_FRAME_ONLY_RATE = 32f

        private const val PRELOAD_TRIGGER_THRESHOLD = 36 * 60 * 60 * 1000L // 1.5 days
        private const val POLLING_TRIGGER_THRESHOLD = 12 * 60 * 60 * 1000L // 0.5 days

        // Multiplier applied to the selected range length when rescaling the timeline
        const val DEFAULT_TIMELINE_SCALE_FOR_SELECT_RANGE = 2.2f

        private const val PRELOAD_RANGE = 3 * 24 * 60 * 60 * 1000L // 3 days
        const val PREFETCH_RANGE = 3 * 24 * 60 * 60 * 1000L // 3 days

        private const val SCROLL_ANIMATE_DURATION = 250L
        private const val LONG_PRESS_SCALE_ANIMATE_TIME = 500L
        private const val SCALE_ANIMATE_TIME = 300L
        private const val SHOW_HIDE_TIME = 200L

        /**
         * Read from preferences once when the companion is initialised and shared by all
         * controllers; handleScrollEnd runs smartScale only while it is true.
         */
        private var isSmartTimespanEnable = PrefUtils.isSmartTimespan()

        fun isSmartTimespanEnable(): Boolean {
            return isSmartTimespanEnable
        }

        fun setSmartTimespanEnable(isEnable: Boolean) {
            isSmartTimespanEnable = isEnable
        }

        private const val AUTO_SEEK_DELAY_TIME_MS = 1500L
        private const val TIME_PICKER_MIN_WIDTH = 1500
    }

    private val timelineView: TimelineView = playerControlPanel.mTimelineView
    private var majorSynoPlayer: SynoPlayer? = null
    var playerListener: ((playerConfigList: List<SVSPlayerBaseConfig>?, isLiveView: Boolean) -> Unit)? = null
    var timeChangeListener: ((Date) -> Unit)? = null
    /**
     * The setter mirrors the flag into the view and re-evaluates the speed toggle, which
     * setSpeedButtonToggle always refuses in live view.
     */
    var isLiveView = true
        set(value) {
            field = value
            timelineView.isLiveView = field
            setSpeedButtonToggle(!field)
        }

    private var isSpeedToggle = false
    private fun setSpeedToggle(isToggle: Boolean) {
        isSpeedToggle = isToggle
        timelineView.isSpeedToggle = isSpeedToggle
    }

    var isMultiView = false
    var isFullscreen = false

    // Internal query range
    val leftQueryBoundDate = Date()
    /**
     * Both bounds are mutated in place rather than reassigned, so every holder of these Date
     * objects sees bound changes. Apart from forced updates, updateQueryBoundDate only widens
     * them.
     */
    val rightQueryBoundDate = Date()

    private var camList = listOf<CamModel>()
    /**
     * Copy-on-write lists let the view read while query callbacks change the contents;
     * updateQueryData re-sorts the recording list after each merge.
     */
    private var timelineRecModelList = CopyOnWriteArrayList<TimelineRecModel>()
    private var timelineActionModelList = CopyOnWriteArrayList<TimelineActionModel>()
    private var timelineInstantSearchModelList = CopyOnWriteArrayList<TimelineInstantSearchModel>()
    /**
     * Created once, lazily, so that removeTimer can detach the same function instance from the
     * player.
     */
    private val playerTimeChangedListener: (Long) -> Unit by lazy { createPlayerTimeChangedListener() }
    private val rangeTimeChangedListeners by lazy { ArrayList<TimelineRangeTimeChangedListener>() }
    private val rangeTimeSelectEndListeners by lazy { ArrayList<TimelineRangeTimeSelectEndListener>() }
    private var getFirstRecordingTask: SVSGetFirstRecordingTask? = null

    private var toast: SVSToast? = null
    /**
     * True from the start of queryTimelineData until its callback. While it is set,
     * fetchTimelineData skips new fetches and, in playback, player time stops moving the focus.
     */
    var isQuerying = AtomicBoolean(false)
    private var isScrolling = false
    private var isSelectingRangeStart = false
    private var isSelectingRangeStop = false
    var isNoMoreAction = false
    /**
     * Records that the range start had no recording at the last automatic jump, so
     * handleFocusTimeRanOverStopRange does not keep jumping back into the same gap.
     */
    private var hasAlreadyJumpedToNoRec = false
    /**
     * The setter reacts only to a real change, so onPlayModeUpdated runs once per switch.
     */
    var playMode = PlayMode.PLAY_REC
        set(value) {
            if (field != value) {
                field = value
                onPlayModeUpdated()
            }
        }
    private var isShowPerformanceWarning = true

    /**
     * Registers this controller with the view so that the view's scroll and range callbacks come
     * back here.
     */
    init {
        timelineView.timelineController = this
        timelineView.isDarkTheme = true
    }

    /**
     * autoSeekHandler carries delayed seeks and scrolls, which resetAutoSeek cancels as a group.
     * liveViewUpdateHandler carries only the polling loop, which stopPollingLiveData clears.
     */
    private var autoSeekHandler: Handler = Handler(Looper.getMainLooper())
    private var liveViewUpdateHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * Both range setters act only on a change: they move the focus into the range and give
     * listeners both ends. While the other end still holds -1 the range is usually empty, so the
     * focus jumps to the start. Example: setting start to 5,000 with stop at -1 gives
     * LongRange(5000, -1), which contains nothing, so the focus goes to 5,000.
     */
    override var rangeStartTime: Long = -1L
        set(value) {
            if (field != value) {
                field = value
                jumpToRangeStartIfNeeded()
                rangeTimeChangedListeners.forEach {
                    it.onStartTimeChanged(rangeStartTime, rangeStopTime)
                }
            }
        }

    override var rangeStopTime: Long = -1L
        set(value) {
            if (field != value) {
                field = value
                jumpToRangeStartIfNeeded()
                rangeTimeChangedListeners.forEach {
                    it.onStopTimeChanged(rangeStartTime, rangeStopTime)
                }
            }
        }

    @Synchronized
    fun isSelectingRangeStart() = isSelectingRangeStart

    @Synchronized
    fun isSelectingRangeStop() = isSelectingRangeStop

    /**
     * Rounds both bounds down to the current whole second, so 12,345 ms becomes 12,000, and
     * empties the recording and event lists. Instant-search hits are kept.
     */
    fun reset() {
        leftQueryBoundDate.time = 1000 * (System.currentTimeMillis() / 1000)
        rightQueryBoundDate.time = leftQueryBoundDate.time

        timelineRecModelList.clear()
        timelineActionModelList.clear()
    }

    fun resetAutoSeek() {
        autoSeekHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Only in instant-search mode does the view draw hits in place of events; both lists share the
     * TimelineActionModel base type.
     */
    override val timelineAction: CopyOnWriteArrayList<out TimelineActionModel>
        get() = when (playMode) {
            PlayMode.PLAY_INSTANT_SEARCH -> timelineInstantSearchModelList
            else -> timelineActionModelList
        }

    override val timelineRec get() = timelineRecModelList

    // Called while the timeline is being scrolled
    override fun handleScroll(focusTimeMs: Long) {
        // Each scroll step can widen the loaded window when the focus nears either bound.
        preloadIfNeeded(focusTimeMs)
    }

    // Called when the user starts scrolling
    override fun handleScrollStart() {
        SLog.i(LogCategory.Timeline, "Start scrolling, focus time=${getFocusDate()}")
        isScrolling = true
        resetAutoSeek()
        // Saved so that smartScale can measure how far this pan moved.
        panStartTime = getFocusDate().time
        playerControlPanel.cancelFadeout()
        playerControlPanel.player?.hideInstantSearchAreaGrid()
    }

    override fun handleScrollEnd() {
        // The end of a scroll counts as a seek. A gap under the focus leads to the next recording,
        // and if there is none the first-recording lookup runs even in reverse.
        playRecUnderFocus(isSearchOnce = false, isShowingToast = false, true)
        SLog.i(LogCategory.Timeline, "Stop scrolling, focus time=${getFocusDate()}")
        isScrolling = false
        playerControlPanel.fadeout()
        if (isSmartTimespanEnable) {
            smartScale()
        }
    }

    override fun handleSelectStartRange() {
        super.handleSelectStartRange()
        SLog.i(LogCategory.Timeline, "Handle select range start")
        isSelectingRangeStart = true
        // Hides the play/pause and speed buttons while either range end is being dragged.
        updateViewOnRangeTimeSelectStatusChange(true)
    }

    override fun handleSelectStopRange() {
        super.handleSelectStopRange()
        SLog.i(LogCategory.Timeline, "Handle select range stop")
        isSelectingRangeStop = true
        updateViewOnRangeTimeSelectStatusChange(true)
    }

    override fun handleSelectRangeEnd() {
        super.handleSelectRangeEnd()
        SLog.i(LogCategory.Timeline, "Handle select range(either start or stop) end")

        // Change select range status to false first so that setTimeSpan is not skipped
        isSelectingRangeStart = false
        isSelectingRangeStop = false
        // Adjust scale after select range
        setTimeSpan(((rangeStopTime - rangeStartTime) * DEFAULT_TIMELINE_SCALE_FOR_SELECT_RANGE).toLong())

        // The span set above is 2.2 times the range. For example, a 10-minute range gives a
        // 22-minute span and a scale of 86,400,000 / 1,320,000 ≈ 65.5. The focus then moves to the
        // range start unless it already lies inside the range.
        jumpToRangeStartIfNeeded()
        updateViewOnRangeTimeSelectStatusChange(false)
        rangeTimeSelectEndListeners.forEach {
            it.onRangeTimeSelectEnd(rangeStartTime, rangeStopTime)
        }
    }

    /**
     * Looks up recordings at the range start in the forward direction. The first overrun always
     * jumps back and records whether that start was empty. While the start stays empty, later
     * overruns stay put; once a recording appears there, jumps resume.
     */
    override fun handleFocusTimeRanOverStopRange() {
        super.handleFocusTimeRanOverStopRange()
        // When the range is valid, jump back to `range start` time automatically
        if (rangeStartTime < rangeStopTime) {
            val recordAtSecond = TimelineDataManager.getInstance().findRec(
                camList,
                false,
                Date(rangeStartTime)
            )
            val isRecordAtSecondEmpty = recordAtSecond.isEmpty()
            if (!hasAlreadyJumpedToNoRec) {
                if (isRecordAtSecondEmpty) {
                    hasAlreadyJumpedToNoRec = true
                    SLog.i(
                        LogCategory.Timeline,
                        "hasJumpToNoRec change to $hasAlreadyJumpedToNoRec"
                    )
                }
                jumpToRangeStartIfNeeded()
            } else {
                // Update hasAlreadyJumpedToNoRec flag value if record at range start is available now
                if (!isRecordAtSecondEmpty) {
                    hasAlreadyJumpedToNoRec = isRecordAtSecondEmpty
                    SLog.i(
                        LogCategory.Timeline,
                        "hasJumpToNoRec change to $hasAlreadyJumpedToNoRec"
                    )
                    jumpToRangeStartIfNeeded()
                }
            }
        }
    }

    /**
     * LongRange includes both ends. When start exceeds stop the range is empty, so the focus
     * always moves to the start, and a one-shot search then plays whatever lies there.
     */
    private fun jumpToRangeStartIfNeeded() {
        // Keep the timeline focus if it already lies inside the selected range
        if (getFocusDate().time !in LongRange(rangeStartTime, rangeStopTime)) {
            setFocusDate(Date(rangeStartTime))
            SLog.d(LogCategory.Timeline, "Jumped to ${Date(rangeStartTime)}")
            playRecUnderFocus(isSearchOnce = true, isShowingToast = false)
        }
    }

    private var panStartTime = 0L
    private var longPressScaleAnimator: ValueAnimator? = null

    /**
     * Call with start=true to begin and start=false to stop. Each pass animates the scale by a
     * factor of two over 500 ms, clamped to the canvas limits, and its end listener starts the
     * next pass, so zooming continues until it is stopped.
     */
    fun longPressScale(scaleIn: Boolean, start: Boolean) {
        stopLongPressAnimation()

        if (start) {
            val scale = timelineView.scale
            val targetScale = (if (scaleIn) scale * 2f else scale / 2).coerceIn(
                WidgetTimelineCanvas.MIN_SCALE,
                WidgetTimelineCanvas.MAX_SCALE
            )

            ValueAnimator.ofFloat(scale, targetScale).apply {
                duration = LONG_PRESS_SCALE_ANIMATE_TIME
                interpolator = LinearInterpolator()
                addUpdateListener { animation ->
                    val newScale = animation.animatedValue as Float
                    timelineView.scale = newScale
                }
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        longPressScale(scaleIn, true)
                    }
                })
                start()
                longPressScaleAnimator = this
            }
        }
    }

    /**
     * A single 300 ms step that doubles or halves the scale within the canvas limits. It is not
     * stored, so stopLongPressAnimation does not cancel it.
     */
    fun autoScale(scaleIn: Boolean) {
        val scale = timelineView.scale
        val targetScale = (if (scaleIn) scale * 2 else scale / 2).coerceIn(
            WidgetTimelineCanvas.MIN_SCALE,
            WidgetTimelineCanvas.MAX_SCALE
        )
        ValueAnimator.ofFloat(scale, targetScale).apply {
            duration = SCALE_ANIMATE_TIME
            addUpdateListener { animation ->
                val newScale = animation.animatedValue as Float
                timelineView.scale = newScale
            }
            start()
        }
    }

    /**
     * Scale is how many spans fit in a day, so a one-hour span gives 86,400,000 / 3,600,000 = 24.
     * During range selection the call is ignored unless forceSet is true, which is why
     * handleSelectRangeEnd clears the flags first.
     */
    fun setTimeSpan(timeSpan: Long, forceSet: Boolean = false) {
        if (forceSet || !isSelectingRangeStart && !isSelectingRangeStop) {
            val timespan = 86400000L.toFloat() / timeSpan
            timelineView.scale = timespan
        }
    }

    /**
     * Zooms according to how far the finished pan moved relative to the visible span. At scale 24
     * the span is 3,600,000 ms: a 60 s pan gives a ratio of 0.017, at most 0.02, so it zooms in. A
     * 40-minute pan gives 0.67, at least 0.5, so it zooms out. Anything in between keeps the
     * scale.
     */
    private fun smartScale() {
        val curTimespan = 86400000L / timelineView.scale
        val toEdgeRatio = abs(timelineView.focusDate.time - panStartTime) / curTimespan
        if (toEdgeRatio <= SMART_TIMESPAN_ZOOM_IN_THRESHOLD) {
            autoScale(true)
        } else if (toEdgeRatio >= SMART_TIMESPAN_ZOOM_OUT_THRESHOLD) {
            autoScale(false)
        }
    }

    /**
     * Listeners are removed before cancel because cancel fires onAnimationEnd, which would
     * otherwise start a new pass.
     */
    private fun stopLongPressAnimation() {
        longPressScaleAnimator?.let {
            it.removeAllListeners()
            it.cancel()
        }
        longPressScaleAnimator = null
    }

    /**
     * A self-rescheduling loop: each run queues the next one ten seconds after the fetch's
     * listener fires, or right away when the fetch is skipped. It refetches a window around the
     * right bound only while the user is not scrolling and the focus is less than 12 hours before
     * now.
     */
    fun pollingLiveData() {
        val currentTime = System.currentTimeMillis()
        if (!isScrolling && currentTime - getFocusDate().time < POLLING_TRIGGER_THRESHOLD) {
            val maxRecTime = camList.map { it.recTime }.maxOrNull()
            // Example: a largest recTime of 30 gives 60,000 × 35 = 2,100,000 ms on each side of
            // the right bound. With no cameras the range is one hour.
            val range = if (maxRecTime != null) {
                // recTime is in minutes, plus a 5-minute margin
                60 * 1000L * (maxRecTime + 5)
            } else {
                DEFAULT_POLLING_RANGE
            }
            SLog.d(LogCategory.Timeline, "polling range=$range")
            val startDate = Date(rightQueryBoundDate.time - range)
            val stopDate = Date(rightQueryBoundDate.time + range)
            fetchTimelineData(startDate, stopDate, false) {
                liveViewUpdateHandler.postDelayed({
                        pollingLiveData()
                    }, POLLING_INTERVAL)
            }
        } else {
            // While scrolling or 12 hours away from now, just poll again later
            liveViewUpdateHandler.postDelayed({
                    pollingLiveData()
                }, POLLING_INTERVAL)
        }
    }

    fun stopPollingLiveData() {
        liveViewUpdateHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Starts from the shared speed; setSpeedButton changes only this controller's copy.
     */
    private var localPlaySpeed: Float = getGlobalPlaySpeed()
    fun getCurrentPlayerSpeed(): Float {
        if (localPlaySpeed == KEY_FRAME_ONLY_RATE && !SVSPkgVersionUtils.isAllowWebSocketStreaming) {
            localPlaySpeed = DEFAULT_SPEED
        }

        return localPlaySpeed
    }

    /**
     * Returns the speed actually applied: in single view, a first camera without play-speed
     * support forces 1x. The label shows the rate 32 as MAX and any other rate as Float text, for
     * example 1.0x.
     */
    fun setSpeedButton(speed: Float): Float {
        localPlaySpeed = speed
        if (!isMultiView && !camList.isNullOrEmpty()) {
            if (!camList[0].isSupportPlaySpeed) {
                localPlaySpeed = DEFAULT_SPEED
            }
        }

        val textToSet = if (localPlaySpeed == KEY_FRAME_ONLY_RATE) "MAX" else "${localPlaySpeed}x"
        timelineView.setSpeedText(textToSet)
        return localPlaySpeed
    }

    /**
     * && binds tighter than ||, so toggling is refused in live view, at 1x, or in single view when
     * the list is empty or the first camera lacks play-speed support. Because of this order,
     * camList[0] is read only in single view with a non-empty list.
     */
    fun setSpeedButtonToggle(toggle: Boolean): Boolean {
        val isActuallyToggle = if (isLiveView ||
            getCurrentPlayerSpeed() == DEFAULT_SPEED ||
            !isMultiView &&
            camList.isNullOrEmpty() ||
            !isMultiView &&
            !camList[0].isSupportPlaySpeed
        ) {
            false
        } else {
            toggle
        }
        setSpeedToggle(isActuallyToggle)
        return isSpeedToggle
    }

    /**
     * Reads camList[0] in single view, so cameras must be set first. A non-1x speed in live view
     * shows the save message; otherwise the first choice above 2x in this controller's lifetime
     * shows the performance message once.
     */
    fun openSpeedWindow(listener: PlayerControlPanel.OnPlaySpeedChangeListener) {
        if (!isMultiView && !camList[0].isSupportPlaySpeed) {
            showToast(R.string.upgrade_ss)
            return
        }

        val context = timelineView.context
        val activity: Activity = context as Activity
        val currentSpeed = getCurrentPlayerSpeed()
        val playSpeedWindow = PlaySpeedWindow(activity, currentSpeed)
        playSpeedWindow.setSelectedSpeed(getCurrentPlayerSpeed())
        playSpeedWindow.setOnSpeedChangeListener(
            object : PlayerControlPanel.OnPlaySpeedChangeListener {
                override fun onSpeedChanged(speed: Float) {
                    playerControlPanel.setSpeedButton(speed)
                    listener.onSpeedChanged(speed)
                    if (isLiveView && speed != DEFAULT_SPEED) {
                        showToast(R.string.str_save_play_rate_msg)
                    } else if (isShowPerformanceWarning && speed > 2.0F) {
                        isShowPerformanceWarning = false
                        showToast(R.string.str_multiview_play_speed_toast_msg)
                    }
                }
            }
        )
        playSpeedWindow.showPopupWindow()
    }

    /**
     * Refetches the deleted item's span widened by 10 s on each side, then replays only if the
     * focus was inside the deleted item.
     */
    fun onDeleteModelComplete(deletedModel: TimelineModel) {
        val offsetMs = 10 * 1000L // 10 seconds
        val earlyDate = Date(deletedModel.startDate.time - offsetMs)
        val lateDate = Date(deletedModel.stopDate.time + offsetMs)
        fetchTimelineData(earlyDate, lateDate, false) {
            if (deletedModel.isCover(getFocusDate())) {
                playUnderCurrentStatus()
            }
        }
    }

    /**
     * Refetches 24 hours on either side of the focus, then posts a play of the recording under it
     * on the auto-seek handler, so resetAutoSeek can still cancel it.
     */
    fun reloadFocusTimeline() {
        val startDate = Date(timelineView.focusDate.time - 86400000L) // 24 hours
        val stopDate = Date(timelineView.focusDate.time + 86400000L) // 24 hours
        fetchTimelineData(startDate, stopDate, false) {
            autoSeekHandler.post { playRecUnderFocus() }
        }
    }

    /**
     * The window spans 3 days on either side of the aligned current date, with the stop cropped to
     * now. fetchLeft makes single-view recording mode ask whether earlier data exists.
     */
    fun fetchDefaultTimelineData(listener: (() -> Unit)? = null) {
        val date = SVSDateUtils.alignStartDate(Date()).time
        val startDate = Date(date - PRELOAD_RANGE)
        val stopDate = Date(SVSDateUtils.cropToCurrentTime(date + PRELOAD_RANGE))
        fetchTimelineData(startDate, stopDate, true, listener)
    }

    /**
     * A non-forced fetch, so the bounds only widen. When a query is already running, the listener
     * runs at once and nothing is fetched, which keeps callers such as the polling loop going.
     * Cached manager data is merged before the network query, and its callback merges again.
     */
    fun fetchTimelineData(
        startDate: Date,
        stopDate: Date,
        fetchLeft: Boolean,
        listener: (() -> Unit)? = null
    ) {
        if (isQuerying.get()) {
            listener?.invoke()
            return
        }
        val alignedStartDate = SVSDateUtils.alignStartDate(startDate)
        val alignedStopDate = SVSDateUtils.cropToCurrentDate(stopDate)

        // Only the edge being extended asks RecController about more data beyond it, and only
        // while RecController still reports such data.
        if (isSingleViewAndPlayRec()) {
            if (fetchLeft && RecController.isEarlierDataExist) {
                RecController.requestHasRecBeforeTime(alignedStartDate)
            } else if (!fetchLeft && RecController.isLaterDataExist) {
                RecController.requestHasRecAfterTime(alignedStopDate)
            }
        }
        loadTimelineDataFromManager(camList, alignedStartDate, alignedStopDate, false)
        queryTimelineData(alignedStartDate, alignedStopDate, isForceUpdate = false, listener)
    }

    /**
     * A forced fetch that replaces the loaded window with 3 days around the focus date, or around
     * now when none is given. With no focus date, the start stays at an earlier left bound if one
     * is loaded. The caller's listener runs before polling starts.
     */
    private fun preFetchTimelineData(focusDate: Date? = null, listener: (() -> Unit)? = null) {
        val isPreCheckEarlyDate = focusDate == null
        val startTime = if (focusDate != null) {
            SVSDateUtils.alignStartDate(focusDate).time
        } else {
            SVSDateUtils.alignStartDate(Date()).time
        }
        val startDate = Date(startTime - PREFETCH_RANGE)
        val stopDate = Date(
            SVSDateUtils.cropToCurrentTime(
                startTime + PREFETCH_RANGE
            )
        )

        // Keep the already loaded earlier range when no focus date is given
        if (isPreCheckEarlyDate && leftQueryBoundDate.before(startDate)) {
            startDate.time = leftQueryBoundDate.time
        }

        // The before-time check always runs here; the after-time check runs only around a given
        // focus date.
        if (isSingleViewAndPlayRec()) {
            RecController.requestHasRecBeforeTime(startDate)
            if (focusDate != null) {
                RecController.requestHasRecAfterTime(stopDate)
            }
        }

        loadTimelineDataFromManager(camList, startDate, stopDate, true)
        queryTimelineData(startDate, stopDate, isForceUpdate = true) {
            listener?.invoke()
            pollingLiveData()
        }
    }

    /**
     * Marks a query as running until the manager's callback. The callback merges the returned data
     * with the same force flag, runs the caller's listener, clears the flag and may extend events.
     * A force-logout error code stops polling.
     */
    fun queryTimelineData(
        startDate: Date,
        stopDate: Date,
        isForceUpdate: Boolean,
        listener: (() -> Unit)?
    ) {
        isQuerying.set(true)
        TimelineDataManager.getInstance().updateData(
            querySource,
            camList,
            startDate,
            stopDate,
            { list, _, exception ->
                loadTimelineDataFromManager(list!!, startDate, stopDate, isForceUpdate)
                listener?.invoke()
                isQuerying.set(false)
                // Runs after the flag is cleared, because otherwise its fetchTimelineData call
                // would return without fetching.
                loadMoreDataIfActionNotEnough()

                if (exception is WebApiException) {
                    val webApiErrorCode = exception.webApiErrorCode
                    if (DSMApiErrorInfo.needForceLogout(webApiErrorCode.code)) {
                        stopPollingLiveData()
                    }
                }
            },
            playMode != PlayMode.PLAY_INSTANT_SEARCH
        )
    }

    /**
     * Left side: a focus within 36 hours of the left bound fetches the 3 days before it, so a
     * focus 34 hours away triggers a fetch. Right side: the focus must be within 36 hours of the
     * right bound and at least 12 hours before now; a focus nearer now is left to pollingLiveData.
     */
    private fun preloadIfNeeded(focusTime: Long) {
        if (focusTime - leftQueryBoundDate.time <= PRELOAD_TRIGGER_THRESHOLD) {
            fetchTimelineData(
                Date(leftQueryBoundDate.time - PRELOAD_RANGE),
                leftQueryBoundDate,
                true
            )
        }

        val isFocusTimeClose = rightQueryBoundDate.time - focusTime <= PRELOAD_TRIGGER_THRESHOLD
        val isWithinHalfDayToNow =
            System.currentTimeMillis() - focusTime >= POLLING_TRIGGER_THRESHOLD
        if (isFocusTimeClose && isWithinHalfDayToNow) {
            fetchTimelineData(
                rightQueryBoundDate,
                Date(rightQueryBoundDate.time + PRELOAD_RANGE),
                false
            )
        }
    }

    /**
     * Applies only in event-only modes. With fewer than 10 events and a loaded span under 7 days,
     * it fetches the 7 days before the left bound. It runs after every completed query, so it can
     * repeat.
     */
    private fun loadMoreDataIfActionNotEnough() {
        // load more data if number of action is less than 10
        if (isEventOnly() &&
            timelineActionModelList.size < MIN_ITEM_THRESHOLD &&
            rightQueryBoundDate.time - leftQueryBoundDate.time < LOAD_MORE_EVENT_RANGE
        ) {
            fetchTimelineData(
                Date(leftQueryBoundDate.time - LOAD_MORE_EVENT_RANGE),
                leftQueryBoundDate,
                true
            )
        }
    }

    /**
     * Reloads around now, then steps one second in the current direction from the focus before
     * playing.
     */
    fun queryLiveDataAndPlayReversely() {
        preFetchTimelineData(null) {
            playNextVideoWhenEOF()
        }
    }

    /**
     * Clears the busy flag immediately instead of waiting for a callback, then cancels this
     * controller's query source and polling.
     */
    fun stopQuery() {
        isQuerying.set(false)
        TimelineDataManager.getInstance().stopQuery(querySource)
        stopPollingLiveData()
    }

    /**
     * Replaces the whole list; updateQueryData later adds only hits that are not already present.
     */
    fun setInstantSearchModels(actionModels: List<TimelineInstantSearchModel>) {
        timelineInstantSearchModelList = CopyOnWriteArrayList(actionModels)
    }

    /**
     * Preloading runs before the view moves, so a jump far outside the window starts widening it.
     */
    fun setFocusDate(focusDate: Date) {
        preloadIfNeeded(focusDate.time)
        timelineView.focusDate = focusDate
        SLog.d(LogCategory.Timeline, "Focus set to $focusDate")
    }

    fun getFocusDate(): Date {
        return timelineView.focusDate
    }

    fun isEventOnly() = playMode == PlayMode.PLAY_ACTION_ONLY || playMode == PlayMode.PLAY_INSTANT_SEARCH

    fun isSingleViewAndPlayRec() = !isMultiView && !isEventOnly()

    /**
     * Always false in live view. In playback it is true when an event or an instant-search hit,
     * looked up with the current reverse flag, covers the focus.
     */
    fun isFocusDateInAction(): Boolean {
        if (!isLiveView) {
            val manager = TimelineDataManager.getInstance()
            val actionModels = manager.findAction(camList, isPlayerReverse, getFocusDate())
            if (actionModels.isNotEmpty()) {
                return true
            } else {
                val instantSearchModels = manager.findInstantSearch(camList, isPlayerReverse, getFocusDate())
                if (instantSearchModels.isNotEmpty()) {
                    return true
                }
            }
        }
        return false
    }

    val isPlayerReverse: Boolean
        get() = playerControlPanel.isReverse

    /**
     * A reverse search ends at the left bound and a forward search at the right bound.
     */
    private fun getQueryBound(isLeft: Boolean) = if (isLeft) leftQueryBoundDate else rightQueryBoundDate

    /**
     * autoSeek false means a one-shot search that plays at the focus even without a recording;
     * checkRecExistDate is passed through to playRecUnderFocus.
     */
    fun play(autoSeek: Boolean = true, checkRecExistDate: Date? = null) {
        if (camList.isEmpty()) return

        if (isLiveView) {
            playLiveView()
        } else {
            prepareCamModelWithFocusDate(
                camList,
                timelineView.focusDate,
                autoSeek = autoSeek,
                checkRecExistDate
            )
        }
    }

    /**
     * Replays according to the mode: live view, an event search with a 1.5 s scroll delay and
     * turnaround, or the recording under the focus.
     */
    fun playUnderCurrentStatus() {
        when {
            isLiveView -> {
                playLiveView()
            }
            isEventOnly() -> {
                playActionUnderFocus(AUTO_SEEK_DELAY_TIME_MS, true)
            }
            else -> {
                playRecUnderFocus()
            }
        }
    }

    /**
     * Moves the focus one second on in the play direction (backward when reversed) and looks for a
     * recording there.
     */
    fun playNextVideoWhenEOF() {
        val delta = if (isPlayerReverse) -1000L else 1000L
        setFocusDate(Date(getFocusDate().time + delta))
        playRecUnderFocus()
    }

    /**
     * Only cameras whose status is normal get a config; if none do, the listener receives null.
     * Scrolling to now and prefetching around now, which restarts polling, happen before the
     * configs are sent.
     */
    fun playLiveView() {
        majorSynoPlayer?.isReverse = false
        resetAutoSeek()
        val focusDate = getFocusDate()
        var configList: List<SVSPlayerBaseConfig>? = null
        scrollToNow(focusDate)
        preFetchTimelineData()
        isNoMoreAction = false
        playerControlPanel.setLiveView(true)
        playerControlPanel.mShortcutPanel?.isReverse = false
        RecController.isLaterDataExist = false
        val liveViewConfigList = ArrayList<SVSLiveViewConfig>()
        for (camModel in camList) {
            if (CameraStatusUtils.getCameraStatus(camModel).isNormal()) {
                liveViewConfigList.add(SVSLiveViewConfig(camModel))
            }
        }
        if (liveViewConfigList.isNotEmpty()) {
            configList = liveViewConfigList
        }
        playerListener?.invoke(configList, true)
    }

    /**
     * Each recording's offset is the focus minus its start, clamped to its length. For a recording
     * starting at 10:00:00, a focus at 09:59:58 gives 0 and a focus at 10:05:00 gives 300,000 ms.
     */
    private fun playRec(targetRecList: List<TimelineRecModel>) {
        isNoMoreAction = false
        playerControlPanel.setLiveView(false)
        val configList = ArrayList<SVSRecConfig>()
        for (timelineRecModel in targetRecList) {
            var offset = getFocusDate().time - timelineRecModel.startDate.time

            offset = offset.coerceIn(0, timelineRecModel.getDuration())
            configList.add(SVSRecConfig(timelineRecModel, offset))
        }
        playerListener?.invoke(configList, false)
    }

    /**
     * With checkRecExistDate the order is: play a recording at the focus; otherwise, if that date
     * has one, search onward from the focus; otherwise move the focus to that date and either play
     * directly or search. Direct play covers one-shot searches and a single camera whose status is
     * unknown.
     */
    private fun playRecUnderFocus(
        isSearchOnce: Boolean = false,
        isShowingToast: Boolean = false,
        isSeekEvent: Boolean = false,
        checkRecExistDate: Date? = null
    ) {
        val manager = TimelineDataManager.getInstance()
        // A camera in unknown status plays rec at once instead of searching for the next rec
        val isCameraUnknownWhenSearch = !isMultiView &&
            !camList.isNullOrEmpty() &&
            camList[0].status == CamDefine.LegacyCamStatus.UNKNOWN
        val directPlayRec = isSearchOnce || isCameraUnknownWhenSearch

        if (checkRecExistDate != null) {
            val rec = manager.findRec(camList, isPlayerReverse, getFocusDate())
            when {
                rec.isNotEmpty() -> {
                    playRec(rec)
                }
                manager.findRec(camList, isPlayerReverse, checkRecExistDate).isNotEmpty() -> {
                    findAndPlayNextRec(false, isSeekEvent)
                }
                directPlayRec -> {
                    setFocusDate(checkRecExistDate)
                    playRec(emptyList())
                }
                else -> {
                    setFocusDate(checkRecExistDate)
                    findAndPlayNextRec(isShowingToast, isSeekEvent)
                }
            }
        } else {
            val rec = manager.findRec(camList, isPlayerReverse, getFocusDate())
            when {
                rec.isNotEmpty() -> {
                    playRec(rec)
                }
                directPlayRec -> {
                    // Play even without a matching rec so the player does not keep loading
                    playRec(rec)
                }
                else -> {
                    findAndPlayNextRec(isShowingToast, isSeekEvent)
                }
            }
        }
    }

    /**
     * Sends a null config list first. A found date is reached after 1.5 s when playing forward, or
     * at once in reverse, through a scroll animation and a new lookup. With no date, forward play
     * or a seek asks for the first recording, aborting any earlier request; plain reverse play
     * gets an empty config list.
     */
    private fun findAndPlayNextRec(isShowingToast: Boolean, isSeekEvent: Boolean) {
        val searchEndTime = getQueryBound(isPlayerReverse)
        val nextDate = TimelineDataManager.getInstance().findNextRecDate(
            camList,
            isPlayerReverse,
            getFocusDate(),
            searchEndTime
        )
        playerListener?.invoke(null, false)
        if (isShowingToast) {
            showToast(R.string.str_no_rec_hint)
        }

        if (nextDate != null) {
            val offset = if (isPlayerReverse) {
                0L
            } else {
                AUTO_SEEK_DELAY_TIME_MS
            }
            autoSeekHandler.postDelayed(
                {
                    val startTime = getFocusDate()
                    scrollToFocus(startTime, nextDate) {
                        playRecUnderFocus()
                    }
                },
                offset
            )
        } else {
            if (!isPlayerReverse || isSeekEvent) {
                getFirstRecordingTask?.abort()
                getFirstRecordingTask = createGetFirstRecordingTask()
                getFirstRecordingTask!!.execute()
            } else {
                playerListener?.invoke(emptyList(), false)
            }
        }
    }

    /**
     * startTime is in seconds. A first recording before now is prefetched around, focused and
     * played. None, or one that is not before now, leads to live view after the scroll delay.
     * Reverse is switched off in both cases.
     */
    private fun createGetFirstRecordingTask(): SVSGetFirstRecordingTask {
        return SVSGetFirstRecordingTask(getFocusDate(), camList).apply {
            setLegacyNullableOnCompleteListener {
                playerControlPanel.mShortcutPanel?.isReverse = false
                if (it != null && it.startTime * 1000L < System.currentTimeMillis()) {
                    val firstRecDate = Date(it.startTime * 1000L)
                    preFetchTimelineData(firstRecDate) {
                        setFocusDate(firstRecDate)
                        playRecUnderFocus()
                    }
                } else {
                    scrollToNowAndPlayLiveView()
                }
            }
        }
    }

    private fun scrollToNowAndPlayLiveView() {
        autoSeekHandler.postDelayed({
                val focusDate = getFocusDate()
                scrollToNow(focusDate) {
                    playLiveView()
                }
            }, AUTO_SEEK_DELAY_TIME_MS)
    }

    /**
     * Plays the recording under the focus when an event or hit covers it; otherwise searches for
     * the next one using the given delay.
     */
    fun playActionUnderFocus(scrollDelayTimeMs: Long, turnAroundWhenNoMoreAction: Boolean) {
        val manager = TimelineDataManager.getInstance()
        val actions = if (playMode == PlayMode.PLAY_INSTANT_SEARCH) {
            manager.findInstantSearch(camList, isPlayerReverse, getFocusDate())
        } else {
            manager.findAction(camList, isPlayerReverse, getFocusDate())
        }
        if (actions.isNotEmpty()) { // match action
            playRecUnderFocus()
        } else {
            playNextActionManually(scrollDelayTimeMs, isPlayerReverse, turnAroundWhenNoMoreAction)
        }
    }

    /**
     * Without turnaround, running out only sets isNoMoreAction and shows a toast, so the recording
     * keeps playing. With turnaround, the opposite direction is tried, and live view starts only
     * if both directions fail.
     */
    fun playNextActionManually(scrollDelayTimeMs: Long, isBackward: Boolean, turnAroundWhenNoMoreAction: Boolean) {
        val searchEndDate = getQueryBound(isBackward)
        if (!findAndPlayNextAction(scrollDelayTimeMs, isBackward, searchEndDate)) {
            if (!turnAroundWhenNoMoreAction) {
                // if got no more, keep playing recording, don't switch to live view
                SLog.d(LogCategory.Timeline, "No more action, keep play recording")
                isNoMoreAction = true
                showToast(R.string.str_timeline_no_next_event)
            } else {
                // search in the opposite direction
                val searchEndDate = getQueryBound(!isBackward)
                if (!findAndPlayNextAction(scrollDelayTimeMs, !isBackward, searchEndDate)) {
                    // no action in either direction
                    SLog.d(LogCategory.Timeline, "No more action, play liveview")
                    playLiveView()
                }
            }
        }
    }

    /**
     * Returns whether a target was found. The scroll is posted after the given delay, and a
     * non-zero delay first sends a null config list.
     */
    private fun findAndPlayNextAction(
        scrollDelayTimeMs: Long,
        isBackward: Boolean,
        searchEndDate: Date
    ): Boolean {
        val manager = TimelineDataManager.getInstance()
        val nextDate = if (playMode == PlayMode.PLAY_INSTANT_SEARCH) {
            manager.findNextInstantSearchDate(
                camList,
                isPlayerReverse,
                isBackward,
                getFocusDate(),
                searchEndDate
            )
        } else {
            manager.findNextActionDate(camList, isPlayerReverse, isBackward, getFocusDate(), searchEndDate)
        }
        if (nextDate != null) {
            SLog.d(
                LogCategory.Timeline,
                "Find ${if (isBackward) "previous" else "next"} action to play, action start date: $nextDate"
            )
            if (scrollDelayTimeMs != 0L) {
                playerListener?.invoke(null, false)
            }

            autoSeekHandler.postDelayed({
                val startTime = getFocusDate()
                scrollToFocus(startTime, nextDate) {
                    playRecUnderFocus()
                }
            }, scrollDelayTimeMs)

            return true
        }
        return false
    }

    /**
     * setTimerIfNeeded keeps only the first player. setTimer detaches the current one first, so
     * the given player becomes the source of focus time.
     */
    fun setTimer(player: SynoPlayer) {
        removeTimer()
        setTimerIfNeeded(player)
    }

    fun setTimerIfNeeded(player: SynoPlayer) {
        if (majorSynoPlayer == null) {
            player.addTimeChangedListener(playerTimeChangedListener)
            majorSynoPlayer = player
        }
    }

    fun removeTimer() {
        majorSynoPlayer?.removeTimeChangedListener(playerTimeChangedListener)
        majorSynoPlayer = null
    }

    /**
     * Player time moves the focus unless the user is scrolling or, in playback, a query is
     * running. timeChangeListener receives every tick either way.
     */
    private fun createPlayerTimeChangedListener(): (Long) -> Unit {
        return { time ->
            val date = Date(time)
            if (!isScrolling && (isLiveView || !isQuerying.get())) {
                setFocusDate(date)
            }
            timeChangeListener?.invoke(date)
        }
    }

    /**
     * Entering an event mode may extend the events, switches the loading icon on and, in playback,
     * jumps to an event at once with turnaround. Leaving it only switches the icon off.
     */
    private fun onPlayModeUpdated() {
        if (isEventOnly()) {
            loadMoreDataIfActionNotEnough()
            RecController.updateLoadingIcon(true)
            if (!isLiveView) {
                playActionUnderFocus(0, true)
            }
        } else {
            RecController.updateLoadingIcon(false)
        }
    }

    /**
     * Functions mapping from TimelineDataManager
     */
    private fun loadTimelineDataFromManager(
        camList: List<CamModel>,
        startDate: Date,
        stopDate: Date,
        isForceUpdate: Boolean
    ) {
        // A forced load starts from empty lists. Bounds, merged data and the reverse permission
        // are then updated in that order, since the permission reads the new bounds.
        if (isForceUpdate) {
            reset()
        }

        updateQueryBoundDate(startDate, stopDate, isForceUpdate)
        updateQueryData(camList, startDate, stopDate)
        updateAllowReverse()
    }

    /**
     * Recordings overlapping the window are replaced by the manager's and then sorted.
     * Instant-search hits are added only when absent. Events are cropped to the window, appended,
     * and reorganised against the recordings.
     */
    private fun updateQueryData(camList: List<CamModel>, startDate: Date, stopDate: Date) {
        // Update allRecList
        val newRecList = TimelineDataManager.getInstance().getTimelineRec(camList, startDate, stopDate)
        try {
            timelineRecModelList.removeIf { it.isOverlap(startDate, stopDate) }
        } catch (e: UnsupportedOperationException) {
            // Fall back to Kotlin's removeAll
            timelineRecModelList.removeAll { it.isOverlap(startDate, stopDate) }
        }
        timelineRecModelList.addAll(newRecList)
        SVSUtils.sortCopyOnWriteArrayList(timelineRecModelList)

        // Merge instant search timeline data
        timelineInstantSearchModelList.addAllAbsent(
            TimelineDataManager.getInstance().getTimelineInstantSearch(camList, startDate, stopDate)
                .map { it as TimelineInstantSearchModel }
        )

        // Update allActionList
        val actionList = TimelineDataManager.getInstance().getTimelineAction(camList, startDate, stopDate)
        SVSUtils.cropActionData(startDate, stopDate, timelineActionModelList)
        timelineActionModelList.addAll(actionList)
        SVSUtils.reorganizeActionData(timelineRecModelList, timelineActionModelList)
    }

    /**
     * Reverse is offered only when some camera grants playback, the user may play back, and
     * recordings exist within the loaded bounds.
     */
    private fun updateAllowReverse() {
        val allowReverse =
            (
                camList.any { it.hasPrivilege(CamDefine.CamPrivilege.PLAYBACK) } &&
                    BCPrivilegeManager.userPrivilege
                        .allowPlayback &&
                    TimelineDataManager.getInstance()
                        .getTimelineRec(camList, leftQueryBoundDate, rightQueryBoundDate)
                        .isNotEmpty()
                )

        playerControlPanel.mShortcutPanel?.setAllowReverse(allowReverse)
    }

    /**
     * Example: bounds of 100..200 with a non-forced 50..150 become 50..200, while a forced 50..150
     * sets exactly 50..150.
     */
    private fun updateQueryBoundDate(startDate: Date, stopDate: Date, isForceUpdate: Boolean) {
        if (isForceUpdate) {
            leftQueryBoundDate.time = startDate.time
            rightQueryBoundDate.time = stopDate.time
        } else {
            if (startDate.before(leftQueryBoundDate)) {
                leftQueryBoundDate.time = startDate.time
            }
            if (stopDate.after(rightQueryBoundDate)) {
                rightQueryBoundDate.time = stopDate.time
            }
        }
    }

    /**
     * Multi view and the floating player use separate query sources, and stopQuery passes this
     * same source.
     */
    private val querySource: TimelineDataManager.QuerySource
        get() {
            if (isMultiView) {
                return TimelineDataManager.QuerySource.MultiViewFragment
            }
            return TimelineDataManager.QuerySource.FloatingPlayer
        }

    /**
     * Dismisses the previous toast so that at most one shows. The toast is anchored to the panel
     * only while the panel is at the bottom, and it lasts 4,000 ms.
     */
    private fun showToast(msgId: Int) {
        toast?.dismiss()
        toast = SVSToast(
            playerControlPanel.context as FragmentActivity,
            if (playerControlPanel.isAtBottom) playerControlPanel else null
        )
            .setText(msgId)
            .setDuration(4000)
            .show()
    }

    /**
     * scroll animator
     */
    private fun scrollToNow(startDate: Date, callBackListener: (() -> Unit)? = null) {
        scrollToFocus(startDate, Date(), callBackListener)
    }

    /**
     * Animates the focus from start to stop over 250 ms in steps from 0 to 100, decelerating. Each
     * frame sets start + step × distance / 100 in Long arithmetic, so step 50 over a 10,000 ms
     * jump gives start + 5,000. The callback runs only on the frame that reaches 100, after the
     * focus is set to stop.
     */
    private fun scrollToFocus(start: Date, stop: Date, callBackListener: (() -> Unit)?) {
        val duration = stop.time - start.time
        ValueAnimator.ofInt(0, 100).setDuration(SCROLL_ANIMATE_DURATION)?.apply {
            addUpdateListener { animation ->
                val scale = animation.animatedValue as Int
                if (scale == 100) { // animation finished, then play recording
                    setFocusDate(stop)
                    callBackListener?.invoke()
                } else {
                    val start = start.time
                    setFocusDate(Date(start + scale * duration / 100))
                }
            }
            interpolator = DecelerateInterpolator()
            start()
        }
    }

    /**
     * Fades the play/pause and speed buttons to 0 while selecting and back to 1 afterwards, over
     * 200 ms, cancelling any running fade. The start action sets the opposite alpha and makes the
     * view visible; the end action hides the view only after a fade-out.
     */
    private fun updateViewOnRangeTimeSelectStatusChange(isRangeTimeSelecting: Boolean) {
        val isNotSelectingStart = !isRangeTimeSelecting
        listOf(
            timelineView.findViewById<View>(R.id.timeline_playpause),
            timelineView.findViewById<View>(R.id.timeline_speed)
        ).forEach { view ->
            view.animate().apply {
                cancel()
                alpha(
                    if (!isRangeTimeSelecting) {
                        1f
                    } else {
                        0f
                    }
                )
                duration = SHOW_HIDE_TIME
                withStartAction {
                    view.alpha = if (isNotSelectingStart) 0f else 1f
                    view.visibility = View.VISIBLE
                }
                withEndAction {
                    if (!isNotSelectingStart) {
                        view.visibility = View.GONE
                    }
                }
                start()
            }
        }
    }

    /**
     * Shared by both pickers: the date picker fills in year, month and day, and showTimePicker
     * reads and updates the hour and minute on this same object.
     */
    private val selectedCalendar = Calendar.getInstance()
    fun openGotoDatePicker() {
        selectedCalendar.time = getFocusDate()
        // drop seconds and milliseconds
        selectedCalendar.set(Calendar.SECOND, 0)
        selectedCalendar.set(Calendar.MILLISECOND, 0)
        showDatePicker(selectedCalendar)
    }

    private fun showDatePicker(sourceCalendar: Calendar) {
        // The picker names each day by its UTC midnight, so the selection and the bound (today) are
        // given as the UTC midnight of their local day.
        val builder = MaterialDatePicker.Builder.datePicker()
        val dateValidator = CalendarConstraints.Builder()
            .setValidator(SimpleMaximumDateValidator(Calendar.getInstance().apply {
                timeInMillis = SVSDateUtils.localDayAsUtcMidnight(timeInMillis)
            }))
            .build()
        builder.setCalendarConstraints(dateValidator)
        val pickerWithSelection = builder.setSelection(SVSDateUtils.localDayAsUtcMidnight(sourceCalendar.timeInMillis))
        val picker = pickerWithSelection.build()
        // Copies only the calendar day from the UTC value into the local calendar, keeping its
        // hour and minute. showTimePicker then works on selectedCalendar, which is this same
        // calendar when the call comes from openGotoDatePicker.
        picker.addOnPositiveButtonClickListener {
            val utcSelectedCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
            utcSelectedCalendar.timeInMillis = it
            sourceCalendar[Calendar.YEAR] =
                utcSelectedCalendar[Calendar.YEAR]
            sourceCalendar[Calendar.MONTH] =
                utcSelectedCalendar[Calendar.MONTH]
            sourceCalendar[Calendar.DAY_OF_MONTH] =
                utcSelectedCalendar[Calendar.DAY_OF_MONTH]
            showTimePicker()
        }
        picker.show(
            (playerControlPanel.context as FragmentActivity).supportFragmentManager,
            "datePicker"
        )
    }

    /**
     * A time at or after the current minute is clamped to now and starts live view. An earlier
     * time goes through doGotoAction with the no-recording toast enabled.
     */
    private fun showTimePicker() {
        val picker = MaterialTimePicker.Builder()
            .setHour(selectedCalendar[Calendar.HOUR_OF_DAY])
            .setMinute(selectedCalendar[Calendar.MINUTE])
            .setTimeFormat(TimeFormat.CLOCK_12H)
            .build()

        picker.addOnPositiveButtonClickListener {
            val now = Calendar.getInstance()
            now[Calendar.SECOND] = 0
            now[Calendar.MILLISECOND] = 0

            selectedCalendar[Calendar.HOUR_OF_DAY] = picker.hour
            selectedCalendar[Calendar.MINUTE] = picker.minute

            if (selectedCalendar.timeInMillis >= now.timeInMillis) {
                selectedCalendar.time = now.time
                playLiveView()
            } else {
                val date = selectedCalendar.time
                doGotoAction(date, isSearchOnce = false, isShowingToast = true)
            }
        }

        picker.show(
            ((playerControlPanel.context) as FragmentActivity).supportFragmentManager,
            tagName
        )
    }

    /**
     * The work runs in the callback of RecEncryptManager.verifyEncryption. Event modes prepare
     * without a forced prefetch; other modes prepare a recording seek, in which a gap leads to a
     * first-recording lookup even in reverse.
     */
    fun doGotoAction(date: Date, isSearchOnce: Boolean, isShowingToast: Boolean) {
        val context = timelineView.context
        RecEncryptManager.verifyEncryption(context, {
            isNoMoreAction = false
            if (isEventOnly()) {
                prepareCamModelActionWithFocusDate(camList, date, false)
            } else {
                prepareCamModelWithFocusDate(
                    camList,
                    date,
                    isSearchOnce,
                    isShowingToast,
                    forcePreFetch = false,
                    isSeekEvent = true
                )
            }
        })
    }

    /**
     * Used by play: it forces a prefetch around the focus, shows the no-recording toast, and turns
     * autoSeek false into a one-shot search.
     */
    private fun prepareCamModelWithFocusDate(
        cameraList: List<CamModel>,
        focusDate: Date?,
        autoSeek: Boolean,
        checkRecExistDate: Date?
    ) {
        prepareCamModelWithFocusDate(
            cameraList,
            focusDate,
            isSearchOnce = autoSeek.not(),
            isShowingToast = true,
            forcePreFetch = true,
            isSeekEvent = false,
            checkRecExistDate
        )
    }

    /**
     * This public four-argument form always forces a prefetch and passes no check date.
     */
    @Deprecated(
        "Old version",
        ReplaceWith("prepareCamModelWithFocusDate(cameraList, focusDate, isSearchOnce)")
    )
    fun prepareCamModelWithFocusDate(
        cameraList: List<CamModel>,
        focusDate: Date?,
        isSearchOnce: Boolean,
        isShowingToast: Boolean
    ) {
        prepareCamModelWithFocusDate(
            cameraList,
            focusDate,
            isSearchOnce,
            isShowingToast,
            forcePreFetch = true,
            isSeekEvent = false,
            checkRecExistDate = null
        )
    }

    /**
     * The Boolean overload of updateCamModel is chosen here, so lists and focus are not reset
     * before setFocusDate. A focus strictly inside the loaded bounds plays at once unless a
     * prefetch is forced; otherwise the 3-day window around it loads first. A null focus switches
     * to live mode.
     */
    private fun prepareCamModelActionWithFocusDate(
        cameraList: List<CamModel>,
        focusDate: Date?,
        forcePreFetch: Boolean
    ) {
        updateCamModel(cameraList, focusDate == null)
        focusDate?.let {
            setFocusDate(it)
            if (!forcePreFetch &&
                it.after(leftQueryBoundDate) &&
                it.before(rightQueryBoundDate)
            ) {
                playActionUnderFocus(AUTO_SEEK_DELAY_TIME_MS, true)
            } else {
                preFetchTimelineData(focusDate) {
                    playActionUnderFocus(AUTO_SEEK_DELAY_TIME_MS, true)
                }
            }
        } ?: prepareLiveMode(cameraList)
    }

    /**
     * Follows the same flow as the event variant but ends in playRecUnderFocus. checkRecExistDate
     * reaches it only on the prefetch path.
     */
    private fun prepareCamModelWithFocusDate(
        cameraList: List<CamModel>,
        focusDate: Date?,
        isSearchOnce: Boolean,
        isShowingToast: Boolean,
        forcePreFetch: Boolean,
        isSeekEvent: Boolean = false,
        checkRecExistDate: Date? = null
    ) {
        updateCamModel(cameraList, focusDate == null)
        focusDate?.let {
            setFocusDate(it)
            if (!forcePreFetch &&
                it.after(leftQueryBoundDate) &&
                it.before(rightQueryBoundDate)
            ) {
                playRecUnderFocus(isSearchOnce, isShowingToast, isSeekEvent)
            } else {
                preFetchTimelineData(focusDate) {
                    playRecUnderFocus(isSearchOnce, isShowingToast, isSeekEvent, checkRecExistDate)
                }
            }
        } ?: prepareLiveMode(cameraList)
    }

    /**
     * Scrolls to now and prefetches around now, which starts polling, and turns reverse off.
     */
    fun prepareLiveMode(camList: List<CamModel>) {
        updateCamModel(camList, true)
        scrollToNow(getFocusDate())
        preFetchTimelineData()
        playerControlPanel.mShortcutPanel?.isReverse = false
    }

    /**
     * Unlike the Boolean overload, this clears loaded data and sets the live flag and the focus
     * from focusDate, with null meaning live at now. In single view the camera list is copied into
     * RecController.
     */
    fun updateCamModel(camList: List<CamModel>, focusDate: Date?) {
        reset()
        this.camList = camList
        isLiveView = focusDate == null
        setFocusDate(focusDate ?: Date())
        if (!isMultiView) {
            // update record controller
            RecController.queryCamModelList = Vector(camList)
        }
    }

    @Deprecated(
        "Old version",
        ReplaceWith("updateCamModel(camList: List<CamModel>, focusDate: Date?)")
    )
    /**
     * Keeps loaded data and focus; it refreshes the speed button and the panel's live state.
     */
    private fun updateCamModel(camList: List<CamModel>, isLiveView: Boolean) {
        this.camList = camList
        if (!isMultiView) {
            // update record controller
            RecController.queryCamModelList = Vector(camList)
        }
        playerControlPanel.updateSpeedButton()
        playerControlPanel.setLiveView(isLiveView)
    }

    /**
     * Null and duplicate listeners are ignored, and listeners are called in the order they were
     * added.
     */
    fun addRangeTimeChangedListener(listener: TimelineRangeTimeChangedListener?) {
        listener?.let {
            if (!rangeTimeChangedListeners.contains(listener)) {
                rangeTimeChangedListeners.add(listener)
            }
        }
    }

    fun removeRangeTimeChangedListener(listener: TimelineRangeTimeChangedListener?) {
        listener?.let {
            rangeTimeChangedListeners.remove(listener)
        }
    }

    /**
     * Follows the same null and duplicate rules as the range-change listeners.
     */
    fun addRangeTimeSelectEndListener(listener: TimelineRangeTimeSelectEndListener?) {
        listener?.let {
            if (!rangeTimeSelectEndListeners.contains(listener)) {
                rangeTimeSelectEndListeners.add(listener)
            }
        }
    }
}
