/*
 * Picks the camera task for a behavior: credential lookup, restart, deletion, capability query,
 * edge recording info, reading or saving motion, audio and tampering detection, and saving other
 * camera settings. Every branch safe-casts the param to the one type that behavior accepts and
 * builds the task from it. On a mismatch it returns null instead of throwing. Eight save behaviors
 * share one settings-save task, and five behaviors take the same id param. So the task class alone
 * does not tell which behavior produced it, and the param type alone does not tell which behavior
 * it is meant for.
 */
package com.zalvono.dscam.webapi.manager

import com.zalvono.dscam.tasks.NetworkTask
import com.zalvono.dscam.tasks.camera.SVSCamDeleteTask
import com.zalvono.dscam.tasks.camera.SVSCamGetRetrivingEdgeRecordingInfoTask
import com.zalvono.dscam.tasks.camera.SVSGetCamCapTask
import com.zalvono.dscam.tasks.camera.auth.BeeCamGetCredentialTask
import com.zalvono.dscam.tasks.camera.edit.SVSCamGetADTask
import com.zalvono.dscam.tasks.camera.edit.SVSCamGetMDTask
import com.zalvono.dscam.tasks.camera.edit.SVSCamGetTDTask
import com.zalvono.dscam.tasks.camera.edit.SVSCamSaveADTask
import com.zalvono.dscam.tasks.camera.edit.SVSCamSaveMDTask
import com.zalvono.dscam.tasks.camera.edit.SVSCamSaveTDTask
import com.zalvono.dscam.tasks.camera.save.SVSCamSaveSettingsTask
import com.zalvono.dscam.tasks.camera.synocam.SVSCamRestartTask
import com.zalvono.dscam.webapi.SVSCamApiBehavior
import com.zalvono.dscam.webapi.param.camera.SVSCamCapParam
import com.zalvono.dscam.webapi.param.camera.SVSCamDeleteParam
import com.zalvono.dscam.webapi.param.camera.SVSCamSimpleIdParam
import com.zalvono.dscam.webapi.param.camera.beecam.BeeCamGetCredentialParam
import com.zalvono.dscam.webapi.param.camera.edit.SVSCamADSaveParam
import com.zalvono.dscam.webapi.param.camera.edit.SVSCamMDSaveParam
import com.zalvono.dscam.webapi.param.camera.edit.SVSCamTDSaveParam
import com.zalvono.dscam.webapi.param.camera.save.SVSCamSaveAccountParam
import com.zalvono.dscam.webapi.param.camera.save.SVSCamSaveConnectionParam
import com.zalvono.dscam.webapi.param.camera.save.SVSCamSaveCredentialParam
import com.zalvono.dscam.webapi.param.camera.save.SVSCamSaveNetworkParam
import com.zalvono.dscam.webapi.param.camera.save.SVSCamSavePasswordParam
import com.zalvono.dscam.webapi.param.camera.save.SVSCamSaveRecordingScheduleParam
import com.zalvono.dscam.webapi.param.camera.save.SVSCamSaveRecordingSettingParam
import com.zalvono.dscam.webapi.param.camera.save.SVSCamSaveRtspPortParam
import com.zalvono.svslib.core.vos.BasicVo

object SVSCamApiManager : WebApiManagerProtocol<SVSCamApiBehavior> {

