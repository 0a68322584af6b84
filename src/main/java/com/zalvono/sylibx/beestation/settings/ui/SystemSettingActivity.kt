/*
 * Hosts the system settings screens in one activity, choosing from an integer page type in the
 * launching intent between a combined settings and software-update page and a user-management
 * page. onCreate first requires station information and an admin user, and finishes otherwise. An
 * unknown page type finishes with RESULT_CANCELED and error extras. On the settings path the
 * Compose content renders from two view models' ui states, while coroutines collect each model's
 * event flow, handle every event and reset it. Precheck and EULA web pages are launched for a
 * result, and an OK result advances the precheck stage.
 */
package com.zalvono.sylibx.beestation.settings.ui

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.lifecycle.lifecycleScope
import com.zalvono.sylibx.beestation.push.presentation.ui.NotificationActivity
import com.zalvono.sylibx.beestation.resource.R
import com.zalvono.sylibx.beestation.settings.datasource.repo.AuthRepository
import com.zalvono.sylibx.beestation.settings.domain.model.PreCheckStage
import com.zalvono.sylibx.beestation.settings.domain.model.PreCheckState
import com.zalvono.sylibx.beestation.settings.exception.BSStationInformationNotFoundException
import com.zalvono.sylibx.beestation.settings.ui.settings.NavItem
import com.zalvono.sylibx.beestation.settings.ui.settings.SystemSettingViewModel
import com.zalvono.sylibx.beestation.settings.ui.software.update.SoftwareUpdateViewModel
import com.zalvono.sylibx.beestation.settings.ui.user.UserManagementViewModel
import com.zalvono.sylibx.beestation.settings.utils.Utils
import com.zalvono.sylibx.beestation.theme.BeeTheme
import kotlinx.coroutines.launch

open class SystemSettingActivity : ComponentActivity() {

    /**
     * Only the ordinal is written into the intent, so reordering or inserting entries changes
     * which page an already built intent opens.
     */
    enum class PageType {
        SystemSetting,
        UserManagement,
        SoftwareUpdate,
    }

    /**
     * Each model is created lazily on first access through its own Factory and, as with
     * viewModels, is kept across configuration changes.
     */
    private val systemSettingViewModel: SystemSettingViewModel by viewModels { SystemSettingViewModel.Factory }
    private val softwareUpdateViewModel: SoftwareUpdateViewModel by viewModels { SoftwareUpdateViewModel.Factory }
    private val userManagementViewModel: UserManagementViewModel by viewModels { UserManagementViewModel.Factory }

