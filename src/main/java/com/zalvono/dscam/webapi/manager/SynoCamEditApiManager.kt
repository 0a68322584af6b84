/*
 * Maps each camera-edit behavior to a new network task built from the matching parameter object,
 * which WebApiManagerProtocol's sendWebApi and query then run. Each branch checks the param's
 * class with a safe cast and wraps it in a task. A param of the wrong class gives null instead of
 * a task: sendWebApi turns that null into an IllegalArgumentException, and query turns it into an
 * ApiResponse carrying one. The object holds no state, so every call builds a fresh task.
 */
package com.zalvono.dscam.webapi.manager

import com.zalvono.dscam.tasks.NetworkTask
import com.zalvono.dscam.tasks.camera.edit.SVSCamEditGetInfoTask
import com.zalvono.dscam.tasks.camera.edit.SVSCamEditSaveOptTask
import com.zalvono.dscam.tasks.camera.synocam.SynoCamChangeAudioSettingsTask
import com.zalvono.dscam.tasks.camera.synocam.SynoCamChangeAutoUpgradeTask
import com.zalvono.dscam.tasks.camera.synocam.SynoCamChangeDaylightSavingTimeTask
import com.zalvono.dscam.tasks.camera.synocam.SynoCamChangeEdgeRecordProfileTask
import com.zalvono.dscam.tasks.camera.synocam.SynoCamChangeStreamProfileTask
import com.zalvono.dscam.tasks.camera.synocam.SynoCamChangeTimeZoneTask
import com.zalvono.dscam.tasks.camera.synocam.SynoCamChangeVideoAndAudioSettingsTask
import com.zalvono.dscam.tasks.camera.synocam.SynoCamChangeVideoCodecTask
import com.zalvono.dscam.tasks.camera.synocam.SynoCamGetCamInfoTask
import com.zalvono.dscam.tasks.camera.synocam.SynoCamGetCurrentSettingTask
import com.zalvono.dscam.tasks.camera.synocam.SynoCamGetGetOnlineFirmwareUpgradeTask
import com.zalvono.dscam.tasks.camera.synocam.SynoCamResetTask
import com.zalvono.dscam.tasks.camera.synocam.SynoCamSetMiscSettingTask
import com.zalvono.dscam.webapi.SynoCamEditApiBehavior
import com.zalvono.dscam.webapi.param.camera.edit.SVSCamGetInfoParam
import com.zalvono.dscam.webapi.param.camera.edit.SVSCamSaveOptParam
import com.zalvono.dscam.webapi.param.camera.synocam.SynoCamChangeAccountParam
import com.zalvono.dscam.webapi.param.camera.synocam.SynoCamChangeAudioSettingsParam
import com.zalvono.dscam.webapi.param.camera.synocam.SynoCamChangeAutoUpgradeParam
import com.zalvono.dscam.webapi.param.camera.synocam.SynoCamChangeDaylightSavingTimeParam
import com.zalvono.dscam.webapi.param.camera.synocam.SynoCamChangeEdgeRecordProfileParam
import com.zalvono.dscam.webapi.param.camera.synocam.SynoCamChangeIpParam
import com.zalvono.dscam.webapi.param.camera.synocam.SynoCamChangeNameParam
import com.zalvono.dscam.webapi.param.camera.synocam.SynoCamChangePasswordParam
import com.zalvono.dscam.webapi.param.camera.synocam.SynoCamChangeStreamProfileParam
import com.zalvono.dscam.webapi.param.camera.synocam.SynoCamChangeTimeZoneParam
import com.zalvono.dscam.webapi.param.camera.synocam.SynoCamChangeVideoAndAudioSettingsParam
import com.zalvono.dscam.webapi.param.camera.synocam.SynoCamChangeVideoCodecParam
import com.zalvono.dscam.webapi.param.camera.synocam.SynoCamChangeWifiParam
import com.zalvono.dscam.webapi.param.camera.synocam.SynoCamGetCamInfoParam
import com.zalvono.dscam.webapi.param.camera.synocam.SynoCamGetCurrentSettingParam
import com.zalvono.dscam.webapi.param.camera.synocam.SynoCamResetParam
import com.zalvono.dscam.webapi.param.camera.synocam.SynoGetOnlineFirmwareUpgradeParam
import com.zalvono.svslib.core.vos.BasicVo

/**
 * A singleton, so callers reach the interface's default sendWebApi and query directly on it, with
 * SynoCamEditApiBehavior as the behavior type.
 */
object SynoCamEditApiManager : WebApiManagerProtocol<SynoCamEditApiBehavior> {

