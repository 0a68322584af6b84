/*
 * Shows a failure screen after a camera add attempt, with a tutorial link and a button that
 * returns to the search list. Three view models are shared at activity scope. The parent one
 * drives step navigation, the search one reloads candidates, and the add-camera one receives UI
 * actions such as snackbars. The search view model is built from the parent's step flow, so
 * creating it also creates the parent one. Both outlive this fragment.
 */
package com.zalvono.bee.cam.ui.addcamera

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.core.text.HtmlCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.data.remote.CameraRepository
import com.zalvono.bee.cam.ui.addcamera.model.AddCameraUiAction
import com.zalvono.bee.cam.ui.addcamera.model.CameraType
import com.zalvono.bee.cam.ui.addcamera.model.CameraType.Companion.getCameraType
import com.zalvono.bee.cam.ui.component.snackbar.BCSnackbarState
import com.zalvono.bee.cam.ui.extension.openUrlInBrowser
import com.zalvono.dscam.camera.add.wireless.SynoWifiCamAddViewModel
import com.zalvono.dscam.camera.add.wireless.WifiCamConfigStep
import com.zalvono.dscam.camera.add.wireless.WifiCamSearchViewModel
import com.zalvono.dscam.databinding.BcFragmentFailedToAddCameraBinding
import com.zalvono.dscam.fragments.FragmentWithLifecycleLog
import com.zalvono.dscam.models.CameraDataManager
import kotlinx.coroutines.launch

/**
 * The fragment shown when adding the camera failed. It offers a tutorial link and a way back to
 * the camera search list.
 */
class FailedToAddCameraFragment : FragmentWithLifecycleLog() {
    /**
     * Set in onCreateView; reading it before then throws an uninitialized-property error.
     */
    private lateinit var binding: BcFragmentFailedToAddCameraBinding

    private val parentViewModel: SynoWifiCamAddViewModel by activityViewModels {
        SynoWifiCamAddViewModel.provideFactory(requireActivity() as ComponentActivity)
    }

    private val addCameraViewModel: AddCameraViewModel by activityViewModels {
        AddCameraViewModel.FACTORY
    }

    /**
     * Created lazily on first access, which forces parentViewModel into existence to read its step
     * flow. The camera type comes from the hosting activity's intent.
     */
    internal val searchViewModel: WifiCamSearchViewModel by activityViewModels {
        WifiCamSearchViewModel.provideFactory(
            requireActivity() as ComponentActivity,
            parentViewModel.stepFlow,
            requireActivity().intent.getCameraType(),
            CameraRepository(CameraDataManager.getInstance())
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = BcFragmentFailedToAddCameraBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    private fun initViews() {
        binding.tvTitle.setText(R.string.add_camera_failure_section_title)
        binding.tvDescription.text =
            HtmlCompat.fromHtml(
                getString(R.string.add_camera_failed_desc),
                0
            )
        binding.bOpenTutorial.setOnClickListener {
            requireContext().openUrlInBrowser("https://docs.example/camera-add-failure")
        }
        binding.bBackToSelectCamera.setOnClickListener {
            parentViewModel.navigateStep(WifiCamConfigStep.SEARCH_LIST)
            // The refresh runs in this fragment's lifecycleScope, so it is cancelled if the
            // fragment is destroyed before the refresh completes.
            lifecycleScope.launch { searchViewModel.refreshListItems() }
            // The snackbar request goes through the shared activity-scoped view model rather than
            // this fragment's own views.
            addCameraViewModel.sendUiAction(
                AddCameraUiAction.ShowSnackbar(BCSnackbarState.AddCamera.RefreshCameraList)
            )
        }
    }
}
