package com.zalvono.sylibx.switchaccount.core.history.interfaces

import android.content.Context

/**
 * The interface of switch account library
 */
interface IHistoryShare {
    /**
     * getCallBack may return null, so callers must handle the case where no callback is available.
     */
    fun init(context: Context);
    /**
     * Query history records from SynoApps
     * @param historyQueryListener [HistoryQueryListener] After obtaining history records, call listener to send records back.
     */
    fun queryHistoryFromSynoApps(historyQueryListener: HistoryQueryListener?)

    /**
     * Notify that it has completed the synchronization of records
     */
    fun notifySyncComplete()

    /**
     * Callback of history record to client
     */
    fun getCallBack(): HistoryRecordCallBack?
}
