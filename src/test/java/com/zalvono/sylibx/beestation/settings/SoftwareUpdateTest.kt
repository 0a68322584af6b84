/*
 * Drives the station's software update page through its view model after a full sign-in. A refresh
 * must report an update. A download must bring the status to PrepareUpgrading, with the station's
 * counter at 100 percent. updateNow then opens a pre-check web page for a result, whose confirm
 * button stays disabled until the page's script answers. Handing the accepted result back to the
 * settings activity starts the install, which is done once the station's build equals the offered
 * one.
 */
package com.zalvono.sylibx.beestation.settings

import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.core.view.allViews
import androidx.lifecycle.ViewModelProvider
import com.zalvono.sylibx.beestation.auth.StationFixture
import com.zalvono.sylibx.beestation.auth.waitFor
import com.zalvono.sylibx.beestation.resource.R
import com.zalvono.sylibx.beestation.settings.ui.BeeSettingWebViewActivity
import com.zalvono.sylibx.beestation.settings.ui.SystemSettingActivity
import com.zalvono.sylibx.beestation.settings.ui.common.BeeSettingWebView
import com.zalvono.sylibx.beestation.settings.ui.software.update.SoftwareUpdateViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** An available update found, downloaded with progress, its pre-check accepted, installed. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SoftwareUpdateTest {
    /**
     * An empty compose rule owns no activity; it finds the Compose nodes of whatever activities
     * the test builds, here the pre-check page.
     */
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun updateFoundDownloadedAndInstalled() {
        StationFixture.signIn()
        val upgrade = StationFixture.server.state.upgrade
        val intent = SystemSettingActivity.addPageTypeToIntent(
            Intent(StationFixture.app, SystemSettingActivity::class.java), SystemSettingActivity.PageType.SoftwareUpdate)
        val activity = Robolectric.buildActivity(SystemSettingActivity::class.java, intent).setup().get()
        // Asked with the activity as owner, the provider returns the view model held in that
        // activity's store, creating it with the Factory only if none is there.
        val viewModel = ViewModelProvider(activity, SoftwareUpdateViewModel.Factory)[SoftwareUpdateViewModel::class.java]

        viewModel.pullRefresh(true)
        // The refresh works in the background; waitFor idles the main looper until the remote data
        // is marked loaded.
        val found = waitFor { viewModel.uiState.value.takeIf { it.isRemoteDataLoaded } }
        assertTrue(found.softwareUpdateModel.beeStationSoftwareVersion.isUpdateAvailable)

        viewModel.downloadNewVersion()
        waitFor { viewModel.uiState.value.takeIf { it.currentUpdateStatus == UpgradeState.PrepareUpgrading } }
        assertEquals(100, upgrade.downloadPercent)

        // Update now: the station's pre-check page opens, its footer labelled; its confirm button accepts it and starts the upgrade.
        viewModel.updateNow("enu", false)
        // The pre-check is started for a result and only recorded, so its page is built by hand
        // from the recorded intent.
        val preCheck = waitFor { shadowOf(activity).nextStartedActivityForResult }
        val page = Robolectric.buildActivity(BeeSettingWebViewActivity::class.java, preCheck.intent).setup().get()
        rule.onNodeWithText(page.getString(R.string.str_cancel)).assertExists()
        // The confirm button waits until the must-read is read to its end; here it loads and fits the view.
        rule.onNodeWithText(page.getString(R.string.lib_bssettings_precheck_confirm)).assertIsNotEnabled()
        val web = page.window.decorView.allViews.filterIsInstance<BeeSettingWebView>().single()
        // Calling onPageFinished by hand makes the page evaluate its script, as a real load would.
        web.webViewClient.onPageFinished(web, null)
        // Idles the looper so the posted script evaluation runs before its callback is read.
        shadowOf(Looper.getMainLooper()).idle()
        // Replying "true" to the last evaluated script is what the page needs to enable the
        // confirm button, which the click below depends on.
        shadowOf(web).lastEvaluatedJavascriptCallback.onReceiveValue("true")
        rule.onNodeWithText(page.getString(R.string.lib_bssettings_precheck_confirm)).performClick()
        assertTrue(page.isFinishing)
        // The finished page's result is not delivered on its own; this passes its result code,
        // with an empty data intent, back to the settings activity, which then starts the upgrade.
        shadowOf(activity).receiveResult(preCheck.intent, shadowOf(page).resultCode, Intent())
        waitFor { upgrade.build.takeIf { it == upgrade.offered } }
    }
}
