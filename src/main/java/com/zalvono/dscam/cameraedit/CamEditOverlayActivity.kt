/*
 * Runs the screen for editing a camera's on-screen display overlay: it hosts
 * CamEditOverlayFragment and adds a row of four corner-position buttons where the preview is
 * hidden. Button clicks send the chosen corner to CamOverlayViewModel. The view model's observers
 * then drive which button is selected, whether the row is shown, and whether the finish menu item
 * is enabled. Cancel and complete show loading while the view model resets or finishes saving, and
 * only then hand off to the base class.
 */
package com.zalvono.dscam.cameraedit

import android.os.Bundle
import android.view.Menu
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.zalvono.dscam.R
import com.zalvono.dscam.databinding.BcWidgetOverlayDisplayPositionOptionButtonsBinding
import com.zalvono.svslib.ui.preference.SVSSelectableOptionPreference
import kotlinx.coroutines.launch

class CamEditOverlayActivity : CamEditPlayerCancelableBaseActivity() {

    override val viewModel: CamOverlayViewModel by viewModels()

    override val childFragmentClass: Class<out Fragment> get() {
        return CamEditOverlayFragment::class.java
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
        // initViews must run first so positionButtonsBinding is set when the observers fire.
        // Otherwise the safe calls would skip the row's visibility and selection updates.
        observeViewModels()
        // Loading the camera comes last, after the observers are registered.
        viewModel.loadCam(savedInstanceState, intent)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val result = super.onCreateOptionsMenu(menu)
        // The finish item starts disabled and is enabled only when observeFieldsChanged reports a
        // change.
        setFinishMenuItem(false)
        return result
    }

    /**
     * With unsaved changes, the base cancel runs only inside the confirmation callback, after the
     * view model has been reset. Without changes, it first waits for any pending save.
     */
    override fun onCancel() {
        if (viewModel.isChanged()) {
            showConfirmLostAlert {
                lifecycleScope.launch {
                    isLoading = true
                    viewModel.reset()
                    isLoading = false
                    super.onCancel()
                }
            }
        } else {
            lifecycleScope.launch {
                isLoading = true
                viewModel.joinSavingJob()
                isLoading = false
                super.onCancel()
            }
        }
    }

    override fun onComplete() {
        lifecycleScope.launch {
            isLoading = true
            viewModel.joinSavingJob()
            isLoading = false
            // The base completion runs only after joinSavingJob returns, so a pending save
            // finishes before the screen completes.
            super.onComplete()
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.loadWhenResume()
    }

    override val titleResId: Int get() {
        return R.string.settings_onscreen_display_page_title
    }

    override fun getDescResId(): Int {
        return R.string.camera_image_setting_osd_info
    }

    // Initialize views
    @Suppress("LongMethod")
    private fun initViews() {

        // Hide preview
        binding.preview.isVisible = false

        // Initialize position buttons
        initDisplayPositionOptionButtons()
    }

    private fun initDisplayPositionOptionButtons() {
        val buttonBinding =
            BcWidgetOverlayDisplayPositionOptionButtonsBinding.inflate(layoutInflater, binding.extraWidgetContainer, true)
        positionButtonsBinding = buttonBinding
        val buttons = arrayOf(
            buttonBinding.bdpobTopLeft,
            buttonBinding.bdpobTopRight,
            buttonBinding.bdpobBottomLeft,
            buttonBinding.bdpobBottomRight
        )
        // Buttons and options are matched by index, so options must list the corners in the same
        // order as this array: top-left, top-right, bottom-left, bottom-right.
        buttons.forEachIndexed { index, button ->
            val option = options[index]
            option.updateButtonContent(button)
            button.type = BcDisplayPositionOptionButton.Type.getType(index, options.size)
            button.setOnClickListener {
                // option.value holds an OsdPosition ordinal, which OsdPosition.get turns back into
                // the enum.
                viewModel.updateOsdPosition(CamEditDefine.OsdPosition.get(option.value))
            }
        }
    }

    /**
     * Stays null until initDisplayPositionOptionButtons inflates the row.
     */
    private var positionButtonsBinding: BcWidgetOverlayDisplayPositionOptionButtonsBinding? = null

    private fun observeViewModels() {

        // Observe OsdFormat for position buttons visibility control
        viewModel.observeOsdFormat(this, Observer {
            // Hides the whole row when neither text nor time is enabled, since then there is
            // nothing to position.
            val isAnyTextEnabled = viewModel.isOsdTextEnabled || viewModel.isOsdTimeEnabled
            positionButtonsBinding?.root?.isVisible = isAnyTextEnabled
        })

        // Observe OsdPosition for position buttons selection
        viewModel.observeOsdPosition(this, Observer {
            // Finds the option whose ordinal matches the emitted position; for example,
            // BOTTOM_LEFT selects the third option. If nothing matches, the buttons keep their
            // current state.
            val selected = options.find { e -> e.value == it.ordinal }
            if (selected != null) {
                updatePositionButtons(selected)
            }
        })

        // Observe fields changed to update menu finish button
        viewModel.observeFieldsChanged(this) { isChanged ->
            setFinishMenuItem(isChanged)
        }
    }

    private fun updatePositionButtons(selectedOption: SVSSelectableOptionPreference.SelectionOption) {
        positionButtonsBinding?.let {
            listOf(
                it.bdpobTopLeft,
                it.bdpobTopRight,
                it.bdpobBottomLeft,
                it.bdpobBottomRight
            ).forEachIndexed { index, button ->
                button.isSelected = options[index].value == selectedOption.value
                // Redraws each button after its selected flag changes, so exactly the matching
                // corner appears selected.
                button.updateBackground()
            }
        }
    }

    companion object {
        /**
         * Each option's value is a corner's ordinal, and their order defines both the button
         * mapping and the size passed to Type.getType.
         */
        @Suppress("MagicNumber")
        private val options = listOf(
            SVSSelectableOptionPreference.IconOption(CamEditDefine.OsdPosition.TOP_LEFT.ordinal, R.drawable.bc_ic_display_top_left),
            SVSSelectableOptionPreference.IconOption(CamEditDefine.OsdPosition.TOP_RIGHT.ordinal, R.drawable.bc_ic_display_top_right),
            SVSSelectableOptionPreference.IconOption(CamEditDefine.OsdPosition.BOTTOM_LEFT.ordinal, R.drawable.bc_ic_display_bottom_left),
            SVSSelectableOptionPreference.IconOption(CamEditDefine.OsdPosition.BOTTOM_RIGHT.ordinal, R.drawable.bc_ic_display_bottom_right)
        )
    }
}
