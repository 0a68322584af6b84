/*
 * Stores login history records encrypted in SharedPreferences and keeps a cached list holding only
 * records for this app's service or DSM. Every write is a full read, modify and save of the stored
 * list, and each save rebuilds the cache. Saves and deletes made by this app always go to every
 * HistoryRecordShare callback. Ones arriving through the share path go there only when
 * shouldTransferEvent allows. Either way, ShareHistoryRecordEvent listeners are always told
 * afterwards.
 */
package com.zalvono.sylibx.switchaccount.core.history

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.google.gson.Gson
import com.zalvono.sylib.security.KsHelper
import com.zalvono.sylib.security.data.KsCipherData
import com.zalvono.sylibx.switchaccount.core.history.interfaces.HistoryQueryListener
import com.zalvono.sylibx.switchaccount.core.history.interfaces.HistoryRecordCallBack
import com.zalvono.sylibx.switchaccount.core.history.manager.InvisibleHistoryManager
import com.zalvono.sylibx.switchaccount.core.history.model.HistoryRecord
import com.zalvono.sylibx.switchaccount.core.history.model.ShareHistoryData
import com.zalvono.sylibx.switchaccount.core.history.model.ShareHistoryDataList
import com.zalvono.sylibx.switchaccount.core.manager.CookieManager
import com.zalvono.sylibx.switchaccount.core.manager.other.util.LogoutUtil
import com.zalvono.sylibx.switchaccount.core.manager.other.util.PackageUtil

/**
 * The constructor is private; getInstance hands out the one shared instance, so all callers see
 * the same cache.
 */
class DistributeSyncStorage private constructor(context: Context) {
    private val mPref: SharedPreferences
    /**
     * This is a filtered snapshot that is replaced as a whole after every save; the stored
     * preference value still holds records for all services.
     */
    private lateinit var mHistoryRecords: List<HistoryRecord>
    private val mContext: Context
    private fun initMyHistoryRecords() {
        val packageName = mContext.packageName
        val mySynoService = LoginCommon.getSynoService(packageName)
        val shareHistoryData = readFromPreference()
        val tmp = ArrayList<HistoryRecord>()
        for (data in shareHistoryData.getShareHistories()) {
            val historyRecord = ShareHistoryData.convertToHistoryRecord(data)
            // Example: a DSM record is kept in every app, while a record for another app's service
            // stays only in storage.
            if (historyRecord.service == mySynoService || historyRecord.service == LoginCommon.SynoService.DSM) {
                tmp.add(historyRecord)
            }
        }
        mHistoryRecords = tmp
    }

