/*
 * Fills the FtiDialogFragment hooks for the recording schedule wizard: a title, a description, a
 * confirm label and an illustration, all read from app resources. The positive button adds no
 * action of its own here.
 */
package com.zalvono.bee.cam.ui.settings.recording

import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.fti.FtiDialogFragment

class RecordingScheduleSetDialogFragment: FtiDialogFragment() {
    override fun getTitleText(): String {
        return getString(R.string.recording_schedule_wizard_title)
    }

    override fun getDescriptionText(): String {
        return getString(R.string.recording_schedule_wizard_desc)
    }

    override fun getPositiveButtonText(): String {
        return getString(R.string.got_it)
    }

    override fun getImageResourceId(): Int {
        return R.drawable.bc_img_recording_schedule
    }

    override fun onPositiveButtonClick() {
        // do nothing
    }

}
