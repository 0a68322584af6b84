/*
 * Shows debug preferences, stored in their own shared-preferences file, for overriding the auth,
 * portal and account domains. Each domain field shows its saved text as its summary. When no text
 * is saved, it shows the current region's default domain instead. Changes update the summary at
 * once and are then persisted.
 */
package com.zalvono.sylibx.beestation.auth.ui

import android.os.Bundle
import android.view.View

import androidx.preference.EditTextPreference
import androidx.preference.PreferenceFragmentCompat

import com.zalvono.sylibx.beestation.auth.BSAuthManager
import com.zalvono.sylibx.beestation.auth.R
import com.zalvono.sylibx.ui.style.InsetsHelper

class LibBsAuthDebugFragment : PreferenceFragmentCompat() {

    /**
     * This is read once, when the fragment is constructed, so a region change made afterwards does
     * not alter the fallback summaries of this instance.
     */
    private val regionType = BSAuthManager.configuration.regionType

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // This has to be set before the XML is inflated so that the preferences bind to this file
        // rather than the default one.
        preferenceManager.sharedPreferencesName = "bsauth_preference"
        setPreferencesFromResource(R.xml.lib_bsauth_preferences, rootKey)

        findPreference<EditTextPreference>("bsauth_auth_domain")?.let {
            val currentValue = regionType.authDomain
            it.summary = it.text.takeUnless { value -> value.isNullOrEmpty() } ?: currentValue
            it.setOnPreferenceChangeListener { preference, newValue ->
                preference.summary = newValue.toString().takeIf { text -> text.isNotEmpty() } ?: currentValue
                // Returning true lets the new value be saved.
                true
            }
        }

        findPreference<EditTextPreference>("bsauth_portal_domain")?.let {
            val currentValue = regionType.portalDomain
            it.summary = it.text.takeUnless { value -> value.isNullOrEmpty() } ?: currentValue
            it.setOnPreferenceChangeListener { preference, newValue ->
                preference.summary = newValue.toString().takeIf { text -> text.isNotEmpty() } ?: currentValue
                true
            }
        }

        findPreference<EditTextPreference>("bsauth_account_domain")?.let {
            val currentValue = regionType.accountDomain
            it.summary = it.text.takeUnless { value -> value.isNullOrEmpty() } ?: currentValue
            it.setOnPreferenceChangeListener { preference, newValue ->
                preference.summary = newValue.toString().takeIf { text -> text.isNotEmpty() } ?: currentValue
                true
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(InsetsHelper) {
            // The list is padded for the bottom and side system insets.
            listView.applyWindowInsets(InsetsHelper.Direction.BOTTOM or InsetsHelper.Direction.HORIZONTAL)
        }
    }
}
