/*
 * Screen for intrusion detection settings that builds on the smart-detection base activity by
 * supplying its title, description, edit-button label and child fragment. On create it initializes
 * the view model with itself and then binds two observers. Edit-line updates replace the player
 * overlay, and field-change flags switch the finish menu item. The edit button opens the boundary
 * editor through the view model.
 */
package com.zalvono.dscam.cameraedit

import android.os.Bundle
import android.view.Menu
import android.view.View
import androidx.activity.viewModels
import com.zalvono.dscam.R
import com.zalvono.dscam.cameraedit.detection.CamSmartDetectionBaseActivity

class CamIntrusionDetectionActivity : CamSmartDetectionBaseActivity() {
    override val viewModel: CamIntrusionDetectionViewModel by viewModels()
    override val titleResId = R.string.intrusion_page_title
    override fun getDescResId() = R.string.intrusion_detection_description
    override fun getShowEditButton() = true
    override fun getEditButtonTextId() = R.string.edit_boundary
    override val childFragmentClass = CamIntrusionDetectionFragment::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.init(this)
        bindObserver()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val retValue = super.onCreateOptionsMenu(menu)
        // The finish item starts disabled after the base menu is built; the field-change observer
        // turns it on later.
        setFinishMenuItem(false)
        return retValue
    }

    override fun onEditButtonClick(view: View) {
        viewModel.goto(CamIntrusionDetectionEditBoundaryActivity::class.java)
    }

    private fun bindObserver() {
        with(viewModel) {
            observeEditLine(this@CamIntrusionDetectionActivity) {
                with(binding.cameraPlayer.playerOverlay) {
                    // Clearing first keeps only the latest line on the overlay instead of stacking
                    // one per update.
                    clearOverlay()
                    addOverlay(it)
                }
            }
            observeFieldsChanged(this@CamIntrusionDetectionActivity) {
                setFinishMenuItem(it)
            }
        }
    }

}
