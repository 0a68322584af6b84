/*
 * Shows the server region as a list preference that is tied to BSAuthManager's configuration, not
 * to its own stored value. Picking an entry maps the id to a RegionType, updates the summary and
 * applies the region through BSAuthManager.setCloudRegion. Because getValue always reads the
 * configuration, the checked entry follows the current region.
 */
package com.zalvono.sylibx.beestation.auth.ui

import android.content.Context
import android.util.AttributeSet

import androidx.preference.ListPreference
import androidx.preference.Preference

import com.zalvono.sylibx.beestation.auth.BSAuthConfiguration.RegionType
import com.zalvono.sylibx.beestation.auth.BSAuthManager
import com.zalvono.sylibx.beestation.auth.R

class LibBsAuthRegionPreference(context: Context, attr: AttributeSet?):
        ListPreference(context, attr) {

    private val regionType: RegionType
        get() = BSAuthManager.configuration.regionType

    init {
        key = "bsauth_region_id"
        title = context.getString(R.string.lib_bsauth_str_server_region)
        value = regionType.id

        setUI(regionType)
        setDefaultValue(regionType.id)
        setEntries(R.array.region_select)
        setEntryValues(R.array.region_value)
        setDialogTitle(R.string.lib_bsauth_str_server_region)
        onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, newValue ->
            if (newValue is String) {
                val newRegionType = RegionType.getRegionTypeFromId(newValue)
                setUI(newRegionType)
                BSAuthManager.setCloudRegion(newRegionType)
            }
            true
        }
    }

    private fun setUI(regionType: RegionType) {
        // A when expression over an enum with no else must be exhaustive, so these two branches
        // cover every RegionType.
        summary = when(regionType) {
            RegionType.GLOBAL -> context.getString(R.string.lib_bsauth_global_title)
            RegionType.CHINA -> context.getString(R.string.lib_bsauth_china_title)
        }
    }

    /**
     * This ignores the persisted value, so the preference reflects the live configuration.
     */
    override fun getValue(): String {
        return regionType.id
    }
}
