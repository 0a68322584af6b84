/*
 * Room converters storing a capability map as JSON text, turning any conversion failure into null.
 */
package com.zalvono.sylibx.beestation.push.data.local.converter

import androidx.room.TypeConverter
import com.google.gson.reflect.TypeToken
import com.zalvono.sylibx.beestation.auth.data.BeeStationCapabilityInfo

class BeeStationConverters : GsonConverter() {
    @TypeConverter
    fun fromCapabilitiesMap(value: Map<String, BeeStationCapabilityInfo>?): String? = try {
        // A null map becomes the text "null", which is read back as null.
        gson.toJson(value)
    } catch (e: Exception) {
        null
    }

    @TypeConverter
    fun toCapabilitiesMap(value: String?): Map<String, BeeStationCapabilityInfo>? {
        if (value == null) return null
        // TypeToken keeps the generic value type so entries deserialize as capability info.
        val type = object : TypeToken<Map<String, BeeStationCapabilityInfo>>() {}.type
        return try {
            gson.fromJson(value, type)
        } catch (e: Exception) {
            null
        }
    }
}
