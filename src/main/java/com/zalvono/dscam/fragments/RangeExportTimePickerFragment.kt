/*
 * Time-range picker used for range export, which limits the chosen span to between 10 seconds
 * (10000 ms) and 4 hours (14400000 ms). Once the view exists, it copies the camera ids from the
 * host activity into selectedCamIds. It then resolves those ids to camera models and shows or
 * hides a hint preference depending on whether any of them has privacy masking on. The hint uses
 * admin or non-admin wording, based on the current user.
 */
package com.zalvono.dscam.fragments

import android.os.Bundle
import android.view.View
import androidx.preference.Preference
import com.zalvono.dscam.R
import com.zalvono.dscam.activities.RangeExportTimePickerActivity
import com.zalvono.dscam.models.CamModel
import com.zalvono.dscam.models.CameraDataManager
import com.zalvono.dscam.utils.SynoUtils

class RangeExportTimePickerFragment : FromToTimePickerFragment() {

    override val minTimePeriodMs: Long
        get() = 10000L

    override val maxTimePeriodMs: Long
        get() = 14400000L

    private val hasCamContainPrivacyMask: Boolean
        // true when any selected camera has privacy mask enabled
        get() {
            if (selectedCamModelList.isEmpty()) return false
            for (camModel in selectedCamModelList) {
                if (camModel != null && camModel.isPrivacyMaskEnabled) {
                    return true
                }
            }
            return false
        }

    /**
     * Resolved on first read, which happens in initPrivacyMaskHint after the ids are copied. Ids
     * added to selectedCamIds later are not reflected.
     */
    private val selectedCamModelList: ArrayList<CamModel> by lazy {
        CameraDataManager.getInstance().getCamListByIdList(selectedCamIds)
    }

    val selectedCamIds = ArrayList<Int>()

    private val cameraPref: Preference by lazy {
        Preference(requireActivity()).apply {
            key = "camera_picked"
            title = getString(R.string.str_camera)
        }
    }

    /**
     * Falls back to an empty list when the host is not a RangeExportTimePickerActivity or its
     * camIds is null. In that case the hint is hidden.
     */
    private val camIds: ArrayList<Int>
        get() {
            val hostCamIds = (activity as? RangeExportTimePickerActivity)?.camIds
            return hostCamIds ?: ArrayList()
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: the ids must be filled before the hint check reads the lazy camera list.
        initSelectCamIds()
        initPrivacyMaskHint()
    }

    private fun initSelectCamIds(): Boolean {
        // Appends rather than replaces, so each call adds the host's ids again. Returns true only
        // if the list changed.
        return selectedCamIds.addAll(camIds)
    }

    private fun initPrivacyMaskHint() {
        // If the screen has no preference with this key, nothing is changed.
        val privacyMaskHintPref = findPreference<Preference>(TIME_PICKER_HINT)
        val hint: String
        if (privacyMaskHintPref != null) {
            if (!hasCamContainPrivacyMask) {
                privacyMaskHintPref.isVisible = false
                return
            }

            // The hint wording depends on whether the current user is an admin.
            hint = if (SynoUtils.isUserAdmin()) {
                getString(R.string.time_picker_privacy_mask_hint_admin)
            }
            else {
                getString(R.string.time_picker_privacy_mask_hint_normal)
            }
            privacyMaskHintPref.summary = hint
            privacyMaskHintPref.isVisible = true
        }
    }

    companion object {
        const val CAM_IDS = "cam_id"
        const val TIME_PICKER_HINT = "time_picker_hint"
    }
}
