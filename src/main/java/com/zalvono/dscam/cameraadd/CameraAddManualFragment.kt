/*
 * Builds an editable list of cameras to add by address, keeping one preference section per
 * SynoCamInfo held in an activity-scoped view model. refresh clears the screen and inflates the
 * section XML once per list entry. Each bind method copies the model's value into its widget and
 * installs a listener that writes edits back into the same SynoCamInfo. Every inflated key gets a
 * "#id" suffix so repeated copies of the section stay distinct and can be looked up later. After
 * each section is appended, the add button is taken off the screen and put back last.
 */
package com.zalvono.dscam.cameraadd

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.preference.Preference
import androidx.preference.SwitchPreference
import com.zalvono.dscam.R
import com.zalvono.dscam.camera.add.SynoCamInfo
import com.zalvono.dscam.fragments.PreferenceFragmentWithLifecycleLog
import com.zalvono.dscam.synocam.SynoCamModel
import com.zalvono.dscam.synocam.isWireless
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslib.ui.preference.SVSButtonPreference
import com.zalvono.svslib.ui.preference.SVSInlineEditIpPreference
import com.zalvono.svslib.ui.preference.SVSInlineEditNumberPreference
import com.zalvono.svslib.ui.preference.SVSPreferenceCategory
import com.zalvono.svslib.ui.preference.base.SVSListPreference

class CameraAddManualFragment : PreferenceFragmentWithLifecycleLog(), TagName {
    private val viewModel: CameraAddManualViewModel by activityViewModels()

    /**
     * Lazily found once in the outer XML; the reference survives refresh's removeAll, so
     * moveAddButtonToEnd can put the same button back after the screen is cleared.
     */
    private val addAnotherCamButton: Preference? by lazy {
        findPreference("add_another_cam_button")
    }

