/*
 * Shows a camera's device settings as a preference list inside a swipe-to-refresh container, and
 * sends the user's edits back to a view model shared with the host activity. When the preferences
 * are created, the fragment loads the XML and, based on whether the camera model is wireless,
 * shows either the IP mode row or the Wi-Fi row. It then binds observers that copy each view-model
 * value into its row, and listeners that pass edits, navigation and restart requests to the view
 * model. The time zone row returns its choice through an activity result. Both pull-to-refresh and
 * the view model's loading state drive the same spinner.
 */
package com.zalvono.dscam.cameraedit

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.preference.Preference
import com.zalvono.bee.cam.ui.component.snackbar.BCSnackbarState
import com.zalvono.bee.cam.ui.firmware.update.setting.FirmwareUpdateSettingActivity
import com.zalvono.dscam.R
import com.zalvono.dscam.cameraadd.CamAddDefine
import com.zalvono.dscam.databinding.FragmentRefreshContainerBinding
import com.zalvono.dscam.fragments.PreferenceFragmentWithLifecycleLog
import com.zalvono.dscam.synocam.SynoCamModel
import com.zalvono.dscam.synocam.isWireless
import com.zalvono.svslib.core.util.SVSDateUtils
import com.zalvono.svslib.core.util.isValidCameraName
import com.zalvono.svslib.ui.preference.SVSButtonPreference
import com.zalvono.svslib.ui.preference.SVSEditTextPreference
import com.zalvono.svslib.ui.preference.base.SVSListPreference
import kotlinx.coroutines.launch

class CamDeviceManagementFragment : PreferenceFragmentWithLifecycleLog() {

    /**
     * Inflated on first use. onCreateView returns its root, with the preference list placed inside
     * fragmentContainer.
     */
    internal val binding: FragmentRefreshContainerBinding by lazy { FragmentRefreshContainerBinding.inflate(
        layoutInflater
    ) }
    /**
     * Scoped to the activity, so every fragment of the same activity shares this instance and its
     * camera data.
     */
    internal val viewModel: CamDeviceManagementViewModel by activityViewModels { CamDeviceManagementViewModel.FACTORY }
    /**
     * These lookups must not run before addPreferencesFromResource. An earlier lookup would find
     * nothing, and the lazy delegate would keep that null.
     */
    private val camName: SVSEditTextPreference? by lazy { findPreference("camera_name") }
    private val model: Preference? by lazy { findPreference("camera_model") }
    private val sn: Preference? by lazy { findPreference("sn") }
    private val macAddress: Preference? by lazy { findPreference("mac_address") }
    private val editWifi: Preference? by lazy { findPreference("wifi") }
    private val ipAddress: Preference? by lazy { findPreference("ip_address") }
    private val ipMode: Preference? by lazy { findPreference("ip_mode") }
    private val camAccount: SVSEditTextPreference? by lazy { findPreference("camera_account") }
    private val changePassword: Preference? by lazy { findPreference("change_password") }
    private val currentTime: Preference? by lazy { findPreference("current_time") }
    private val timeZone: Preference? by lazy { findPreference("time_zone") }
    private val daylightSavingTime: SVSListPreference? by lazy { findPreference("daylight_saving_time") }
    private val ntp: Preference? by lazy { findPreference("ntp_server") }
    internal val version: Preference? by lazy { findPreference("version") }
    private val restartBtn: SVSButtonPreference? by lazy { findPreference(
        "restart_button"
    ) }

    /**
     * Registered while the fragment is constructed, as the Activity Result API requires. A missing
     * or blank "timezone" extra leaves the time zone unchanged.
     */
    private val timeZoneSearchLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        val timeZone = it.data?.getStringExtra("timezone")
        if (timeZone?.isNotEmpty() == true) {
            viewModel.updateTimeZone(timeZone)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The list view built by the superclass goes into fragmentContainer, so the swipe layout
        // wraps the scrolling preferences.
        val contentView = super.onCreateView(inflater, container, savedInstanceState)
        binding.fragmentContainer.addView(contentView)
        return binding.root
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.pref_device_management)

        val isWifiCamera = SynoCamModel.get(viewModel.camModel?.deviceModel ?: "").isWireless

