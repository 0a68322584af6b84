/*
 * Collects an account and password on a preference screen and authenticates a camera through a
 * view model shared with the host activity. Edits to either preference are written into the view
 * model's account and password flows, and collecting those flows writes the values back into the
 * preferences, so the screen and the view model stay in step. The done menu item runs
 * authenticateCamera and shows a retry dialog on failure. When the host is WifiCamDebugActivity
 * and its intent marks the camera as activated with a serial number, autoAuthenticate runs once
 * the view exists. The view model's loading flow drives the activity's loading indicator, which is
 * switched off on pause.
 */
package com.zalvono.dscam.camera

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
import com.zalvono.dscam.debug.wificam.WifiCamDebugActivity
import com.zalvono.dscam.fragments.PreferenceFragmentWithLifecycleLog
import com.zalvono.svslib.core.util.pref
import com.zalvono.svslib.ui.component.activity.SVSBaseActivity
import com.zalvono.svslib.ui.preference.SVSInlineEditTextPreference
import com.zalvono.svslib.ui.preference.SVSInlinePasswordPreference
import com.zalvono.svslib.ui.preference.SVSTextPreference
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 *  Camera authentication over Bluetooth
 */
class SynoCamBleAuthFragment : PreferenceFragmentWithLifecycleLog() {
    private val descPref: SVSTextPreference by pref("auth_desc")

    internal val accountPref: SVSInlineEditTextPreference by pref("account")
    internal val passwordPref: SVSInlinePasswordPreference by pref("password")

    /**
     * Scoped to the activity, so every fragment of the same activity gets this one instance and
     * its field values.
     */
    private val authVM: SynoCamBleAuthViewModel by activityViewModels {
        SynoCamBleAuthViewModel.Factory(requireActivity())
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.widget_cancelable_activity_menu, menu)
        menu.findItem(R.id.cancelable_done)?.setTitle(R.string.str_done)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.cancelable_done) {
            // Handle done item selection
            lifecycleScope.launch {
                // Runs in the fragment's scope rather than the view's, so the request is not
                // cancelled when only the view is torn down.
                if (!authVM.authenticateCamera(requireContext())) {
                    showAuthErrorDialog()
                }
            }
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Without this call the fragment's onCreateOptionsMenu is never invoked and the done item
        // does not appear.
        setHasOptionsMenu(true)
        // Tied to the view lifecycle, so collection stops when the view is destroyed. The cast
        // assumes the host extends SVSBaseActivity.
        viewLifecycleOwner.lifecycleScope.launch {
            authVM.isLoadingState.collect {
                (requireActivity() as SVSBaseActivity).setLoading(it, true)
            }
        }

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tryAutoAuthenticate()
    }

    private fun tryAutoAuthenticate() {
        val activity = this.requireActivity()
        // Both extras are required. For example, activated=true with no serial gives "" and no
        // attempt is made.
        if (activity is WifiCamDebugActivity) {
            val curIntent = activity.intent
            val serialNumber = curIntent.getStringExtra("serial_number") ?: ""
            val activated = curIntent.getBooleanExtra("activated", false)
            if (activated && serialNumber.isNotEmpty()) {
                lifecycleScope.launch {
                    if (!authVM.autoAuthenticate(requireContext(), serialNumber)) {
                        showAutoAuthErrorDialog()
                    } else {
                        // Emitting true to authStateField reports a successful automatic login to
                        // whatever collects it.
                        authVM.authStateField.emit(true)
                    }
                }

            }
        }
    }

    override fun onPause() {
        // Clears the indicator so it is not left on if the screen is left while a request is still
        // running.
        super.onPause()
        (requireActivity() as SVSBaseActivity).isLoading = false
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.pref_auth_camera)
        descPref.isVisible = true
        descPref.text = getString(R.string.bluetooth_auth_desc)

        // These collectors use the fragment scope, so they keep running for the fragment's whole
        // lifetime.
        lifecycleScope.launch {
            authVM.accountField.collect {
                accountPref.text = it
            }
        }
        lifecycleScope.launch {
            authVM.passwordField.collect {
                passwordPref.text = it
            }
        }

        // Returning true lets the preference keep the new value. The cast assumes the editor
        // always supplies a String.
        accountPref.setOnPreferenceChangeListener { _, newValue ->
            authVM.accountField.update { newValue as String }
            true
        }
        passwordPref.setOnPreferenceChangeListener { _, newValue ->
            authVM.passwordField.update { newValue as String }
            true
        }
    }

    private fun showAuthErrorDialog() {
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.try_again)
            .setMessage(R.string.str_verify_failed)
            .setPositiveButton(R.string.str_ok, null)
            .show()
    }

    private fun showAutoAuthErrorDialog() {
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.try_again)
            .setMessage(R.string.str_verify_failed)
            .setPositiveButton(R.string.str_ok, null)
            .setOnDismissListener {
                // Unlike a manual failure, dismissing this dialog closes the whole activity.
                requireActivity().finish()
            }
            .show()
    }
}
