/*
 * Shows the push-notification settings screen: a switch that pairs or unpairs this device for
 * push, hint text, a missing-permission warning, and category entries that open event settings.
 * Preferences are looked up from XML in onCreatePreferences, then onViewCreated wires listeners
 * and collects view-model flows while the view is at least STARTED. The paired state drives the
 * switch, the warning's visibility and whether the categories show. Errors travel through a shared
 * snackbar state that this fragment's own controller turns into a message, and the switch only
 * ever reflects what the view model reports.
 */
package com.zalvono.bee.cam.ui.notifictionsettings

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceScreen
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.data.local.ResourceRepository
import com.zalvono.bee.cam.domain.BCPushManager
import com.zalvono.bee.cam.ui.bulletin.model.NotificationSettingCategory
import com.zalvono.bee.cam.ui.component.click.HyperlinkHelper
import com.zalvono.bee.cam.ui.component.preference.BCWarningMessagePreference
import com.zalvono.bee.cam.ui.component.snackbar.BCSnackbarState
import com.zalvono.bee.cam.ui.component.snackbar.SnackbarController
import com.zalvono.bee.cam.ui.extension.openAppSettings
import com.zalvono.dscam.utils.SynoUtils
import com.zalvono.svslib.ui.preference.SVSDividerPreference
import com.zalvono.svslib.ui.preference.SVSProgressSwitchPreference
import com.zalvono.svslib.ui.preference.SVSTextPreference
import com.zalvono.svslib.ui.preference.base.SVSPreference
import kotlinx.coroutines.launch

class NotificationSettingsFragment : PreferenceFragmentCompat() {

    /**
     * Scoped to the activity, so other fragments of the same activity share this instance; the
     * factory builds it from the push manager singleton and a repository on the application
     * context.
     */
    private val viewModel: NotificationSettingsViewModel by activityViewModels {
        viewModelFactory {
            initializer {
                NotificationSettingsViewModel(
                    BCPushManager.getInstance(),
                    ResourceRepository(requireContext().applicationContext),
                )
            }
        }
    }

    /**
     * Assigned in initSnackbarController during onViewCreated; its own callback refers back to it,
     * which works because states are collected only after assignment.
     */
    private lateinit var snackbarController: SnackbarController

    private var permissionLauncher: ActivityResultLauncher<String>? = null

    internal var mPushPref: SVSProgressSwitchPreference? = null
    private var mRootPref: PreferenceScreen? = null
    private var mPushPrefHintMessage: SVSTextPreference? = null
    private var mPushNoPermissionWarningMessage: BCWarningMessagePreference? = null
    private var mDivider: SVSDividerPreference? = null
    private var mDetectsCategory: SVSPreference? = null
    private var mCameraCategory: SVSPreference? = null

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        bindPreference()

