/*
 * Shows the camera preview step. It inflates its own layout, places the base fragment's view
 * inside fragmentContainer, and shows a hint when any selected camera cannot be connected. The
 * hint ends with a clickable link that opens a help page. The list itself comes from
 * CameraAddPreviewListFragment, hosted in the container id given by childFragmentContainer.
 */
package com.zalvono.dscam.cameraadd

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zalvono.dscam.R
import com.zalvono.dscam.databinding.FragmentCameraAddPreviewBinding
import com.zalvono.dscam.utils.SynoUtils
import com.zalvono.svslib.ui.utils.SVSUiUtils
import com.zalvono.svslib.ui.utils.setContentClickable

class CameraAddPreviewFragment : CameraAddBaseFragment() {
    override val childFragment by lazy { CameraAddPreviewListFragment() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentCameraAddPreviewBinding.inflate(inflater).apply {
            // The hint text below is set either way; only its visibility depends on the selected
            // cameras.
            disconnectHint.visibility = if (viewModel.selectedCamera.any { !it.isConnectable }) View.VISIBLE else View.GONE

            val qrCodeTs = SVSUiUtils.createClickableLink(inflater.context, R.string.qrcode_display_help_button) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://faq.example/wifi-camera"))
                SynoUtils.startActivityWithFlag(tagName, requireActivity(), intent)
            }
            // The space keeps the description and the link text apart.
            disconnectHint.text = TextUtils.concat(getString(R.string.preview_disconnect_wireless_cam_desc), " ", qrCodeTs)
            disconnectHint.setContentClickable()
            fragmentContainer.addView(super.onCreateView(inflater, container, savedInstanceState))
        }

        return binding.root
    }
    override val title get() = getString(R.string.preview_camera)
    override val nextStepText get() = getString(R.string.str_next)
    override val childFragmentContainer get() = R.id.camera_add_content_container
}
