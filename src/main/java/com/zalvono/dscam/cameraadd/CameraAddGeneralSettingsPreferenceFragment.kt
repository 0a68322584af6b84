/*
 * Backs the general-settings step of adding cameras: recording server, share folder, storage
 * location and recording rotation by days or by size. User edits go through the change listeners
 * into the activity-scoped view model's general-settings model, and the values it publishes come
 * back into the preferences through the observers in bindObserver. onCreatePreferences inflates
 * the screen and fills the server list from enabled, online CMS entries. Observers are attached on
 * resume, and that step ends by querying the folders of the selected server. The loading flag is
 * forwarded to the parent fragment.
 */
package com.zalvono.dscam.cameraadd

import android.os.Bundle
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import androidx.preference.SwitchPreference
import com.zalvono.dscam.R
import com.zalvono.dscam.fragments.PreferenceFragmentWithLifecycleLog
import com.zalvono.dscam.models.CmsListModel
import com.zalvono.svslib.core.util.pref
import com.zalvono.svslib.core.util.synoStr
import com.zalvono.svslib.ui.preference.SVSEditNumberPreference
import com.zalvono.svslib.ui.preference.SVSPreferenceCategory
import com.zalvono.svslib.ui.preference.SVSTextPreference
import com.zalvono.svslib.ui.preference.base.SVSListPreference
import com.zalvono.svslib.ui.utils.SVSPreferenceUtils
import kotlinx.coroutines.launch

class CameraAddGeneralSettingsPreferenceFragment : PreferenceFragmentWithLifecycleLog() {
    /**
     * The setter forwards each change to the parent only when the parent is a
     * CameraAddBaseFragment; otherwise the flag is just kept here.
     */
    private var isLoading = false
        set(value) {
            field = value
            (parentFragment as? CameraAddBaseFragment)?.isLoading = value
        }

    /**
     * Scoped to the activity, so the other add-camera steps share this same view model and its
     * general-settings state.
     */
    private val viewModel: CameraAddViewModel by activityViewModels()

