/*
 * Shows a Wi-Fi setup screen built from two preference XML resources and bound both ways to a view
 * model shared with the activity. User edits go from change and click listeners into the view
 * model's flows and update methods. Four coroutines collect those flows and write the values back
 * into the preferences. The network flow also sets the DHCP or static radio icons, whether the
 * static IP fields show, and the password keyboard action. Launch intent extras decide which SSID
 * and security rows appear and whether the password row can show.
 */
package com.zalvono.dscam.camera.add.wireless

import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.zalvono.dscam.R
import com.zalvono.dscam.cameraedit.CamEditDefine
import com.zalvono.dscam.fragments.PreferenceFragmentWithLifecycleLog
import com.zalvono.svslib.core.util.pref
import com.zalvono.svslib.ui.preference.SVSInlineEditIpPreference
import com.zalvono.svslib.ui.preference.SVSInlineEditTextPreference
import com.zalvono.svslib.ui.preference.SVSInlinePasswordPreference
import com.zalvono.svslib.ui.preference.SVSPreferenceCategory
import com.zalvono.svslib.ui.preference.base.SVSListPreference
import com.zalvono.svslib.ui.preference.base.SVSPreference
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class WifiNetworkConfigFragment : PreferenceFragmentWithLifecycleLog() {

    /**
     * activityViewModels scopes the view model to the hosting activity, so its state outlives a
     * recreated fragment.
     */
    private val viewModel by activityViewModels<WifiNetworkConfigViewModel>()

    /**
     * initUi, the listeners and the collectors all touch the keyed preferences, so both resources
     * are loaded before them.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.pref_wifi_config)
        addPreferencesFromResource(R.xml.pref_cam_edit_network)
        initUi()
        bindUIChangeListener()
        // Each collector runs in lifecycleScope and is cancelled with the fragment's lifecycle.
        lifecycleScope.launch {
            viewModel.networkFlow.collect { networkConfig ->
                val isDhcp = networkConfig.dhcp == CamEditDefine.SynocamIpMode.DHCP
                // Password moves on to the IP fields when they are shown, otherwise it finishes input
                val isManualInput = !isDhcp
                password.imeOptions = if (isManualInput) EditorInfo.IME_ACTION_NEXT else EditorInfo.IME_ACTION_GO
                // The listeners are replaced on every emission. Returning false leaves the action
                // unconsumed, so default keyboard handling still runs after onInputFinished.
                password.editorActionListener = TextView.OnEditorActionListener { _, i, _ ->
                    if (i == EditorInfo.IME_ACTION_GO)
                        onInputFinished()
                    false
                }
                // Only a GO action finishes input here; any other action falls through unhandled.
                secondaryDns.editorActionListener = TextView.OnEditorActionListener { _, i, _ ->
                    if (i == EditorInfo.IME_ACTION_GO)
                        onInputFinished()
                    false
                }

                // Example: in DHCP mode, dhcpMode gets the selected icon and staticIpMode the
                // unselected one, and the divider and network information category are hidden.
                dhcpMode.setIcon(if (isDhcp) R.drawable.bc_ic_radio_button_selected else R.drawable.bc_ic_radio_button_unselected)
                staticIpMode.setIcon(if (isDhcp) R.drawable.bc_ic_radio_button_unselected else R.drawable.bc_ic_radio_button_selected)
                networkInformationDivider.setVisible(!isDhcp)
                networkInformation.setVisible(!isDhcp)

                // The static fields are refreshed on every emission, even while hidden, so
                // switching to static shows the values already held.
                ipAddress.text = networkConfig.ipAddress
                subnetMask.text = networkConfig.subnetMask
                defaultGw.text = networkConfig.defaultGw
                primaryDns.text = networkConfig.primaryDns
                secondaryDns.text = networkConfig.secondaryDns
            }
        }
        lifecycleScope.launch {
            viewModel.passwordFlow.collect {
                password.text = it
            }
        }
        lifecycleScope.launch {
            viewModel.ssidFlow.collect {
                ssid.text = it
                ssidName.summary = it
            }
        }
        lifecycleScope.launch {
            viewModel.securityTypeFlow.collect {
                // IsCurrentWifi defaults to false. When it is true, the password row is hidden for
                // any security type. When it is false, the row is hidden only for
                // SecurityMode.None.
                val isCurrent = requireActivity().intent.getBooleanExtra("IsCurrentWifi", false)
                password.setVisible(!isCurrent && it != SecurityMode.None)
                // This value must be one of SecurityMode.getValueList(), or the list shows no
                // selection.
                security.value = it.value
            }
        }
    }

    /**
     * Each listener returns true so the preference keeps the new value. The as String casts throw
     * if a preference reports another type.
     */
    private fun bindUIChangeListener() {
        ssid.setOnPreferenceChangeListener { _, newValue ->
            viewModel.ssidFlow.update { newValue as String }
            true
        }
        security.setOnPreferenceChangeListener { _, newValue ->
            viewModel.securityTypeFlow.update { SecurityMode.get(newValue as String) }
            true
        }
        password.setOnPreferenceChangeListener { _, newValue ->
            viewModel.passwordFlow.update { newValue as String }
            true
        }
        // These rows react to clicks, not value changes. The radio icons are not set here; they
        // follow the networkFlow collector.
        dhcpMode.setOnPreferenceClickListener {
            viewModel.updateIpMode(CamEditDefine.SynocamIpMode.DHCP)
            true
        }
        staticIpMode.setOnPreferenceClickListener {
            viewModel.updateIpMode(CamEditDefine.SynocamIpMode.STATIC_IPV4)
            true
        }
        ipAddress.setOnPreferenceChangeListener { _, newValue ->
            viewModel.updateIpAddress(newValue as String)
            true
        }
        subnetMask.setOnPreferenceChangeListener { _, newValue ->
            viewModel.updateSubnetMask(newValue as String)
            true
        }
        defaultGw.setOnPreferenceChangeListener { _, newValue ->
            viewModel.updateDefaultGw(newValue as String)
            true
        }
        primaryDns.setOnPreferenceChangeListener { _, newValue ->
            viewModel.updatePrimaryDns(newValue as String)
            true
        }
        secondaryDns.setOnPreferenceChangeListener { _, newValue ->
            viewModel.updateSecondaryDns(newValue as String)
            true
        }
    }

    /**
     * ManualInput defaults to false and chooses between editable SSID and security rows or a
     * read-only SSID row. The security list options are filled in either case, with display names
     * and values paired by position.
     */
    private fun initUi() {
        if (requireActivity().intent.getBooleanExtra("ManualInput", false)) {
            ssid.setVisible(true)
            security.setVisible(true)
        } else {
            ssidName.setVisible(true)
        }
        security.entries = SecurityMode.getDisplayList()
        security.entryValues = SecurityMode.getValueList()
    }

    /**
     * The as? cast yields null when the context is not a WifiNetworkConfigActivity, and then
     * nothing happens.
     */
    private fun onInputFinished() {
        (context as? WifiNetworkConfigActivity)?.onComplete()
    }

    /**
     * Each field is delegated through pref with the key of a preference from the loaded XML.
     */
    private val dhcpMode: SVSPreference by pref("ipv4_mode_dhcp")
    private val staticIpMode: SVSPreference by pref("ipv4_mode_static")
    private val networkInformationDivider: SVSPreference by pref("network_information_divider")
    private val networkInformation: SVSPreferenceCategory by pref("network_information")
    private val ssid: SVSInlineEditTextPreference by pref("wifi_ssid")
    private val ssidName: SVSPreference by pref("wifi_ssid_name")
    private val security: SVSListPreference by pref("wifi_security")
    private val password: SVSInlinePasswordPreference by pref("wifi_password")
    private val ipAddress: SVSInlineEditIpPreference by pref("ip_address")
    private val subnetMask: SVSInlineEditIpPreference by pref("subnet_mask")
    private val defaultGw: SVSInlineEditIpPreference by pref("default_gw")
    private val primaryDns: SVSInlineEditIpPreference by pref("primary_dns")
    private val secondaryDns: SVSInlineEditIpPreference by pref("secondary_dns")
}
