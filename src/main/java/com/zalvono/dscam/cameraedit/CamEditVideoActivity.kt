/*
 * Runs the video-editing screen for one camera, with the page picked by an intent extra setting
 * the title, the information text and its learn-more link. Once the camera loads, the page is
 * handed to the shared view model, a snapshot bitmap is fetched, and the finish menu item follows
 * the view model's field-change reports. Holding the snapshot button lays that bitmap over the
 * player as a mask. Cancelling with changes asks for confirmation, then calls restoreCamSettings
 * before leaving.
 */
package com.zalvono.dscam.cameraedit

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.Menu
import android.view.MotionEvent
import android.view.View
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.zalvono.bee.cam.ui.component.click.HyperlinkHelper
import com.zalvono.dscam.R
import com.zalvono.dscam.cameraedit.CamEditVideoViewModel.CamEditVideoPage
import com.zalvono.dscam.databinding.WidgetPlayerSnapshotMaskBinding
import com.zalvono.svslib.core.util.BlurEffect
import kotlinx.coroutines.launch

class CamEditVideoActivity : CamEditPlayerCancelableBaseActivity() {
    override val viewModel by viewModels<CamEditVideoViewModel>()
    override val titleResId = R.string.edit_video
    override fun getDescResId() = R.string.edit_video
    override var childFragmentClass: Class<out Fragment> = CamEditVideoFragment::class.java

    /**
     * Read from the intent on every access; a missing extra gives 0, which CamEditVideoPage.get
     * maps back to a page.
     */
    private val page: CamEditVideoPage
        get() = CamEditVideoPage.get(intent.getIntExtra(KEY_PAGE, 0))

    /**
     * Stays null until the querySnapshot callback runs, so a press before then passes null to
     * setMask.
     */
    private var camSnapshot: Bitmap? = null

    /**
     * Lazy, so the mask layout is added to the player once, on first use in onCamLoaded.
     */
    private val snapshotMaskBinding by lazy {
        WidgetPlayerSnapshotMaskBinding.bind(binding.cameraPlayer.addCustomizeUI(R.layout.widget_player_snapshot_mask))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding.preview.visibility = View.GONE

        setupPageInfo(page)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val ret = super.onCreateOptionsMenu(menu)
        // Starts with false; the field-change observer set up in onCamLoaded passes the current
        // flag afterwards.
        setFinishMenuItem(false)
        return ret
    }

    private fun setupPageInfo(page: CamEditVideoPage) {
        title = getString(page.pageTitleResId)
        val learnMore = getString(R.string.str_learn_more)
        val text = "${getString(page.informationContentResId)} ${learnMore}"
        val url = page.learnMoreUrl
        HyperlinkHelper.setHyperLink(binding.information, text, url, learnMore)
    }

    override fun onCamLoaded(bundle: Bundle) {
        super.onCamLoaded(bundle)
        viewModel.page = page

        viewModel.camModel?.querySnapshot(true) { _, bitmap ->
            camSnapshot = bitmap
        }

        viewModel.observeFieldsChanged(this) {
            setFinishMenuItem(it)
        }

        // Down shows the snapshot and up or cancel clears it; returning false leaves the event
        // unconsumed.
        snapshotMaskBinding.showBeforeSnapshotButton.setOnTouchListener { _, motionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                binding.cameraPlayer.setMask(camSnapshot, BlurEffect.NONE)
            } else if (motionEvent.action == MotionEvent.ACTION_UP || motionEvent.action == MotionEvent.ACTION_CANCEL) {
                binding.cameraPlayer.setMask(null)
            }
            false
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.loadWhenResume()
    }

    override fun onCancel() {
        if (viewModel.isChanged()) {
            showConfirmLostAlert {
                // super.onCancel runs only after restoreCamSettings returns inside this coroutine.
                lifecycleScope.launch {
                    viewModel.restoreCamSettings()
                    super.onCancel()
                }
            }
        } else {
            super.onCancel()
        }
    }

    companion object {
        private const val KEY_PAGE = "page"

        fun setPageToIntent(intent: Intent, page: CamEditVideoPage) {
            // Stores the ordinal, which the page getter turns back into a page.
            intent.putExtra(KEY_PAGE, page.ordinal)
        }
    }
}
