/*
 * Hosts the settings screen for a single camera, identified by the `camId` extra. `onCreate` reads
 * that id and closes the screen if it is missing. On first creation it adds `CamSettingsFragment`
 * with the same extras and passes any `route` extra to the view model; `onNewIntent` handles later
 * routes the same way. The view model is built lazily from `cameraId`, so it must not be touched
 * before `onCreate` has read the id.
 */
package com.zalvono.bee.cam.ui.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.annotation.IntRange
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.data.local.ResourceRepository
import com.zalvono.bee.cam.data.remote.CameraRepository
import com.zalvono.bee.cam.domain.camera.CameraControlManager
import com.zalvono.bee.cam.domain.polling.PollingDataManager
import com.zalvono.bee.cam.ui.component.edgetoedge.EdgeToEdgeHelper
import com.zalvono.dscam.cameraedit.CamDeviceManagementActivity
import com.zalvono.dscam.misc.App
import com.zalvono.dscam.models.CameraDataManager
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslib.ui.component.activity.SVSBaseActivity

class CamSettingsActivity : SVSBaseActivity(), TagName {
    /**
     * -1 means no camera. It is replaced from the intent in `onCreate`.
     */
    private var cameraId = -1
    private val camSettingsViewModel: CamSettingsViewModel by viewModels {
        viewModelFactory {
            initializer {
                // The initializer runs on first access and captures `cameraId` at that moment.
                // This works only after `onCreate` has assigned the id.
                CamSettingsViewModel(
                    cameraId,
                    PollingDataManager.getInstance(),
                    CameraControlManager,
                    ResourceRepository(App.getContext()),
                    CameraRepository(CameraDataManager.getInstance())
                )
            }
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        val defaultScrim = android.graphics.Color.TRANSPARENT
        // Uses a transparent scrim for both the status bar and the navigation bar, in light and
        // dark styles alike.
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.auto(defaultScrim, defaultScrim),
            navigationBarStyle = SystemBarStyle.auto(defaultScrim, defaultScrim)
        )
        super.onCreate(savedInstanceState)

        EdgeToEdgeHelper.setupActivityContentRange(window, binding.root, false, false, false, false, false)

        cameraId = intent.getIntExtra("camId", -1)
        // Returning here means no fragment or view model is ever created for an invalid id.
        if (this.cameraId < 0) {
            finish()
            return
        }

        supportActionBar?.hide()
        // After recreation the fragment manager restores the fragment itself. Adding and routing
        // only on first creation avoids a duplicate fragment and a repeated navigation.
        if (savedInstanceState == null) {
            val settingsFragment = CamSettingsFragment()
            settingsFragment.arguments = intent.extras
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.container, settingsFragment)
                .commit()

            navigateIfNeed(intent)
        }
    }

    /**
     * Only the route is handled here. `cameraId` is not read again from the new intent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        navigateIfNeed(intent)
    }

    private fun navigateIfNeed(intent: Intent) {
        // Intents without a route string, including those created with a null route, trigger no
        // navigation.
        intent.getStringExtra(ROUTE)?.let {
            camSettingsViewModel.navigate(CamSettingsScreenRoute.getRoute(it))
        }
    }

    override val titleResId: Int
        get() = R.string.cam_settings_page_title

    companion object {
        private const val ROUTE = "route"

        fun createIntent(
            context: Context,
            @IntRange(from = 0) cameraId: Int,
            isAdmin: Boolean,
            route: CamSettingsScreenRoute? = null
        ): Intent {
            // Non-admin users are sent to `CamDeviceManagementActivity`, which receives the same
            // extras.
            val activityClass = if (isAdmin) CamSettingsActivity::class.java else CamDeviceManagementActivity::class.java
            return Intent(context, activityClass).apply {
                putExtra("camId", cameraId)
                putExtra(ROUTE, route?.route)
            }
        }
    }
}
