package com.zalvono.bee.cam.ui.more

import android.graphics.Rect
import android.view.View
import android.widget.TextView
import com.zalvono.bee.cam.R
import com.zalvono.dscam.activities.MainActivity
import com.zalvono.dscam.activities.SettingsActivity
import com.zalvono.dscam.fragments.info.PrimaryFragmentInfo
import com.zalvono.dscam.fragments.info.SecondaryFragmentInfo
import com.zalvono.stubs.app.AppSession
import com.zalvono.sylibx.beestation.auth.waitFor
import androidx.appcompat.app.AlertDialog
import com.zalvono.stubs.app.tap
import org.junit.Assert.assertEquals
import org.robolectric.shadows.ShadowDialog
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The More tab shows the account, the station's busy state (a tap explains it) and its storage use, each under its label; its entries open their pages. */
@RunWith(RobolectricTestRunner::class)
class MoreFragmentTest {
    @Test
    fun headerBusyStateAndStorageComeFromTheStationAndEntriesOpenTheirPages() {
        AppSession.signIn()
        val info = AppSession.server.state.info
        info.busy = true

        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        main.selectFragment(PrimaryFragmentInfo.MORE)
        val more = waitFor { main.supportFragmentManager.fragments.filterIsInstance<MoreFragment>().singleOrNull()?.view }
        fun text(parent: Int, id: Int) = more.findViewById<View>(parent).findViewById<TextView>(id).text.toString()

        // The header: the cloud account signed in and its station.
        waitFor { text(R.id.bc_widget_more_top_information, R.id.account_name).takeIf { it == "admin" } }
        // The tab is opened again (the first opening may load before the account is known).
        controller.pause().resume()
        assertEquals(info.hostname, text(R.id.bc_widget_more_top_information, R.id.account_address))
        waitFor { more.findViewById<View>(R.id.bc_widget_more_station_busy).takeIf { it.visibility == View.VISIBLE } }
        assertEquals(main.getString(R.string.lib_bsauth_device_busy_now), text(R.id.bc_widget_more_station_busy, R.id.title))
        // A tap on the row tells what the busy state means.
        more.findViewById<View>(R.id.bc_widget_more_station_busy).tap()
        val explained = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(main.getString(R.string.lib_bsauth_device_busy_desc, main.getString(R.string.lib_bsauth_learn_more)),
            explained.findViewById<TextView>(android.R.id.message)!!.text.toString())
        explained.dismiss()

        // Storage: used and free space of the station's drive (recordings and snapshots add a few kilobytes only).
        val size = { bytes: Long -> MangoDriveStorageHelper.getFileSizeStringWithThreeDigits(bytes) }
        val usage = main.getString(R.string.storage_usage_format_limited, size(info.otherUsed), size(info.storageTotal - info.otherUsed))
        waitFor { text(R.id.bc_widget_more_storage, R.id.usage).takeIf { it == usage } }
        assertEquals(main.getString(R.string.storage_dialog_title), text(R.id.bc_widget_more_storage, R.id.title))

        // The page scrolls: the row is brought into view as a finger would, then tapped.
        more.findViewById<View>(R.id.bc_widget_more_recordings).apply { requestRectangleOnScreen(Rect(0, 0, width, height), true) }.tap()
        waitFor { main.supportFragmentManager.findFragmentByTag(SecondaryFragmentInfo.RECORDING.getFragmentTag()) }
        more.findViewById<View>(R.id.bc_widget_more_settings).performClick()
        waitFor { shadowOf(main).nextStartedActivity?.takeIf { it.component?.className == SettingsActivity::class.java.name } }
    }
}
