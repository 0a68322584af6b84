/*
 * Tests the SD card settings screen against camera 1's stub card. After the camera list has
 * loaded, the ViewModel is built by hand from the app's repositories. The screen is fed its
 * uiState, and init starts the load. Format opens a confirmation dialog, and that dialog's own
 * Format button sends the command; afterwards the stub card reports nothing used. A second test
 * maps a read-only card through toUiState with no server at all.
 */
package com.zalvono.bee.cam.ui.settings.sdcard

import android.app.Application
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.data.local.ResourceRepository
import com.zalvono.bee.cam.data.remote.BeeCamApiManager
import com.zalvono.bee.cam.data.remote.CameraRepository
import com.zalvono.bee.cam.data.remote.SDCardRepository
import com.zalvono.bee.cam.data.remote.model.SDCardModel
import com.zalvono.bee.cam.ui.more.MangoDriveStorageHelper
import com.zalvono.bee.cam.domain.polling.PollingDataManager
import com.zalvono.dscam.models.CameraDataManager
import com.zalvono.stubs.app.AppSession
import com.zalvono.sylibx.beestation.auth.waitFor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Runs a suspending call of the app (its tasks answer on the main looper) and waits for its value. */
internal fun <T : Any> await(block: suspend () -> T): T {
    // T is non-null, so null here means the block has not finished; waitFor keeps polling until
    // the coroutine has stored the value.
    var result: T? = null
    // Unconfined starts the block at once on the calling thread; after a suspension it resumes on
    // whatever thread completes the awaited work.
    CoroutineScope(Dispatchers.Unconfined).launch { result = block() }
    return waitFor { result }
}

/** The card's state is shown; format asks first, then reaches the camera. */
@RunWith(RobolectricTestRunner::class)
class CamSDCardTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun statusShownThenFormatAskedAndSent() {
        AppSession.signIn()
        val app = ApplicationProvider.getApplicationContext<Application>()
        val card = AppSession.server.state.camera(1)!!.sdCard!!
        await { PollingDataManager.getInstance().fetchAllCameras() }
        // Built directly rather than through a factory, from repositories over the signed-in
        // session's camera data and API manager.
        val vm = CamSDCardViewModel(1, ResourceRepository(app), CameraRepository(CameraDataManager.getInstance()), SDCardRepository(BeeCamApiManager))
        rule.setContent {
            CamSDCardScreen(uiState = vm.uiState.collectAsState().value, onFormatConfirm = vm::format, onFormatSuccessDismiss = vm::clearDialog)
        }
        // Called after setContent, so the screen already collects uiState when the load begins.
        vm.init()
        val format = app.getString(R.string.sdcard_action_format)
        rule.waitUntil(20_000) { rule.onAllNodes(hasText(format)).fetchSemanticsNodes().isNotEmpty() }
        // The card's use as the station keeps it (bytes): used, then free.
        val size = { bytes: Long -> MangoDriveStorageHelper.getFileSizeStringWithThreeDigits(bytes) }
        // One node must contain both sizes, formatted by the same helper the app uses: used bytes,
        // then size minus used.
        rule.onNode(hasText(size(card.used), substring = true) and hasText(size(card.size - card.used), substring = true)).assertExists()

        rule.onNodeWithText(format).performClick()
        rule.onNodeWithText(app.getString(R.string.sdcard_format_title)).assertExists()
        // The dialog's confirm button shares the Format text with the screen's action, so it is
        // told apart by having a dialog ancestor.
        rule.onNode(hasText(format) and hasAnyAncestor(isDialog())).performClick()
        rule.waitUntil(20_000) { rule.onAllNodes(hasText(app.getString(R.string.sdcard_format_success_title))).fetchSemanticsNodes().isNotEmpty() }
        // The stub card's used bytes are back to zero once the format request has reached it.
        assertEquals(0L, card.used)
    }

    /** A card the camera reports read-only is shown abnormal (format offered), not as missing. */
    @Test
    @Config(application = Application::class)
    fun readOnlyCardIsShownAbnormal() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // A mounted, partly used card with Normal health and blReadOnly set; the test expects it
        // to map to Abnormal.
        val card = SDCardModel(blReadOnly = true, health = "Normal", size = 1024, status = SDCardModel.STATUS_MOUNTED, usedSize = 256)
        // The DEFAULT state is copied with only the card replaced, then mapped without running the
        // ViewModel.
        val shown = ViewModelState.DEFAULT.copy(sdCardModel = card).toUiState(ResourceRepository(app), null)
        assertTrue(shown is CamSDCardUiState.Abnormal)
    }
}
