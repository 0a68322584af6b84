/*
 * Downloads a time-lapse recording through SrvRecDownloadTask and copies the model's eventType
 * into the inherited mRecEvtType when it is constructed.
 */
package com.zalvono.dscam.tasks.timelapse

import com.zalvono.dscam.recording.SrvRecDownloadTask
import com.zalvono.dscam.timeLapse.TimeLapseModel

class SVSTimeLapseDownloadTask(model: TimeLapseModel) :
    SrvRecDownloadTask(model) {
    init {
        mRecEvtType = model.eventType
    }
}
