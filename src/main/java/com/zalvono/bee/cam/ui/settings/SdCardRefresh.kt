/*
 * Turns the SD card view model's refresh call into a plain () -> Unit callback.
 */
package com.zalvono.bee.cam.ui.settings

import com.zalvono.bee.cam.ui.settings.sdcard.CamSDCardViewModel

internal class SdCardRefresh(
    private val viewModel: CamSDCardViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.refresh()
    }
}
