/*
 * Room converters between MyDSCenterInfoModel and JSON text; a Gson exception in either direction
 * becomes null.
 */
package com.zalvono.sylibx.beestation.push.data.local.converter

import androidx.room.TypeConverter
import com.zalvono.sylibx.beestation.push.data.remote.model.dsm.MyDSCenterInfoModel

class MyDSCenterInfoConverter : GsonConverter() {

    @TypeConverter
    fun stringToModel(string: String?) = try {
        // Malformed or mismatched JSON throws inside Gson and is caught, yielding null.
        gson.fromJson(string, MyDSCenterInfoModel::class.java)
    } catch (e: Exception) {
        null
    }

    @TypeConverter
    fun modelToString(model: MyDSCenterInfoModel?) = try {
        gson.toJson(model)
    } catch (e: Exception) {
        null
    }
}
