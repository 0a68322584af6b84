/*
 * Shows a popup of other ways to add a camera. Each option starts an activity for a result under
 * its own request code and then dismisses the popup. The QR code option appears only for wireless
 * cameras, while manual IP entry is always offered.
 */
package com.zalvono.dscam.camera.add.wireless

import android.content.Intent

import androidx.fragment.app.FragmentActivity

import com.zalvono.bee.cam.ui.addcamera.model.CameraType
import com.zalvono.dscam.R
import com.zalvono.dscam.cameraadd.CameraAddManualActivity
import com.zalvono.dscam.utils.SynoUtils
import com.zalvono.dscam.widgets.BaseAnimaPopupWindow
import com.zalvono.svslib.core.define.TagName

class WifiCamAlternateAddWindow(context: FragmentActivity, cameraType: CameraType) : BaseAnimaPopupWindow(context),
    TagName {
    init {
        setTitle(R.string.other_add_methods_dialog_title)
        listContainer.setNegativeButtonListener { dismiss() }

        // Only wireless cameras get the QR code path, and it is added first so it sits above the
        // IP option.
        if (cameraType == CameraType.Wireless) {
            addQrCodeOption()
        }
        addManualIpOption()
    }

    private fun addQrCodeOption() {
        addMenuListOption(R.drawable.bc_ic_qrcode, 0, R.string.scan_qr_code, 0, false, {
            val intent = Intent(context, SynoCamWifiQRCodeWelcomeActivity::class.java)
            SynoUtils.startActivityForResultWithFlag(tagName, context, intent, SynoCamWifiQRCodeGenerateActivity.AddByQRCodeRequestCode)
            dismiss()
        })
    }
    private fun addManualIpOption() {
        addMenuListOption(R.drawable.bc_ic_edit , 0, R.string.enter_camera_ip_address, 0, false, {
            val intent = Intent(context, CameraAddManualActivity::class.java)
            // Marks the manual IP screen as part of the wireless add flow.
            intent.putExtra("synocamWireless", true)
            SynoUtils.startActivityForResultWithFlag(tagName, context, intent, CameraAddManualActivity.AddByIPRequestCode)
            dismiss()
        })
    }
}
