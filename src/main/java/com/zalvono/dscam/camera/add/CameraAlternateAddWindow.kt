/*
 * Popup menu offering two other ways to add a camera: scanning a QR code or entering an IP
 * address. Each option starts its activity through the activity-scoped `CameraAddViewModel` and
 * then dismisses the popup.
 */
package com.zalvono.dscam.camera.add

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.zalvono.dscam.R
import com.zalvono.dscam.cameraadd.CameraAddManualActivity
import com.zalvono.dscam.cameraadd.CameraAddQrcodeActivity
import com.zalvono.dscam.cameraadd.CameraAddViewModel
import com.zalvono.dscam.widgets.BaseAnimaPopupWindow
import com.zalvono.svslib.core.define.TagName

class CameraAlternateAddWindow(context: FragmentActivity) : BaseAnimaPopupWindow(context), TagName {

    init {
        // Scoped to the host activity, so the navigation request reaches the same view model its
        // screens use. Because it is lazy, it is created on the first tap.
        val viewModel by lazy { ViewModelProvider(context)[CameraAddViewModel::class.java] }

        setTitle(R.string.other_add_methods_dialog_title)
        addMenuListOption(R.drawable.bt_scan, 0, R.string.scan_qr_code) {
            viewModel.goto(Intent(context, CameraAddQrcodeActivity::class.java))
            dismiss()
        }
        addMenuListOption(R.drawable.bt_ip_address, 0, R.string.enter_camera_ip_address) {
            viewModel.goto(Intent(context, CameraAddManualActivity::class.java))
            dismiss()
        }
    }
}
