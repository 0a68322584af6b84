/*
 * Shows a preference screen for editing a camera's connection settings (host, ports, HTTPS switch,
 * account and password), plus Wi-Fi entries that appear only for wireless models.
 * onCreatePreferences inflates the XML, then sets visibility and the hint link, wires change
 * listeners that push edits into the activity-scoped view model, and finally binds observers that
 * copy view-model values back into the fields. Navigation to the Wi-Fi screen goes through the
 * view model, which is given pageLauncher. When that launched page returns, the hosting activity
 * closes. Port fields use -1 for an empty value in both directions.
 */
package com.zalvono.dscam.cameraedit

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.method.LinkMovementMethod
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.activityViewModels
import androidx.preference.Preference
import androidx.preference.SwitchPreference
import com.zalvono.bee.cam.ui.component.click.TagHyperlinkHelper
import com.zalvono.dscam.R
import com.zalvono.dscam.fragments.PreferenceFragmentWithLifecycleLog
import com.zalvono.dscam.synocam.SynoCamModel
import com.zalvono.dscam.synocam.isWireless
import com.zalvono.dscam.utils.SynoUtils
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslib.core.util.pref
import com.zalvono.svslib.ui.preference.SVSInlineEditIpPreference
import com.zalvono.svslib.ui.preference.SVSInlineEditNumberPreference
import com.zalvono.svslib.ui.preference.SVSInlineEditTextPreference
import com.zalvono.svslib.ui.preference.SVSInlinePasswordPreference
import com.zalvono.svslib.ui.preference.SVSPreferenceCategory
import com.zalvono.svslib.ui.preference.base.SVSPreference

class CamEditConnectionFragment : PreferenceFragmentWithLifecycleLog(), TagName {

    /**
     * Created lazily on first access, when pageLauncher, a property initialized at construction,
     * already exists; the factory hands the launcher to the view model so it can start pages
     * itself.
     */
    private val viewModel: CamEditConnectionViewModel by activityViewModels {
        CamEditConnectionViewModel.Factory(requireActivity().application, pageLauncher)
    }

