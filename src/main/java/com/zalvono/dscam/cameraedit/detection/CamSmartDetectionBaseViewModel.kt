/*
 * Loads and saves one smart-detection task of a camera through the IVA web API, with subclasses
 * giving the analyze type and save parameters. initData fetches the camera's task list in
 * viewModelScope, picks the task matching this camera id and analyzeType, passes it to
 * parseResponse and then applyFields, and only then calls the parent initData. save() sends a
 * request only when isChanged() is true and both camera ids exist.
 */
package com.zalvono.dscam.cameraedit.detection

import android.app.Application
import android.os.Bundle

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.viewModelScope

import com.zalvono.dscam.cameraedit.CamEditInterface
import com.zalvono.dscam.cameraedit.CamViewModel
import com.zalvono.dscam.models.CamModel
import com.zalvono.dscam.net.ApiResponse
import com.zalvono.dscam.vos.svswebapi.iva.SVSIVAListVo
import com.zalvono.dscam.webapi.SVSIVAApiBehavior
import com.zalvono.dscam.webapi.manager.SVSIVAApiManager
import com.zalvono.dscam.webapi.param.camera.edit.SVSIVAGetInfoParam
import com.zalvono.dscam.webapi.param.iva.SVSIVASaveParam
import com.zalvono.svslib.core.define.SVSDVADefine

import kotlinx.coroutines.launch

abstract class CamSmartDetectionBaseViewModel(application: Application) : CamViewModel(application), CamEditInterface {

    /**
     * Stays -1 until parseResponse stores the id of the matching task.
     */
    protected var taskId: Int = -1

    override val dirtyField = MediatorLiveData<Boolean>(false)

    abstract val analyzeType: SVSDVADefine.DVAAnalyzeType

    abstract fun getSaveParam(dsId: Int, camId: Int): SVSIVASaveParam

    open fun parseResponse(taskVo: SVSIVAListVo.SVSIVADataVo.SVSIVATaskVo) {
        taskId = taskVo.id
    }

    suspend fun save() {
        if (!isChanged()) {
            return
        }
        // Returns without saving when camModel is null or either id is missing.
        val dsId = camModel?.ownerDsId ?: return
        val camId = camModel?.camIdOnHost ?: return
        SVSIVAApiManager.query<Any>(SVSIVAApiBehavior.SAVE_IVA_TASK, getSaveParam(dsId, camId))
    }

    private suspend fun fetchDetectInfo() {
        val camId = camModel?.camIdOnHost ?: return
        (SVSIVAApiManager.query<Any>(
            SVSIVAApiBehavior.GET_IVA_TASK,
            SVSIVAGetInfoParam(camId)
        ) as ApiResponse).response?.let {
            val task = (it as SVSIVAListVo).data?.task ?: return
            // Use the task of this camera that matches this detection's analyze type
            task.firstOrNull { data ->
                data.cameraId == camId && data.analyzeType == analyzeType
            }?.let { data ->
                parseResponse(data)
                // Runs only when a matching task was found, so nothing is applied otherwise.
                applyFields()
            }
        }
    }

    override fun initData(
        camModel: CamModel,
        bundle: Bundle,
        callBack: ((Bundle) -> Unit)?
    ) {
        viewModelScope.launch {
            fetchDetectInfo()
            // Runs after the fetch finishes, so the parent setup and callBack follow the parsed
            // task, or no task if none matched.
            super.initData(camModel, bundle, callBack)
        }
    }
}
