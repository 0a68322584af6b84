/*
 * Wraps CameraDataManager to serve the camera list either once or as a Flow that re-reads the
 * whole list on each camera-map update, and sorts model strings into wireless or wired groups.
 */
package com.zalvono.bee.cam.data.remote

import com.zalvono.dscam.models.CamModel
import com.zalvono.dscam.models.CameraDataManager
import com.zalvono.dscam.synocam.SynoCamModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class CameraRepository(private val cameraDataManager: CameraDataManager) {

    // Re-emits the current camera list whenever the camera map changes
    val cameraList: Flow<List<CamModel>> = cameraDataManager.cameraMapUpdateFlow.map { getCameraList() }

    fun getCameraList(): List<CamModel> = cameraDataManager.getCameraList()

    /**
     * Looks up through the shared CameraDataManager instance, not the injected one, and yields
     * null when no camera matches both dsId and the recording-server id.
     */
    fun getCameraIDOnHost(dsId: Int, cameraIdOnRecServer: Int): Int? = CameraDataManager.getInstance().getCameraByIdOnRec(dsId, cameraIdOnRecServer)?.id

    /**
     * Only an exact string match counts, so null or any model not listed returns false.
     */
    fun isSupportedWirelessCamera(deviceModel: String?): Boolean {
        return deviceModel == SynoCamModel.CC400W.modelName || deviceModel == SynoCamModel.CC410W.modelName
    }

    fun isSupportedWireCamera(deviceModel: String?): Boolean {
        return deviceModel == SynoCamModel.BC500.modelName || deviceModel == SynoCamModel.TC500.modelName
                || deviceModel == SynoCamModel.BC510.modelName || deviceModel == SynoCamModel.TC510.modelName
    }
}
