/*
 * Draws TimelineView into a recording Canvas and checks where its segments fall. The first test
 * fetches a day of one camera's recordings from StationServer's RecordingPicker EnumInterval call
 * and turns them into TimelineRecModel objects. It draws them 1440 px wide at scale 1, which is
 * one pixel a minute, and checks the segment count and where the focused one starts. The second
 * test drags the range start handle past the stop handle, then drags the strip, and checks that
 * start stays at or before stop. drawTimeline, also used by other tests in this package, builds
 * and lays out the view and captures each line passed to drawLines as a four-float segment.
 */
package com.zalvono.svslib.ui

import android.app.Application
import android.graphics.Canvas
import android.graphics.Paint
import android.view.MotionEvent
import android.view.View
import androidx.activity.ComponentActivity
import androidx.test.core.app.ApplicationProvider
import com.google.gson.Gson
import com.zalvono.stubs.station.StationServer
import com.zalvono.svslib.core.model.SVSManager
import com.zalvono.svslib.core.model.TimelineActionModel
import com.zalvono.svslib.core.model.TimelineRecModel
import com.zalvono.svslib.core.vos.timeline.SVSTimelineListVo
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TimelineViewTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val server = StationServer.start()

    @After
    fun tearDown() = server.stop()

    @Test
    fun drawsADayOfRecordingsAroundTheFocusTime() {
        SVSManager.prepare(app)
        server.state.sessions["sid-1"] = "admin"
        val cam = server.state.cameras.first()
        // Only recordings with timeLapseTaskId 0 count, and minBy picks the earliest one, whose
        // start anchors the day.
        val first = server.state.recordings.filter { it.cameraId == cam.id && it.timeLapseTaskId == 0 }.minBy { it.startTime }
        // Twelve hours in seconds on each side of that start, the same 24 h the strip shows at
        // scale 1.
        val dayFrom = first.startTime - 12 * 3600
        val dayTo = first.startTime + 12 * 3600
        val url = "${server.baseUrl}/webapi/entry.cgi?api=SYNO.SurveillanceStation.RecordingPicker&method=EnumInterval&version=1" +
                "&from=$dayFrom&to=$dayTo&_sid=sid-1"
        // Fetched with OkHttp straight from the server and parsed with Gson, not through the app's
        // own API layer.
        val body = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().body!!.string()
        // cameras is a list of lists; after flatten and the camera filter, each event becomes one
        // TimelineRecModel carrying its list's dsId and cameraId.
        val day = Gson().fromJson(body, SVSTimelineListVo::class.java).data!!.cameras.flatten().filter { it.cameraId == cam.id }
            .flatMap { list -> list.event.map { TimelineRecModel(list.dsId, list.cameraId, it) } }
        // The expected count is the recordings overlapping [dayFrom, dayTo], with both ends
        // inclusive.
        assertEquals(server.state.recordings.count { it.cameraId == cam.id && it.timeLapseTaskId == 0 && it.stopTime >= dayFrom && it.startTime <= dayTo }, day.size)

        // The focus sits one minute after the first recording starts; at 24 h across the strip, a
        // minute is strip.width / 1440 px.
        val (strip, segments) = drawTimeline(emptyList(), day, Date((first.startTime + 60) * 1000), 1440)

        // One segment a recording of the day; the strip's width spans 24 h, the focus time at its middle.
        assertEquals(day.size, segments.size)
        val focused = segments.minBy { it[0] }
        // The focus is drawn at the middle, so the first recording starts one minute to its left:
        // for a width of 1440 that is 720 − 1 = 719.
        val minuteBefore = strip.width / 2f - strip.width / 1440f
        assertEquals(minuteBefore, focused[0], 0.5f) // it started a minute before the focus time
        // No recording starts before the first one, so no segment may begin further left, allowing
        // 0.5 px for rounding.
        assertTrue(segments.all { it[0] >= minuteBefore - 0.5f })
    }

    @Test
    fun rangeStartDraggedPastItsStopLeavesTheTimelineScrollable() {
        SVSManager.prepare(app)
        val hour = 3600_000L
        val focus = System.currentTimeMillis() - 3 * hour
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val timeline = TimelineView(activity)
        timeline.timelineController = object : TimelineControllerInterface {
            override var rangeStartTime = focus - hour // a two-hour range around the focus time
            override var rangeStopTime = focus + hour
            override val timelineAction = CopyOnWriteArrayList<TimelineActionModel>()
            override val timelineRec = CopyOnWriteArrayList<TimelineRecModel>()
        }
        activity.setContentView(timeline)
        timeline.scale = 1f // the whole day: the range from 11/24 to 13/24 of the strip, now at 15/24
        timeline.focusDate = Date(focus)
        timeline.measure(View.MeasureSpec.makeMeasureSpec(1440, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        timeline.layout(0, 0, 1440, 200)
        val strip = timeline.findViewById<WidgetTimelineCanvas>(R.id.timeline_canvas).apply { draw(Canvas()) }
        val hourWidth = strip.width / 24f
        // Touches at the vertical middle of the segment band along the strip's bottom, where the
        // range handles are.
        val handleY = strip.height - app.resources.getDimension(R.dimen.timeline_segment_height) / 2
        // The range start lies 11 hour-widths in, shifted left by half the start indicator's
        // width.
        val handleX = 11 * hourWidth - app.resources.getDimension(R.dimen.timeline_range_start_time_indicator_width) / 2
        // Each gesture is DOWN at fromX, one MOVE to toX and UP at toX, all stamped at time 0 and
        // dispatched straight to the strip.
        fun drag(fromX: Float, toX: Float, y: Float) = listOf(MotionEvent.ACTION_DOWN to fromX, MotionEvent.ACTION_MOVE to toX, MotionEvent.ACTION_UP to toX)
            .forEach { (action, x) -> strip.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0)) }

        // Three hour-widths to the right take the start from 11 h to 14 h, past the stop at 13 h.
        drag(handleX, handleX + 3 * hourWidth, handleY) // the start handle an hour past the stop handle
        // This touch is at y = 10, away from the handle row, and moves left by two-thirds of an
        // hour-width, which is 40 minutes at this scale.
        drag(12 * hourWidth, 12 * hourWidth - hourWidth * 2 / 3, 10f) // then the timeline itself, 40 minutes on

        val tl = timeline.timelineController
        assertTrue(tl.rangeStartTime <= tl.rangeStopTime)
    }
}