    /**
     * The return type fixes only the third type argument, bounded by a nullable BasicVo. The first
     * two are star-projected, so tasks whose first two type arguments differ all fit the same
     * result.
     */
    override fun getTask(behavior: SVSCamApiBehavior, param: ApiParam): NetworkTask<*, *, out BasicVo?>? {
        // As an expression with no else branch, this when must list every behavior constant.
        // Adding a constant to the enum will not compile until it is mapped here.
        return when (behavior) {
            SVSCamApiBehavior.GET_CREDENTIAL -> {
                (param as? BeeCamGetCredentialParam)?.let {
                    // Returning from inside let ends getTask, so each following return null runs
                    // only on a failed cast. For example, RESTART called with a
                    // BeeCamGetCredentialParam returns null.
                    return BeeCamGetCredentialTask(it)
                }
                return null
            }
            SVSCamApiBehavior.RESTART -> {
                (param as? SVSCamSimpleIdParam)?.let {
                    // RESTART takes SVSCamSimpleIdParam, the same type used by the three detection
                    // reads and the edge recording info query, so one built param can be passed
                    // with any of those behaviors.
                    return SVSCamRestartTask(it)
                }
                return null
            }
            SVSCamApiBehavior.SAVE_PASSWORD -> {
                (param as? SVSCamSavePasswordParam)?.let {
                    // The same SVSCamSaveSettingsTask is built for all eight save behaviors, and
                    // it receives only the param, so what gets saved is told apart by the param
                    // object, not by the behavior. A SAVE_NETWORK call carrying an
                    // SVSCamSavePasswordParam still returns null here rather than a password save.
                    return SVSCamSaveSettingsTask(it)
                }
                return null
            }
            SVSCamApiBehavior.SAVE_NETWORK -> {
                (param as? SVSCamSaveNetworkParam)?.let {
                    return SVSCamSaveSettingsTask(it)
                }
                return null
            }
            SVSCamApiBehavior.SAVE_ACCOUNT -> {
                (param as? SVSCamSaveAccountParam)?.let {
                    return SVSCamSaveSettingsTask(it)
                }
                return null
            }
            SVSCamApiBehavior.SAVE_CREDENTIALS -> {
                (param as? SVSCamSaveCredentialParam)?.let {
                    return SVSCamSaveSettingsTask(it)
                }
                return null
            }
            SVSCamApiBehavior.SAVE_CONNECTION -> {
                (param as? SVSCamSaveConnectionParam)?.let {
                    return SVSCamSaveSettingsTask(it)
                }
                return null
            }
            SVSCamApiBehavior.SAVE_RECORD_SETTING -> {
                (param as? SVSCamSaveRecordingSettingParam)?.let {
                    return SVSCamSaveSettingsTask(it)
                }
                return null
            }
            SVSCamApiBehavior.SAVE_RECORDING_SCHEDULE -> {
                (param as? SVSCamSaveRecordingScheduleParam)?.let {
                    return SVSCamSaveSettingsTask(it)
                }
                return null
            }
            SVSCamApiBehavior.GET_MOTION_DETECTION_SETTING -> {
                (param as? SVSCamSimpleIdParam)?.let {
                    // Each detection kind pairs a read task built from the id param with a save
                    // task built from its own save param. A read and a save of the same kind
                    // therefore need different param objects.
                    return SVSCamGetMDTask(it)
                }
                return null
            }
            SVSCamApiBehavior.SAVE_MOTION_DETECTION_SETTING -> {
                (param as? SVSCamMDSaveParam)?.let {
                    return SVSCamSaveMDTask(it)
                }
                return null
            }
            SVSCamApiBehavior.GET_AUDIO_DETECTION_SETTING -> {
                (param as? SVSCamSimpleIdParam)?.let {
                    return SVSCamGetADTask(it)
                }
                return null
            }
            SVSCamApiBehavior.SAVE_AUDIO_DETECTION_SETTING -> {
                (param as? SVSCamADSaveParam)?.let {
                    return SVSCamSaveADTask(it)
                }
                return null
            }
            SVSCamApiBehavior.GET_TAMPERING_DETECTION_SETTING -> {
                (param as? SVSCamSimpleIdParam)?.let {
                    return SVSCamGetTDTask(it)
                }
                return null
            }
            SVSCamApiBehavior.SAVE_TAMPERING_DETECTION_SETTING -> {
                (param as? SVSCamTDSaveParam)?.let {
                    return SVSCamSaveTDTask(it)
                }
                return null
            }
            SVSCamApiBehavior.DELETE_CAM -> {
                (param as? SVSCamDeleteParam)?.let {
                    return SVSCamDeleteTask(it)
                }
                return null
            }
            SVSCamApiBehavior.GET_CAM_CAP -> {
                (param as? SVSCamCapParam)?.let {
                    // GET_CAM_CAP uses its own SVSCamCapParam, so passing an SVSCamSimpleIdParam
                    // here yields null.
                    return SVSGetCamCapTask(it)
                }
                return null
            }
            SVSCamApiBehavior.GET_RETRIVING_EDGE_RECORDING_INFO -> {
                (param as? SVSCamSimpleIdParam)?.let {
                    return SVSCamGetRetrivingEdgeRecordingInfoTask(it)
                }
                return null
            }
            SVSCamApiBehavior.SAVE_RTSP_PORT -> {
                (param as? SVSCamSaveRtspPortParam)?.let {
                    // SAVE_RTSP_PORT goes through the shared settings-save task like the other
                    // saves above, with SVSCamSaveRtspPortParam as its input.
                    return SVSCamSaveSettingsTask(it)
                }
                return null
            }
        }
    }
}
