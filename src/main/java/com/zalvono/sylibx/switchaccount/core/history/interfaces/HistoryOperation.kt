/*
 * Gives default handlers that pass shared history changes to the DistributeSyncStorage instance
 * for the given context. The add/update handler and both delete handlers act only when the record
 * has a non-empty address and a non-empty account. The two delete handlers differ only in the
 * boolean they pass to deleteHistoryByShare. handleSendAll strips incomplete entries from the
 * incoming list, saves the rest, and only then calls HistoryRecordShare.notifySyncComplete.
 * handleRequestAll has no default body, so every implementer must supply one.
 */
package com.zalvono.sylibx.switchaccount.core.history.interfaces

import android.content.Context
import com.zalvono.sylibx.switchaccount.core.history.DistributeSyncStorage
import com.zalvono.sylibx.switchaccount.core.history.HistoryRecordShare
import com.zalvono.sylibx.switchaccount.core.history.model.HistoryRecord
import com.zalvono.sylibx.switchaccount.core.history.model.ShareHistoryDataList

/**
 *  Operation for History
 * */
internal interface HistoryOperation {
    fun handleAddOrUpdate(
        context: Context,
        record: HistoryRecord,
        sentList: List<String>?,
    ) {
        // A record that lacks either key field is dropped silently: nothing is saved and no error
        // is raised.
        if (record.userInputAddress.isNotEmpty() && record.account.isNotEmpty()) {
            DistributeSyncStorage.getInstance(context)
                .saveHistoryByShare(record, sentList)
        }
    }

    fun handleDeleteOneWithConnection(
        context: Context,
        record: HistoryRecord,
        sentList: List<String>?
    ) {
        if (record.userInputAddress.isNotEmpty() && record.account.isNotEmpty()) {
            DistributeSyncStorage.getInstance(context)
                .deleteHistoryByShare(record, sentList, true)
        }
    }

    fun handleDeleteOneWithoutConnection(
        context: Context,
        record: HistoryRecord,
        sentList: List<String>?
    ) {
        if (record.userInputAddress.isNotEmpty() && record.account.isNotEmpty()) {
            DistributeSyncStorage.getInstance(context)
                .deleteHistoryByShare(record, sentList, false)
        }
    }

    fun handleRequestAll(context: Context, senderPackageName: String)

    fun handleSendAll(context: Context, shareHistoryDataList: ShareHistoryDataList) {
        // remove invalid shareHistoryData
        val iterator = shareHistoryDataList.getShareHistories().listIterator()
        // getShareHistories sorts and returns the backing list itself, so these removals change
        // the ShareHistoryDataList passed in. That is the same object that is saved below.
        while (iterator.hasNext()) {
            val shareHistoryData = iterator.next()
            if (shareHistoryData.mUserInputAddress.isEmpty() ||
                shareHistoryData.mAccount.isEmpty()
            ) {
                // Removing through the iterator avoids the ConcurrentModificationException that
                // removing from the list during the loop would throw.
                iterator.remove()
            }
        }

        DistributeSyncStorage.getInstance(context)
            .saveAllHistoryByShare(shareHistoryDataList)

        // notify that the synchronization is complete
        HistoryRecordShare.notifySyncComplete()
    }
}
