/*
 * Shows and edits a camera's recording-file settings as a preference screen backed by a view model
 * scoped to the host activity. After the XML is inflated, fixed ranges and titles are set up
 * first. Change listeners then push parsed values into the view model, and observers write the
 * view model's values back into the preferences. Folder information is requested again on every
 * resume.
 */
package com.zalvono.dscam.cameraedit

import android.os.Bundle
import androidx.fragment.app.activityViewModels
import androidx.preference.Preference
import androidx.preference.SwitchPreference
import com.zalvono.dscam.R
import com.zalvono.dscam.fragments.PreferenceFragmentWithLifecycleLog
import com.zalvono.svslib.core.util.pref
import com.zalvono.svslib.core.util.synoStr
import com.zalvono.svslib.ui.preference.SVSEditNumberPreference
import com.zalvono.svslib.ui.preference.SVSTextPreference
import com.zalvono.svslib.ui.preference.base.SVSListPreference

class CamRecordingFileFragment : PreferenceFragmentWithLifecycleLog() {
    private val viewModel by activityViewModels<CamRecordingFileViewModel>()

    private val preRecPref by pref<SVSEditNumberPreference>("pre_recording")
    private val postRecPref by pref<SVSEditNumberPreference>("post_recording")
    private val rotateDaySwitchPref by pref<SwitchPreference>("camera_rotate_day_switch")
    private val rotateDayPref by pref<SVSEditNumberPreference>("camera_rotate_day")
    private val rotateSizeSwitchPref by pref<SwitchPreference>("camera_rotate_size_switch")
    private val rotateSizePref by pref<SVSEditNumberPreference>("camera_rotate_size")
    private val cameraServer by pref<Preference>("camera_server")
    private val cameraFolder by pref<SVSListPreference>("camera_folder")
    private val cameraFolderPath by pref<SVSTextPreference>("camera_location")

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.pref_cam_recording_file)
        // Ranges and units are applied before the observers are bound, so the first observed
        // values land in preferences that already have their limits.
        initUI()
        bindUIChangeListener()
        bindObserver()
    }

    override fun onResume() {
        super.onResume()
        // This runs on each resume, not only on creation, so the folder list and path are fetched
        // again whenever the screen returns to the foreground.
        viewModel.updateFolderInfo()
    }

    private fun initUI() {
        // The range's first and last values become the preference's min and max.
        viewModel.preRecTimeRange.run {
            preRecPref.min = first
            preRecPref.max = last
            preRecPref.unitString = getString(R.string.time_seconds)
        }
        viewModel.postRecTimeRange.run {
            postRecPref.min = first
            postRecPref.max = last
            postRecPref.unitString = getString(R.string.time_seconds)
        }
        "${getString(R.string.enable_camera_rotate_by_size)} (${getString(R.string.size_gb)})".run {
            rotateSizePref.setTitle(this)
            rotateSizePref.dialogTitle = this
            rotateSizePref.unitString = getString(R.string.size_gb)
        }
        "${getString(R.string.camera_rotate_by_date)} (${getString(R.string.camera_rotate_days)})".run {
            rotateDayPref.setTitle(this)
            rotateDayPref.dialogTitle = this
            rotateDayPref.unitString = getString(R.string.days)
        }
    }

    private fun bindUIChangeListener() {
        // The number arrives as text and is parsed to an Int. Returning true lets the preference
        // keep the new value.
        preRecPref.setOnPreferenceChangeListener { _, newValue ->
            viewModel.updatePreRecTime(Integer.parseInt(newValue as String))
            true
        }
        postRecPref.setOnPreferenceChangeListener { _, newValue ->
            viewModel.updatePostRecTime(Integer.parseInt(newValue as String))
            true
        }
        // The switch value is a Boolean, so it is passed through without parsing.
        rotateDaySwitchPref.setOnPreferenceChangeListener { _, value ->
            viewModel.updateIsRotateDayEnabled(value as Boolean)
            true
        }
        rotateDayPref.setOnPreferenceChangeListener { _, newValue ->
            viewModel.updateRotateDay(Integer.parseInt(newValue as String))
            true
        }
        rotateSizeSwitchPref.setOnPreferenceChangeListener { _, value ->
            viewModel.updateIsRotateSizeEnabled(value as Boolean)
            true
        }
        rotateSizePref.setOnPreferenceChangeListener { _, newValue ->
            viewModel.updateRotateSize(Integer.parseInt(newValue as String))
            true
        }
        cameraFolder.setOnPreferenceChangeListener { _, newValue ->
            val value = newValue as String
            // An empty selection does not update the index, but the change is still accepted.
            if (value.isNotEmpty()) {
                viewModel.updateSelectedFolderIdx(Integer.parseInt(value))
            }
            true
        }
    }

    private fun bindObserver() {
        viewModel.observePreRecTime(this) { preRecPref.value = it }
        viewModel.observePostRecTime(this) { postRecPref.value = it }
        viewModel.observeIsRotateDayEnabled(this) {
            rotateDaySwitchPref.isChecked = it
            // The switch also controls visibility, so the day count is hidden while rotation by
            // date is off.
            rotateDayPref.isVisible = it
        }
        viewModel.observeIsRotateSizeEnabled(this) {
            rotateSizeSwitchPref.isChecked = it
            rotateSizePref.isVisible = it
        }
        viewModel.observeRotateDay(this) { rotateDayPref.value = it }
        viewModel.observeRotateSize(this) { rotateSizePref.value = it }
        viewModel.observeServer(this) { cameraServer.summary = it }

        viewModel.observeRotateSizeLimit(this) {
            // Only the upper bound follows the view model's size limit. The minimum keeps whatever
            // the XML sets.
            rotateSizePref.max = it
        }
        viewModel.observeFolderPath(this) {
            // The path is passed as text to synoStr together with the share_location string.
            cameraFolderPath.text = R.string.share_location.synoStr(requireContext(), it.toString())
        }
        // The index is turned into a string so it matches one of the entryValues built below.
        viewModel.observeSelectedFolderIdx(this) { cameraFolder.value = it.toString() }
        viewModel.observeShareFolderArray(this) { folderArray ->
            // List values are the positions of the share folders
            cameraFolder.entryValues = folderArray.mapIndexed { index, _ ->
                index.toString()
            }.toTypedArray()
            cameraFolder.entries = folderArray.map { it.displayName }.toTypedArray()
        }
    }
}
