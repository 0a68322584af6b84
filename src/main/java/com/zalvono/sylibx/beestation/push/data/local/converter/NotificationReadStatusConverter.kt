/*
 * Room converters for NotificationReadStatusModel using the shared default Gson, storing it as
 * JSON text; exceptions return null.
 */
package com.zalvono.sylibx.beestation.push.data.local.converter

import androidx.room.TypeConverter
import com.zalvono.sylibx.beestation.push.data.local.model.NotificationReadStatusModel

class NotificationReadStatusConverter : GsonConverter() {

    @TypeConverter
    fun stringToModel(string: String?) = try {
        // The text null, as written for a null model, parses back to null.
        gson.fromJson(string, NotificationReadStatusModel::class.java)
    } catch (e: Exception) {
        null
    }

    @TypeConverter
    fun modelToString(vo: NotificationReadStatusModel?) = try {
        gson.toJson(vo)
    } catch (e: Exception) {
        null
    }
}
