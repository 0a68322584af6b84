/*
 * Screen for editing a camera's privacy mask: an enable switch, a mode row that opens a chooser
 * dialog, and a list of mask zones drawn as overlays on a live player. onCreate runs the base
 * activity setup and then the player helper's; observers, views and overlay are only wired in
 * onCamLoaded, so they can rely on the camera being loaded. The view model's observables drive the
 * UI, and the zone adapter and overlay-focus selection both go back through the view model.
 */
package com.zalvono.dscam.cameraedit

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalvono.dscam.R
import com.zalvono.dscam.activities.SVSCamBaseActivity
import com.zalvono.dscam.databinding.ActivityCameraEditPrivacyMaskBinding
import com.zalvono.svs.synoplayer.SynoPlayer
import com.zalvono.svslib.ui.utils.setSingleChoiceItemsWithSummary
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class CamEditPrivacyMaskActivity : SVSCamBaseActivity(), CamPlayerHelperInterface {

    override val binding: ActivityCameraEditPrivacyMaskBinding by lazy {
        ActivityCameraEditPrivacyMaskBinding.inflate(layoutInflater)
    }
    override val titleResId: Int = R.string.privacy_mask
    override val viewModel: CamEditPrivacyMaskViewModel by viewModels()
    override var shouldPlayerPlaying: Boolean = false

    /**
     * Built on first access instead of during construction.
     */
    override val playerPlayerStatusListener: (player: SynoPlayer, status: SynoPlayer.PlayerStatus) -> Unit by lazy {
        createPlayerEventListener()
    }

    /**
     * CamPlayerHelperInterface Functions Interface
     */
    override val player: SynoPlayer
        get() = binding.cameraPlayer

    override val camViewModel: CamEditPrivacyMaskViewModel
        get() = viewModel

    /**
     * LifeCycle
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Both supertypes declare onCreate, so each must be called explicitly: the activity's runs
        // first, then the helper's.
        super<SVSCamBaseActivity>.onCreate(savedInstanceState)
        super<CamPlayerHelperInterface>.onCreate(savedInstanceState)
    }

    override fun onCamLoaded(bundle: Bundle) {
        super.onCamLoaded(bundle)
        initViewModelObserve()
        initView()
        initOverlay()
    }

    override fun startPlayer() {
        super.startPlayer()
        // Right after playback starts, any privacy mask is removed from the player.
        player.clearPrivacyMask()
    }

    /**
     * Internal Functions
     */
    private fun initViewModelObserve() {
        viewModel.observeIsPrivacyMaskEnabled(this) {
            binding.privacyMaskToggle.btnSwitch.isChecked = it
            // INVISIBLE rather than GONE keeps the space of the hidden views, so the switch's row
            // does not shift.
            val visibility = if(it) View.VISIBLE else View.INVISIBLE
            binding.cameraPlayer.visibility = visibility
            binding.privacyMaskMode.visibility = visibility
            binding.privacyMaskHeader.root.visibility = visibility
            binding.privacyMaskList.visibility = visibility
        }
        viewModel.observePrivacyMaskList(this) {
            // Each zone model gives one overlay element; a null list throws here because of the !!
            // operator.
            binding.cameraPlayer.playerOverlay.applyOverlay(it!!.map { model -> model.overlayElement })
        }
        viewModel.observePrivacyMaskEdit(this) {
            // Only Unremovable mode sends the mask to the player, with the loading state shown for
            // a fixed 3000 ms; any other mode clears it from the player.
            if(viewModel.privacyMaskMode == CamEditDefine.PrivacyMaskMode.Unremovable) {
                // lifecycleScope cancels this coroutine when the activity is destroyed.
                lifecycleScope.launch {
                    player.isLoading = true
                    player.updatePrivacyMask()
                    delay(3000)
                    player.isLoading = false
                }
            }else {
                player.clearPrivacyMask()
            }
        }
    }

    private fun initView() {
        binding.privacyMaskToggle.apply {
            title.setText(R.string.privacy_mask)
            // CompoundButton only calls this listener when the checked state actually changes, so
            // the observer setting isChecked to the same value does not trigger it.
            btnSwitch.setOnCheckedChangeListener { _, isChecked -> viewModel.updateIsPrivacyMaskEnabled(isChecked) }
        }
        binding.privacyMaskMode.apply {
            findViewById<View>(R.id.icon_frame)?.visibility = View.GONE
            findViewById<TextView>(android.R.id.title).setText(R.string.privacy_mask_mode)
            // The summary is filled from the camera's privacyMaskSource; if camModel or that
            // source is null, it is left as it is.
            viewModel.camModel?.privacyMaskSource?.let {
                val mode = CamEditDefine.PrivacyMaskMode.get(it)
                findViewById<TextView>(android.R.id.summary).setText(mode.displayResId)
            }
            setOnClickListener {
                showSelectPrivacyMaskModeDialog()
            }
        }
        binding.privacyMaskHeader.title.setText(R.string.zone_setting)
        binding.privacyMaskList.apply {
            layoutManager = LinearLayoutManager(this@CamEditPrivacyMaskActivity, LinearLayoutManager.VERTICAL, false)
            adapter = viewModel.adapter
        }
    }

    private fun initOverlay() {
        binding.cameraPlayer.playerOverlay.apply {
            // Focusing a zone on the player selects the matching element in the view model by its
            // root.
            onFocusChangeListener = {
                viewModel.selectElement(it.root)
            }
        }
    }

    /**
     * The rows are the modes in declaration order, with the current mode's ordinal preselected;
     * the tapped index goes to PrivacyMaskMode.get, so tapping the second row passes 1. The
     * positive button only closes the dialog.
     */
    private fun showSelectPrivacyMaskModeDialog() {
        AlertDialog.Builder(this)
            .setTitle(R.string.privacy_mask_mode)
            .setSingleChoiceItemsWithSummary(
                CamEditDefine.PrivacyMaskMode.values()
                    .map { Pair(getString(it.displayResId), getString(it.describeResId)) },
                viewModel.privacyMaskMode.ordinal
            ) { _, which ->
                viewModel.privacyMaskMode = CamEditDefine.PrivacyMaskMode.get(which)
                // The summary is updated at once, without waiting for an observer.
                binding.privacyMaskMode.findViewById<TextView>(android.R.id.summary).setText(viewModel.privacyMaskMode.displayResId)
            }
            .setPositiveButton(R.string.str_cancel){_,_->}
            .show()

    }
}
