/*
 * Hosts the recording file settings fragment with apply and cancel actions backed by a shared view
 * model; cancel checks that view model for unsaved edits, and apply waits for its save callback.
 */
package com.zalvono.dscam.cameraedit

import androidx.activity.viewModels
import com.zalvono.dscam.R
import com.zalvono.dscam.activities.SVSCamCancelableBaseActivity

class CamRecordingFileActivity : SVSCamCancelableBaseActivity() {

    override val viewModel: CamRecordingFileViewModel by viewModels()

    override val titleResId: Int = R.string.recording_setting
    override val finishStringId: Int = R.string.common_apply
    override val childFragmentClass: Class<CamRecordingFileFragment> = CamRecordingFileFragment::class.java
    override val isLoadingBlocking: Boolean = true

    /**
     * With dirty edits, cancelling goes ahead only if the user confirms the loss alert; otherwise
     * it cancels at once.
     */
    override fun onCancel() {
        if (viewModel.isDirty()) {
            showConfirmLostAlert {
                super.onCancel()
            }
        } else {
            super.onCancel()
        }
    }

    override fun onComplete() {
        // The activity completes only when saveRecordingSettings reports a saved result; on
        // failure it stays open with the edits kept.
        viewModel.saveRecordingSettings { isSaved ->
            if (isSaved) super.onComplete() else showErrorDialog()
        }
    }
}
