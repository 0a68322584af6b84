/*
 * Renders a QR code from the intent's content extra, keeps the screen awake at full brightness,
 * and finishes once the view model reports a matching camera. Intent extras are read lazily, and
 * an empty extra becomes an empty string. A non-empty serial number switches to edit mode, which
 * matches on serial number instead of Wi-Fi SSID. onCreate draws the code, wires the help link and
 * tips popup, then collects the view model's flow. On a match onComplete runs, and
 * createCompleteResult takes the finishing intent from the view model.
 */
package com.zalvono.dscam.camera.add.wireless

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import androidmads.library.qrgenearator.QRGEncoder
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.zalvono.dscam.R
import com.zalvono.dscam.cameraadd.productImgRes
import com.zalvono.dscam.databinding.ActivityQrcodeDisplayBinding
import com.zalvono.dscam.models.SynoCamCandidate
import com.zalvono.dscam.utils.SynoUtils
import com.zalvono.svslib.core.util.synoStr
import com.zalvono.svslib.ui.component.activity.SVSCancelableActivity
import com.zalvono.svslib.ui.component.activity.SVSToast
import com.zalvono.svslib.ui.utils.SVSUiUtils
import com.zalvono.svslib.ui.utils.setContentClickable
import kotlinx.coroutines.launch

class SynoCamWifiQRCodeDisplayActivity : SVSCancelableActivity() {
    companion object {
        const val QRCodeContent = "qrcode_content"
        const val CamSerialNumber = "synocamSerialNumber"
        const val WifiSsid = "wifi_ssid"
    }

    private var toast: SVSToast? = null

    private val viewModel: SynoCamWifiQRCodeDisplayViewModel by viewModels {
        SynoCamWifiQRCodeDisplayViewModel.Factory(this, application)
    }

    override val binding: ActivityQrcodeDisplayBinding by lazy {
        ActivityQrcodeDisplayBinding.inflate(layoutInflater)
    }

    override val titleResId: Int = R.string.add_camera_qr_code_welcome_page_title

    private val qrCodeContent: String by lazy {
        intent.getStringExtra(QRCodeContent).orEmpty()
    }
    private val serialNumber: String by lazy {
        intent.getStringExtra(CamSerialNumber).orEmpty()
    }
    private val wifiSsid: String by lazy {
        intent.getStringExtra(WifiSsid).orEmpty()
    }
    /**
     * Edit mode depends only on the serial-number extra being present and non-empty; the SSID
     * extra plays no part here.
     */
    private val isEditMode: Boolean by lazy {
        !TextUtils.isEmpty(serialNumber)
    }
    /**
     * Edit mode overrides the inherited finish label with -1; otherwise the superclass value is
     * kept.
     */
    override val finishStringId: Int by lazy {
        if (isEditMode) -1 else super.finishStringId
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isEditMode) {
            binding.editWifiByQrcodeHint.visibility = View.VISIBLE
        }

        displayQRCode()
        binding.qrcodeDisplayHint.setContentClickable()
        binding.qrcodeDisplayHint.text = R.string.qrcode_display_hint.synoStr(
            this,
            SVSUiUtils.createClickableLink(this, R.string.qrcode_display_help_button, hasUnderLine = false) {
                val openURL = Intent(Intent.ACTION_VIEW, Uri.parse("https://links.example/camera-qr-help"))
                SynoUtils.startActivityWithFlag(tagName, this, openURL)
            }
        )
        binding.buttonTips.setOnClickListener {
            SynoCamWifiQRCodeTipWindow(this).showPopupWindow()
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Collection runs in lifecycleScope, so it is cancelled when the activity is destroyed;
        // every emitted candidate goes through the match check below.
        lifecycleScope.launch {
            viewModel.synoCamFindFlow.collect { result ->
                handleOnSynoCamFound(result)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Brightness is reapplied on every resume so it holds each time the screen comes back to
        // the foreground.
        maximizeScreenBrightness()
    }

    override fun createCompleteResult(): Intent {
        return viewModel.getConnectedResult()
    }

    private fun maximizeScreenBrightness() {
        window.attributes = window.attributes.apply {
            screenBrightness = 1f
        }
    }

    private fun displayQRCode() {
        // The bitmap is a square 1000 pixels wide, and its light and dark colours come from colour
        // resources instead of plain white and black.
        val qgEncoder = QRGEncoder(qrCodeContent, "TEXT_TYPE", 1000).apply {
            setColorWhite(getColor(R.color.LC1))
            setColorBlack(getColor(R.color.windowBackground))
        }
        binding.qrcode.setImageBitmap(qgEncoder.bitmap)
    }

    /**
     * Only one field is compared, chosen by mode; candidates that do not match are ignored, and
     * the screen stays open waiting for the next emission.
     */
    internal fun handleOnSynoCamFound(result: SynoCamCandidate) {
        if (isEditMode) {
            if (result.serialNumber == serialNumber) {
                onComplete()
            }
        } else {
            if (result.wifiSSID == wifiSsid) {
                onComplete()
            }
        }
    }

    private fun showNewSynoCam(result: SynoCamCandidate) {
        // Any previous toast is dismissed first, so only the newest candidate is shown.
        toast?.dismiss()
        toast = SVSToast(this).setText(R.string.wifi_cam_add_hint.synoStr(this, "Acme ${result.modelFromSn} - ${result.serialNumber}"))
            .setImageSrc(result.modelFromSn.productImgRes)
            .vibrateWhenShow()
            .displayShort()
    }
}
