/*
 * Shows a screen where the user types a camera account and password and checks them when Done is
 * tapped. The two fields and configVM's accountFlow and passwordFlow stay in step both ways: each
 * flow value is written into its field, and each edit is pushed back into its flow. Both view
 * models are scoped to the activity, so other screens sharing it see the same values. On Done, the
 * result of authenticateCamera is published through pageVM.needAuthenticate, with pageVM.isLoading
 * set around the call.
 */
package com.zalvono.dscam.cameraedit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.zalvono.dscam.R
import com.zalvono.dscam.fragments.PreferenceFragmentWithLifecycleLog
import com.zalvono.svslib.core.util.pref
import com.zalvono.svslib.ui.preference.SVSInlineEditTextPreference
import com.zalvono.svslib.ui.preference.SVSInlinePasswordPreference
import com.zalvono.svslib.ui.preference.SVSTextPreference
import com.zalvono.sylibx.webapi.extension.require
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Account/Password authentication page.
 */
class CamEditWifiConnectionBleAuthFragment : PreferenceFragmentWithLifecycleLog() {

    private val descPref: SVSTextPreference by pref("auth_desc")
    private val accountPref: SVSInlineEditTextPreference by pref("account")
    private val passwordPref: SVSInlinePasswordPreference by pref("password")

    private val pageVM: CamEditWifiConnectionPageViewModel by activityViewModels {
        CamEditWifiConnectionPageViewModel.provideFactory(requireActivity())
    }

    /**
     * The factory runs only when configVM is first read, so pageVM.camModel at that moment is what
     * the config view model is built with.
     */
    private val configVM: SynoCamWifiEditConfigViewModel by activityViewModels {
        val owner = requireActivity()
        SynoCamWifiEditConfigViewModel.Factory(owner, pageVM.camModel.require())
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.widget_cancelable_activity_menu, menu)
        menu.findItem(R.id.cancelable_done)?.setTitle(R.string.str_done)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.cancelable_done) {
            // Tapped Done to authenticate with the entered account/password
            lifecycleScope.launch {
                // If either value is null, the coroutine ends before isLoading is set or a dialog
                // is shown, so tapping Done has no visible effect.
                val camModel = pageVM.camModel ?: return@launch
                val wifiInfo = pageVM.scanResult ?: return@launch

                pageVM.isLoading = true

                // Confirm the account/password is matched
                val isLoginSuccess = configVM.authenticateCamera(requireContext(), camModel, wifiInfo)
                // Update authentication state
                pageVM.needAuthenticate.emit(!isLoginSuccess)

                pageVM.isLoading = false

                // A success shows nothing here; its only effect is the false sent on
                // needAuthenticate.
                if (!isLoginSuccess) {
                    AlertDialog.Builder(requireContext())
                        .setTitle(R.string.try_again)
                        .setMessage(R.string.str_verify_failed)
                        .setPositiveButton(R.string.str_ok, null).show()
                }
            }
            // This returns true right away, before the launched check has finished.
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Without this, onCreateOptionsMenu is not called and the Done item never appears.
        setHasOptionsMenu(true)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // The resource is loaded first so the keys read by the fields above exist before they are
        // used.
        addPreferencesFromResource(R.xml.pref_auth_camera)
        descPref.run {
            isVisible = true
            text = getString(R.string.bluetooth_auth_desc)
        }

        // The collection runs in the fragment's lifecycleScope, so it continues until the fragment
        // is destroyed.
        lifecycleScope.launch {
            configVM.accountFlow.collect {
                accountPref.text = it
            }
        }

        lifecycleScope.launch {
            configVM.passwordFlow.collect {
                passwordPref.text = it
            }
        }

        // Returning true lets the field keep the typed text; the flow then gets the same string,
        // and the collector above writes it back unchanged.
        accountPref.setOnPreferenceChangeListener { _, newValue ->
            configVM.accountFlow.update { newValue as String }
            true
        }

        passwordPref.setOnPreferenceChangeListener { _, newValue ->
            configVM.passwordFlow.update { newValue as String }
            true
        }
    }
}
