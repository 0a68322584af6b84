/*
 * Runs a wizard page where the user checks the Wi-Fi SSID, picks a security type and enters a
 * password, then taps a button to generate a Wi-Fi QR code. The activity and its nested preference
 * fragment share one view model: the fragment binds the view model's SSID, password and security
 * type to preferences and pushes user edits back. The activity collects a system-settings flow for
 * the Wi-Fi SSID setting; when every reported setting is normal it refreshes the SSID and shows
 * the form, otherwise it swaps in an empty-state view whose button leads to the failing setting.
 */
package com.zalvono.dscam.camera.add.wireless

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import com.zalvono.bee.cam.domain.udc.model.UdcEvent
import com.zalvono.bee.cam.domain.udc.model.UdcParameter
import com.zalvono.bee.cam.ui.extension.openLocationSourceSettings
import com.zalvono.bee.cam.ui.extension.openWifiSettings
import com.zalvono.dscam.R
import com.zalvono.dscam.databinding.ActivityWizardBinding
import com.zalvono.dscam.fragments.PreferenceFragmentWithLifecycleLog
import com.zalvono.dscam.utils.UdcManager
import com.zalvono.svslib.core.util.SVSSystemSettingsUtils
import com.zalvono.svslib.core.util.SVSSystemSettingsUtils.SystemSetting
import com.zalvono.svslib.core.util.SVSSystemSettingsUtils.SystemSettingState
import com.zalvono.svslib.core.util.pref
import com.zalvono.svslib.ui.component.activity.SVSBaseActivity
import com.zalvono.svslib.ui.preference.SVSInlinePasswordPreference
import com.zalvono.svslib.ui.preference.base.SVSListPreference
import com.zalvono.svslib.ui.utils.SVSUiUtils
import kotlinx.coroutines.launch

open class SynoCamWifiQRCodeGenerateActivity : SVSBaseActivity() {
    /**
     * Only this declaration supplies a factory; the fragment's activityViewModels has none, so it
     * gets this instance only if it already exists in the activity's store, which the read at the
     * start of onCreate makes sure of.
     */
    protected open val viewModel: SynoCamWifiQRCodeGenerateViewModel by viewModels<SynoCamWifiQRCodeGenerateViewModel> {
        SynoCamWifiQRCodeGenerateViewModel.Factory(this, application)
    }
    override val titleResId = R.string.add_camera_qr_code_generate_page_title

    override val binding by lazy { ActivityWizardBinding.inflate(layoutInflater) }
    /**
     * A getter, not a stored field, so each access reads binding.emptyStyleView afresh.
     */
    private val emptyBinding get() = binding.emptyStyleView
    override val childFragmentClass: Class<out Fragment> = SynoCamWifiQRCodeGenerateFragment::class.java

    companion object {
        const val AddByQRCodeRequestCode = 10001
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The view model is created before super.onCreate and captured by the click listener; one
        // kept from the activity before a re-creation registers its launcher on this one
        val viewModel = this.viewModel
        if (savedInstanceState != null) viewModel.registerResultLauncher(this)
        binding.nextButton.apply {
            setText(R.string.generate_qrcode_button)
            (layoutParams as ViewGroup.MarginLayoutParams).apply {
                leftMargin = resources.getDimensionPixelSize(R.dimen.M3)
                rightMargin = leftMargin
            }
            // The tap first asks the view model to show the QR code, then logs the analytics
            // event.
            setOnClickListener {
                viewModel.showQRCode()
                sendClickGenerateWifiQRCodeEventToFirebase()
            }
        }

        super.onCreate(savedInstanceState)

        // The flow collection suspends until the flow completes; finish() runs only after a normal
        // completion, and it is skipped when lifecycleScope is cancelled, because cancellation
        // throws out of collect.
        lifecycleScope.launch {
            SVSSystemSettingsUtils.requestWhenResume(
                SystemSetting.getWifiSSID(),
                this@SynoCamWifiQRCodeGenerateActivity
            ).collect { responseList ->
                if (responseList.all { it.second == SystemSettingState.Normal }) {
                    viewModel.updateSSID()
                    updateEmptyStyle(responseList)
                } else {
                    updateEmptyStyle(responseList)
                }
            }
            finish()
        }
    }

