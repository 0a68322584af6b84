/*
 * A foreground Android service that runs the shared download manager's task queue and mirrors its
 * state in notifications. onCreate creates the channel, registers a cancel receiver, enters the
 * foreground and starts collecting manager state. Each onStartCommand re-enters the foreground and
 * launches a drain unless one is already active. When a drain ends without cancellation, a check
 * on the main thread either starts another drain for pending tasks or removes the progress
 * notification and stops the service. All coroutines run on an IO scope whose single Job is
 * cancelled in onDestroy.
 */
package com.zalvono.bee.cam.download

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.IBinder
import android.os.Looper

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.zalvono.bee.cam.R
import com.zalvono.svslib.core.util.synoStr

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.combine

class DownloadService : Service() {

    private val downloadManager: DownloadManager by lazy { DownloadManager.getInstance() }
    private val notificationManager: NotificationManager by lazy {
        getSystemService(NotificationManager::class.java)
    }

    /**
     * Parent of every coroutine launched from scope, so cancelling it in onDestroy ends both the
     * state collector and any running drain.
     */
    private val job = Job()
    private val scope = CoroutineScope(Dispatchers.IO + job)

    /**
     * Kept so onDestroy can unregister it.
     */
    private var receiver: BroadcastReceiver? = null

    override fun onCreate() {
        super.onCreate()
        // The channel must exist before the foreground notification built next is posted to it.
        createNotificationChannel()
        initBroadcastReceiver()
        setNotificationAndStartForeground()
        scope.launch { observeDownloadState() }
    }