/** A [TimelineView] of [width] px, with no range selected, showing the whole day around [focus]: its strip and the segments it draws. */
internal fun drawTimeline(actions: List<TimelineActionModel>, recs: List<TimelineRecModel>, focus: Date, width: Int): Pair<WidgetTimelineCanvas, List<FloatArray>> {
    val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    val timeline = TimelineView(activity)
    timeline.timelineController = object : TimelineControllerInterface {
        override var rangeStartTime = WidgetTimelineCanvas.DEFAULT_RANGE_START_TIME // no range selected
        override var rangeStopTime = WidgetTimelineCanvas.DEFAULT_RANGE_STOP_TIME
        override val timelineAction = CopyOnWriteArrayList(actions)
        override val timelineRec = CopyOnWriteArrayList(recs)
    }
    activity.setContentView(timeline)
    timeline.scale = 1f // the whole day
    timeline.focusDate = focus
    // Measured to exactly width × 200 px and laid out at the origin, so the strip has its size
    // when it is drawn.
    timeline.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
    timeline.layout(0, 0, width, 200)

    val segments = mutableListOf<FloatArray>()
    // Only drawLines is overridden, so every other drawing call goes to the base Canvas and only
    // line segments are recorded.
    val canvas = object : Canvas() {
        override fun drawLines(pts: FloatArray, paint: Paint) {
            // pts holds x0, y0, x1, y1 for each line, so each chunk of four is one segment, with
            // index 0 its start x and index 2 its end x.
            pts.toList().chunked(4).forEach { segments += it.toFloatArray() }
        }
    }
    // draw runs synchronously, so segments is complete before the pair is returned.
    return timeline.findViewById<WidgetTimelineCanvas>(R.id.timeline_canvas).apply { draw(canvas) } to segments
}