    /**
     * The launcher is registered in a property initializer because registerForActivityResult must
     * be called before the activity is started.
     */
    private val webContentLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) {
        // Only RESULT_OK advances the precheck; backing out of the web page leaves the stage
        // unchanged, so the same page can be opened again.
        if (it.resultCode == RESULT_OK) {
            softwareUpdateViewModel.processPreCheckStage()
        }
    }

    companion object {
        // Use this key to put additional data to the result intent with setResult function.
        // The value that corresponds to the key can be
        // - any of [com.zalvono.sylibx.beestation.settings.ui.SystemSettingActivity.Companion.RESULT_STATION_INFO_NOT_FOUND]
        //   or [com.zalvono.sylibx.beestation.settings.ui.SystemSettingActivity.Companion.RESULT_SETTING_PAGE_NOT_SUPPORT]
        const val ERROR_TYPE = "error_type"
        /**
         * Holds readable text: the exception message when station info is missing, or a fixed
         * "Incorrect page type" text for an unsupported page.
         */
        const val ERROR_MESSAGE = "error_message"
        const val RESULT_STATION_INFO_NOT_FOUND = "station_info_not_found"

        const val RESULT_SETTING_PAGE_NOT_SUPPORT = "setting_page_not_support"

        private const val PAGE_TYPE = "page_type"

        /**
         * Adds the page type to start the corresponding section.
         * @param intent The intent to which the page type will be added.
         * @param pageType The [PageType] that indicates the section to start from the page type.
         * @return The modified intent with the added page type.
         */
        fun addPageTypeToIntent(intent: Intent, pageType: PageType): Intent {
            // Stores the ordinal rather than the name; getPageTypeFromIntent maps it back.
            intent.putExtra(PAGE_TYPE, pageType.ordinal)
            return intent
        }

        /**
         * Retrieves the page type from the intent. The page type indicates which section of the
         * system setting activity to display. Possible values are defined in [PageType].
         * @param intent The intent containing the page type.
         * @return The [PageType] from the intent, or null if the page type is invalid.
         */
        fun getPageTypeFromIntent(intent: Intent): PageType? {
            // A missing extra reads as -1. For example 1 maps to UserManagement, while -1 or 3
            // fall outside indices and give null.
            val intExtra = intent.getIntExtra(PAGE_TYPE, -1)
            val values = PageType.entries.toTypedArray()

            return if (intExtra in values.indices) values[intExtra] else null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        // finish() inside this check only schedules closing, so onCreate returns here when the
        // activity is already finishing.
        checkUserPermission()
        if (isFinishing) return

        // Runs before either branch below calls setContent, and only after the permission check
        // has passed.
        setCustomFont(BeeFont())
        setCustomColor(BeeColor())

        // A null page type, whether missing or out of range, reaches the else branch.
        when (val pageType = getPageTypeFromIntent(intent)) {
            PageType.SystemSetting, PageType.SoftwareUpdate -> {
                showSystemSetting(pageType)
            }
            PageType.UserManagement -> {
                showUserManagement()
            }
            else -> {
                val resultIntent = Intent().also {
                    it.putExtra(ERROR_TYPE, RESULT_SETTING_PAGE_NOT_SUPPORT)
                    it.putExtra(ERROR_MESSAGE, "Incorrect page type")
                }
                setResult(RESULT_CANCELED, resultIntent)
                finish()
            }
        }
    }

    /**
     * Only a SoftwareUpdate page type acts on a new intent, by navigating the settings model. No
     * other type switches the page, and permissions are not checked again.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val pageType = getPageTypeFromIntent(intent)

        if (pageType == PageType.SoftwareUpdate) {
            systemSettingViewModel.navigateTo(NavItem.SoftwareUpdate)
        }
    }

    private fun showSystemSetting(pageType: PageType) {
        setContent {
            val settingsUiState by systemSettingViewModel.uiState.collectAsState()
            val softwareUpdateUiState by softwareUpdateViewModel.uiState.collectAsState()

            BeeTheme {
                SystemSettingPage(
                    systemSettingActivity = this@SystemSettingActivity,
                    settingsUiState = settingsUiState,
                    softwareUpdateUiState = softwareUpdateUiState,
                )
            }
        }

        // Both collectors live in lifecycleScope, so they are cancelled on destroy. Because they
        // are plain launches, they keep collecting while the activity is stopped.
        lifecycleScope.launch {
            systemSettingViewModel.uiEventState.collect {
                handleSettingsUiEvent(it)
            }
        }

        lifecycleScope.launch {
            softwareUpdateViewModel.uiEventState.collect {
                handleSoftwareUpdateUiEvent(it)
            }
        }

        // Starts the settings model from the requested page type once the content and both event
        // collectors are in place.
        systemSettingViewModel.init(pageType)
    }

    /**
     * Both web stages share one launcher, so an OK result from either page advances the stage.
     * COMPLETE opens nothing. Only the precheck page receives a leading note.
     */
    private fun openPreCheckWebView(preCheckStage: PreCheckState) {
        when (preCheckStage.stage) {
            PreCheckStage.PRECHECK -> {
                val intent = Intent(this, BeeSettingWebViewActivity::class.java)
                intent.putExtra(
                    "title",
                    getString(R.string.lib_bssettings_precheck_title),
                )
                intent.putExtra("leading_note", preCheckStage.leadingNote)
                intent.putExtra(
                    "html_content",
                    preCheckStage.preCheckContent,
                )
                // If the web view activity is already in the task, the activities above it are
                // cleared rather than a second copy being stacked.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                webContentLauncher.launch(intent)
            }

            PreCheckStage.EULA -> {
                val intent = Intent(this, BeeSettingWebViewActivity::class.java)
                intent.putExtra(
                    "title",
                    getString(R.string.lib_bssettings_eula_title),
                )
                intent.putExtra("html_content", preCheckStage.eulaContent)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                webContentLauncher.launch(intent)
            }

            PreCheckStage.COMPLETE -> {}
        }
    }

    private fun showUserManagement() {
        setContent {
            val userManagementUiState by userManagementViewModel.uiState.collectAsState()

            BeeTheme {
                UserManagementPage(
                    systemSettingActivity = this@SystemSettingActivity,
                    userManagementUiState = userManagementUiState,
                    onInviteUser = userManagementViewModel::inviteUser,
                    onUpdateInviteUser = userManagementViewModel::updateInviteUser,
                    onDeleteInviteUser = userManagementViewModel::deleteInviteUser,
                    onRefresh = userManagementViewModel::getInviteUsers,
                    onResetUiAction = userManagementViewModel::resetUiAction,
                )
            }
        }
        // Loads the invite list once when the page is shown; onRefresh reuses the same call.
        userManagementViewModel.getInviteUsers()
    }

    /**
     * There are two ways out. Missing station info sets a cancelled result carrying both error
     * extras. A non-admin user is finished without setResult, so the caller gets the default
     * RESULT_CANCELED with no data.
     */
    private fun checkUserPermission() {
        val beeStation = try {
            val authRepository = AuthRepository.getInstance()
            authRepository.beeStation
        } catch (e: BSStationInformationNotFoundException) {
            val resultIntent = Intent()
            resultIntent.putExtra(ERROR_TYPE, RESULT_STATION_INFO_NOT_FOUND)
            resultIntent.putExtra(ERROR_MESSAGE, e.message)
            setResult(RESULT_CANCELED, resultIntent)
            finish()
            // Returns so that beeStation is never read after a failed lookup.
            return
        }

        // Check permission
        if (!beeStation.isAdmin()) {
            finish()
        }
    }

    /**
     * Open for subclasses. Each handled event is followed by a reset in the view model, and
     * NoEvent returns early so it never causes a reset.
     */
    protected open fun handleSettingsUiEvent(uiEvent: SystemSettingUiEvent.Settings) {
        when (uiEvent) {
            is SystemSettingUiEvent.Settings.NavigateTo -> {
                systemSettingViewModel.navigateTo(uiEvent.navItem)
            }
            SystemSettingUiEvent.Settings.OpenNotificationSettings -> {
                startActivity(Intent(this, NotificationActivity::class.java))
            }
            is SystemSettingUiEvent.Settings.PowerManagementAction -> {
                // The power management action only closes this activity here; a subclass can
                // override this handler to do more.
                finish()
            }
            is SystemSettingUiEvent.Settings.FinishSystemSettingActivity -> {
                finish()
            }
            SystemSettingUiEvent.Settings.NoEvent -> return
        }

        resetSystemSettingUiEvent()
    }

    /**
     * Mirrors handleSettingsUiEvent for the software update flow. Navigation still goes through
     * the settings model, because that model owns the current nav item.
     */
    protected open fun handleSoftwareUpdateUiEvent(uiEvent: SystemSettingUiEvent.SoftwareUpdate) {
        when (uiEvent) {
            is SystemSettingUiEvent.SoftwareUpdate.NavigateTo -> {
                systemSettingViewModel.navigateTo(uiEvent.navItem)
            }
            is SystemSettingUiEvent.SoftwareUpdate.OpenReleaseNotePage -> {
                Utils.openBrowserUrl(this, uiEvent.url)
            }
            is SystemSettingUiEvent.SoftwareUpdate.OpenPreCheckScreen -> {
                openPreCheckWebView(uiEvent.preCheckStage)
            }
            is SystemSettingUiEvent.SoftwareUpdate.ShowUpdateNowDialog -> {
                // The dialog is shown through the update model's state rather than by the
                // activity.
                softwareUpdateViewModel.showSoftWareDialog()
            }
            is SystemSettingUiEvent.SoftwareUpdate.FinishSystemSettingActivity -> {
                finish()
            }
            SystemSettingUiEvent.SoftwareUpdate.NoEvent -> return
        }

        resetSoftwareUpdateUiEvent()
    }

    /**
     * Protected so that subclasses overriding a handler can still clear the event they consumed.
     */
    protected fun resetSystemSettingUiEvent() {
        systemSettingViewModel.resetUiEvent()
    }

    protected fun resetSoftwareUpdateUiEvent() {
        softwareUpdateViewModel.resetSoftwareUpdateUiEvent()
    }

    /**
     * Override point, called once from onCreate before content is set, to supply a different
     * BeeFont.
     */
    protected open fun setCustomFont(appFont: BeeFont) {
        SystemFont.initialize(appFont)
    }

    /**
     * Override point, called right after setCustomFont in onCreate, to supply a different
     * BeeColor.
     */
    protected open fun setCustomColor(appColor: BeeColor) {
        SystemColor.initialize(appColor)
    }
}
