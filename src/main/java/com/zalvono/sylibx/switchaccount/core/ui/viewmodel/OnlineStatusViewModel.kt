/*
 * Pings each listed connection and caches, per HistoryRecord, whether it answered and the host it
 * was reached at. startPollOnlineStatus checks every row at once and then replaces the repeating
 * job. check resolves the URL from stored cookie data, falling back to the record's login data. A
 * row is posted to recordWrapperUpdate only when its status or host changed.
 */
package com.zalvono.sylibx.switchaccount.core.ui.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zalvono.sylibx.switchaccount.core.history.model.HistoryRecord
import com.zalvono.sylibx.switchaccount.core.history.model.HistoryRecordWrapper
import com.zalvono.sylibx.switchaccount.core.manager.CookieManager
import com.zalvono.sylibx.webapi.ConnectionManager
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Whether each signed-in connection answers (webman/pingpong.cgi), and the host it answers at,
 * polled while the connection list is shown.
 */
class OnlineStatusViewModel(application: Application) : AndroidViewModel(application) {
    private val hostnameCache = ConcurrentHashMap<HistoryRecord, String>()
    private val statusCache = ConcurrentHashMap<HistoryRecord, Boolean>()
    private var pollJob: Job? = null

    /** A row whose status or host changed. */
    val recordWrapperUpdate = MutableLiveData<HistoryRecordWrapper?>()

    fun getHostnameFromCache(record: HistoryRecord): String? = hostnameCache[record]

    fun getStatusFromCache(record: HistoryRecord): Boolean? = statusCache[record]

    fun refreshHostnameCacheNextTime(record: HistoryRecord) {
        hostnameCache.remove(record)
    }

    /** Checks every row at once, then again each [POLL_INTERVAL_MS] until stopped. */
    fun startPollOnlineStatus(items: List<HistoryRecordWrapper>) {
        // A copy, so later changes to the caller's list do not change what is polled.
        val rows = items.toList()
        rows.forEach { viewModelScope.launch { check(it) } }
        // Only the repeating job is replaced; the one-off checks launched above are not tracked,
        // so stopPollOnlineStatus does not cancel them.
        pollJob?.cancel()
        pollJob = viewModelScope.launch {
            while (isActive) {
                delay(POLL_INTERVAL_MS)
                rows.forEach { check(it) }
            }
        }
    }

    fun stopPollOnlineStatus() {
        pollJob?.cancel()
        pollJob = null
    }

    private suspend fun check(wrapper: HistoryRecordWrapper) {
        val record = wrapper.mHistoryRecord
        // Prefers the saved resolved URL; with neither it nor a base URL, the row is skipped and
        // its cache entries stay as they were.
        val url = CookieManager.getInstance(getApplication()).getCookieData(record)?.realUrl
            ?: record.toLoginDataOrNull()?.baseUrl ?: return
        val isOnline = withContext(Dispatchers.IO) {
            // Any exception, and a ping with no result or an unsuccessful one, counts as offline.
            runCatching {
                ConnectionManager(getApplication(), url, record.account, record.userInputAddress).ping()?.success == true
            }.getOrDefault(false)
        }
        statusCache[record] = isOnline
        hostnameCache[record] = url.host
        if (wrapper.mIsOnline != isOnline || wrapper.mHostname != url.host) {
            wrapper.mIsOnline = isOnline
            wrapper.mHostname = url.host
            // Runs back on viewModelScope's main dispatcher after withContext, so setting value
            // directly is allowed.
            recordWrapperUpdate.value = wrapper
        }
    }

    companion object {
        /**
         * Each round waits this long before checking, and rows are checked one after another, so
         * rounds are 30 s plus the time of the checks apart.
         */
        private const val POLL_INTERVAL_MS = 30_000L
    }
}
