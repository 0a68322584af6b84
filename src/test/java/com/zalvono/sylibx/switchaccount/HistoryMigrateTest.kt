/*
 * Writes a history list in the old format into the old preferences file, then migrates it. The
 * complete record must arrive and the one with an empty address and no password must be dropped.
 * After the migrated entry is deleted, a second migration must leave the history empty, showing
 * the old data is not imported again.
 */
package com.zalvono.sylibx.switchaccount

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.zalvono.sylibx.switchaccount.core.history.helper.HistoryMigrateHelper
import com.zalvono.sylibx.switchaccount.core.history.manager.ShareHistoryManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HistoryMigrateTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun oldHistoryMovesOnceAndIncompleteRecordsAreDropped() {
        // commit() writes synchronously, so the old record is stored before the migration reads
        // it.
        app.getSharedPreferences("share_login_history.pref", Context.MODE_PRIVATE).edit().putString(
            "key_history" + app.packageName,
            """[{"address":"127.0.0.1:5000","account":"admin","password":"pw","isHttps":false},{"address":"","account":"x"}]"""
        ).commit()

        HistoryMigrateHelper.upgradeOldHistory(app)
        val migrated = ShareHistoryManager.getInstance(app).getAllHistory()
        assertEquals(listOf("127.0.0.1:5000/admin"), migrated.map { it.userInputAddress + "/" + it.account })

        ShareHistoryManager.getInstance(app).deleteHistory(migrated[0])
        HistoryMigrateHelper.upgradeOldHistory(app)
        // Zero here means the second upgrade did not import the old list again.
        assertEquals(0, ShareHistoryManager.getInstance(app).getAllHistory().size)
    }
}