    internal fun updateEmptyStyle(responseList: List<Pair<SystemSetting, SystemSettingState>>) {
        // The first non-normal entry decides which message and action are shown, so the order of
        // the list sets the priority between failing settings.
        val firstFailedPair = responseList.firstOrNull { it.second != SystemSettingState.Normal }
        if (firstFailedPair == null) {
            emptyBinding.root.isGone = true
            binding.container.isVisible = true
            binding.footerContainer.isVisible = true
        } else {
            val (failedSetting, stateFail) = firstFailedPair
            binding.container.isGone = true
            emptyBinding.root.isVisible = true
            binding.footerContainer.isGone = true
            emptyBinding.emptyStyleTextTitle.isVisible = true
            emptyBinding.emptyStyleText.isVisible = true
            emptyBinding.emptyStyleFooterContainer.isVisible = true
            emptyBinding.emptyStyleFooterButton.setText(R.string.str_go_to_setting_page)
            // The listener is replaced on every call and captures this call's failed setting and
            // state.
            emptyBinding.emptyStyleFooterButton.setOnClickListener {
                when {
                    // NoPermission is checked before the setting type, so any permission failure
                    // requests the Location permission, whichever setting reported it.
                    stateFail == SystemSettingState.NoPermission -> {
                        SVSSystemSettingsUtils.requestPermission(this, SystemSetting.Location)
                    }
                    failedSetting == SystemSetting.Location -> {
                        openLocationSourceSettings()
                    }
                    failedSetting == SystemSetting.Wifi -> {
                        openWifiSettings()
                    }
                }
            }
            // Any NoPermission state shows the location-permission texts. A state other than
            // NoPermission or NotEnabled leaves the image and texts as an earlier call set them.
            if (stateFail == SystemSettingState.NoPermission) {
                emptyBinding.emptyStyleImage.setImageResource(R.drawable.bc_img_location_error)
                emptyBinding.emptyStyleTextTitle.setText(R.string.location_no_permission_section_title)
                emptyBinding.emptyStyleText.setText(R.string.location_no_permission_desc)
            } else if (stateFail == SystemSettingState.NotEnabled) {
                when {
                    failedSetting == SystemSetting.Location -> {
                        emptyBinding.emptyStyleImage.setImageResource(R.drawable.bc_img_location_error)
                        emptyBinding.emptyStyleTextTitle.setText(R.string.location_not_enable_section_title)
                        emptyBinding.emptyStyleText.setText(R.string.location_not_enable_desc)
                    }
                    failedSetting == SystemSetting.Wifi -> {
                        emptyBinding.emptyStyleImage.setImageResource(R.drawable.bc_img_wifi_error)
                        emptyBinding.emptyStyleTextTitle.setText(R.string.wifi_not_connect_section_title)
                        emptyBinding.emptyStyleText.setText(R.string.wifi_not_connect_desc)
                    }
                }
            }
        }
    }

    private fun sendClickGenerateWifiQRCodeEventToFirebase() {
        // Logs the ClickGenerateWifiQrcode event on the UdcManager singleton, with the Scene
        // parameter set to AddCam.
        UdcManager.getInstance().sendAnalyticsLogEvent(
            UdcEvent.ClickGenerateWifiQrcode.toString(),
            bundleOf(
                UdcParameter.Scene.toString() to UdcParameter.Scene.Value.AddCam.toString()
            )
        )
    }

    open class SynoCamWifiQRCodeGenerateFragment : PreferenceFragmentWithLifecycleLog() {
        protected open val viewModel: SynoCamWifiQRCodeGenerateViewModel by activityViewModels<SynoCamWifiQRCodeGenerateViewModel>()

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            addPreferencesFromResource(R.xml.pref_wifi_qrcode_generate)

            // Observers use the fragment as their owner and write view-model values into the
            // preferences.
            viewModel.observeSSID(this) { prefWifiSSID.summary = it }
            viewModel.observeWifiPassword(this) { prefWifiPassword.text = it }
            viewModel.observeSecurityType(this) { prefSecurityType.value = it.value }

            // Returning true lets the preference keep the new text after the view model is
            // updated.
            prefWifiPassword.setOnPreferenceChangeListener { _, newValue ->
                viewModel.updateWifiPassword(newValue as String)
                true
            }

            prefWifiSSID.setOnPreferenceClickListener {
                startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
                true
            }

            // Display names and values come from SecurityMode in matching order, so index i of
            // entries labels index i of entryValues.
            prefSecurityType.entries = SecurityMode.getDisplayList()
            prefSecurityType.entryValues = SecurityMode.getValueList()
            prefSecurityType.value = ""
            // The summary is recomputed from the current value each time it changes, through
            // getHiddenSSIDWifiText.
            prefSecurityType.summaryProvider = Preference.SummaryProvider<SVSListPreference> { preference ->
                val newType = preference.value
                getHiddenSSIDWifiText(newType)
            }

            // The password field is hidden only for SecurityMode.None, before the view model gets
            // the new mode. Returning true commits the value, which refreshes the summary.
            prefSecurityType.setOnPreferenceChangeListener { _, newValue ->
                SecurityMode.get(newValue as String).also {
                    prefWifiPassword.isVisible = it != SecurityMode.None
                }.let {
                    viewModel.updateSecurityType(it)
                }
                true
            }
        }

        /**
         * Builds the security-type summary. A recognised mode gives "label: " followed by a link
         * of the mode's display string. UNKNOWN gives the description in LC2 colour, a space, and
         * a link prompting the user to set the security.
         */
        private fun getHiddenSSIDWifiText(newType: String): CharSequence {
            val context = requireContext()
            val isSecurityModeValid = SecurityMode.get(newType) != SecurityMode.UNKNOWN
            // Read for every value, but used only in the valid branch.
            val summary = SecurityMode.get(newType).displayString

            return if (isSecurityModeValid) {
                TextUtils.concat(
                    getString(R.string.hidden_wifi_security),
                    ": ",
                    SVSUiUtils.createClickableLink(summary, hasUnderLine = false)
                )
            } else {
                val getSecurity = SVSUiUtils.createClickableLink(context, R.string.set_hidden_wifi_security, hasUnderLine = false)
                val descText = SpannableString(getString(R.string.set_hidden_wifi_security_desc)).apply {
                    // The span covers the whole description, from 0 to length, with no span flags.
                    setSpan(ForegroundColorSpan(context.getColor(R.color.LC2)), 0, length, 0)
                }

                TextUtils.concat(descText, " ", getSecurity)
            }
        }

        /**
         * Resolved by key through pref; they are first used in onCreatePreferences after the XML
         * has been added.
         */
        private val prefWifiSSID: Preference by pref("wifi_ssid")
        private val prefWifiPassword: SVSInlinePasswordPreference by pref("wifi_password")
        private val prefSecurityType: SVSListPreference by pref("security_type")
    }
}
