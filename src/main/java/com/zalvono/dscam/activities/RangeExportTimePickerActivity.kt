/*
 * Lets the user choose a time range of recordings from one or more cameras, then either queue a
 * download or return the range for sharing. The starting range comes from intent extras, each a
 * date plus a time of day in milliseconds, and is pushed into the picker fragment and the player's
 * timeline on the first resume. Picker edits move the player's range and refit the timeline span.
 * Timeline drags update the picker as they happen and again when the drag ends. When the picker
 * corrects a chosen time, a snackbar states which end moved and whether the minimum or maximum
 * range applied.
 */
package com.zalvono.dscam.activities

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import com.zalvono.bee.cam.download.DownloadManager
import com.zalvono.bee.cam.ui.component.snackbar.BCSnackbarState
import com.zalvono.bee.cam.ui.component.snackbar.SnackbarController
import com.zalvono.dscam.R
import com.zalvono.dscam.databinding.ActivityRangeExportTimePickerBinding
import com.zalvono.dscam.fragments.FromToTimePickerFragment
import com.zalvono.dscam.fragments.MultiPlayerFragment
import com.zalvono.dscam.fragments.RangeExportTimePickerFragment
import com.zalvono.dscam.timeline.TimelineController
import com.zalvono.dscam.timeline.TimelineRangeTimeChangedListener
import com.zalvono.dscam.timeline.TimelineRangeTimeSelectEndListener
import com.zalvono.svslib.core.util.synoStr
import com.zalvono.svslib.ui.component.activity.SVSCancelableActivity

class RangeExportTimePickerActivity : SVSCancelableActivity() {

    companion object {
        val CAM_ID = "cam_id"
    }
    /**
     * The caller must put an ArrayList of camera ids under CAM_ID. The getter rereads the intent
     * on every access.
     */
    val camIds
        get() = intent.getSerializableExtra(CAM_ID) as ArrayList<Int>
    val type
        get() = intent.getSerializableExtra("type") as DownloadManager.Type
    /**
     * Each date and time extra defaults to -1 when absent, so if both halves are missing,
     * fromTimeMs and toTimeMs add up to -2.
     */
    private val fromDate
        get() = intent.getLongExtra("from_date", -1)
    private val fromTime
        get() = intent.getLongExtra("from_time", -1)
    private val toDate
        get() = intent.getLongExtra("to_date", -1)
    private val toTime
        get() = intent.getLongExtra("to_time", -1)
    private val playMode: TimelineController.PlayMode
        get() = TimelineController.PlayMode.get(intent.getIntExtra("play_mode", -1))
    /**
     * The result is the date value plus the offset within that day, for example a date value plus
     * 3,600,000 is one hour into that day.
     */
    private val fromTimeMs: Long
        get() = fromDate + fromTime
    private val toTimeMs: Long
        get() = toDate + toTime
    override val titleResId: Int
        get() = if (type == DownloadManager.Type.SHARE) {
            R.string.recording_share_page_title
        } else {
            R.string.recording_download_page_title
        }

    override val finishStringId: Int = R.string.str_done
    override val isLoadingBlocking: Boolean = true

    override val binding: ActivityRangeExportTimePickerBinding by lazy {
        ActivityRangeExportTimePickerBinding.inflate(layoutInflater)
    }

