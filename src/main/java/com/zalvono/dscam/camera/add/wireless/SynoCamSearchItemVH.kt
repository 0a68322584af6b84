/*
 * Shows one discovered camera candidate as a row in the add-camera search list and passes taps and
 * long presses to a shared selection helper. The builder gives every holder it creates the same
 * helper. Each onBind call resets the row, cancels any snapshot load still running from the
 * holder's previous item and starts a new load on the context's lifecycle scope. Candidates that
 * CameraDataManager already knows, by serial number or by host and port, show a notice, and their
 * row is disabled unless debug mode is on.
 */
package com.zalvono.dscam.camera.add.wireless

import android.animation.ValueAnimator
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator

import androidx.core.text.HtmlCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.zalvono.dscam.R
import com.zalvono.dscam.adapters.swipeable.BaseViewHolder
import com.zalvono.dscam.adapters.swipeable.ClickableItemProvider
import com.zalvono.dscam.cameraadd.productImgBackgroundRes
import com.zalvono.dscam.cameraadd.productImgRes
import com.zalvono.dscam.databinding.ItemCameraAddListBinding
import com.zalvono.dscam.databinding.ItemSwipeListBinding
import com.zalvono.dscam.debug.NewDebugUtility
import com.zalvono.dscam.misc.App
import com.zalvono.dscam.models.CamSnapshotProvider
import com.zalvono.dscam.models.CameraDataManager
import com.zalvono.dscam.models.SynoCamCandidate
import com.zalvono.dscam.synocam.SynoCamModel
import com.zalvono.dscam.viewmodels.ListSelectionHelper
import com.zalvono.svslib.core.util.str
import com.zalvono.svslib.core.util.synoStr
import com.zalvono.svslib.ui.utils.SVSUiUtils
import com.zalvono.svslib.ui.utils.dimen
import com.zalvono.svslib.ui.utils.context
import com.zalvono.svslib.ui.utils.setImageBitmapWithErrorCheck