    /**
     * Registered as a property initializer, so registration happens while the fragment is being
     * constructed. The result is ignored: any return, including a cancel, closes the activity, and
     * the cast fails if another activity hosts this fragment.
     */
    private val pageLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        (requireActivity() as CamEditConnectionActivity).closeActivity()
    }

    /**
     * The keys name preferences in R.xml.pref_edit_connection; in this class they are used only
     * after that resource is inflated in onCreatePreferences.
     */
    private val hint: SVSPreference by pref("hint")
    private val host: SVSInlineEditIpPreference by pref("host")
    private val port: SVSInlineEditNumberPreference by pref("port")
    private val rtspPort: SVSInlineEditNumberPreference by pref("rtsp_port")
    private val httpsSwitch: SwitchPreference by pref("is_https")
    private val wifi: Preference by pref("wifi")
    private val wifiEditPunch: Preference by pref("wifi_edit_punch")
    private val authCategory: SVSPreferenceCategory by pref("auth")
    private val wifiCategory: SVSPreferenceCategory by pref("wifi_category")
    private val punchCategory: SVSPreferenceCategory by pref("wifi_edit_punch_category")
    private val authDivider: Preference by pref("auth_above_divider")
    private val wifiDivider: Preference by pref("wifi_above_divider")
    private val punchDivider: Preference by pref("punch_above_divider")


    private val account: SVSInlineEditTextPreference by pref("account")
    private val password: SVSInlinePasswordPreference by pref("password")

    /**
     * A null camModel falls back to an empty model name, so the answer then depends on what
     * SynoCamModel.get returns for "".
     */
    private fun isWireless() : Boolean {
        return SynoCamModel.get(viewModel.camModel?.deviceModel ?: "").isWireless
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Must come first, since initUI and the binding steps read the preference delegates.
        addPreferencesFromResource(R.xml.pref_edit_connection)
        initUI()
        bindUIChangeListener()
        bindObserver()
    }

    private fun initUI() {
        // The auth group and its divider are always hidden, while the Wi-Fi and punch groups and
        // their dividers follow isWireless().
        authCategory.isVisible = false
        wifiCategory.isVisible = isWireless()
        punchCategory.isVisible = isWireless()
        authDivider.isVisible = false
        wifiDivider.isVisible = isWireless()
        punchDivider.isVisible = isWireless()

        // Without this movement method, the link spans set in the summary below would not respond
        // to taps.
        hint.summaryMovementMethod = LinkMovementMethod.getInstance()
        val helpText = getString(R.string.edit_connection_hint)
        // Turns the <a> tag in the hint into a link that opens the help page
        hint.setSummary(
                TagHyperlinkHelper.getHyperLinkString(
                        helpText,
                        listOf(
                                TagHyperlinkHelper.LinkInfo(
                                        tag = "a",
                                        color = requireContext().getColor(R.color.AC4),
                                        hasUnderline = false,
                                        url = "https://help.example/disconnected",
                                        onClick = {
                                            it?.let { id ->
                                                Uri.parse(id)?.let {
                                                    // The URL string passed to the callback is parsed
                                                    // and opened in a viewer; a null value opens
                                                    // nothing.
                                                    val intent = Intent(Intent.ACTION_VIEW, it)
                                                    SynoUtils.startActivityWithFlag(tagName, requireActivity(), intent)
                                                }
                                            }
                                        }
                                )
                        ))
        )

    }

    private fun bindUIChangeListener() {
        // Returning true marks the click handled; the page is launched through pageLauncher, so
        // coming back closes this activity.
        wifi.setOnPreferenceClickListener {
            viewModel.goto(CamEditWifiConnectionActivity::class.java)
            true
        }
        host.setOnPreferenceChangeListener { _, newValue ->
            viewModel.updateHost(newValue as String); true }
        // An empty entry becomes -1 and "8080" becomes 8080, but "80a" or an overflowing number
        // makes toIntOrNull return null. The listener then returns false, so the edit is rejected
        // and the view model is left unchanged.
        port.setOnPreferenceChangeListener { _, newValue ->
            viewModel.updatePort((newValue as String).let{ if (it.isNullOrEmpty()) -1 else it.toIntOrNull()} ?: return@setOnPreferenceChangeListener false); true }
        // Same parsing and rejection rules as the port above.
        rtspPort.setOnPreferenceChangeListener { _, newValue ->
            viewModel.updateRtspPort((newValue as String).let{ if (it.isNullOrEmpty()) -1 else it.toIntOrNull()} ?: return@setOnPreferenceChangeListener false); true }
        account.setOnPreferenceChangeListener { _, newValue ->
            viewModel.updateAccount(newValue as String); true }
        password.setOnPreferenceChangeListener { _, newValue ->
            viewModel.updatePassword(newValue as String); true }
        httpsSwitch.setOnPreferenceChangeListener { _, newValue ->
            viewModel.updateIsHttps(newValue as Boolean)
            true
        }

        // Opens the same Wi-Fi screen as the wifi entry, but the lambda adds DO_PUNCH=true to the
        // intent before it is launched.
        wifiEditPunch.setOnPreferenceClickListener {
            viewModel.goto(CamEditWifiConnectionActivity::class.java) { intent ->
                intent.putExtra("DO_PUNCH", true)
            }
            true
        }

    }

    private fun bindObserver() {
        // Each observer is registered with this fragment and copies one view-model value into its
        // field.
        viewModel.observeAccount.invoke(this) {
            account.text = it
        }
        viewModel.observePassword.invoke(this) {
            password.text = it
        }
        viewModel.observeHost.invoke(this) {
            host.text = it
        }
        viewModel.observePort.invoke(this) {
            // -1 is shown as an empty field, mirroring the listener, so clearing the port
            // round-trips as -1.
            port.text = if (it == -1) "" else it.toString()
        }

        viewModel.observeRtspPort.invoke(this) {
            rtspPort.text = if (it == -1) "" else it.toString()
        }

        viewModel.observeIsHttps.invoke(this) {
            httpsSwitch.isChecked = it
        }

    }
}
