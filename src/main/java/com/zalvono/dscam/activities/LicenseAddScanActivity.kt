/*
 * Scans barcodes with the back camera and collects their distinct values as license keys, which it
 * returns when the screen finishes. Once camera permission is granted, CameraX binds a preview and
 * an image analyzer. Each frame goes to an ML Kit barcode scanner. The first barcode whose box,
 * mapped into preview coordinates, lies inside the on-screen scan box is passed to
 * handleDetection. That method ignores repeats and keys the caller already supplied, and enforces
 * a combined cap. It then vibrates and updates the counter and the result label. Closing the
 * screen returns the collected keys just as completing does.
 */
package com.zalvono.dscam.activities

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Rect
import android.graphics.RectF
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.transform.CoordinateTransform
import androidx.camera.view.transform.ImageProxyTransformFactory
import androidx.camera.view.transform.OutputTransform
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.common.InputImage
import com.zalvono.dscam.R
import com.zalvono.dscam.databinding.ActivityLicenseScanBinding
import com.zalvono.dscam.misc.LogCategory
import com.zalvono.dscam.utils.SynoUtils
import com.zalvono.svslib.core.util.synoStr
import com.zalvono.svslib.ui.component.activity.SVSCancelableActivity
import com.zalvono.svslib.ui.utils.dimen
import com.zalvono.svslibx.log.SLog
import java.util.concurrent.Executors
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LicenseAddScanActivity : SVSCancelableActivity() {
    companion object {
        const val EXTRA_KEY_LIST = "keyList"
        private const val REQUEST_CODE_PERMISSIONS = 10
        private val REQUIRED_PERMISSIONS = arrayOf(Manifest.permission.CAMERA)
        private const val VIBRATE_DURATION = 500L // Unit: ms
        /**
         * The cap counts the caller's keys in skipList plus the scanned keys, not the scanned keys
         * alone.
         */
        private const val MAX_LICENSE_NUMBER = 100 // Max number of total license keys.
    }

    /**
     * Mirrors licenseSet.size; change it through setCount so the label stays in sync.
     */
    private var count: Int = 0
    override val binding: ActivityLicenseScanBinding by lazy {
        ActivityLicenseScanBinding.inflate(layoutInflater)
    }
    /**
     * Stops a new limit dialog from stacking on each frame while the cap is hit; the dialog's
     * button clears it.
     */
    private var isDialogShown = false
    /**
     * Written on the analysis thread for each frame and read by transformRectToPreviewCord; null
     * until the first frame arrives.
     */
    private var imageProxyTransform: OutputTransform? = null
    private val vibrator: Vibrator by lazy {
        getSystemService(VIBRATOR_SERVICE) as Vibrator
    }

    /**
     * The scan box bounds in its parent's coordinates, read once on first use, so layout must be
     * finished by the first detection.
     */
    private val roi: Rect by lazy {
        Rect().apply {
            binding.scanBox.getHitRect(this)
        }
    }

    /**
     * A single thread runs analyzer callbacks one at a time; it is shut down in onDestroy.
     */
    private val analysisExecutor = Executors.newSingleThreadExecutor()
    private val analyzer: ImageAnalysis by lazy {
        ImageAnalysis.Builder().build().apply {
            setAnalyzer(analysisExecutor) { imageProxy ->
                val transformFactory = ImageProxyTransformFactory().apply {
                    isUsingCropRect = true
                    isUsingRotationDegrees = true
                }
                // Uses the crop rect and rotation, so barcode boxes taken from the rotated,
                // cropped buffer map into the same space as the preview.
                imageProxyTransform = transformFactory.getOutputTransform(imageProxy)
                analyzerCallback(imageProxy)
            }
        }
    }
    private val barcodeDetector: BarcodeScanner by lazy {
        val options = BarcodeScannerOptions.Builder()
            .build()
        BarcodeScanning.getClient(options)
    }
    /**
     * Holds the scanned keys; the set drops duplicates and does not keep scan order in the result.
     */
    private val licenseSet: HashSet<String> = hashSetOf()

    // Read lazily: the intent is not attached yet while the activity is being constructed
    private val skipList: List<String> by lazy {
        // Spaces become dashes so the caller's keys compare equal to scanned values. Without the
        // extra, the list holds one empty string: it never matches a scan but counts as one entry
        // toward MAX_LICENSE_NUMBER.
        intent?.getStringArrayListExtra(EXTRA_KEY_LIST)?.map { it.replace(' ', '-') }
            ?: arrayListOf("")
    }

    private fun setCount(newCount: Int) {
        count = newCount
        updateCountText()
    }

    /**
     * Maps a rectangle from image-buffer coordinates into preview-view coordinates by chaining the
     * frame's transform with the PreviewView's. If either transform is still null, the corners
     * stay unmapped.
     */
    private fun transformRectToPreviewCord(origin: Rect): Rect {
        val previewToSensorTransform = binding.preview.outputTransform
        val sensorToBufferTransform = imageProxyTransform
        val transform = if (sensorToBufferTransform != null && previewToSensorTransform != null) {
            CoordinateTransform(sensorToBufferTransform, previewToSensorTransform)
        } else null
        val pts = floatArrayOf(
            origin.left.toFloat(),
            origin.top.toFloat(),
            origin.right.toFloat(),
            origin.bottom.toFloat()
        )
        transform?.mapPoints(pts)
        // roundOut grows the rect to whole pixels, e.g. (10.4, 20.6, 30.2, 40.5) becomes (10, 20,
        // 31, 41).
        return Rect().apply { RectF(pts[0], pts[1], pts[2], pts[3]).roundOut(this) }
    }

    /**
     * The camera starts now if permission is already held; otherwise it starts from
     * onRequestPermissionsResult. The label first shows a count of zero.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()

        // Request camera permissions
        if (isAllPermissionsGranted()) {
            startCamera()
        } else {
            requestPermissions(
                REQUIRED_PERMISSIONS,
                REQUEST_CODE_PERMISSIONS
            )
        }

        initEventListener()
        startScanBarAnimation()
        updateCountText()
    }

    /**
     * Copied into an ArrayList because the string-list extra needs that type.
     */
    override fun createCompleteResult(): Intent {
        return Intent().apply {
            this.putStringArrayListExtra("scanKeyList", ArrayList(licenseSet))
        }
    }

    /**
     * Frees the analysis thread and the scanner; the camera use cases unbind through the
     * lifecycle.
     */
    override fun onDestroy() {
        super.onDestroy()
        analysisExecutor.shutdown()
        barcodeDetector.close()
    }

    // Cancelling finishes the same way as completing
    override fun onCancel() {
        super.onComplete()
    }

    private fun initEventListener() {
        binding.closeBtn.setOnClickListener {
            onCancel()
        }
    }

    private fun startScanBarAnimation() {
        // Travel distance of the scan bar inside the scan box
        val distance = dimen(R.dimen.license_scan_height) - 2 * dimen(
            R.dimen.scan_comp_width
        ) - dimen(R.dimen.scan_bar_thickness)

        // Moves the bar down by distance over one second, then back, and repeats forever.
        TranslateAnimation(0f, 0f, 0f, distance).apply {
            duration = 1000
            repeatCount = Animation.INFINITE
            repeatMode = Animation.REVERSE
        }.also {
            binding.scanBar.startAnimation(it)
        }
    }

    private fun triggerVibration() {
        if (vibrator.hasVibrator()) {
            vibrator.vibrate(
                VibrationEffect.createOneShot(
                    VIBRATE_DURATION,
                    VibrationEffect.DEFAULT_AMPLITUDE
                )
            )
        }
    }

    /**
     * Frames without a media image are skipped.
     */
    private fun analyzerCallback(imageProxy: ImageProxy) {
        imageProxy.image?.let { image ->
            InputImage.fromMediaImage(image, imageProxy.imageInfo.rotationDegrees).apply {
                barcodeDetector.process(this)
                    .addOnSuccessListener { barcodes ->
                        val firstHit = barcodes.firstOrNull {
                            // A barcode with no bounding box counts as outside the scan box.
                            it.boundingBox?.run { roi.contains(transformRectToPreviewCord(this)) }
                                ?: false
                        }
                        // An empty raw value counts as no hit.
                        val barcodeString = firstHit?.rawValue.orEmpty()

                        if (barcodeString.isNotEmpty()) {
                            // Task listeners added without an executor run on the main thread, so
                            // licenseSet and the views are only touched there.
                            handleDetection(barcodeString)
                        }
                    }
                    .addOnCompleteListener {
                        // The proxy closes only after detection finishes, so CameraX holds back
                        // the next frame until then.
                        imageProxy.close()
                    }
            }
        }
    }

    private fun startCamera() {
        // The listener runs on the main thread once the provider is ready.
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        cameraProviderFuture.addListener({
            // Used to bind the cameraProvider lifecycle to the current lifecycle owner
            val cameraProvider = cameraProviderFuture.get()

            // Set up the viewfinder preview use case to display the image
            val preview = Preview.Builder()
                .build()
                .also {
                    it.setSurfaceProvider(binding.preview.surfaceProvider)
                }

            try {
                // Unbound the use case before rebinding
                cameraProvider.unbindAll()

                // Bind use case to camera
                cameraProvider.bindToLifecycle(
                    this,
                    CameraSelector.DEFAULT_BACK_CAMERA,
                    preview,
                    analyzer
                )
            } catch (exc: Exception) {
                // A binding failure is only logged; the screen stays open with no camera.
                SLog.e(LogCategory.License, "Use case binding failed: ${exc.message}, source: ${this}")
            }
        }, ContextCompat.getMainExecutor(this))
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The camera starts only when every required permission is granted; a denial is not
        // retried.
        if (requestCode == REQUEST_CODE_PERMISSIONS && isAllPermissionsGranted()) {
            startCamera()
        }
    }

    private fun isAllPermissionsGranted(): Boolean =
        REQUIRED_PERMISSIONS.all {
            ContextCompat.checkSelfPermission(
                baseContext, it
            ) == PackageManager.PERMISSION_GRANTED
        }

    /**
     * Example: with 98 caller keys and 2 scanned, the total is 100 >= 100, so a new key is refused
     * and the dialog appears. With 99 in total, the key is added and the total becomes 100.
     */
    private fun handleDetection(barcodeString: String) {
        if (barcodeString in licenseSet || barcodeString in skipList) {
            return
        }

        when (licenseSet.size + skipList.size >= MAX_LICENSE_NUMBER) {
            // Currently, the number of key in list has reached the maximum limit
            true -> {
                if (!isDialogShown) {
                    isDialogShown = true
                    lifecycleScope.launch {
                        SynoUtils.getPlaintAlertDialogBuilder(
                            this@LicenseAddScanActivity,
                            R.string.license_add_limitation
                        ) { _, _ ->
                            isDialogShown = false
                        }.show()
                    }
                }
            }

            false -> {
                triggerVibration()
                licenseSet.add(barcodeString)

                // The coroutine hides the label after two seconds without blocking detection.
                lifecycleScope.launch {
                    setCount(licenseSet.size)
                    binding.result.apply {
                        text = barcodeString
                        visibility = View.VISIBLE
                    }
                    delay(2000)
                    binding.result.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Uses the plural string only when count is above 1, so counts of 0 and 1 use the singular
     * string.
     */
    private fun updateCountText() {
        binding.count.text =
            when (1 < count) {
                true -> R.string.licenses_added
                false -> R.string.license_added
            }.synoStr(this, count.toString())
    }
}