    /**
     * A missing key helper, an undecodable value, a failed decrypt or parse, or a null parse
     * result all end in a fresh empty list, so callers never get null.
     */
    private fun readFromPreference(): ShareHistoryDataList {
        val ksHelper = KsHelper.get(mContext)
        val returnClass = ShareHistoryDataList::class.java

        var shareHistoryDataList: ShareHistoryDataList? = null
        val raw = mPref.getString(KEY_HISTORY, "")
        try {
            val cipherData = KsCipherData.fromEncoded(raw)
            val plainText = if (ksHelper == null || cipherData == null) "" else ksHelper.decryptAsString(cipherData, "")
            shareHistoryDataList = Gson().fromJson(plainText, returnClass)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (shareHistoryDataList == null) {
            shareHistoryDataList = ShareHistoryDataList()
        }
        return shareHistoryDataList
    }

    private fun saveToPreference(shareHistoryDataList: ShareHistoryDataList?) {
        if (shareHistoryDataList == null) {
            return
        }

        val ksHelper = KsHelper.get(mContext)
        val gson = Gson()
        var encoded: String?

        encoded = gson.toJson(shareHistoryDataList)

        if (!TextUtils.isEmpty(encoded) && ksHelper != null) {
            val cipherData = ksHelper.encrypt(encoded)
            if (cipherData != null) {
                val tmpEnc = cipherData.encoded
                if (tmpEnc != null) {
                    encoded = tmpEnc
                }
            }

        }

        if (!TextUtils.isEmpty(encoded)) {
            mPref.edit().putString(KEY_HISTORY, encoded).apply()
        }

        // The cache is rebuilt even when nothing was written, so getHistory and getAllHistory
        // reflect whatever storage now holds.
        initMyHistoryRecords()
    }

    /**
     * mContext and mPref must be assigned before initMyHistoryRecords runs, since it reads both.
     */
    init {
        mContext = context.applicationContext
        mPref = mContext.getSharedPreferences("share_login_history_2.pref", Context.MODE_PRIVATE)
        initMyHistoryRecords()
    }

    /**
     * The first cached record whose hashCode equals the argument wins; the result is null when
     * none match.
     */
    fun getHistory(historyRecordHash: Int): HistoryRecord? {
        for (record in mHistoryRecords) {
            if (historyRecordHash == record.hashCode()) {
                return record.clone()
            }
        }
        return null
    }

    /**
     * All three fields must match exactly, including the https flag.
     */
    fun getHistory(userInputAddress: String, account: String, isHttps: Boolean): HistoryRecord? {
        for (record in mHistoryRecords) {
            if (record.userInputAddress == userInputAddress && record.account == account && record.isHttps == isHttps) {
                return record.clone()
            }
        }
        return null
    }

    /**
     * Returns a new list, so callers may change it without touching the cache, but its elements
     * are the cached objects themselves.
     */
    fun getAllHistory(): List<HistoryRecord> {
        return mHistoryRecords.toMutableList()
    }

    /**
     * Unlike the cache, this decrypts storage on every access and includes records for every
     * service.
     */
    val shareHistoryDataList: ShareHistoryDataList
        get() = readFromPreference()

    fun saveHistory(record: HistoryRecord) {
        internalSaveHistory(record, true, null)
    }

    fun saveHistoryByShare(record: HistoryRecord, sentList: List<String>?) {
        internalSaveHistory(record, false, sentList)
    }

    private fun internalSaveHistory(record: HistoryRecord, saveByMyself: Boolean,
                                    sentList: List<String>?) {
        internalAddOrUpdate(record)
        // Records saved by this app are always forwarded. Records received through sharing are
        // forwarded only when an override allows it, or when more than one share implementation is
        // registered.
        if (saveByMyself || HistoryRecordShare.shouldTransferEvent()) {
            HistoryRecordShare.eachCallback { callback: HistoryRecordCallBack ->
                callback
                        .onAddOrUpdateHistory(record, sentList)
            }
        }

        ShareHistoryRecordEvent.notifyEvent { listener: ShareHistoryRecordEvent.Listener ->
            listener
                    .onHistoryAdded(record)
        }
    }

    /**
     * Each record is saved on its own, costing one decrypt and encrypt cycle and one round of
     * notifications per record.
     */
    fun saveAllHistory(records: List<HistoryRecord>) {
        for (record in records) {
            saveHistory(record)
        }
    }

    /**
     * Merges every stored entry into the incoming list, which is changed in place, and writes
     * once; no callbacks or listener events fire.
     */
    fun saveAllHistoryByShare(shareHistoryDataList: ShareHistoryDataList) {
        val original = readFromPreference()
        for (data in original.getShareHistories()) {
            shareHistoryDataList.addOrUpdateHistoryData(data)
        }
        saveToPreference(shareHistoryDataList)
    }

    fun deleteHistory(recordToDel: HistoryRecord) {
        this.internalDeleteHistory(recordToDel, true, null, false)
    }

    fun deleteHistoryByShare(record: HistoryRecord,
                             sentList: List<String>?,
                             withConnection: Boolean) {

        // With a live connection, logout runs before the local delete, and cookie data is read
        // before it is removed, since logout needs it.
        if(withConnection) {
            val cookieManager = CookieManager.getInstance(mContext)
            if (PackageUtil.isKeepDeletedHistoryRecord(mContext)) {
                InvisibleHistoryManager.getInstance(mContext).addHistory(record)
            }
            val cookieData = cookieManager.getCookieData(record)
            LogoutUtil.doLogout(record, cookieData, mContext)
            cookieManager.removeCookieData(record)
        }

        this.internalDeleteHistory(record, false, sentList, withConnection)
    }

    /**
     * This mirrors internalSaveHistory: storage first, then the share callbacks under the same
     * condition, then listeners, which are also told whether a connection was removed.
     */
    private fun internalDeleteHistory(recordToDel: HistoryRecord, deleteByMyself: Boolean,
                                      sentList: List<String>?,
                                      removeActiveConnection: Boolean) {
        this.internalDeleteOne(recordToDel)
        if (deleteByMyself || HistoryRecordShare.shouldTransferEvent()) {
            HistoryRecordShare.eachCallback { callback: HistoryRecordCallBack ->
                callback
                        .onDeleteHistory(recordToDel, sentList)
            }
        }

        ShareHistoryRecordEvent.notifyEvent { listener: ShareHistoryRecordEvent.Listener ->
            listener
                    .onHistoryDeleted(recordToDel, removeActiveConnection)
        }
    }

    fun queryHistoryFromSynoApps(listener: HistoryQueryListener?) {
        HistoryRecordShare.queryHistoryFromSynoApps(listener)
    }

    /**
     * Each call reloads and re-saves the whole list instead of editing the cache.
     */
    private fun internalAddOrUpdate(record: HistoryRecord) {
        val toAdd = ShareHistoryData(record)
        val list = readFromPreference()
        list.addOrUpdateHistoryData(toAdd)
        saveToPreference(list)
    }

    private fun internalDeleteOne(recordToDel: HistoryRecord) {
        val toDelete = ShareHistoryData(recordToDel)
        val list = readFromPreference()
        list.deleteHistoryData(toDelete)
        saveToPreference(list)
    }

    companion object {
        private const val KEY_HISTORY = "key_history"
        private var instance: DistributeSyncStorage? = null

        /**
         * Synchronized so that concurrent first calls create only one instance; later context
         * arguments are ignored.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): DistributeSyncStorage {
            if (instance == null) {
                instance = DistributeSyncStorage(context)
            }
            return instance!!
        }
    }
}