    /**
     * The player gets one slot per camera id, so the intent must already carry camIds when
     * initView first touches this.
     */
    internal val playerFragment: MultiPlayerFragment by lazy {
        MultiPlayerFragment(camIds.size)
    }
    /**
     * The picker reports a correction as timeBeforeMs → timeAfterMs, and a timeAfterMs of -1 is
     * ignored. The two RangeAdjust flags are read in initSnackbarController as isStartTimeChanged
     * and isMinError. For example, a start pushed later gives (true, false), which shows the
     * start-time name with the maximum-range message.
     */
    private val fragmentSelectTimeCorrectedListener:
        FromToTimePickerFragment.SelectTimeCorrectedListener by lazy {
        object : FromToTimePickerFragment.SelectTimeCorrectedListener {
            override fun onFromTimeCorrected(timeBeforeMs: Long, timeAfterMs: Long) {
                if (timeAfterMs != -1L) {
                    if (timeAfterMs > timeBeforeMs) {
                        BCSnackbarState.tryEmit(BCSnackbarState.RangeAdjust(true, false))
                    } else {
                        BCSnackbarState.tryEmit(BCSnackbarState.RangeAdjust(true, true))
                    }
                }
            }

            /**
             * A stop time pushed later gives (false, true), which shows the end-time name with the
             * minimum-range message. A stop time pulled earlier gives the maximum-range message.
             */
            override fun onToTimeCorrected(timeBeforeMs: Long, timeAfterMs: Long) {
                if (timeAfterMs != -1L) {
                    if (timeAfterMs > timeBeforeMs) {
                        BCSnackbarState.tryEmit(BCSnackbarState.RangeAdjust(false, true))
                    } else {
                        BCSnackbarState.tryEmit(BCSnackbarState.RangeAdjust(false, false))
                    }
                }
            }
        }
    }

    /**
     * Picker → player: only the edited end is set on the player, but the timeline span is always
     * refit to the whole new range.
     */
    private val fragmentSelectTimeChangedListener: TimelineRangeTimeChangedListener by lazy {
        object : TimelineRangeTimeChangedListener {
            override fun onStartTimeChanged(startTime: Long, stopTime: Long) {
                playerFragment.timelinePlayerManager.setRangeStartTime(startTime)
                setTimelineSpan(startTime, stopTime)
            }

            override fun onStopTimeChanged(startTime: Long, stopTime: Long) {
                playerFragment.timelinePlayerManager.setRangeStopTime(stopTime)
                setTimelineSpan(startTime, stopTime)
            }
        }
    }

    /**
     * This is built eagerly so that onCreate can give it the intent and a listener before initView
     * attaches it.
     */
    internal val timePickerFragment = RangeExportTimePickerFragment()

    private lateinit var snackbarController: SnackbarController

    /**
     * This makes sure the intent's range is applied only on the first resume. Later resumes push
     * the picker's own current values again.
     */
    private var isFirstLoading = true

