/*
 * Shows the first step of the add-camera flow, where the user picks a wired or a wireless camera,
 * and passes each choice to the shared `viewModel`. On every resume it clears the camera selection
 * and then checks `hasOpenedSynoWifiCamAddActivity`. If the flag is unset, it opens the wireless
 * add activity when Wi-Fi cameras are supported. If the flag is set, it finishes the activity.
 */
package com.zalvono.dscam.camera.add

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import com.zalvono.dscam.R
import com.zalvono.dscam.camera.add.wireless.SynoWifiCamAddActivity
import com.zalvono.dscam.cameraadd.CameraAddBaseFragment
import com.zalvono.dscam.databinding.ActivityCamAddPortalBinding
import com.zalvono.svslib.core.util.SVSPkgVersionUtils

class CameraAddPortalFragment : CameraAddBaseFragment() {
    /**
     * Built lazily from the fragment's own `layoutInflater` instead of the container, so
     * `onCreateView` returns the same root each time it is called on this fragment instance.
     */
    private val binding: ActivityCamAddPortalBinding by lazy { ActivityCamAddPortalBinding.inflate(layoutInflater) }

    override val title get() = getString(R.string.select_cam_type_title)

    override val nextStepText get() = getString(R.string.str_next)

    override fun onResume() {
        super.onResume()
        // An empty list clears any camera selection left over from an earlier pass through the
        // flow.
        viewModel.updateSelectedCamera(ArrayList())
        // This must run on every resume. The first time, it launches the wireless flow if supported. Once the
        // flag is set, coming back here finishes the activity.
        checkToOpenWirelessPageOrExitAddCamFlow()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): LinearLayout = binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.wiredCard.setOnClickListener { viewModel.nextPage(true) }
        binding.wirelessCard.setOnClickListener {
            // Without Wi-Fi camera support the card launches nothing and only shows an OK-only
            // notice.
            if (SVSPkgVersionUtils.isSupportWifiSynoCam) {
                val synoWifiCamAddIntent = Intent(requireActivity(), SynoWifiCamAddActivity::class.java)
                viewModel.gotoWireless(synoWifiCamAddIntent)
            } else {
                AlertDialog.Builder(it.context).setMessage(R.string.svs_not_support_wifi_cam_hint).setPositiveButton(android.R.string.ok, null).show()
            }
        }
    }

    // Opens the wireless add flow once; when the user comes back to this page, the add flow is closed.
    private fun checkToOpenWirelessPageOrExitAddCamFlow() {
        if (viewModel.hasOpenedSynoWifiCamAddActivity) {
            requireActivity().finish()
        } else if (SVSPkgVersionUtils.isSupportWifiSynoCam) {
            val synoWifiCamAddIntent = Intent(requireActivity(), SynoWifiCamAddActivity::class.java)
            viewModel.gotoWireless(synoWifiCamAddIntent)
            // Set only after launching. When Wi-Fi cameras are unsupported the flag stays false,
            // so this page stays open instead of finishing.
            viewModel.hasOpenedSynoWifiCamAddActivity = true
        }
    }
}
