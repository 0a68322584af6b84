/*
 * Process-wide singleton that wraps DistributeSyncStorage for reading and changing history
 * records, and uses CookieManager to pick a record to suggest. The write methods ignore null
 * input, and saveAllHistory drops null entries before passing the list on. getAllHistory and the
 * three write methods are synchronized on the instance. containHistory and getRecommendHistory
 * reach storage only through getAllHistory. The instance is built from the first Context passed to
 * getInstance, and any later contexts are ignored.
 */
package com.zalvono.sylibx.switchaccount.core.history.manager

import android.content.Context
import android.text.TextUtils
import com.zalvono.sylibx.login.model.ConnectionInfoProvider
import com.zalvono.sylibx.switchaccount.core.history.DistributeSyncStorage
import com.zalvono.sylibx.switchaccount.core.history.interfaces.HistoryQueryListener
import com.zalvono.sylibx.switchaccount.core.history.model.HistoryRecord
import com.zalvono.sylibx.switchaccount.core.manager.CookieManager

internal class ShareHistoryManager private constructor(context: Context) {
    /**
     * Takes the application context, so the cookie manager is tied to the application rather than
     * to the Context the caller passed in.
     */
    private val mCookieManager = CookieManager.getInstance(context.applicationContext)
    private val mDistributeSyncStorage = DistributeSyncStorage.getInstance(context)

    fun queryHistoryFromSynoApps(listener: HistoryQueryListener) {
        mDistributeSyncStorage.queryHistoryFromSynoApps(listener)
    }

    @Synchronized
    fun getAllHistory() = mDistributeSyncStorage.getAllHistory()

    @Synchronized
    fun saveHistory(record: HistoryRecord?) {
        record?.let {
            mDistributeSyncStorage.saveHistory(it)
        }
    }

    @Synchronized
    fun saveAllHistory(records: List<HistoryRecord?>?) {
        records?.let {
            mDistributeSyncStorage.saveAllHistory(it.filterNotNull())
        }
    }

    @Synchronized
    fun deleteHistory(record: HistoryRecord?) {
        record?.let {
            mDistributeSyncStorage.deleteHistory(it)
        }
    }

    /**
     * Check if the history records exist
     */
    fun containHistory(historyRecord: HistoryRecord?) : Boolean {
        // A null record, or one with an empty address or account, returns false without touching
        // storage.
        if (historyRecord == null
            || TextUtils.isEmpty(historyRecord.userInputAddress)
            || TextUtils.isEmpty(historyRecord.account)) {
            return false
        }
        // contains relies on HistoryRecord.equals, which ignores password, service and noise. For
        // example, "NAS.local"/"Admin"/https matches a stored "nas.local"/"admin"/https record.
        return getAllHistory().contains(historyRecord)
    }

    /**
     * Get the most suggested history record
     */
    fun getRecommendHistory(): HistoryRecord? {
        var recommendRecord: HistoryRecord? = null
        val historyRecordList = getAllHistory()
        if (historyRecordList.isEmpty()) return null
        recommendRecord = historyRecordList[0]
        // Step one: return the first record, in storage order, that has cookie data. For the list
        // [A without secrets, B with a password, C with a cookie], this returns C.
        for (historyRecord in historyRecordList) {
            val cookieData = mCookieManager.getCookieData(historyRecord)
            if (cookieData != null) {
                return historyRecord
            }
        }
        // Step two runs only when no record has a cookie. If the first record has neither a
        // password nor noise, the first record that has either is used instead. Without C's
        // cookie, the example above returns B, and if no record has a secret the result falls back
        // to A.
        if (recommendRecord.password == null && recommendRecord.noise == null ) {
            for (historyRecord in historyRecordList) {
                if (historyRecord.password != null || historyRecord.noise != null) {
                    recommendRecord = historyRecord
                    break
                }
            }
        }
        return recommendRecord
    }

    fun getHistory(connectionInfoProvider: ConnectionInfoProvider?) : HistoryRecord? {
        // A null provider yields null. Otherwise the lookup uses address, account and isHttps.
        if (connectionInfoProvider == null) return null
        return mDistributeSyncStorage.getHistory(
            connectionInfoProvider.userInputAddress,
            connectionInfoProvider.account,
            connectionInfoProvider.isHttps
        )
    }

    fun getHistory(historyRecordHash: Int) : HistoryRecord? {
        return mDistributeSyncStorage.getHistory(historyRecordHash)
    }

    companion object {
        private var sInstance: ShareHistoryManager? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): ShareHistoryManager {
            // Creates the instance lazily. Because getInstance is synchronized on the companion,
            // concurrent first calls still create only one instance.
            if (sInstance == null) {
                sInstance = ShareHistoryManager(context)
            }

            // The elvis operator only turns the nullable field into the non-null return type.
            return sInstance
                ?: throw RuntimeException("can not initialize ShareHistoryManager")
        }
    }
}