    /**
     * Timeline → picker while the range handle moves. It passes false as the second argument,
     * unlike the end-of-drag listener below.
     */
    private val timelineSelectTimeChangedListener: TimelineRangeTimeChangedListener by lazy {
        object : TimelineRangeTimeChangedListener {
            override fun onStartTimeChanged(startTime: Long, stopTime: Long) {
                timePickerFragment.setStartTime(startTime, false)
            }

            override fun onStopTimeChanged(startTime: Long, stopTime: Long) {
                timePickerFragment.setStopTime(stopTime, false)
            }
        }
    }
    /**
     * When a drag ends, both ends are set on the picker with the default second argument.
     */
    private val timelineHandleRangeTimeSelectEndListener: TimelineRangeTimeSelectEndListener by lazy {
        object : TimelineRangeTimeSelectEndListener {
            override fun onRangeTimeSelectEnd(rangeStartTime: Long, rangeStopTime: Long) {
                timePickerFragment.setStartTime(rangeStartTime)
                timePickerFragment.setStopTime(rangeStopTime)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        timePickerFragment.intent = intent
        timePickerFragment.addSelectTimeChangedListener(fragmentSelectTimeChangedListener)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        initView()
        initSnackbarController(binding.root)

        // These listeners are set after initView has queued the player transaction, so the
        // player's range moves reach the picker.
        playerFragment.timelineRangeTimeChangedListener = timelineSelectTimeChangedListener
        playerFragment.timelineRangeTimeSelectEndListener = timelineHandleRangeTimeSelectEndListener
    }

    override fun onResume() {
        super.onResume()
        if (isFirstLoading) {
            isFirstLoading = false
            // The range from the intent goes to both the picker and the timeline span before the
            // play mode is applied.
            updateTimePickerFragment(fromTimeMs, toTimeMs)
            setTimelineSpan(fromTimeMs, toTimeMs)
            playerFragment.timelinePlayerManager.playMode = playMode
        } else {
            updateTimePickerFragment()
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun finish() {
        super.finish()
    }

    /**
     * Loading is turned on before either path runs. Only the DOWNLOAD type queues work here, and
     * every other type goes straight to the parent's completion.
     */
    override fun onComplete() {
        isLoading = true
        if (type == DownloadManager.Type.DOWNLOAD) {
            doDownload()
        } else {
            super.onComplete()
        }
    }

    /**
     * The result always carries the type. SHARE also adds the picker's range and only the first
     * selected camera, so selectedCamIds must not be empty.
     */
    override fun createCompleteResult(): Intent {
        return super.createCompleteResult().apply {
            putExtra("type", this@RangeExportTimePickerActivity.type)
            if (this@RangeExportTimePickerActivity.type == DownloadManager.Type.SHARE) {
                putExtra("from_time", timePickerFragment.fromTimeMs)
                putExtra("to_time", timePickerFragment.toTimeMs)
                putExtra(CAM_ID, timePickerFragment.selectedCamIds[0])
            }
        }
    }

    private fun initView() {
        binding.toolbar.toolbar.setNavigationIcon(R.drawable.bc_ic_cancel)
        // This replaces whatever ids the player already held with this intent's ids.
        playerFragment.camIds.apply {
            clear()
            addAll(camIds)
        }
        playerFragment.fromTimeMs = fromTimeMs

        // The player is committed asynchronously. The picker uses commitNowAllowingStateLoss, so
        // it is attached at once, before its corrected listener is added below.
        supportFragmentManager.beginTransaction()
            .replace(R.id.player_container, playerFragment)
            .commit()
        supportFragmentManager.beginTransaction()
            .replace(R.id.time_picker_container, timePickerFragment)
            .commitNowAllowingStateLoss()
        timePickerFragment.addSelectTimeCorrectedListeners(fragmentSelectTimeCorrectedListener)
    }

    private fun initSnackbarController(view: View) {
        // Only RangeAdjust states produce a message. The isStartTimeChanged flag picks which end
        // is named, and isMinError picks the minimum or maximum wording.
        snackbarController = SnackbarController(this, view) { state ->
            if (state is BCSnackbarState.RangeAdjust) {
                val resId = if (state.isStartTimeChanged) {
                    R.string.rec_download_error_start_time
                } else {
                    R.string.rec_download_error_end_time
                }
                val desc = if (state.isMinError) {
                    R.string.rec_download_range_min_error
                } else {
                    R.string.rec_download_range_max_error
                }
                // The name of the start or end time is passed as the format argument of the range
                // message.
                val msg = desc.synoStr(this, *intArrayOf(resId)).toString()
                snackbarController.show(msg)
            }
        }
    }

    /**
     * A null argument means the picker's own current value is set on it again.
     */
    private fun updateTimePickerFragment(
        fromTimeMs: Long? = null,
        toTimeMs: Long? = null
    ) {
        timePickerFragment.setStartTime(fromTimeMs ?: timePickerFragment.fromTimeMs)
        timePickerFragment.setStopTime(toTimeMs ?: timePickerFragment.toTimeMs)
    }

    /**
     * The task takes the picker's range and its first selected camera. Completion follows only
     * after the task is queued.
     */
    private fun doDownload() {
        val downloadManager = DownloadManager.getInstance()
        downloadManager.addRecordingTask(
            type,
            timePickerFragment.fromTimeMs,
            timePickerFragment.toTimeMs,
            timePickerFragment.selectedCamIds[0]
        )
        super.onComplete()
    }

    // The timeline shows the selected range with a margin around it
    internal fun setTimelineSpan(fromTimeMs: Long, toTimeMs: Long) {
        // A 10-minute range (600,000 ms) gives a span of 1,320,000 ms, or 22 minutes. If toTimeMs
        // is before fromTimeMs, the span is negative.
        setTimelineSpan(((toTimeMs - fromTimeMs) * 2.2f).toLong())
    }

    private fun setTimelineSpan(totalTimeSpanMs: Long) {
        playerFragment.timelinePlayerManager.setTimelineSpan(totalTimeSpanMs)
    }
}
