/*
 * Draws a horizontally scrolling, zoomable day timeline as a custom Android view, and turns touch
 * gestures into changes of the focus time, the zoom scale and an optional start/stop range. Every
 * onDraw first recomputes the time-to-pixel mapping from focusTime, view width and current scale,
 * then paints the empty track, recording and action segments, tick marks, range handles and the
 * centered focus indicator in that order. A GestureDetector drives scrolling and range-handle
 * dragging, while a ScaleGestureDetector drives pinch zoom. The range bounds and segment lists
 * live in timelineView.timelineController, so timelineView must be assigned before the first draw
 * or range access, and scroll, range-selection and focus changes are reported back to that
 * controller.
 */
package com.zalvono.svslib.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Shader
import android.text.format.DateUtils
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View

import androidx.core.view.GestureDetectorCompat

import com.zalvono.svslib.core.model.SVSManager
import com.zalvono.svslib.core.model.TimelineModel
import com.zalvono.svslib.core.model.TimelineRecModel
import com.zalvono.svslib.core.util.LogUtility
import com.zalvono.svslib.core.util.SVSUtils

import java.util.Calendar
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.abs

class WidgetTimelineCanvas @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Scale is how many times the 24-hour day is zoomed: 1 shows a whole day across the width, 288
     * shows 5 minutes, and the default 12 shows 2 hours.
     */
    companion object {
        const val MIN_SCALE = 1f
        const val MAX_SCALE = 288f
        const val DEFAULT_SCALE = 12f
        const val TIME_SCOPE_LIMIT = 60

        const val SCROLL_ACCUMULATE_THRESHOLD = 30f

        /**
         * -1 is the sentinel for "no range"; a range counts as active as soon as either bound
         * differs from it.
         */
        const val DEFAULT_RANGE_START_TIME = -1L
        const val DEFAULT_RANGE_STOP_TIME = -1L

        /**
         * Holds zero-padded strings "00" through "59", indexed by an hour, minute, second, month
         * or day value so no formatting happens while drawing.
         */
        val lookupTable by lazy { Array(TIME_SCOPE_LIMIT) { i -> if (i < 10) "0$i" else "$i" } }
    }

    /**
     * Must be set before drawing, because the range getters, setters and most draw steps read
     * timelineView.timelineController.
     */
    lateinit var timelineView: TimelineView

    var isPortrait: Boolean = SVSUtils.isPortrait()
        set(value) {
            field = value
            updateOrientationPaint()
        }

    /**
     * Timestamp at the left edge of the view, recomputed on each draw as focusTime minus half of
     * displayTimeRange.
     */
    var leftTime: Long = 1
    /**
     * The initializer writes the backing field directly and skips the setter; later assignments go
     * through the branches below, and every branch that does not return early schedules a redraw.
     */
    var focusTime: Long = System.currentTimeMillis()
        set(value) {
            // While a scroll is in progress inside an active range, the focus is pinned to the
            // range bounds instead of leaving it.
            if (isScrolling && isRangeActivated) {
                field = value.coerceIn(rangeStartTime, rangeStopTime)
            } else if (isSelectingRange) {
                // Don't change the focus time during range selection.
                return
            } else if (isRangeActivated && value in rangeStartTime..rangeStopTime) {
                // Outside a scroll, a value inside the range is accepted but never allowed to go
                // past the current wall-clock time.
                field = value.coerceAtMost(System.currentTimeMillis())
            } else if (isRangeActivated && (value < rangeStartTime || value > rangeStopTime)) {
                // A value outside an active range is not stored; the controller decides how to
                // react instead.
                timelineView.timelineController.handleFocusTimeRanOverStopRange()
            } else {
                field = value.coerceAtMost(System.currentTimeMillis())
            }
            postInvalidate()
        }
    /**
     * Milliseconds of time shown across the full width; for example, 86,400,000 / 12 gives
     * 7,200,000 ms (2 hours) at the default scale.
     */
    private var displayTimeRange: Long = 1
    /**
     * Scale committed by the last finished pinch or by setScale; getCurrentScale multiplies it by
     * processingScaleFactor during a pinch.
     */
    private var savedScale = DEFAULT_SCALE
    private var isScaling = false
    /**
     * Minutes between tick lines and between tick labels, picked from the current scale by
     * updateScaleItemStep.
     */
    private var scaleLineStepMin = 60
    private var scaleTextStepMin = 60

    /**
     * Pixels per millisecond; with a width of 1080 px at scale 12 this is 1080 / 7,200,000 =
     * 0.00015.
     */
    private var widthPerMs = 1f
    private var center = 1f
    private var isScrolling = false
    /**
     * Absolute horizontal finger travel summed across scroll events; scrolling only begins once it
     * reaches SCROLL_ACCUMULATE_THRESHOLD, and it is reset when scrolling ends.
     */
    private var scrollAccumulateDistance = 0f
    /**
     * Zoom ratio since the current pinch started; stays 1 when no pinch is in progress.
     */
    private var processingScaleFactor = 1f
    var isDarkTheme = false
        set(value) {
            field = value
            updateDarkThemePaint()
        }

    // For representing that the user is selecting or setting the range-start time
    private var isSelectingRangeStart: Boolean = false
    // For representing that the user is selecting or setting the range-stop time
    private var isSelectingRangeStop: Boolean = false

    /**
     * True when either range bound differs from its -1 sentinel.
     */
    private val isRangeActivated
        get() = (rangeStartTime != DEFAULT_RANGE_START_TIME || rangeStopTime != DEFAULT_RANGE_STOP_TIME)
    private val isSelectingRange
        get() = isSelectingRangeStart || isSelectingRangeStop

    /**
     * Range bounds are kept by the controller, not in this view, so both the canvas and the
     * controller see the same values.
     */
    var rangeStartTime: Long
        get() = timelineView.timelineController.rangeStartTime
        set(value) {
            timelineView.timelineController.rangeStartTime = value
            postInvalidate()
        }

    var rangeStopTime: Long
        get() = timelineView.timelineController.rangeStopTime
        set(value) {
            timelineView.timelineController.rangeStopTime = value
            postInvalidate()
        }

    /**
     * Pixel x of the range handles; while a handle is being dragged it follows the finger directly
     * instead of being recomputed from the time. At construction leftTime is 1 and widthPerMs is
     * 1, so both start at (-1 - 1) * 1 = -2.
     */
    private var rangeStartTimePosition = transformTimeToPosition(DEFAULT_RANGE_START_TIME)
    private var rangeStopTimePosition = transformTimeToPosition(DEFAULT_RANGE_STOP_TIME)

    /**
     * Dimension and color resources are read lazily on first use, which is during initPaint in the
     * init block.
     */
    private val segmentHeight by lazy {
        SVSUtils.getDimension(R.dimen.timeline_segment_height).toFloat()
    }
    private val scaleTextPortraitSize by lazy {
        SVSUtils.getDimension(R.dimen.timeline_scale_text_portrait).toFloat()
    }
    private val scaleTextLandScapeSize by lazy {
        SVSUtils.getDimension(R.dimen.timeline_scale_text_landscape).toFloat()
    }
    private val scaleTextDarkColor by lazy {
        SVSUtils.getColor(R.color.AC312)
    }
    private val scaleTextColor by lazy {
        SVSUtils.getColor(R.color.AC312)
    }
    private val scaleLineLongHeight by lazy {
        SVSUtils.getDimension(R.dimen.timeline_scale_line_long_height).toFloat()
    }
    private val scaleLineShortHeight by lazy {
        SVSUtils.getDimension(R.dimen.timeline_scale_line_short_height).toFloat()
    }
    private val scaleLineDarkColor by lazy {
        SVSUtils.getColor(R.color.AC313)
    }
    private val scaleLineColor by lazy {
        SVSUtils.getColor(R.color.AC313)
    }
    private val scaleItemHeight by lazy {
        SVSUtils.getDimension(R.dimen.timeline_scale_item_height).toFloat()
    }
    private val focusTimeTextPortraitSize by lazy {
        SVSUtils.getDimension(R.dimen.timeline_focus_time_text_portrait).toFloat()
    }
    private val focusTimeTextLandscapeSize by lazy {
        SVSUtils.getDimension(R.dimen.timeline_focus_time_text_landscape).toFloat()
    }
    private val focusTextPortraitTopPadding by lazy {
        SVSUtils.getDimension(R.dimen.timeline_focus_time_text_portrait_top_padding).toFloat()
    }
    private val focusTextLandscapeTopPadding by lazy {
        SVSUtils.getDimension(R.dimen.timeline_focus_time_text_landscape_top_padding).toFloat()
    }
    private val focusTimeBgWidth by lazy {
        SVSUtils.getDimension(R.dimen.timeline_focus_time_bg_width).toInt()
    }
    private val focusTimeBgLongWidth by lazy {
        SVSUtils.getDimension(R.dimen.timeline_focus_time_bg_width_long).toInt()
    }
    private val focusTimeBgPortraitHeight by lazy {
        SVSUtils.getDimension(R.dimen.timeline_focus_time_bg_portrait_height).toInt()
    }
    private val focusTimeBgLandscapeHeight by lazy {
        SVSUtils.getDimension(R.dimen.timeline_focus_time_bg_landscape_height).toInt()
    }
    private val focusTimeBgPortraitLongHeight by lazy {
        SVSUtils.getDimension(R.dimen.timeline_focus_time_bg_portrait_long_height).toInt()
    }
    private val focusTimeBgLandscapeLongHeight by lazy {
        SVSUtils.getDimension(R.dimen.timeline_focus_time_bg_landscape_long_height).toInt()
    }
    private val segmentMinWidth by lazy {
        SVSUtils.getDimension(R.dimen.timeline_action_min_width).toInt()
    }

    private val rangeStartTimeHeight by lazy {
        SVSUtils.getDimension(R.dimen.timeline_range_start_time_indicator_height).toInt()
    }

    private val rangeStopTimeHeight by lazy {
        SVSUtils.getDimension(R.dimen.timeline_range_stop_time_indicator_height).toInt()
    }

    private val rangeTimeEdgeHeight by lazy {
        SVSUtils.getDimension(R.dimen.timeline_range_time_edge_height).toFloat()
    }

    private val rangeTimeButtonWidth by lazy {
        SVSUtils.getDimension(R.dimen.timeline_range_start_time_indicator_width).toFloat()
    }

    /**
     * These two are read eagerly while the object is constructed, unlike the lazy values above.
     */
    private val timelineShiftY = SVSUtils.getDimension(R.dimen.timeline_shift_y).toFloat()
    private val rangeTimeShiftY = SVSUtils.getDimension(R.dimen.timeline_range_time_shift_y).toFloat()

    /**
     * Bitmaps are rendered from vector drawables once in initBitmap; the "Long" variants are used
     * when the shown time is not today and the date must fit too, and the tinted range variants
     * reuse the focus shapes in the range color.
     */
    private lateinit var focusTimeBg: Bitmap
    private lateinit var rangeTimeBgImage: Bitmap
    private lateinit var focusTimeLongBg: Bitmap
    private lateinit var rangeTimeLongBgImage: Bitmap
    private lateinit var focusTimeWideBg: Bitmap
    private lateinit var focusTimeWideLongBg: Bitmap
    private lateinit var startTimeImage: Bitmap
    private lateinit var stopTimeImage: Bitmap

    private val emptyPaint = Paint()
    private val recPaint = Paint()
    private val actionPaint = Paint()
    private val scaleLinePaint = Paint()
    private val scaleTextPaint = Paint()
    private val focusTimeIndicatorPaint = Paint()
    private val focusTimeTextPaint = Paint()
    private val rangeTimeTextPaint = Paint()
    private val rangeMaskPaint = Paint()
    private val rangeEdgePaint = Paint()
    private val bitmapPaint = Paint()

    private lateinit var gestureDetector: GestureDetectorCompat
    private lateinit var scaleGestureDetector: ScaleGestureDetector

    // We expand the hit-area for the touch event of the range-time mark.
    fun isInRangeOf(ev: MotionEvent?, absoluteTimePosition: Float): Boolean {
        // The horizontal hit width is the button width plus the extra touch width once for each
        // side of the handle.
        val rangeTimeIndicatorHitWidth =
            rangeTimeButtonWidth.plus(SVSUtils.getDimension(R.dimen.timeline_range_time_indicator_additional_touch_width).times(2))

        // Horizontally the test is centered on the given handle position; vertically it is
        // centered on the middle of the segment band, using half its height plus timelineShiftY as
        // the reach, with both passed to isNearBy.
        return ev?.x.isNearBy(absoluteTimePosition, rangeTimeIndicatorHitWidth) &&
                ev?.y.isNearBy(height - segmentHeight / 2, segmentHeight / 2 + timelineShiftY)
    }

    /**
     * Paints must be set up before the scale steps are computed, and the detectors must exist
     * before the first touch event arrives.
     */
    init {
        initPaint()
        initBitmap()
        initGestureDetector()
        initScaleGestureDetector()
        updateScaleItemStep()
    }

    /**
     * Any scale is clamped into 1..288 before it is stored.
     */
    private fun setSavedScale(scale: Float) {
        savedScale = scale.coerceIn(MIN_SCALE, MAX_SCALE)
    }

    private fun setScaling(value: Boolean) {
        isScaling = value
        LogUtility.e("WidgetTimelineCanvas", "isScaling set to $value")
    }

    /**
     * The accumulator is cleared on every stop request, even when scrolling is already off, so a
     * touch that never reached the threshold starts the next gesture from zero.
     */
    private fun setScrolling(value: Boolean) {
        if (value.not()) {
            scrollAccumulateDistance = 0f
        }
        // Controller callbacks fire only on a real change, so repeated calls from each scroll
        // event or each ACTION_UP do not report start or end again.
        if (isScrolling == value) {
            return
        }
        LogUtility.d("WidgetTimelineCanvas", "isScrolling set to $value")

        isScrolling = value

        if (isScrolling) {
            timelineView.timelineController.handleScrollStart()
        } else {
            timelineView.timelineController.handleScrollEnd()
        }
    }

    /**
     * Same change-only rule as setScrolling; both range flags report handleSelectRangeEnd to the
     * controller when they are cleared.
     */
    private fun setSelectingRangeStart(value: Boolean) {
        if (isSelectingRangeStart == value) {
            return
        }
        LogUtility.d("WidgetTimelineCanvas", "isSelectingRangeStart set to $value")

        isSelectingRangeStart = value

        if (isSelectingRangeStart) {
            timelineView.timelineController.handleSelectStartRange()
        } else {
            timelineView.timelineController.handleSelectRangeEnd()
        }
    }

    private fun setSelectingRangeStop(value: Boolean) {
        if (isSelectingRangeStop == value) {
            return
        }

        LogUtility.d("WidgetTimelineCanvas", "isSelectingRangeStop set to $value")

        isSelectingRangeStop = value

        if (isSelectingRangeStop) {
            timelineView.timelineController.handleSelectStopRange()
        } else {
            timelineView.timelineController.handleSelectRangeEnd()
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The scale detector sees every event so it can notice a second finger; the gesture
        // detector is skipped during a pinch so the fingers' movement is not also read as a
        // scroll.
        scaleGestureDetector.onTouchEvent(event)
        if (isScaling || scaleGestureDetector.isInProgress) {
            // Don't dispatch the event to the "gestureDetector" while scaling.
        } else {
            gestureDetector.onTouchEvent(event)
        }
        // At the end of a touch stream all modes are cleared, which sends the matching end
        // callbacks to the controller.
        if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            setScaling(false)
            setScrolling(false)
            setSelectingRangeStart(false)
            setSelectingRangeStop(false)
        }
        // Returning true keeps this view receiving the rest of the touch stream after ACTION_DOWN.
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The time-to-pixel mapping must be refreshed before any draw step, since every x
        // coordinate below is derived from leftTime and widthPerMs.
        updateParameter()
        drawEmptyStyle(canvas)
        drawTimelineSegment(canvas, timelineView.timelineController.timelineRec)
        drawTimelineSegment(canvas, timelineView.timelineController.timelineAction)
        drawScaleItem(canvas)
        drawRangeTimeEdge(canvas)
        drawRangeStart(canvas)
        drawRangeStop(canvas)
        drawFocusTime(canvas)
        drawRangeTime(canvas)
    }

    private fun updateParameter() {
        center = width.toFloat() / 2
        // For example, with width 1080 and scale 12, displayTimeRange is 7,200,000 ms, so leftTime
        // is focusTime - 3,600,000 and focusTime lands at x = 540, the center.
        displayTimeRange = (24 * 60 * 60 * 1000L / getCurrentScale()).toLong()
        widthPerMs = width.toFloat() / displayTimeRange
        leftTime = focusTime - displayTimeRange / 2

        if (isRangeActivated) {
            // The handle being dragged keeps the finger-driven position; only the other handle is
            // converted from its time.
            if (isSelectingRangeStart.not()) {
                updateRangeStartTimePosition()
            }

            if (isSelectingRangeStop.not()) {
                updateRangeStopTimePosition()
            }
        }

        invalidate()
    }

    /**
     * Thresholds are checked from the largest scale down so the first match wins; at the default
     * scale 12, lines come every 10 minutes and labels every 30 minutes, while at 288 both come
     * every minute.
     */
    private fun updateScaleItemStep() {
        val currentScale = getCurrentScale()
        if (currentScale >= 240f) {
            scaleLineStepMin = 1
            scaleTextStepMin = 1
        } else if (currentScale >= 60f) {
            scaleLineStepMin = 1
            scaleTextStepMin = 5
        } else if (currentScale >= 48f) {
            scaleLineStepMin = 5
            scaleTextStepMin = 5
        } else if (currentScale >= 36f) {
            scaleLineStepMin = 5
            scaleTextStepMin = 10
        } else if (currentScale >= 24f) {
            scaleLineStepMin = 10
            scaleTextStepMin = 10
        } else if (currentScale >= 8f) {
            scaleLineStepMin = 10
            scaleTextStepMin = 30
        } else if (currentScale >= 4f) {
            scaleLineStepMin = 30
            scaleTextStepMin = 60
        } else if (currentScale >= 2f) {
            scaleLineStepMin = 30
            scaleTextStepMin = 120
        } else {
            scaleLineStepMin = 60
            scaleTextStepMin = 240
        }

        postInvalidate()
    }

    private fun updateDarkThemePaint() {
        // Both the dark and light branches read their own lazy color property.
        scaleLinePaint.color = if (isDarkTheme) {
            scaleLineDarkColor
        } else {
            scaleLineColor
        }

        scaleTextPaint.color = if (isDarkTheme) {
            scaleTextDarkColor
        } else {
            scaleTextColor
        }

        postInvalidate()
    }

    /**
     * Range-time text is not handled here; its size is set once in initPaint to the portrait
     * focus-time size.
     */
    private fun updateOrientationPaint() {
        scaleTextPaint.textSize = if (isPortrait) {
            scaleTextPortraitSize
        } else {
            scaleTextLandScapeSize
        }
        focusTimeTextPaint.textSize = if (isPortrait) {
            focusTimeTextPortraitSize
        } else {
            focusTimeTextLandscapeSize
        }
        postInvalidate()
    }

    private fun initPaint() {
        // The empty track is a repeating bitmap pattern at half alpha, drawn as a line as thick as
        // the segment band.
        emptyPaint.apply {
            val pattern = SVSUtils.getBitmapFromVector(R.drawable.img_pattern)
            shader = BitmapShader(pattern, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
            strokeWidth = segmentHeight
            alpha = 127
        }
        // Recording and action segments are drawn as lines whose stroke width equals
        // segmentHeight, so each line fills the band vertically.
        recPaint.apply {
            strokeWidth = segmentHeight
            color = SVSUtils.getColor(R.color.AC310)
        }
        actionPaint.apply {
            strokeWidth = segmentHeight
            color = SVSUtils.getColor(R.color.AC311)
        }
        scaleLinePaint.apply {
            strokeWidth = SVSUtils.getDimension(R.dimen.timeline_scale_line_width).toFloat()
            color = if (isDarkTheme) {
                scaleLineDarkColor
            } else {
                scaleLineColor
            }
        }
        scaleTextPaint.apply {
            textAlign = Paint.Align.CENTER
            textSize = if (isPortrait) {
                scaleTextPortraitSize
            } else {
                scaleTextLandScapeSize
            }
            color = if (isDarkTheme) {
                scaleTextDarkColor
            } else {
                scaleTextColor
            }
        }
        focusTimeIndicatorPaint.apply {
            strokeWidth = SVSUtils.getDimension(R.dimen.timeline_focus_time_indicator_width).toFloat()
            color = Color.WHITE
        }
        focusTimeTextPaint.apply {
            textAlign = Paint.Align.CENTER
            textSize = if (isPortrait) {
                focusTimeTextPortraitSize
            } else {
                focusTimeTextLandscapeSize
            }
            color = SVSUtils.getColor(R.color.LC4)
        }
        rangeTimeTextPaint.apply {
            textAlign = Paint.Align.CENTER
            textSize = focusTimeTextPortraitSize
            color = SVSUtils.getColor(R.color.timeline_range_time_text)
        }
        rangeMaskPaint.apply {
            strokeWidth = segmentHeight
            color = SVSUtils.getColor(R.color.timeline_range_time_mask)
        }
        rangeEdgePaint.apply {
            strokeWidth = rangeTimeEdgeHeight
            color = SVSUtils.getColor(R.color.AC317)
        }
        bitmapPaint.apply {
            alpha = 255
        }
    }

    private fun initBitmap() {
        focusTimeBg = SVSUtils.getBitmapFromVector(R.drawable.ic_time_focus)
        rangeTimeBgImage =
            SVSUtils.getBitmapFromVector(
                vectorResId = R.drawable.ic_time_focus,
                tintColor = SVSUtils.getColor(R.color.AC317)
            )
        focusTimeLongBg = SVSUtils.getBitmapFromVector(R.drawable.ic_time_focus_l)
        rangeTimeLongBgImage =
            SVSUtils.getBitmapFromVector(
                vectorResId = R.drawable.ic_time_focus_l,
                tintColor = SVSUtils.getColor(R.color.AC317)
            )
        focusTimeWideBg = SVSUtils.getBitmapFromVector(R.drawable.ic_time_focus_wide)
        focusTimeWideLongBg = SVSUtils.getBitmapFromVector(R.drawable.ic_time_focus_l_wide)
        startTimeImage = SVSUtils.getBitmapFromVector(R.drawable.bt_film_start)
        stopTimeImage = SVSUtils.getBitmapFromVector(R.drawable.bt_film_end)
    }

    private fun initGestureDetector() {
        // Scroll deltas from GestureDetector are previous minus current position, so a positive
        // distanceX means the finger moved left and the focus time moves later.
        gestureDetector =
            GestureDetectorCompat(
                SVSManager.context,
                object : GestureDetector.SimpleOnGestureListener() {
                    override fun onScroll(
                        e1: MotionEvent?,
                        e2: MotionEvent,
                        distanceX: Float,
                        distanceY: Float
                    ): Boolean {
                        // Small jitters below 30 px of total travel are ignored, so a tap never
                        // turns into a scroll or a handle drag.
                        scrollAccumulateDistance += abs(distanceX)
                        if (scrollAccumulateDistance < SCROLL_ACCUMULATE_THRESHOLD) {
                            return false
                        }

                        // Handle dragging is checked before plain scrolling, so a drag that starts
                        // on a range handle moves the handle instead of the timeline.
                        if (consumedByRangeTimeSelector(e1, e2)) {
                            return true
                        }

                        return consumedByFocusTimeChanging(distanceX)
                    }

                    private fun consumedByRangeTimeSelector(
                        downMotionEvent: MotionEvent?,
                        moveMotionEvent: MotionEvent?
                    ): Boolean {
                        // Once a start drag is underway it keeps the gesture; a new one can only
                        // begin before scrolling starts and only if the down event hit the start
                        // handle, whose bitmap lies left of its position, so the hit center is
                        // shifted left by half the button width. If both handles are hit, start
                        // wins.
                        if (isSelectingRangeStart || (isRangeActivated && !isScrolling && isInRangeOf(
                                downMotionEvent,
                                rangeStartTimePosition - (rangeTimeButtonWidth / 2)
                            ))
                        ) {
                            doSelectRangeStart(moveMotionEvent)
                            return true
                        } else if (isSelectingRangeStop || (isRangeActivated && !isScrolling && isInRangeOf(
                                downMotionEvent,
                                rangeStopTimePosition + (rangeTimeButtonWidth / 2)
                            ))
                        ) {
                            doSelectRangeStop(moveMotionEvent)
                            return true
                        } else {
                            return false
                        }
                    }

                    private fun consumedByFocusTimeChanging(distanceX: Float): Boolean {
                        // The gesture is marked as scrolling even when the move is rejected, which
                        // stops a later handle hit for the rest of the touch.
                        setScrolling(true)
                        // Don't do scroll when the time scale exceeds the valid range.
                        if (isScrollingValid(distanceX)) {
                            doScrolling(distanceX)
                        }
                        return true
                    }

                    private fun estimatedNewFocusTime(distanceX: Float) =
                        focusTime + (distanceX / widthPerMs).toLong()

                    private fun isScrollingValid(distanceX: Float): Boolean {
                        // A move is accepted when it lands inside the range, or when it lands
                        // outside but still heads back toward the range. For example, with the
                        // focus past rangeStopTime, a rightward drag (distanceX < 0) lowers the
                        // time and is allowed because the estimate is still above rangeStartTime.
                        return if (!isRangeActivated) {
                            true
                        } else {
                            val rangeTime = LongRange(rangeStartTime, rangeStopTime)
                            val newFocusTime = (focusTime + distanceX / widthPerMs).toLong()

                            if (newFocusTime in rangeTime) {
                                true
                            } else if (isTowardRight(distanceX) && estimatedNewFocusTime(distanceX) > rangeStartTime) {
                                true // Allow to move to the range out to the right hand side.
                            } else {
                                isTowardLeft(distanceX) && estimatedNewFocusTime(distanceX) < rangeStopTime
                                // Allow to move to the range out to the left hand side.
                            }
                        }
                    }

                    private fun doScrolling(distanceX: Float) {
                        // The pixel delta is turned into milliseconds; at 0.00015 px/ms, 30 px
                        // moves the focus by 200,000 ms, which then passes through the focusTime
                        // setter's range clamping.
                        focusTime += (distanceX / widthPerMs).toLong()
                        timelineView.timelineController.handleScroll(focusTime)
                    }

                    private fun doSelectRangeStart(
                        moveMotionEvent: MotionEvent?
                    ) {
                        // The handle x is capped at the pixel of the current time and at the stop
                        // handle, and the stored time gets matching caps against now and
                        // rangeStopTime, so the start can never pass the stop or the present.
                        setSelectingRangeStart(true)
                        rangeStartTimePosition =
                            moveMotionEvent!!.x.coerceAtMost(minOf(transformTimeToPosition(System.currentTimeMillis()), rangeStopTimePosition))
                        rangeStartTime = transformPositionToTime(rangeStartTimePosition).coerceAtMost(minOf(System.currentTimeMillis(), rangeStopTime))
                    }

                    private fun doSelectRangeStop(
                        moveMotionEvent: MotionEvent?
                    ) {
                        setSelectingRangeStop(true)
                        // The stop handle is held between the start handle and the current time,
                        // both as a pixel and as a time.
                        rangeStopTimePosition = moveMotionEvent!!.x.coerceAtMost(transformTimeToPosition(System.currentTimeMillis())).coerceAtLeast(rangeStartTimePosition)
                        rangeStopTime = transformPositionToTime(rangeStopTimePosition).coerceAtMost(System.currentTimeMillis()).coerceAtLeast(rangeStartTime)
                    }

                    private fun isTowardLeft(distanceX: Float) =
                        distanceX > 0

                    private fun isTowardRight(distanceX: Float) =
                        distanceX < 0
                }).apply {
                // With long press disabled, holding still before dragging does not block the
                // scroll events that follow.
                setIsLongpressEnabled(false)
            }
    }

    private fun initScaleGestureDetector() {
        scaleGestureDetector =
            ScaleGestureDetector(
                SVSManager.context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    // A pinch ends any scroll that was in progress, so the controller gets its
                    // scroll-end callback.
                    override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
                        setScaling(true)
                        setScrolling(false)
                        return true
                    }

                    override fun onScale(detector: ScaleGestureDetector): Boolean {
                        // Returning false tells the detector the event was not handled, so it
                        // keeps measuring from the start of the pinch and scaleFactor is the total
                        // zoom since onScaleBegin rather than the change since the last event.
                        processingScaleFactor = detector.scaleFactor
                        updateScaleItemStep()
                        invalidate()
                        return false
                    }

                    override fun onScaleEnd(detector: ScaleGestureDetector) {
                        // The pinch is folded into savedScale and clamped there; for example, 12
                        // pinched by a factor of 2 becomes 24, which switches the ticks to
                        // 10-minute lines and labels.
                        setSavedScale(savedScale * processingScaleFactor)
                        processingScaleFactor = 1f
                        updateScaleItemStep()
                        super.onScaleEnd(detector)
                    }
                }).apply {
                // Quick scale (double-tap then drag) is turned off so a double tap followed by a
                // drag is not read as a zoom.
                setQuickScaleEnabled(false)
            }
        try {
            // The detector's private minimum-span field is set to zero through reflection, so
            // pinches with fingers close together still register. If the field cannot be reached,
            // the detector keeps its default minimum span.
            val mMinSpanField = ScaleGestureDetector::class.java.getDeclaredField("mMinSpan")
            mMinSpanField.isAccessible = true
            mMinSpanField.setInt(scaleGestureDetector, 0)
            // Reduce the min scale-gesture span to zero.
        } catch (e: Exception) {
            // do nothing
        }
    }

    private fun drawEmptyStyle(canvas: Canvas) {
        // Every band element shares this y: the middle of the segment band, raised by
        // timelineShiftY from the bottom edge.
        val y = height - segmentHeight / 2 - timelineShiftY
        canvas.drawLine(0f, y, width.toFloat(), y, emptyPaint)
    }

    private inline fun <reified ModelType : TimelineModel> drawTimelineSegment(
        canvas: Canvas, timelineModelList: List<ModelType>
    ) {
        // The reified type parameter picks the paint, so recordings and actions use different
        // colors.
        val segmentPaint = if (ModelType::class == TimelineRecModel::class) recPaint else actionPaint
        val y = height - segmentHeight / 2 - timelineShiftY

        // The list is copied into a snapshot before iterating. Each model becomes one line of at
        // least segmentMinWidth pixels; lines wholly left or right of the view are dropped, and
        // the rest are flattened into x0, y0, x1, y1 groups for a single drawLines call.
        CopyOnWriteArrayList(timelineModelList).mapNotNull { model ->
            val startX = (model.startDate.time - leftTime) * widthPerMs
            val stopX = maxOf((model.stopDate.time - leftTime) * widthPerMs, startX + segmentMinWidth)
            if (stopX < 0 || startX > width) null else listOf(startX, y, stopX, y)
        }.flatten().toFloatArray().let {
            canvas.drawLines(it, segmentPaint)
        }
    }

    private fun drawScaleItem(canvas: Canvas) {
        val y = height - segmentHeight - timelineShiftY
        val textY = y - scaleItemHeight - scaleTextPaint.ascent()

        val calendar = Calendar.getInstance()
        calendar.timeInMillis = leftTime
        // leftTimeFromZero is the left edge in milliseconds since local midnight, so tick x values
        // can be computed from minute-of-day numbers.
        val leftMinute = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)
        val leftTimeFromZero =
            leftMinute * 60000L + calendar.get(Calendar.SECOND) * 1000 + calendar.get(Calendar.MILLISECOND)

        calendar.timeInMillis = leftTime + displayTimeRange
        val rightMinute = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)
        // If the view wraps past midnight (or spans a whole day), the right edge minute gets 1440
        // added so the loop can run past 24:00; getTimeString takes the hour modulo 24 for its
        // labels.
        val rightSearchMinuteLimit =
            if (rightMinute <= leftMinute) rightMinute + 24 * 60 else rightMinute

        // Ticks are aligned to multiples of the step, starting at or before the left edge and
        // ending one step past the right. For example, a left edge at 10:07:30 with 10-minute
        // steps starts at minute 600, drawn at x = -7.5 minutes' worth of pixels, just off screen.
        val startMinute = leftMinute / scaleLineStepMin * scaleLineStepMin
        val endMinute = (rightSearchMinuteLimit / scaleLineStepMin + 1) * scaleLineStepMin
        for (i in startMinute..endMinute step scaleLineStepMin) {
            // Full-hour ticks are drawn long and all others short.
            val lineHeight = if (i % 60 == 0) scaleLineLongHeight else scaleLineShortHeight
            val x = (i * 60000L - leftTimeFromZero) * widthPerMs
            canvas.drawLine(x, y - lineHeight, x, y, scaleLinePaint)

            if (i % scaleTextStepMin == 0) {
                canvas.drawText(getTimeString(i), x, textY, scaleTextPaint)
            }
        }
    }

    // If timeTextBgHeight is NULL, the time text doesn't have background.
    private fun getTimeTextBgHeight(isPlayingToday: Boolean, isForFocusTime: Boolean) =
        if (isForFocusTime) {
            if (isPortrait) {
                if (isPlayingToday) focusTimeBgPortraitHeight else focusTimeBgPortraitLongHeight
            } else {
                if (isPlayingToday) focusTimeBgLandscapeHeight else focusTimeBgLandscapeLongHeight
            }
        } else {
            if (isPortrait) {
                if (isPlayingToday) focusTimeBgPortraitHeight else focusTimeBgPortraitLongHeight
            } else {
                null
            }
        }

    private fun getFocusTimeTopPadding() =
        if (isPortrait) {
            focusTextPortraitTopPadding
        } else {
            focusTextLandscapeTopPadding
        }

    private fun getTimeTextTopOffset(
        isPlayingToday: Boolean,
        isForFocusTime: Boolean,
        textPaint: Paint
    ): Float {
        val timeTextBgHeight = getTimeTextBgHeight(isPlayingToday, isForFocusTime)
        val topOffset = if (timeTextBgHeight != null) {
            val textHeight = textPaint.descent() - textPaint.ascent()
            (timeTextBgHeight - textHeight) / 2 - textPaint.ascent()
        } else {
            // With no background, the baseline is placed a fixed padding below the top.
            getFocusTimeTopPadding() - textPaint.ascent()
        }
        return topOffset
    }

    private fun drawFocusTime(canvas: Canvas) {
        val y = height - segmentHeight - timelineShiftY
        // The focus indicator runs from the top of the segment band to the bottom of the view at
        // the horizontal center.
        canvas.drawLine(center, y, center, height.toFloat(), focusTimeIndicatorPaint)

        // When the focus is not today, the text also shows month/day, so the longer background
        // variants are used.
        val isPlayingToday = DateUtils.isToday(focusTime)

        val timeTextTopOffset = getTimeTextTopOffset(
            isPlayingToday = isPlayingToday,
            isForFocusTime = true,
            textPaint = focusTimeTextPaint
        )

        drawFocusTimeBackground(canvas, isPlayingToday)
        canvas.drawText(
            getDateFmtString(focusTime, !isPlayingToday),
            center,
            timeTextTopOffset,
            focusTimeTextPaint
        )
    }

    private fun drawFocusTimeBackground(canvas: Canvas, isPlayingToday: Boolean) {
        val bgIcon = if (isPortrait) {
            if (isPlayingToday) focusTimeBg else focusTimeLongBg
        } else {
            if (isPlayingToday) focusTimeWideBg else focusTimeWideLongBg
        }
        canvas.drawBitmap(bgIcon, center - (bgIcon.width / 2f), 0f, bitmapPaint)
    }

    private fun drawRangeTime(canvas: Canvas) {
        // Range time text is shown only while a handle is being dragged, above whichever handle is
        // active.
        if (isRangeActivated && isSelectingRange) {
            val isPlayingToday = DateUtils.isToday(focusTime)
            drawRangeTimeBackground(canvas, isPlayingToday)
            drawRangeTimeText(canvas, isPlayingToday)
        }
    }

    private fun drawRangeTimeBackground(canvas: Canvas, isPlayingToday: Boolean) {
        val bgIcon = if (isPlayingToday) rangeTimeBgImage else rangeTimeLongBgImage
        canvas.drawBitmap(bgIcon, (if (isSelectingRangeStart) rangeStartTimePosition else rangeStopTimePosition) - (bgIcon.width / 2f), 0f, bitmapPaint)
    }

    private fun drawRangeTimeText(canvas: Canvas, isPlayingToday: Boolean) {
        val timeTextTopOffset =
            getTimeTextTopOffset(
                isPlayingToday = isPlayingToday,
                isForFocusTime = false,
                textPaint = rangeTimeTextPaint
            )

        canvas.drawText(
            getDateFmtString(if (isSelectingRangeStart) rangeStartTime else rangeStopTime, !isPlayingToday),
            if (isSelectingRangeStart) rangeStartTimePosition else rangeStopTimePosition,
            timeTextTopOffset,
            rangeTimeTextPaint
        )
    }

    private fun drawRangeTimeEdge(canvas: Canvas) {
        if (!isRangeActivated) {
            return
        }

        // One bar sits at the top of the handle bitmaps and one just below the segment band; both
        // span horizontally from the start handle to the stop handle.
        val startTimeRectTop = (height - rangeStartTimeHeight).toFloat()
        val startTimeRectBottom = (height - rangeStartTimeHeight).toFloat() + rangeTimeEdgeHeight

        val stopTimeRectTop = height - timelineShiftY.toFloat()
        val stopTimeRectBottom = (height - timelineShiftY) + rangeTimeEdgeHeight

        canvas.drawRect(
            rangeStartTimePosition,
            startTimeRectTop,
            rangeStopTimePosition,
            startTimeRectBottom,
            rangeEdgePaint
        )
        canvas.drawRect(
            rangeStartTimePosition,
            stopTimeRectTop,
            rangeStopTimePosition,
            stopTimeRectBottom,
            rangeEdgePaint
        )
    }

    private fun drawRangeStart(canvas: Canvas) {
        if (!isRangeActivated) {
            return
        }

        // The start bitmap is drawn ending at the handle position, and the stop bitmap is drawn
        // beginning at it, so the two handles bracket the range from outside.
        canvas.drawBitmap(
            startTimeImage,
            rangeStartTimePosition - startTimeImage.width,
            (height - rangeStartTimeHeight).toFloat(),
            bitmapPaint
        )
    }

    private fun drawRangeStop(canvas: Canvas) {
        if (!isRangeActivated) {
            return
        }

        canvas.drawBitmap(
            stopTimeImage, rangeStopTimePosition, (height - rangeStartTimeHeight).toFloat(),
            bitmapPaint
        )
    }

    /**
     * Produces "HH:mm:ss", prefixed by "MM/dd " when isShowDate is true; Calendar months are
     * zero-based, hence the +1.
     */
    private fun getDateFmtString(timeMs: Long, isShowDate: Boolean): String {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = timeMs
        return (if (isShowDate) {
            "${getTwoDigitString(calendar.get(Calendar.MONTH) + 1)}/" + "${getTwoDigitString(
                calendar.get(Calendar.DAY_OF_MONTH)
            )} "
        } else {
            ""
        }) + "${getTwoDigitString(calendar.get(Calendar.HOUR_OF_DAY))}:" + "${getTwoDigitString(
            calendar.get(Calendar.MINUTE)
        )}:" + getTwoDigitString(calendar.get(Calendar.SECOND))
    }

    private fun getTimeString(timeInMinute: Int): String {
        // For example, minute 1505 (past midnight of the next day) gives 25 % 24 = 1 and 1505 % 60
        // = 5, so "01:05".
        return "${getTwoDigitString(timeInMinute / 60 % 24)}:${getTwoDigitString(timeInMinute % 60)}"
    }

    private fun getTwoDigitString(num: Int) = lookupTable[num.coerceIn(0, TIME_SCOPE_LIMIT)]

    /**
     * During a pinch this already includes the in-progress factor, so drawing and tick steps
     * follow the fingers before the scale is committed.
     */
    fun getCurrentScale() = (savedScale * processingScaleFactor).coerceIn(MIN_SCALE, MAX_SCALE)

    fun setScale(scale: Float) {
        setSavedScale(scale)
        updateScaleItemStep()
    }

    private fun updateRangeStartTimePosition() {
        rangeStartTimePosition = transformTimeToPosition(rangeStartTime)
    }

    private fun updateRangeStopTimePosition() {
        rangeStopTimePosition = transformTimeToPosition(rangeStopTime)
    }

    /**
     * These two are inverses under the current mapping. For example, at width 1080 and scale 12,
     * position 540 maps to leftTime + 3,600,000, which is focusTime.
     */
    private fun transformTimeToPosition(timeMs: Long) =
        (timeMs - leftTime) * widthPerMs

    private fun transformPositionToTime(position: Float) =
        leftTime + (position / widthPerMs).toLong()
}
