/*
 * Hosts the notification screens. Four view models are built through their factories and handed to
 * the Compose screen. Launch intents go through a list of intent processors, which turn navigate
 * actions into view model navigation. On first creation the launch intent is processed before the
 * UI is set up and the cache check is started. Intents that arrive later come in through
 * onNewIntent. Subclasses can override the update-dialog hook.
 */
package com.zalvono.sylibx.beestation.push.presentation.ui

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import com.zalvono.sylibx.beestation.push.framework.intent.process
import com.zalvono.sylibx.beestation.push.presentation.ui.devicelist.NotificationDeviceListViewModel
import com.zalvono.sylibx.beestation.push.presentation.ui.history.NotificationHistoryViewModel
import com.zalvono.sylibx.beestation.push.presentation.ui.settings.NotificationSettingsViewModel
import com.zalvono.sylibx.beestation.theme.BeeTheme

@Suppress("MemberVisibilityCanBePrivate")
open class NotificationActivity : ComponentActivity() {

    internal val notificationViewModel by viewModels<NotificationViewModel>(factoryProducer = { NotificationViewModel.Factory })
    internal val notificationSettingsViewModel by viewModels<NotificationSettingsViewModel> { NotificationSettingsViewModel.Factory }
    internal val notificationDeviceListViewModel by viewModels<NotificationDeviceListViewModel> { NotificationDeviceListViewModel.Factory }
    internal val notificationHistoryViewModel by viewModels<NotificationHistoryViewModel> { NotificationHistoryViewModel.Factory }

    /**
     * Routes decoded from intents are forwarded to notificationViewModel.handleNavigateAction.
     */
    private val intentProcessors = listOf(
        NotificationNavigateIntentProcessor { notificationViewModel.handleNavigateAction(it) },
    )

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        intentProcessors.process(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // On restore getIntent still returns the original launch intent, so skipping it stops the
        // same navigation from running again after recreation.
        if (savedInstanceState == null) {
            intentProcessors.process(intent)
        }

        initializeUi()
        notificationViewModel.checkBeeStationCache()
    }

    private fun initializeUi() {
        enableEdgeToEdge()
        setContent {
            BeeTheme {
                NotificationScreen(
                    notificationViewModel = notificationViewModel,
                    notificationSettingsViewModel = notificationSettingsViewModel,
                    notificationDeviceListViewModel = notificationDeviceListViewModel,
                    notificationHistoryViewModel = notificationHistoryViewModel,
                    onFinishActivity = { finish() },
                    onOpenAppNotificationSettings = { openAppNotificationSettings() },
                    onUpdateBSMDialogGoToUpdateClick = { onUpdateBSMDialogGoToUpdateClick() },
                )
            }
        }
    }

    internal fun openAppNotificationSettings() {
        // startActivity throws ActivityNotFoundException when nothing handles the action, and
        // runCatching swallows it so the tap simply does nothing.
        runCatching {
            val intent = Intent().apply {
                action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
            }
            startActivity(intent)
        }
    }

    /**
     * Does nothing by default, so subclasses override it to react to the update dialog's
     * go-to-update button.
     */
    protected open fun onUpdateBSMDialogGoToUpdateClick() {}
}
