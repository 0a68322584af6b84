/*
 * Hosts the vehicle detection edit screen under a cancelable base activity whose save action turns
 * on only after the view model reports changed fields. Saving shows a loading state, calls save on
 * the view model and then runs the base completion. Cancelling asks for confirmation only when the
 * view model reports unsaved changes.
 */
package com.zalvono.dscam.cameraedit

import android.os.Bundle
import android.view.Menu
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.zalvono.bee.cam.ui.component.edgetoedge.EdgeToEdgeHelper
import com.zalvono.dscam.R
import com.zalvono.dscam.activities.SVSCamCancelableBaseActivity
import kotlinx.coroutines.launch

class CamVehicleDetectionActivity : SVSCamCancelableBaseActivity() {
    override val viewModel: CamVehicleDetectionViewModel by viewModels()
    override val titleResId: Int
        get() = R.string.vehicle_page_title
    override val finishStringId: Int
        get() = R.string.str_save
    override val childFragmentClass: Class<CamVehicleDetectionFragment>
        get() = CamVehicleDetectionFragment::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        // Edge-to-edge is enabled before super.onCreate, and the content insets are set after it,
        // once binding exists.
        enableEdgeToEdge(statusBarStyle = SystemBarStyle.auto(0, 0), navigationBarStyle = SystemBarStyle.auto(0, 0))
        super.onCreate(savedInstanceState)
        EdgeToEdgeHelper.setupActivityContentRange(window, binding.root)
        // Each change report enables or disables the save menu item, so it follows the form's
        // changed state.
        viewModel.observeFieldsChanged(this@CamVehicleDetectionActivity) {
            setFinishMenuItem(it)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val result = super.onCreateOptionsMenu(menu)
        // Starts disabled each time the menu is built, until a field change enables it.
        setFinishMenuItem(false)
        return result
    }

    override fun onComplete() {
        lifecycleScope.launch {
            setLoading(true, true)
            // The base completion runs only after save returns inside this coroutine, with loading
            // shown the whole time.
            viewModel.save()
            super.onComplete()
        }
    }

    override fun onCancel() {
        // Unchanged forms close right away; changed ones close only if the user confirms the
        // alert.
        if (viewModel.isChanged()) {
            showConfirmLostAlert {
                super.onCancel()
            }
        } else {
            super.onCancel()
        }
    }
}
