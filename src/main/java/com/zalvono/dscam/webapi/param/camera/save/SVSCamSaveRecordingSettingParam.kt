/*
 * Turns optional recording settings for one camera into the name-value pairs of a save request,
 * after the camera id pair from the parent class. Each argument left null adds no pair, so a
 * caller sends only the settings it wants changed. Both recording types become a flag: the balance
 * profile maps to 1 and any other type maps to 0.
 */
package com.zalvono.dscam.webapi.param.camera.save

import com.zalvono.svslib.core.define.CamDefine
import com.zalvono.svslib.core.util.SVSApiParam

/**
 * The camera param for saving
 */
class SVSCamSaveRecordingSettingParam(camId: Int,
                                      preRecordTime: Int? = null,
                                      postRecordTime: Int? = null,
                                      enableRotateByDay: Boolean? = null,
                                      rotateDays: Int? = null,
                                      enableRotateBySize: Boolean? = null,
                                      rotateSize: Int? = null,
                                      recordSharePath: String? = null,
                                      continueRecordingType: CamDefine.RecordingType? = null,
                                      customRecordingType: CamDefine.RecordingType? = null)
    : SVSCamSaveSimpleIdParam(camId) {

    companion object {
        private const val PRE_RECORD_TIME = "preRecordTime"
        private const val POST_RECORD_TIME = "postRecordTime"
        private const val RECORD_SHARE_PATH = "recordSharePath"
        private const val CUSTOM_RECORD_PROFILE = "custom1RecordProfile"
        private const val CONTINUOUS_RECORD_PROFILE = "continuousRecordProfile"

        /**
         * The rotate arguments are sent under these keep-days and keep-size keys, not under names
         * that match the arguments.
         */
        private const val ENABLE_ROTATE_BY_DAY = "enableRecordingKeepDays"
        private const val ROTATE_DAYS = "recordingKeepDays"
        private const val ENABLE_ROTATE_BY_SIZE = "enableRecordingKeepSize"
        private const val ROTATE_SIZE = "recordingKeepSize"
    }

    /**
     * apply returns the parent's own list, so the id pair stays first and the entries below follow
     * in this fixed order; the list is built once, at construction.
     */
    override val pairs: ArrayList<Pair<String, String>> =  super.pairs.apply {
        preRecordTime?.let { add(SVSApiParam(PRE_RECORD_TIME, it)) }
        postRecordTime?.let { add(SVSApiParam(POST_RECORD_TIME, it)) }
        enableRotateByDay?.let { add(SVSApiParam(ENABLE_ROTATE_BY_DAY, it)) }
        rotateDays?.let { add(SVSApiParam(ROTATE_DAYS, it)) }
        enableRotateBySize?.let { add(SVSApiParam(ENABLE_ROTATE_BY_SIZE, it)) }
        rotateSize?.let { add(SVSApiParam(ROTATE_SIZE, it.toString())) }
        recordSharePath?.let { add(SVSApiParam(RECORD_SHARE_PATH, it)) }
        continueRecordingType?.let {
            // For example, BALANCE gives continuousRecordProfile with the value 1, while any other
            // type gives 0.
            add(SVSApiParam(CONTINUOUS_RECORD_PROFILE, if (it == CamDefine.RecordingType.CAM_PROFILE_TYPE_BALANCE) 1 else 0))
        }
        customRecordingType?.let {
            add(SVSApiParam(CUSTOM_RECORD_PROFILE, if (it == CamDefine.RecordingType.CAM_PROFILE_TYPE_BALANCE) 1 else 0))
        }
    }

}
