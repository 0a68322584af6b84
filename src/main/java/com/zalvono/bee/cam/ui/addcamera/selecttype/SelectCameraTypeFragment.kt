/*
 * Lets the user pick a wireless or wired camera, starts the pre-add-camera activity with that
 * choice, and passes a successful outcome back to the hosting activity. Each card click sets the
 * camera_type extra on one shared intent and launches it through a result launcher created when
 * the fragment is constructed. On RESULT_OK, the returned extras are copied into a fresh intent,
 * which becomes the host's result before the host finishes. Any other result code leaves this
 * screen open.
 */
package com.zalvono.bee.cam.ui.addcamera.selecttype

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.activity.result.contract.ActivityResultContracts
import com.zalvono.bee.cam.ui.addcamera.model.CameraType
import com.zalvono.bee.cam.ui.fti.beforeaddcamera.FtiBeforeAddCamActivity
import com.zalvono.dscam.databinding.FragmentSelectCameraTypeBinding
import com.zalvono.dscam.fragments.FragmentWithLifecycleLog

/**
 * Shows all camera types to the user
 */
class SelectCameraTypeFragment : FragmentWithLifecycleLog() {
    private val binding by lazy { FragmentSelectCameraTypeBinding.inflate(layoutInflater) }

    /**
     * Registered in a property initializer so that registration happens before the fragment is
     * created, as the Activity Result API requires.
     */
    private val addCameraFlowLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val activity = requireActivity()
            val resultIntent = Intent().apply {
                // If the child activity returns no data, the result intent carries no extras.
                result.data?.let { putExtras(it) }
            }
            activity.setResult(Activity.RESULT_OK, resultIntent)
            activity.finish()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): LinearLayout {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUi()
    }

    private fun initUi() {
        // Both cards share one intent and write the same key, so each click overwrites the earlier
        // choice and the launched intent always carries the type of the card just tapped.
        val navIntent = Intent(requireContext(), FtiBeforeAddCamActivity::class.java)
        binding.apply {
            mcvWirelessCard.setOnClickListener {
                navIntent.putExtra("camera_type", CameraType.Wireless)
                addCameraFlowLauncher.launch(navIntent)
            }
            mcvWiredCard.setOnClickListener {
                navIntent.putExtra("camera_type", CameraType.Wired)
                addCameraFlowLauncher.launch(navIntent)
            }
        }
    }
}
