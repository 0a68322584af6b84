/*
 * Checks how a stored station load reading compares with a cloud reading, and how the stored
 * reading is read back from BCSystemDataManager.
 */
package com.zalvono.bee.cam.data.local

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.zalvono.bee.cam.data.local.model.SystemLoadAvgStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The More tab's busy state: a station's own reading outranks the cloud's for ten minutes. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StationBusyStatusTest {
    @Test
    fun stationReadingWinsOverCloudUntilItExpires() = runBlocking(Dispatchers.IO) {
        BCDatabaseManager.init(ApplicationProvider.getApplicationContext())
        BCSystemDataManager.init()
        val data = BCSystemDataManager.getInstance()
        val now = System.currentTimeMillis()
        // Stores a busy reading from the station source, stamped now.
        data.setSystemLoadAvgStatus("st1", true, SystemLoadAvgStatus.Source.BeeStation.key, now)

        val stored = data.getSystemLoadAvgStatus("st1").first()!!
        assertTrue(stored.isBusy)
        val cloud = SystemLoadAvgStatus("k", "st1", false, SystemLoadAvgStatus.Source.BeeCloud.key, now)
        // A cloud reading with the same timestamp does not replace a fresh station reading.
        assertFalse(cloud.isNewer(stored))

        // 11 × 60 × 1000 = 660000 ms old, past the ten-minute window, so the cloud reading now
        // counts as newer.
        data.setSystemLoadAvgStatus("st1", true, SystemLoadAvgStatus.Source.BeeStation.key, now - 11 * 60 * 1000L)
        assertTrue(cloud.isNewer(data.getSystemLoadAvgStatus("st1").first()))
        // A station with no stored reading gives null, and isNewer treats null as older.
        assertTrue(cloud.isNewer(data.getSystemLoadAvgStatus("other").first()))
        assertEquals(null, data.getSystemLoadAvgStatus("other").first())
    }
}