    /**
     * Fields read this flag only while being bound, so a change rebuilds every section to reapply
     * it.
     */
    var isEmptyError: Boolean = false
        set(value) {
            field = value
            refresh()
        }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.pref_cam_add_by_ip)
        initSettings()
        bindObserver()
        refresh()
    }

    private fun bindObserver() {
        // Runs on each list-size change. It hides the first section's delete button only when
        // exactly one camera remains and shows it again for any other size.
        viewModel.observeCamInfoListSize(this) {
            val firstCamInfo = viewModel.camInfoList.firstOrNull()
            // hide del_cam for the first camera preference when there is only 1 camera
            findPreference<Preference>("del_cam#${firstCamInfo?.id}")?.isVisible = (it != 1)
        }
    }

    fun refresh() {
        // Drops every section and the add button; sections come back in list order.
        preferenceScreen.removeAll()
        viewModel.camInfoList.forEach { appendCamInfoToList(it) }
    }

    /**
     * Runs after each appended section, so the button ends up below all sections.
     */
    private fun moveAddButtonToEnd() {
        addAnotherCamButton?.also {
            preferenceScreen.removePreference(it)
            // the add button is only offered while fewer than 5 cameras are listed
            if (viewModel.camInfoListSize < 5) {
                // Maximum order sorts the button after the sections, which keep their default
                // ordering.
                it.order = Int.MAX_VALUE
                preferenceScreen.addPreference(it)
            }
        }
    }

    private fun bindModelField(root: SVSPreferenceCategory, target: SynoCamInfo) {
        root.findPreference<SVSListPreference>("cam_model")?.apply {
            key = "cam_model#${target.id}"
            // Outside CameraAddManualActivity this defaults to false, so only non-wireless models
            // are listed.
            val isWirelessOnly = (context as? CameraAddManualActivity)?.isWirelessOnly ?: false
            val modelNameList = SynoCamModel.modelList
                .filter { isWirelessOnly == it.isWireless }
                .map { it.modelName as CharSequence }
                .toTypedArray()
            entryValues = modelNameList
            entries = modelNameList
            value = target.deviceModel
            target.deviceModel = value
            onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, newValue ->
                target.deviceModel = newValue as String
                true
            }
        }
    }

    private fun bindAddressField(root: SVSPreferenceCategory, target: SynoCamInfo) {
        root.findPreference<SVSInlineEditIpPreference>("cam_host")?.apply {
            key = "cam_host#${target.id}"
            text = target.host
            emptyIsError = isEmptyError
            onPreferenceChangeListener =
                Preference.OnPreferenceChangeListener { _, newValue ->
                    target.host = newValue as String
                    true
                }
        }
    }

    private fun bindPortField(root: SVSPreferenceCategory, target: SynoCamInfo) {
        root.findPreference<SVSInlineEditNumberPreference>("cam_port")?.apply {
            key = "cam_port#${target.id}"
            // A port of -1 means unset and is shown as an empty field.
            text = if (target.port == -1) "" else target.port.toString()
            emptyIsError = isEmptyError
            // Empty input maps to -1, and non-numeric text such as "abc" returns false, so the
            // edit is rejected. Otherwise the listener returns true only when the port really
            // changes, so typing the current value again is also reported as rejected.
            onPreferenceChangeListener =
                Preference.OnPreferenceChangeListener { _, newValue ->
                    val newPort = (newValue as String).let { if (it.isEmpty()) -1 else it.toIntOrNull() }
                        ?: return@OnPreferenceChangeListener false
                    (target.port != newPort).also { isChanged -> if (isChanged) target.port = newPort }
                }
        }
    }

    private fun bindHttpsField(root: SVSPreferenceCategory, target: SynoCamInfo) {
        root.findPreference<SwitchPreference>("is_https")?.apply {
            key = "is_https#${target.id}"
            isChecked = target.isConnectionOverSSL
            onPreferenceClickListener =
                Preference.OnPreferenceClickListener {
                    // The click listener runs after the switch has toggled, so isChecked is
                    // already the new state.
                    val isHttpsOpen = (it as SwitchPreference).isChecked
                    // This switches between the default ports only. Turning HTTPS on moves an
                    // empty or "80" port field to "443", and turning it off moves an empty or
                    // "443" field to "80". A custom port such as 5000 is left unchanged.
                    val oldAutoHttpPort = if (isHttpsOpen) "80" else "443"
                    val camPortPreference: SVSInlineEditNumberPreference? =
                        root.findPreference("cam_port#${target.id}")
                    when {
                        camPortPreference?.text?.isEmpty() == true -> {
                            val newAutoHttpPort = if (isHttpsOpen) "443" else "80"
                            // Calling the listener first runs bindPortField's parsing, which
                            // updates target.port before the shown text changes.
                            camPortPreference.callChangeListener(newAutoHttpPort)
                            camPortPreference.text = newAutoHttpPort
                        }
                        camPortPreference?.text == oldAutoHttpPort -> {
                            val newAutoHttpPort = if (isHttpsOpen) "443" else "80"
                            camPortPreference.callChangeListener(newAutoHttpPort)
                            camPortPreference.text = newAutoHttpPort
                        }
                    }
                    target.isConnectionOverSSL = isHttpsOpen
                    true
                }
        }
    }

    private fun bindRtspPortField(root: SVSPreferenceCategory, target: SynoCamInfo) {
        root.findPreference<SVSInlineEditNumberPreference>("cam_rtsp_port")?.apply {
            key = "cam_rtsp_port#${target.id}"
            // Uses the same -1 rule for "unset" as the HTTP port.
            text = if (target.mediaPort == -1) "" else target.mediaPort.toString()
            emptyIsError = isEmptyError
            onPreferenceChangeListener =
                Preference.OnPreferenceChangeListener { _, newValue ->
                    val newPort = (newValue as String).let { if (it.isEmpty()) -1 else it.toIntOrNull() }
                        ?: return@OnPreferenceChangeListener false
                    (target.mediaPort != newPort).also { isChanged -> if (isChanged) target.mediaPort = newPort }
                }
        }
    }

    private fun bindWarningField(root: SVSPreferenceCategory, target: SynoCamInfo) {
        root.findPreference<Preference>("duplicated_warning")?.apply {
            // Visibility is only checked at bind time, so it stays as it is until the next
            // refresh.
            isVisible = viewModel.isCamInfoDuplicated(target)
        }
    }

    private fun bindDelField(root: SVSPreferenceCategory, target: SynoCamInfo) {
        root.findPreference<SVSButtonPreference>("del_cam")?.apply {
            key = "del_cam#${target.id}"
            // Hides the button for a single camera only; showing it again is left to the size
            // observer.
            if (viewModel.camInfoListSize == 1) {
                isVisible = false
            }
            onButtonClickListener = View.OnClickListener {
                // After the model entry is removed, the rebuild re-renders the remaining sections
                // and re-evaluates the add button.
                viewModel.remove(target)
                preferenceScreen.removePreference(root)
                refresh()
            }
        }
    }

    private fun addCamInfoSection() {
        // The entry joins the model before its section is drawn, so a later refresh keeps it.
        val info = SynoCamInfo()
        viewModel.add(info)
        appendCamInfoToList(info)
    }

    private fun appendCamInfoToList(target: SynoCamInfo) {
        // Appends another copy of the section. Its category and child keys start unsuffixed, and
        // renaming them right away means the next copy's lookups find only the fresh preferences.
        addPreferencesFromResource(R.xml.widget_pref_cam_add_by_ip)
        findPreference<SVSPreferenceCategory>("new_add_cam_model")?.apply {
            key = "add#${target.id}"
            bindModelField(this, target)
            bindAddressField(this, target)
            bindPortField(this, target)
            bindHttpsField(this, target)
            bindWarningField(this, target)
            bindDelField(this, target)
            bindRtspPortField(this, target)
        }
        moveAddButtonToEnd()
    }

    private fun initSettings() {
    }
}
