/*
 * Downloads one recording range and one snapshot through DownloadManager and DownloadService. Each
 * status the manager emits is recorded. The saved files come from a test Downloads provider and
 * are checked against the stub station's media. The checks cover the file names, bytes, relative
 * paths, pending flags and the final summary notification.
 */
package com.zalvono.bee.cam.download

import android.app.NotificationManager
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import androidx.core.app.NotificationCompat
import com.zalvono.bee.cam.domain.polling.PollingDataManager
import com.zalvono.dscam.models.CameraDataManager
import com.zalvono.stubs.app.AppSession
import com.zalvono.stubs.station.Media
import com.zalvono.sylibx.beestation.auth.StationFixture
import com.zalvono.sylibx.beestation.auth.waitFor
import java.io.File
import java.util.Collections
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A recording (range export) and a snapshot are downloaded by the download service with progress and saved to Downloads. */
@RunWith(RobolectricTestRunner::class)
class DownloadServiceTest {
    @Test
    fun recordingAndSnapshotAreDownloadedWithProgressAndSaved() {
        AppSession.signIn()
        PollingDataManager.getInstance().fetchData()
        // Camera 1 must be loaded, because its name ("Front Door") goes into the recording's file
        // name.
        waitFor { CameraDataManager.getInstance().getCameraById(1) }
        // Registers DownloadsStore under the MediaStore authority, so the app's Downloads inserts
        // land there.
        val downloads = Robolectric.setupContentProvider(DownloadsStore::class.java, MediaStore.AUTHORITY)
        val app = StationFixture.app
        val state = AppSession.server.state
        // Picks camera 1's first recording whose timeLapseTaskId is 0.
        val rec = state.recordings.first { it.cameraId == 1 && it.timeLapseTaskId == 0 }
        val snap = state.snapshots.first()

        val manager = DownloadManager.getInstance()
        // A synchronized list, because the collector and the test's waits run on different
        // threads.
        val seen = Collections.synchronizedList(mutableListOf<DownloadManager.Status>())
        // With an Unconfined dispatcher, the collector adds each status to the list as it is
        // emitted.
        val watch = CoroutineScope(Dispatchers.Unconfined).apply { launch { manager.status.collect { seen += it } } }
        // The recording's times are in seconds; the task takes them ×1000.
        manager.addRecordingTask(DownloadManager.Type.DOWNLOAD, rec.startTime * 1000, rec.stopTime * 1000, 1)
        manager.addSnapshotTask(snap.id, snap.fileName)
        // The manager asks the system to start its foreground service; the system starts it.
        val start = waitFor { shadowOf(app).nextStartedService?.takeIf { it.component?.className == DownloadService::class.java.name } }
        // Robolectric does not run a started service itself, so the test builds it from the
        // captured intent and starts it.
        Robolectric.buildService(DownloadService::class.java, start).create().startCommand(0, 1)

        val done = waitFor { manager.status.value as? DownloadManager.Status.FINISHED }
        watch.cancel()
        assertEquals(2 to 0, done.successCount to done.failedCount)
        assertTrue(seen.any { it is DownloadManager.Status.DOWNLOADING && it.progress == 100 })
        val saved = seen.filterIsInstance<DownloadManager.Status.DOWNLOADED>().associate { it.fileName to it.uri }
        // Example: start 1000 and stop 1060 give "Front Door-1000000-1060000.mp4".
        assertEquals(setOf("Front Door-${rec.startTime * 1000}-${rec.stopTime * 1000}.mp4", snap.fileName), saved.keys)
        // Reads each saved file back through its uri, which reaches DownloadsStore.openFile.
        val bytes = saved.mapValues { (_, uri) -> app.contentResolver.openInputStream(uri)!!.use { it.readBytes() } }
        assertArrayEquals(Media.clip(rec), bytes.getValue("Front Door-${rec.startTime * 1000}-${rec.stopTime * 1000}.mp4"))
        assertArrayEquals(snap.image, bytes.getValue(snap.fileName))
        assertEquals(listOf("Download/BeeCam", "Download/BeeCam"), downloads.rows.map { it.getAsString(MediaStore.Downloads.RELATIVE_PATH) })
        // Both rows end with IS_PENDING 0, which the app sets through update after writing.
        assertEquals(listOf(0, 0), downloads.rows.map { it.getAsInteger(MediaStore.MediaColumns.IS_PENDING) })

        val result = waitFor { shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
            .map { it.extras.getCharSequence(NotificationCompat.EXTRA_TEXT)?.toString() }.firstOrNull { it?.contains("downloaded") == true } }
        // Summary for two successful files.
        assertEquals("2 files downloaded.", result)
    }
}

/** The device's Downloads collection (MediaStore), which Robolectric lacks: each row a file, its columns as the app set them. */
class DownloadsStore : ContentProvider() {
    /**
     * A row's list index is the id appended to its uri.
     */
    val rows = mutableListOf<ContentValues>()
    private val files = mutableListOf<File>()
    override fun onCreate() = true
    /**
     * Copies the values and pairs the row with a new temp file at the same index. Example: the
     * first insert returns uri/0.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri = synchronized(this) {
        rows += ContentValues(values!!); files += File.createTempFile("download", null)
        ContentUris.withAppendedId(uri, rows.lastIndex.toLong())
    }
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?): Int {
        // Merges the new values into the row with that id and reports one updated row.
        rows[ContentUris.parseId(uri).toInt()].putAll(values); return 1
    }
    /**
     * Opens that row's temp file with the mode string parsed, for example "w" to write or "r" to
     * read.
     */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(files[ContentUris.parseId(uri).toInt()], ParcelFileDescriptor.parseMode(mode))
    /**
     * No queries or deletes are supported: queries return null and deletes report 0 rows.
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sortOrder: String?) = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun getType(uri: Uri): String? = null
}