import kotlin.time.DurationUnit
import kotlin.time.toDuration

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SynoCamSearchItemVH private constructor(
    containerBinding: ItemSwipeListBinding,
    private val listSelectionHelper: ListSelectionHelper<SynoCamCandidate>
) : BaseViewHolder(containerBinding), ClickableItemProvider {

    /**
     * Passing true attaches the item layout to the parent; the returned binding is dropped and
     * later recovered through contentView and contentBinding.
     */
    override fun inflateContent(parent: ViewGroup) {
        ItemCameraAddListBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            true
        )
    }

    /**
     * A getter, so the ratio is recomputed on each read; for example, a 48dp selected picture over
     * a 32dp item gives 1.5, the end scale of modelPicAnimator.
     */
    private val scaleFactor get() = with(contentView.context) {
        dimen(R.dimen.camera_add_selected_model_pic_size)
            .div(dimen(R.dimen.camera_add_item_size))
    }

    /**
     * Being lazy, it reads scaleFactor only once, on first use; 0.1 seconds becomes 100
     * milliseconds.
     */
    private val modelPicAnimator by lazy {
        ValueAnimator.ofFloat(1F, scaleFactor).apply {
            duration = 0.1.toDuration(DurationUnit.SECONDS).inWholeMilliseconds
            interpolator = AccelerateDecelerateInterpolator()
        }
    }

    /**
     * Runs from 2 up to the selected snapshot height, over the same 100 ms with easing at both
     * ends.
     */
    private val snapshotAnimator by lazy {
        ValueAnimator.ofFloat(
            2F,
            context.dimen(R.dimen.camera_add_selected_cam_snapshot_height)
        ).apply {
            duration = 0.1.toDuration(DurationUnit.SECONDS).inWholeMilliseconds
            interpolator = AccelerateDecelerateInterpolator()
        }
    }

    /**
     * Relies on the item layout being the container's first child.
     */
    private val contentView get() = containerBinding.swipeableContainer.getChildAt(0)
    /**
     * Calls bind on every access, so onBind reads it once and works inside apply.
     */
    private val contentBinding get() = ItemCameraAddListBinding.bind(contentView)

    /**
     * Kept so that a rebind can cancel the previous item's snapshot load; otherwise a late result
     * could put one camera's image into another camera's row.
     */
    private var snapshotJob: Job? = null

    override fun <DataType> onBind(item: DataType) {
        super.onBind(item)
        contentBinding.apply {
            // Throws ClassCastException if the item is not a SynoCamCandidate.
            val cam = item as SynoCamCandidate
            hasPasswordProtectedIcon.isVisible = cam.isActivated
            cameraModelPic.setImageResource(SynoCamModel.get(cam.deviceModel).productImgRes)
            cameraModelPic.setBackgroundResource(SynoCamModel.get(cam.deviceModel).productImgBackgroundRes)

            // Shows the model picture and hides the snapshot until a bitmap arrives.
            cameraSnapshotContainer.isGone = true
            cameraModelPic.isGone = false
            snapshotJob?.cancel()
            // No load starts when the context is not a LifecycleOwner; otherwise the job ends with
            // that lifecycle.
            snapshotJob = (context as? LifecycleOwner)?.lifecycleScope?.launch {
                // Also requires the candidate to implement CamSnapshotProvider, or the cast fails
                // inside the coroutine.
                val bitmap = (item as CamSnapshotProvider).querySnapshot(context)
                cameraSnapshot.setImageBitmapWithErrorCheck(bitmap)
                // The snapshot is shown only when the query returned a bitmap.
                cameraSnapshotContainer.isGone = bitmap == null
            }

            cameraSerialNumber.isVisible = cam.serialNumber.isNotEmpty()
            cameraSerialNumber.text = cam.serialNumber

            cameraName.text = "${cam.vendor} ${cam.deviceModel}"
            // With no host, or with port -1, the row shows a no-Wi-Fi hint; host cam1, port 80 and
            // SSID Home give "cam1:80 (Home)".
            cameraAddress.text = when {
                cam.host.isEmpty() || cam.port == -1 -> R.string.cam_no_wifi_hint.str(context)
                cam.wifiSSID.isNullOrEmpty() -> "${cam.host}:${cam.port}"
                else -> "${cam.host}:${cam.port} (${cam.wifiSSID})"
            }

            if (NewDebugUtility.enabled) {
                debugInfo.text = getDebugInfo(cam)
                debugInfo.isVisible = true
            }

            val camAdded = isAdded(cam)
            // An added camera's row stays enabled only in debug mode.
            SVSUiUtils.setViewEnabled(containerBinding.swipeableContainer, !camAdded || NewDebugUtility.enabled)
            existingIndicator.apply {
                val textMsg = context.getString(R.string.hint_camera_already_reset_but_not_remove)
                // Legacy HTML mode lets markup in the string resource render as styled text.
                text = HtmlCompat.fromHtml(textMsg, HtmlCompat.FROM_HTML_MODE_LEGACY)
                isVisible = camAdded
            }

            cameraName.requestLayout()
        }
    }

    /**
     * Reports existence in the same way as isAdded, and the connection method: "Bluetooth" for
     * SynoCamBleInfo and "UPNP" for any other candidate.
     */
    private fun getDebugInfo(candidate: SynoCamCandidate): String = with(CameraDataManager.getInstance()) {
        val existing = isExist(candidate.serialNumber) || isExist(candidate.host, candidate.port)
        val connectMethod = when (candidate) {
            is SynoCamBleInfo -> "Bluetooth"
            else -> "UPNP"
        }
        R.string.debug_wifi_cam_list_item_status.synoStr(
            App.getContext(), existing.toString(), connectMethod
        ).toString()
    }

    /**
     * True if the serial number matches a stored camera, or if host and port together match one.
     */
    private fun isAdded(camInfo: SynoCamCandidate): Boolean {
        val manager = CameraDataManager.getInstance()
        return manager.isExist(camInfo.serialNumber) || manager.isExist(
            camInfo.host,
            camInfo.port
        )
    }

    override fun <DataType> onItemClick(item: DataType) {
        listSelectionHelper.clickItem(item as SynoCamCandidate)
    }

    override fun <DataType> onItemLongClick(item: DataType) {
        listSelectionHelper.longClickItem(item as SynoCamCandidate)
    }

    /**
     * Holds the helper so that every holder it creates reports to the same selection state.
     */
    class SearchItemBuilder(
        context: Context,
        private val listSelectionHelper: ListSelectionHelper<SynoCamCandidate>
    ) : BaseViewHolder.Builder<SynoCamSearchItemVH>(context) {
        override fun createInstance(containerBinding: ItemSwipeListBinding): SynoCamSearchItemVH {
            return SynoCamSearchItemVH(
                containerBinding = containerBinding,
                listSelectionHelper = listSelectionHelper
            )
        }
    }
}
