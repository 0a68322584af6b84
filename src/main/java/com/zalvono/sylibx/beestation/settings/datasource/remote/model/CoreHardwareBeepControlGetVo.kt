/*
 * Holds the parsed reply for the hardware beep settings. Gson fills each field from the snake_case
 * JSON key in its annotation. @Keep stops code shrinking from stripping or renaming the fields,
 * which Gson reaches only by reflection. Each beep event has an on/off flag, and six of them also
 * have a matching support_ flag.
 */
package com.zalvono.sylibx.beestation.settings.datasource.remote.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class CoreHardwareBeepControlGetVo {
    @SerializedName("enc_module_fail")
    val encModuleFail: Boolean? = null

    @SerializedName("eunit_redundant_power_fail")
    val eunitRedundantPowerFail: Boolean? = null

    @SerializedName("sas_link_fail")
    val sasLinkFail: Boolean? = null

    @SerializedName("fan_fail")
    val fanFail: Boolean? = null

    @SerializedName("volume_crash")
    val volumeCrash: Boolean? = null

    @SerializedName("reset_beep")
    val resetBeep: Boolean? = null

    @SerializedName("poweron_beep")
    val powerOnBeep: Boolean? = null

    @SerializedName("poweroff_beep")
    val powerOffBeep: Boolean? = null

    @SerializedName("redundant_power_fail")
    val redundantPowerFail: Boolean? = null

    /**
     * This is the only non-Boolean field. It is kept as a raw string and is not parsed here.
     */
    @SerializedName("beep_reason")
    val beepReason: String? = null

    /**
     * A null support flag means the key was missing from the reply. Callers must choose how to
     * treat that, rather than assume false.
     */
    @SerializedName("support_reset_beep")
    val supportResetBeep: Boolean? = null

    @SerializedName("support_poweron_beep")
    val supportPowerOnBeep: Boolean? = null

    @SerializedName("support_poweroff_beep")
    val supportPowerOffBeep: Boolean? = null

    @SerializedName("support_fan_fail")
    val supportFanFail: Boolean? = null

    @SerializedName("support_volume_crash")
    val supportVolumeCrash: Boolean? = null

    @SerializedName("support_redundant_power_fail")
    val supportRedundantPowerFail: Boolean? = null
}
