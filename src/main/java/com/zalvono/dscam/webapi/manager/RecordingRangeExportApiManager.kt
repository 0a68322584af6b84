/*
 * Turns a recording behavior into the task for a range export, its progress poll, its completion
 * step or a thumbnail fetch. Each branch checks the param type with a safe cast. When behavior and
 * param don't match, the caller gets null, never an exception.
 */
package com.zalvono.dscam.webapi.manager

import com.zalvono.dscam.tasks.NetworkTask
import com.zalvono.dscam.tasks.recording.SVSRecordingGetRangeExportProgressTask
import com.zalvono.dscam.tasks.recording.SVSRecordingGetThumbnailTask
import com.zalvono.dscam.tasks.recording.SVSRecordingOnRangeExportDoneTask
import com.zalvono.dscam.tasks.recording.SVSRecordingRangeExportTask
import com.zalvono.dscam.webapi.SVSRecordingApiBehavior
import com.zalvono.dscam.webapi.param.recording.RecordingGetRangeExportProgressParam
import com.zalvono.dscam.webapi.param.recording.RecordingGetThumbnailParam
import com.zalvono.dscam.webapi.param.recording.RecordingOnRangeExportDoneParam
import com.zalvono.dscam.webapi.param.recording.RecordingRangeExportParam

object RecordingRangeExportApiManager : WebApiManagerProtocol<SVSRecordingApiBehavior> {

    /**
     * A null result means the param type was wrong for the behavior. For example, GET_THUMBNAIL
     * with a RecordingRangeExportParam yields null, so callers must handle a missing task.
     */
    override fun getTask(behavior: SVSRecordingApiBehavior, param: ApiParam): NetworkTask<Any, Any, out Any>? {
        return when (behavior) {
            SVSRecordingApiBehavior.RANGE_EXPORT -> {
                (param as? RecordingRangeExportParam)?.let {
                    // The return inside let leaves getTask directly, so the return null below runs
                    // only when the safe cast failed.
                    return SVSRecordingRangeExportTask(it)
                }
                return null
            }
            SVSRecordingApiBehavior.GET_RANGE_EXPORT_PROGRESS -> {
                (param as? RecordingGetRangeExportProgressParam)?.let {
                    return SVSRecordingGetRangeExportProgressTask(it)
                }
                return null
            }
            SVSRecordingApiBehavior.ON_RANGE_EXPORT_DONE -> {
                (param as? RecordingOnRangeExportDoneParam)?.let {
                    return SVSRecordingOnRangeExportDoneTask(it)
                }
                return null
            }
            SVSRecordingApiBehavior.GET_THUMBNAIL -> {
                (param as? RecordingGetThumbnailParam)?.let {
                    return SVSRecordingGetThumbnailTask(it)
                }
                return null
            }
        }
    }
}
