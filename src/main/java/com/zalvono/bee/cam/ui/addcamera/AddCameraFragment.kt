/*
 * Binds the add-camera form to two activity-scoped view models. It renders AddCameraViewModel's UI
 * state, forwards name edits, the retention switch and the Done tap to that view model, and sends
 * the days row to the parent's step navigation. Three coroutines collect the state, loading and
 * action flows only while the fragment is at least STARTED, and the loading flag is copied onto
 * the parent view model. Listeners are attached in initViews before the flows are collected, so
 * values the state sets on those views also reach the listeners. Polling runs only between
 * onResume and onPause.
 */
package com.zalvono.bee.cam.ui.addcamera

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.domain.polling.PollingDataManager
import com.zalvono.bee.cam.ui.addcamera.model.AddCameraUiAction
import com.zalvono.dscam.camera.add.wireless.SynoWifiCamAddViewModel
import com.zalvono.dscam.camera.add.wireless.WifiCamConfigStep
import com.zalvono.dscam.databinding.BcFragmentAddCameraBinding
import com.zalvono.dscam.fragments.FragmentWithLifecycleLog
import kotlinx.coroutines.launch

/**
 * Step for adding a camera where the user can change the camera name and the recording
 * retention, and confirms the addition of the camera by tapping on the Done button.
 *
 * Tapping the days row navigates to the "RETENTION_DAYS" step.
 */
class AddCameraFragment : FragmentWithLifecycleLog()
{
    /**
     * Scoped to the activity, so other steps hosted by the same activity share this instance and
     * its step navigation and loading flag.
     */
    private val parentViewModel by activityViewModels<SynoWifiCamAddViewModel>(
        factoryProducer = { SynoWifiCamAddViewModel.provideFactory(requireActivity()) }
    )

    private val addCameraViewModel by activityViewModels<AddCameraViewModel>(
        factoryProducer = { AddCameraViewModel.FACTORY }
    )

    /**
     * Assigned in onCreateView; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding : BcFragmentAddCameraBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = BcFragmentAddCameraBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        observeViewModels()
    }

    private fun observeViewModels() {
        lifecycleScope.launch {
            // Collection is cancelled when the lifecycle drops below STARTED and restarts from the
            // current state when it is started again.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                addCameraViewModel.uiState.collect { state ->
                    binding.vAddCameraInfo.apply {
                        // Set model image
                        if (state.cameraImage != null) {
                            // cameraImage is used as a drawable resource id; when it is null the
                            // unknown-camera drawable below is shown instead.
                            ivModelImage.setImageResource(state.cameraImage)
                        } else {
                            ivModelImage.setImageResource(R.drawable.bc_ic_unknown_camera)
                        }
                        // Set model name
                        tvModelName.text = state.modelNameText
                        // Set serial number
                        tvSerialNumber.isVisible = state.serialNumberText != null
                        // The view is hidden when the text is null; the text itself is assigned
                        // either way.
                        tvSerialNumber.text = state.serialNumberText
                        // Set network information
                        tvNetworkInfo.text = state.networkInfoText
                    }
                    // Setting isChecked to a new value fires the switch listener from initViews,
                    // which passes that value back to setEnableRetentionByTime.
                    binding.vRecordingRetention.apply {
                        // Set retention checked state
                        sRetention.isChecked = state.isRetentionByTimeSwitchChecked
                        // Set retention days ui label
                        tvDaysValue.text = state.retentionDaysText
                    }
                    // Set visibility for days view layout
                    binding.vRecordingRetention.clDays.isVisible = state.isDaysVisible
                    // Set done button availability
                    binding.bDone.isEnabled = state.isDoneButtonEnable
                    // Set camera name error text
                    updateCameraNameErrorText(state.cameraNameErrorText)
                }
            }
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // The parent view model owns the loading indicator, so this fragment only mirrors
                // its own flag into it.
                addCameraViewModel.isLoadingDialogVisible.collect { isVisible ->
                    parentViewModel.isLoading = isVisible
                }
            }
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                addCameraViewModel.uiAction.collect { uiAction ->
                    handleUiAction(uiAction)
                }
            }
        }
    }

    private fun handleUiAction(uiAction: AddCameraUiAction) {

    }

    override fun onResume() {
        super.onResume()
        // Paired with stopPolling in onPause, so polling is active only while the fragment is
        // resumed.
        PollingDataManager.getInstance().startPolling()
    }

    override fun onPause() {
        super.onPause()
        PollingDataManager.getInstance().stopPolling()
    }

    private fun initViews() {
        binding.vCameraName.etName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                addCameraViewModel.setCameraName(s.toString())
            }
        })

        // Runs after the watcher is attached, so this setText also triggers afterTextChanged and
        // calls setCameraName with the stored name.
        binding.vCameraName.etName.setText(addCameraViewModel.uiState.value.cameraName)

        binding.vRecordingRetention.sRetention.setOnCheckedChangeListener { _, isChecked ->
            addCameraViewModel.setEnableRetentionByTime(isChecked)
        }

        binding.vRecordingRetention.clDays.setOnClickListener {
            // Changing the retention days is handled by a separate step, reached through the
            // parent view model.
            parentViewModel.navigateStep(WifiCamConfigStep.RETENTION_DAYS)
        }

        binding.bDone.setOnClickListener {
            // Hide keyboard
            binding.vCameraName.etName.clearFocus()
            // Focus is cleared first, so the name field is no longer focused when the keyboard is
            // dismissed.
            hideKeyboard()

            // Add this camera
            val context = requireContext().applicationContext
            // The view model receives both the application context and the activity.
            val activity = requireActivity()

            addCameraViewModel.addCamera(context, activity)
        }
    }

    private fun updateCameraNameErrorText(errorText: String?) {
        binding.vCameraName.apply {
            // Null and empty text both count as the normal state. For example, "" hides tvError
            // and leaves the underline enabled.
            val isNormalState = errorText.isNullOrEmpty()
            tvError.text = errorText
            tvError.isVisible = !isNormalState
            vUnderline.isEnabled = isNormalState
        }
    }

    private fun hideKeyboard() {
        // If no view in the activity has focus, nothing is hidden.
        requireActivity().currentFocus?.let {
            val systemService = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE)
            (systemService as? InputMethodManager)
                ?.hideSoftInputFromWindow(it.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }
}
