/*
 * Maps each Imp4 behavior to the network task that carries it out, handing the task the caller's
 * param after a hard cast. The when has no else branch, so every behavior must have a case here. A
 * param of the wrong type throws ClassCastException rather than returning null.
 */
package com.zalvono.dscam.webapi.manager

import com.zalvono.dscam.tasks.NetworkTask
import com.zalvono.dscam.tasks.snapshot.CamGetImp4Task
import com.zalvono.dscam.tasks.snapshot.Imp4SnapshotSaveTask
import com.zalvono.dscam.tasks.snapshot.RecordingGetImp4Task
import com.zalvono.dscam.webapi.SVSImp4ApiBehavior
import com.zalvono.dscam.webapi.param.imp4.SVSCameraIpm4Param
import com.zalvono.dscam.webapi.param.imp4.SVSRecordingImp4Param
import com.zalvono.dscam.webapi.param.imp4.SVSRetrospectImp4SnapshotParam

object Imp4ApiManager : WebApiManagerProtocol<SVSImp4ApiBehavior> {
    override fun getTask(
        behavior: SVSImp4ApiBehavior,
        param: ApiParam
    ): NetworkTask<Any, Any, out Any> {
        return when (behavior) {
            SVSImp4ApiBehavior.GET_CAMERA_IMP4 -> CamGetImp4Task(param as SVSCameraIpm4Param)
            SVSImp4ApiBehavior.GET_RECORDING_IMP4 -> RecordingGetImp4Task(param as SVSRecordingImp4Param)
            SVSImp4ApiBehavior.SAVE_IMP4_SNAPSHOT_TASK -> Imp4SnapshotSaveTask(param as SVSRetrospectImp4SnapshotParam)
        }
    }
}
