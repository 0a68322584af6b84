/*
 * Binds one CamAddModel to a camera-add list row: name, serial number and host:port, with rows
 * hidden when their values are missing. Each bind cancels any earlier snapshot job and shows the
 * model picture first. When the model can give a snapshot, a coroutine in the hosting activity's
 * lifecycle scope loads the snapshot and swaps the picture for the snapshot container. The shared
 * snapshotJob field links these steps.
 */
package com.zalvono.dscam.cameraadd

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.zalvono.dscam.adapters.swipeable.SwipeListAdapter
import com.zalvono.dscam.databinding.ItemCameraAddListBinding
import com.zalvono.dscam.models.CamAddModel
import com.zalvono.svslib.ui.utils.context
import com.zalvono.svslib.ui.utils.setImageBitmapWithErrorCheck
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

open class CameraAddSimpleHolder(
    adapter: SwipeListAdapter<CamAddModel, out CameraAddBaseViewHolder<*>>,
    itemView: View) :
    CameraAddBaseViewHolder<ItemCameraAddListBinding>(adapter, itemView) {

    override fun inflateContent(
        inflater: LayoutInflater,
        root: ViewGroup?,
        attachToRoot: Boolean): ItemCameraAddListBinding =
        ItemCameraAddListBinding.inflate(inflater, root, attachToRoot)

    override fun updateContent() {
        binding.cameraName.text = model.run { this.vendor + " " + this.deviceModel }
        binding.cameraName.requestLayout()
        binding.cameraSerialNumber.let {
            // The serial row is hidden when the serial number is empty, though its text is still
            // set below.
            it.visibility = if (model.serialNumber.isNotEmpty()) View.VISIBLE else View.GONE
        }
        binding.cameraSerialNumber.text = model.serialNumber

        binding.cameraAddress.let {
            // The address shows only with a non-empty host and a port other than -1.
            it.visibility =
                if (model.host.isNotEmpty() && model.port != -1) View.VISIBLE else View.GONE
        }
        binding.cameraAddress.text =  "${model.host}:${model.port}"
        updateImage()
    }

    protected open fun updateImage() {
        // Cancelling first keeps a slow snapshot load for a previously bound model from replacing
        // this row's image.
        snapshotJob?.cancel()
        snapshotJob = null
        showModelPicture()
        if (isShowSnapshot) {
            showSnapshot()
        }
    }

    protected open fun showModelPicture() {
        binding.cameraModelPic.visibility = View.VISIBLE
        binding.cameraSnapshotContainer.visibility = View.GONE
        binding.cameraModelPic.setImageResource(model.modelPicResId)
    }

    protected open fun showSnapshot() {
        // This runs only if the item view's context is a LifecycleOwner; otherwise snapshotJob
        // stays null and the model picture remains. The views are swapped only after querySnapshot
        // returns.
        snapshotJob = (itemView.context as? LifecycleOwner)?.lifecycleScope?.launch {
            binding.cameraSnapshot.setImageBitmapWithErrorCheck(
                model.querySnapshot(context)
            )
            binding.cameraModelPic.visibility = View.GONE
            binding.cameraSnapshotContainer.visibility = View.VISIBLE
        }
    }

    private var snapshotJob: Job? = null

    /**
     * Read on every bind, so it follows whichever model is currently bound.
     */
    private val isShowSnapshot: Boolean
        get() = model.canGetSnapshot
}
