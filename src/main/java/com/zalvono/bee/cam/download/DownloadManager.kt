/*
 * Queues snapshot and recording downloads, runs them one at a time, and reports progress through
 * state flows that callers observe. Recording downloads take three server steps: start a range
 * export to get a download id, poll its progress until it reaches 100 and names a file extension,
 * then stream the result. Two separate status channels exist: DOWNLOAD work goes through the
 * queue, is saved under Download/BeeCam in MediaStore and updates status and the counters. SHARE
 * work is saved in the cache "share" folder, exposed through a FileProvider uri and updates only
 * shareStatus. Cancellation only sets a CANCELLED status, which the polling and copy loops check.
 * init must run before getInstance.
 */
package com.zalvono.bee.cam.download

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import android.text.format.DateUtils
import androidx.core.content.FileProvider
import com.zalvono.bee.cam.ui.event.model.Event
import com.zalvono.bee.cam.utils.ConcurrentCountingQueue
import com.zalvono.dscam.activities.RangeExportTimePickerActivity
import com.zalvono.dscam.misc.App
import com.zalvono.dscam.models.CamModel
import com.zalvono.dscam.models.CameraDataManager
import com.zalvono.dscam.net.ApiRequest
import com.zalvono.dscam.net.svswebapi.ApiSrvEvent
import com.zalvono.dscam.tasks.snapshot.SrvSnapshotDownloadTask
import com.zalvono.dscam.timeline.TimelineController
import com.zalvono.dscam.utils.SynoUtils
import com.zalvono.dscam.webapi.SVSRecordingApiBehavior
import com.zalvono.dscam.webapi.manager.RecordingRangeExportApiManager
import com.zalvono.dscam.webapi.param.recording.RecordingGetRangeExportProgressParam
import com.zalvono.dscam.webapi.param.recording.RecordingRangeExportParam
import com.zalvono.svslib.core.vos.rec.SVSRecGetRangeExportProgressVo
import com.zalvono.svslib.core.vos.rec.SVSRecRangeExportVo
import com.zalvono.sylib.util.NetworkUtils
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.update

/**
 * Singleton built only by the companion's init, so context is always the application context.
 */
