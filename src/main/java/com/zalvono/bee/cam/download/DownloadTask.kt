/*
 * Describes a download job: either a camera recording over a time span, or a named snapshot.
 */
package com.zalvono.bee.cam.download

/**
 * Sealed, so a when over both subclasses needs no else branch.
 */
sealed class DownloadTask : BaseDownloadTask {
    data class RecordingTask(
        override val type: DownloadManager.Type,
        val fromTime: Long,
        val toTime: Long,
        val camId: Int,
    ) : DownloadTask()

    data class SnapshotTask(
        override val type: DownloadManager.Type,
        val id: Int,
        val fileName: String
    ) : DownloadTask()
}
