/*
 * Boundary editor for intrusion detection, built on the group-edit base activity with its own
 * binding and player. Once the camera has loaded, it sets the formatted edit hint and binds
 * observers. The group edit mode drives the add and remove node buttons, reaching the line limit
 * shows a toast, and edit-line updates are applied to the player overlay. Cancel returns the view
 * model's edit result only when something changed.
 */
package com.zalvono.dscam.cameraedit

import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.text.HtmlCompat
import androidx.core.view.isVisible
import com.zalvono.dscam.R
import com.zalvono.dscam.databinding.ActivityCameraEditDetectionIntrusionBinding
import com.zalvono.svs.synoplayer.overlay.GroupEditMode

class CamIntrusionDetectionEditBoundaryActivity : CamEditGroupBaseActivity() {

    override val viewModel: CamIntrusionDetectionEditBoundaryViewModel by viewModels()
    override val titleResId: Int = R.string.intrusion_detection_edit_boundaries_page_title
    override val childFragmentClass = CamIntrusionDirectionFragment::class.java

    override val binding: ActivityCameraEditDetectionIntrusionBinding by lazy { ActivityCameraEditDetectionIntrusionBinding.inflate(layoutInflater) }
    override val player get() = binding.cameraPlayer

    /**
     * Views and observers are set up only after the camera has loaded, not in onCreate.
     */
    override fun onCamLoaded(bundle: Bundle) {
        super.onCamLoaded(bundle)
        initViews()
        bindObserver()
    }

    /**
     * Cancelling does not discard edits: a changed boundary comes back as RESULT_OK with
     * editResult.
     */
    override fun onCancel() {
        if (viewModel.isChanged()) {
            setResult(RESULT_OK, viewModel.editResult)
        } else {
            setResult(RESULT_CANCELED)
        }
        finish()
    }

    private fun initViews() {
        binding.editTip.setText(HtmlCompat.fromHtml(getString(R.string.edit_boundary_description), HtmlCompat.FROM_HTML_MODE_LEGACY))
    }

    private fun bindObserver() {
        with(viewModel) {
            observeGroupEditMode(this@CamIntrusionDetectionEditBoundaryActivity) {
                // Each button's selected state and check mark follow one mode, so Add and Remove
                // are never marked together.
                binding.editButtonWrapper.addNodeButton.isSelected = it == GroupEditMode.Add
                binding.editButtonWrapper.addNodeChecked.isVisible = it == GroupEditMode.Add
                binding.editButtonWrapper.removeNodeButton.isSelected = it == GroupEditMode.Remove
                binding.editButtonWrapper.removeNodeChecked.isVisible = it == GroupEditMode.Remove
                showEditHint(it)
            }
            onLimitReachListener = ::showLineLimitReachToast
            observeEditLine(this@CamIntrusionDetectionEditBoundaryActivity) {
                binding.cameraPlayer.playerOverlay.applyOverlay(it)
            }
        }
    }
}
