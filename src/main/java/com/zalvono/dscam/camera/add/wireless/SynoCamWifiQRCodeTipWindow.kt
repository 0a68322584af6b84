/*
 * Supplies the title, image and message resources that BaseTipWindow shows as the tip for scanning
 * the Wi-Fi QR code.
 */
package com.zalvono.dscam.camera.add.wireless

import com.zalvono.dscam.R
import com.zalvono.dscam.widgets.BaseTipWindow
import com.zalvono.svslib.ui.component.activity.SVSBaseActivity

class SynoCamWifiQRCodeTipWindow(context: SVSBaseActivity) :
    BaseTipWindow(context) {
    override val titleResId = R.string.wifi_qrcode_tip_title
    override val imageResId  = R.drawable.bc_img_scan_qrcode
    override val messageResId = R.string.wifi_qrcode_tip_content
}
