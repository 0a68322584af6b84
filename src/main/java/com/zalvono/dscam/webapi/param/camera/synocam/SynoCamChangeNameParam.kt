/*
 * Unlike the nested-map setting requests, this one sends the new name as flat pairs plus a fixed
 * check-list value, and it returns an empty setParams map.
 */
package com.zalvono.dscam.webapi.param.camera.synocam

import com.zalvono.svslib.core.util.SVSApiParam

class SynoCamChangeNameParam(camId: Int, private val newName: String) : SynoCamMiscSettingParam(camId) {

    override val pairs = super.pairs.apply {
        add(SVSApiParam(NEW_NAME, newName))
        // The check-list constant is added on every rename, alongside the new name.
        add(SVSApiParam(CAM_PARAM_CHK_LIST, CAM_PARAM_CHK_LIST_VALUE))
    }


    override val setParams: Map<String, Any> get() {
        return emptyMap()
    }

    companion object {
        private const val NEW_NAME = "newName"
        private const val CAM_PARAM_CHK_LIST = "camParamChkList"
        private const val CAM_PARAM_CHK_LIST_VALUE = 0x40000
    }
}
