/*
 * Runs a camera image-adjust screen where flip, mirror and rotate buttons call the view model and
 * the live player shows the result. Once the camera loads, observers are wired first, so button
 * selection, loading state and enablement follow view-model values. Click handlers are attached
 * next, unless the model lookup reports a fish-eye camera, in which case the button row is hidden.
 * Rotation marks the camera as adjusting, which disables the controls until the player reports
 * PLAY or a resolution change. Flip and mirror instead show a timed loading indicator.
 */
package com.zalvono.dscam.cameraedit

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.zalvono.dscam.R
import com.zalvono.dscam.databinding.ItemScreenAdjustButtonsBinding
import com.zalvono.dscam.synocam.SynoCamModel
import com.zalvono.dscam.synocam.isFishEye
import com.zalvono.svs.synoplayer.SynoPlayer
import com.zalvono.svslib.ui.utils.SVSUiUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class CamAdjustActivity : CamEditPlayerBaseActivity() {

    override val viewModel: CamAdjustViewModel by viewModels()
    override val titleResId = R.string.settings_image_page_title
    override val childFragmentClass = CamAdjustFragment::class.java

    /**
     * Inflated lazily and attached to the extra widget container on first access, which happens
     * when the observers are bound in onCamLoaded.
     */
    private val buttonBinding : ItemScreenAdjustButtonsBinding by lazy {
        ItemScreenAdjustButtonsBinding.inflate(
            layoutInflater,
            binding.extraWidgetContainer,
            true
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding.preview.visibility = View.GONE
    }

    override fun onCamLoaded(bundle: Bundle) {
        super.onCamLoaded(bundle)

        bindSettingsObserver()
        bindSettingsUpdate()
    }

    private fun bindSettingsUpdate() {
        val camModel = viewModel.camModel?.deviceModel
            .orEmpty()
            .let{
                model -> SynoCamModel.get(model)
            }


        if (camModel.isFishEye){
            buttonBinding.root.visibility = View.GONE
        }else{
            buttonBinding.camFlip.setOnClickListener {
                // Flip and mirror use the fixed three-second indicator rather than the adjusting
                // flag, so they never disable the buttons.
                showConstantLoading()
                viewModel.inverseFlip()
            }

            buttonBinding.camMirror.setOnClickListener {
                showConstantLoading()
                viewModel.inverseMirror()
            }

            buttonBinding.camRotateClockwise.setOnClickListener {
                // Setting the adjusting flag disables every button until the player status or
                // resolution listener below clears it.
                viewModel.rotateClockwise()
                viewModel.updateCamAdjusting(true)
            }

            buttonBinding.camRotateAntiClockwise.setOnClickListener {
                viewModel.rotateAntiClockwise()
                viewModel.updateCamAdjusting(true)
            }
        }
    }

    private fun bindSettingsObserver() {
        viewModel.observeIsFlip.invoke(this) {
            buttonBinding.camFlip.isSelected = it
        }

        viewModel.observeIsMirror.invoke(this) {
            buttonBinding.camMirror.isSelected = it
        }

        // flowWithLifecycle collects only while the activity is at least STARTED, and
        // collectLatest applies only the newest loading value.
        lifecycleScope.launch {
            viewModel.isLoadingState
                .flowWithLifecycle(lifecycle)
                .collectLatest {
                    isLoading = it
                }
        }

        // While adjusting, the player shows loading, and all five controls are disabled, including
        // the edit button.
        viewModel.observeCamAdjusting.invoke(this){
            binding.cameraPlayer.isLoading = it
            updateButtonEnable(!it)
        }

        // Reaching PLAY ends the adjusting state and reapplies the privacy mask on the player.
        binding.cameraPlayer.addPlayerStatusListener { player, status ->
            if(status == SynoPlayer.PlayerStatus.PLAY){
                viewModel.updateCamAdjusting(false)
                player.updatePrivacyMask()
            }
        }

        binding.cameraPlayer.onResolutionChangedListener = {
            viewModel.updateCamAdjusting(false)
            player.updatePrivacyMask()
        }
    }

    private fun updateButtonEnable(isEnable: Boolean){
        SVSUiUtils.setViewEnabled(buttonBinding.camFlip, isEnable)
        SVSUiUtils.setViewEnabled(buttonBinding.camMirror, isEnable)
        SVSUiUtils.setViewEnabled(buttonBinding.camRotateClockwise, isEnable)
        SVSUiUtils.setViewEnabled(buttonBinding.camRotateAntiClockwise, isEnable)
        SVSUiUtils.setViewEnabled(binding.editButton, isEnable)
    }

    private var loadingJob : Job? = null

    // Shows the player's loading indicator for a fixed three seconds, restarting any pending one.
    private fun showConstantLoading() {
        // Cancelling the pending job stops an earlier timer from clearing the indicator before the
        // new three seconds have passed.
        loadingJob?.cancel()
        player.isLoading = true
        loadingJob = lifecycleScope.launch {
            delay(3000)
            player.isLoading = false
        }
    }

}
