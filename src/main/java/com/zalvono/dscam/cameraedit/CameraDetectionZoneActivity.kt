/*
 * Shows the detection zone settings page, drawing the camera's regions as overlays on the player
 * and enabling the finish menu item once fields change. The view model is initialised with this
 * activity and its observers are bound after that. The edit button sends the user to the zone edit
 * screen through the view model.
 */
package com.zalvono.dscam.cameraedit

import android.os.Bundle
import android.view.Menu
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import com.zalvono.dscam.R
import com.zalvono.dscam.cameraedit.detection.CamSmartDetectionBaseActivity
import com.zalvono.svs.synoplayer.overlay.OverlayElement

class CameraDetectionZoneActivity: CamSmartDetectionBaseActivity() {
    override val viewModel by viewModels<CameraDetectionZoneViewModel>()
    override fun getShowEditButton() = true
    override val childFragmentClass = CamDetectionZoneFragment::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model gets this activity before any observer is bound.
        viewModel.init(this)
        bindObserver()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val value = super.onCreateOptionsMenu(menu)
        // The finish item starts disabled and is enabled only by the fields-changed observer.
        setFinishMenuItem(false)
        return value
    }

    override val titleResId = R.string.detection_zone_settings_page_title

    override fun getEditButtonTextId(): Int = R.string.edit_zone

    override fun onEditButtonClick(view: View) {
        viewModel.goto(CameraDetectionZoneEditActivity::class.java)
    }

    private fun bindObserver() {
        // A null region list would throw here because of the non-null assertion.
        viewModel.observeRegionList.invoke(this, Observer { regionList ->
            refreshOverlayItem(regionList!!)
        })
        viewModel.observeFieldsChanged(this) { isChanged ->
            setFinishMenuItem(isChanged)
        }
    }

    private fun refreshOverlayItem(overlayList: List<OverlayElement>) {
        binding.cameraPlayer
            .playerOverlay
            .applyOverlay(overlayList)
    }

}
