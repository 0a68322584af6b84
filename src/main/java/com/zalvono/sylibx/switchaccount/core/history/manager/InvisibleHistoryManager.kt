/*
 * Persists a list of history records as JSON under one key in a private preferences file,
 * converting each to ShareHistoryData for storage and back on reading. Every read decodes the full
 * list and every write rewrites it, both under the instance lock; getInstance keeps one instance
 * per process.
 */
package com.zalvono.sylibx.switchaccount.core.history.manager

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zalvono.sylibx.switchaccount.core.history.model.HistoryRecord
import com.zalvono.sylibx.switchaccount.core.history.model.ShareHistoryData

/**
 * Keeps the sign-in records that were deleted from the shared history while their connection
 * was signed out, out of the list the user sees.
 */
internal class InvisibleHistoryManager private constructor(context: Context) {
    private val pref = context.getSharedPreferences("invisible_login_history.pref", Context.MODE_PRIVATE)
    private val gson = Gson()
    private val type = TypeToken.getParameterized(List::class.java, ShareHistoryData::class.java).type

    /**
     * A missing key gives an empty list.
     */
    @Synchronized
    fun getAllHistory(): List<HistoryRecord> =
        (pref.getString(KEY, null)?.let { gson.fromJson<List<ShareHistoryData>>(it, type) } ?: emptyList())
            .map { ShareHistoryData.convertToHistoryRecord(it) }

    @Synchronized
    fun addHistory(record: HistoryRecord) {
        // Equal records are dropped before appending, so re-adding moves a record to the end: [A,
        // B] plus A becomes [B, A].
        val list = getAllHistory().filter { it != record } + record
        pref.edit().putString(KEY, gson.toJson(list.map { ShareHistoryData(it) })).apply()
    }

    companion object {
        private const val KEY = "key_history"
        private var instance: InvisibleHistoryManager? = null

        @Synchronized
        fun getInstance(context: Context): InvisibleHistoryManager =
            instance ?: InvisibleHistoryManager(context.applicationContext).also { instance = it }
    }
}
