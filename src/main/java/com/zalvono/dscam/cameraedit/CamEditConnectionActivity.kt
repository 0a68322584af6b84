/*
 * Edits a camera's network connection in a screen that hosts CamEditConnectionFragment and
 * delegates state to CamEditConnectionViewModel. The view model gets pageLauncher, so a page it
 * opens that returns RESULT_OK closes this screen too. The save item is enabled only while fields
 * differ. Saving runs in lifecycleScope: on success MainActivity is started and this screen
 * finishes; on failure an error dialog shows.
 */
package com.zalvono.dscam.cameraedit

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.zalvono.dscam.R
import com.zalvono.dscam.activities.MainActivity
import com.zalvono.dscam.activities.SVSCamCancelableBaseActivity
import com.zalvono.dscam.utils.SynoUtils
import kotlinx.coroutines.launch

class CamEditConnectionActivity : SVSCamCancelableBaseActivity() {
    override val isLoadingBlocking: Boolean = true
    override val titleResId: Int = R.string.cam_settings_network_conneciton_page_title
    override val finishStringId: Int = R.string.str_save

    /**
     * The factory runs lazily on first access, after construction, so pageLauncher below is
     * already assigned.
     */
    override val viewModel: CamEditConnectionViewModel by viewModels {
        CamEditConnectionViewModel.Factory(application, pageLauncher)
    }
    override val childFragmentClass: Class<CamEditConnectionFragment> = CamEditConnectionFragment::class.java

    /**
     * Registered as a field so registration happens before the activity starts, as the Activity
     * Result API requires.
     */
    private val pageLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            closeActivity()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.observeFieldsChanged(this) { isChanged ->
            setFinishMenuItem(isChanged)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val created = super.onCreateOptionsMenu(menu)
        // The save item reflects whether any fields have already been changed.
        setFinishMenuItem(viewModel.isChanged())
        return created
    }

    override fun onComplete() {
        // save connection
        lifecycleScope.launch {
            // Suspends here; lifecycleScope cancels the save if the activity is destroyed first.
            if (viewModel.requestChangeConnection()) {
                val intent = Intent(this@CamEditConnectionActivity, MainActivity::class.java)
                SynoUtils.startActivityWithFlag(tagName, this@CamEditConnectionActivity, intent)
                finish()
            } else {
                showErrorDialog()
            }
        }
    }

    override fun onCancel() {
        // check if there has unsaved change
        if (viewModel.isChanged()) {
            // Cancelling proceeds only after the user confirms discarding the changes.
            showConfirmLostAlert { super.onCancel() }
        } else super.onCancel()
    }

    /**
     * Calls the base onComplete directly, skipping this class's save override.
     */
    fun closeActivity() = super.onComplete()
}
