/*
 * Room converters keeping a map from string keys to StationStatusModel as a single JSON text
 * column; Gson errors become null.
 */
package com.zalvono.sylibx.beestation.push.data.local.converter

import androidx.room.TypeConverter
import com.google.gson.reflect.TypeToken
import com.zalvono.sylibx.beestation.push.data.local.model.StationStatusModel

class StationStatusMapConverter : GsonConverter() {

    @TypeConverter
    fun stringToModel(string: String?) = try {
        val type = object : TypeToken<Map<String, StationStatusModel>>() {}.type
        // Explicit type arguments pin fromJson's result type, while the token supplies the value
        // type at runtime.
        gson.fromJson<Map<String, StationStatusModel>>(string, type)
    } catch (e: Exception) {
        null
    }

    @TypeConverter
    fun modelToString(vo: Map<String, StationStatusModel>?) = try {
        gson.toJson(vo)
    } catch (e: Exception) {
        null
    }
}
