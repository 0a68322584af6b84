/*
 * Binds a header row of the preview list and picks its title from the row model's needAuth flag:
 * the unauthenticated-devices text when true, the addable-devices text otherwise.
 */
package com.zalvono.dscam.cameraadd

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zalvono.dscam.R
import com.zalvono.dscam.databinding.SwipeListHeaderBinding
import com.zalvono.svslib.core.util.str
import com.zalvono.svslib.ui.utils.context

class CameraAddPreviewHeaderViewHolder(
    adapter: CameraAddPreviewAdapter,
    itemView: View) : CameraAddBaseViewHolder<SwipeListHeaderBinding>(adapter, itemView) {
    override fun inflateContent(inflater: LayoutInflater, root: ViewGroup?, attachToRoot: Boolean) =
        SwipeListHeaderBinding.inflate(inflater, root, attachToRoot)

    fun onBind() {
        // model is the header built by CameraAddPreviewAdapter.generateListWithHeader, whose
        // needAuth matches the group below it.
        binding.swipeableTitle.text = if (model.needAuth) {
            R.string.unauth_devices.str(context)
        } else {
            R.string.addable_devices.str(context)
        }
    }
}
