/*
 * Screen for entering camera addresses by hand, hosting CameraAddManualFragment and reading field
 * state from CameraAddManualViewModel. On the finish action, onComplete logs an analytics event,
 * refreshes the fragment, then stops with an error dialog if fields are empty, malformed or
 * duplicated; only when every check passes does it call the base completion. createCompleteResult
 * packs the deduplicated camera list as JSON under "camInfo". Cancelling asks for confirmation
 * once the user has edited anything.
 */
package com.zalvono.dscam.cameraadd

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import com.squareup.moshi.adapter
import com.zalvono.bee.cam.domain.udc.model.UdcEvent
import com.zalvono.bee.cam.domain.udc.model.UdcParameter
import com.zalvono.dscam.R
import com.zalvono.dscam.camera.add.SynoCamInfo
import com.zalvono.dscam.utils.UdcManager
import com.zalvono.svslib.core.util.serializeMoshi
import com.zalvono.svslib.ui.component.activity.SVSCancelableActivity

class CameraAddManualActivity : SVSCancelableActivity() {
    private val viewModel: CameraAddManualViewModel by viewModels()

    override val titleResId: Int = R.string.add_manually

    override val finishStringId: Int = R.string.str_add

    override val childFragmentClass = CameraAddManualFragment::class.java

    override val isLoadingBlocking: Boolean = true

    override fun onComplete() {
        sendClickManualAddCamAddressEventToFirebase()

        // The refresh runs before the checks below, so they see whatever state it leaves in the
        // view model.
        val fragment = supportFragmentManager.fragments.firstOrNull() as? CameraAddManualFragment
        fragment?.refresh()

        // Checks run in order (empty, format, duplicate), each showing the same dialog and
        // returning early; only the empty and duplicate cases set isEmptyError on the fragment.
        if (viewModel.isFieldsEmpty()) {
            (getChildFragment() as? CameraAddManualFragment)?.isEmptyError = true
            showInputErrorDialog()

            return
        }

        if (!viewModel.isIpValid() || !viewModel.isPortValid() || !viewModel.isMediaPortValid()) {
            showInputErrorDialog()

            return
        }

        if (viewModel.isAnyDuplicate()) {
            (getChildFragment() as? CameraAddManualFragment)?.isEmptyError = true
            showInputErrorDialog()

            return
        }

        super.onComplete()
    }

    override fun createCompleteResult(): Intent {
        return Intent().apply {
            // Passing through a HashSet drops entries that are equal by SynoCamInfo's equals, so
            // two identical entries become one, and the original order is not kept.
            val camInfo = viewModel.camInfoList.toHashSet().toList()
            val camInfoText = serializeMoshi.adapter<List<SynoCamInfo>>().toJson(camInfo)

            putExtra("camInfo", camInfoText)
        }
    }

    override fun onCancel() {
        // Without edits the screen closes at once; otherwise Leave cancels and the negative button
        // just dismisses the dialog.
        if (!viewModel.hasEdited) {
            super.onCancel()

            return
        }

        AlertDialog.Builder(this)
            .setTitle(R.string.exit_add_camera_manually_dialog_title)
            .setMessage(R.string.leave_enter_ip_page_warning)
            .setPositiveButton(R.string.str_leave) { _, _ -> super.onCancel() }
            .setNegativeButton(R.string.str_cancel, null)
            .setCancelable(false)
            .show()
    }

    private fun showInputErrorDialog() = AlertDialog.Builder(this)
            .setTitle(R.string.error)
            .setMessage(R.string.format_err_warning)
            .setPositiveButton(R.string.str_ok, null)
            .setCancelable(false)
            .show()

    private fun sendClickManualAddCamAddressEventToFirebase() {
        val event = UdcEvent.ClickManualAddCamAddress.toString()
        val paramName = UdcParameter.Scene.toString()
        val scene = UdcParameter.Scene.Value.AddCam.toString()
        UdcManager.getInstance().sendAnalyticsLogEvent(event, Bundle().apply {
            putString(paramName, scene)
        })
    }

    /**
     * Read once, on first access, from the launching intent's AddForWireless extra; false when the
     * extra is absent.
     */
    val isWirelessOnly: Boolean by lazy { intent.getBooleanExtra(AddForWireless, false) }

    companion object {
        const val AddForWireless = "synocamWireless"
        const val AddByIPRequestCode = 10002
    }
}
