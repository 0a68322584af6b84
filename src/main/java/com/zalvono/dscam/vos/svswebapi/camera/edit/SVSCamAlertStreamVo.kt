/*
 * Holds an alert stream payload: an optional event detection entry for one camera id, with a list
 * of detections that each carry a trigger flag and a score.
 */
package com.zalvono.dscam.vos.svswebapi.camera.edit

class SVSCamAlertStreamVo(
        val evtDetectInfo: SVSCamEventDetectInfoVo?
) {
    class SVSCamEventDetectInfoVo(
            val camId: Int,
            val detectInfo: List<SVSCamDetectInfo>
    ) {
        class SVSCamDetectInfo(
                val blTrig: Boolean,
                val score: Int
        )
    }
}
