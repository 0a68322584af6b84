/*
 * A screen for activating a camera, hosting CamActivateFragment. The fragment is loaded only after
 * the view model has built its camera model from saved state or the intent. The model's loading
 * flow drives the blocking loading indicator. On completion, credentials are checked before
 * password consistency, each failure showing its own alert, and only then is the activate call
 * sent. The result intent carries the camera id under the CAMID key.
 */
package com.zalvono.dscam.cameraedit

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.zalvono.dscam.R
import com.zalvono.dscam.webapi.param.camera.SVSCamSimpleIdParam
import com.zalvono.svslib.ui.component.activity.SVSCancelableActivity
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class CamActivateActivity : SVSCancelableActivity() {

    private val viewModel: CamActivateViewModel by viewModels()

    override val childFragmentClass = CamActivateFragment::class.java

    override val titleResId: Int = R.string.activate_all_cameras

    override val isLoadingBlocking = true

    /**
     * Automatic loading is off because the fragment is loaded in the initCamModel callback, once
     * the model exists.
     */
    override val autoLoadChildFragment = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel.initCamModel(savedInstanceState, intent) {
            loadChildFragment(savedInstanceState)
        }

        lifecycleScope.launch {
            // flowWithLifecycle collects only while the lifecycle is at least STARTED, so loading
            // changes made in the background are applied on return.
            viewModel.isLoadingState.flowWithLifecycle(lifecycle).collectLatest { isLoading ->
                this@CamActivateActivity.isLoading = isLoading
            }
        }
    }

    override fun createCompleteResult(): Intent {
        val data = super.createCompleteResult()
        // The list holds zero or one id; when camModel is null, an empty list is still put into
        // the result.
        val camIds: ArrayList<Int> = arrayListOf()
        if (viewModel.camModel != null) {
            camIds.add(viewModel.camModel!!.id)
        }
        data.putIntegerArrayListExtra(
            SVSCamSimpleIdParam.CamParamKey.CAMID.key,
            camIds
        )
        return data
    }

    override fun onComplete() {
        // When both the credentials and the consistency checks would fail, only the credential
        // alert appears, because it is checked first.
        if (!viewModel.isPasswordValid || !viewModel.isAccountValid) {
            showCredentialAlert()
        } else if (!viewModel.isPasswordConsistent) {
            showInconsistentAlert()
        } else {
            lifecycleScope.launch {
                // super.onComplete runs only after this returns true; if nothing could be sent, the
                // screen stays open and says so, and if it throws, the screen does not complete.
                if (viewModel.sendActivateApi()) super.onComplete() else showErrorDialog()
            }
        }
    }

    /**
     * These dialogs cannot be cancelled, so the user must tap OK to dismiss them; the OK button
     * has no action beyond closing the dialog.
     */
    private fun showInconsistentAlert() = AlertDialog.Builder(this)
        .setTitle(R.string.str_passwd_mismatch)
        .setMessage(R.string.error_repswd)
        .setPositiveButton(R.string.str_ok, null)
        .setCancelable(false)
        .show()

    private fun showErrorDialog() = AlertDialog.Builder(this)
        .setTitle(R.string.error)
        .setMessage(R.string.error_try_again_later)
        .setPositiveButton(R.string.str_ok, null)
        .setCancelable(false)
        .show()

    private fun showCredentialAlert() = AlertDialog.Builder(this)
        .setTitle(R.string.try_again)
        .setMessage(R.string.warn_password_legal)
        .setPositiveButton(R.string.str_ok, null)
        .setCancelable(false)
        .show()
}