class DownloadManager private constructor(
    private val context: Context
) {
    private val webApiManager = RecordingRangeExportApiManager
    /**
     * The head of the queue is the task being processed. It stays queued until the finally block
     * in startTasks removes it, so contains() still sees a running task.
     */
    private val queue = ConcurrentCountingQueue<DownloadTask>()

    /**
     * DOWNLOADED carries the reported file name and its uri. FINISHED carries the success and
     * failure counts of a queue run.
     */
    sealed class Status {
        object IDLE : Status()
        object PREPARING : Status()
        class DOWNLOADING(val progress: Int) : Status()
        class DOWNLOADED(val fileName: String, val uri: Uri) : Status()
        class FINISHED(val successCount: Int, val failedCount: Int) : Status()
        object CANCELLED : Status()
        object FAILED : Status()
    }

    /**
     * Tracks queued DOWNLOAD work. _shareStatus below tracks SHARE work separately, so a share
     * never overwrites the state of the download queue.
     */
    private val _status = MutableStateFlow<Status>(Status.IDLE)
    val status: StateFlow<Status> = _status
    private val _shareStatus = MutableStateFlow<Status>(Status.IDLE)
    val shareStatus: StateFlow<Status> = _shareStatus
    /**
     * Raised by one after each task that completes without an exception, and cleared only by
     * reset(DOWNLOAD).
     */
    private val _downloadedTaskCount = MutableStateFlow(0)
    val downloadedTaskCount: StateFlow<Int> = _downloadedTaskCount
    /**
     * Raised by one for every queued task, including failed ones. FINISHED derives its success
     * count from it.
     */
    private val _totalTaskCount = MutableStateFlow(0)
    val totalTaskCount: StateFlow<Int> = _totalTaskCount
    /**
     * Raised only by failed() for DOWNLOAD type. Unlike the other counters it is not exposed as a
     * flow.
     */
    private var failedTaskCount = 0
    /**
     * replay = 1 lets a collector that subscribes late still receive the most recently removed
     * task.
     */
    private val _allRemovedFromQueueDownloadTask = MutableSharedFlow<DownloadTask>(replay = 1)
    val allRemovedFromQueueDownloadTask: SharedFlow<DownloadTask> = _allRemovedFromQueueDownloadTask.asSharedFlow()

    enum class Type {
        DOWNLOAD,
        SHARE
    }

    /**
     * Does nothing when there is no main activity. Otherwise it passes each bound to the picker as
     * a day start plus a time-of-day offset, and passes the camera id as a one-element list.
     */
    fun getRangeExportTime(
        fromTime: Long,
        toTime: Long,
        camId: Int,
        type: Type,
        playMode: TimelineController.PlayMode = TimelineController.PlayMode.PLAY_REC
    ) {
        SynoUtils.getMainActivity()?.let { activity ->
            val intent =
                Intent(activity, RangeExportTimePickerActivity::class.java).apply {
                    putExtra("type", type)
                    putExtra("from_date", getDayInMillis(fromTime))
                    putExtra("from_time", getTimeInMillis(fromTime))
                    putExtra("to_date", getDayInMillis(toTime))
                    putExtra("to_time", getTimeInMillis(toTime))
                    putExtra("play_mode", playMode.ordinal)
                    putExtra("cam_id", arrayListOf(camId))
                }

            activity.launchTimePickerActivity(intent)
        }
    }

    /**
     * Integer division on epoch millis cuts at UTC day boundaries. For example, 90,000,000 gives a
     * day of 86,400,000 and a time of 3,600,000.
     */
    private fun getDayInMillis(time: Long) = (time / DateUtils.DAY_IN_MILLIS) * DateUtils.DAY_IN_MILLIS
    private fun getTimeInMillis(time: Long) = (time % DateUtils.DAY_IN_MILLIS)

    /**
     * FINISHED and CANCELLED also count as idle. FAILED, DOWNLOADED, PREPARING and DOWNLOADING do
     * not. Only the download channel is checked.
     */
    fun isIdle() =
        _status.value is Status.IDLE ||
        _status.value is Status.FINISHED ||
        _status.value is Status.CANCELLED

    fun hasPendingTasks(): Boolean = queue.peek() != null

    /**
     * Builds a task with the same type, id and name and asks the queue whether it holds an equal
     * one, so the result depends on how DownloadTask defines equality.
     */
    fun isSnapshotDownloading(id: Int, fileName: String): Boolean {
        return queue.contains(DownloadTask.SnapshotTask(Type.DOWNLOAD, id, fileName))
    }

    fun isFileDownloading(fileName: String): Boolean {
        return false
    }

    /**
     * PREPARING counts as downloading, so this is true from the moment a task starts, before any
     * bytes arrive.
     */
    fun isDownloading(type: Type = Type.DOWNLOAD) =
        if (type == Type.SHARE) {
            _shareStatus.value is Status.DOWNLOADING ||
                    _shareStatus.value is Status.PREPARING
        } else {
            _status.value is Status.DOWNLOADING ||
                    _status.value is Status.PREPARING
        }

    /**
     * Shares a monitor with addTask and with the synchronized poll in startTasks. For SHARE only
     * shareStatus returns to IDLE. For DOWNLOAD the queue and all counters are cleared as well.
     */
    @Synchronized
    fun reset(type: Type = Type.DOWNLOAD) {
        resetStatus(type)
        if (type == Type.DOWNLOAD) {
            queue.clear()
            resetTaskCount()
        }
    }

    /**
     * Only flips the status. Running work stops at its next check in the polling loop or the copy
     * loop.
     */
    fun setCancelled(type: Type = Type.DOWNLOAD) {
        cancelled(type)
    }

    /**
     * It subclasses CancellationException, so startTasks must catch it before its generic
     * CancellationException clause, or a user cancel would be rethrown.
     */
    private class DownloadCancelledException : CancellationException("Download was cancelled by user")

    fun addRecordingTask(
        type: Type,
        fromTime: Long,
        toTime: Long,
        camId: Int
    ) {
        val task = DownloadTask.RecordingTask(type, fromTime, toTime, camId)
        addTaskAndStartDownloadService(task)
    }

    fun addSnapshotTask(id: Int, fileName: String) {
        val task = DownloadTask.SnapshotTask(Type.DOWNLOAD, id, fileName)
        addTaskAndStartDownloadService(task)
    }

    /**
     * For example, an event from 10,000 to 20,000 ms exports 5,000 to 25,000 ms.
     */
    fun addEventTask(event: Event) {
        // 前後加上 5 秒緩衝時間
        val fromTime = event.startTime - EVENT_TRIM_MARGIN
        val toTime = event.endTime + EVENT_TRIM_MARGIN
        val task = DownloadTask.RecordingTask(Type.DOWNLOAD, fromTime, toTime, event.cameraId)
        addTaskAndStartDownloadService(task)
    }

    /**
     * Runs in the caller's coroutine without touching the queue or its counters. A user cancel
     * returns shareStatus (or status) to IDLE through reset. Any other exception sets FAILED and
     * is not rethrown.
     */
    suspend fun doShareRecordingTask(
        type: Type,
        fromTime: Long,
        toTime: Long,
        camId: Int
    ) {
        try {
            preparing(type)
            val task = DownloadTask.RecordingTask(type, fromTime, toTime, camId)
            doRecordingTask(task)
        } catch (e: DownloadCancelledException) {
            reset(type)
        } catch (e: Exception) {
            failed(type)
        }
    }

    /**
     * Always uses the SHARE channel, with the same 5-second margins as addEventTask.
     */
    suspend fun doShareEventTask(
        event: Event
    ) {
        // 前後加上 5 秒緩衝時間
        val fromTime = event.startTime - EVENT_TRIM_MARGIN
        val toTime = event.endTime + EVENT_TRIM_MARGIN
        doShareRecordingTask(Type.SHARE, fromTime, toTime, event.cameraId)
    }

    /**
     * Drains the queue head by head until it is empty, then reports FINISHED. For example, 3 tasks
     * added since the last reset with 1 failure give FINISHED(2, 1). Because the counters span
     * everything added since reset, not only this run, they can include earlier runs.
     */
    suspend fun startTasks() {
        while (true) {
            val task = queue.peek()
            if (task == null) {
                // An empty queue ends the loop after a 100 ms pause, which falls through to
                // finished().
                delay(100)
                break
            } else {
                // Each task restarts the download status at PREPARING, replacing the previous
                // task's DOWNLOADED or FAILED.
                preparing()
                try {
                    when (task) {
                        is DownloadTask.SnapshotTask -> doSnapshotTask(task)
                        is DownloadTask.RecordingTask -> doRecordingTask(task)
                    }
                    addDownloadedTaskCount(1)
                } catch (e: DownloadCancelledException) {
                    // Leaves without calling finished(), so status stays CANCELLED. The finally
                    // block still removes the task.
                    return
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    // A failure is counted and the loop moves on to the next task.
                    failed()
                } finally {
                    // Polls only if the head is still this same instance. If reset cleared the
                    // queue meanwhile, no other task is removed. The removal event fires only once
                    // no equal task remains queued, so a task queued twice emits only when its
                    // last copy leaves.
                    synchronized(this) { if (queue.peek() === task) queue.poll() else null }?.let { task ->
                        if (!queue.contains(task)) {
                            _allRemovedFromQueueDownloadTask.emit(task)
                        }
                    }
                }
            }
        }

        // The success count is the total added minus the failures. Tasks removed by reset still
        // lower the total only through resetTaskCount.
        finished(totalTaskCount.value - failedTaskCount, failedTaskCount)
    }

    /**
     * Synchronized, so the queue and the total count change together relative to reset.
     */
    @Synchronized
    private fun addTask(task: DownloadTask) {
        queue.offer(task)
        addTotalTaskCount(1)
    }

    private fun addTaskAndStartDownloadService(task: DownloadTask) {
        addTask(task)
        startDownloadService()
    }

    private fun startDownloadService() {
        val intent = Intent(context, DownloadService::class.java)
        // startForegroundService requires API 26 or later. The started service has to promote
        // itself to the foreground shortly after starting.
        context.startForegroundService(intent)
    }

    private fun doSnapshotTask(
        task: DownloadTask.SnapshotTask
    ) {
        // A null request makes !! throw, which startTasks counts as a failed task.
        val request = SrvSnapshotDownloadTask.create(task.id).request
        val uri = saveFile(task.type, task.fileName, request!!)
        downloaded(task.type, task.fileName, uri)
    }

    /**
     * For example, camera "Door" exporting 1000 to 2000 with extension mp4 reports
     * "Door-1000-2000.mp4". A share is written under a current-millis name instead, while
     * DOWNLOADED still reports the camera-based name.
     */
    private suspend fun doRecordingTask(
        task: DownloadTask.RecordingTask
    ) {
        val camModel = CameraDataManager.getInstance().getCameraById(task.camId)
            ?: throw IllegalArgumentException("Camera with id ${task.camId} not found")
        val dlId = doRangeExportAndGetDlId(task.fromTime, task.toTime, camModel)
        val serverFileType = getFileExtWhenRangeExportDone(task.type, camModel.ownerDsId, dlId)
        val fileName = "${camModel.name}-${task.fromTime}-${task.toTime}.$serverFileType"
        val tempFileName = "${System.currentTimeMillis()}.$serverFileType"
        val request =
            ApiSrvEvent<InputStream>(InputStream::class.java).apply {
                setApiMethod("OnRangeExportDone")
                setApiVersion(6)
                setDsId(camModel.ownerDsId)
                putParam(Pair("dlid", dlId.toString()))
            }

        val uri =
            if (task.type == Type.SHARE) {
                saveFile(task.type, tempFileName, request)
            } else {
                saveFile(task.type, fileName, request)
            }
        downloaded(task.type, fileName, uri)
    }

    private suspend fun doRangeExportAndGetDlId(
        fromTime: Long,
        toTime: Long,
        camModel: CamModel
    ): Int {
        // Bridges the callback API into a suspend call. A null response, an unsuccessful response
        // or missing data resumes with an exception. Success resumes with the export's dlid, and
        // the error callback passes its exception through.
        return suspendCoroutine { continuation ->
            webApiManager.sendWebApi(
                    SVSRecordingApiBehavior.RANGE_EXPORT,
                    RecordingRangeExportParam(camModel, fromTime, toTime),
                    { response ->
                        if (response == null) {
                            continuation.resumeWithException(IllegalStateException("response is null"))
                        } else if (!response.success) {
                            continuation.resumeWithException(IllegalStateException("response is failed"))
                        } else {
                            val data = (response as SVSRecRangeExportVo).data
                            if (data == null) {
                                continuation.resumeWithException(IllegalStateException("response data is null"))
                            } else {
                                continuation.resume(data.dlid)
                            }
                        }
                    },
                    { e ->
                        continuation.resumeWithException(e)
                    }
                )
        }
    }

    /**
     * Allows up to 51 requests, because pollingCount runs from 0 through 50 inclusive. Each
     * request is followed by a 3-second delay, including the one that reaches 100, so the wait can
     * last about 153 s. Missing progress data counts as 0.
     */
    private suspend fun getFileExtWhenRangeExportDone(
        type: Type,
        dsId: Int,
        dlId: Int
    ): String {
        //        Poll server till export done
        var pollingCount = 0
        var svsRecGetRangeExportProgressVo: SVSRecGetRangeExportProgressVo? = null
        var progress = 0
        while (progress != 100 && pollingCount <= POLLING_MAX_COUNT) {
            // Checked before every request, so a cancel takes effect within one polling interval.
            if (isCancelled(type)) {
                throw DownloadCancelledException()
            }
            svsRecGetRangeExportProgressVo = checkRangeExportProgress(dsId, dlId)
            if (svsRecGetRangeExportProgressVo == null || !svsRecGetRangeExportProgressVo.success) {
                throw IllegalStateException("response is failed")
            }
            progress = svsRecGetRangeExportProgressVo.data?.progress ?: 0
            pollingCount++
            delay(POLLING_INTERVAL)
        }
        val fileExt = svsRecGetRangeExportProgressVo?.data?.fileExt
        // Running out of attempts below 100, or an empty or missing extension, is a failure.
        if (progress != 100 || fileExt == null || TextUtils.isEmpty(fileExt)) {
            throw IllegalStateException("response is failed")
        }
        return fileExt
    }

    private suspend fun checkRangeExportProgress(
        dsId: Int,
        dlId: Int
    ): SVSRecGetRangeExportProgressVo? {
        // Errors and responses of another type both resume with null, and the caller treats null
        // as a failed poll.
        return suspendCoroutine { continuation ->
            webApiManager.sendWebApi(
                SVSRecordingApiBehavior.GET_RANGE_EXPORT_PROGRESS,
                RecordingGetRangeExportProgressParam(dsId, dlId),
                { response ->
                    continuation.resume(response as? SVSRecGetRangeExportProgressVo)
                },
                { _ ->
                    continuation.resume(null)
                }
            )
        }
    }

    private fun saveFile(
        type: Type,
        fileName: String,
        request: ApiRequest<InputStream>
    ): Uri {
        // Only the type decides the storage target. SHARE files go to app cache, while everything
        // else goes to shared Downloads.
        return if (type == Type.SHARE) {
            saveToInternalStorage(
                type,
                fileName,
                request
            )
        } else {
            saveToMediaStore(
                type,
                fileName,
                request
            )
        }
    }

    private fun saveToInternalStorage(
        type: Type,
        fileName: String,
        request: ApiRequest<InputStream>
    ): Uri {
        // Files reuse one folder, and FileOutputStream truncates any existing file with the same
        // name.
        val shareDirectory = File(context.cacheDir, "share")
        if (!shareDirectory.exists()) {
            shareDirectory.mkdirs()
        }
        val shareFile = File(shareDirectory, fileName)

        FileOutputStream(shareFile).use { output ->
            downloadToOutputStream(request, output, type)
        }

        // 使用 FileProvider 取得 Uri
        val authority = context.packageName + FILE_PROVIDER_AUTHORITIES
        return FileProvider.getUriForFile(context, authority, shareFile)
    }

    /**
     * The entry is inserted with IS_PENDING = 1, so other apps do not see it while it is written.
     * Any failure, including a user cancel, deletes the entry and rethrows. On success the flag is
     * cleared.
     */
    private fun saveToMediaStore(
        type: Type,
        fileName: String,
        request: ApiRequest<InputStream>
    ): Uri {
        val downloadManager: ContentResolver = context.contentResolver
        val contentValues =
            ContentValues().apply {
                // Gives Download/BeeCam under the primary external volume. The
                // MediaStore.Downloads collection requires API 29 or later.
                put(MediaStore.Downloads.RELATIVE_PATH, "${FOLDER_NAME_DOWNLOAD}/${FOLDER_NAME_BEECAM}")
                put(MediaStore.MediaColumns.TITLE, fileName)
                put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                put(MediaStore.MediaColumns.IS_PENDING, 1)
            }

        val collection = MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)

        val uri = downloadManager.insert(collection, contentValues)
        uri ?: throw IllegalStateException("uriSaveVideo is null")
        try {
            downloadManager.openFileDescriptor(uri, "w")?.use { descriptor ->
                FileOutputStream(descriptor.fileDescriptor).use { output ->
                    downloadToOutputStream(request, output, type)
                }
            } ?: throw IllegalStateException("Cannot open file descriptor for writing")
        } catch (e: Exception) {
            downloadManager.delete(uri, null, null)
            throw e
        }
        contentValues.clear()
        // Video.Media inherits the same IS_PENDING column as MediaColumns, so this clears the flag
        // set at insert time.
        contentValues.put(MediaStore.Video.Media.IS_PENDING, 0)
        downloadManager.update(uri, contentValues, null, null)
        return uri
    }

    /**
     * Copies the response body in 1 KB chunks. After each read it checks for cancellation before
     * writing that chunk. Progress is sent at most every 500 ms, and the first chunk always sends
     * because lastUpdateTime starts at 0. After the loop, a cancel throws; otherwise progress is
     * set to exactly 100.
     */
    private fun downloadToOutputStream(
        request: ApiRequest<InputStream>,
        outputStream: OutputStream,
        type: Type
    ) {
        val response = request.callGetResponse()
        val body = response.body
        body ?: throw IllegalStateException("response body is null")
        val contentLength = body.contentLength()
        val inputStream = body.byteStream()
        val buffer = ByteArray(1024)
        var downloadedBytes: Long = 0
        var lastUpdateTime: Long = 0

        inputStream.use { input ->
            var bytesRead: Int
            // read returns -1 at end of stream, which ends the loop.
            while (input.read(buffer).also { bytesRead = it } > 0) {
                if (isCancelled(type)) {
                    break
                }
                downloadedBytes += bytesRead
                outputStream.write(buffer, 0, bytesRead)

                // 限制更新頻率：每隔一段時間才更新一次
                val currentTime = System.currentTimeMillis()
                if (currentTime - lastUpdateTime
                    >= PROGRESS_UPDATE_INTERVAL
                ) {
                    // For example, 512,000 of 1,024,000 bytes gives 50. An unknown length of -1
                    // keeps progress at 0 until the final 100.
                    downloading(type, calculateProgress(downloadedBytes, contentLength))
                    lastUpdateTime = currentTime
                }
            }
        }
        if (isCancelled(type)) {
            throw DownloadCancelledException()
        }
        downloading(type, PERCENTAGE_100)
    }

    private fun isNetworkConnected(): Boolean {
        return try {
            NetworkUtils.isNetworkConnected(App.getContext())
        } catch (e: Exception) {
            false
        }
    }

    private fun isCancelled(type: Type): Boolean {
        return if (type == Type.SHARE) {
            // CANCELLED is a singleton object, so equality here matches only that state.
            _shareStatus.value == Status.CANCELLED
        } else {
            _status.value == Status.CANCELLED
        }
    }

    // Unknown content length (-1) or zero yields 0 progress
    private fun calculateProgress(
        downloadedBytes: Long,
        totalBytes: Long
    ): Int = if (totalBytes <= 0L) 0 else (downloadedBytes * PERCENTAGE_100 / totalBytes).toInt()

    private fun addDownloadedTaskCount(count: Int) {
        _downloadedTaskCount.update { it + count }
    }

    private fun addTotalTaskCount(count: Int) {
        _totalTaskCount.update { it + count }
    }

    private fun addFailedTaskCount(count: Int) {
        failedTaskCount += count
    }

    /**
     * Called only from reset(DOWNLOAD).
     */
    private fun resetTaskCount() {
        _downloadedTaskCount.value = 0
        _totalTaskCount.value = 0
        failedTaskCount = 0
    }

    private fun setStatus(status: Status) {
        _status.value = status
    }

    private fun setShareStatus(status: Status) {
        _shareStatus.value = status
    }

    /**
     * These setters route SHARE to shareStatus and every other type to status.
     */
    private fun resetStatus(type: Type = Type.DOWNLOAD) {
        if (type == Type.SHARE) {
            setShareStatus(Status.IDLE)
        } else {
            setStatus(Status.IDLE)
        }
    }

    private fun preparing(type: Type = Type.DOWNLOAD) {
        if (type == Type.SHARE) {
            setShareStatus(Status.PREPARING)
        } else {
            setStatus(Status.PREPARING)
        }
    }

    private fun downloading(
        type: Type = Type.DOWNLOAD,
        progress: Int = 0
    ) {
        if (type == Type.SHARE) {
            setShareStatus(Status.DOWNLOADING(progress))
        } else {
            setStatus(Status.DOWNLOADING(progress))
        }
    }

    private fun downloaded(
        type: Type = Type.DOWNLOAD,
        fileName: String,
        uri: Uri
    ) {
        if (type == Type.SHARE) {
            setShareStatus(Status.DOWNLOADED(fileName, uri))
        } else {
            setStatus(Status.DOWNLOADED(fileName, uri))
        }
    }

    /**
     * Touches only the download channel. Share runs never emit FINISHED.
     */
    private fun finished(
        successCount: Int,
        failedCount: Int = failedTaskCount
    ) {
        setStatus(Status.FINISHED(successCount, failedCount))
    }

    private fun cancelled(type: Type = Type.DOWNLOAD) {
        if (type == Type.SHARE) {
            setShareStatus(Status.CANCELLED)
        } else {
            setStatus(Status.CANCELLED)
        }
    }

    /**
     * Only DOWNLOAD failures are counted, so share failures never affect FINISHED.
     */
    private fun failed(type: Type = Type.DOWNLOAD) {
        if (type == Type.SHARE) {
            setShareStatus(Status.FAILED)
        } else {
            addFailedTaskCount(1)
            setStatus(Status.FAILED)
        }
    }

    companion object {
        @Volatile
        private var instance: DownloadManager? = null

        fun init(context: Context) {
            instance ?: synchronized(this) {
                instance ?: DownloadManager(context.applicationContext).also { instance = it }
            }
        }

        /**
         * Throws until init has run.
         */
        fun getInstance(): DownloadManager {
            return instance ?: throw IllegalStateException("DownloadManager is not initialized. Call init(context) first.")
        }

        private const val FILE_PROVIDER_AUTHORITIES = ".svslibx.log.fileprovider"
        private const val PERCENTAGE_100 = 100
        /**
         * Together with POLLING_INTERVAL, this bounds how long an export may take to reach 100.
         */
        private const val POLLING_MAX_COUNT = 50
        private const val POLLING_INTERVAL = 3000L
        private const val EVENT_TRIM_MARGIN = 5 * DateUtils.SECOND_IN_MILLIS
        /**
         * The minimum gap between two progress updates inside one copy loop.
         */
        private const val PROGRESS_UPDATE_INTERVAL = 500 // milliseconds
        private const val FOLDER_NAME_DOWNLOAD = "Download"
        private const val FOLDER_NAME_BEECAM = "BeeCam"
    }
}
