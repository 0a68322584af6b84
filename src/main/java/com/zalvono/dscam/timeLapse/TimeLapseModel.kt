/*
 * Describes a time-lapse recording on top of RecModel. Its status is not stored but derived from
 * the recording and archived flags, and setting a status writes those flags back. update runs the
 * base update and then copies the path, task id and recording state from the list item.
 */
package com.zalvono.dscam.timeLapse

import com.zalvono.svslib.core.define.RecDefine
import com.zalvono.svslib.core.model.RecModel
import com.zalvono.svslib.core.vos.rec.SVSRecListVo

class TimeLapseModel : RecModel {
    override var status: Int
        get() {
            // Recording takes priority over archived, so an entry with both flags set reports
            // RECORDING.
            return when {
                recording -> RecDefine.RecStatus.RECORDING
                archived -> RecDefine.RecStatus.LOCKED
                else -> RecDefine.RecStatus.RECORDED
            }.ordinal
        }
        set(value) {
            // Any other value leaves both flags unchanged.
            when (value) {
                RecDefine.RecStatus.RECORDING.ordinal -> {
                    recording = true
                    archived = false
                }
                RecDefine.RecStatus.LOCKED.ordinal -> {
                    recording = false
                    archived = true
                }
                RecDefine.RecStatus.RECORDED.ordinal -> {
                    recording = false
                    archived = false
                }
            }
        }
    var recording: Boolean = false
    var taskId: Int = -1
    val eventType: Int = 3

    constructor() : super()
    constructor(data: SVSRecListVo.SVSRecsVo.SVSRecVo) : super (data)

    override fun update(recVo: SVSRecListVo.SVSRecsVo.SVSRecVo) {
        super.update(recVo)
        // The item's path is stored as fileName, after the base update has run.
        fileName = recVo.path
        taskId = recVo.taskId
        recording = recVo.recording
    }

}
