/*
 * Runs the floating player's enable-camera flow. enableCamera writes an in-progress enable state
 * into a private MutableStateFlow, calls the camera control manager, then either forces a camera
 * refetch or stores the failure. Each state change is mapped by toUiState into a loading mask and
 * an error dialog, exposed as uiState. The UI must call loadingMaskHidden and errorDialogShown
 * after using those states, or they stay set.
 */
package com.zalvono.bee.cam.ui.floatingplayer

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.domain.camera.CameraControlManager
import com.zalvono.bee.cam.domain.polling.PollingDataManager
import com.zalvono.dscam.models.CamModel

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update

class NewFloatingPlayerViewModel(
    private val pollingDataManager: PollingDataManager,
    private val cameraControlManager: CameraControlManager
) : ViewModel() {
    private val coroutineName = CoroutineName("SingleViewViewModel")
    /**
     * Every change goes through update, which applies atomically, so writes from the IO coroutine
     * and calls from the UI don't overwrite each other.
     */
    private val viewModelState = MutableStateFlow(FloatingPlayerViewModelState.DEFAULT)

    /**
     * Keeps collecting for 5000 ms after the last subscriber leaves, so a brief UI recreation
     * doesn't restart the mapping. The initial value is computed directly from DEFAULT.
     */
    val uiState: StateFlow<FloatingPlayerUiState> = viewModelState
        .map { toUiState(it) }
        .flowOn(Dispatchers.IO)
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = toUiState(FloatingPlayerViewModelState.DEFAULT)
        )

    /**
     * A null sub-state maps to a null UI part, so no mask or dialog is shown. For example,
     * EnableCameraState(isProcessing = false, isEnable = true) gives a hidden mask that still
     * carries the enabling message.
     */
    fun toUiState(viewModelState: FloatingPlayerViewModelState): FloatingPlayerUiState = FloatingPlayerUiState(
        loadingMaskState = viewModelState.enableCameraState?.let { enableCameraState ->
            FloatingPlayerUiState.LoadingMaskState(
                isVisible = enableCameraState.isProcessing,
                messageRes = if (enableCameraState.isEnable) {
                    R.string.str_enabling
                } else {
                    R.string.str_disabling
                }
            )
        },
        errorDialogState = viewModelState.errorState?.let { errorState ->
            FloatingPlayerUiState.ErrorDialogState(
                error = errorState.throwable
            )
        }
    )

    /**
     * Drops the enable state entirely, so loadingMaskState becomes null rather than just hidden.
     */
    fun loadingMaskHidden() {
        viewModelState.update { it.copy(enableCameraState = null) }
    }

    /**
     * Clearing the error means later emissions no longer carry the dialog, so it isn't shown
     * twice.
     */
    fun errorDialogShown() {
        viewModelState.update { it.copy(errorState = null) }
    }

    fun enableCamera(camModel: CamModel) {
        // Runs on IO so the enable request and the camera fetch stay off the main thread.
        viewModelScope.launch(coroutineName + Dispatchers.IO) {
            viewModelState.update {
                it.copy(
                    enableCameraState = FloatingPlayerViewModelState.EnableCameraState(
                        isProcessing = true,
                        isEnable = true
                    )
                )
            }
            cameraControlManager.enableCameras(listOf(camModel), true).apply {
                // Both branches only turn isProcessing off. The enable state itself remains until
                // loadingMaskHidden is called.
                if (isSuccess) {
                    // force fetch cameras
                    pollingDataManager.fetchAllCameras()
                    // hide loading mask
                    viewModelState.update { it.copy(enableCameraState = it.enableCameraState?.copy(isProcessing = false)) }
                } else {
                    // hide loading mask and show error dialog
                    viewModelState.update {
                        // The ?.copy leaves the enable state null if loadingMaskHidden already
                        // ran, instead of recreating it.
                        it.copy(
                            enableCameraState = it.enableCameraState?.copy(isProcessing = false),
                            errorState = FloatingPlayerViewModelState.ErrorState(exceptionOrNull()!!)
                        )
                    }
                }
            }
        }
    }

    companion object {
        private const val TAG = "SingleViewViewModel"

        /**
         * Builds the view model with PollingDataManager.getInstance() and the CameraControlManager
         * object.
         */
        val FACTORY: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                NewFloatingPlayerViewModel(
                    pollingDataManager = PollingDataManager.getInstance(),
                    cameraControlManager = CameraControlManager
                )
            }
        }
    }
}
