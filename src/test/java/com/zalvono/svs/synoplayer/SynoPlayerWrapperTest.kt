/*
 * Drives SynoPlayerWrapper over HTTP against a StationServer started for each test instance, with
 * listeners that append each status and each play time to thread-safe lists. The first test plays
 * a live stream, then a one-second recording, then a request with no valid session, clearing the
 * lists between them and checking the exact status sequence and times. The second calls the
 * private eventListener by reflection to queue two events before the main looper runs, and checks
 * that SynoPlayer delivers each event with its own status.
 */
package com.zalvono.svs.synoplayer

import android.app.Activity
import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.zalvono.svs.synoplayer.SynoPlayer.PlayerStatus
import com.zalvono.stubs.station.Jpeg
import com.zalvono.stubs.station.StationServer
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SynoPlayerWrapperTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Started when the test class is instantiated; tearDown stops it after each test.
     */
    private val server = StationServer.start()
    /**
     * CopyOnWriteArrayList because the player appends from its own threads while the test thread
     * polls sizes and reads.
     */
    private val events = CopyOnWriteArrayList<PlayerStatus>()
    private val times = CopyOnWriteArrayList<Long>()

    @After
    fun tearDown() = server.stop()

    /**
     * Each call builds a new player with both recording listeners attached, and the raw event
     * argument is turned into a status by PlayerStatus.get.
     */
    private fun player() = SynoPlayerWrapper.getPlayer().apply {
        setEventListener { events += PlayerStatus.get(it) }
        addTimeChangedListeners { times += it }
    }

    /**
     * Polls every 20 ms for EOF or ERROR, up to 5 s; on timeout it simply returns and leaves the
     * failure to the next assertion.
     */
    private fun awaitEnd() {
        val until = System.currentTimeMillis() + 5000
        while (events.none { it == PlayerStatus.EOF || it == PlayerStatus.ERROR } && System.currentTimeMillis() < until) Thread.sleep(20)
    }

    @Test
    fun playsLiveAndRecordedStreamsAndTakesASnapshot() {
        JavaNatives.init(app, app.dataDir.path)
        // Registers sid-1 as a signed-in admin session, so requests sending the cookie id=sid-1
        // are served.
        server.state.sessions["sid-1"] = "admin"
        val cam = server.state.cameras.first()
        val api = "${server.baseUrl}/webapi/entry.cgi?version=1"

        val live = player()
        live.setMedia(true, "$api&api=SYNO.SurveillanceStation.Player.LiveviewSrc&method=Play&camera=${cam.id}&archId=0&profileType=0&itemType=0",
            "id=sid-1", false, "BeeCam/1.0")
        live.play()
        // A live stream has no end: frames keep coming (play time at start, then one a frame) until the player stops.
        val until = System.currentTimeMillis() + 5000
        // Waits for three time updates or 5 s, whichever comes first.
        while (times.size < 3 && System.currentTimeMillis() < until) Thread.sleep(20)
        assertArrayEquals(intArrayOf(Jpeg.WIDTH, Jpeg.HEIGHT), live.resolution)
        // Four bytes a pixel, so the snapshot is width × height × 4 bytes long.
        assertEquals(Jpeg.WIDTH * Jpeg.HEIGHT * 4, live.snapshotImg.size)
        live.stopAndFree()
        // Stopping must add exactly one STOP after PLAY and RESOLUTION_CHANGED, and stopAndFree
        // must also leave the wrapper without media.
        assertEquals(listOf(PlayerStatus.PLAY, PlayerStatus.RESOLUTION_CHANGED, PlayerStatus.STOP), events)
        assertEquals(3, times.size)
        assertTrue(!live.hasMedia())

        // A one-second recording: its stream is its one frame.
        val rec = server.state.recordings.first { it.cameraId == cam.id }.apply { stopTime = startTime + 1 }
        events.clear(); times.clear()
        val playback = player()
        playback.setMedia(false, "$api&api=SYNO.SurveillanceStation.Stream&method=EventStream&recEvtType=0&mountId=0&archId=0&eventId=${rec.id}",
            "id=sid-1", false, "BeeCam/1.0")
        // The recording's times are in seconds; the wrapper takes milliseconds.
        playback.updateRecInfo(rec.startTime * 1000, rec.stopTime * 1000, 0)
        // Starting 30 s into a one-second recording, reported times are the recording start plus
        // the offset: start + 30000 at play, then start + 31000 after its frame.
        playback.play(30_000)
        awaitEnd()
        assertEquals(listOf(PlayerStatus.PLAY, PlayerStatus.RESOLUTION_CHANGED, PlayerStatus.EOF), events)
        assertEquals(listOf(rec.startTime * 1000 + 30_000, rec.startTime * 1000 + 31_000), times)

        // Without the session the station answers an error envelope, not a stream.
        events.clear()
        // The cookie id=none matches no session, so the player only ever reports ERROR.
        player().apply { setMedia(false, "$api&api=SYNO.SurveillanceStation.Stream&method=EventStream&eventId=${rec.id}", "id=none", false, "BeeCam/1.0") }.play(0)
        awaitEnd()
        assertEquals(listOf(PlayerStatus.ERROR), events)
    }

    @Test
    fun listenersHearEachEventOfAQuickPairWithItsOwnStatus() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val player = SynoPlayer(activity).also { activity.setContentView(it) }
        val heard = CopyOnWriteArrayList<PlayerStatus>()
        player.addPlayerStatusListener { _, status -> heard += status }
        // The native side calls back on its thread; here two events come before the UI thread runs either.
        val event = SynoPlayerWrapper::class.java.getDeclaredMethod("eventListener", Int::class.javaPrimitiveType).apply { isAccessible = true }
        fun events(vararg codes: Int) {
            codes.forEach { event.invoke(player.playerWrapper, it) }
            // The main looper runs only after all codes are injected, so both events are queued
            // before either reaches a listener.
            shadowOf(Looper.getMainLooper()).idle()
        }
        events(0, 1) // PLAY, PAUSE
        assertEquals(listOf(PlayerStatus.PLAY, PlayerStatus.PAUSE), heard)
        // A resolution change is heard as PLAY, and does not hide the pause that follows it.
        heard.clear()
        // Listeners must hear PLAY then PAUSE, and the player's own status must end on PAUSE
        // rather than the resolution change.
        events(6, 1) // RESOLUTION_CHANGED, PAUSE
        assertEquals(listOf(PlayerStatus.PLAY, PlayerStatus.PAUSE), heard)
        assertEquals(PlayerStatus.PAUSE, player.playerStatus)
    }
}
