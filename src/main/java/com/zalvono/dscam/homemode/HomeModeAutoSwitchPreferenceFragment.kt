/*
 * A settings screen for the two auto-switch triggers, a location geofence and home Wi-Fi, plus
 * entries that open pickers for the home location and the home network. Each switch change goes
 * through onTriggerChanged along with the stored value of the other switch. That method checks the
 * binding privilege, stores both flags and the combined auto-switch flag in PrefUtils, and asks
 * HomeModeManager to bind or unbind only when the new state and the phone's binding differ.
 * updateView redraws everything from PrefUtils: on resume, on any activity result, right after a
 * change, and again from the bind and unbind callbacks.
 */
package com.zalvono.dscam.homemode

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.preference.Preference
import androidx.preference.SwitchPreferenceCompat
import com.zalvono.dscam.R
import com.zalvono.dscam.activities.GeofenceLocationActivity
import com.zalvono.dscam.fragments.PreferenceFragmentWithLifecycleLog
import com.zalvono.dscam.utils.HomeModeUtils
import com.zalvono.dscam.utils.PrefUtils
import com.zalvono.dscam.utils.SynoUtils
import com.zalvono.svslib.core.define.TagName

/**
 * Auto switch: this phone switches home mode by its location (geofence around the home) and by
 * the home Wi-Fi. Turning either trigger on binds this phone to the station; turning both off
 * unbinds it.
 */
class HomeModeAutoSwitchPreferenceFragment : PreferenceFragmentWithLifecycleLog(), TagName {
    /**
     * These lazy lookups must not run before onCreatePreferences has added the XML, and a key
     * missing from it makes !! throw.
     */
    private val prefLocation: SwitchPreferenceCompat by lazy { findPreference<SwitchPreferenceCompat>("geofence_location")!! }
    private val prefHomeLocation: Preference by lazy { findPreference<Preference>("home_location")!! }
    private val prefWifi: SwitchPreferenceCompat by lazy { findPreference<SwitchPreferenceCompat>("geofence_wifi")!! }
    private val prefHomeWifi: Preference by lazy { findPreference<Preference>("home_wifi")!! }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.pref_home_mode_auto_switch)
        // When onTriggerChanged returns false the change is vetoed, so the switch keeps its old
        // state.
        prefLocation.setOnPreferenceChangeListener { _, newValue -> onTriggerChanged(newValue as Boolean, PrefUtils.isGeofenceWiFiEnabled()) }
        prefWifi.setOnPreferenceChangeListener { _, newValue -> onTriggerChanged(PrefUtils.isGeoFenceEnabled(), newValue as Boolean) }
        prefHomeLocation.setOnPreferenceClickListener {
            SynoUtils.startActivityForResultWithFlag(tagName, this,
                Intent(context, GeofenceLocationActivity::class.java), HomeModeUtils.REQUEST_CODE_HOME_LOCATION)
            true
        }
        prefHomeWifi.setOnPreferenceClickListener {
            SynoUtils.startActivityForResultWithFlag(tagName, this,
                Intent(context, HomeModeWiFiActivity::class.java), HomeModeUtils.REQUEST_CODE_HOME_WIFI)
            true
        }
    }

    override fun onResume() {
        super.onResume()
        updateView()
    }

    /**
     * The request code is not checked, so any returning activity refreshes the screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        updateView()
    }

    /** Whether auto switch stands on for this phone when the screen closes. */
    fun isAutoSwitchSettingSaved(): Boolean = PrefUtils.isHomeModeAutoSwitchEnabled() && HomeModeUtils.isThisDeviceBinding()

    private fun onTriggerChanged(location: Boolean, wifi: Boolean): Boolean {
        // Example: turning location on while Wi-Fi is off needs the privilege, but turning the
        // last trigger off never does.
        if ((location || wifi) && !HomeModeUtils.hasBindingPrivilege()) {
            Toast.makeText(activity, R.string.home_mode_no_switch_privilege, Toast.LENGTH_LONG).show()
            return false
        }
        // Read before the switch is stored: until this phone's binding is known it follows that switch.
        val bound = HomeModeUtils.isThisDeviceBinding()
        PrefUtils.setGeoFenceEnabled(location)
        PrefUtils.setGeofenceWiFiEnabled(wifi)
        val enabled = location || wifi
        PrefUtils.setHomeModeAutoSwitchEnabled(enabled)
        val manager = HomeModeManager.getInstance()
        // Binding is requested only when it would change something. Enabling while already bound,
        // or disabling while unbound, just stores the flags. Both outcomes of either call redraw
        // the screen, and only success starts or stops the service.
        if (enabled && !bound) {
            manager.bindHomeMode({ manager.startHomeModeService(); updateView() }, { updateView() })
        } else if (!enabled && bound) {
            manager.unbindHomeMode({ manager.stopHomeModeService(); updateView() }, { updateView() })
        }
        updateView()
        return true
    }

    private fun updateView() {
        prefLocation.isChecked = PrefUtils.isGeoFenceEnabled()
        prefWifi.isChecked = PrefUtils.isGeofenceWiFiEnabled()
        prefHomeLocation.isEnabled = prefLocation.isChecked
        // The summary shows an address only for a stored coordinate that passes
        // isCurCoordinateLegal. Otherwise it is blanked.
        prefHomeLocation.summary = if (HomeModeUtils.isCurCoordinateLegal()) HomeModeUtils.getHomeLocation().let {
            HomeModeUtils.getAddressText(it.latitude, it.longitude)
        } else ""
        prefHomeWifi.isEnabled = prefWifi.isChecked
    }
}