        // Exactly one of the two rows is visible. Wireless cameras get the Wi-Fi editor and wired
        // cameras get IP mode.
        ipMode?.isVisible = !isWifiCamera
        editWifi?.isVisible = isWifiCamera
        // This runs before the view exists, so the observers bound here cannot rely on the view
        // lifecycle.
        bindUIObserver()
        bindUIChangeListener()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initSwipeRefreshLayout()
        observeViewModel()
    }

    private fun bindUIObserver() {
        viewModel.observeSnackbarState {
            // Null states are skipped. Only real states reach the global snackbar.
            it?.let { state -> BCSnackbarState.tryEmit(state) }
        }

        viewModel.observeCamAccount {
            camAccount?.text = it
        }

        viewModel.observeCamName {
            // The row stays unselectable until the view model reports real data, which prevents
            // edits to a placeholder name.
            camName?.isSelectable = it.hasData
            camName?.text = it.text ?: ""
        }

        viewModel.observeCamDeviceModel {
            model?.summary = it
        }

        viewModel.observeCamSN {
            sn?.summary = it
        }

        viewModel.observeCamMacAddress {
            macAddress?.summary = it
        }

        viewModel.observeCamWifi {
            editWifi?.isSelectable = it.hasData
            editWifi?.summary = it.text
        }

        viewModel.observeIpAddress {
            ipAddress?.summary = it
        }

        viewModel.observeIpMode {
            ipMode?.setSummary(it.stringResId)
        }

        viewModel.observeCurrentTime {
            currentTime?.summary = it
        }

        viewModel.observeTimeZone {
            timeZone?.isSelectable = it.hasData
            timeZone?.summary = it.text
        }

        viewModel.observeDaylightSavingTime {
            daylightSavingTime?.isSelectable = it.hasData
            daylightSavingTime?.apply {
                // If the text is not one of the entries, indexOf gives -1 and the selected value
                // is left alone. The summary still shows the text.
                entries?.indexOf(it.text)?.let { index ->
                    if (index >= 0) {
                        setValueIndex(index)
                    }
                }

                summary = it.text
            }
        }

        // The summary is the "last changed" label, then " : ", then the timestamp formatted with
        // DATE_FMT.
        viewModel.observePasswordEditTime {
            changePassword?.let { pref ->
                pref.summary = getString(R.string.last_changed) + " : " +
                        SVSDateUtils.timestampToDateFmtString(it, DATE_FMT)
            }
        }

        viewModel.observeNtp {
            ntp?.summary = it
        }

        // Collection runs while the fragment itself is at least STARTED. The pair's first value
        // controls selectability and the second sets the summary.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.observeVersionFlow.collect {
                    version?.apply {
                        isSelectable = it.first
                        summary = it.second
                    }
                }
            }
        }
    }

    private fun bindUIChangeListener() {
        camName?.let {
            // Returning true lets the preference keep the new text, in addition to sending it to
            // the view model.
            it.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, name ->
                viewModel.updateCamName(name as String)
                true
            }
            it.setErrorHint(getString(R.string.invalid_name))
            // Input that fails isValidCameraName is rejected, and the invalid-name hint is shown.
            it.textValidator = {
                it.isValidCameraName()
            }
        }

        camAccount?.let {
            it.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, username ->
                viewModel.updateCamAccount(username as String)
                true
            }
            it.setErrorHint(getString(R.string.str_use_other_account))
            // A username is accepted only when accountError reports no rule violation.
            it.textValidator = {
                viewModel.accountError(it) == CamAddDefine.AccountRulesError.NONE
            }
        }

        // Each navigation row only asks the view model to open the target activity. Returning
        // false leaves the click unconsumed by this listener.
        editWifi?.setOnPreferenceClickListener {
            viewModel.goto(CamEditWifiActivity::class.java)
            false
        }

        ipMode?.setOnPreferenceClickListener {
            viewModel.goto(CamEditNetworkActivity::class.java)
            false
        }

        changePassword?.setOnPreferenceClickListener {
            viewModel.goto(CamChangePasswordActivity::class.java)
            false
        }

        restartBtn?.onButtonClickListener = View.OnClickListener {
            AlertDialog.Builder(requireContext()).apply {
                setTitle(R.string.reboot)
                setNegativeButton(R.string.str_cancel, null)
                setMessage(R.string.desc_reboot)
                setPositiveButton(R.string.reboot_now, confirmRestartListener())
            }.show()
        }

        // Returning false keeps the list from storing the pick itself. The shown value changes
        // only when observeDaylightSavingTime delivers the updated text.
        daylightSavingTime?.setOnPreferenceChangeListener { _, newValue ->
            viewModel.updateDaylightSavingTime(newValue as String)
            false
        }

        timeZone?.setOnPreferenceClickListener {
            // Nothing opens if the camera has no id or createIntent returns null. The current zone
            // text is passed so the search screen can start from it.
            viewModel.camModel?.id?.let {
                CamTimeZoneSearchActivity.createIntent(requireContext(), it, viewModel.timeZone?.text)?.let { intent ->
                    timeZoneSearchLauncher.launch(intent)
                }
            }
            false
        }

        version?.setOnPreferenceClickListener {
            viewModel.camModel?.let {
                // The firmware screen opens only when the camera's serial number is known. Extras
                // from newIntent are copied onto the outgoing intent.
                if (it.serialNumber != null) {
                    viewModel.goto(FirmwareUpdateSettingActivity::class.java) {
                        val bundle = FirmwareUpdateSettingActivity.newIntent(requireContext())
                        it.putExtras(bundle)
                    }
                }
            }

            false
        }
    }

    /**
     * After the view model reports the restart, the host activity is finished if the fragment is
     * still attached.
     */
    private fun confirmRestartListener() = DialogInterface.OnClickListener { _, _ ->
        viewModel.restartCam {
            activity?.run {
                finish()
            }
        }
    }

    private fun initSwipeRefreshLayout() {
        binding.swipeRefreshLayout.let {
            it.setColorSchemeResources(R.color.AC4)
            it.setOnRefreshListener {
                // The spinner is cleared once fetchCurrentSettings returns, whatever the loading
                // state emitted during the fetch.
                lifecycleScope.launch {
                    viewModel.fetchCurrentSettings()
                    binding.swipeRefreshLayout.isRefreshing = false
                }
            }
        }
    }

    private fun observeViewModel() {
        lifecycleScope.launch {
            // This is tied to the view lifecycle, so collection stops when the view is destroyed
            // and restarts for a new view.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.isLoadingState.collect {
                    binding.swipeRefreshLayout.isRefreshing = it
                }
            }
        }
    }

    companion object {
        /**
         * The pattern does not pad the month or day. Single-digit values print as one digit.
         */
        const val DATE_FMT = "yyyy-M-d"
    }
}
