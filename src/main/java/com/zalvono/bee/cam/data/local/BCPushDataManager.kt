/*
 * Stores and reads push-pairing and push-enable records for the signed-in user and station, and
 * exposes notification history from the database. One instance is created by init and fetched with
 * getInstance, and the DAOs come from BCDatabaseManager on first use. Per-station records are
 * keyed by the user id and station serial read from BSAuthManager. If either value is missing the
 * lookup throws, and the public wrappers absorb that with runCatching, returning null, false or 0,
 * or doing nothing. History lists pass through NotificationHistoryFlow, which calls back into
 * checkModelUnread and checkModelKeyword on each emission.
 */
package com.zalvono.bee.cam.data.local

import android.content.Context
import com.zalvono.bee.cam.data.local.model.NotificationHistory
import com.zalvono.bee.cam.data.local.model.PushEnableStatus
import com.zalvono.bee.cam.data.local.model.PushPairedInfo
import com.zalvono.bee.cam.ui.bulletin.model.BulletinCategory
import com.zalvono.dscam.models.NotificationFilterModel
import com.zalvono.dscam.models.NotificationModel
import com.zalvono.dscam.sns.EventCategory
import com.zalvono.sylibx.beestation.auth.BSAuthManager
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow

class BCPushDataManager private constructor(private val context: Context) {
    companion object {
        @Volatile
        private var instance: BCPushDataManager? = null

        /**
         * The first check skips the lock once an instance exists, and the second check inside the
         * lock stops two racing threads from both constructing it. Later calls are ignored
         * whatever context they pass. Only the application context is kept, so a short-lived
         * context passed in is not retained.
         */
        fun init(context: Context) {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = BCPushDataManager(context.applicationContext)
                    }
                }
            }
        }

        /**
         * Throws until init has run, so init must come before any other use.
         */
        fun getInstance(): BCPushDataManager {
            return instance ?: throw IllegalStateException("PushPreferenceManager is not initialized. Call init(context) first.")
        }
    }

    /**
     * Resolved on first access, so BCDatabaseManager only has to be ready when a DAO is first
     * used, not when this manager is built.
     */
    private val pushPairedInfoDao by lazy { BCDatabaseManager.getInstance().pushPairedInfoDao() }
    private val pushEnableStatusDao by lazy { BCDatabaseManager.getInstance().pushEnableStatusDao() }
    private val notificationHistoryDao by lazy { BCDatabaseManager.getInstance().notificationHistoryDAO() }

    /**
     * Deletes pairing and enable records for every user and station, not just the current one.
     */
    fun clearAllDatas() {
        clearAllPushPairedInfos()
        clearAllPushEnableStatuses()
    }

    /**
     * A failed validation or a missing user or station id is swallowed here, so nothing is written
     * and the caller gets no signal.
     */
    fun setPushPairedInfo(registerToken: String, deviceToken: String, targetId: Int) {
        runCatching {
            setPushPairedInfo(getUserId(), getSN(), registerToken, deviceToken, targetId)
        }
    }

    fun clearPushPairedInfo() { runCatching { clearPushPairedInfo(getUserId(), getSN()) } }
    fun clearAllPushPairedInfos() = pushPairedInfoDao.deleteAll()
    fun getPushPairedInfo(): PushPairedInfo? = runCatching { getPushPairedInfo(getUserId(), getSN()) }.getOrNull()

    /**
     * Reads on the IO dispatcher and returns 0 when there is no record, no user or station, or the
     * read fails. setPushPairedInfo refuses target 0, so 0 never comes from a stored record.
     */
    suspend fun getTargetId(): Int = withContext(Dispatchers.IO) { runCatching { getPushPairedInfo() }.getOrNull()?.targetId ?: 0 }

    /**
     * A missing record counts as disabled here, while isPushDisableByUser is true only when a
     * record exists and holds false. With no record, both return false.
     */
    fun isPushEnable(): Boolean = runCatching { getPushEnableStatus(getUserId(), getSN())?.isEnable }.getOrNull() ?: false

    fun isPushDisableByUser(): Boolean = runCatching { getPushEnableStatus(getUserId(), getSN())?.isEnable == false }.getOrNull() ?: false
    /**
     * True whenever a record exists for the current user and station, whatever its value.
     */
    fun hasPushEnableStatus(): Boolean = runCatching { getPushEnableStatus(getUserId(), getSN()) }.getOrNull() != null
    fun setPushEnable(isEnable: Boolean) { runCatching { setPushEnableStatus(getUserId(), getSN(), isEnable) } }
    fun clearAllPushEnableStatuses() = pushEnableStatusDao.deleteAll()

    //------------------notification history------------------
    suspend fun clearNotificationHistory() { notificationHistoryDao.deleteAll() }
    suspend fun saveNotificationHistory(notificationHistory: NotificationHistory) = notificationHistoryDao.insertWithLog(notificationHistory)
    /**
     * Null when no history row has this event id.
     */
    suspend fun getNotificationModel(eventId: Int) : NotificationModel? {
        val notificationHistory = notificationHistoryDao.get(eventId)
        return notificationHistory?.let {  NotificationModel(it) }
    }

    /**
     * Returns a cold flow that filters by category and by the NotificationFilterModel settings
     * read at each emission.
     */
    fun getNotificationHistory(category: BulletinCategory, userId: String, stationId: String): Flow<List<NotificationModel>> {
        val historyFlow = notificationHistoryDao.getAllFlow(userId, stationId)
        return NotificationHistoryFlow(historyFlow, category, this)
    }

    fun getNotificationHistoryUnViewCount(userId: String, stationId: String): Flow<Int> {
        return notificationHistoryDao.getUnViewedCount(userId, stationId)
    }
    
    suspend fun viewNotifications(userId: String, stationId: String) { notificationHistoryDao.setAllViewed(userId, stationId) }
    suspend fun readNotification(id: Int, isRead: Boolean) { notificationHistoryDao.setIsReadByIdWithLog(id, isRead) }

    suspend fun rotateNotificationHistory(userId: String, stationId:String) { notificationHistoryDao.rotateWithLog(userId, stationId) }
    //--------------------------------------------------------

    //------------------util function------------------
    private fun getUserId(): String {
        // Throws when there is no local info or no id, and the public callers depend on
        // runCatching to absorb this.
        val localInfo = BSAuthManager.getLocalInfo()?.first?.id
        return localInfo ?: throw IllegalStateException("BCPushDataManager: getUserId() returned null")
    }

    private fun getSN(): String {
        val localInfo = BSAuthManager.getLocalInfo()?.second?.sn
        return localInfo ?: throw IllegalStateException("BCPushDataManager: getSerialNumber() returned null")
    }

    /**
     * Throws on an empty token or target 0, and the public overload catches it. The key is built
     * from the user id and serial, the same key that clearPushPairedInfo and getPushPairedInfo
     * use. The category is always the surveillance category name.
     */
    private fun setPushPairedInfo(userId: String, sn: String, registerToken: String, deviceToken: String, targetId: Int) {
        if (registerToken.isEmpty()
            || deviceToken.isEmpty()
            || targetId == 0) {
            throw IllegalStateException("BCPushDataManager: registerToken, deviceToken, targetId cannot be empty")
        }
        val pushPairedInfo = PushPairedInfo(
            PushPairedInfo.generateKey(userId, sn),
            deviceToken,
            registerToken,
            sn,
            userId,
            EventCategory.getSurvCategory().categoryName,
            targetId)
        pushPairedInfoDao.insert(pushPairedInfo)
    }

    private fun clearPushPairedInfo(userId: String, sn: String) {
        pushPairedInfoDao.delete(PushPairedInfo.generateKey(userId, sn))
    }

    private fun getPushPairedInfo(userId: String, sn: String): PushPairedInfo? {
        return pushPairedInfoDao.get(PushPairedInfo.generateKey(userId, sn))
    }

    private fun setPushEnableStatus(userId: String, sn: String, isEnable: Boolean) {
        pushEnableStatusDao.insert(PushEnableStatus(PushEnableStatus.generateKey(userId, sn), sn, userId, isEnable))
    }

    private fun getPushEnableStatus(userId: String, sn: String): PushEnableStatus? {
        return pushEnableStatusDao.get(PushPairedInfo.generateKey(userId, sn))
    }

    internal fun checkModelUnread(notiModel: NotificationModel, filterUnread: Int): Boolean {
        // With FILTER_UNREAD_YES, a read model gives false and is dropped. With FILTER_UNREAD_NO,
        // only read models pass. Any other value keeps every model.
        when (filterUnread) {
            NotificationFilterModel.FILTER_UNREAD_YES -> {
                return !notiModel.isRead
            }
            NotificationFilterModel.FILTER_UNREAD_NO -> {
                return notiModel.isRead
            }
            else -> return true
        }
    }

    /**
     * A model with no message text or no event time never matches, even for an empty keyword.
     * Otherwise the test is a case-insensitive substring match in the default locale, so keyword
     * "Motion" matches "motion detected", and an empty keyword matches every model that has both
     * fields.
     */
    internal fun checkModelKeyword(notiModel: NotificationModel, keyword: String): Boolean {
        notiModel.messageText ?: return false
        notiModel.eventTime ?: return false
        val message = notiModel.messageText!!.lowercase(Locale.getDefault())
        return message.contains(keyword.lowercase(Locale.getDefault()))
    }
    //------------------------------------------------
}