        // Registered in onCreatePreferences because result launchers must be registered before the
        // fragment is started.
        permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (isGranted) {
                // Replays the tap so the change listener runs again, now with the permission held,
                // and reaches togglePair.
                mPushPref?.performClick()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    private fun bindPreference() {
        // Every lookup below yields null if its key is absent from the XML, which is why all later
        // uses go through safe calls.
        addPreferencesFromResource(R.xml.pref_notification_settings)
        mRootPref = findPreference("root_screen")
        mPushPref = findPreference("push_notification")
        mPushPrefHintMessage = findPreference("push_notification_hint_message")
        mPushNoPermissionWarningMessage = findPreference("push_no_permission_warning_message")
        mDivider = findPreference("notification_settings_category_divider")
        mDetectsCategory = findPreference("notification_settings_category_detects")
        mCameraCategory = findPreference("notification_settings_category_camera")
    }

    private fun initViews() {
        initPushPref()
        initPushHints()
        initSettingCategories()
        initSnackbarController()
    }

    private fun initPushPref() {
        viewLifecycleOwner.lifecycleScope.launch {
            // The three collectors are cancelled when the view drops below STARTED and restarted
            // when it returns.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.isCheckingPair.collect {
                        mPushPref?.isBusy = it
                    }
                }
                launch {
                    // For example, an admin who is paired but lacks notification permission gets a
                    // checked switch, the warning shown and the categories shown.
                    viewModel.isPaired.collect {
                        mPushPref?.setChecked(it)
                        updatePushHints(it)
                        updateSettingEvents(it)
                    }
                }
                launch {
                    // The emitted value is ignored; every error produces the same generic
                    // snackbar.
                    viewModel.error.collect {
                        BCSnackbarState.tryEmit(BCSnackbarState.NotificationSettings.Error)
                    }
                }
            }
        }
        // Permission is requested only when switching on, on Android 13 or later, and only if it
        // is not yet granted.
        mPushPref?.setOnPreferenceChangeListener { _, newValue ->
            if (newValue == true && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                !SynoUtils.hasPermission(Manifest.permission.POST_NOTIFICATIONS)
            ) {
                permissionLauncher?.launch(Manifest.permission.POST_NOTIFICATIONS)
                // Returning false leaves the switch unchanged while the permission dialog is
                // pending.
                return@setOnPreferenceChangeListener false
            }
            // The switch changes only when isPaired emits a new value.
            viewModel.togglePair()
            return@setOnPreferenceChangeListener false // block SVSProgressPref from changing check status automatically
        }
    }

    private fun initPushHints() {
        // Admins and normal users get different descriptions of the toggle.
        val pushHintMessage = if (SynoUtils.isUserAdmin()) {
            getString(R.string.activity_toggle_desc)
        } else {
            getString(R.string.activity_toggle_desc_for_normal_user)
        }
        mPushPrefHintMessage?.text = pushHintMessage

        val hyperLink = getString(R.string.system_notification_hint_hyperlink)
        val hint = String.format(getString(R.string.system_notification_hint), hyperLink)
        // The link has no URL; tapping it calls openAppSettings so the user can grant notification
        // permission outside the app.
        val spannableHint = HyperlinkHelper.getHyperLinkSpannableString(
            context = requireContext(),
            contentText = hint,
            linkTexts = listOf(
                HyperlinkHelper.LinkText(
                    text = hyperLink,
                    url = null,
                    findStrategy = HyperlinkHelper.FindLinkTextStrategy.Lastly,
                    onClick = {
                        requireContext().openAppSettings()
                    },
                ),
            ),
        )
        mPushNoPermissionWarningMessage?.text = spannableHint
    }

    private fun initSettingCategories() {
        mDetectsCategory?.apply {
            // Returning true marks the click as handled.
            setOnPreferenceClickListener {
                viewModel.navigateStep(NotificationSettingsStep.EVENT_SETTINGS, NotificationSettingCategory.Detects)
                true
            }
        }

        mCameraCategory?.apply {
            setOnPreferenceClickListener {
                viewModel.navigateStep(NotificationSettingsStep.EVENT_SETTINGS, NotificationSettingCategory.Camera)
                true
            }
        }
        // Categories start hidden until the first isPaired emission decides.
        setCategoriesVisibility(false)
    }

    private fun initSnackbarController() {
        snackbarController = SnackbarController(
            lifecycleOwner = viewLifecycleOwner,
            view = requireView(),
            onCollectState = { snackbarState ->
                when (snackbarState) {
                    is BCSnackbarState.NotificationSettings.Error -> {
                        // Only the notification-settings error state is shown; every other state
                        // is ignored.
                        snackbarController.show(getString(R.string.error_unknown))
                    }
                    else -> {}
                }
            },
        )
    }

    /**
     * Permission is checked again on each call, so the warning is refreshed only when isPaired
     * emits, not when permission changes elsewhere.
     */
    internal fun updatePushHints(isPaired: Boolean) {
        mPushNoPermissionWarningMessage?.setVisible(
            isPaired && !SynoUtils.hasPermission(Manifest.permission.POST_NOTIFICATIONS),
        )
    }

    /**
     * A paired non-admin user still does not see the categories; both conditions are required.
     */
    internal fun updateSettingEvents(isPaired: Boolean) {
        val isAdminUser = SynoUtils.isUserAdmin()
        setCategoriesVisibility(isPaired && isAdminUser)
    }

    /**
     * The divider is hidden or shown together with the categories so no stray separator remains.
     */
    private fun setCategoriesVisibility(isVisible: Boolean) {
        mDivider?.setVisible(isVisible)
        mDetectsCategory?.setVisible(isVisible)
        mCameraCategory?.setVisible(isVisible)
    }
}
