/*
 * Fills a preference screen with read-only details of the camera held in the activity-scoped
 * CamViewModel. Preferences are inflated from XML in onCreatePreferences, then filled in
 * onViewCreated, and nothing is set when the camera model is null. Most rows go through
 * applyField, which sets the summary to the value or to "-" depending on a check. By default that
 * check hides values for cameras whose vendor is "User". Some rows are shown, hidden or removed
 * depending on the camera type, CMS mode or Wi-Fi data.
 */
package com.zalvono.dscam.camera

import android.os.Bundle
import android.view.View

import androidx.fragment.app.activityViewModels
import androidx.preference.Preference
import androidx.preference.PreferenceGroup

import com.zalvono.dscam.R
import com.zalvono.dscam.cameraadd.productImgRes
import com.zalvono.dscam.cameraedit.CamViewModel
import com.zalvono.dscam.fragments.PreferenceFragmentWithLifecycleLog
import com.zalvono.dscam.models.CmsListModel
import com.zalvono.dscam.synocam.SynoCamModel
import com.zalvono.dscam.utils.SynoUtils
import com.zalvono.svslib.ui.preference.SVSPreferenceCategory

class CamInfoFragment : PreferenceFragmentWithLifecycleLog() {
    /**
     * Shared with the host activity, so the fragment reads the camera that the activity put there.
     */
    private val viewModel: CamViewModel by activityViewModels()

    private val isUserDefine: Boolean
        get() = viewModel.camModel?.vendor == "User"

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.pref_cam_info)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.camModel?.let { cam ->
            // Video quality
            findPreference<SVSPreferenceCategory>("video_quality_live")?.title = getString(R.string.str_video_quality) + " - " + getString(R.string.common_liveview)
            findPreference<SVSPreferenceCategory>("video_quality_recording")?.title = getString(R.string.str_video_quality) + " - " + getString(R.string.common_recording)

            // Both steps are null-safe, so a missing "cam_name" preference is simply skipped.
            with(findPreference<Preference>("cam_name")) {
                // Get product image ID by device model
                this?.setIcon(SynoCamModel.get(cam.deviceModel).productImgRes)
                this?.title = cam.name
            }

            with(findPreference<Preference>("cam_sn")) {
                // Non-Synology cameras leave this row untouched, keeping whatever visibility the
                // XML gives it.
                if (cam.isSynoCam) {
                    this?.isVisible = true
                    this?.summary = cam.serialNumber
                }
            }

            // Passing { true } overrides the user-defined check, so model and host are shown even
            // for "User" vendor cameras.
            applyField("cam_model", cam.deviceModel) { true }
            applyField("cam_host", cam.host) { true }

            findPreference<Preference>("cam_nas")?.let { hideNasPreference ->
                if (CmsListModel.getInstance().isCmsHost()) {
                    hideNasPreference.summary = if (cam.ownerDsId == 0) getString(R.string.localhost)
                    else SynoUtils.getRecServerName(cam.ownerDsId)
                } else {
                    hideNasPreference.parent?.removePreference(hideNasPreference)
                }
            }

            applyField("cam_live_video_codec", cam.videoType.name)
            applyField("cam_live_reso", cam.liveResolution)
            applyField("cam_live_fps", cam.liveFps)
            applyField("cam_rec_video_codec", cam.videoType.name)
            applyField("cam_rec_reso", cam.recordResolution)
            applyField("cam_rec_fps", cam.recordFps)
            applyField("cam_rec_folder_size", cam.rotatedBySpace.toString())
            applyField("cam_rec_retention_day", cam.rotatedByDate.toString())
            // Shown only when rotation by space is on, otherwise "-", for example isRotatedBySpace
            // false gives "-". The title gets its unit appended either way.
            applyField("cam_rec_rotate_size", cam.rotatedBySpace.toString()) {
                cam.isRotatedBySpace
            }?.let {
                it.title = getString(R.string.camera_rotate_by_space) + " (" + getString(R.string.size_gb) + ")"
            }
            applyField("cam_rec_rotate_day", cam.rotatedByDate.toString()) {
                cam.isRotatedByDate
            }?.let {
                it.title = getString(R.string.camera_rotate_by_date) + " (" + getString(R.string.camera_rotate_days) + ")"
            }
            findPreference<Preference>("wifi_ssid")?.apply {
                summary = cam.wifiSSID
                // A null or empty SSID hides the row.
                isVisible = cam.wifiSSID?.isNotEmpty() ?: false
            }
        }
    }

    /**
     * Returns the preference, or null when the key is absent, so callers can chain further
     * changes. For example, a "User" vendor camera with liveFps "30" shows "-" under the default
     * check.
     */
    private fun applyField(prefKey: String, value: String?, checkFunc: () -> Boolean = { !isUserDefine }): Preference? {
        return findPreference<Preference>(prefKey)?.also { pref ->
            pref.summary = if (checkFunc()) value else "-"
        }
    }
}