    override fun onDestroy() {
        // The unregister call swallows IllegalArgumentException, which Android throws for a
        // receiver that is not registered.
        downloadManager.reset()
        job.cancel()
        receiver?.let {
            try {
                unregisterReceiver(it)
            } catch (ignore: IllegalArgumentException) {
            }
        }
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // stopSelf(startId) stops the service only if no newer start request has arrived since
        // that id was issued.
        lastStartId = startId
        setNotificationAndStartForeground()
        startDrainIfIdle()
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Ensures one [DownloadManager.startTasks] drain runs while [Service] stays foreground.
     * When the drain completes without being cancelled, [Handler.post] re-checks pending work
     * on the main thread or stops the service if still idle.
     */
    private fun startDrainIfIdle() {
        // Only one drain runs at a time, so repeated start commands during a running startTasks
        // launch nothing.
        if (drainJob?.isActive == true) return
        val job = scope.launch {
            downloadManager.startTasks()
        }
        // The cause is null on normal completion and the thrown exception on failure, and both
        // post the idle check. A cancellation, such as job.cancel in onDestroy, posts nothing.
        job.invokeOnCompletion { cause ->
            if (cause is CancellationException) return@invokeOnCompletion
            // The completion callback may run on an IO thread. Posting moves the check to the main
            // thread, where drainJob is read and written.
            mainHandler.post { stopWhenDrainIdle() }
        }
        // The posted check is queued on the same main thread that runs this method, so it always
        // sees drainJob already set.
        drainJob = job
    }

    private fun stopWhenDrainIdle() {
        // While a drain is still active this does nothing. The drain's own completion post repeats
        // the check later.
        if (drainJob?.isActive == true) return
        // Tasks queued after the previous drain finished start a new drain instead of stopping the
        // service.
        if (downloadManager.hasPendingTasks()) {
            startDrainIfIdle()
            return
        }
        // This removes only the progress notification, which uses NOTIFICATION_ID. The result
        // notification, posted under its own id, stays visible.
        stopForeground(STOP_FOREGROUND_REMOVE)
        stopSelf(lastStartId)
    }

    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * The system calls this when the foreground service's time limit runs out. The service leaves
     * the foreground, posts a cancelled result, cancels the manager and stops itself.
     */
    override fun onTimeout(startId: Int, fgsType: Int) {
        super.onTimeout(startId, fgsType)
        stopForeground(STOP_FOREGROUND_REMOVE)
        setResultNotification(getString(R.string.status_canceled))
        downloadManager.setCancelled()
        stopSelf(lastStartId)
    }

    private suspend fun observeDownloadState() {
        // combine emits once all three flows have produced a value, and again whenever any of them
        // changes.
        combine(
            downloadManager.status,
            downloadManager.downloadedTaskCount,
            downloadManager.totalTaskCount
        ) { status, downloadedTaskCount, totalTaskCount ->
            Triple(status, downloadedTaskCount, totalTaskCount)
        }.collect { (status, downloadedTaskCount, totalTaskCount) ->
            when (status) {
                is DownloadManager.Status.DOWNLOADING -> {
                    // The text shows the item in progress. With 2 of 5 done it reads 3 of 5. After
                    // the last item, minOf caps 6 to 5.
                    updateNotification(
                        getDownloadingText(minOf(downloadedTaskCount + 1, totalTaskCount), totalTaskCount),
                        status.progress
                    )
                }

                is DownloadManager.Status.PREPARING -> {
                    // No progress is passed here, so updateNotification shows an indeterminate
                    // bar.
                    updateNotification(
                        getDownloadingText(minOf(downloadedTaskCount + 1, totalTaskCount), totalTaskCount)
                    )
                }

                is DownloadManager.Status.FINISHED -> {
                    // This only posts the result. Stopping the service is left to the drain's
                    // completion check.
                    setResultNotification(
                        getFinishedText(status.successCount, status.failedCount)
                    )
                }

                DownloadManager.Status.CANCELLED -> {
                    setResultNotification(getString(R.string.status_canceled))
                    // This lets the service stop once the cancelled drain has ended.
                    mainHandler.post { stopWhenDrainIdle() }
                }

                else -> {
                    // Do nothing
                }
            }
        }
    }

    private fun getDownloadingText(downloaded: Int, total: Int): CharSequence {
        // A total of 0 would otherwise produce "0 of 0", because minOf(downloaded + 1, 0) is 0.
        if (total == 0) {
            return getString(R.string.str_downloading)
        }

        return R.string.str_downloading_progress_desc.synoStr(this,
            downloaded.toString(),
            total.toString()
        )
    }

    /**
     * The text is chosen by whether each count is 0, 1 or more. For example, success 3 and failed
     * 1 select the n-success-one-failed text with "3". Both at 0 select the n-success text with
     * "0".
     */
    private fun getFinishedText(successCount: Int, failedCount: Int): CharSequence {
        if (failedCount == 0) {
            if (successCount == 1) {
                return getString(R.string.download_finish_one_success)
            } else {
                return R.string.download_finish_n_success.synoStr(this, successCount.toString())
            }
        }

        // This is reached only when failedCount is not 0.
        if (successCount == 0) {
            if (failedCount == 1) {
                return getString(R.string.download_finish_one_failed)
            } else {
                return R.string.download_finish_n_failed.synoStr(this, failedCount.toString())
            }
        }

        // Both counts are non-zero from here on.
        return when {
            successCount == 1 && failedCount == 1 -> {
                getString(R.string.download_finish_one_success_one_failed)
            }

            successCount == 1 -> {
                R.string.download_finish_one_success_n_failed.synoStr(this,
                    failedCount.toString()
                )
            }

            failedCount == 1 -> {
                R.string.download_finish_n_success_one_failed.synoStr(this,
                    successCount.toString()
                )
            }

            else -> {
                R.string.download_finish_n_success_n_failed.synoStr(this,
                    successCount.toString(),
                    failedCount.toString()
                )
            }
        }
    }

    companion object {
        private const val NOTIFICATION_CHANNEL_ID = "download_channel"
        /**
         * String.hashCode is fixed by the language, so the ids stay the same across runs. Using
         * two different ids keeps the result notification separate from the foreground one.
         */
        private val NOTIFICATION_ID = "download".hashCode()
        private val RESULT_NOTIFICATION_ID = "download_result".hashCode()
        /**
         * updateNotification treats progress as a value out of this maximum. A progress of 0 is
         * shown as indeterminate instead.
         */
        private const val NOTIFICATION_MAX_PROGRESS = 100

        private const val ACTION_CANCEL =
            "com.zalvono.bee.cam.download.DownloadService.ACTION_CANCEL"
        /**
         * With a fixed request code and FLAG_UPDATE_CURRENT, every call yields the same
         * PendingIntent, updated in place.
         */
        private const val REQUEST_CODE_CANCEL_FROM_NOTIFICATION = 0

        /**
         * lastStartId holds this value until onStartCommand first runs, for example if
         * startForeground fails inside onCreate.
         */
        private const val NO_START_ID = 0
    }

    private var lastStartId = NO_START_ID

    private val mainHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * The current drain coroutine, null before the first start command. It is read and written
     * only on the main thread.
     */
    private var drainJob: Job? = null

    private fun createNotificationChannel() {
        val channel = NotificationChannel(
            NOTIFICATION_CHANNEL_ID,
            getString(R.string.download_notification_channel_name),
            NotificationManager.IMPORTANCE_LOW
        ).apply {
            // The low-importance channel is silenced so that frequent progress updates don't alert
            // the user.
            setSound(null, null)
            enableVibration(false)
            enableLights(false)
        }
        notificationManager.createNotificationChannel(channel)
    }

    private fun getBaseNotification(): NotificationCompat.Builder =
        NotificationCompat.Builder(this@DownloadService, NOTIFICATION_CHANNEL_ID)
            .setSmallIcon(R.drawable.bc_ic_status_beecam)
            .setContentTitle(getString(R.string.str_download))

    private fun getDownloadingNotification(): NotificationCompat.Builder =
        getBaseNotification().addAction(
            R.drawable.bt_cancel,
            getString(R.string.str_cancel),
            makeCancelPendingIntent()
        )

    private fun setNotificationAndStartForeground() {
        val notification = getDownloadingNotification()
            .setContentText(getString(R.string.str_downloading))
            .setProgress(0, 0, true)
        try {
            // startForeground can throw IllegalStateException when the system refuses foreground
            // start. In that case the service stops itself instead of running in the background.
            startForeground(NOTIFICATION_ID, notification.build())
        } catch (e: IllegalStateException) {
            stopSelf(lastStartId)
        }
    }

    private fun updateNotification(text: CharSequence, progress: Int = 0) {
        val notification = getDownloadingNotification()
            .setContentText(text)

        // For example, progress 40 gives a determinate bar at 40 of 100.
        if (progress != 0) {
            notification.setProgress(NOTIFICATION_MAX_PROGRESS, progress, false)
        } else {
            notification.setProgress(0, 0, true)
        }
        // Reusing NOTIFICATION_ID replaces the foreground notification's content in place.
        notificationManager.notify(
            NOTIFICATION_ID,
            notification.build()
        )
    }

    private fun setResultNotification(contentText: CharSequence) {
        val notification = getBaseNotification()
            .setContentText(contentText)
        // A separate id means progress updates never overwrite the result, and it survives
        // stopForeground.
        notificationManager.notify(
            RESULT_NOTIFICATION_ID,
            notification.build()
        )
    }

    private fun initBroadcastReceiver() {
        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                processBroadcastIntent(intent)
            }
        }

        // RECEIVER_NOT_EXPORTED accepts only broadcasts from this app, matching the package-bound
        // cancel intent.
        ContextCompat.registerReceiver(
            this,
            receiver,
            IntentFilter().apply {
                addAction(ACTION_CANCEL)
            },
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    private fun processBroadcastIntent(intent: Intent) {
        when (intent.action) {
            ACTION_CANCEL -> {
                // The manager's CANCELLED status then drives the result notification and the stop
                // check in observeDownloadState.
                downloadManager.setCancelled()
            }
        }
    }

    private fun getCancelIntent(): Intent = Intent(ACTION_CANCEL).apply {
        // Setting the package makes the broadcast reach the not-exported receiver registered by
        // this app.
        setPackage(packageName)
    }

    private fun makeCancelPendingIntent(): PendingIntent = PendingIntent.getBroadcast(
        this,
        REQUEST_CODE_CANCEL_FROM_NOTIFICATION,
        getCancelIntent(),
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )
}
