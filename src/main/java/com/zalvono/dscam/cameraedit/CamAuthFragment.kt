/*
 * Binds the account and password preferences to the activity's CamAuthViewModel both ways: edits
 * are pushed into the view model, and observed values are written back into the fields.
 */
package com.zalvono.dscam.cameraedit

import android.os.Bundle
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.zalvono.dscam.R
import com.zalvono.dscam.fragments.PreferenceFragmentWithLifecycleLog
import com.zalvono.svslib.ui.preference.SVSInlineEditTextPreference
import com.zalvono.svslib.ui.preference.SVSInlinePasswordPreference

class CamAuthFragment : PreferenceFragmentWithLifecycleLog() {

    private val viewModel: CamAuthViewModel by activityViewModels()

    /**
     * The lazy lookup caches its first result, so it must first run after the preference XML is
     * inflated, or null is kept.
     */
    private val account by lazy {
        findPreference<SVSInlineEditTextPreference>("account")
    }
    private val password by lazy {
        findPreference<SVSInlinePasswordPreference>("password")
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.pref_auth_camera)
        bindUiChangeListener()
        bindObserver()
    }

    private fun bindUiChangeListener() {
        account?.setOnPreferenceChangeListener { _, newValue ->
            viewModel.updateAccount(newValue as String)
            // Returning true lets the preference accept the new value.
            true
        }

        password?.setOnPreferenceChangeListener { _, newValue ->
            viewModel.updatePassword(newValue as String)
            true
        }
    }

    // observeAccount / observePassword are functions taking (owner, observer)
    private fun bindObserver() {
        // Observing with the fragment as owner ties the updates to its lifecycle.
        viewModel.observeAccount(this, Observer { account?.text = it })
        viewModel.observePassword(this, Observer { password?.text = it })
    }
}
