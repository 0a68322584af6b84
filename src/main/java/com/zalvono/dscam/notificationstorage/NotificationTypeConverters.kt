/*
 * Lets Room store Date values as epoch-millisecond Longs and read them back.
 */
package com.zalvono.dscam.notificationstorage

import androidx.room.TypeConverter
import java.util.Date

class NotificationTypeConverters {
    @TypeConverter
    fun fromTimestamp(value: Long?): Date {
        // A null stored value becomes the current time, never null.
        return if (value != null) {
            Date(value)
        } else {
            Date()
        }
    }

    @TypeConverter
    fun dateToTimestamp(date: Date?): Long {
        // A null date is stored as 0.
        return date?.time ?: 0
    }
}
