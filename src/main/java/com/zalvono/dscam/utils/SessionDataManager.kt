/*
 * Holds the current session snapshot given to setSessionData and derives feature flags, license
 * limits, RAM size and watermark settings from it. Each getter reads the stored data on every
 * access and falls back to a default (false, -1 or null) when no session is set.
 */
package com.zalvono.dscam.utils

import com.zalvono.dscam.misc.App
import com.zalvono.dscam.vos.svswebapi.preload.SVSSessionVo
import com.zalvono.svs.synoplayer.WatermarkView
import com.zalvono.svslib.core.define.SVSDefine
import com.zalvono.svslib.core.util.SVSPrefUtils

object SessionDataManager {

    /**
     * Is null until setSessionData is called, and can be reset to null.
     */
    private var data: SVSSessionVo? = null

    fun setSessionData(data: SVSSessionVo?) {
        this.data = data
    }

    fun isAddonEnable(addonService: SVSDefine.AddonService): Boolean {
        return data?.addonsService?.isEnable(addonService) ?: false
    }

    val isRecRecordEncryptEnabled: Boolean
        get() {
            return data?.blEnableRecordEncrypt?:false
        }

    val canAddMoreCam: Boolean
        get() {
            val licenseData = data?.licenseData?:return false
            // With 8 local cameras and a maximum of 8, this gives false.
            return licenseData.localCamNum < licenseData.localMaxCamNum
        }

    val ramSize: Int
        get() {
            // -1 means no session data is available.
            return data?.ramSize ?: -1
        }

    val watermarkConfig: WatermarkView.WatermarkConfig?
        get() {
            val watermarkData = data?.watermarkData?:return null
            val enable = watermarkData.enabled
            // Replaces "%username%" case-sensitively with the current login account, or with an
            // empty string when none is stored.
            val text = watermarkData.text.replace("%username%",
                SVSPrefUtils.getCurrentLoginData(App.getContext())?.account?:"", false)
            val size = watermarkData.size
            val color = WatermarkView.WatermarkColor.get(watermarkData.color)
            val opacity = watermarkData.opacity
            val position = watermarkData.position
            val frequency = watermarkData.frequency
            return WatermarkView.WatermarkConfig(
                enable,
                text,
                size,
                color,
                opacity,
                position,
                frequency,
            )
        }
}
