/*
 * Room converters serializing a NotificationHistoryModel to JSON text and parsing it back, with
 * failures caught as null.
 */
package com.zalvono.sylibx.beestation.push.data.local.converter

import androidx.room.TypeConverter
import com.zalvono.sylibx.beestation.push.data.remote.model.sns.NotificationHistoryModel

class NotificationHistoryConverter : GsonConverter() {

    @TypeConverter
    fun stringToModel(string: String?) = try {
        gson.fromJson(string, NotificationHistoryModel::class.java)
    } catch (e: Exception) {
        null
    }

    @TypeConverter
    fun modelToString(model: NotificationHistoryModel?) = try {
        // A null model serializes to the four-letter text null, not to a missing value.
        gson.toJson(model)
    } catch (e: Exception) {
        null
    }
}
