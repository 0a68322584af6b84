/*
 * Contract a client implements to hear about added, updated or deleted history records, each with
 * an optional sent list.
 */
package com.zalvono.sylibx.switchaccount.core.history.interfaces

import com.zalvono.sylibx.switchaccount.core.history.model.HistoryRecord

interface HistoryRecordCallBack {

    /**
     * On saving history.
     */
    fun onAddOrUpdateHistory(record: HistoryRecord, sentList: List<String>?)

    /**
     * On deleting history.
     */
    fun onDeleteHistory(record: HistoryRecord, sentList: List<String>?)
}
