package com.zalvono.dscam.snapshot

import android.app.NotificationManager
import android.provider.MediaStore
import androidx.core.app.NotificationCompat
import com.zalvono.bee.cam.download.DownloadService
import com.zalvono.bee.cam.download.DownloadsStore
import com.zalvono.bee.cam.ui.snapshot.SelectBottomMenu
import com.zalvono.dscam.R
import com.zalvono.stubs.app.AppSession
import com.zalvono.stubs.app.laidOut
import com.zalvono.stubs.app.tap
import com.zalvono.stubs.station.Jpeg
import com.zalvono.stubs.station.Snapshot
import com.zalvono.sylibx.beestation.auth.StationFixture
import com.zalvono.sylibx.beestation.auth.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Snapshots → select two → Download, one of them deleted on the station in between: that one fails and saves no file. */
@RunWith(RobolectricTestRunner::class)
class SnapshotDownloadGoneTest {
    @Test
    fun snapshotGoneFromTheStationFailsAndSavesNoFile() {
        val state = AppSession.server.state
        val now = System.currentTimeMillis() / 1000
        val gone = Snapshot(state.nextId(), 2, "Garden", now - 30, Jpeg.make(2))
        val kept = Snapshot(state.nextId(), 2, "Garden", now - 60, Jpeg.make(3))
        state.snapshots += listOf(gone, kept)
        try {
            val downloads = Robolectric.setupContentProvider(DownloadsStore::class.java, MediaStore.AUTHORITY)
            val (_, list) = openSnapshotList()
            // Newest first: a long press selects the one about to go, a tap adds the next.
            val shown = waitFor { list.laidOut().thumbnails().takeIf { it.size == state.snapshots.size } }
            shown[0].performLongClick()
            list.requestLayout()
            waitFor { list.thumbnails().takeIf { it.size == shown.size && it[1].width > 0 } }[1].tap()
            state.snapshots -= gone // deleted on the station meanwhile
            val menu = ShadowDialog.getShownDialogs().filterIsInstance<SelectBottomMenu>().single()
            menu.shown(R.id.download).tap()

            // The download manager asks the system to start its service; the system starts it.
            val app = StationFixture.app
            val start = waitFor { shadowOf(app).nextStartedService?.takeIf { it.component?.className == DownloadService::class.java.name } }
            Robolectric.buildService(DownloadService::class.java, start).create().startCommand(0, 1)
            val result = waitFor { shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
                .map { it.extras.getCharSequence(NotificationCompat.EXTRA_TEXT)?.toString() }.firstOrNull { it?.contains("downloaded") == true } }
            assertEquals("1 file downloaded, 1 failed.", result)
            assertEquals(listOf(kept.fileName), downloads.rows.filter { it.getAsInteger(MediaStore.MediaColumns.IS_PENDING) == 0 }
                .map { it.getAsString(MediaStore.MediaColumns.DISPLAY_NAME) })
        } finally { // the station stays as the other tests know it
            state.snapshots -= kept
        }
    }
}
