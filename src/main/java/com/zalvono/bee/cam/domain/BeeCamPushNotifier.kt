/*
 * Turns incoming push JSON into BeeCam notification models, keeps a per-user notification history,
 * and posts system notifications that can later gain a snapshot picture. parseNotification runs
 * first: it parses through the repository, drops anything that is not the BeeCam event category or
 * has an unsupported type id, then saves and rotates history. showNotification then posts the
 * model on a channel chosen from its type id and starts a background Glide load of the snapshot.
 * When a bitmap arrives, the same notification id is posted again with a big picture. The
 * companion StateFlow is read at history creation and stored as each entry's viewed flag.
 */
package com.zalvono.bee.cam.domain

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.core.app.NotificationCompat
import androidx.core.os.bundleOf
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.data.local.BCNotificationRepository
import com.zalvono.bee.cam.data.local.BCPushDataManager
import com.zalvono.bee.cam.data.local.extension.identifier
import com.zalvono.bee.cam.data.local.model.NotificationHistory
import com.zalvono.bee.cam.data.remote.model.BCNotificationModel
import com.zalvono.bee.cam.data.remote.model.SnapshotImageModel
import com.zalvono.bee.cam.ui.bulletin.model.BulletinCategory
import com.zalvono.bee.cam.ui.bulletin.model.NotificationEventType
import com.zalvono.dscam.activities.MainActivity
import com.zalvono.dscam.misc.App
import com.zalvono.dscam.misc.LogCategory
import com.zalvono.dscam.models.push.PushNotificationManager
import com.zalvono.dscam.preferences.NotificationDataSharedPreference
import com.zalvono.dscam.sns.EventCategory
import com.zalvono.dscam.sns.SNSUtils
import com.zalvono.svslibx.log.SLog
import com.zalvono.sylibx.beestation.push.domain.DefaultPushNotifier
import com.zalvono.sylibx.beestation.push.domain.model.sns.Notification
import kotlin.random.Random
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class BeeCamPushNotifier(
    context: Context,
    private val notificationRepository: BCNotificationRepository,
    private val pushDataManager: BCPushDataManager,
) : DefaultPushNotifier(context) {

    /**
     * SupervisorJob keeps one failed snapshot coroutine from cancelling the other snapshot jobs
     * launched in this scope.
     */
    private val coroutineScope = CoroutineScope(CoroutineName("BeeCamPushNotifier") + SupervisorJob())

    /**
     * Returns null for every message that should be dropped, and otherwise the parsed model, which
     * is what showNotification expects to receive.
     */
    override suspend fun parseNotification(message: String): Notification? {
        SLog.d(LogCategory.Notification, "BeeCamPushNotifier, jsonMessage is: $message")

        // Any parse failure is already turned into null by parseNotificationModel, so this only
        // exits early.
        val notification = parseNotificationModel(message) ?: return null

        // only beecam
        if (notification.eventCategory != EventCategory.BEECAM.categoryName) {
            return null
        }

        // only supported type
        val notificationTypeId = notification.notificationTypeId
        // A missing type id is rejected the same way as an unknown one.
        if (notificationTypeId == null || !NotificationEventType.isSupported(notificationTypeId)) return null

        // save notification history
        saveNotificationHistory(notification)
        rotateNotificationHistory()

        return notification
    }

    override fun showNotification(notification: Notification) {
        if (notification is BCNotificationModel) {
            notifyBeeCamNotification(notification)
        }
    }

    private suspend fun parseNotificationModel(jsonString: String): BCNotificationModel? {
        return try {
            // Owner comes from the current Bee user, so history and parsing are tied to whoever is
            // signed in when the push arrives.
            val owner = BCPushManager.getInstance().getBeeUserInfo().identifier
            // The id is any random Int, negative values included; it is only handed to the
            // repository here.
            val notificationId = Random.nextInt()
            notificationRepository.parseNotificationModel(owner, jsonString, notificationId)
        } catch (t: Throwable) {
            SLog.d(LogCategory.Notification, "BeeCamPushNotifier.parseNotificationModel() failed", t)
            null
        }
    }

    /**
     * Saves, then rotates history for the station named in the notification, while
     * rotateNotificationHistory below uses the push manager's current station instead.
     */
    private suspend fun saveNotificationHistory(notification: BCNotificationModel) {
        try {
            val owner = BCPushManager.getInstance().getBeeUserInfo().identifier
            val notificationHistory = createNotificationHistory(owner, notification)
            pushDataManager.saveNotificationHistory(notificationHistory)
            pushDataManager.rotateNotificationHistory(owner, notificationHistory.stationId)
        } catch (t: Throwable) {
            SLog.d(LogCategory.Notification, "BeeCamPushNotifier.saveNotificationHistory() failed", t)
        }
    }

    /**
     * Missing strings become empty and missing numbers become 0. The time arrives in seconds and
     * is scaled to milliseconds, e.g. 90 becomes 90000; without a time the current clock is used.
     * hasEmbedImage depends only on camId being present, not on snapshotId.
     */
    private suspend fun createNotificationHistory(
        userId: String,
        notification: BCNotificationModel,
    ): NotificationHistory {
        val beeStationId = notification.beeStationId ?: ""
        val beeStationName = notification.beeStationName ?: ""
        val notificationGroup = notification.notificationGroup ?: ""
        val eventId = notification.eventId ?: 0
        val snapshotId = notification.snapshotId ?: 0
        val isSnapshotAvariable = notification.camId != null
        val htmlMessage = notification.isHtml
        val camId = notification.camId ?: ""
        val notificationTime = notification.notificationTimeSeconds?.let { time -> time * 1000 } ?: System.currentTimeMillis()
        val message = notification.message
        // first() on a StateFlow returns its current value at once, because a StateFlow always
        // holds a value.
        val isNew = shouldViewNewNotification.first()
        val eventCategoryId = notification.eventCategory ?: ""
        val notificationGroupId = notification.notificationGroupId ?: ""
        val notificationTypeId = notification.notificationTypeId ?: ""
        return NotificationHistory(
            userId = userId,
            stationId = beeStationId,
            stationName = beeStationName,
            notificationGroup = notificationGroup,
            eventId = eventId,
            snapshotId = snapshotId,
            hasEmbedImage = isSnapshotAvariable,
            isHtml = htmlMessage,
            camId = camId,
            notificationTime = notificationTime,
            message = message,
            isViewed = isNew,
            eventCategory = eventCategoryId,
            notificationGroupId = notificationGroupId,
            notificationTypeId = notificationTypeId,
        )
    }

    private suspend fun rotateNotificationHistory() {
        try {
            val owner = BCPushManager.getInstance().getBeeUserInfo().identifier
            val beeStationId = BCPushManager.getInstance().getBeeStation().identifier
            pushDataManager.rotateNotificationHistory(owner, beeStationId)
        } catch (t: Throwable) {
            SLog.d(LogCategory.Notification, "BeeCamPushNotifier.rotateNotificationHistory() failed", t)
        }
    }

    /**
     * Creating the channel on every post is harmless on Android: re-creating an existing channel
     * id only updates its name.
     */
    private fun notifyBeeCamNotification(notification: BCNotificationModel) {
        val title = notification.beeStationName ?: context.getString(R.string.app_name)
        val message = notification.message
        val eventId = notification.eventId ?: 0
        val notificationTypeId = notification.notificationTypeId
        // The channel, and from it the channel's display name, is picked from the type id via
        // getChannelId.
        val channelId = getChannelId(notificationTypeId)
        val time = notification.notificationTimeSeconds?.let { time -> time * 1000 } ?: System.currentTimeMillis()
        val strDateTime = SNSUtils.formatDateTime(time)
        val channelName = when (channelId) {
            CHANNEL_ID_ACTIVITY_EVENT -> context.getString(R.string.notification_channel_name_detects)
            CHANNEL_ID_ACTIVITY_CAMERA -> context.getString(R.string.notification_channel_name_camera)
            else -> context.getString(R.string.notification_channel_name_beecam)
        }
        val mChannel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT)
        notificationManager.createNotificationChannel(mChannel)

        val notificationBuilder = getNotificationBuilder(title, message, strDateTime, eventId, notificationTypeId, channelId)

        val nm = notificationManager
        // eventId doubles as the notification id, so a later push with the same event id replaces
        // the earlier one, and every push without an event id shares id 0.
        nm.notify(eventId, notificationBuilder.build())

        PushNotificationManager.getInstance().addNotificationToExistList(eventId)

        // The same builder is handed on so the snapshot re-post keeps the title, text, channel and
        // tap intent.
        loadAndShowPushSnapshot(notification, eventId, notificationBuilder)
    }

    private fun getNotificationBuilder(
        title: String,
        message: String?,
        strDateTime: String,
        eventId: Int,
        notificationTypeId: String?,
        channelId: String,
    ): NotificationCompat.Builder {
        // The activity reads the event and type ids from these extras when the notification is
        // tapped.
        val intent = Intent(App.getContext(), MainActivity::class.java).apply {
            putExtra("notification_event_id", eventId)
            putExtra("notification_type_id", notificationTypeId)
            action = "com.zalvono.BeeCamera.SEND_NOTIFICATION_ACTION"
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // Using eventId as the request code gives each event its own PendingIntent.
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing one with the same code, and
        // FLAG_IMMUTABLE is required on newer Android versions.
        val contentIntent = PendingIntent.getActivity(
            App.getContext(), eventId, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            bundleOf("android.activity.splashScreenStyle" to 1), // Forces the system splash screen to use the classic style with an icon
        )
        return NotificationCompat.Builder(App.getContext(), channelId)
            .setSmallIcon(NOTIFICATION_ICON)
            .setContentTitle(title)
            .setContentText(message)
            .setSubText(strDateTime)
            .setOnlyAlertOnce(true)
            .setContentIntent(contentIntent)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
            .setAutoCancel(true)
    }

    /**
     * Event categories are checked before camera categories, so a type id listed in both goes to
     * the event channel; a null id is tested as an empty string.
     */
    private fun getChannelId(notificationTypeId: String?): String {
        return when {
            BulletinCategory.Event.contains(notificationTypeId.orEmpty()) -> CHANNEL_ID_ACTIVITY_EVENT
            BulletinCategory.Camera.contains(notificationTypeId.orEmpty()) -> CHANNEL_ID_ACTIVITY_CAMERA
            else -> DEFAULT_CHANNEL_ID
        }
    }

    private fun loadAndShowPushSnapshot(
        notification: BCNotificationModel,
        eventId: Int,
        notificationBuilder: NotificationCompat.Builder,
    ) {
        // Runs off the main thread because it fetches the station list and waits for the image.
        // Nothing happens unless the notification's station is found and has a positive snapshot
        // id.
        coroutineScope.launch(Dispatchers.IO) {
            val beeStation = BCPushManager.getInstance().getBeeStations(true)
                .firstOrNull { it.identifier == notification.beeStationId }
                ?: return@launch
            val snapshotId = notification.snapshotId ?: 0
            if (snapshotId <= 0) return@launch // no valid snapshot

            val image = loadPushSnapshot(eventId, SnapshotImageModel(beeStation, snapshotId)) ?: return@launch
            showPushSnapshot(image, eventId, notificationBuilder)
        }
    }

    // suspends until Glide delivers the bitmap, or null when the load fails or is cleared
    private suspend fun loadPushSnapshot(eventId: Int, snapshotImageModel: SnapshotImageModel) = suspendCoroutine<Bitmap?> { continuation ->
        val imageCallback = object : CustomTarget<Bitmap>() {
            // A suspendCoroutine continuation throws if resumed twice, and Glide can call
            // onLoadCleared after a success or a failure, so only the first outcome is delivered.
            var resumed = false
            fun resumeOnce(value: Bitmap?) {
                if (!resumed) {
                    resumed = true
                    continuation.resume(value)
                }
            }

            override fun onLoadStarted(placeholder: Drawable?) {
                super.onLoadStarted(placeholder)
                SLog.d(LogCategory.Notification, "query snapshot for $eventId start")
            }

            // Clearing before any result resumes with null, so the coroutine does not stay
            // suspended forever.
            override fun onLoadCleared(placeholder: Drawable?) {
                // query with glide can be canceled, so we handle resume here
                resumeOnce(null)
            }

            override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
                SLog.d(LogCategory.Notification, "query snapshot for $eventId success")
                resumeOnce(bitmap)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                SLog.e(LogCategory.Notification, "query snapshot for $eventId failed")
                resumeOnce(null)
            }
        }
        // The SnapshotImageModel is handed to Glide as the model to load, and the target above
        // turns Glide's callbacks into the suspended result.
        Glide.with(App.getContext()).asBitmap().load(snapshotImageModel).into(imageCallback)
    }

    /**
     * Switches to the main thread, then swaps the big-text style for a picture style and uses the
     * bitmap as the large icon.
     */
    private suspend fun showPushSnapshot(
        bitmap: Bitmap,
        eventId: Int,
        notificationBuilder: NotificationCompat.Builder,
    ) = withContext(Dispatchers.Main) {
        notificationBuilder.setLargeIcon(bitmap)
        notificationBuilder.setStyle(NotificationCompat.BigPictureStyle().bigPicture(bitmap))

        try {
            // Re-posts only while the preference store still lists this event id. Errors from that
            // store or from notify are logged and swallowed, since this upgrade is optional.
            if (NotificationDataSharedPreference.getInstance().isNotificationExistList(eventId)) {
                SNSUtils.getNotificationManager().notify(eventId, notificationBuilder.build())
            }
        } catch (t: Throwable) {
            SLog.e(LogCategory.Notification, "Catch exception when notify", t)
        }
    }

    companion object {
        private const val TAG = "BeeCamPushNotifier"
        private const val DEFAULT_CHANNEL_ID = "bee_cam_cnannel"
        private const val CHANNEL_ID_ACTIVITY_CAMERA = "activity_camera"
        private const val CHANNEL_ID_ACTIVITY_EVENT = "activity_event"
        private val NOTIFICATION_ICON = R.drawable.bc_ic_status_beecam

        /**
         * Held in the companion, so the value is shared by every instance in the process and
         * starts as false until set.
         */
        private val _shouldViewNewNotification = MutableStateFlow(false)
        val shouldViewNewNotification: StateFlow<Boolean> = _shouldViewNewNotification.asStateFlow()

        fun setShouldViewNewNotification(shouldView: Boolean) {
            // update with a constant simply replaces the current value.
            _shouldViewNewNotification.update { shouldView }
        }

        /**
         * cancelAll removes all of this app's notifications, not only BeeCam ones. The safe cast
         * returns quietly if the service is not a NotificationManager.
         */
        fun clear(context: Context) {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager ?: return
            notificationManager.cancelAll()
        }
    }
}
