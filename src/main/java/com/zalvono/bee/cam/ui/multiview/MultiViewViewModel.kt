/*
 * Builds the multi-view screen state by merging this view model's own state with the polling
 * manager's data-ready flag and camera status list into one observable UI state. Screen actions go
 * through the other methods: data refreshes are delegated to the polling manager, camera enable or
 * disable calls go through the control manager, and the admin flag is loaded in the background.
 * Enabling or disabling cameras shows a loading mask and may record an error. The UI is expected
 * to call loadingMaskHidden and errorDialogShown once it has handled these, so they are cleared
 * and not shown again.
 */
package com.zalvono.bee.cam.ui.multiview

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.data.remote.CameraRepository
import com.zalvono.bee.cam.domain.camera.CameraControlManager
import com.zalvono.bee.cam.domain.camera.CameraStatus
import com.zalvono.bee.cam.domain.polling.PollingDataManager
import com.zalvono.dscam.models.CamModel
import com.zalvono.dscam.models.CameraDataManager
import com.zalvono.dscam.preferences.MultiViewSharedPreference
import com.zalvono.dscam.utils.SynoUtils
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class MultiViewViewModel(
    private val pollingDataManager: PollingDataManager,
    private val cameraControlManager: CameraControlManager,
    private val cameraRepository: CameraRepository,
    private val sharedPreference: MultiViewSharedPreference,
) : ViewModel() {
    private val coroutineName = CoroutineName(TAG)
    private val viewModelState = MutableStateFlow(MultiViewViewModelState.DEFAULT)
    /**
     * Any emission from the three sources recomputes the state on the IO dispatcher. Collection
     * keeps running for 5000 ms after the last subscriber leaves. The initial value is built from
     * the polling manager's current values, so the first frame already shows loaded data when it
     * is available.
     */
    val uiState: StateFlow<MultiViewUiState> = combine(
        viewModelState,
        pollingDataManager.isDataReady,
        pollingDataManager.camStatusList,
    ) { viewModelState, isDataReady, camStatusList ->
        toUiState(
            viewModelState = viewModelState,
            isDataReady = isDataReady,
            camStatusList = camStatusList,
        )
    }
        .flowOn(Dispatchers.IO)
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000L),
            initialValue = toUiState(
                viewModelState = MultiViewViewModelState.DEFAULT,
                isDataReady = pollingDataManager.isDataReady.value,
                camStatusList = pollingDataManager.camStatusList.value
            ),
        )

    /**
     * The branch order matters: if isDataReady is false and the list holds two cameras, the result
     * is still Loading. Only ready data with an empty list gives NoCamera.
     */
    fun toUiState(
        viewModelState: MultiViewViewModelState,
        isDataReady: Boolean,
        camStatusList: List<Pair<Int, CameraStatus>>
    ) =
        MultiViewUiState(
            isAdmin = viewModelState.isAdmin,
            content = when {
                !isDataReady -> MultiViewUiState.ContentState.Loading
                camStatusList.isEmpty() -> MultiViewUiState.ContentState.NoCamera
                else -> MultiViewUiState.ContentState.ShowCameras(
                    camStatusList
                )
            },
            loadingMaskState = viewModelState.enableCameraState?.let {
                // The mask exists for as long as enableCameraState is set. After success or
                // failure it stays, with isVisible false, until loadingMaskHidden clears it.
                MultiViewUiState.LoadingMaskState(
                    isVisible = it.isProcessing,
                    messageRes = if (it.isEnable) R.string.str_enabling else R.string.str_disabling
                )
            },
            errorDialogState = viewModelState.errorState?.let {
                // The dialog state stays non-null until errorDialogShown removes it.
                MultiViewUiState.ErrorDialogState(
                    error = it.throwable
                )
            }
        )

    fun fetchCameraData() {
        pollingDataManager.fetchData()
    }

    fun enableCameras(camList: List<CamModel>, enable: Boolean) {
        viewModelScope.launch(coroutineName + Dispatchers.IO) {
            // The processing flag is set before the call, so the mask appears at once. isEnable
            // picks the enabling or disabling message.
            viewModelState.update { state -> state.copy(enableCameraState = MultiViewViewModelState.EnableCameraState(isProcessing = true, isEnable = enable)) }
            cameraControlManager.enableCameras(camList, enable).onSuccess {
                // refresh the camera list before clearing the processing flag
                pollingDataManager.fetchAllCameras()
                // The null-safe copy means that if loadingMaskHidden already cleared the state, it
                // stays null rather than being recreated.
                viewModelState.update { state -> state.copy(enableCameraState = state.enableCameraState?.copy(isProcessing = false)) }
            }.onFailure {
                // A single update hides the mask and stores the error, so collectors see both
                // changes together.
                viewModelState.update { state -> state.copy(enableCameraState = state.enableCameraState?.copy(isProcessing = false), errorState = MultiViewViewModelState.ErrorState(throwable = it)) }
            }
        }
    }

    fun initState() {
        viewModelScope.launch(coroutineName + Dispatchers.IO) {
            // Runs off the main thread. Until it finishes, isAdmin keeps the DEFAULT value of
            // false.
            viewModelState.update { state -> state.copy(isAdmin = SynoUtils.isUserAdmin()) }
        }
    }

    fun loadingMaskHidden() {
        viewModelState.update { state -> state.copy(enableCameraState = null) }
    }

    fun errorDialogShown() {
        viewModelState.update { state -> state.copy(errorState = null) }
    }

    companion object {

        private const val TAG = "MultiViewViewModel"
        /**
         * Builds the view model from the shared manager instances, so every screen using this
         * factory works on the same polling data.
         */
        val FACTORY: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                MultiViewViewModel(
                    PollingDataManager.getInstance(),
                    CameraControlManager,
                    CameraRepository(CameraDataManager.getInstance()),
                    MultiViewSharedPreference.getInstance()
                )
            }
        }
    }

}
