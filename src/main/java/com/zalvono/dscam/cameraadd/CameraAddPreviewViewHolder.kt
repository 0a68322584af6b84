/*
 * Extends the simple camera row for the preview list. It adds a visible status text with a
 * matching icon and a delete button. Each updateContent call runs the base update first, then
 * refreshes status and delete state from the current model.
 */
package com.zalvono.dscam.cameraadd

import android.view.View
import com.zalvono.dscam.R
import com.zalvono.dscam.adapters.swipeable.SwipeListAdapter
import com.zalvono.dscam.models.CamAddModel
import com.zalvono.svslib.core.util.str
import com.zalvono.svslib.ui.utils.context

class CameraAddPreviewViewHolder(
    adapter: SwipeListAdapter<CamAddModel, CameraAddBaseViewHolder<*>>,
    itemView: View
) : CameraAddSimpleHolder(adapter, itemView) {

    override fun updateContent() {
        super.updateContent()
        updateCamStatus()
        updateDeleteButton()
    }

    private fun updateCamStatus() {
        binding.run {
            cameraStatus.run {
                visibility = View.VISIBLE
                // Order sets priority: an unconnectable camera that also needs auth shows the
                // disconnected text, not the auth error.
                text =
                    (when {
                        !model.isConnectable -> R.string.status_disconnected
                        model.needAuth -> R.string.status_err_auth
                        else -> R.string.connectable
                    }).str(this@CameraAddPreviewViewHolder.context)
            }
            cameraStatusIcon.run {
                visibility = View.VISIBLE
                // Success icon only in the case that also shows the connectable text, so icon and
                // text agree.
                setImageResource(if (!model.needAuth && model.isConnectable) R.drawable.icon_list_success else R.drawable.icon_list_warning)
            }
        }
    }

    private fun updateDeleteButton() {
        binding.deleteButton.run {
            // The listener is set again on every update, so a rebound holder removes its current
            // row; with any other adapter type the click does nothing.
            setOnClickListener { (adapter as? CameraAddPreviewAdapter)?.remove(this@CameraAddPreviewViewHolder) }
            visibility = View.VISIBLE
        }
    }
}