    private val cameraCount: SVSPreferenceCategory by pref("camera_count")
    private val server: SVSListPreference by pref("camera_server")
    private val limitWarning: Preference by pref("camera_limit_warning")
    private val folder: SVSListPreference by pref("camera_folder")
    private val location: SVSTextPreference by pref("camera_location")
    private val rotateDaySwitch: SwitchPreference by pref("camera_rotate_day_switch")
    private val rotateDay: SVSEditNumberPreference by pref("camera_rotate_day")
    private val rotateSizeSwitch: SwitchPreference by pref("camera_rotate_size_switch")
    private val rotateSize: SVSEditNumberPreference by pref("camera_rotate_size")

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.camera_add_general_settings)
        initPreference()
    }

    override fun onResume() {
        super.onResume()
        // bindObserver runs on every resume, so the folder query at its end is also sent again
        // each time the screen comes back.
        bindObserver()
    }

    private fun bindObserver() {
        viewModel.generalSettingViewModel.let { vm ->
            vm.observeIsLoading(this@CameraAddGeneralSettingsPreferenceFragment) {
                isLoading = it
            }
            vm.observeServerId(this@CameraAddGeneralSettingsPreferenceFragment) {
                server.value = it.toString()
                lifecycleScope.launch {
                    // The warning is hidden before each check and shown only if the check calls
                    // back with a camera number, so a server under its limit leaves it hidden.
                    limitWarning.setVisible(false)
                    viewModel.checkIsCamNumReachCapacityLimit(it, { camNum ->
                        limitWarning.setVisible(true)
                        limitWarning.title =
                            R.string.warning_over_capacity.synoStr(requireContext(), camNum.toString())
                    })
                }
            }
            vm.observeShareFolderList(this@CameraAddGeneralSettingsPreferenceFragment) { shareFolderList ->
                // A failed folder query stores no list; the picker keeps what it shows.
                shareFolderList ?: return@observeShareFolderList
                // Prefers the folder matching the stored path and falls back to the first share.
                // An empty list gives null, so no path is written and the picker is disabled
                // below.
                val selectedFolder =
                    vm.findSelectedFolderFromPath(vm.folderPath) ?: shareFolderList.firstOrNull()
                folder.entries = shareFolderList.map { it.shareName }.toTypedArray()
                folder.entryValues = shareFolderList.map { it.sharePath }.toTypedArray()
                folder.value = selectedFolder?.sharePath
                // Writing the chosen path back into the model keeps a fallback choice stored as
                // the current folder path.
                selectedFolder?.sharePath?.let { sharePath ->
                    vm.updateFolderPath(sharePath)
                    location.text =
                        R.string.share_location.synoStr(requireContext(), sharePath)
                }
                folder.isEnabled =
                    folder.entries.isNotEmpty() && folder.entryValues.isNotEmpty()
            }
            vm.observeFolderPath(this@CameraAddGeneralSettingsPreferenceFragment) {
                location.text = R.string.share_location.synoStr(requireContext(), it)
            }
            vm.observeRotateDayEnable(this@CameraAddGeneralSettingsPreferenceFragment) {
                rotateDaySwitch.isChecked = it
                updateRotatePreferenceVisibility()
            }
            vm.observeRotateSize(this@CameraAddGeneralSettingsPreferenceFragment) {
                rotateSize.value = it
            }
            vm.observeRotateDay(this@CameraAddGeneralSettingsPreferenceFragment) {
                rotateDay.value = it
            }
            vm.observeRotateSizeEnable(this@CameraAddGeneralSettingsPreferenceFragment) {
                rotateSizeSwitch.isChecked = it
                updateRotatePreferenceVisibility()
            }
            vm.observeRotateSizeLimit(this@CameraAddGeneralSettingsPreferenceFragment) {
                // The stored size is clamped before the new maximum is applied. For example, a
                // size of 500 with a limit of 300 is stored as 300, and then max becomes 300.
                vm.updateRotateSize(vm.rotateSize.coerceAtMost(it))
                rotateSize.max = it
            }
            // Null when no server value was set, for example after initStoragePreference returned
            // early, and then no folder query is sent.
            server.value?.toInt()?.also { vm.queryFolderInfo(it) }
        }
    }

    private fun initPreference() {
        initPreferenceListener()
        initStoragePreference()
    }

    private fun initStoragePreference() {
        // Keeps only entries that are both enabled and online.
        val cmsList =
            CmsListModel.getInstance().cmsMap.filter { it.value.isEnable() }.filter { it.value.isOnline() }
        // With exactly one server there is nothing to choose, so the picker is hidden and left
        // without entries or a value here.
        if (cmsList.size == 1) {
            server.setVisible(false)
            return
        }
        // No usable server leaves the picker unfilled.
        val localCmsModel = cmsList.values.firstOrNull() ?: return
        // Id 0 is labelled as the local host; other ids show the model name, and entryValues hold
        // the ids as strings in the same order.
        server.entries = cmsList.map { (cmsId, model) ->
            if (cmsId == 0) getString(R.string.str_local_host) else model.name
        }.toTypedArray<CharSequence>()
        server.entryValues =
            cmsList.map { (cmsId, _) -> "$cmsId" }.toTypedArray<CharSequence>()
        // The first entry of the filtered map becomes the default selection.
        server.value = "${localCmsModel.id}"
        server.isEnabled = server.entryValues.isNotEmpty() && server.entries.isNotEmpty()
    }

    private fun initPreferenceListener() {
        // The singular string is used for exactly one camera, the counted one for any other size.
        cameraCount.title = (
            if (viewModel.selectedCameraSize == 1) R.string.add_single_camera else R.string.add_num_cameras
            ).synoStr(
            requireContext(),
            viewModel.selectedCameraSize.toString(),
        )

        // camera self rotate
        SVSPreferenceUtils.bindShowHide(rotateDay, rotateDaySwitch)
        // Renders the current value with a unit, for example 7 followed by the days string.
        rotateDay.summaryProvider = Preference.SummaryProvider<SVSEditNumberPreference> {
            "${it.value} ${getString(R.string.days)}"
        }
        (getString(R.string.camera_rotate_by_date) + " (${getString(R.string.camera_rotate_days)})").let {
            rotateDay.title = it
            rotateDay.dialogTitle = it
        }
        (getString(R.string.enable_camera_rotate_by_size) + " (${getString(R.string.size_gb)})").let {
            rotateSize.title = it
            rotateSize.dialogTitle = it
        }
        SVSPreferenceUtils.bindShowHide(rotateSize, rotateSizeSwitch)
        rotateSize.summaryProvider = Preference.SummaryProvider<SVSEditNumberPreference> {
            "${it.value} ${getString(R.string.size_gb)}"
        }

        // Switching server stores the new id and reloads that server's folders. Returning true
        // lets the preference keep the chosen value.
        server.setOnPreferenceChangeListener { _, newValue ->
            val cmsId = (newValue as String).toInt()
            viewModel.generalSettingViewModel.updateServerId(cmsId)
            viewModel.generalSettingViewModel.queryFolderInfo(cmsId)
            true
        }

        folder.setOnPreferenceChangeListener { _, newValue ->
            viewModel.generalSettingViewModel.updateFolderPath(newValue.toString())
            true
        }

        rotateSizeSwitch.setOnPreferenceChangeListener { _, newValue ->
            viewModel.generalSettingViewModel.updateRotateSizeEnable(newValue as Boolean)
            true
        }

        rotateDaySwitch.setOnPreferenceChangeListener { _, newValue ->
            viewModel.generalSettingViewModel.updateRotateDayEnable(newValue as Boolean)
            true
        }

        // The value is converted through its string form before being stored as an Int in the
        // model.
        rotateSize.setOnPreferenceChangeListener { _, newValue ->
            viewModel.generalSettingViewModel.updateRotateSize(newValue.toString().toInt())
            true
        }

        rotateDay.setOnPreferenceChangeListener { _, newValue ->
            viewModel.generalSettingViewModel.updateRotateDay(newValue.toString().toInt())
            true
        }
    }

    /**
     * Called from both enable observers, so visibility also follows switch states that come from
     * the model rather than from a tap.
     */
    private fun updateRotatePreferenceVisibility() {
        rotateDay.isVisible = rotateDaySwitch.isChecked
        rotateSize.isVisible = rotateSizeSwitch.isChecked
    }
}
