/*
 * Turns a camera model into a save request for the chosen option groups. The request holds the id
 * list, the model's values for each flagged group, a check mask naming the groups sent, and a
 * fixed time server. The flags passed to the constructor, with TIME_SERVER added, decide both the
 * mask and which model fields are read. The pairs getter rebuilds everything on each read, so it
 * reflects camModel as it is at that moment. Subclasses fix the flags, for example one group per
 * class.
 */
package com.zalvono.dscam.webapi.param.camera.edit

import com.zalvono.dscam.models.CamModel
import com.zalvono.dscam.webapi.manager.ApiParam
import com.zalvono.svslib.core.define.CamDefine.CamParamCheckFlag
import com.zalvono.svslib.core.util.SVSApiParam

/**
 * API param for saving camera options
 */
open class SVSCamSaveOptParam(
    val camModel: CamModel,
    vararg camParamCheckFlags: CamParamCheckFlag
) : ApiParam() {

    companion object {
        private const val BRIGHTNESS            = "brightness"
        private const val CAM_ID                = "idList"
        private const val CAM_PARAM_CHK_LIST    = "camParamChkList"
        private const val CONTRAST              = "contrast"
        private const val DAY_BEGIN             = "dayBegin"
        private const val DAY_BEGIN_MINUTE      = "dayBeginMinute"
        private const val DAY_END               = "dayEnd"
        private const val DAY_END_MINUTE        = "dayEndMinute"
        private const val DAY_TO_NIGHT_THRESHOLD= "dayToNightThreshold"
        private const val DENOISE_LEVEL         = "denoiseLevel"
        private const val EXP_CTRL              = "expCtrl"
        private const val EXP_MODE              = "expMode"
        private const val EnablePrivacyMask     = "privacyMaskEnabled"
        private const val IS_FLIP               = "vdoFlip"
        private const val IS_HDR                = "blHDREnabled"
        private const val IS_MIRROR             = "vdoMirror"
        private const val KeepCamParamChkList   = "blKeepCamParamChkList"
        private const val NIGHT_TO_DAY_THRESHOLD= "nightToDayThreshold"

        // OSD timestamp
        private const val OSD_COLOR         = "osdColor"
        private const val OSD_DATE_FORMAT   = "osdDateFormat"
        private const val OSD_FORMAT        = "osdFormat"
        private const val OSD_POSITION      = "osdPosition"
        private const val OSD_STATUS        = "osdStatus"
        private const val OSD_TEXT          = "osdText"
        private const val OSD_TIME_FORMAT   = "osdTimeFormat"

        // Privacy mask
        private const val PrivacyMaskSrc        = "privacyMaskSrc"
        private const val PrivacyRegion         = "privacyRegion"

        private const val ROTATE_DEGREE         = "vdoRotation"
        private const val SATURATION            = "saturation"
        private const val SHARPNESS             = "sharpness"
        private const val SHUTTER_GAIN_MAX      = "shutterGainMax"
        private const val SHUTTER_GAIN_MIN      = "shutterGainMin"
        private const val SHUTTER_MAX           = "shutterMax"
        private const val SHUTTER_MIN           = "shutterMin"
        private const val TIME_SERVER           = "timeServer"
        private const val WHITE_BALANCE_BLUE    = "whiteBalanceBlue"
        private const val WHITE_BALANCE_MODE    = "whiteBalanceMode"
        private const val WHITE_BALANCE_RED     = "whiteBalanceRed"
    }

    /**
     * TIME_SERVER is always added, so even an empty vararg gives one flag. A flag passed twice is
     * visited twice by the loop below.
     */
    private val camParamCheckFlagList   = camParamCheckFlags.toList() + CamParamCheckFlag.TIME_SERVER

    override val pairs: ArrayList<Pair<String, String>>
        get() {
            // A var, because the loop can only clear bits from this starting mask and never add
            // any.
            var camParamCheckList = CamParamCheckFlag.getMask(camParamCheckFlagList)

            // The id goes first under idList. Group params follow in flag order, and the three
            // fixed entries come last.
            return arrayListOf(SVSApiParam(CAM_ID, camModel.id)).apply {
                for (checkFlag in camParamCheckFlagList) {
                    // Each handled flag appends its model fields under fixed keys, in the order of
                    // the statements in its branch.
                    when (checkFlag) {
                        CamParamCheckFlag.VIDEO_MIRROR      -> appendParam(camModel.isMirror    , IS_MIRROR)
                        CamParamCheckFlag.VIDEO_FLIP        -> appendParam(camModel.isFlip      , IS_FLIP)
                        CamParamCheckFlag.VIDEO_ROTATE      -> appendParam(camModel.rotation    , ROTATE_DEGREE)
                        // Sends five fields: the shutter range, the gain range and the control
                        // value.
                        CamParamCheckFlag.EXPOSURE_CONTROL  -> {
                            appendParam(camModel.shutterMax         , SHUTTER_MAX)
                            appendParam(camModel.shutterMin         , SHUTTER_MIN)
                            appendParam(camModel.gainMax            , SHUTTER_GAIN_MAX)
                            appendParam(camModel.gainMin            , SHUTTER_GAIN_MIN)
                            appendParam(camModel.exposureControl    , EXP_CTRL)
                        }
                        // Seven OSD fields are sent together, so any change to a single one still
                        // sends the whole group.
                        CamParamCheckFlag.OSD_TIMESTAMP     -> {
                            appendParam(camModel.osdStatus          , OSD_STATUS)
                            appendParam(camModel.osdPosition        , OSD_POSITION)
                            appendParam(camModel.osdFormat          , OSD_FORMAT)
                            appendParam(camModel.osdDateFormat      , OSD_DATE_FORMAT)
                            appendParam(camModel.osdTimeFormat      , OSD_TIME_FORMAT)
                            appendParam(camModel.osdColor           , OSD_COLOR)
                            appendParam(camModel.osdText            , OSD_TEXT)
                        }
                        CamParamCheckFlag.BRIGHTNESS        -> appendParam(camModel.brightness  , BRIGHTNESS)
                        CamParamCheckFlag.CONTRAST          -> appendParam(camModel.contrast    , CONTRAST)
                        CamParamCheckFlag.SATURATION        -> appendParam(camModel.saturation  , SATURATION)
                        CamParamCheckFlag.SHARPNESS         -> appendParam(camModel.sharpness   , SHARPNESS)
                        CamParamCheckFlag.WHITE_BALANCE     -> {
                            appendParam(camModel.whiteBalanceMode, WHITE_BALANCE_MODE)
                            appendParam(camModel.redBalance     , WHITE_BALANCE_RED)
                            appendParam(camModel.blueBalance    , WHITE_BALANCE_BLUE)
                        }
                        CamParamCheckFlag.HDR               -> appendParam(camModel.isHdr       , IS_HDR)
                        CamParamCheckFlag.DENOISE           -> appendParam(camModel.deNoiseLevel, DENOISE_LEVEL)
                        CamParamCheckFlag.PRIVACY_MASK     -> {
                            appendParam(camModel.isPrivacyMaskEnabled   , EnablePrivacyMask)
                            // The enum is sent by its ordinal, so reordering its constants changes
                            // the number sent. For example, the first constant sends 0.
                            appendParam(camModel.privacyMaskSource      , PrivacyMaskSrc) { source -> source.ordinal }
                            // The transform joins the regions with semicolons. Two regions A and B
                            // give A's getPointsResult(), then a semicolon, then B's.
                            appendParam(camModel.privacyMaskRegions     , PrivacyRegion) { regions ->
                                regions.joinToString(";") { region ->
                                    region.getPointsResult()
                                }
                            }
                        }
                        // Adds no group params of its own but keeps its mask bit; its value is
                        // sent after the loop.
                        CamParamCheckFlag.TIME_SERVER       -> Unit
                        else -> {
                            // Flags without parameters here are dropped from the check mask
                            camParamCheckList = camParamCheckList and checkFlag.mask.inv()
                        }
                    }
                }

                // These three entries are appended on every read, after all group params.
                appendParam(true, KeepCamParamChkList)
                // Sends the mask after clearing. For example, a mask of 0b0111 with an unhandled
                // flag whose mask is 0b0100 becomes 0b0111 and 0b1011, which is 0b0011.
                appendParam(camParamCheckList, CAM_PARAM_CHK_LIST)
                // A fixed literal, not read from camModel.
                appendParam("Surveillance Station", TIME_SERVER)
            }
        }

    // The getter's list is built in place: appending to `pairs` itself would read the getter again.
    @JvmName("appendToList")
    private fun <Type> ArrayList<Pair<String, String>>.appendParam(member: Type?, key: String, transform: (Type) -> Any? = { it }) =
        appendParam(this, member, key, transform)
}
