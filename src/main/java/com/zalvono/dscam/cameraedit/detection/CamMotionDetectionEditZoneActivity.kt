/*
 * Zone editing screen for motion detection, built on the group-editing base activity. Once the
 * camera has loaded, it labels the add and remove buttons and binds view model state to the UI.
 * The group edit mode drives button selection and check marks, area updates redraw the player
 * overlay, and the fields-changed flag enables the save menu item. Saving runs the view model's
 * save in a coroutine before finishing with the view model's result Intent. Cancelling asks for
 * confirmation only when the view model reports changes.
 */
package com.zalvono.dscam.cameraedit.detection

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.zalvono.dscam.R
import com.zalvono.dscam.cameraedit.CamEditGroupBaseActivity
import com.zalvono.dscam.databinding.ActivityCameraEditDetectionMotionBinding
import com.zalvono.svs.synoplayer.SynoPlayer
import com.zalvono.svs.synoplayer.overlay.GroupEditMode
import kotlinx.coroutines.launch

class CamMotionDetectionEditZoneActivity : CamEditGroupBaseActivity() {
    override val viewModel by viewModels<CamMotionDetectionEditZoneViewModel>()
    override val titleResId = R.string.motion_edit_zone_page_title
    /**
     * The finish menu item is labelled as save.
     */
    override val finishStringId: Int = R.string.str_save
    override val player: SynoPlayer
        get() = binding.cameraPlayer
    override val binding by lazy {
        ActivityCameraEditDetectionMotionBinding.inflate(layoutInflater)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val success = super.onCreateOptionsMenu(menu)
        // Save starts disabled and is enabled only when observeFieldsChanged later reports a
        // change.
        setFinishMenuItem(false)
        return success
    }

    override fun onCamLoaded(bundle: Bundle) {
        super.onCamLoaded(bundle)
        initUI()
        // Observers are bound only after the camera has loaded and the labels are set, so no state
        // update reaches the views before then.
        bindObserver()
    }

    /**
     * We should save the changes when user click the `save` button.
     **/
    override fun onComplete() {
        // Saving runs in a coroutine tied to this activity's lifecycle. Loading is shown first,
        // and super.onComplete() runs only after save() succeeds.
        lifecycleScope.launch {
            setLoading(true, true)
            // When save returns false, loading is hidden and the page stays open with the user's
            // edits kept.
            if (viewModel.save()) super.onComplete() else setLoading(false, false)
        }
    }

    /**
     * When user leave this page and if the items had changed,
     * we should make sure user want stay current page or give up current modifications.
     **/
    override fun onCancel() {
        if (viewModel.isChanged()) {
            // Leaving the page happens only inside the alert's confirm callback, so dismissing the
            // alert keeps the edits.
            showConfirmLostAlert {
                super.onCancel()
            }
        } else {
            super.onCancel()
        }
    }

    override fun createCompleteResult(): Intent {
        // The result Intent is built by the view model from the edited state.
        return viewModel.getEditResult()
    }

    private fun initUI() {
        binding.editButtonWrapper.addNodeText.text = getString(R.string.motion_detection_add_zone)
        binding.editButtonWrapper.removeNodeText.text = getString(R.string.motion_detection_remove_zone)
    }

    private fun bindObserver() {
        viewModel.observeGroupEditMode(this, Observer { mode ->
            binding.editButtonWrapper.addNodeButton.isSelected = (mode == GroupEditMode.Add)
            // A check mark shows only for the active mode, so any mode other than Add or Remove
            // hides both marks.
            binding.editButtonWrapper.addNodeChecked.visibility = if (mode == GroupEditMode.Add) View.VISIBLE else View.GONE
            binding.editButtonWrapper.removeNodeButton.isSelected = (mode == GroupEditMode.Remove)
            binding.editButtonWrapper.removeNodeChecked.visibility = if (mode == GroupEditMode.Remove) View.VISIBLE else View.GONE
        })

        viewModel.observeArea(this, Observer {
            binding.cameraPlayer.playerOverlay.applyOverlay(it!!)
        })

        viewModel.observeFieldsChanged(this) {
            setFinishMenuItem(it)
        }
    }
}
