/*
 * Shows a camera's IPv4 network settings as preferences and keeps them in step with a view model
 * shared by the hosting activity. Setup inflates the XML, fills the mode list, registers observers
 * that push view model values into the fields, then attaches change listeners that send user edits
 * back to the view model's update methods. Choosing DHCP disables the five address fields, and
 * static mode enables them again.
 */
package com.zalvono.dscam.cameraedit

import android.os.Bundle
import androidx.fragment.app.activityViewModels
import com.zalvono.dscam.R
import com.zalvono.dscam.cameraedit.CamEditDefine.SynocamIpMode
import com.zalvono.dscam.fragments.PreferenceFragmentWithLifecycleLog
import com.zalvono.svslib.core.util.pref
import com.zalvono.svslib.ui.preference.SVSInlineEditIpPreference
import com.zalvono.svslib.ui.preference.base.SVSListPreference

class CamEditNetworkFragment : PreferenceFragmentWithLifecycleLog() {
    /**
     * Scoped to the activity, so other fragments of the same activity get this same view model
     * instance and its state.
     */
    private val viewModel by activityViewModels<CamEditNetworkViewModel>()

    /**
     * Each pref delegate is nullable, and every use below goes through ?. so a key missing from
     * the XML is silently skipped.
     */
    private val ipv4Mode: SVSListPreference? by pref("ipv4_mode")
    private val ipAddress: SVSInlineEditIpPreference? by pref("ip_address")
    private val subnetMask: SVSInlineEditIpPreference? by pref("subnet_mask")
    private val defaultGw: SVSInlineEditIpPreference? by pref("default_gw")
    private val primaryDns: SVSInlineEditIpPreference? by pref("primary_dns")
    private val secondaryDns: SVSInlineEditIpPreference? by pref("secondary_dns")

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.pref_cam_edit_network)
        initUI()
        bindObserver()
        bindUIChangeListener()
    }

    private fun initUI() {
        ipv4Mode?.let {
            val ipModeAvailableList = listOf(
                SynocamIpMode.STATIC_IPV4,
                SynocamIpMode.DHCP,
            )
            it.entries = ipModeAvailableList.map { mode -> getString(mode.stringResId) }.toTypedArray()
            it.entryValues = arrayOf(
                SynocamIpMode.STATIC_IPV4.ordinal.toString(),
                SynocamIpMode.DHCP.ordinal.toString(),
            )
        }
    }

    private fun bindUIChangeListener() {
        ipv4Mode?.setOnPreferenceChangeListener { _, newValue ->
            viewModel.updateIpMode((newValue as String).toInt())
            // Returning true accepts the change, so the preference keeps the new value as well as
            // forwarding it.
            true
        }
        ipAddress?.setOnPreferenceChangeListener { _, newValue ->
            viewModel.updateIpAddress(newValue as String)
            true
        }
        subnetMask?.setOnPreferenceChangeListener { _, newValue ->
            viewModel.updateSubnetMask(newValue as String)
            true
        }
        defaultGw?.setOnPreferenceChangeListener { _, newValue ->
            viewModel.updateDefaultGw(newValue as String)
            true
        }
        primaryDns?.setOnPreferenceChangeListener { _, newValue ->
            viewModel.updatePrimaryDns(newValue as String)
            true
        }
        secondaryDns?.setOnPreferenceChangeListener { _, newValue ->
            viewModel.updateSecondaryDns(newValue as String)
            true
        }
    }

    private fun bindObserver() {
        // Observed values arrive untyped and are cast here; a value of another type would throw
        // ClassCastException.
        viewModel.observeIpAddress(this) {
            ipAddress?.text = it as String
        }

        viewModel.observeIpMode(this) {
            val mode = it as SynocamIpMode
            ipv4Mode?.value = mode.ordinal.toString()
            // Any mode other than DHCP, including static, leaves the address fields editable.
            toggleTextFieldsEnable(mode != SynocamIpMode.DHCP)
        }

        viewModel.observeDefaultGw(this) {
            defaultGw?.text = it as String
        }

        viewModel.observeSubnetMask(this) {
            subnetMask?.text = it as String
        }

        viewModel.observePrimaryDns(this) {
            primaryDns?.text = it as String
        }

        viewModel.observeSecondaryDns(this) {
            secondaryDns?.text = it as String
        }
    }

    /**
     * Only the five address fields are toggled; the mode list itself stays enabled so the user can
     * switch back.
     */
    private fun toggleTextFieldsEnable(isEnable: Boolean) {
        listOf(ipAddress, defaultGw, subnetMask, primaryDns, secondaryDns)
            .forEach { preference ->
                preference?.isEnabled = isEnable
            }
    }
}
