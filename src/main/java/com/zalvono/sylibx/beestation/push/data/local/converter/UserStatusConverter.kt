/*
 * Room converters between UserStatusModel and JSON text via the inherited Gson; each catches
 * exceptions and returns null.
 */
package com.zalvono.sylibx.beestation.push.data.local.converter

import androidx.room.TypeConverter
import com.zalvono.sylibx.beestation.push.data.local.model.UserStatusModel

class UserStatusConverter : GsonConverter() {

    @TypeConverter
    fun stringToModel(string: String?) = try {
        // Null input text yields a null model without Gson throwing.
        gson.fromJson(string, UserStatusModel::class.java)
    } catch (e: Exception) {
        null
    }

    @TypeConverter
    fun modelToString(vo: UserStatusModel?) = try {
        gson.toJson(vo)
    } catch (e: Exception) {
        null
    }
}
