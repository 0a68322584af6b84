package com.zalvono.dscam.cameraedit

import android.graphics.Point
import com.zalvono.dscam.activities.MainActivity
import com.zalvono.dscam.models.CameraDataManager
import com.zalvono.stubs.app.AppSession
import com.zalvono.sylibx.beestation.auth.tick
import com.zalvono.sylibx.beestation.auth.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** J19: a region drawn on the player starts an instant search over the WebSocket; the station's matches come back. */
@RunWith(RobolectricTestRunner::class)
class InstantSearchControllerTest {
    @Test
    fun drawnRegionIsSearchedAndTheMotionEventsReturned() {
        val state = AppSession.server.state
        AppSession.signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val cam = waitFor { CameraDataManager.getInstance().getCameraById(1) }
        val search = InstantSearchController.getInstance().apply { init(cam) }
        val motion = state.events.filter { it.cameraId == 1 && it.type == 0 }.map { it.startTime }
        fun searched() = tick {
            search.instantSearchResult.takeIf { !search.isEarlierDataExist }
        }
        // Motion chosen: the whole picture is searched first.
        search.initiateInstantSearch(main, CamEditDefine.InstantSearchType.MD)
        assertEquals(motion.size, searched().size)

        // The user drags a rectangle from cell (2,3) to (5,6) on the overlay: searched again in it.
        search.createPlayerOverlayArea().onSelectAreaChangeListener!!(Point(2, 3) to Point(5, 6))
        val found = searched()
        assertEquals(motion.sorted(), found.map { it.startDate.time / 1000 }.sorted())
        assertEquals("2,3,4,4", state.camera(1)!!.settings.get("instantSearchRegion").asString)
    }
}
