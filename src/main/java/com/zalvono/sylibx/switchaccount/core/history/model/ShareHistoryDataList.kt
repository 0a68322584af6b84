/*
 * Holds shared history entries ordered newest first. addOrUpdateHistoryData keeps one entry per
 * address/account/https key: when an equal entry exists, it copies over that entry's password,
 * timestamp, service and noise. Each add or delete re-sorts the list. getShareHistories sorts and
 * returns the backing list itself, so a caller that edits it, as HistoryOperation.handleSendAll
 * does, changes this object.
 */
package com.zalvono.sylibx.switchaccount.core.history.model

/**
 * List of history records for sharing
 */
class ShareHistoryDataList {
    private val mShareHistories = mutableListOf<ShareHistoryData>()

    fun getShareHistories(): MutableList<ShareHistoryData> {
        mShareHistories.sort()
        return mShareHistories
    }

    fun getShareHistoryData(
        userInputAddress: String,
        account: String,
        isHttps: Boolean
    ) : ShareHistoryData? {
        // Matches address and account ignoring case, and isHttps exactly, which is the same key
        // that ShareHistoryData.equals uses.
        mShareHistories.forEach { it ->
            if (it.mUserInputAddress.equals(userInputAddress, true) &&
                it.mAccount.equals(account, true) &&
                (it.mIsHttps == isHttps)
            ) {
                return it
            }
        }

        return null
    }

    fun addOrUpdateHistoryData(newData: ShareHistoryData?) {
        if (newData == null) {
            return
        }

        // contains uses equals, so an entry that differs only in password or time counts as
        // present. The stored object is kept and updated, and it keeps its original address and
        // account casing.
        if (mShareHistories.contains(newData)) {
            updateHistoryData(getShareHistoryData(newData), newData)
        } else {
            mShareHistories.add(newData)
        }

        // Re-sorts because an update can give the stored entry a newer timestamp.
        mShareHistories.sort()
    }

    fun deleteHistoryData(dataToDel: ShareHistoryData?) {
        if (dataToDel == null) {
            return
        }

        // remove also matches by equals, so the entry with the same key is removed whatever its
        // password or time.
        mShareHistories.remove(dataToDel)
        mShareHistories.sort()
    }

    fun clear() {
        mShareHistories.clear()
    }

    private fun updateHistoryData(
        oldData: ShareHistoryData?,
        newData: ShareHistoryData?
    ) {
        if (oldData == null || newData == null) {
            return
        }

        // The key fields are left alone, since both objects already share the same key.
        oldData.mPassword = newData.mPassword
        oldData.mTimeStamp = newData.mTimeStamp
        oldData.mService = newData.mService
        oldData.mNoise = newData.mNoise
    }

    private fun getShareHistoryData(dataToFind: ShareHistoryData?) : ShareHistoryData? {
        if (dataToFind == null) {
            return null
        }

        return getShareHistoryData(
            dataToFind.mUserInputAddress,
            dataToFind.mAccount,
            dataToFind.mIsHttps
        )
    }
}
