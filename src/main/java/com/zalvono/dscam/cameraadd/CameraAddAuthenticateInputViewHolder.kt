/*
 * Header row of the authentication list. It fills in the labels and shows a singular or plural
 * camera count, taken from the adapter's item count. It also wires the account and password fields
 * to the view model. Whatever is typed is written straight back to the view model, and the field
 * text is taken from it on each bind.
 */
package com.zalvono.dscam.cameraadd

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import com.zalvono.dscam.R
import com.zalvono.dscam.adapters.swipeable.SwipeListAdapter
import com.zalvono.dscam.databinding.ItemCamAddInputHeaderBinding
import com.zalvono.dscam.models.CamAddModel
import com.zalvono.svslib.core.util.str
import com.zalvono.svslib.core.util.synoStr
import com.zalvono.svslib.ui.utils.context

class CameraAddAuthenticateInputViewHolder(
    adapter: SwipeListAdapter<CamAddModel, out CameraAddBaseViewHolder<*>>,
    itemView: View
) :
    CameraAddBaseViewHolder<ItemCamAddInputHeaderBinding>(adapter, itemView) {

    override fun inflateContent(
        inflater: LayoutInflater,
        root: ViewGroup?,
        attachToRoot: Boolean
    ): ItemCamAddInputHeaderBinding {
        return ItemCamAddInputHeaderBinding.inflate(inflater, root, attachToRoot)
    }

    fun onBind(viewModel: CameraAddAuthenticateViewModel) {
        binding.apply {
            cameraListContainerTitle.text = R.string.need_auth.str(this@CameraAddAuthenticateInputViewHolder.context)

            // Uses the singular string only when the count is exactly 1. For example, 1 gives the
            // singular form and 4 the plural, with the number passed as text.
            cameraCount.text = (
                if (adapter.getListItemCount() == 1) R.string.str_unauthenticated_camera_setting_singular else R.string.str_unauthenticated_camera_setting).synoStr(
                this@CameraAddAuthenticateInputViewHolder.context,
                adapter.getListItemCount().toString(),
            )

            setupTitle.text = R.string.str_authentication.str(this@CameraAddAuthenticateInputViewHolder.context)
            // The keyboard's action key moves focus from the account field to the password field.
            cameraAccount.imeOptions = EditorInfo.IME_ACTION_NEXT
            cameraAccount.text = viewModel.account
            // Every edit is written back to the view model, so the next bind shows the typed
            // value.
            cameraAccount.addTextChangedListener { viewModel.account = it }

            cameraPassword.text = viewModel.password
            cameraPassword.addTextChangedListener { viewModel.password = it }
        }
    }


}
