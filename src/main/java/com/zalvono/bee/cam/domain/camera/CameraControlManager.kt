/*
 * Wraps callback-based camera tasks as suspend functions that return a Result, so callers can
 * await enabling, resetting or deleting cameras. Each method builds a task, sets listeners that
 * resume the suspended coroutine with success or failure, then calls execute. Deleting without
 * keeping files also updates local camera data and starts a polling refresh.
 */
package com.zalvono.bee.cam.domain.camera

import com.zalvono.bee.cam.domain.polling.PollingDataManager
import com.zalvono.dscam.models.CamModel
import com.zalvono.dscam.models.CameraDataManager
import com.zalvono.dscam.tasks.camera.SVSCamDeleteTask
import com.zalvono.dscam.tasks.camera.SrvCameraOperateTask
import com.zalvono.dscam.tasks.camera.synocam.SynoCamResetTask
import com.zalvono.dscam.webapi.param.camera.SVSCamDeleteParam
import com.zalvono.dscam.webapi.param.camera.synocam.SynoCamResetParam
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

object CameraControlManager {
    suspend fun enableCameras(camList: List<CamModel>, blEnabled: Boolean): Result<Unit> {
        // Task exceptions are not thrown; they come back as Result.failure, so callers must check
        // the result. No cancellation handler is registered here.
        return suspendCancellableCoroutine { cont ->
            SrvCameraOperateTask(camList).apply {
                setEnableTask(blEnabled)
                onCompleteListener = { cont.resume(Result.success(Unit)) }
                onExceptionListener = { e -> cont.resume(Result.failure(e)) }
            }.execute()
        }
    }

    suspend fun resetCamera(camModel: CamModel, needKeepNetworkConfig: Boolean): Result<Unit> {
        return suspendCancellableCoroutine { cont ->
            val task = SynoCamResetTask(
                SynoCamResetParam(
                    camModel.id, needKeepNetworkConfig
                )
            )
            // Both listeners are set before execute, so the task's outcome can reach them.
            task.onCompleteListener = { cont.resume(Result.success(Unit)) }
            task.onExceptionListener = { e -> cont.resume(Result.failure(e)) }
            task.execute()
        }
    }

    suspend fun deleteCamera(camModel: CamModel, needKeepFiles: Boolean): Result<Unit> {
        return suspendCancellableCoroutine { cont ->
            val task = SVSCamDeleteTask(
                SVSCamDeleteParam(
                    camModel, needKeepFiles
                )
            )
            // The coroutine resumes only after the local cleanup, so a caller seeing success finds
            // the camera already removed from CameraDataManager.
            task.onCompleteListener = {
                // Without kept files the camera is gone for good, so drop it locally and refresh
                if (!needKeepFiles) {
                    CameraDataManager.getInstance().deleteCamera(camModel.id)
                    PollingDataManager.getInstance().fetchData()
                }

                cont.resume(Result.success(Unit))
            }
            task.onExceptionListener = { e -> cont.resume(Result.failure(e)) }
            task.execute()
        }
    }
}
