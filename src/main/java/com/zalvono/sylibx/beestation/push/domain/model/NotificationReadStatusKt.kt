/*
 * Maps a stored read-status model to NotificationReadStatus; a null model or list gives an empty
 * set, and duplicate IDs collapse.
 */
@file:JvmName("NotificationReadStatusKt")

package com.zalvono.sylibx.beestation.push.domain.model

import com.zalvono.sylibx.beestation.push.data.local.model.NotificationReadStatusModel

fun NotificationReadStatusModel?.toNotificationReadStatus(): NotificationReadStatus =
    NotificationReadStatus(this?.readEventIDList?.toSet() ?: emptySet())
