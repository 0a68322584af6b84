/*
 * Runs a step-by-step camera-adding wizard driven by the shared CameraAddViewModel. Each step
 * change swaps in the fragment that the view model creates for that step. Changes to search
 * results, selection mode, account, password, authentication state and server capacity all go to
 * updateFooter, which rebuilds the footer from the current step and fragment. The next button
 * passes the click to the current fragment, and back moves to the previous step unless the wizard
 * is on its first step. Only one toast is held at a time, anchored to the footer.
 */
package com.zalvono.dscam.cameraadd

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.lifecycleScope
import com.zalvono.dscam.R
import com.zalvono.dscam.databinding.ActivityWizardBinding
import com.zalvono.dscam.misc.LogCategory
import com.zalvono.dscam.synocam.SynoCamModel
import com.zalvono.dscam.synocam.isWireless
import com.zalvono.dscam.utils.PrefUtils
import com.zalvono.svslib.ui.component.activity.SVSBaseActivity
import com.zalvono.svslib.ui.component.activity.SVSToast
import com.zalvono.svslib.ui.utils.SVSUiUtils
import com.zalvono.svslib.ui.utils.setContentClickable
import com.zalvono.svslibx.log.SLog
import kotlinx.coroutines.launch

class CameraAddActivity : SVSBaseActivity() {
	companion object {
		const val EXTRA_CAMERA_ADD = "camera_add"
		const val DETECTED_CAM = "detected_cam_info"
		const val DETECTED_BLE = "detected_cam_ble_info"
		const val DETECTED_WIRELESS = "is_wireless"
	}
	private val viewModel: CameraAddViewModel by viewModels()
	override val binding: ActivityWizardBinding by lazy { ActivityWizardBinding.inflate(layoutInflater) }

	private var currentFragment: CameraAddBaseFragment? = null

	private var toast: SVSToast? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		toast = null

		viewModel.init(this)
		// On the SEARCH step, a result counts as wireless if either its serial-derived model or
		// its reported device model is wireless; the first such result sends the flow to the
		// wireless path and skips the fragment update.
		viewModel.observeStep(this) { step ->
			if (step == CameraAddViewModel.CameraAddStep.SEARCH) {
				for (model in viewModel.searchViewModel.searchResult) {
					if (model.modelFromSn.isWireless || SynoCamModel.get(model.deviceModel).isWireless) {
						// switch to the wireless flow as soon as any searched camera is wireless
						viewModel.gotoWireless(viewModel.getWirelessIntentWithPreSelected())
						return@observeStep
					}
				}
			}
			updateFragment()
		}
		viewModel.searchViewModel.isEmptySearchResult.observe(this) {
			updateFooter()
		}
		viewModel.observeIsSingleSelect(this) {
			updateFooter()
		}
		viewModel.activateViewModel.observeAccount(this) {
			updateFooter()
		}
		viewModel.activateViewModel.observePassword(this) {
			updateFooter()
		}
		lifecycleScope.launch {
			viewModel.authViewModel.needAuthCameraFlow.collect {
				updateFooter()
			}
		}
		viewModel.authViewModel.observeHaveAuthSucceeded(this) {
			updateFooter()
		}
		viewModel.generalSettingViewModel.observeServerCapacity(this) {
			updateFooter()
		}

		// Called after every observer is registered, so whatever state it sets is already
		// observed.
		viewModel.handlePreSelectedSynoCam(intent)
	}

	override fun onBackPressed() {
		if (viewModel.isFirstStep()) {
			super.onBackPressed()
		} else {
			SLog.v(LogCategory.AddCam, "onBackPressed : $this")
			viewModel.prevPage()
		}
	}

	fun onNextClick(@Suppress("UNUSED_PARAMETER") view: View) {
		currentFragment?.enterNextPage()
	}

	fun showToast(text: String) {
		// While a toast is held, later calls are ignored, even with different text, until
		// hideToast clears the reference.
		if (toast == null) {
			toast = SVSToast(this, binding.footerContainer)
				.setText(text)
				.show()
		}
	}

	fun hideToast() {
		toast?.dismiss()
		toast = null
	}

	private fun updateFragment() {
		// While the welcome preference is enabled, no fragment is swapped in and the footer is not
		// refreshed here.
		if (PrefUtils.isCameraAddWelcomeEnable())
			return

		currentFragment?.onLeave()

		val fragment = viewModel.createCurrentFragment()
		this.currentFragment = fragment
		// commitNow attaches the fragment synchronously, so updateTitle and updateFooter below act
		// on the new fragment; the step name serves as the fragment tag.
		supportFragmentManager.beginTransaction()
			.replace(R.id.container, fragment, viewModel.step.name)
			.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
			.commitNow()
		fragment.updateTitle()
		updateFooter()
	}

	fun updateFooter() {
		run {
			val hideStepList = listOf(
				CameraAddViewModel.CameraAddStep.SELECT_TYPE,
				CameraAddViewModel.CameraAddStep.TEST_CONNECTION,
			)
			// The footer is hidden on SELECT_TYPE and TEST_CONNECTION and when the search result
			// is known to be empty; a null search value still shows it.
			binding.footerContainer.visibility =
				if (!hideStepList.contains(viewModel.step) && viewModel.searchViewModel.isEmptySearchResult.value != true)
					View.VISIBLE
				else
					View.GONE
		}
		run {
			val btn = binding.nextButton
			SVSUiUtils.setViewEnabled(btn, viewModel.canEnterNextPage(true))
			btn.setText(currentFragment?.nextStepText)
		}
		run {
			val txt = binding.footerText
			txt.setContentClickable()
			val text = currentFragment?.footerText
			// A null footerText from the fragment, or no fragment at all, hides the text view.
			txt.visibility = if (text == null)
				View.GONE
			else
				View.VISIBLE
			txt.text = text
		}
	}
}
