/*
 * Builds the request parameters for saving one or more cameras to a server. Construction turns the
 * camera list and recording settings into four parameters, three of which are JSON strings made by
 * Moshi and sent unquoted: the cameras grouped under the server id, the retention settings, and
 * one device settings block for each distinct recognised camera model. The last parameter is a
 * plain true flag.
 */
package com.zalvono.dscam.webapi.param.camera.save

import com.squareup.moshi.adapter
import com.zalvono.dscam.cameraadd.camCap
import com.zalvono.dscam.models.CamAddModel
import com.zalvono.dscam.synocam.SynoCamModel
import com.zalvono.dscam.webapi.manager.ApiParam
import com.zalvono.svslib.core.define.CamDefine
import com.zalvono.svslib.core.util.SVSApiParam
import com.zalvono.svslib.core.util.SVSApiParamWithoutDoubleQuoted
import com.zalvono.svslib.core.util.serializeMoshi

class SVSCamSaveParam(
    camAddModelList: List<CamAddModel>,
    recPath: String,
    enableRecDays: Boolean,
    recDays: Int,
    enableRecSize: Boolean,
    recSize: Int,
    serverId: Int
) : ApiParam() {

    private val camAddModelList = camAddModelList
    private val recPath: String = recPath
    private val enableRecDays: Boolean = enableRecDays
    private val recDays: Int = recDays
    private val enableRecSize: Boolean = enableRecSize
    private val recSize: Int = recSize
    private val serverId: Int = serverId


    /**
     * This list is built while the object is constructed, so it depends on the private fields
     * above being declared first. If it were moved above them, the getters would see null or zero
     * values.
     */
    override val pairs = arrayListOf(
        SVSApiParamWithoutDoubleQuoted(CAM_LIST, serializeMoshi.adapter<Map<String, List<CamSaveItem>>>().toJson(getCamParamMap())),
        SVSApiParamWithoutDoubleQuoted(CAM_GENERAL_PARAMS, serializeMoshi.adapter<Map<String, CamRecParam>>().toJson(getCamGeneralSettings())),
        SVSApiParamWithoutDoubleQuoted(CAM_DEV_PARAMS, serializeMoshi.adapter<List<Map<String, Any?>>>().toJson(getCamDevDependentParamsList())),
        SVSApiParam(SKIP_STORAGE_EXIST, true),
    )

    /**
     * Puts all cameras under a single key, the server id as text. For example, server 3 with two
     * cameras gives {"3": [item1, item2]}, and an empty camera list gives {"3": []}.
     */
    private fun getCamParamMap() = mutableMapOf<String, List<CamSaveItem>>().apply {
        camAddModelList
            .map { getCamRecParam(it, recPath) }
            .let { this[serverId.toString()] = it }
    }

    /**
     * The capId joins vendor and model with a space and adds a firmware suffix, so vendor "A" and
     * model "B" give "A B|default_firmware". The customised media port flag is true whenever the
     * port is not 554.
     */
    private fun getCamRecParam(camItem: CamAddModel, recSharePath: String) = CamSaveItem(
        camItem.name,
        camItem.host,
        camItem.port,
        camItem.vendor,
        camItem.deviceModel,
        camItem.isConnectionOverSSL,
        "${camItem.vendor} ${camItem.deviceModel}|default_firmware",
        recSharePath,
        camItem.account,
        camItem.password,
        camItem.serialNumber,
        // 554 is the default RTSP port
        camItem.mediaPort != 554,
        camItem.mediaPort
    )

    /**
     * Wraps the retention settings in a one-key map. The day and size counts are sent as strings,
     * and every other field keeps its default.
     */
    private fun getCamGeneralSettings(): Map<String, CamRecParam> {
        return mapOf(
            CAM_REC_PARAMS to CamRecParam(
                enableRecordingKeepDays = enableRecDays,
                recordingKeepDays = recDays.toString(),
                enableRecordingKeepSize = enableRecSize,
                recordingKeepSize = recSize.toString(),
            )
        )
    }

    private fun getCamDevDependentParamsList(): List<Map<String, Any?>> {
        return getSynoCamModelList().map { getCamDevDependentParams(it) }
    }

    /**
     * The set removes repeated models and keeps the order in which each model first appears.
     * UNKNOWN is filtered out afterwards, so cameras with models X, X and an unrecognised model
     * give just [X]. If no model is recognised, the parameter serialises to [].
     */
    private fun getSynoCamModelList(): List<SynoCamModel> {
        return camAddModelList.map { SynoCamModel.get(it.deviceModel) }.toSet().filter { it != SynoCamModel.UNKNOWN }
    }

    /**
     * Apart from the capId, the field of view and the three stream profiles taken from the model's
     * camCap, every value here is fixed. The stream configs are listed in the order high, balance,
     * low.
     */
    private fun getCamDevDependentParams(model: SynoCamModel): Map<String, Any?> {
        return mapOf(
            "capId" to "Synology ${model.modelName}|default_firmware",
            "camDevParams" to mapOf(
                "camChannel" to "1",
                "camVideoMode" to "",
                "camMountType" to 0,
                "camTvStandard" to 0,
                "camFov" to model.camCap.fov,
                "camVideoType" to "H.264",
                "camStreamingType" to "RTSP",
                "camFirmware" to "",
                "stmAlloc" to mapOf(
                    "recStmNo" to 1,
                    "liveStmNo" to 2,
                    "mobileStmNo" to 2,
                ),
                "stmConfigList" to listOf(
                    model.camCap.streamProfile.high.toMap(),
                    model.camCap.streamProfile.balance.toMap(),
                    model.camCap.streamProfile.low.toMap(),
                ),
                "camAudioType" to 2,
                "camIsEnableAudio" to true,
            ),
            "camOptimizationParams" to mapOf(
                "camParamChkList" to CamDefine.CamParamCheckFlag.TIME_SERVER.mask,
                "timeServer" to "Surveillance Station"
            )
        )
    }

    /**
     * By default, recordScheduler is the character '1' repeated 24 × 7 × 2 = 336 times. The pre-
     * and post-record times are both "5".
     */
    data class CamRecParam(
        val camPrefix: String = "",
        val enableRecordingKeepDays: Boolean,
        val enableRecordingKeepSize: Boolean,
        val enableSetRecordPrefix: Boolean = false,
        val postRecordTime: String = "5",
        val preRecordTime: String = "5",
        val recordScheduler: String = "1".repeat(24 * 7 * 2),
        val recordingKeepDays: String,
        val recordingKeepSize: String,
    )

    /**
     * Moshi uses these property names as the JSON keys. Note that the ip field is filled from the
     * camera's host, not from a separate address field.
     */
    data class CamSaveItem(
        val name: String,
        val ip: String,
        val port: Int,
        val vendor: String,
        val model: String,
        val connectionOverSSL: Boolean,
        val capId: String,
        val camRecSharePath: String,
        val username: String,
        val password: String,
        val serialNumber: String,
        val customizedMediaPortEnabled: Boolean,
        val customizedMediaPort: Int,
    )

    /**
     * These are the parameter and map key names written into the request.
     */
    companion object {
        private const val CAM_REC_PARAMS = "camRecParams"
        private const val CAM_GENERAL_PARAMS = "camGeneralParams"
        private const val CAM_DEV_PARAMS = "camDevDependentParamsList"
        private const val CAM_LIST = "camDSList"
        private const val SKIP_STORAGE_EXIST = "SkipStoragePathExistCheck"
    }
}
