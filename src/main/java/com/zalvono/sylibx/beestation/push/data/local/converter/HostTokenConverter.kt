/*
 * Room converters turning a host token model into JSON text and back, returning null whenever Gson
 * throws.
 */
package com.zalvono.sylibx.beestation.push.data.local.converter

import androidx.room.TypeConverter
import com.zalvono.sylibx.beestation.push.data.remote.model.dsm.HostTokenModel

class HostTokenConverter : GsonConverter() {

    @TypeConverter
    fun stringToModel(string: String?) = try {
        // Null input gives a null model without throwing.
        gson.fromJson(string, HostTokenModel::class.java)
    } catch (e: Exception) {
        null
    }

    @TypeConverter
    fun modelToString(model: HostTokenModel?) = try {
        gson.toJson(model)
    } catch (e: Exception) {
        null
    }
}
