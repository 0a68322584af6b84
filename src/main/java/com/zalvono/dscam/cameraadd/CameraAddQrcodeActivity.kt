/*
 * Shows a CameraX preview of the back camera and runs an ML Kit barcode analyzer on a single
 * background thread. Each decoded code goes to the view model, which parses it into a camera and
 * keeps the list. The camera starts only once the permission is held, either at creation or after
 * the request result. Both the close button and cancel go through onComplete, whose result is the
 * view model's list serialized to JSON with Moshi.
 */
package com.zalvono.dscam.cameraadd

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.Toast
import androidx.activity.viewModels
import androidx.camera.core.CameraSelector
import androidx.camera.core.ExperimentalGetImage
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.common.InputImage
import com.squareup.moshi.adapter
import com.zalvono.dscam.R
import com.zalvono.dscam.camera.add.CameraAddQrcodeTipsWindow
import com.zalvono.dscam.camera.add.SynoCamInfo
import com.zalvono.dscam.databinding.ActivityCameraAddQrCodeScannerBinding
import com.zalvono.svslib.core.util.serializeMoshi
import com.zalvono.svslib.ui.component.activity.SVSCancelableActivity
import java.util.concurrent.Executors

/**
 * Scans the QR codes on cameras with the back camera. Each code is checked by
 * CameraAddQrcodeViewModel; the cameras collected are handed back, as the manual add does, under
 * "camInfo" when the screen closes.
 */
class CameraAddQrcodeActivity : SVSCancelableActivity() {
    override val binding by lazy { ActivityCameraAddQrCodeScannerBinding.inflate(layoutInflater) }
    private val viewModel: CameraAddQrcodeViewModel by viewModels()
    private val barcodeDetector by lazy { BarcodeScanning.getClient() }
    /**
     * A single thread runs the analyzer. Frames are released only when detection ends, and this
     * executor is shut down in onDestroy.
     */
    private val analysisExecutor = Executors.newSingleThreadExecutor()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startCamera()
        } else {
            requestPermissions(arrayOf(Manifest.permission.CAMERA), REQUEST_CODE_PERMISSIONS)
        }
        binding.close.setOnClickListener { onComplete() }
        binding.addQrCodeShowTipsBtn.setOnClickListener { CameraAddQrcodeTipsWindow(this).showPopupWindow() }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only a granted camera permission starts the preview; a denial leaves the screen with no
        // camera feed.
        if (requestCode == REQUEST_CODE_PERMISSIONS && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            startCamera()
        }
    }

    override fun createCompleteResult(): Intent {
        return Intent().apply {
            putExtra("camInfo", serializeMoshi.adapter<List<SynoCamInfo>>().toJson(viewModel.serialNumList))
        }
    }

    // Closing keeps the cameras scanned so far
    override fun onCancel() {
        // Calls super.onComplete rather than cancelling, so the result carries the scanned list.
        super.onComplete()
    }

    /** Called for each code read; tells the user whether the camera was taken. */
    fun onQrcodeScanned(rawValue: String) {
        // New cameras and ones already in the list pass without a message. An unparsable code or a
        // clashing serial number shows a toast.
        val message = when (viewModel.appendSerialNum(viewModel.parseCameraInfo(rawValue))) {
            CameraAddQrcodeViewModel.QrcodeInfoStatus.SUCCESS -> null
            CameraAddQrcodeViewModel.QrcodeInfoStatus.ERR_EXISTED -> null
            CameraAddQrcodeViewModel.QrcodeInfoStatus.ERR_PARSE_FAIL -> R.string.error_qrcode_not_camera
            CameraAddQrcodeViewModel.QrcodeInfoStatus.DUPLICATED -> R.string.error_synocam_enable_duplicate_sn
        }
        message?.let { Toast.makeText(this, it, Toast.LENGTH_SHORT).show() }
    }

    @androidx.annotation.OptIn(ExperimentalGetImage::class)
    private fun startCamera() {
        val providerFuture = ProcessCameraProvider.getInstance(this)
        // The provider arrives asynchronously. The listener runs on the main executor, where
        // binding to the lifecycle takes place.
        providerFuture.addListener({
            val preview = Preview.Builder().build().also { it.setSurfaceProvider(binding.preview.surfaceProvider) }
            val analysis = ImageAnalysis.Builder().build().apply {
                // Every frame must be closed. A frame without an image is closed at once; the rest
                // are closed when detection completes, on success or failure. CameraX delivers no
                // further frames to an open one.
                setAnalyzer(analysisExecutor) { imageProxy ->
                    val image = imageProxy.image ?: return@setAnalyzer imageProxy.close()
                    // The ML Kit task's listeners run on the main thread, so onQrcodeScanned, the
                    // view model calls and the toasts happen there, not on the analysis thread.
                    barcodeDetector.process(InputImage.fromMediaImage(image, imageProxy.imageInfo.rotationDegrees))
                        .addOnSuccessListener { codes -> codes.mapNotNull { it.rawValue }.forEach(::onQrcodeScanned) }
                        .addOnCompleteListener { imageProxy.close() }
                }
            }
            providerFuture.get().run {
                // unbindAll clears any earlier use cases before preview and analysis are bound to
                // this activity's lifecycle, which then starts and stops the camera.
                unbindAll()
                bindToLifecycle(this@CameraAddQrcodeActivity, CameraSelector.DEFAULT_BACK_CAMERA, preview, analysis)
            }
        }, ContextCompat.getMainExecutor(this))
    }

    override fun onDestroy() {
        super.onDestroy()
        // The executor and the detector are not tied to the camera binding, so they are released
        // here.
        analysisExecutor.shutdown()
        barcodeDetector.close()
    }

    companion object {
        private const val REQUEST_CODE_PERMISSIONS = 10
    }
}
