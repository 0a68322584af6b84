/*
 * Builds a developer settings screen from a preference XML resource, wires click and change
 * listeners, and fills summaries with app, OS, login, notification and stream details. The
 * preference fields are resolved by key through the pref delegate, and they are used only inside
 * onCreatePreferences after the resource is added. Stream type comes from a view model shared with
 * the host activity and is collected in the fragment's lifecycle scope. Both debug entries can go
 * through showPasswordDialog, which runs a compare lambda and then, on a match, a success lambda.
 * The full debug page skips the dialog once NewDebugUtility is enabled.
 */
package com.zalvono.dscam.activities

import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.google.android.material.snackbar.Snackbar
import com.zalvono.dscam.R
import com.zalvono.dscam.debug.DebugPreferenceHelper
import com.zalvono.dscam.debug.DebugSettingsActivity
import com.zalvono.dscam.debug.NewDebugUtility
import com.zalvono.dscam.utils.SynoUtils
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslib.core.util.SVSPrefUtils
import com.zalvono.svslib.core.util.SVSUtils
import com.zalvono.svslib.core.util.pref
import com.zalvono.svslib.ui.preference.base.SVSListPreference
import com.zalvono.svslibx.log.SLog
import com.zalvono.svslibx.log.export
import io.github.aakira.napier.LogLevel
import kotlinx.coroutines.launch

class DeveloperFragment : PreferenceFragmentCompat(), TagName {

    /**
     * Scoped to the host activity, so every fragment of that activity shares one stream type flow.
     */
    private val viewModel: DeveloperViewModel by activityViewModels()

    private val exportLogPref by pref<Preference>("export_log")
    private val logLevelPref by pref<SVSListPreference>("log_level")
    private val debugPref by pref<Preference>("debug")
    private val fullDebugPref by pref<Preference>("full_debug")

    private val appVersion by pref<Preference>("ds_cam_version")
    private val osVersion by pref<Preference>("os_version")
    private val connectionType by pref<Preference>("connection_type")
    private val https by pref<Preference>("https")
    private val ipAddress by pref<Preference>("ip_address")
    private val svsVersion by pref<Preference>("svs_version")
    private val streamType by pref<Preference>("stream_type")
    private val notificationTargetId by pref<Preference>("notification_target_id")
    private val notificationToken by pref<Preference>("notification_token")

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.pref_developer)

        // Returning true marks the click as handled.
        exportLogPref.setOnPreferenceClickListener {
            SLog.export()
            true
        }
        logLevelPref.apply {
            // Labels and stored values pair by index, so choosing "All logs" stores "VERBOSE".
            entries = arrayOf("Essential debug logs", "All logs")
            entryValues = arrayOf("DEBUG", "VERBOSE")
            // Any value other than "VERBOSE", including "DEBUG", maps to LogLevel.DEBUG. Returning
            // true accepts the change so the preference keeps the new value.
            setOnPreferenceChangeListener { _, logLevel ->
                SLog.logLevel = (
                    when (logLevel as String) {
                        "VERBOSE" -> LogLevel.VERBOSE
                        "DEBUG" -> LogLevel.DEBUG
                        else -> LogLevel.DEBUG
                    }
                )
                true
            }
        }
        appVersion.summary = SVSUtils.getAppVersionString()

        DebugPreferenceHelper.setupAndroidVersion(osVersion)
        DebugPreferenceHelper.setupSvsVersion(svsVersion)

        // Connection, IP and HTTPS rows are filled only when login data exists. With no login they
        // keep whatever summary they already had.
        SVSPrefUtils.getCurrentLoginData(requireContext())?.also { loginData ->
            DebugPreferenceHelper.setupConnectionType(connectionType, loginData)
            DebugPreferenceHelper.setupIpAddress(ipAddress, loginData)
            DebugPreferenceHelper.setupHttpsStatus(https, loginData)
        }

        DebugPreferenceHelper.setupNotificationTargetId(notificationTargetId, lifecycleScope)
        DebugPreferenceHelper.setupNotificationToken(notificationToken, lifecycleScope, requireContext())

        // Each emitted enum sets the summary to its constant name, for example "WebSocket". The
        // collection lasts as long as lifecycleScope.
        lifecycleScope.launch {
            viewModel.streamType.collect {
                streamType.summary = it.name
            }
        }

        // The debug page is protected by a fixed password
        debugPref.setOnPreferenceClickListener {
            showPasswordDialog(onComparePassword = { password -> "BeeCamera" == password }) {
                openDebugPage()
            }
            true
        }
        fullDebugPref.setOnPreferenceClickListener {
            // After a correct password, later taps open the page directly without the dialog.
            if (NewDebugUtility.enabled) {
                openFullDebugPage()
            } else {
                // Any entry of passwordSet is accepted, and the matched value is stored as
                // currentPassword before the page opens.
                showPasswordDialog(onComparePassword = { password -> NewDebugUtility.passwordSet.contains(password) }) {
                    NewDebugUtility.enabled = true
                    NewDebugUtility.currentPassword = it
                    openFullDebugPage()
                }
            }
            true
        }
    }

    /**
     * Reads the typed text only when OK is pressed. The dialog is dismissed on both a match and a
     * mismatch, so a retry needs another tap on the preference.
     */
    private fun showPasswordDialog(
        onComparePassword: (String) -> Boolean,
        onPasswordCorrect: (String) -> Unit,
    ) {
        // The parent is null because the AlertDialog supplies the container for the view.
        val passwordDialogView = layoutInflater.inflate(R.layout.dialog_password_input, null)
        val editText = passwordDialogView.findViewById<EditText>(R.id.password_input)

        AlertDialog.Builder(requireContext())
            .setTitle(R.string.str_enter_password)
            .setView(passwordDialogView)
            .setPositiveButton(R.string.str_ok) { dialog, _ ->
                val password = editText.text.toString()
                if (onComparePassword(password)) {
                    onPasswordCorrect(password)
                    dialog.dismiss()
                } else {
                    // The Snackbar is attached to the fragment's own view because the dialog is
                    // about to close.
                    Snackbar.make(requireView(), "Incorrect password", Snackbar.LENGTH_SHORT).show()
                    dialog.dismiss()
                }
            }
            .setNegativeButton(R.string.str_cancel) { dialog, _ -> dialog.cancel() }
            .show()
    }

    private fun openDebugPage() {
        // Both open helpers pass a label, the fragment and an explicit Intent to
        // SynoUtils.startActivityWithFlag.
        SynoUtils.startActivityWithFlag("DebugActivity", this, Intent(requireActivity(), DebugActivity::class.java))
    }
    private fun openFullDebugPage() {
        SynoUtils.startActivityWithFlag("DebugSettingsActivity", this, Intent(requireActivity(), DebugSettingsActivity::class.java))
    }
}
