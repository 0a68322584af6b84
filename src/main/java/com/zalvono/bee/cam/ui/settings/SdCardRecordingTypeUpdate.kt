/*
 * Turns the SD card view model's recording-type update into a callback that forwards each
 * CamDefine.RecordingType unchanged.
 */
package com.zalvono.bee.cam.ui.settings

import com.zalvono.bee.cam.ui.settings.sdcard.CamSDCardViewModel
import com.zalvono.svslib.core.define.CamDefine

internal class SdCardRecordingTypeUpdate(
    private val viewModel: CamSDCardViewModel,
) : (CamDefine.RecordingType) -> Unit {
    override fun invoke(type: CamDefine.RecordingType) {
        viewModel.updateRecordingType(type)
    }
}
