/*
 * Activity for editing network settings. Completing checks all fields, waits on the network change
 * and finishes only if it succeeds, returning a result flagged to close the wizard. Cancelling
 * with unsaved edits first asks the user to confirm losing them. The view model also serves as the
 * blocking loading provider.
 */
package com.zalvono.dscam.cameraedit

import android.content.Intent
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.zalvono.dscam.R
import com.zalvono.dscam.activities.SVSCamCancelableBaseActivity
import kotlinx.coroutines.launch

class CamEditNetworkActivity : SVSCamCancelableBaseActivity() {
    override val titleResId: Int = R.string.edit_network

    override val finishStringId = R.string.str_connect

    override val childFragmentClass = CamEditNetworkFragment::class.java

    protected override val viewModel: CamEditNetworkViewModel by viewModels()

    override val isLoadingBlocking = true
    override val loadingProvider: CamEditNetworkViewModel get() = viewModel

    override fun onComplete() {
        if (viewModel.isAllFieldValid()) {
            // The network change suspends; completion runs only after it returns true, and is skipped
            // if it fails, throws or the activity is destroyed first.
            lifecycleScope.launch {
                if (viewModel.launchChangeNetwork()) {
                    super@CamEditNetworkActivity.onComplete()
                }
            }
        } else {
            // Invalid input only shows an error dialog. Nothing is submitted and the screen stays
            // open.
            showInvalidAlert()
        }
    }

    override fun createCompleteResult(): Intent {
        return super.createCompleteResult().apply {
            putExtra("close_wizard", true)
        }
    }

    override fun onCancel() {
        // Cancel goes ahead at once when nothing changed. Otherwise it runs only from the
        // confirmation callback.
        if (viewModel.isDirty()) {
            showConfirmLostAlert {
                super@CamEditNetworkActivity.onCancel()
            }
        } else {
            super.onCancel()
        }
    }

    private fun showInvalidAlert() = AlertDialog.Builder(this)
        .setTitle(R.string.error)
        .setMessage(R.string.format_err_warning)
        .setPositiveButton(R.string.str_ok, null)
        .show()

}
