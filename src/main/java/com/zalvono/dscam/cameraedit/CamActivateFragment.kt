/*
 * Hosts the camera activation form: a model row plus account, password and confirmation fields
 * loaded from XML. Field edits flow into the shared view model through change listeners, and
 * view-model values flow back into the fields through observers. Input checkers ask the view model
 * for rule errors and show the matching hint. The preference lookups are lazy and resolve only
 * once onCreatePreferences has loaded the XML.
 */
package com.zalvono.dscam.cameraedit

import android.os.Bundle
import androidx.fragment.app.activityViewModels
import androidx.preference.Preference
import com.zalvono.dscam.R
import com.zalvono.dscam.cameraadd.CamAddDefine
import com.zalvono.dscam.fragments.PreferenceFragmentWithLifecycleLog
import com.zalvono.svslib.ui.preference.SVSInlineEditTextPreference
import com.zalvono.svslib.ui.preference.SVSInlinePasswordPreference

class CamActivateFragment : PreferenceFragmentWithLifecycleLog() {

    /**
     * Scoped to the host activity, so the activity and this fragment share one instance and its
     * credentials.
     */
    private val viewModel by activityViewModels<CamActivateViewModel>()

    //Preference
    private val model by lazy { findPreference<Preference>("model") }
    private val account by lazy { findPreference<SVSInlineEditTextPreference>("account") }
    private val password by lazy { findPreference<SVSInlinePasswordPreference>("password") }
    private val confirmPassword by lazy { findPreference<SVSInlinePasswordPreference>("confirm_password") }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Must run first: the lazy preference fields look up keys in this hierarchy and would
        // resolve to null before it exists.
        addPreferencesFromResource(R.xml.pref_activate_camera)
        initUi()
        bindUiChangeListener()
        bindObserver()
    }

    private fun initUi() {
        // Shows the error hint and reports whether the current input is valid
        account?.inputChecker = {
            when (CamAddDefine.AccountRulesError.NONE) {
                // The hint is set from whatever error comes back, including NONE; the branch
                // yields true only when that error equals NONE.
                viewModel.getAccountError().apply {
                    account?.errorHint = getString(errorHintRes)
                } -> true
                else -> false
            }
        }

        password?.inputChecker = {
            when (CamAddDefine.PasswordRulesError.NONE) {
                viewModel.getPasswordError().apply {
                    password?.errorHint = getString(errorHintRes)
                } -> true
                else -> false
            }
        }

        // Read once here and not observed, so the summary stays empty if camModel is still null
        // when the fragment is created.
        model?.summary = viewModel.camModel?.name
    }

    private fun bindUiChangeListener() {
        account?.setOnPreferenceChangeListener { _, newValue ->
            viewModel.account = newValue as String
            true
        }
        password?.setOnPreferenceChangeListener { _, newValue ->
            viewModel.password = newValue as String
            true
        }
        confirmPassword?.setOnPreferenceChangeListener { _, newValue ->
            viewModel.confirmPassword = newValue as String
            true
        }
    }

    private fun bindObserver() {
        viewModel.observeAccount(this) { acc -> account?.text = acc }
        viewModel.observePassword(this) { pwd -> password?.text = pwd }
        viewModel.observeConfirmPassword(this) { pwd -> confirmPassword?.text = pwd }
    }
}
