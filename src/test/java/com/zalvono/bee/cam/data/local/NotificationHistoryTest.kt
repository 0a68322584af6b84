/*
 * Checks the notification-history DAO on a Robolectric database. It inserts 130 rows for one user
 * and one row for another, then rotates the first user's rows. It then checks both users' lists
 * and the first user's unviewed count, before and after all rows are marked viewed.
 */
package com.zalvono.bee.cam.data.local

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.zalvono.bee.cam.data.local.model.NotificationHistory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NotificationHistoryTest {
    /**
     * Each row is for station "st1". The tenth argument is 1000 × eventId, so it grows with the
     * id.
     */
    private fun history(user: String, eventId: Int) = NotificationHistory(
        user, "st1", "Home", null, eventId, 0, false, false, "1", 1000L * eventId, "Motion", false, "BeeCam", null, "1"
    )

    @Test
    fun rotationKeepsTheNewestHundredOfThatUserAndUnviewedCountFollowsViewing() = runBlocking(Dispatchers.IO) {
        BCDatabaseManager.init(ApplicationProvider.getApplicationContext())
        val dao = BCDatabaseManager.getInstance().notificationHistoryDAO()
        (1..130).forEach { dao.insertWithLog(history("u1", it)) }
        dao.insertWithLog(history("u2", 500))

        dao.rotateWithLog("u1", "st1")

        val kept = dao.getAll("u1", "st1")
        assertEquals(100, kept.size)
        // 130 rows minus the 100 kept leaves ids 31 to 130, listed newest first.
        assertEquals((130 downTo 31).toList(), kept.map { it.eventId })
        // Rotating u1 must not touch u2's row.
        assertEquals(1, dao.getAll("u2", "st1").size)
        assertEquals(100, dao.getUnViewedCount("u1", "st1").first())
        dao.setAllViewed("u1", "st1")
        assertEquals(0, dao.getUnViewedCount("u1", "st1").first())
    }
}
