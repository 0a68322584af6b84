/*
 * Shows a camera's detection-target settings over the camera player from the shared edit-player
 * base activity, with this screen's title and fragment class. On create it sets up edge-to-edge
 * bars, inflates a recording tutorial and a legends widget, then binds observers. The view model
 * feeds overlay lists to the player and a recording flag that shows or hides the tutorial. The
 * tutorial's link opens schedule editing in camera settings and closes this screen.
 */
package com.zalvono.dscam.cameraedit

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.zalvono.bee.cam.domain.auth.BCPrivilegeManager
import com.zalvono.bee.cam.ui.component.click.TagHyperlinkHelper
import com.zalvono.bee.cam.ui.component.edgetoedge.EdgeToEdgeHelper
import com.zalvono.bee.cam.ui.settings.CamSettingsActivity
import com.zalvono.bee.cam.ui.settings.CamSettingsScreenRoute
import com.zalvono.dscam.R
import com.zalvono.dscam.databinding.BcWidgetDetectLegendsBinding
import com.zalvono.dscam.databinding.BcWidgetRecordingTutorialBinding
import kotlinx.coroutines.launch

class CamDetectSettingsActivity : CamEditPlayerBaseActivity() {

    override val viewModel: CamDetectSettingsViewModel by viewModels()

    override val titleResId: Int = R.string.detected_target_page_title
    override val childFragmentClass: Class<CamDetectSettingsFragment> =
        CamDetectSettingsFragment::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both bars use auto style with 0 for the light and dark scrim, so they are transparent,
        // and this is set before super.onCreate builds the base screen.
        enableEdgeToEdge(SystemBarStyle.auto(0, 0), SystemBarStyle.auto(0, 0))
        super.onCreate(savedInstanceState)
        EdgeToEdgeHelper.setupActivityContentRange(window, binding.root)
        // initUI must run first so the tutorial is inside topContainer before the recording flag
        // toggles that container.
        initUI()
        bindObserver()
    }

    private fun initUI() {
        // section top tutorial for HasRecording == false
        BcWidgetRecordingTutorialBinding.inflate(
            layoutInflater,
            binding.topContainer,
            true
        ).apply {
            // Text inside the "a" tag becomes a link in AC4 colour with no underline; tapping it
            // opens schedule editing.
            TagHyperlinkHelper.setHyperLink(
                tvTutorial,
                getString(R.string.detection_target_add_recording_schedule_first_description),
                listOf(
                    TagHyperlinkHelper.LinkInfo(
                        tag = "a",
                        color = this@CamDetectSettingsActivity.getColor(R.color.AC4),
                        hasUnderline = false,
                        onClick = { openEditSchedule() }
                    )
                )
            )
        }
        // section legends
        BcWidgetDetectLegendsBinding.inflate(
            layoutInflater,
            binding.extraWidgetContainer,
            true
        )
    }

    private fun bindObserver() {
        // Each emitted overlay list is drawn straight onto the player's overlay.
        viewModel.observerOverlayList(this, Observer { list ->
            binding.cameraPlayer.playerOverlay.applyOverlay(list!!)
        })
        lifecycleScope.launch {
            // Collects only while STARTED, stopping on stop and restarting on each start.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.hasRecording.collect {
                    // section top tutorial
                    binding.topContainer.visibility = if (!it) View.VISIBLE else View.GONE
                }
            }
        }
    }

    private fun openEditSchedule() {
        // Without a loaded camera id the link does nothing.
        val camId = viewModel.camModel?.id ?: return
        val intent = CamSettingsActivity.createIntent(
            context = this,
            cameraId = camId,
            isAdmin = BCPrivilegeManager.userPrivilege.isAdmin,
            route = CamSettingsScreenRoute.EditSchedule
        ).apply {
            // If settings is already in the task, activities above it are cleared and that
            // instance is reused.
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        }
        startActivity(intent)
        // This screen closes, so back from settings does not return here.
        finish()
    }
}
