package com.zalvono.sylibx.beestation.push.presentation.ui.devicelist

import com.zalvono.sylibx.beestation.auth.data.BeeStation

/**
 * Holds one station with its sn, a pair-failure-limit flag and unread message count.
 */
internal data class Device(
    val station: BeeStation,
    val sn: String,
    val isPairFailedExceeded: Boolean,
    val unreadMessageCount: Int,
)
