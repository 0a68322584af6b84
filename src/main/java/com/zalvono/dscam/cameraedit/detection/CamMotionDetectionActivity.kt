/*
 * Motion detection settings screen built on the shared detection base activity. It supplies the
 * page title, description text, edit button label and the fragment class to host. Area updates
 * from its view model are drawn on the player overlay. The edit button opens zone editing through
 * the view model's goto.
 */
package com.zalvono.dscam.cameraedit.detection

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import com.zalvono.dscam.R

class CamMotionDetectionActivity : CamDetectionBaseActivity() {
    /**
     * Returning true makes the base activity show the edit button, whose label comes from
     * getEditButtonTextId.
     */
    override fun getShowEditButton() = true

    override fun getDescResId(): Int = R.string.motion_detection_desc

    override val viewModel by viewModels<CamMotionDetectionViewModel>()
    override val titleResId: Int
        get() = R.string.motion_detection_page_title
    override val childFragmentClass: Class<CamMotionDetectionFragment>
        get() = CamMotionDetectionFragment::class.java


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each area emission is asserted non-null and then applied to the camera player's overlay,
        // so the preview always shows the latest zones.
        viewModel.observeArea(this, Observer {
            binding.cameraPlayer.playerOverlay.applyOverlay(it!!)
        })
    }

    /**
     * Method triggered when the edit button is clicked. When this happens
     * we goto the [CamMotionDetectionEditZoneActivity] through the viewmodel's forward.
     **/
    override fun onEditButtonClick(view: View) {
        viewModel.goto(CamMotionDetectionEditZoneActivity::class.java)
    }

    override fun getEditButtonTextId(): Int = R.string.edit_zone
}
