/*
 * Holds the cameras picked for adding in a shared flow and exposes the ones that need activation
 * and are connectable. When activation starts, the entered credentials are written onto those
 * models and the map is re-emitted; after each polling result the map is re-emitted so the eager
 * StateFlow filters it again.
 */
package com.zalvono.dscam.cameraadd

import androidx.lifecycle.viewModelScope
import com.zalvono.dscam.cameraedit.CamActivateBaseViewModel
import com.zalvono.dscam.models.CamAddModel
import com.zalvono.dscam.models.CamModel
import com.zalvono.dscam.vos.svswebapi.camera.add.SynoCamActivateGetInfoVo
import com.zalvono.svslib.core.define.TagName
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

class CameraAddActivateViewModel(private val selectedCamFlow: MutableSharedFlow<Map<Int, CamAddModel>>) :
    CamActivateBaseViewModel(), TagName {

    /**
     * Changes the shared models in place, so later readers of the flow see the copied account and
     * password.
     */
    override var onActivateStartListener: (() -> Unit)? = {
        with(selectedCamMap.values) {
            filter { model -> model.needActivation && model.isConnectable }
                .forEach { model ->
                    model.account = this@CameraAddActivateViewModel.account
                    model.password = this@CameraAddActivateViewModel.password
                }

            selectedCamFlow.tryEmit(associateBy { it.id })
        }
    }

    /**
     * The polling results are ignored; re-emitting the current map unchanged only makes collectors
     * recompute.
     */
    override var onPollingResultListener: ((List<SynoCamActivateGetInfoVo.SVSCamActivateGetInfoVos.SVSCamActivateResultVo>) -> Unit)? =
        {
            selectedCamFlow.tryEmit(selectedCamMap)
        }

    /**
     * 所有需要激活的 需激活的相机列表
     */
    val needActivateCameraFlow: StateFlow<ArrayList<CamAddModel>> =
        selectedCamFlow.map { camMap ->
            ArrayList(camMap.values.filter { it.needActivation && it.isConnectable })
        }.stateIn(
            viewModelScope,
            SharingStarted.Eagerly,
            arrayListOf()
        )

    /**
     * Uses the latest replayed map, or an empty map before any emission.
     */
    private val selectedCamMap: Map<Int, CamAddModel>
        get() = selectedCamFlow.replayCache.getOrNull(0) ?: emptyMap()

    /**
     * Builds a new list on each read, so changes to it don't touch the StateFlow's value.
     */
    override val needActivateCamera: ArrayList<CamModel>
        get() = ArrayList<CamModel>().apply {
            needActivateCameraFlow.value.forEach {
                add(it)
            }
        }

    val needActivateCameraSize: Int
        get() = needActivateCamera.size
}
