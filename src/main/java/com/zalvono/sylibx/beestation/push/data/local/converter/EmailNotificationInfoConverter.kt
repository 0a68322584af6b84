/*
 * Room converters between the email notification info model and JSON text; any Gson failure yields
 * null.
 */
package com.zalvono.sylibx.beestation.push.data.local.converter

import androidx.room.TypeConverter
import com.zalvono.sylibx.beestation.push.data.remote.model.dsm.EmailNotificationInfoModel

class EmailNotificationInfoConverter : GsonConverter() {

    @TypeConverter
    fun stringToModel(string: String?) = try {
        gson.fromJson(string, EmailNotificationInfoModel::class.java)
    } catch (e: Exception) {
        null
    }

    @TypeConverter
    fun modelToString(model: EmailNotificationInfoModel?) = try {
        // A null model becomes the text null, which stringToModel reads back as null.
        gson.toJson(model)
    } catch (e: Exception) {
        null
    }
}
