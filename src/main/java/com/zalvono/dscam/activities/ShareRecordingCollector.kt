/*
 * Drives the share dialog and share intent from download status updates. PREPARING opens the
 * dialog at zero progress. DOWNLOADING updates progress only while the dialog is showing.
 * DOWNLOADED and FAILED both close the dialog and reset the SHARE download type, and any other
 * status is ignored.
 */
package com.zalvono.dscam.activities

import com.zalvono.bee.cam.download.DownloadManager
import com.zalvono.bee.cam.ui.component.snackbar.BCSnackbarState
import com.zalvono.bee.cam.ui.share.ShareRecordingDialog

import kotlinx.coroutines.flow.FlowCollector

class ShareRecordingCollector(
    private val shareDialog: ShareRecordingDialog,
    private val activity: MainActivity
) : FlowCollector<DownloadManager.Status> {
    override suspend fun emit(value: DownloadManager.Status) {
        when (value) {
            is DownloadManager.Status.PREPARING -> {
                shareDialog.show()
                shareDialog.progress = 0
            }
            is DownloadManager.Status.DOWNLOADING -> {
                // Once the dialog is closed, late progress values are skipped and do not touch it.
                if (shareDialog.isShowing) {
                    shareDialog.progress = value.progress
                }
            }
            is DownloadManager.Status.DOWNLOADED -> {
                shareDialog.dismiss()
                activity.startShareIntent(value.fileName, value.uri)
                activity.downloadManager.reset(DownloadManager.Type.SHARE)
            }
            is DownloadManager.Status.FAILED -> {
                shareDialog.dismiss()
                activity.downloadManager.reset(DownloadManager.Type.SHARE)
                // When the activity is stopped, showShareFailedDialog reports the failure;
                // otherwise it is sent out as a snackbar event.
                if (activity.isActivityStopped)
                    activity.showShareFailedDialog()
                else
                    BCSnackbarState.tryEmit(BCSnackbarState.Share.Failed)
            }
            else -> {
            }
        }
    }
}