    /**
     * The override narrows the interface's AbstractNetworkTask<*>? return type. The when is the
     * returned expression and has no else branch, so the compiler demands a branch for every
     * behavior value. A newly added behavior will not build until it is mapped here.
     */
    override fun getTask(behavior: SynoCamEditApiBehavior, param: ApiParam): NetworkTask<*, *, out BasicVo>? {
        return when (behavior) {
            // The behavior alone does not pick the task; the param class must match too. For
            // example, GET_INFO with a SynoCamGetCamInfoParam yields null, because only
            // GET_INFO_FROM_CAM accepts that class.
            SynoCamEditApiBehavior.GET_INFO -> {
                (param as? SVSCamGetInfoParam)?.run { SVSCamEditGetInfoTask(this) }
            }
            SynoCamEditApiBehavior.SAVE_OPTIMIZE_PARAM -> {
                (param as? SVSCamSaveOptParam)?.run { SVSCamEditSaveOptTask(this) }
            }
            SynoCamEditApiBehavior.GET_CURRENT_SETTING -> {
                (param as? SynoCamGetCurrentSettingParam)?.run { SynoCamGetCurrentSettingTask(this) }

            }

            SynoCamEditApiBehavior.GET_INFO_FROM_CAM -> {
                (param as? SynoCamGetCamInfoParam)?.run { SynoCamGetCamInfoTask(this) }

            }
            SynoCamEditApiBehavior.GET_ONLINE_FIRMWARE_UPGRADE -> {
                (param as? SynoGetOnlineFirmwareUpgradeParam)?.run { SynoCamGetGetOnlineFirmwareUpgradeTask(this) }
            }
            // CHANGE_PASSWORD, CHANGE_ACCOUNT, CHANGE_IP, CHANGE_WIFI and CHANGE_NAME all build
            // SynoCamSetMiscSettingTask and differ only in the param class they accept. That
            // task's constructor must therefore accept each of these five param classes, and a
            // change to any of them has to stay acceptable there.
            SynoCamEditApiBehavior.CHANGE_PASSWORD -> {
                (param as? SynoCamChangePasswordParam)?.run { SynoCamSetMiscSettingTask(this) }
            }
            SynoCamEditApiBehavior.CHANGE_ACCOUNT -> {
                (param as? SynoCamChangeAccountParam)?.run { SynoCamSetMiscSettingTask(this) }
            }
            SynoCamEditApiBehavior.CHANGE_IP -> {
                (param as? SynoCamChangeIpParam)?.run { SynoCamSetMiscSettingTask(this) }
            }
            SynoCamEditApiBehavior.CHANGE_WIFI -> {
                (param as? SynoCamChangeWifiParam)?.run { SynoCamSetMiscSettingTask(this) }
            }
            SynoCamEditApiBehavior.CHANGE_NAME -> {
                (param as? SynoCamChangeNameParam)?.run { SynoCamSetMiscSettingTask(this) }
            }
            // From this branch on, each behavior has its own task class paired with its own param
            // class.
            SynoCamEditApiBehavior.CHANGE_STREAM_PROFILE -> {
                (param as? SynoCamChangeStreamProfileParam)?.run { SynoCamChangeStreamProfileTask(this) }
            }
            SynoCamEditApiBehavior.CHANGE_EDGE_RECORD_PROFILE -> {
                (param as? SynoCamChangeEdgeRecordProfileParam)?.run { SynoCamChangeEdgeRecordProfileTask(this) }
            }
            SynoCamEditApiBehavior.CHANGE_AUDIO_SETTINGS -> {
                (param as? SynoCamChangeAudioSettingsParam)?.run { SynoCamChangeAudioSettingsTask(this) }
            }
            SynoCamEditApiBehavior.CHANGE_VIDEO_CODEC -> {
                (param as? SynoCamChangeVideoCodecParam)?.run { SynoCamChangeVideoCodecTask(this) }
            }
            SynoCamEditApiBehavior.CHANGE_VIDEO_AND_AUDIO_SETTINGS -> {
                (param as? SynoCamChangeVideoAndAudioSettingsParam)?.run { SynoCamChangeVideoAndAudioSettingsTask(this) }
            }
            SynoCamEditApiBehavior.CHANGE_DAYLIGHT_SAVING_TIME -> {
                (param as? SynoCamChangeDaylightSavingTimeParam)?.run { SynoCamChangeDaylightSavingTimeTask(this) }
            }
            SynoCamEditApiBehavior.CHANGE_TIMEZONE -> {
                (param as? SynoCamChangeTimeZoneParam)?.run { SynoCamChangeTimeZoneTask(this) }
            }
            SynoCamEditApiBehavior.CHANGE_AUTO_UPGRADE -> {
                (param as? SynoCamChangeAutoUpgradeParam)?.run { SynoCamChangeAutoUpgradeTask(this) }
            }
            // RESET follows the same check as the rest: only a SynoCamResetParam yields a task, so
            // callers must pass one explicitly rather than rely on sendWebApi's default param.
            SynoCamEditApiBehavior.RESET -> {
                (param as? SynoCamResetParam)?.run { SynoCamResetTask(this) }
            }
        }
    }
}
