/*
 * Room converters storing a string-keyed map of StationPairStatusModel as one JSON object text,
 * with any Gson failure returning null.
 */
package com.zalvono.sylibx.beestation.push.data.local.converter

import androidx.room.TypeConverter
import com.google.gson.reflect.TypeToken
import com.zalvono.sylibx.beestation.push.data.local.model.StationPairStatusModel

class StationPairStatusMapConverter : GsonConverter() {

    @TypeConverter
    fun stringToModel(string: String?) = try {
        // TypeToken keeps the map's value type so entries deserialize as StationPairStatusModel,
        // not generic Gson maps.
        val type = object : TypeToken<Map<String, StationPairStatusModel>>() {}.type
        gson.fromJson<Map<String, StationPairStatusModel>>(string, type)
    } catch (e: Exception) {
        null
    }

    @TypeConverter
    fun modelToString(vo: Map<String, StationPairStatusModel>?) = try {
        gson.toJson(vo)
    } catch (e: Exception) {
        null
    }
}
