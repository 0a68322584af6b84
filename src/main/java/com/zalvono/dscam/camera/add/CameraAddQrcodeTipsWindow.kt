/*
 * Supplies only the title, image and message resources for the scan-QR-code hint and adds no
 * behaviour of its own to `BaseTipWindow`.
 */
package com.zalvono.dscam.camera.add

import com.zalvono.dscam.R
import com.zalvono.dscam.widgets.BaseTipWindow
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslib.ui.component.activity.SVSBaseActivity

class CameraAddQrcodeTipsWindow(context: SVSBaseActivity) : BaseTipWindow(context), TagName {
    override val titleResId = R.string.hint_scan_code
    override val imageResId = R.drawable.img_scan_code_to_add
    override val messageResId = R.string.hint_scan_code_desc
}
