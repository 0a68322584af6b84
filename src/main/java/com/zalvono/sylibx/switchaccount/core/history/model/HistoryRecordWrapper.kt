package com.zalvono.sylibx.switchaccount.core.history.model

/**
 * A saved connection as one row of the connection list shows it.
 */
class HistoryRecordWrapper @JvmOverloads constructor(
    val mHistoryRecord: HistoryRecord,
    var mBadgeNumber: Int,
    val mIsCurrent: Boolean,
    val mAvatarColor: Int,
    var mHostname: String? = null,
    var mIsOnline: Boolean? = null,
)
