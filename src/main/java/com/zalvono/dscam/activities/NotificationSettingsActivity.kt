/*
 * Hosts the notification-settings screen as one child fragment whose class, arguments and title
 * all follow the view model's current step. The view model is built with the push manager instance
 * and a resource repository. Its step flow is collected while the activity is started. Back
 * presses move from EVENT_SETTINGS to SETTINGS before closing, and every resume reloads the pair
 * status.
 */
package com.zalvono.dscam.activities

import android.os.Bundle
import androidx.activity.addCallback
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.zalvono.bee.cam.data.local.ResourceRepository
import com.zalvono.bee.cam.domain.BCPushManager
import com.zalvono.bee.cam.ui.bulletin.model.NotificationSettingCategory
import com.zalvono.bee.cam.ui.notifictionsettings.NotificationSettingsStep
import com.zalvono.bee.cam.ui.notifictionsettings.NotificationSettingsViewModel
import com.zalvono.dscam.R
import com.zalvono.svslib.ui.component.activity.SVSBaseActivity
import java.io.Serializable
import kotlinx.coroutines.launch

class NotificationSettingsActivity : SVSBaseActivity() {

    /**
     * A factory is needed because the view model takes constructor arguments; the repository
     * receives the application context rather than this activity.
     */
    internal val viewModel: NotificationSettingsViewModel by viewModels {
        viewModelFactory {
            initializer {
                val bcPushManager = BCPushManager.getInstance()
                val repository = ResourceRepository(this@NotificationSettingsActivity.applicationContext)

                NotificationSettingsViewModel(bcPushManager, repository)
            }
        }
    }

    /**
     * Read from the step value at the moment of access, so whichever step is current decides the
     * class, e.g. EVENT_SETTINGS yields that step's fragmentClass.
     */
    override val childFragmentClass: Class<out Fragment> get() {
        val step = viewModel.stepFlow.value

        return step.fragmentClass
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // On a state restore, an instance that is not its task's root finishes at once and skips
        // the back-callback and observer setup.
        if (savedInstanceState != null) {
            if (isTaskRoot.not()) {
                finish()
                return
            }
        }

        initBackPressedDispatcher()
        observeViewModels()
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, including the first, so pair status is reloaded after returning
        // from other screens.
        viewModel.loadPairStatus()
    }

    private fun initBackPressedDispatcher() {
        // Replaces default back handling: from EVENT_SETTINGS, back returns to SETTINGS, and only
        // from SETTINGS does it finish the activity.
        onBackPressedDispatcher.addCallback {
            when (viewModel.stepFlow.value) {
                NotificationSettingsStep.SETTINGS -> finish()
                NotificationSettingsStep.EVENT_SETTINGS -> viewModel.navigateStep(NotificationSettingsStep.SETTINGS)
            }
        }
    }

    private fun observeViewModels() {
        lifecycleScope.launch {
            // Collection runs only while at least STARTED and restarts on each return to STARTED;
            // each step value loads the child fragment with its arguments first, then sets the
            // matching title.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.stepFlow.collect {
                        loadChildFragment(getFragmentArgument(it))
                        setTitle(getTitle(it))
                    }
                }
            }
        }
    }

    /**
     * SETTINGS passes no arguments; EVENT_SETTINGS passes the category held at call time under the
     * key "category".
     */
    internal fun getFragmentArgument(step: NotificationSettingsStep): Bundle? {
        return when (step) {
            NotificationSettingsStep.SETTINGS -> null

            NotificationSettingsStep.EVENT_SETTINGS -> Bundle().apply {
                putSerializable("category", viewModel.category.value as Serializable?)
            }
        }
    }

    internal fun getTitle(step: NotificationSettingsStep): String {
        return when (step) {
            NotificationSettingsStep.SETTINGS -> {
                getString(R.string.bulletin_settings_page_title)
            }

            NotificationSettingsStep.EVENT_SETTINGS -> {
                // The EVENT_SETTINGS title depends on the category's type, Detects or Camera, read
                // at the same moment as the fragment argument.
                when (viewModel.category.value) {
                    is NotificationSettingCategory.Detects -> {
                        getString(R.string.bulletin_settings_detect_notification_page_title)
                    }

                    is NotificationSettingCategory.Camera -> {
                        getString(R.string.bulletin_settings_camera_notification_page_title)
                    }
                }
            }
        }
    }
}
